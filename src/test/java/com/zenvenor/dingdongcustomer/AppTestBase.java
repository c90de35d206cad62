package com.zenvenor.dingdongcustomer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.zenvenor.dingdongcustomer.bean.User;
import com.zenvenor.dingdongcustomer.util.SqlUtil;

import hbstub.HbServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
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
        x.getDb(SqlUtil.daoConfig).saveOrUpdate(new Gson().fromJson("{\"id\":1}", User.class));
    }

    @After
    public void closeDb() throws Exception {
        x.getDb(SqlUtil.daoConfig).close();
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
