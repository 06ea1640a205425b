package org.garvivo.android.pesolwpsakurafree;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, one instance for the whole process. PesoApplication calls init before any
 * screen or the wallpaper reads a value, and every value is kept in SharedPreferences so that it
 * survives a restart.
 */
public class ArtsConfig {

    private static final ArtsConfig sInstance = new ArtsConfig();

    private SharedPreferences mPrefs;

    private ArtsConfig(){
    }

    public static ArtsConfig getInstance(){
        return sInstance;
    }

    public void init(Context context){
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int read(String key, int defValue){
        return mPrefs.getInt(key, defValue);
    }

    public void write(String key, int value){
        mPrefs.edit().putInt(key, value).commit();
    }
}
