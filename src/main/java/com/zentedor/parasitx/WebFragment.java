/*
 * Shows a web page in a WebView, picked by whatToShow and loaded by POST. Callers set whatToShow,
 * id and url through the setters before the view is built. onSaveInstanceState stores those three
 * values and onCreateView restores them, then configures the WebView and posts a form body
 * carrying the username for the chosen page. encode form-encodes each value placed in that body.
 */
package com.zentedor.parasitx;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.http.util.EncodingUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WebFragment extends Fragment{
	
	private WebView webView;
	private String url = "https://www.hopmeter.example/main/index.php"; 
	/**
	 * Read from the static field when the instance is created; it is not part of the saved state,
	 * so a recreated fragment reads it again.
	 */
	private String user = LoginActivity.storedUsername;
	private String id = "https://www.hopmeter.example";
	private int whatToShow = SHOWBUG;

	/**
	 * These are the values for setWhatToShow; each one selects one case in onCreateView, and any
	 * other value loads nothing.
	 */
	static final int SHOWBUG = 0;
	static final int SHOWBREW = 1;
	static final int SHOWPRODUCT = 2;
	static final int SHOWPROFILE = 3;
	static final int SHOWREGSTER = 4;
	static final int SHOWCOMMUNITY = 5;
	static final int SHOWHOWTO = 6;
	
	public WebFragment(){
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle bundle){
		super.onSaveInstanceState(bundle);
		bundle.putInt("whattoshow", whatToShow);
		bundle.putString("url", url);
		bundle.putString("id", id);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_web, container, false);
		Log.w("Web", ""+whatToShow);
		// Restoring before the switch keeps the page that was chosen before the fragment was
		// recreated.
		if(savedInstanceState != null){
			whatToShow = savedInstanceState.getInt("whattoshow");
			url = savedInstanceState.getString("url");
			id = savedInstanceState.getString("id");
		}
		webView = (WebView) rootView.findViewById(R.id.webview_container);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUseWideViewPort(true);
		String postData;
		webView.setWebViewClient(new WebViewClient());
		// The scale is in percent, so the page starts zoomed out to a fifth; combined with the
		// wide viewport, this shows the page's full width.
		webView.setInitialScale(20);
		// Every case except SHOWBREW writes url before posting, so only SHOWBREW uses the url set
		// through setUrl or restored from state.
		switch(whatToShow) {
		case SHOWBUG:
			url = "https://www.hopmeter.example/main/zentedor.php";
			// Encoding stops special characters from splitting the body; for example, a name "a&b"
			// is sent as "a%26b".
			postData = "fromMobile=true&username="+encode(user)+"&id="+encode(id);
			webView.postUrl(url, EncodingUtils.getBytes(postData,"utf-8"));
			return webView;
			
		case SHOWBREW:
			
			postData = "fromMobile=true&username="+encode(user);
			webView.postUrl(url, EncodingUtils.getBytes(postData,"utf-8"));
			return webView;
		case SHOWPRODUCT:
			url = "https://www.hopmeter.example/products/index.php";
			postData = "fromMobile=true&username="+encode(user);
			webView.postUrl(url, EncodingUtils.getBytes(postData,"utf-8"));
			return webView;
		case SHOWPROFILE:
			url = "https://www.hopmeter.example/main/profile.php";
			postData = "fromMobile=true&username="+encode(user);
			webView.postUrl(url, EncodingUtils.getBytes(postData,"utf-8"));
			return webView;
		case SHOWREGSTER:
			this.setUrl("https://www.hopmeter.example/login/");
			// Posts with a null body, which makes this the only case that sends no username.
			webView.postUrl(url, null);
			return webView;
		case SHOWCOMMUNITY:
			this.setUrl("https://www.hopmeter.example/community/");
			postData = "fromMobile=true&username="+encode(user);
			Log.e("web","community");
			webView.postUrl(url, EncodingUtils.getBytes(postData,"utf-8"));
			return webView;
		case SHOWHOWTO:
			this.setUrl("https://www.hopmeter.example/howto/");
			postData = "fromMobile=true&username="+encode(user);
			Log.e("web","howto");
			webView.postUrl(url, EncodingUtils.getBytes(postData,"utf-8"));
			return webView;
		default:
			return webView;
		}
	}

	// Form-encodes a value for the POST body; null is sent as "null"
	private static String encode(String value){
		if(value == null){
			return "null";
		}
		// UTF-8 is a charset every Java platform must support, so the fallback to the raw value is
		// not expected to run.
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	/**
	 * The value takes effect only at the next onCreateView, so it must be set before the
	 * fragment's view is built.
	 */
	public void setWhatToShow(int whatToShow){
		this.whatToShow = whatToShow;
	}
	
	public void setID(String id){
		this.id = id;
	}
	
	/**
	 * Only SHOWBREW posts to this url as given; the other cases overwrite it.
	 */
	public void setUrl(String url){
		this.url = url;
	}
}
