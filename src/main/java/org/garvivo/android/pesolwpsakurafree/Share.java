/*
 * Builds a plain-text ACTION_SEND intent whose subject is the app name and whose text is the app
 * name followed by MARKET_URL, and shows it through the system chooser titled with the share
 * string.
 */
package org.garvivo.android.pesolwpsakurafree;

import android.app.Activity;
import android.content.Intent;

public class Share {

    // このアプリのマーケット詳細
    static final String MARKET_URL = "http://market.example/lite/market.php?from=pesolwpsakurafree&type=detail&val=org.garvivo.android.pesolwpsakurafree";

    //  システムの共有先一覧を開く
    public static void openDialog(Activity activity){
        String appName = activity.getString(R.string.app_name);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        intent.putExtra(Intent.EXTRA_TEXT, appName + " " + MARKET_URL);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }
}
