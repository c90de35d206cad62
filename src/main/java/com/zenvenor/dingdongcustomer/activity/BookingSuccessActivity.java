/*
 * Confirmation screen shown after a booking request is sent. It reuses the generic message layout
 * and fills in its title, a fixed message and a single return button.
 */
package com.zenvenor.dingdongcustomer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvenor.dingdongcustomer.R;

/**
 * 预约已发送
 */
public class BookingSuccessActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initView();
    }

    @Override
    protected void initView()
    {
        super.initView();
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("预约成功");
        ((TextView) findViewById(R.id.message)).setText("预约已发送，请等待回收哥上门");
        Button button = (Button) findViewById(R.id.button);
        button.setText("返回");
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // onClick ignores which view was clicked, so both the back arrow and the button close the
        // screen.
        super.onClick(v);
        finish();
    }
}
