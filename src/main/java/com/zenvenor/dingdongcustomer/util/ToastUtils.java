/*
 * Shows a short toast through the application context, so no activity is needed.
 */
package com.zenvenor.dingdongcustomer.util;

import android.widget.Toast;

import org.xutils.x;

public class ToastUtils
{
    public static void showToast(String msg)
    {
        Toast.makeText(x.app(), msg, Toast.LENGTH_SHORT).show();
    }
}
