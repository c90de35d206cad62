/*
 * Checks that MainActivity opens on the follow tab title and that the first page holds 10 rows,
 * the stub server's page size. It then checks the name in the first laid-out row.
 */
package com.zenvenor.dingdongcustomer;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.zenvenor.dingdongcustomer.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {
    @Test
    public void launcherOpensFollowTabWithFirstPage() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.findViewById(R.id.list);
        await(() -> list.getAdapter() != null);
        assertEquals("关注", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(10, list.getAdapter().getCount());
        // The adapter count is known before layout, so this second wait is needed before reading
        // child views.
        await(() -> list.getChildCount() > 0);
        assertEquals("张师傅", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
    }
}
