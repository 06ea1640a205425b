/*
 * Two static helpers: one compares the default locale's language with Japanese, and the other
 * hands a URL to whatever activity handles ACTION_VIEW for it.
 */
package org.garvivo.android.pesolwpsakurafree;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

public class ArtsUtils {

    //  端末の言語が日本語かどうか
    public static boolean isJapan(){
        return Locale.JAPANESE.getLanguage().equals(Locale.getDefault().getLanguage());
    }

    //  URLを表示できるアプリで開く
    public static void startActivity2(Context context, String url){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }
}
