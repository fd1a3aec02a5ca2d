/*
 * Builds a PopupWindow holding a ListView under the login account field, filled by copying
 * DeviceCache's saved account-to-password map into AccountPwdInfo rows. The popup's width and each
 * row's height come from the account field, so the fields must already be laid out. A row tap
 * writes both fields and closes the popup, while the adapter's removal callback deletes that
 * account from DeviceCache.
 */
package com.garvefen.sdk.ui.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garvefen.sdk.adapter.AccountListAdapter;
import com.garvefen.sdk.adapter.OnItemClickListener;
import com.garvefen.sdk.bean.AccountPwdInfo;
import com.garvefen.sdk.util.DeviceCache;
import com.garvefen.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Dropdowns shown from the dialogs.
 */
public class DialogHelper {

    /**
     * Drops the saved accounts down under the account field of the login account layout. Picking
     * one fills the account and password fields; the X forgets that account.
     *
     * @param anchor the login dialog's account layout, holding the account and password fields
     */
    public static void showAccountList(View anchor) {
        Context context = anchor.getContext();
        // Both fields are looked up inside the anchor, so the anchor must be the layout that
        // contains them.
        final EditText accountEdit = anchor.findViewById(MResource.getId(context, "bc_login_account_et"));
        final EditText passwordEdit = anchor.findViewById(MResource.getId(context, "bc_login_password_et"));

        // Newest login first, as DeviceCache keeps them
        List<AccountPwdInfo> accounts = new ArrayList<>();
        for (Map.Entry<String, String> entry : DeviceCache.getInstance().getAccounts().entrySet()) {
            accounts.add(new AccountPwdInfo(entry.getKey(), entry.getValue()));
        }
        // With no saved accounts, nothing is shown.
        if (accounts.isEmpty()) {
            return;
        }

        ListView listView = new ListView(context);
        listView.setDivider(null);
        // Making the popup focusable, together with a background and outside touch, lets a tap
        // outside the list close it.
        final PopupWindow popupWindow = new PopupWindow(listView, accountEdit.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);

        // Each row is as high as the account field it drops from
        AccountListAdapter adapter = new AccountListAdapter(context, accounts, accountEdit.getHeight());
        adapter.setOnItemClickListener(new OnItemClickListener<AccountPwdInfo>() {
            @Override
            public void onItemClick(AccountPwdInfo info) {
                accountEdit.setText(info.getAccount());
                passwordEdit.setText(info.getPassword());
                popupWindow.dismiss();
            }
        });
        adapter.setOnAccountRemovedListener(new AccountListAdapter.OnAccountRemovedListener() {
            @Override
            public void onAccountRemoved(String account) {
                // The removal only touches DeviceCache; this listener neither dismisses the popup
                // nor edits the fields.
                DeviceCache.getInstance().removeAccount(account);
            }
        });
        listView.setAdapter(adapter);

        // The list drops from the account field itself, not from the whole anchor layout.
        popupWindow.showAsDropDown(accountEdit);
    }
}
