/*
 * Wraps the results array of followed collectors in a list reply.
 */
package com.zenvenor.dingdongcustomer.bean;

import java.util.ArrayList;

public class CareUserListBean
{
    private ArrayList<CareUserItem> results;

    public ArrayList<CareUserItem> getResults()
    {
        return results;
    }
}
