/*
 * Lets the user book a recycling pickup. On creation it loads the user's address from the server,
 * lets the user pick a day and a half-day slot, and on confirm posts an order for the id passed in
 * the launching intent. The picker listener writes two things: the visible label into the date
 * view and the formatted slot into dayStr. The confirm handler checks the label to reject slots
 * that have already begun, then sends dayStr, so the picker must be used before confirming. Coming
 * back from either address screen with result code 1 reloads the address. Both requests go through
 * xUtils, with the loading dialog shown first and dismissed in every callback.
 */
package com.zenvenor.dingdongcustomer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvenor.dingdongcustomer.R;
import com.zenvenor.dingdongcustomer.bean.AddressItem;
import com.zenvenor.dingdongcustomer.bean.BaseBean;
import com.zenvenor.dingdongcustomer.bean.ProvinceBean;
import com.zenvenor.dingdongcustomer.model.DataModel;
import com.zenvenor.dingdongcustomer.util.HttpUtil;
import com.zenvenor.dingdongcustomer.util.SqlUtil;
import com.zenvenor.dingdongcustomer.util.ToastUtils;
import com.zenvenor.dingdongcustomer.util.Tool;
import com.google.gson.Gson;
import com.lvfq.pickerview.OptionsPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

public class BookingActivity extends BaseActivity
{

    /**
     * Read from the launching intent's "id" extra and sent unchanged as "toUserId" when the order
     * is saved.
     */
    private int id;
    /**
     * date holds the picker label; name, address and addressInfo show the loaded address; add_addr
     * is the link shown instead when the server reports no address.
     */
    private TextView date, name, address, addressInfo, add_addr;
    private LinearLayout addressLayout;
    // 默认选择日期
    private int mYear, mMonth, mDay;
    /**
     * Replaced on each successful getData and only used to fill the address views.
     */
    private AddressItem addressItem;
    private OptionsPickerView pvOptions;
    /**
     * Parallel column data for the picker, filled by DataModel.initData. The listener reads
     * options1Items[first] for the first part of the label and options2Items[first][second] for
     * the second part.
     */
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items
            = new ArrayList<>();
    /**
     * Sent as "makeTime": a yyyy-MM-dd date plus a space and a half-day word. Only the picker
     * listener assigns it, so it stays null until a choice is made.
     */
    private String dayStr;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking);
        // Needs the intent to carry extras, since getInt is called straight on getExtras(). A
        // missing "id" key yields 0.
        id = getIntent().getExtras().getInt("id");
        // initView must run first, because getData shows loadingDialog and writes into the views
        // that initView looks up.
        initView();
        getData();
    }

    @Override
    protected void initView()
    {
        super.initView();
        // Shared by getData and saveOrder; each shows it before posting and dismisses it in the
        // callbacks.
        loadingDialog = createLoadingDialog(this, "");
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        showOptions();
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("预约回收");
        Button modifyAddr = (Button) findViewById(R.id.modify_addr);
        Button confirm = (Button) findViewById(R.id.confirm);
        name = (TextView) findViewById(R.id.name);
        address = (TextView) findViewById(R.id.address);
        addressInfo = (TextView) findViewById(R.id.address_info);
        add_addr = (TextView) findViewById(R.id.add_addr);
        addressLayout = (LinearLayout) findViewById(R.id.address_layout);
        modifyAddr.setOnClickListener(this);
        add_addr.setOnClickListener(this);
        date = (TextView) findViewById(R.id.date);
        date.setOnClickListener(this);
        confirm.setOnClickListener(this);
        // 初始化日期数据
        final Calendar ca = Calendar.getInstance();
        mYear = ca.get(Calendar.YEAR);
        mMonth = ca.get(Calendar.MONTH);
        mDay = ca.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Builds the single picker that the date view opens, fills its column lists and installs the
     * listener that turns a choice into a label and a dayStr value.
     */
    private void showOptions()
    {
        pvOptions = new OptionsPickerView(this);

        // The lists are filled before setPicker receives them, so the picker opens with its rows
        // already present.
        DataModel.initData(options1Items, options2Items, options3Items);

        //三级选择器
        pvOptions.setPicker(options1Items, options2Items, options3Items, true);
        pvOptions.setTitle("选择时间");
        // No column wraps around, and the initial selection is index 1 in each column.
        pvOptions.setCyclic(false, false, false);
        pvOptions.setSelectOptions(1, 1, 1);
        pvOptions.setTextSize(18);
        pvOptions.setOnoptionsSelectListener(
                new OptionsPickerView.OnOptionsSelectListener()
                {
                    @Override
                    public void onOptionsSelect(int options1, int option2)
                    {
                        // Label = first-column text followed directly by the matching
                        // second-column string, with no separator.
                        String tx = options1Items.get(options1)
                                .getPickerViewText() +
                                options2Items.get(options1)
                                        .get(option2);
                        date.setText(tx);
                        SimpleDateFormat sf = new SimpleDateFormat(
                                "yyyy-MM-dd");
                        Calendar c = Calendar.getInstance();
                        // Maps the first index to a day offset: 0 stays today, 1 adds one day, and
                        // any other value adds two. For example, options1 = 2 moves the calendar
                        // two days ahead.
                        if (options1 == 0)
                        {

                        } else if (options1 == 1)
                        {
                            c.add(Calendar.DATE, 1);
                        } else
                        {
                            c.add(Calendar.DATE, 2);
                        }

                        // Index 0 of the second column gives the morning suffix and any other
                        // index gives the afternoon one. Example: options1 = 1 and option2 = 1
                        // give tomorrow formatted as yyyy-MM-dd followed by " 下午".
                        if (option2 == 0)
                        {
                            dayStr = sf.format(c.getTime()) + " 上午";
                        } else
                        {
                            dayStr = sf.format(c.getTime()) + " 下午";
                        }
                        // Finds which half of the day it is now so a past slot can be flagged at
                        // once. This only shows a toast; the label and dayStr keep the choice, and
                        // onClick repeats the same check before anything is sent.
                        Calendar mCalendar = Calendar.getInstance();
                        mCalendar.setTimeInMillis(System.currentTimeMillis());
                        int apm = mCalendar.get(Calendar.AM_PM);
                        String dateStr = date.getText().toString().trim();
                        String day = dateStr.substring(0, 2);
                        // In the morning only the exact label for today's morning is rejected. In
                        // the afternoon any label whose first two characters are the word for
                        // today is rejected. Example: in the afternoon, "今天下午" starts with "今天"
                        // and is flagged.
                        if (apm == Calendar.AM)
                        {
                            if (dateStr.equals("今天上午"))
                            {
                                ToastUtils.showToast("只能预约今天下午以后的时间");
                            }
                        } else if (apm == Calendar.PM)
                        {
                            if (day.equals("今天"))
                            {
                                ToastUtils.showToast("只能预约明天或后天的时间");
                            }
                        }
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
            case R.id.date:
                // Opens the picker built once in showOptions.
                pvOptions.show();
                break;
            case R.id.confirm:
                // The label shown in the date view is what gets validated, while dayStr is what
                // gets sent. An empty label means nothing has been picked yet.
                String time = date.getText().toString().trim();
                if (TextUtils.isEmpty(time))
                {
                    ToastUtils.showToast("请选择预约时间");
                } else
                {
                    // Same half-day rule as the picker listener. saveOrder is called only when the
                    // chosen slot passes it.
                    Calendar mCalendar = Calendar.getInstance();
                    mCalendar.setTimeInMillis(System.currentTimeMillis());
                    int apm = mCalendar.get(Calendar.AM_PM);
                    String day = time.substring(0, 2);
                    if (apm == Calendar.AM)
                    {
                        if (time.equals("今天上午"))
                        {
                            ToastUtils.showToast("只能预约今天下午以后的时间");
                        } else
                        {
                            saveOrder(id, dayStr);
                        }
                    } else if (apm == Calendar.PM)
                    {
                        if (day.equals("今天"))
                        {
                            ToastUtils.showToast("只能预约明天或后天的时间");
                        } else
                        {
                            saveOrder(id, dayStr);
                        }
                    }
                }
                break;
            case R.id.modify_addr:
                Intent modifyAddr = new Intent(this,
                        AddressManagerActivity.class);
                modifyAddr.putExtra("type", 1);
                // Both address screens use request code 100. onActivityResult reloads the address
                // only when one of them returns result code 1.
                startActivityForResult(modifyAddr, 100);
                break;
            case R.id.add_addr:
                Intent intent = new Intent(this, BuildAddressActivity.class);
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code, such as backing out of the address screen, leaves the
        // shown address unchanged.
        if (requestCode == 100 && resultCode == 1)
        {
            getData();
        }
    }

    /**
     * Posts the current user id and shows the returned address. A ret of 1 fills and shows the
     * address block; any other ret hides it and shows the add-address link instead.
     */
    private void getData()
    {
        // Without a network connection it only shows a toast; no dialog is shown and no request is
        // made.
        if (!HttpUtil.isNetworkConnected(this))
        {
            ToastUtils.showToast(getString(R.string.net_hint));
        } else
        {
            loadingDialog.show();
            JSONObject ob = new JSONObject();
            try
            {
                // Any exception while building the body, including one thrown inside
                // SqlUtil.getUser(), is only printed, and the request still goes out with whatever
                // fields were already put.
                ob.put("userId", SqlUtil.getUser()
                        .getId());
            } catch (JSONException e)
            {
                e.printStackTrace();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            x.http()
                    .post(Tool.getParams(ob.toString(), this,
                            "http://203.0.113.10:8081/hb/rest/userside/toAddOrder.cs"),
                            new Callback.CommonCallback<String>()
                            {
                                @Override
                                public void onError(Throwable throwable,
                                                    boolean isOnCallback)
                                {
                                    throwable.printStackTrace();
                                    loadingDialog.dismiss();
                                }

                                @Override
                                public void onCancelled(CancelledException e)
                                {
                                    loadingDialog.dismiss();
                                }

                                // The dialog is dismissed in every callback, so it closes
                                // whichever of them xUtils calls; dismissing twice covers success
                                // or error followed by onFinished.
                                @Override
                                public void onFinished()
                                {
                                    loadingDialog.dismiss();
                                }

                                @Override
                                public void onSuccess(String s)
                                {
                                    Log.e("请求成功", "成功" + s);
                                    loadingDialog.dismiss();
                                    // When parsing gives null, nothing happens beyond closing the
                                    // dialog, and the views keep their previous state.
                                    BaseBean bean = BaseBean.praseJSONObject(s);
                                    if (bean != null)
                                    {
                                        if (bean.getRet() == 1)
                                        {
                                            Gson gson = new Gson();
                                            // The data field is parsed as JSON into an
                                            // AddressItem.
                                            addressItem = gson.fromJson(
                                                    bean.getData(),
                                                    AddressItem.class);
                                            name.setText(
                                                    addressItem.getName());
                                            // Shows the add_lat value as the location text, the
                                            // same field BuildAddressActivity puts on its location
                                            // line when editing.
                                            address.setText(
                                                    addressItem.getAdd_lat());
                                            addressInfo.setText(
                                                    addressItem.getAdd_detail());
                                            addressLayout.setVisibility(
                                                    View.VISIBLE);
                                            add_addr.setVisibility(View.GONE);
                                        } else
                                        {
                                            ToastUtils.showToast("请先添加回收地址");
                                            addressLayout.setVisibility(
                                                    View.GONE);
                                            add_addr.setVisibility(
                                                    View.VISIBLE);
                                        }
                                    }
                                }
                            });
        }
    }

    /**
     * Posts user id, target id and slot string. A ret of 1 opens the success screen and closes
     * this one; any other ret shows the server's message.
     */
    private void saveOrder(int toId, String time)
    {
        if (!HttpUtil.isNetworkConnected(this))
        {
            ToastUtils.showToast(getString(R.string.net_hint));
        } else
        {
            loadingDialog.show();
            JSONObject ob = new JSONObject();
            try
            {
                ob.put("userId", SqlUtil.getUser()
                        .getId());
                ob.put("toUserId", toId);
                ob.put("makeTime", time);
            } catch (JSONException e)
            {
                e.printStackTrace();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            x.http()
                    .post(Tool.getParams(ob.toString(), this,
                            "http://203.0.113.10:8081/hb/rest/userside/saveMakeOrder.cs"),
                            new Callback.CommonCallback<String>()
                            {
                                @Override
                                public void onError(Throwable throwable,
                                                    boolean isOnCallback)
                                {
                                    throwable.printStackTrace();
                                    // Unlike getData, a failed submit tells the user to retry.
                                    ToastUtils.showToast("提交失败，请重试");
                                    loadingDialog.dismiss();
                                }

                                @Override
                                public void onCancelled(CancelledException e)
                                {
                                    loadingDialog.dismiss();
                                }

                                @Override
                                public void onFinished()
                                {
                                    loadingDialog.dismiss();
                                }

                                @Override
                                public void onSuccess(String s)
                                {
                                    Log.e("请求成功", "成功" + s);
                                    loadingDialog.dismiss();
                                    BaseBean bean = BaseBean.praseJSONObject(s);
                                    if (bean != null)
                                    {
                                        if (bean.getRet() == 1)
                                        {
                                            Intent intent = new Intent(
                                                    BookingActivity.this,
                                                    BookingSuccessActivity.class);
                                            startActivity(intent);
                                            // Finishing removes the booking form, so going back
                                            // from the success screen skips it.
                                            finish();
                                        } else
                                        {
                                            ToastUtils.showToast(bean.getMsg());
                                        }
                                    }
                                }
                            });
        }
    }
}
