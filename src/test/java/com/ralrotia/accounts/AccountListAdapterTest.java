/*
 * Drives the saved-accounts list adapter against a real file and real preferences. Before each
 * test, three accounts are written to accounts.json and a dialog is shown. Rows are built directly
 * through getView and then clicked, and each listener call is stored as a string, so exact call
 * sequences can be compared. Picking a row reports that account and closes the dialog. The second
 * child of a row deletes the account from both the list and the file, and clears the saved login
 * only when it belongs to the deleted user.
 */
package com.ralrotia.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilatec.qjfml.mi.RoutedTest;
import com.ralrotia.bean.UserInfo;
import com.ralrotia.utils.AccountTools;
import com.ralrotia.utils.Util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountListAdapterTest extends RoutedTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Listener calls in arrival order, one string each, such as "success bob pw-b".
     */
    private final List<String> calls = new ArrayList<>();
    private final AccountListAdapter.Listener listener = new AccountListAdapter.Listener() {
        @Override
        public void onSuccess(Bundle bundle) {
            calls.add("success " + bundle.getString("uname") + " " + bundle.getString("upwd"));
        }

        @Override
        public void onFailture(int code, String msg) {
            calls.add("failure " + code + " " + msg);
        }
    };
    private Dialog dialog;

    @Before
    public void saveAccounts() throws Exception {
        // Written before each test, so every test starts from the same three accounts in this
        // order.
        Files.write(new File(app.getFilesDir(), "accounts.json").toPath(),
                "[{\"uname\":\"alice\",\"upwd\":\"pw-a\"},{\"uname\":\"bob\",\"upwd\":\"pw-b\"},{\"uname\":\"carol\",\"upwd\":\"pw-c\"}]"
                        .getBytes(StandardCharsets.UTF_8));
        // The adapter closes this dialog on a pick, so it must already be showing for the
        // isShowing checks to mean anything.
        dialog = new Dialog(app);
        dialog.show();
    }

    /** A row hands out its name and password and closes the dialog; without a listener, nothing. */
    @Test
    public void pickingRowHandsOutAccount() {
        // Position 1 is the second saved account; with a null listener the click neither reports
        // nor dismisses.
        row(new AccountListAdapter(app, AccountTools.getAccountsFromFile(app), dialog, null), 1).performClick();
        assertTrue(dialog.isShowing());

        row(new AccountListAdapter(app, AccountTools.getAccountsFromFile(app), dialog, listener), 1).performClick();
        assertEquals(List.of("success bob pw-b"), calls);
        assertFalse(dialog.isShowing());
    }

    /** Deleting the current user clears its saved login and reports it; another leaves it. */
    @Test
    public void deletingAccountRemovesItAndCurrentLogin() {
        // Makes the first account the logged-in user, so deleting it must clear the saved login.
        Util.setUsername(app, "alice");
        Util.setPassword(app, "pw-a");
        Util.setToken(app, "token-a");
        List<UserInfo> accounts = AccountTools.getAccountsFromFile(app);
        AccountListAdapter adapter = new AccountListAdapter(app, accounts, dialog, listener);

        ((ViewGroup) row(adapter, 0)).getChildAt(1).performClick();
        // Reads the stored values directly: they must be empty strings, not absent keys.
        SharedPreferences saved = app.getSharedPreferences("ralrotia_user", 0);
        assertEquals("", saved.getString("username", null));
        assertEquals("", saved.getString("password", null));
        assertEquals("", saved.getString("token", null));
        // Deleting the current user is reported through onFailture with -1 and that user's name.
        assertEquals(List.of("failure -1 alice"), calls);
        // The adapter edits the very list it was given, and the file is rewritten to match.
        assertEquals(List.of("bob", "carol"), names(accounts));
        assertEquals(List.of("bob", "carol"), names(AccountTools.getAccountsFromFile(app)));

        // Now bob is the current user, and after the first deletion the row at position 1 is
        // carol.
        Util.setUsername(app, "bob");
        ((ViewGroup) row(adapter, 1)).getChildAt(1).performClick();
        // Deleting someone other than the current user leaves the saved name alone and sends no
        // callback.
        assertEquals("bob", Util.getUsername(app));
        assertEquals(1, calls.size());
        assertEquals(List.of("bob"), names(AccountTools.getAccountsFromFile(app)));
        // One account is left: bob.
        assertEquals(1, adapter.getCount());
    }

    private View row(AccountListAdapter adapter, int position) {
        // A new parent and no recycled view each time, so every call inflates a fresh row.
        return adapter.getView(position, null, new FrameLayout(app));
    }

    private static List<String> names(List<UserInfo> accounts) {
        List<String> names = new ArrayList<>();
        for (UserInfo account : accounts) {
            names.add(account.getUname());
        }
        return names;
    }
}
