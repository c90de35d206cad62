/*
 * Base for the app's screens: gives each one a click hook, an initView hook and a shared way to
 * build a modal loading dialog that is kept in loadingDialog.
 */
package com.zenvenor.dingdongcustomer.activity;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvenor.dingdongcustomer.R;

public class BaseActivity extends FragmentActivity implements View.OnClickListener
{
    protected Dialog loadingDialog;

    /**
     * 加载中弹窗
     */
    public static Dialog createLoadingDialog(Context context, String msg)
    {
        // Lays out a horizontal row (LinearLayout's default orientation) holding a spinner and
        // then the message text.
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(new ProgressBar(context));
        TextView tip = new TextView(context);
        tip.setText(msg);
        layout.addView(tip);
        Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        // The dialog is not cancelable, so the back key cannot dismiss it; callers must dismiss it
        // themselves when their work ends.
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        return dialog;
    }

    protected void initView()
    {
    }

    @Override
    public void onClick(View v)
    {
    }
}
