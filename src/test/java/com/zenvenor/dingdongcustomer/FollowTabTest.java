/*
 * Exercises MainActivity's follow tab against the stub server's seeded follows: row contents and
 * avatars, paging through the refresh layout, setting and clearing the one-key call target,
 * opening a recycler's page, and the call dialog flow with its permission request, dialed intent
 * and confirm and success dialogs. Every test starts from the @Before step, which waits until the
 * list has an adapter and more than two laid-out rows, so row(0) to row(2) exist. Rows are taken
 * by visible child index, which matches adapter position only while the list is unscrolled. The
 * dialog helpers poll ShadowDialog.getLatestDialog, so each returns whichever dialog was shown
 * last and contains the asked view.
 */
package com.zenvenor.dingdongcustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.JsonObject;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zenvenor.dingdongcustomer.activity.BookingActivity;
import com.zenvenor.dingdongcustomer.activity.BuildAddressActivity;
import com.zenvenor.dingdongcustomer.activity.MainActivity;
import com.zenvenor.dingdongcustomer.activity.UserMainPageActivity;
import com.zenvenor.dingdongcustomer.util.Constants;
import com.zenvenor.dingdongcustomer.views.CircleImageView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FollowTabTest extends AppTestBase {
    private MainActivity activity;
    private ListView list;

    @Before
    public void openFollowTab() {
        // setupActivity runs the activity up to visible, so the list gets laid out and
        // getChildCount counts real rows.
        activity = Robolectric.setupActivity(MainActivity.class);
        list = activity.findViewById(R.id.list);
        // More than two children makes row(2) safe to read; the first page holds 10 rows, as
        // StartTest checks.
        await(() -> list.getAdapter() != null && list.getChildCount() > 2);
    }

    private View row(int i) {
        // The index is a visible child position, not an adapter position.
        return list.getChildAt(i);
    }

    private void clickAndWait(View parent, int id, String toast) {
        // The expected text must differ from the latest toast before the click, or the wait ends
        // at once.
        parent.findViewById(id).performClick();
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rowsShowRecyclersTagsAndCallTarget() {
        // Row 0 is the seeded call target: its button offers to cancel and its call button shows.
        // Row 2 is not the target, so its call button is INVISIBLE (keeping its space) and its
        // empty tag layout is GONE.
        assertEquals("人气值：500", text(row(0), R.id.renqi));
        assertEquals(3, ((ViewGroup) row(0).findViewById(R.id.flowlayout)).getChildCount());
        assertEquals("塑料瓶 0.1元/个", ((TextView) ((ViewGroup) row(0).findViewById(R.id.flowlayout)).getChildAt(1)).getText());
        assertEquals("取消当前一键呼叫对象", text(row(0), R.id.set_call));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.call).getVisibility());
        assertEquals("设为一键呼叫对象", text(row(2), R.id.set_call));
        assertEquals(View.INVISIBLE, row(2).findViewById(R.id.call).getVisibility());
        assertEquals(View.GONE, row(2).findViewById(R.id.flowlayout).getVisibility());
    }

    @Test
    public void avatarsLoadFromFullAndRelativeUrlsIntoTheImageCache() {
        // row 0 has a full URL, row 1 a path under /hb/, row 2 none (head_me stays)
        await(() -> avatarLoaded(0) && avatarLoaded(1));
        // Row 2 keeps the head_me placeholder, which is neither a GlideDrawable nor a cross-fade.
        assertFalse(avatarLoaded(2));
        File cache = new File(Constants.IMAGE_PATH);
        // list() gives null while the cache directory does not exist yet. The wait ends once it
        // holds at least two entries.
        await(() -> cache.list() != null && cache.list().length > 1);
    }

    private boolean avatarLoaded(int i) {
        Drawable avatar = ((CircleImageView) row(i).findViewById(R.id.head_img)).getDrawable();
        // Glide's cross-fade holds the placeholder in layer 0 and the loaded image in layer 1, so
        // layer 1 is checked.
        if (avatar instanceof TransitionDrawable) { // cross-fading from head_me
            avatar = ((TransitionDrawable) avatar).getDrawable(1);
        }
        return avatar instanceof GlideDrawable;
    }

    @Test
    public void loadMoreAppendsPageTwoAndRefreshReloadsPageOne() {
        TwinklingRefreshLayout refresh = activity.findViewById(R.id.refresh);
        // Child 1 is the layout's spinner, added after the inflated content.
        View spinner = refresh.getChildAt(1);
        // startLoadMore shows the spinner and calls onLoadMore synchronously, so the spinner is
        // visible before any reply.
        refresh.startLoadMore();
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // The server pages by 10: page 2 starts at index (2-1)*10 = 10, so a total of 15 means
        // five more follows were appended.
        await(() -> list.getAdapter().getCount() == 15);
        assertEquals(View.GONE, spinner.getVisibility());
        refresh.startRefresh();
        // Refresh asks for page 1 again and replaces the rows rather than appending them, so the
        // count falls back to 10.
        await(() -> list.getAdapter().getCount() == 10);
        assertEquals(View.GONE, spinner.getVisibility());
    }

    @Test
    public void withoutNetworkItToastsInsteadOfSendingAndStopsTheSpinner() {
        // With no active network the app checks connectivity and toasts net_hint without sending
        // anything. So the toast is asserted at once, and the refresh spinner must already be
        // hidden right after startRefresh.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        row(1).findViewById(R.id.set_call).performClick();
        assertEquals(activity.getString(R.string.net_hint), ShadowToast.getTextOfLatestToast());
        TwinklingRefreshLayout refresh = activity.findViewById(R.id.refresh);
        refresh.startRefresh();
        assertEquals(View.GONE, refresh.getChildAt(1).getVisibility());
    }

    @Test
    public void setCallMovesTheTargetAndCancelClearsIt() {
        // setFollow first clears is_flg on all of the user's follows, so marking row 1 takes the
        // target label from row 0.
        clickAndWait(row(1), R.id.set_call, "已设为一键呼叫对象");
        // The labels change only after the list reloads, hence the wait.
        await(() -> text(row(1), R.id.set_call).equals("取消当前一键呼叫对象"));
        assertEquals("设为一键呼叫对象", text(row(0), R.id.set_call));
        clickAndWait(row(1), R.id.set_call, "已取消一键呼叫对象");
        await(() -> text(row(1), R.id.set_call).equals("设为一键呼叫对象"));
    }

    @Test
    public void tappingARowOpensTheRecyclersPageWhichBooksThem() {
        // Position 1 with id 1 taps the second row directly, without any layout hit testing.
        list.performItemClick(row(1), 1, 1);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserMainPageActivity.class.getName(), page.getComponent().getClassName());
        // The page is built from the captured intent. Its button must open booking for row 1's
        // recycler, id 202.
        UserMainPageActivity user = Robolectric.buildActivity(UserMainPageActivity.class, page).setup().get();
        user.findViewById(R.id.button).performClick();
        Intent booking = shadowOf(user).getNextStartedActivity();
        assertEquals(BookingActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals(202, booking.getIntExtra("id", 0));
    }

    @Test
    public void callButtonNeedsAnAddressThenATarget() {
        // With no address stored, the call button toasts and starts BuildAddressActivity; the
        // intent is checked next.
        clickAndWait(row(0), R.id.call, "请先添加回收地址");
        assertEquals(BuildAddressActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        saveAddress("张三");
        // Clears follow 101's target on the server directly, so getCallInfo then finds no target
        // and the second tap asks to set one.
        server.answer("cancelFollow.cs", followId(101));
        clickAndWait(row(0), R.id.call, "请先设置一键呼叫对象");
    }

    private static JsonObject followId(int id) {
        JsonObject ob = new JsonObject();
        ob.addProperty("followId", id);
        return ob;
    }

    /** Taps row 0's call button and waits for key_call_dialog. */
    private Dialog openCallDialog() {
        row(0).findViewById(R.id.call).performClick();
        return awaitDialog(R.id.call_bt);
    }

    /** The latest dialog once it is the one that holds {@code viewId}, showing. */
    private static Dialog awaitDialog(int viewId) {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** call_bt in key_call_dialog (CALL_PHONE granted), then the confirm dialog that shows 500 ms later. */
    private Dialog dial() {
        openCallDialog().findViewById(R.id.call_bt).performClick();
        // Advances the looper clock past the 500 ms delay so the confirm dialog gets posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return awaitDialog(R.id.confirm_call);
    }

    @Test
    public void callingTheTargetAsksPermissionDialsThenConfirmsTheOrder() {
        saveAddress("张三");
        // The first tap has no CALL_PHONE permission, so it only requests it; granting afterwards
        // lets dial() place the call.
        openCallDialog().findViewById(R.id.call_bt).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Dialog confirm = dial();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000201", call.getData().toString());
        assertTrue(confirm.isShowing());
        // Cancelling closes the confirm dialog without sending an order.
        confirm.findViewById(R.id.cancel_call).performClick();
        assertFalse(confirm.isShowing());
        dial().findViewById(R.id.confirm_call).performClick();
        Dialog success = awaitDialog(R.id.continue_view);
        // The cancelled attempt stored nothing, so the first order is the one just confirmed, for
        // target 201.
        assertEquals(201, server.orders.get(0).getAsJsonObject().get("toUserId").getAsInt());
        assertTrue(success.isShowing());
        success.findViewById(R.id.continue_view).performClick();
        assertFalse(success.isShowing());
    }

    @Test
    public void backToMainPageClosesAndBroadcasts() {
        saveAddress("张三");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        dial().findViewById(R.id.confirm_call).performClick();
        Dialog success = awaitDialog(R.id.back_mainpage);
        success.findViewById(R.id.back_mainpage).performClick();
        assertFalse(success.isShowing());
        // Robolectric clears sent broadcasts between tests, so index 0 is the one sent by the back
        // button.
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.zenvenor.dingdongcustomer", broadcast.getAction());
        assertEquals("backMain", broadcast.getStringExtra("msg"));
    }

    @Test
    public void callDialogButtonsBookCloseAndNeedAPhone() {
        saveAddress("张三");
        Dialog keyCall = openCallDialog();
        keyCall.findViewById(R.id.booking_bt).performClick();
        assertFalse(keyCall.isShowing());
        // The booking button opens booking for the call target's recycler, 201.
        assertEquals(201, shadowOf(activity).getNextStartedActivity().getIntExtra("id", 0));
        keyCall = openCallDialog();
        keyCall.findViewById(R.id.cancel_dialog).performClick();
        assertFalse(keyCall.isShowing());
        // Makes follow 103 the only target. The test relies on that follow having no phone, so
        // call_bt toasts instead of dialing.
        server.answer("setFollow.cs", followId(103));
        openCallDialog().findViewById(R.id.call_bt).performClick();
        assertEquals("回收哥没有绑定手机号", ShadowToast.getTextOfLatestToast());
    }
}
