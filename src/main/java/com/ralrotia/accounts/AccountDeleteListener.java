/*
 * Click handler for one row's delete control in AccountListAdapter. It removes the account at its
 * position from the file store and from the adapter's list. If that account is the saved login, it
 * first blanks the saved credentials and reports the username to the adapter's listener through
 * onFailture.
 */
package com.ralrotia.accounts;

import android.text.TextUtils;
import android.view.View;

import com.ralrotia.utils.AccountTools;
import com.ralrotia.utils.Util;

class AccountDeleteListener 
implements View.OnClickListener {
    final int position;
    final AccountListAdapter owner;

    AccountDeleteListener(AccountListAdapter accountListAdapter, int position) {
        this.owner = accountListAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (TextUtils.equals(this.owner.accounts.get(this.position).getUname(), Util.getUsername(this.owner.context))) {
            Util.setUsername(this.owner.context, "");
            Util.setPassword(this.owner.context, "");
            Util.setToken(this.owner.context, "");
            if (this.owner.listener != null) {
                this.owner.listener.onFailture(-1, this.owner.accounts.get(this.position).getUname());
            }
        }
        AccountTools.delAccountFromFile(this.owner.context, this.owner.accounts.get(this.position).getUname());
        // Removal runs last because every earlier step reads the account at this position; once it
        // is removed, the later rows shift down by one.
        this.owner.accounts.remove(this.position);
        this.owner.notifyDataSetChanged();
    }
}
