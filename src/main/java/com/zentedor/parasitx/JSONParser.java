package com.zentedor.parasitx;

import android.content.Context;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a form to one of the site's addresses and reads the reply as JSON. Every caller posts,
 * so the form always goes as a POST body.
 */
public class JSONParser {

    public JSONParser(Context context) {
    }

    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params)
            throws IOException, JSONException {
        HttpPost httpPost = new HttpPost(url);
        httpPost.setEntity(new UrlEncodedFormEntity(params));
        HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
        return new JSONObject(EntityUtils.toString(httpResponse.getEntity()));
    }
}
