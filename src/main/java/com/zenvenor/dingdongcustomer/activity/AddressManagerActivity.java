/*
 * Lists the logged-in user's recycling addresses from the server and lets the user open one for
 * editing or create a new one in BuildAddressActivity. onCreate sets the shared list layout, wires
 * the views in initView and then calls getData. getData posts the user id as JSON and replaces the
 * adapter's list when the reply reports success. The edit and create screens both use request code
 * 100. When either returns result code 1, the list is reloaded and result 1 is passed on to
 * whoever opened this screen.
 */
package com.zenvenor.dingdongcustomer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvenor.dingdongcustomer.R;
import com.zenvenor.dingdongcustomer.adapters.AAComAdapter;
import com.zenvenor.dingdongcustomer.adapters.AAViewHolder;
import com.zenvenor.dingdongcustomer.bean.AddressItem;
import com.zenvenor.dingdongcustomer.bean.BaseBean;
import com.zenvenor.dingdongcustomer.util.HttpUtil;
import com.zenvenor.dingdongcustomer.util.SqlUtil;
import com.zenvenor.dingdongcustomer.util.ToastUtils;
import com.zenvenor.dingdongcustomer.util.Tool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 回收地址管理：点击地址编辑，可新建地址
 */
public class AddressManagerActivity extends BaseActivity
{
    /**
     * Holds the rows shown in the list; getData swaps in a whole new list rather than adding to
     * the old one.
     */
    private AAComAdapter<AddressItem> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // The layout must be set before initView looks up its views, and getData needs the loading
        // dialog and adapter that initView creates.
        initView();
        getData();
    }

    @Override
    protected void initView()
    {
        super.initView();
        loadingDialog = createLoadingDialog(this, "");
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("回收地址");
        findViewById(R.id.keyword).setVisibility(View.GONE);
        Button add = (Button) findViewById(R.id.button);
        add.setText("新建回收地址");
        add.setOnClickListener(this);
        adapter = new AAComAdapter<AddressItem>(this, android.R.layout.simple_list_item_2,
                new ArrayList<AddressItem>())
        {
            @Override
            public void convert(AAViewHolder holder, AddressItem item)
            {
                // The first row reads like "张三  13900000000  [默认]"; the tag appears only when
                // is_def is 1, the value that marks the default address.
                holder.getTextView(android.R.id.text1).setText(item.getName() + "  "
                        + item.getPhone() + (item.getIs_def() == 1 ? "  [默认]" : ""));
                // The second row joins add_lat and add_detail with no separator between them.
                holder.getTextView(android.R.id.text2).setText(
                        item.getAdd_lat() + item.getAdd_detail());
            }
        };
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(AddressManagerActivity.this,
                        BuildAddressActivity.class);
                // Passing the tapped AddressItem as "obj" opens the form in edit mode; the create
                // button sends no such extra.
                intent.putExtra("obj", adapter.getItem(position));
                startActivityForResult(intent, 100);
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
                // Uses the same request code as editing, so onActivityResult treats a saved new
                // address and a saved edit alike.
                startActivityForResult(new Intent(this, BuildAddressActivity.class), 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 means the form saved something; any other result, such as backing out,
        // leaves the list alone. Forwarding result 1 lets the caller refresh its own copy.
        if (requestCode == 100 && resultCode == 1)
        {
            setResult(1);
            getData();
        }
    }

    private void getData()
    {
        // With no connection, a toast is shown and no request is made, so the loading dialog never
        // opens.
        if (!HttpUtil.isNetworkConnected(this))
        {
            ToastUtils.showToast(getString(R.string.net_hint));
            return;
        }
        loadingDialog.show();
        JSONObject ob = new JSONObject();
        try
        {
            // The request body is {"userId": id}, taken from the first stored User row.
            ob.put("userId", SqlUtil.getUser()
                    .getId());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        x.http()
                .post(Tool.getParams(ob.toString(), this,
                        "http://203.0.113.10:8081/hb/rest/userside/getAddressList.cs"),
                        new Callback.CommonCallback<String>()
                        {
                            @Override
                            public void onError(Throwable throwable, boolean isOnCallback)
                            {
                                throwable.printStackTrace();
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onCancelled(CancelledException e)
                            {
                                loadingDialog.dismiss();
                            }

                            // xUtils calls onFinished after success, error or cancel, so the
                            // dialog is closed here even when onError has already closed it.
                            @Override
                            public void onFinished()
                            {
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onSuccess(String s)
                            {
                                Log.e("请求成功", "成功" + s);
                                BaseBean bean = BaseBean.praseJSONObject(s);
                                // ret 1 means success. Any other ret shows the server's msg, and a
                                // reply that is not JSON yields a null bean and is ignored.
                                if (bean != null && bean.getRet() == 1)
                                {
                                    // data holds the address array as JSON text; the anonymous
                                    // TypeToken subclass keeps the ArrayList<AddressItem> element
                                    // type for Gson.
                                    adapter.mDatas = new Gson().fromJson(bean.getData(),
                                            new TypeToken<ArrayList<AddressItem>>()
                                            {
                                            }.getType());
                                    adapter.notifyDataSetChanged();
                                } else if (bean != null)
                                {
                                    ToastUtils.showToast(bean.getMsg());
                                }
                            }
                        });
    }
}
