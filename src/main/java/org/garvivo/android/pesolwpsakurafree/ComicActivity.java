package org.garvivo.android.pesolwpsakurafree;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the comic page in a WebView. BlogActivity shows its page the same way.
 */
public class ComicActivity extends Activity {

    static final String URL = "https://peso.example/comic/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getUrl());
    }

    protected String getUrl(){
        return URL;
    }
}
