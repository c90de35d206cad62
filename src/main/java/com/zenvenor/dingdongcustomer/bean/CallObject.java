/*
 * Holds the target user id and phone for a one-tap call; both are read-only after deserialization.
 */
package com.zenvenor.dingdongcustomer.bean;

/**
 * 一键呼叫对象
 */
public class CallObject
{
    private int to_user_id;
    private String recPhone;

    public int getTo_user_id()
    {
        return to_user_id;
    }

    public String getRecPhone()
    {
        return recPhone;
    }
}
