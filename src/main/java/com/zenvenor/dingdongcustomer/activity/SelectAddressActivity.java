/*
 * Lets the user search places by keyword and hands the chosen one back to the caller. The search
 * button replaces the adapter's list with PoiSearch.search results for the trimmed keyword.
 * Tapping a row returns that PoiInfo under "obj" with result code 1 and closes the screen. Leaving
 * by the back arrow finishes without setting a result.
 */
package com.zenvenor.dingdongcustomer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvenor.dingdongcustomer.R;
import com.zenvenor.dingdongcustomer.adapters.AAComAdapter;
import com.zenvenor.dingdongcustomer.adapters.AAViewHolder;
import com.zenvenor.dingdongcustomer.util.ToastUtils;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;

/**
 * 搜索并选择回收地点
 */
public class SelectAddressActivity extends BaseActivity
{
    private EditText keyword;
    private AAComAdapter<PoiInfo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initView();
    }

    @Override
    protected void initView()
    {
        super.initView();
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("选择回收地址");
        // Kept as a field because onClick reads it on every search.
        keyword = (EditText) findViewById(R.id.keyword);
        Button search = (Button) findViewById(R.id.button);
        search.setText("搜索");
        search.setOnClickListener(this);
        // Each row shows the place name above its city and address, joined with no separator.
        adapter = new AAComAdapter<PoiInfo>(this, android.R.layout.simple_list_item_2,
                new ArrayList<PoiInfo>())
        {
            @Override
            public void convert(AAViewHolder holder, PoiInfo poi)
            {
                holder.getTextView(android.R.id.text1).setText(poi.name);
                holder.getTextView(android.R.id.text2).setText(poi.city + poi.address);
            }
        };
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent data = new Intent();
                // The caller checks for result code 1; setResult must come before finish so that
                // the result is delivered.
                data.putExtra("obj", adapter.getItem(position));
                setResult(1, data);
                finish();
            }
        });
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
                // Each search replaces the whole list, so results from an earlier keyword do not
                // linger.
                adapter.mDatas = PoiSearch.search(keyword.getText().toString().trim());
                adapter.notifyDataSetChanged();
                // The list is refreshed first, so an empty search also clears earlier results
                // before the toast appears.
                if (adapter.mDatas.isEmpty())
                {
                    ToastUtils.showToast("没有找到相关地点");
                }
                break;
        }
    }
}
