/*
 * Replaces the WebView shadow so each postUrl call overwrites url and body with its address and
 * UTF-8 decoded data, a null array leaving body null; tests read both back through Shadow.extract.
 */
package com.zentedor.parasitx;

import android.webkit.WebView;

import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Keeps what WebFragment posts, which Robolectric's own WebView shadow drops. */
@Implements(WebView.class)
public class PostedWebView extends ShadowWebView {
    String url;
    String body;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        this.url = url;
        this.body = postData == null ? null : new String(postData, StandardCharsets.UTF_8);
    }
}
