/*
 * Shared database configuration plus a lookup of the logged-in user. getUser returns the first
 * User row, or null when no row is stored or the database throws.
 */
package com.zenvenor.dingdongcustomer.util;

import com.zenvenor.dingdongcustomer.bean.User;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class SqlUtil
{
    public static final DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("dingdong.db")
            .setDbVersion(1);

    /**
     * 当前登录用户，未登录时为 null
     */
    public static User getUser()
    {
        try
        {
            return x.getDb(daoConfig).findFirst(User.class);
        } catch (DbException e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
