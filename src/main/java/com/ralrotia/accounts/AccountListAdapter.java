/*
 * Feeds the saved accounts into a list view, one row per UserInfo showing its name with a delete
 * label beside it. Each row and each delete label gets its own click listener built from this
 * adapter and the row's position, so those listeners reach the list, dialog and callback through
 * the adapter's fields.
 */
package com.ralrotia.accounts;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrotia.bean.UserInfo;

import java.util.List;

/**
 * Lists the saved accounts in a login dialog: a tap on a row picks that account, the delete
 * control beside it removes it.
 */
public class AccountListAdapter extends BaseAdapter {
    /**
     * Result callback handed in by the caller and kept for the click listeners; the adapter itself
     * never calls it.
     */
    public interface Listener {
        void onSuccess(Bundle bundle);

        void onFailture(int code, String msg);
    }

    final Context context;
    /**
     * The positions passed to the click listeners index into this list.
     */
    final List<UserInfo> accounts;
    final Dialog dialog;
    final Listener listener;

    public AccountListAdapter(Context context, List<UserInfo> accounts, Dialog dialog, Listener listener) {
        this.context = context;
        this.accounts = accounts;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when an account is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is built on every call; convertView is not reused.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView name = new TextView(context);
        name.setText(accounts.get(position).getUname());
        // Zero width with weight 1 lets the name take all the space left after the delete label.
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView delete = new TextView(context);
        delete.setText("删除");
        delete.setOnClickListener(new AccountDeleteListener(this, position));
        row.addView(delete);
        row.setOnClickListener(new AccountSelectListener(this, position));
        return row;
    }
}
