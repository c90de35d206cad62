/*
 * Wraps one day label so that the picker's first column displays it through getPickerViewText.
 */
package com.zenvenor.dingdongcustomer.bean;

import com.lvfq.pickerview.model.IPickerViewData;

/**
 * 时间选择器第一列（今天/明天/后天）
 */
public class ProvinceBean implements IPickerViewData
{
    private String name;

    public ProvinceBean(String name)
    {
        this.name = name;
    }

    @Override
    public String getPickerViewText()
    {
        return name;
    }
}
