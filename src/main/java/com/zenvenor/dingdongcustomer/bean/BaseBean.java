/*
 * Parses the server's reply envelope.
 */
package com.zenvenor.dingdongcustomer.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回：{"ret":1,"msg":"...","data":...}
 */
public class BaseBean
{
    private int ret;
    private String msg;
    private String data;

    /**
     * Returns null only for text that is not a JSON object. Missing fields become 0 or the empty
     * string, and an object or array under data comes back as its JSON text for a second parse.
     */
    public static BaseBean praseJSONObject(String json)
    {
        try
        {
            JSONObject ob = new JSONObject(json);
            BaseBean bean = new BaseBean();
            bean.ret = ob.optInt("ret");
            bean.msg = ob.optString("msg");
            bean.data = ob.optString("data");
            return bean;
        } catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public int getRet()
    {
        return ret;
    }

    public String getMsg()
    {
        return msg;
    }

    public String getData()
    {
        return data;
    }
}
