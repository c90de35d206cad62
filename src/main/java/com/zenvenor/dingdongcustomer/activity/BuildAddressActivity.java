/*
 * Creates a new recycling address, or edits an existing one passed in as the "obj" extra, and
 * posts it to the server. In edit mode initView fills the form from that item. The location comes
 * either from the item or from the SelectAddressActivity result, and the default flag follows the
 * checkbox. On confirm the fields are checked in order, and the form is sent as an update when an
 * item was passed or as an add otherwise. A ret of 1 sets result code 1 and finishes, which
 * BookingActivity treats as a cue to reload its address.
 */
package com.zenvenor.dingdongcustomer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvenor.dingdongcustomer.R;
import com.zenvenor.dingdongcustomer.bean.AddressItem;
import com.zenvenor.dingdongcustomer.bean.BaseBean;
import com.zenvenor.dingdongcustomer.util.HttpUtil;
import com.zenvenor.dingdongcustomer.util.SqlUtil;
import com.zenvenor.dingdongcustomer.util.ToastUtils;
import com.zenvenor.dingdongcustomer.util.Tool;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

public class BuildAddressActivity extends BaseActivity
{

    /**
     * Form inputs. selectAddress shows the chosen location text and opens the location picker when
     * tapped.
     */
    private EditText name, phone, addrInfo;
    private TextView selectAddress;
    private CheckBox checkbox;
    /**
     * Chosen location. It stays null until one is picked or rebuilt from the edited item, and
     * confirm refuses to submit while it is null.
     */
    private PoiInfo poiInfo;
    /**
     * Non-null means edit mode: the title changes, the form is prefilled and confirm calls
     * modifyAddr.
     */
    private AddressItem addressItem;
    //是否是默认地址（1：是；2：不是）
    private int isDef = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_address);
        // Launched with no extras, as BookingActivity does, getExtras() is null, so addressItem
        // stays null and the screen creates a new address.
        if (getIntent()
                .getExtras() != null)
        {
            addressItem = (AddressItem) getIntent().getExtras()
                    .get("obj");
        }
        // The listener is attached after initView. The setChecked call made there for edit mode
        // therefore does not trigger it; isDef is copied from the item directly instead.
        initView();
        checkbox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton,
                                                 boolean isChecked)
                    {
                        if (isChecked)
                        {
                            isDef = 1;
                        } else
                        {
                            isDef = 2;
                        }
                    }
                });
    }

    @Override
    protected void initView()
    {
        super.initView();
        loadingDialog = createLoadingDialog(this, "");
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("新建回收地址");
        Button confirm = (Button) findViewById(R.id.confirm);
        confirm.setOnClickListener(this);
        selectAddress = (TextView) findViewById(R.id.addr);
        selectAddress.setOnClickListener(this);
        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.phone);
        addrInfo = (EditText) findViewById(R.id.addr_info);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        if (addressItem != null)
        {
            title.setText("编辑回收地址");
            // Rebuilds a PoiInfo from the stored item so validation passes and both send methods
            // can read location and text the same way. With name and address blank, city + address
            // + name reproduces the stored text unchanged; for a stored text "X" that is "X" + ""
            // + "" = "X".
            poiInfo = new PoiInfo();
            poiInfo.name = "";
            poiInfo.city = addressItem.getAdd_lat();
            poiInfo.address = "";
            poiInfo.location = new LatLng(addressItem.getLat(),
                    addressItem.getLnt());
            name.setText(addressItem.getName());
            phone.setText(addressItem.getPhone());
            selectAddress.setText(addressItem.getAdd_lat());
            addrInfo.setText(addressItem.getAdd_detail());
            // Any stored value other than 1 leaves the box unchecked, and isDef keeps that stored
            // value until the box is toggled.
            isDef = addressItem.getIs_def();
            if (isDef == 1)
            {
                checkbox.setChecked(true);
            } else
            {
                checkbox.setChecked(false);
            }
        }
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
            case R.id.addr:
                Intent selectAddr = new Intent(this,
                        SelectAddressActivity.class);
                // The picker is expected to return result code 1 with a PoiInfo under "obj";
                // onActivityResult reads it from there.
                startActivityForResult(selectAddr, 100);
                break;
            case R.id.confirm:
                String nameStr = name.getText()
                        .toString()
                        .trim();
                String phoneStr = phone.getText()
                        .toString()
                        .trim();
                String addrInfoStr = addrInfo.getText()
                        .toString()
                        .trim();
                // Checks run in a fixed order and only the first failure is reported. Phone format
                // is judged by Tool.isMobileNO after the empty check.
                if (TextUtils.isEmpty(nameStr))
                {
                    ToastUtils.showToast("请填写联系人姓名");
                } else if (TextUtils.isEmpty(phoneStr))
                {
                    ToastUtils.showToast("请填写联系人电话");
                } else if (!Tool.isMobileNO(phoneStr))
                {
                    ToastUtils.showToast("手机号码输入有误");
                } else if (poiInfo == null)
                {
                    ToastUtils.showToast("请选择回收地址");
                } else if (TextUtils.isEmpty(addrInfoStr))
                {
                    ToastUtils.showToast("请填写详细地址");
                } else if (addressItem != null)
                {
                    modifyAddr(addressItem.getId(), nameStr, phoneStr, poiInfo,
                            addrInfoStr);
                } else
                {
                    addAddr(nameStr, phoneStr, poiInfo, addrInfoStr);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result leaves the previous location and its text unchanged.
        if (requestCode == 100 && resultCode == 1)
        {
            poiInfo = (PoiInfo) data.getExtras()
                    .get("obj");
            // The display text is the same city + address + name concatenation that is later sent
            // as "add".
            selectAddress.setText(
                    poiInfo.city + poiInfo.address + poiInfo.name);
        }
    }

    /**
     * Posts the current user id with the form fields, location coordinates and isDef. A ret of 1
     * toasts, sets result 1 and finishes; any other ret only shows the server's message.
     */
    private void addAddr(String name, String phone, PoiInfo poiInfo,
                         String addrInfo)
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
                // An exception here, such as one from SqlUtil.getUser(), is only printed, and the
                // request is still sent with the fields put so far.
                ob.put("userId", SqlUtil.getUser()
                        .getId());
                ob.put("name", name);
                ob.put("phone", phone);
                // Latitude and longitude come from poiInfo.location. Both the picker result and
                // the edit-mode rebuild supply that location.
                ob.put("lat", poiInfo.location.latitude);
                ob.put("lnt", poiInfo.location.longitude);
                ob.put("add", poiInfo.city + poiInfo.address + poiInfo.name);
                ob.put("addDetail", addrInfo);
                ob.put("isDef", isDef);
            } catch (JSONException e)
            {
                e.printStackTrace();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            x.http()
                    .post(Tool.getParams(ob.toString(), this,
                            "http://203.0.113.10:8081/hb/rest/userside/saveAddress.cs"),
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
                                            ToastUtils.showToast(bean.getMsg());
                                            // The result must be set before finish so the caller's
                                            // onActivityResult sees code 1 and reloads.
                                            setResult(1);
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

    /**
     * Same body as addAddr, except the record is identified by addressId instead of the user id.
     */
    private void modifyAddr(int addressId, String name, String phone,
                            PoiInfo poiInfo, String addrInfo)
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
                ob.put("addressId", addressId);
                ob.put("name", name);
                ob.put("phone", phone);
                ob.put("lat", poiInfo.location.latitude);
                ob.put("lnt", poiInfo.location.longitude);
                ob.put("add", poiInfo.city + poiInfo.address + poiInfo.name);
                ob.put("addDetail", addrInfo);
                ob.put("isDef", isDef);
            } catch (JSONException e)
            {
                e.printStackTrace();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            x.http()
                    .post(Tool.getParams(ob.toString(), this,
                            "http://203.0.113.10:8081/hb/rest/userside/updateAddress.cs"),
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
                                            ToastUtils.showToast(bean.getMsg());
                                            // Result code 1 lets the calling screen refresh its
                                            // address after an edit as well.
                                            setResult(1);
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
