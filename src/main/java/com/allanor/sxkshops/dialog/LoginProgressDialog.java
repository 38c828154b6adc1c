/*
 * Builds a progress dialog that the login flow shows. The private constructor makes every instance
 * come from createDialog, which sets the layout and stops Back from cancelling it.
 */
package com.allanor.sxkshops.dialog;

import android.app.Dialog;
import android.content.Context;

import com.allanor.sxkshops.R;

/**
 * 登录时的进度框
 */
public class LoginProgressDialog extends Dialog {

    private LoginProgressDialog(Context context) {
        super(context);
    }

    public static LoginProgressDialog createDialog(Context context) {
        LoginProgressDialog dialog = new LoginProgressDialog(context);
        dialog.setContentView(R.layout.login_progress_dialog);
        dialog.setCancelable(false);
        return dialog;
    }
}
