// Stand-in for the ad service, which is not rebuilt here: it shows and fetches no ads, and only
// logs that MainActivity started it.
package org.garvivo.android.pesolwpsakurafree;

import android.app.Activity;

public class AdManager {

    public AdManager(Activity activity){
    }

    public void start(){
        Logger.log("AdManager stand-in started");
    }
}
