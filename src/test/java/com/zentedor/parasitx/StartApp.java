/*
 * Builds LoginActivity through Robolectric and prints its title, then each TextView found under
 * the content view. It then renders the whole decor view into a bitmap of the decor view's current
 * size and writes that bitmap as a PNG file.
 */
package com.zentedor.parasitx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): LoginActivity in its host, Robolectric, with the stand-in servers up.
 * Prints the sign-in form and draws it to target/login.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        View root = login.getWindow().getDecorView();
        System.out.println(login.getTitle());
        print(login.findViewById(android.R.id.content));
        // Bitmap.createBitmap throws on a zero width or height, so this relies on the decor view
        // already being laid out; real pixels come from the NATIVE graphics mode set on the class.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/login.png")) {
            // The quality value of 100 is ignored for PNG, which is lossless.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks depth first in child order. A hint is printed straight after the text with no
     * separator. A view that is not a ViewGroup ends the loop at once.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("[" + view.getClass().getSimpleName() + "] " + text.getText()
                    + (text.getHint() == null ? "" : text.getHint()));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
