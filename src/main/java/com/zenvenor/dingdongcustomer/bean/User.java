/*
 * Local database row for the logged-in user.
 */
package com.zenvenor.dingdongcustomer.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 登录用户（本地数据库中的一行）
 */
@Table(name = "user")
public class User
{
    /**
     * With autoGen false, the id is stored as given instead of generated.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private int id;

    //xUtils 建表需要至少一个非主键列
    @Column(name = "phone")
    private String phone;

    public int getId()
    {
        return id;
    }
}
