/*
 * Fills the time picker's parallel lists: one entry per day in the first list and, at the same
 * index in the second, a fresh two-item half-day list. Entry i of both lists therefore belongs to
 * the same day.
 */
package com.zenvenor.dingdongcustomer.model;

import com.zenvenor.dingdongcustomer.bean.ProvinceBean;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 预约时间选择器数据：今天/明天/后天 × 上午/下午
 */
public class DataModel
{
    public static void initData(ArrayList<ProvinceBean> options1Items,
                                ArrayList<ArrayList<String>> options2Items,
                                ArrayList<ArrayList<ArrayList<String>>> options3Items)
    {
        for (String day : new String[]{"今天", "明天", "后天"})
        {
            options1Items.add(new ProvinceBean(day));
            options2Items.add(new ArrayList<>(Arrays.asList("上午", "下午")));
        }
    }
}
