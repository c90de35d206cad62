/*
 * Recycling address as the server returns it. Gson fills the private fields directly, and
 * Serializable lets screens pass it in an Intent extra.
 */
package com.zenvenor.dingdongcustomer.bean;

import java.io.Serializable;

/**
 * 回收地址
 */
public class AddressItem implements Serializable
{
    private int id;
    private String name;
    private String phone;
    private double lat;
    private double lnt;
    /**
     * Shown before add_detail in the address list, joined with no separator.
     */
    private String add_lat;
    private String add_detail;
    //是否是默认地址（1：是；2：不是）
    private int is_def;

    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getPhone()
    {
        return phone;
    }

    public double getLat()
    {
        return lat;
    }

    public double getLnt()
    {
        return lnt;
    }

    public String getAdd_lat()
    {
        return add_lat;
    }

    public String getAdd_detail()
    {
        return add_detail;
    }

    public int getIs_def()
    {
        return is_def;
    }
}
