/*
 * Image cache path; it is computed at class load, so xUtils must be initialised first.
 */
package com.zenvenor.dingdongcustomer.util;

import org.xutils.x;

public class Constants
{
    //图片缓存目录
    public static final String IMAGE_PATH = x.app().getCacheDir().getPath() + "/image";
}
