/* Stand-in for the maker's HTTP library PreferencesManager: the library's settings in SharedPreferences. */
package com.letv.mobile.letvhttplib.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.letv.mobile.letvhttplib.HttpLibApp;

public class PreferencesManager {
    private static final PreferencesManager instance = new PreferencesManager();

    public static PreferencesManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return HttpLibApp.getInstance().getSharedPreferences("letvhttplib", Context.MODE_PRIVATE);
    }

    /** The stored country code, "" when none is stored. */
    public String getCountryCode() {
        return prefs().getString("countryCode", "");
    }
}
