/*
 * Stores the current user's name, password and token as strings in one private SharedPreferences
 * file, each setter writing through apply.
 */
package com.ralrotia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The current user's saved name, password and token. */
public class Util {
    static final String PREFS = "ralrotia_user";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getUsername(Context context) {
        // Returns "" when no name has been saved yet.
        return prefs(context).getString("username", "");
    }

    public static void setUsername(Context context, String username) {
        // apply writes to disk in the background, but a following read in this process already
        // sees the new value.
        prefs(context).edit().putString("username", username).apply();
    }

    public static void setPassword(Context context, String password) {
        prefs(context).edit().putString("password", password).apply();
    }

    public static void setToken(Context context, String token) {
        prefs(context).edit().putString("token", token).apply();
    }
}
