/*
 * Looks up the device accounts of one fixed type and returns the name of the first one, or an
 * empty string when there are none or the lookup throws.
 */
package com.xiaomi.gamecenter.alipay.pay;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class AccountHelper {
    public static String getAccountName(Context context) {
        String account = "";
        try {
            AccountManager am = AccountManager.get(context);
            Account[] accounts = am.getAccountsByType("com.xiaomi");
            if (accounts != null && accounts.length > 0) {
                account = accounts[0].name;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return account;
    }
}
