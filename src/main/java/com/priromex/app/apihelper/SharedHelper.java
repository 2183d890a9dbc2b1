/*
 * Key names and thin helpers over the private preferences file "Cache", where every value is kept
 * as a string. putKey uses apply, which updates the in-memory copy at once and writes to disk in
 * the background, so a getKey straight after it already sees the new value.
 */
package com.priromex.app.apihelper;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedHelper {

    /**
     * The profile keys are filled at login, and the setting keys by MainActivity.getsettings.
     * lootboxTime holds a time in milliseconds as text; CoinsTest writes it that way.
     */
    public static final String id = "id";
    public static final String ding_id = "ding_id";
    public static final String Name = "Name";
    public static final String phone = "phone";
    public static final String email = "email";
    public static final String coins = "coins";
    public static final String myRefral = "myRefral";
    public static final String minningCoin = "minningCoin";
    public static final String lootboxTime = "lootboxTime";
    public static final String Coin_price = "Coin_price";
    public static final String withdraw_limit = "withdraw_limit";
    public static final String is_withdraw = "is_withdraw";
    public static final String is_admob = "is_admob";
    public static final String is_unity = "is_unity";
    public static final String is_applovin = "is_applovin";
    public static final String admob_inter_id = "admob_inter_id";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
    }

    public static void putKey(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    // a key never set answers "no"
    public static String getKey(Context context, String key) {
        return prefs(context).getString(key, "no");
    }
}
