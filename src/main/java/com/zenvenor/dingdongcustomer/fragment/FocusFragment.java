/*
 * Shows the signed-in user's followed collectors as a paged, pull-to-refresh list, and runs the
 * one-key call flow from it. Refresh sets page to 1 and load-more increments it. getData posts the
 * page number and applies the result to mAllList and the adapter. Each row can set or clear that
 * user as the one-key call target through setFollow or cancelFollow, then reloads the list. The
 * row's call button runs a chain of requests: getAddress checks that an address exists,
 * getCallData loads callObject and opens the call dialog, call dials after a permission check and
 * then shows a confirm dialog, and saveOrder submits the order and shows a success dialog. The
 * three dialogs are built once in onCreateView, and their buttons all route through onClick, which
 * reads the shared callObject.
 */
package com.zenvenor.dingdongcustomer.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvenor.dingdongcustomer.R;
import com.zenvenor.dingdongcustomer.activity.BookingActivity;
import com.zenvenor.dingdongcustomer.activity.BuildAddressActivity;
import com.zenvenor.dingdongcustomer.activity.UserMainPageActivity;
import com.zenvenor.dingdongcustomer.adapters.AAComAdapter;
import com.zenvenor.dingdongcustomer.adapters.AAViewHolder;
import com.zenvenor.dingdongcustomer.bean.BaseBean;
import com.zenvenor.dingdongcustomer.bean.CallObject;
import com.zenvenor.dingdongcustomer.bean.CareUserItem;
import com.zenvenor.dingdongcustomer.bean.CareUserListBean;
import com.zenvenor.dingdongcustomer.util.HttpUtil;
import com.zenvenor.dingdongcustomer.util.SqlUtil;
import com.zenvenor.dingdongcustomer.util.ToastUtils;
import com.zenvenor.dingdongcustomer.util.Tool;
import com.zenvenor.dingdongcustomer.views.CircleImageView;
import com.zenvenor.dingdongcustomer.views.YhFlowLayout;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * loadingDialog, createLoadingDialog and the base onClick come from BaseFragment. This fragment
 * registers itself as the click listener for every dialog button, so one switch in onClick handles
 * all of them.
 */
public class FocusFragment extends BaseFragment {


    /**
     * The inflated root is cached, and onCreateView returns it unchanged on later calls.
     * Inflation, view lookup and dialog creation therefore happen once per fragment instance.
     */
    private View view;
    private AAComAdapter adapter;
    private ListView listView;
    /**
     * A 1-based page index. It is reset to 1 on refresh and incremented before load-more. Each
     * failure path decrements it again, so it keeps pointing at the last page that actually
     * loaded.
     */
    private int page = 1;
    private TwinklingRefreshLayout mRefresh;
    /**
     * A page-1 response replaces this reference with the server's list, and later pages are
     * appended to it. Because the object can change, the adapter's mDatas is reassigned on every
     * later load.
     */
    private ArrayList<CareUserItem> mAllList = new ArrayList<>();
    /**
     * Used only to delay the confirm-call dialog until after the dialer has been launched.
     */
    private Handler handler = new Handler();
    private Dialog mCallDialog;
    private Dialog confirmCallDialog;
    /**
     * Filled by getCallData from the server response. The call, booking and confirm buttons read
     * it, and so does the permission callback. It keeps the last fetched value until the next
     * fetch.
     */
    private CallObject callObject;
    private Dialog sendSuccessDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            // The loading dialog is created here, together with the other dialogs, because every
            // request method calls show on it before posting.
            loadingDialog = createLoadingDialog("");
            view = inflater.inflate(R.layout.fragment_focus, container, false);
            listView = (ListView) view.findViewById(R.id.list);
            ImageView back = (ImageView) view.findViewById(R.id.back);
            back.setVisibility(View.GONE);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText("关注");
            mRefresh = (TwinklingRefreshLayout) view.findViewById(R.id.refresh);
            // The three dialogs need getContext(), so they are built here, once the fragment is
            // attached, and are reused for every later show.
            mCallDialog = createCallDialog();
            confirmCallDialog = createConfirmCallDialog();
            sendSuccessDialog = createSendSuccessDialog();
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRefresh.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Resetting to page 1 makes the success handler replace the list instead of
                // appending to it.
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // The page is incremented before the request so that getData sends the next page
                // number. For example, with page 3 loaded, load-more sends 4, and if that fails
                // the counter drops back to 3.
                page++;
                getData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's item opens that user's main page, with its toUserId passed as
                // the "id" extra.
                CareUserItem careUserItem = (CareUserItem) adapter.getItem(position);
                Intent intent = new Intent(getContext(), UserMainPageActivity.class);
                intent.putExtra("id", careUserItem.getToUserId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every time the fragment becomes visible, this starts the refresh layout's refresh, whose
        // listener above resets to page 1 and reloads. Returning from another screen therefore
        // shows fresh follow flags.
        mRefresh.startRefresh();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // These IDs belong to the views inside the three dialogs built below.
        switch (view.getId()) {
            case R.id.call_bt:
                // The call dialog is closed before the phone check, so it is gone even when the
                // check fails.
                mCallDialog.dismiss();
                if (callObject != null) {
                    // Without a bound phone number the user gets a toast and no dial is attempted.
                    if (TextUtils.isEmpty(callObject.getRecPhone())) {
                        ToastUtils.showToast("回收哥没有绑定手机号");
                        return;
                    }
                    call(callObject.getRecPhone());
                }
                break;
            case R.id.cancel_dialog:
                mCallDialog.dismiss();
                break;
            case R.id.booking_bt:
                mCallDialog.dismiss();
                if (callObject != null) {
                    Intent intent = new Intent(getContext(), BookingActivity.class);
                    // The booking screen receives the same to_user_id that saveOrder later
                    // submits.
                    intent.putExtra("id", callObject.getTo_user_id());
                    startActivity(intent);
                }
                break;
            case R.id.cancel_call:
                confirmCallDialog.dismiss();
                break;
            case R.id.confirm_call:
                confirmCallDialog.dismiss();
                // Confirming after the call submits an order for the current callObject's target
                // user.
                saveOrder(callObject.getTo_user_id());
                break;
            case R.id.continue_view:
                sendSuccessDialog.dismiss();
                break;
            case R.id.back_mainpage:
                sendSuccessDialog.dismiss();
                // The result is a broadcast on this action string with msg set to "backMain".
                // Whatever receiver is registered for that action is expected to go back to the
                // main page.
                Intent intent = new Intent("com.zenvenor.dingdongcustomer");
                intent.putExtra("msg", "backMain");
                getActivity().sendBroadcast(intent);
                break;
        }
    }

    /**
     * 主动打电话
     */
    public Dialog createCallDialog() {
        // The dialog content is inflated without a parent. Its layout comes from the Dialog's own
        // window once setContentView is called.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.key_call_dialog, null);
        ImageView cancel_dialog = (ImageView) view.findViewById(R.id.cancel_dialog);
        Button call_bt = (Button) view.findViewById(R.id.call_bt);
        Button booking_bt = (Button) view.findViewById(R.id.booking_bt);

        // Every dialog here uses MyDialogStyle and can be dismissed with the back button.
        Dialog dialog = new Dialog(getContext(), R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setContentView(view);

        // The buttons point at this fragment, so their clicks land in the onClick switch above.
        cancel_dialog.setOnClickListener(this);
        call_bt.setOnClickListener(this);
        booking_bt.setOnClickListener(this);
        return dialog;
    }

    /**
     * The confirm-call dialog is shown 500 ms after dialing. Its confirm button leads to
     * saveOrder.
     */
    public Dialog createConfirmCallDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.call_dialog, null);
        Button cancel = (Button) view.findViewById(R.id.cancel_call);
        Button confirm = (Button) view.findViewById(R.id.confirm_call);

        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);

        Dialog dialog = new Dialog(getContext(), R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * The dialog shown after saveOrder succeeds. It offers to stay on this page or to broadcast a
     * return to the main page.
     */
    public Dialog createSendSuccessDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.send_success_dialog, null);
        Button cancel = (Button) view.findViewById(R.id.continue_view);
        Button confirm = (Button) view.findViewById(R.id.back_mainpage);

        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);

        Dialog dialog = new Dialog(getContext(), R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * The call is placed only if CALL_PHONE is already granted. Otherwise checkReadPermission
     * fires a request, and onRequestPermissionsResult calls this method again once the permission
     * is granted.
     */
    public void call(String telPhone) {
        if (checkReadPermission(Manifest.permission.CALL_PHONE, REQUEST_CALL_PERMISSION)) {
            // ACTION_CALL places the call directly, without the user pressing dial, which is why
            // the CALL_PHONE permission check comes first.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telPhone));
            startActivity(intent);
            // 拨号后延时显示确认弹窗
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    confirmCallDialog.show();
                }
            }, 500);
        }
    }

    /**
     * 检查权限
     */
    public boolean checkReadPermission(String string_permission, int request_code) {

        // Returns true only when the permission is already held. When it is not, the method
        // returns false at once and the request result arrives later, asynchronously.
        boolean flag = false;
        //如果有权限
        if (ContextCompat.checkSelfPermission(getContext(), string_permission) == PackageManager.PERMISSION_GRANTED) {
            flag = true;
        } else {
            // The Fragment version of requestPermissions is used, so the result is delivered to
            // this fragment's onRequestPermissionsResult.
            requestPermissions(new String[]{string_permission}, request_code);
        }
        return flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is ever requested with this code, so grantResults[0] is its result.
        // A denial or an empty result does nothing.
        if (requestCode == REQUEST_CALL_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Retries the dial with the phone number from the callObject that was current when the
            // permission was requested.
            call(callObject.getRecPhone());
        }
    }

    /**
     * Loads one page of followed users. The page number is in the request, and the response either
     * replaces the list (page 1) or is appended to it.
     */
    private void getData() {
        // With no stored user there is no userId to send, so both spinners are stopped and no
        // request is made.
        if (SqlUtil.getUser() == null) {
            mRefresh.finishLoadmore();
            mRefresh.finishRefreshing();
            return;
        }
        if (!HttpUtil.isNetworkConnected(getContext())) {
            ToastUtils.showToast(getString(R.string.net_hint));
            // The load-more increment is undone so that the next attempt asks for the same page
            // again.
            if (page > 1) {
                page--;
            }
            mRefresh.finishLoadmore();
            mRefresh.finishRefreshing();
            return;
        }

        // The request body is a JSON object holding the page number and the user's id.
        JSONObject ob = new JSONObject();
        try {
            ob.put("page", page);
            ob.put("userId", SqlUtil.getUser().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tool.getParams packs the JSON string and the endpoint URL into the xUtils request
        // parameters.
        RequestParams params = Tool.getParams(ob.toString(), getContext(),
                "http://203.0.113.10:8081/hb/rest/userside/getFollowPage.cs");

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("请求成功", "成功" + result);
                // The spinners are stopped at the start, so the layout stops animating even when
                // the response cannot be parsed.
                mRefresh.finishLoadmore();
                mRefresh.finishRefreshing();
                BaseBean bean = BaseBean.praseJSONObject(result);
                if (bean != null) {
                    // A ret of 1 means success, with data holding a CareUserListBean JSON string.
                    // Any other ret is treated as failure and its msg is shown.
                    if (bean.getRet() == 1) {
                        Gson gson = new Gson();
                        CareUserListBean listBean = gson.fromJson(bean.getData(), CareUserListBean.class);
                        if (page == 1) {
                            mAllList = listBean.getResults();
                        } else {
                            mAllList.addAll(listBean.getResults());
                        }
                        // The adapter is created and bound on the first successful load. After
                        // that, only its data list and a change notification are updated.
                        if (adapter == null) {
                            adapter = new AAComAdapter<CareUserItem>(getContext(), R.layout.care_list_item, mAllList) {
                                @Override
                                public void convert(AAViewHolder holder, CareUserItem mt) {
                                    CircleImageView head_img = (CircleImageView) holder.getView(R.id.head_img);
                                    TextView name = holder.getTextView(R.id.name);
                                    TextView renqi = holder.getTextView(R.id.renqi);
                                    YhFlowLayout flowlayout = (YhFlowLayout) holder.getView(R.id.flowlayout);
                                    Button set_call = (Button) holder.getView(R.id.set_call);
                                    Button call = (Button) holder.getView(R.id.call);
                                    name.setText(mt.getName());
                                    if (!TextUtils.isEmpty(mt.getAvatar())) {
                                        // An avatar that contains "http" is loaded as a full URL.
                                        // Any other avatar is treated as a path and prefixed with
                                        // the server's base path.
                                        if (mt.getAvatar().contains("http")) {
                                            Glide.with(getActivity()).load(mt.getAvatar()).placeholder(R.drawable.head_me).into(head_img);
                                        } else {
                                            Glide.with(getActivity()).load("http://203.0.113.10:8081/hb/" + mt.getAvatar()).placeholder(R.drawable.head_me).into(head_img);

                                        }
                                    } else {
                                        // Cancels any pending Glide load on a recycled view, so an
                                        // earlier row's image cannot overwrite the placeholder.
                                        Glide.clear(head_img);
                                        head_img.setImageResource(R.drawable.head_me);
                                    }
                                    renqi.setText("人气值：" + mt.getPoints());

                                    if (!TextUtils.isEmpty(mt.getPriValB())) {
                                        // The tags come from priValB split on semicolons. For
                                        // example, "A;B;C" gives three TextViews. Old children are
                                        // removed first so that recycled rows do not pile up tags.
                                        String[] priVals = mt.getPriValB().split(";");
                                        flowlayout.setVisibility(View.VISIBLE);
                                        flowlayout.removeAllViews();
                                        for (int i = 0; i < priVals.length; i++) {
                                            TextView tv = new TextView(getContext());
                                            tv.setText(priVals[i]);
                                            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                            tv.setGravity(Gravity.CENTER);
                                            tv.setTextColor(getContext().getResources().getColor(R.color.text_gray1));
                                            tv.setBackgroundResource(R.drawable.grey_border_bg_30);
                                            // Each tag gets 2 dp of vertical and 15 dp of
                                            // horizontal padding, converted to pixels for
                                            // setPadding.
                                            int paddingy = Tool.dip2px(getContext(), 2);
                                            int paddingx = Tool.dip2px(getContext(), 15);
                                            tv.setPadding(paddingx, paddingy, paddingx, paddingy);
                                            flowlayout.addView(tv);
                                        }
                                    } else {
                                        flowlayout.setVisibility(View.GONE);
                                    }
                                    // is_flg == 1 marks the current one-key call target. Only that
                                    // row shows the call button, and its set button offers to
                                    // clear the target. INVISIBLE keeps the button's space, so
                                    // rows line up either way.
                                    if (mt.getIs_flg() == 1) {
                                        call.setVisibility(View.VISIBLE);
                                        set_call.setBackground(getResources().getDrawable(R.drawable.blue_border_bg));
                                        set_call.setTextColor(getResources().getColor(R.color.main_text_pressed_color));
                                        set_call.setText("取消当前一键呼叫对象");
                                    } else {
                                        call.setVisibility(View.INVISIBLE);
                                        set_call.setBackground(getResources().getDrawable(R.drawable.blue_round_bg_30));
                                        set_call.setTextColor(getResources().getColor(R.color.white));
                                        set_call.setText("设为一键呼叫对象");
                                    }

                                    // The item is stored on the button and read back in the click
                                    // handler, so the click uses the item bound to the row at that
                                    // moment.
                                    set_call.setTag(mt);
                                    set_call.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            CareUserItem item = (CareUserItem) view.getTag();
                                            // The current flag picks the endpoint. A set target
                                            // sends cancelFollow, any other value sends setFollow,
                                            // and both send the item's followId.
                                            if (item.getIs_flg() == 1) {
                                                unfollow(item.getFollowId());
                                            } else {
                                                follow(item.getFollowId());
                                            }
                                        }
                                    });
                                    call.setTag(mt);
                                    call.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The row's item is not used here. The chain starts
                                            // from the user's server-side call target: first the
                                            // address check, then getCallData.
                                            getAddress();
                                        }
                                    });
                                }
                            };
                            listView.setAdapter(adapter);
                        } else {
                            // mDatas is reassigned because a page-1 load replaces mAllList with a
                            // new list object.
                            adapter.mDatas = mAllList;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A rejected load-more is rolled back like a network failure, so the same
                        // page is requested next time.
                        if (page > 1) {
                            page--;
                        }
                        ToastUtils.showToast(bean.getMsg());
                    }
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                // After a transport error, page is decremented here as well so that a retry
                // re-requests the failed page.
                if (page > 1) {
                    page--;
                }
                mRefresh.finishLoadmore();
                mRefresh.finishRefreshing();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                mRefresh.finishLoadmore();
                mRefresh.finishRefreshing();
            }

            @Override
            public void onFinished() {
                // onFinished stops the spinners a final time after whichever of success, error or
                // cancel ran.
                mRefresh.finishLoadmore();
                mRefresh.finishRefreshing();
            }
        });

    }

    /**
     * Clears the one-key call flag for this followId. On success the whole list is reloaded from
     * page 1 so that every row's flag is redrawn.
     */
    private void unfollow(int followId) {
        if (!HttpUtil.isNetworkConnected(getContext())) {
            ToastUtils.showToast(getString(R.string.net_hint));
            return;
        }
        // The loading dialog is dismissed in every callback, so it closes whichever way the
        // request ends.
        loadingDialog.show();
        JSONObject ob = new JSONObject();
        try {
            ob.put("followId", followId);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestParams params = Tool.getParams(ob.toString(), getContext(),
                "http://203.0.113.10:8081/hb/rest/userside/cancelFollow.cs");

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("请求成功", "成功" + result);
                loadingDialog.dismiss();
                BaseBean bean = BaseBean.praseJSONObject(result);
                if (bean != null) {
                    if (bean.getRet() == 1) {
                        ToastUtils.showToast(bean.getMsg());
                        // A full refresh is needed because changing the target can change the
                        // flags on two rows at once.
                        mRefresh.startRefresh();
                    } else {
                        ToastUtils.showToast(bean.getMsg());
                    }
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                loadingDialog.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                loadingDialog.dismiss();
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Sets this followId as the one-key call target, using the same request and reload pattern as
     * unfollow.
     */
    private void follow(int followId) {
        if (!HttpUtil.isNetworkConnected(getContext())) {
            ToastUtils.showToast(getString(R.string.net_hint));
            return;
        }
        loadingDialog.show();
        JSONObject ob = new JSONObject();
        try {
            ob.put("followId", followId);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestParams params = Tool.getParams(ob.toString(), getContext(),
                "http://203.0.113.10:8081/hb/rest/userside/setFollow.cs");

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("请求成功", "成功" + result);
                loadingDialog.dismiss();
                BaseBean bean = BaseBean.praseJSONObject(result);
                if (bean != null) {
                    if (bean.getRet() == 1) {
                        ToastUtils.showToast(bean.getMsg());
                        mRefresh.startRefresh();
                    } else {
                        ToastUtils.showToast(bean.getMsg());
                    }
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                loadingDialog.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                loadingDialog.dismiss();
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 主动电话数据
     */
    private void getCallData() {
        // Fetches the one-key call target for the current user. On success it stores the target in
        // callObject and opens the call dialog. Any other ret shows a toast asking the user to set
        // a target first.
        if (!HttpUtil.isNetworkConnected(getContext())) {
            ToastUtils.showToast(getString(R.string.net_hint));
            return;
        }
        loadingDialog.show();
        JSONObject ob = new JSONObject();
        try {
            ob.put("userId", SqlUtil.getUser().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestParams params = Tool.getParams(ob.toString(), getContext(),
                "http://203.0.113.10:8081/hb/rest/userside/getCallInfo.cs");

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("请求成功", "成功" + result);
                loadingDialog.dismiss();
                BaseBean bean = BaseBean.praseJSONObject(result);
                if (bean != null) {
                    if (bean.getRet() == 1) {
                        Gson gson = new Gson();
                        // Each fetch overwrites callObject, so the dialog buttons act on the most
                        // recently fetched target.
                        callObject = gson.fromJson(bean.getData(), CallObject.class);
                        mCallDialog.show();
                    } else {
                        ToastUtils.showToast("请先设置一键呼叫对象");
                    }
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                loadingDialog.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                loadingDialog.dismiss();
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 提交一键呼叫
     */
    private void saveOrder(int toUserId) {
        if (!HttpUtil.isNetworkConnected(getContext())) {
            ToastUtils.showToast(getString(R.string.net_hint));
            return;
        }
        loadingDialog.show();
        JSONObject ob = new JSONObject();
        try {
            ob.put("userId", SqlUtil.getUser().getId());
            ob.put("toUserId", toUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestParams params = Tool.getParams(ob.toString(), getContext(),
                "http://203.0.113.10:8081/hb/rest/userside/saveOrder.cs");

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("请求成功", "成功" + result);
                loadingDialog.dismiss();
                BaseBean bean = BaseBean.praseJSONObject(result);
                if (bean != null) {
                    if (bean.getRet() == 1) {
                       sendSuccessDialog.show();
                    } else {
                        ToastUtils.showToast(bean.getMsg());
                    }
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                ToastUtils.showToast("提交失败，请重试");
                loadingDialog.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                loadingDialog.dismiss();
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 主动电话检测数据
     */
    private void getAddress() {
        if (!HttpUtil.isNetworkConnected(getContext())) {
            ToastUtils.showToast(getString(R.string.net_hint));
            return;
        }
        loadingDialog.show();
        JSONObject ob = new JSONObject();
        try {
            ob.put("userId", SqlUtil.getUser().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestParams params = Tool.getParams(ob.toString(), getContext(),
                "http://203.0.113.10:8081/hb/rest/userside/toAddOrder.cs");

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("请求成功", "成功" + result);
                loadingDialog.dismiss();
                BaseBean bean = BaseBean.praseJSONObject(result);
                if (bean != null) {
                    if (bean.getRet() == 1) {
                        getCallData();
                    } else {
                        ToastUtils.showToast("请先添加回收地址");
                        Intent intent = new Intent(getContext(), BuildAddressActivity.class);
                        startActivity(intent);
                    }
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                loadingDialog.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                loadingDialog.dismiss();
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Marks the CALL_PHONE request from checkReadPermission, so that onRequestPermissionsResult
     * retries the call only for this request.
     */
    public static final int REQUEST_CALL_PERMISSION = 10111;
}
