/*
 * Initialises the shared ArtsConfig with the application context once per process, before any
 * activity reads it.
 */
package org.garvivo.android.pesolwpsakurafree;

import android.app.Application;

public class PesoApplication extends Application {
    public void onCreate(){
        super.onCreate();

        //シングルトンのConfig
        ArtsConfig conf = ArtsConfig.getInstance();
        conf.init(getApplicationContext());
    }
}
