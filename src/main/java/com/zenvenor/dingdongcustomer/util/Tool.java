/*
 * Small helpers for building JSON POST requests, converting dp to pixels and checking phone
 * numbers.
 */
package com.zenvenor.dingdongcustomer.util;

import android.content.Context;

import org.xutils.http.RequestParams;

public class Tool
{
    /**
     * 以 JSON 为请求体的 POST 参数
     */
    public static RequestParams getParams(String json, Context context, String url)
    {
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        params.setBodyContent(json);
        return params;
    }

    public static int dip2px(Context context, float dpValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 是否是手机号（1 开头的 11 位数字，第二位 3-9）
     */
    public static boolean isMobileNO(String mobiles)
    {
        // mobiles must not be null. "13912345678" passes, while "12345678901" fails on its second
        // digit.
        return mobiles.matches("^1[3-9]\\d{9}$");
    }
}
