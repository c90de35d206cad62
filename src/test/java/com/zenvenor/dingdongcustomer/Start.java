/*
 * A runnable start that runs the nested App test through JUnitCore, prints each failure's stack
 * trace and exits 0 on success and 1 otherwise. App inherits AppTestBase's setup (stub server and
 * stored user row), launches MainActivity, waits for the list adapter and prints the title. It
 * then prints one line per row: name, popularity, call-target label, a call marker when that
 * button is visible, and bracketed tags.
 */
package com.zenvenor.dingdongcustomer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvenor.dingdongcustomer.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;

/**
 * The start (README): the stub server from its seed, a stored user row (login is not in this code), MainActivity
 * launched under Robolectric; prints what the follow tab shows.
 */
public class Start {
    public static void main(String[] args) {
        // Running through JUnitCore applies the Robolectric runner and AppTestBase's @Before;
        // calling launch() directly would skip both.
        Result result = new JUnitCore().run(App.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    public static class App extends AppTestBase {
        @Test
        public void launch() {
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            ListView list = activity.findViewById(R.id.list);
            await(() -> list.getAdapter() != null);
            System.out.println("== " + text(activity, R.id.title) + " ==");
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // getView with a null convertView inflates a fresh row for every adapter position,
                // including rows that are not laid out on screen.
                View row = list.getAdapter().getView(i, null, list);
                StringBuilder tags = new StringBuilder();
                ViewGroup flow = row.findViewById(R.id.flowlayout);
                for (int t = 0; t < flow.getChildCount(); t++) {
                    tags.append(" [").append(((TextView) flow.getChildAt(t)).getText()).append(']');
                }
                System.out.println(text(row, R.id.name) + "  " + text(row, R.id.renqi) + "  <" + text(row, R.id.set_call)
                        + ">" + (row.findViewById(R.id.call).getVisibility() == View.VISIBLE ? " <一键呼叫>" : "") + tags);
            }
        }
    }
}
