/*
 * Click handler for one account row: passes the stored username and password at its position to
 * the adapter's listener in a Bundle under "uname" and "upwd", then closes the adapter's dialog.
 */
package com.ralrotia.accounts;

import android.os.Bundle;
import android.view.View;

class AccountSelectListener
implements View.OnClickListener {
    final int position;
    final AccountListAdapter owner;

    AccountSelectListener(AccountListAdapter accountListAdapter, int position) {
        this.owner = accountListAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.listener != null) {
            Bundle bundle = new Bundle();
            bundle.putString("uname", this.owner.accounts.get(this.position).getUname());
            bundle.putString("upwd", this.owner.accounts.get(this.position).getUpwd());
            this.owner.listener.onSuccess(bundle);
            // With no listener set, nothing is sent and the dialog stays open.
            if (this.owner.dialog != null) {
                this.owner.dialog.dismiss();
            }
        }
    }
}
