/*
 * Gives fragments the same empty click hook and loading-dialog field as BaseActivity, building the
 * dialog with the fragment's context.
 */
package com.zenvenor.dingdongcustomer.fragment;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zenvenor.dingdongcustomer.activity.BaseActivity;

public class BaseFragment extends Fragment implements View.OnClickListener {

    protected Dialog loadingDialog;

    public Dialog createLoadingDialog(String msg) {
        return BaseActivity.createLoadingDialog(getContext(), msg);
    }

    @Override
    public void onClick(View v) {
    }
}
