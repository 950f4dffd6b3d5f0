/*
 * Reads and rewrites the saved-account list, a JSON array stored in one file under the app's
 * private files directory. Both public methods go through read, which falls back to an empty array
 * when the file is missing or unparsable, so neither throws to its caller. Deletion rebuilds the
 * array without the matching entries and writes it over the whole file.
 */
package com.ralrotia.utils;

import android.content.Context;

import com.ralrotia.bean.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** The saved accounts: one JSON array of {"uname","upwd"} in the app's files dir. */
public class AccountTools {
    static final String FILE = "accounts.json";

    public static List<UserInfo> getAccountsFromFile(Context context) {
        List<UserInfo> accounts = new ArrayList<UserInfo>();
        JSONArray array = read(context);
        for (int i = 0; i < array.length(); i++) {
            JSONObject account = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped, and a missing field becomes ""
            // through optString.
            if (account != null) {
                accounts.add(new UserInfo(account.optString("uname"), account.optString("upwd")));
            }
        }
        return accounts;
    }

    public static void delAccountFromFile(Context context, String uname) {
        JSONArray array = read(context);
        JSONArray kept = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            JSONObject account = array.optJSONObject(i);
            // uname must be non-null, and every entry with that name is dropped, not just the
            // first.
            if (account != null && !uname.equals(account.optString("uname"))) {
                kept.put(account);
            }
        }
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), FILE))) {
            out.write(kept.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static JSONArray read(Context context) {
        File file = new File(context.getFilesDir(), FILE);
        try {
            return file.exists() ? new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : new JSONArray();
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }
}
