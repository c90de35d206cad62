/*
 * One followed collector as the server returns it, with identity, display data, price tags and a
 * flag for the one-tap call target. Fields are filled by deserialization and only read through
 * getters.
 */
package com.zenvenor.dingdongcustomer.bean;

/**
 * 关注的回收哥
 */
public class CareUserItem
{
    private int followId;
    private int toUserId;
    private String name;
    private String avatar;
    private int points;
    //价格标签，以 ; 分隔
    private String priValB;
    //是否是一键呼叫对象（1：是）
    private int is_flg;

    public int getFollowId()
    {
        return followId;
    }

    public int getToUserId()
    {
        return toUserId;
    }

    public String getName()
    {
        return name;
    }

    public String getAvatar()
    {
        return avatar;
    }

    public int getPoints()
    {
        return points;
    }

    public String getPriValB()
    {
        return priValB;
    }

    public int getIs_flg()
    {
        return is_flg;
    }
}
