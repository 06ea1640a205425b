/*
 * Reuses ComicActivity's WebView screen and overrides getUrl, so its onCreate loads this class's
 * URL, which hides ComicActivity's field of the same name.
 */
package org.garvivo.android.pesolwpsakurafree;

/**
 * Shows the blog page.
 */
public class BlogActivity extends ComicActivity {

    static final String URL = "https://peso.example/blog/";

    @Override
    protected String getUrl(){
        return URL;
    }
}
