package com.zenvenor.dingdongcustomer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.zenvenor.dingdongcustomer.bean.User;
import com.zenvenor.dingdongcustomer.util.SqlUtil;

import hbstub.HbServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.x;

/** Starts the stub server (once, then back to its seed before each test) and stores the logged-in user row. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static HbServer server;

    @Before
    public void startServerAndLogIn() throws Exception {
        if (server == null) {
            server = new HbServer(Integer.getInteger("http.proxyPort"));
        } else {
            server.reset();
        }
        // Glide lives as long as the JVM: a fresh one, since a load that the last test left running never completes
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        glide.set(null, null);
        x.getDb(SqlUtil.daoConfig).saveOrUpdate(new Gson().fromJson("{\"id\":1}", User.class));
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Stores a default address for user 1 on the stub server, as saveAddress.cs does. */
    protected static void saveAddress(String name) {
        server.answer("saveAddress.cs", JsonParser.parseString("{userId:1,name:'" + name + "',phone:'13900000000',"
                + "lat:30.2,lnt:120.1,add:'杭州市西湖区',addDetail:'1号楼',isDef:1}").getAsJsonObject());
    }

    /** Runs the main looper (where xUtils and Glide deliver) until {@code done} holds, for at most 10 s. */
    protected static void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
