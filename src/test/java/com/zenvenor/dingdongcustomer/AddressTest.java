/*
 * Robolectric tests for the address flow: listing and editing addresses from the booking screen,
 * creating one with field checks and a place search, and editing an existing one. The tests drive
 * screens with clicks, pass intents between them through shadowOf, feed results back with
 * receiveResult and read stored addresses through server.addresses.
 */
package com.zenvenor.dingdongcustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenvenor.dingdongcustomer.activity.AddressManagerActivity;
import com.zenvenor.dingdongcustomer.activity.BookingActivity;
import com.zenvenor.dingdongcustomer.activity.BuildAddressActivity;
import com.zenvenor.dingdongcustomer.activity.SelectAddressActivity;
import com.zenvenor.dingdongcustomer.bean.AddressItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AddressTest extends AppTestBase {

    /**
     * Clicks confirm and waits until the latest toast equals the expected text, which is how each
     * validation step is observed.
     */
    private static void confirmAndExpect(BuildAddressActivity build, String toast) {
        build.findViewById(R.id.confirm).performClick();
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void type(BuildAddressActivity build, int id, String text) {
        ((EditText) build.findViewById(id)).setText(text);
    }

    @Test
    public void modifyAddrOpensTheManagerWhoseEditsReloadTheBooking() {
        saveAddress("张三");
        BookingActivity booking = BookingTest.openBooking();
        await(() -> text(booking, R.id.name).equals("张三"));
        booking.findViewById(R.id.modify_addr).performClick();
        Intent manage = shadowOf(booking).getNextStartedActivity();
        // The booking screen opens the manager with type 1.
        assertEquals(1, manage.getIntExtra("type", 0));
        AddressManagerActivity manager = Robolectric.buildActivity(AddressManagerActivity.class, manage).setup().get();
        ListView list = manager.findViewById(R.id.list);
        // Waits for the asynchronous address request to fill the single row.
        await(() -> list.getChildCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent edit = shadowOf(manager).getNextStartedActivity();
        assertEquals("张三", ((AddressItem) edit.getSerializableExtra("obj")).getName());
        manager.findViewById(R.id.button).performClick();
        // The create button opens the form without an "obj" extra, unlike a row tap.
        assertFalse(shadowOf(manager).getNextStartedActivity().hasExtra("obj"));
        // Renaming the stored entry makes the next list reload return the new name.
        JsonObject renamed = server.addresses.get(0).getAsJsonObject();
        renamed.addProperty("name", "李四");
        // Result 1 from the edit form must make the manager forward result 1 and reload its list.
        shadowOf(manager).receiveResult(edit, 1, null);
        assertEquals(1, shadowOf(manager).getResultCode());
        await(() -> text(list.getChildAt(0), android.R.id.text1).startsWith("李四"));
        // The forwarded result must in turn make the booking screen reload and show the new name.
        shadowOf(booking).receiveResult(manage, 1, null);
        await(() -> text(booking, R.id.name).equals("李四"));
    }

    @Test
    public void newAddressChecksEachFieldThenSavesTheChosenPlace() {
        BuildAddressActivity build = Robolectric.setupActivity(BuildAddressActivity.class);
        assertEquals("新建回收地址", text(build, R.id.title));
        // Each confirm with one more field filled shows the next error, so the checks run in
        // order: name, phone, phone format, address, then detail.
        confirmAndExpect(build, "请填写联系人姓名");
        type(build, R.id.name, "张三");
        confirmAndExpect(build, "请填写联系人电话");
        // The second digit 2 falls outside isMobileNO's 3-to-9 range.
        type(build, R.id.phone, "12345678901");
        confirmAndExpect(build, "手机号码输入有误");
        type(build, R.id.phone, "13912345678");
        confirmAndExpect(build, "请选择回收地址");

        build.findViewById(R.id.addr).performClick();
        Intent select = shadowOf(build).getNextStartedActivity();
        SelectAddressActivity places = Robolectric.buildActivity(SelectAddressActivity.class, select).setup().get();
        ((EditText) places.findViewById(R.id.keyword)).setText("银泰");
        places.findViewById(R.id.button).performClick();
        ListView list = places.findViewById(R.id.list);
        // The keyword search is expected to yield two places.
        assertEquals(2, list.getAdapter().getCount());
        // Tapping the first place returns it with result 1 and closes the search screen.
        list.performItemClick(null, 0, 0);
        assertEquals(1, shadowOf(places).getResultCode());
        assertTrue(places.isFinishing());
        // Feeding that result to the form fills its address field from the chosen place.
        shadowOf(build).receiveResult(select, 1, shadowOf(places).getResultIntent());
        assertEquals("浙江省杭州市拱墅区丰潭路380号城西银泰城", text(build, R.id.addr));

        confirmAndExpect(build, "请填写详细地址");
        type(build, R.id.addr_info, "3号楼");
        confirmAndExpect(build, "添加成功");
        // The saved entry must carry the chosen place's coordinates, the typed detail and default
        // flag 1.
        JsonObject saved = server.addresses.get(0).getAsJsonObject();
        assertEquals(30.295, saved.get("lat").getAsDouble(), 1e-9);
        assertEquals(120.112, saved.get("lnt").getAsDouble(), 1e-9);
        assertEquals("3号楼", saved.get("add_detail").getAsString());
        assertEquals(1, saved.get("is_def").getAsInt());
        assertEquals(1, shadowOf(build).getResultCode());
        assertTrue(build.isFinishing());
    }

    @Test
    public void editingAnAddressPrefillsTheFormAndUpdatesIt() {
        saveAddress("张三");
        AddressItem item = new Gson().fromJson(server.addresses.get(0), AddressItem.class);
        // Launching with an AddressItem under "obj" puts the form in edit mode with every field
        // prefilled.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuildAddressActivity.class).putExtra("obj", item);
        BuildAddressActivity build = Robolectric.buildActivity(BuildAddressActivity.class, intent).setup().get();
        assertEquals("编辑回收地址", text(build, R.id.title));
        assertEquals("张三", text(build, R.id.name));
        assertEquals("13900000000", text(build, R.id.phone));
        assertEquals("杭州市西湖区", text(build, R.id.addr));
        assertEquals("1号楼", text(build, R.id.addr_info));
        CheckBox isDefault = build.findViewById(R.id.checkbox);
        assertTrue(isDefault.isChecked());
        type(build, R.id.name, "李四");
        // Unchecking the box must save is_def as 2, the non-default value, while the coordinates
        // stay as stored.
        isDefault.setChecked(false);
        confirmAndExpect(build, "修改成功");
        JsonObject saved = server.addresses.get(0).getAsJsonObject();
        assertEquals("李四", saved.get("name").getAsString());
        assertEquals(2, saved.get("is_def").getAsInt());
        assertEquals(30.2, saved.get("lat").getAsDouble(), 1e-9);
        assertEquals(1, shadowOf(build).getResultCode());
    }
}
