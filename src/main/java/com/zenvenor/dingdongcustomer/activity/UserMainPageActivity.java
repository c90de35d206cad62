/*
 * Profile page for one collector (回收哥) with a booking button. It reads the collector id from the
 * launching intent and forwards it unchanged to BookingActivity.
 */
package com.zenvenor.dingdongcustomer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvenor.dingdongcustomer.R;

/**
 * 回收哥主页
 */
public class UserMainPageActivity extends BaseActivity
{
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // The launching intent must carry extras, because getExtras() returns null without them; a
        // missing "id" key reads as 0.
        id = getIntent().getExtras().getInt("id");
        initView();
    }

    @Override
    protected void initView()
    {
        super.initView();
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("回收哥主页");
        Button booking = (Button) findViewById(R.id.button);
        booking.setText("预约回收");
        booking.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.back:
                finish();
                break;
            case R.id.button:
                Intent intent = new Intent(this, BookingActivity.class);
                intent.putExtra("id", id);
                // This page stays on the back stack, so returning from booking comes back here.
                startActivity(intent);
                break;
        }
    }
}
