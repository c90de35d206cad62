/*
 * Drives BookingActivity under Robolectric against the stub server. Each test opens the activity
 * with extra id 202, waits on the main looper for the address lookup, and then checks the local
 * checks on the booking time, the order the server records and the hand-off to the success screen.
 * AppTestBase resets the server before each test, so server.orders starts empty and no address
 * exists until saveAddress runs. That is why saveAddress comes before openBooking when a test
 * needs the address shown at start.
 */
package com.zenvenor.dingdongcustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.zenvenor.dingdongcustomer.activity.BookingActivity;
import com.zenvenor.dingdongcustomer.activity.BookingSuccessActivity;
import com.zenvenor.dingdongcustomer.activity.BuildAddressActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BookingTest extends AppTestBase {

    /**
     * Static so other tests can reuse it. setup() runs create, start and resume. Extra "id" 202 is
     * the value the second test later expects as the order's toUserId.
     */
    static BookingActivity openBooking() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookingActivity.class).putExtra("id", 202);
        return Robolectric.buildActivity(BookingActivity.class, intent).setup().get();
    }

    /** Opens the date picker, turns its two wheels to {@code day} and {@code half} and confirms. */
    private static void pick(BookingActivity booking, int day, int half) {
        // The click must show the picker at once: the latest dialog is taken right away, without
        // awaiting.
        booking.findViewById(R.id.date).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        // Walks the dialog's whole view tree so the wheels and the confirm button are found
        // without knowing its layout. Wheels are kept in tree order, so index 0 is the day wheel
        // and index 1 the half-day wheel.
        collect(picker.getWindow().getDecorView(), views);
        List<NumberPicker> wheels = new ArrayList<>();
        for (View v : views) {
            if (v instanceof NumberPicker) {
                wheels.add((NumberPicker) v);
            }
        }
        // Checks that wheel 0 really is the day wheel: its third entry is the day after tomorrow,
        // so values 0, 1 and 2 mean today, tomorrow and the day after.
        assertEquals("后天", wheels.get(0).getDisplayedValues()[2]);
        // Values are indexes into the displayed lists. For example, day 1 with half 1 reads as
        // tomorrow afternoon, which the next test asserts on the date field.
        wheels.get(0).setValue(day);
        wheels.get(1).setValue(half);
        for (View v : views) {
            // Clicks every Button labelled confirm; the picker has one, and its click dismisses
            // the dialog and reports both wheel positions.
            if (v instanceof Button && "确定".contentEquals(((Button) v).getText())) {
                v.performClick();
            }
        }
    }

    private static void collect(View view, List<View> into) {
        into.add(view);
        // NumberPicker is itself a ViewGroup, so its inner children are skipped and only the
        // picker itself is collected.
        if (view instanceof ViewGroup && !(view instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void withoutAddressItAsksForOneAndReloadsAfterAdding() {
        BookingActivity booking = openBooking();
        // No address is stored, so the lookup fails. The wait is needed because the reply and its
        // toast arrive through the main looper.
        await(() -> "请先添加回收地址".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, booking.findViewById(R.id.address_layout).getVisibility());
        booking.findViewById(R.id.add_addr).performClick();
        Intent add = shadowOf(booking).getNextStartedActivity();
        assertEquals(BuildAddressActivity.class.getName(), add.getComponent().getClassName());
        // The address is put on the server before the result is delivered, so the reload that
        // result code 1 triggers finds it.
        saveAddress("张三");
        shadowOf(booking).receiveResult(add, 1, null);
        await(() -> text(booking, R.id.name).equals("张三"));
        assertEquals(View.GONE, booking.findViewById(R.id.add_addr).getVisibility());
    }

    @Test
    public void bookingTomorrowAfternoonSendsTheOrderAndShowsSuccess() {
        saveAddress("张三");
        BookingActivity booking = openBooking();
        await(() -> text(booking, R.id.name).equals("张三"));
        assertEquals("杭州市西湖区", text(booking, R.id.address));
        assertEquals("1号楼", text(booking, R.id.address_info));
        // Confirming with no time chosen is refused at once with a toast, so it is asserted
        // without awaiting.
        booking.findViewById(R.id.confirm).performClick();
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
        pick(booking, 1, 1);
        assertEquals("明天下午", text(booking, R.id.date));
        booking.findViewById(R.id.confirm).performClick();
        // The order reaches the server on its own thread, so the test waits until exactly one
        // order is stored.
        await(() -> server.orders.size() == 1);
        // makeTime is tomorrow's date plus the afternoon marker. Calendar.add rolls over, so a run
        // on a month's last day expects the first of the next month.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        JsonObject order = server.orders.get(0).getAsJsonObject();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()) + " 下午",
                order.get("makeTime").getAsString());
        assertEquals(202, order.get("toUserId").getAsInt());
        // userId 1 is the user row stored by AppTestBase.
        assertEquals(1, order.get("userId").getAsInt());
        // The success screen starts only after the server replies, so the test waits for a started
        // intent before taking it.
        await(() -> shadowOf(booking).peekNextStartedActivity() != null);
        Intent next = shadowOf(booking).getNextStartedActivity();
        assertEquals(BookingSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(booking.isFinishing());
        // Robolectric does not launch started activities itself, so the success screen is built
        // from the captured intent.
        BookingSuccessActivity success = Robolectric.buildActivity(BookingSuccessActivity.class, next).setup().get();
        assertEquals("预约已发送，请等待回收哥上门", text(success, R.id.message));
        success.findViewById(R.id.button).performClick();
        assertTrue(success.isFinishing());
    }

    @Test
    public void thisMorningIsRefused() {
        saveAddress("张三");
        BookingActivity booking = openBooking();
        await(() -> text(booking, R.id.name).equals("张三"));
        pick(booking, 0, 0);
        assertEquals("今天上午", text(booking, R.id.date));
        booking.findViewById(R.id.confirm).performClick();
        // The expected refusal depends on the clock: before noon only this afternoon onward is
        // allowed, and after noon only tomorrow or the day after.
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        assertEquals(now.get(Calendar.AM_PM) == Calendar.AM ? "只能预约今天下午以后的时间" : "只能预约明天或后天的时间",
                ShadowToast.getTextOfLatestToast());
        // The refusal happens before any request, so no order is stored.
        assertEquals(0, server.orders.size());
    }
}
