/*
 * Before each test, resets the TRGame and MirotroUser statics and launches the app through
 * AppStart, keeping the TRGame it ends on. Tests then pump the main looper while waiting for JSON
 * messages in CppSide.bridge. The init and login helpers clear that list once their message comes,
 * so later lookups see only newer messages.
 */
package com.torvovo.trgame;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mirotro.sdk.quick.MirotroUser;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppStart;
import stubs.CppSide;

/** Each test starts the app from the launcher; helpers wait for what reaches the C++ side. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected TRGame game;

    /**
     * Statics outlive a single test, so the init retry counter, paying flag, login token and
     * cached product list are cleared before each launch.
     */
    @Before
    public void startApp() throws Exception {
        TRGame.SDKInitNum = 0;
        TRGame.isPaying = false;
        MirotroUser.setUidToken(null);
        setField(TRGame.class, "mProductList", null);
        game = (TRGame) AppStart.launch(0);
    }

    /** Runs the main looper (the UI and GL threads here) until done holds, for 10 s at most. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 passes of 20 ms bound the wait at about 10 seconds; each pass runs what is queued on
        // the main looper before sleeping.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so one met on the last pass still
        // passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The first message named name that C++ got since the last clear, once it has come. */
    protected static JSONObject cpp(String name) throws Exception {
        waitFor(() -> find(name) != null);
        return find(name);
    }

    /** The jsonStr that the first message named name carried, as JSON. */
    protected static JSONObject cppJson(String name) throws Exception {
        return new JSONObject(cpp(name).getString("jsonStr"));
    }

    /**
     * Scans the messages in arrival order and returns the first whose name matches; a message that
     * is not JSON fails the test.
     */
    private static JSONObject find(String name) {
        try {
            for (String message : CppSide.bridge) {
                JSONObject json = new JSONObject(message);
                if (json.getString("name").equals(name)) {
                    return json;
                }
            }
            return null;
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    protected void initUserCenter() throws Exception {
        TRGame.initUserCenter("gljq", "device-1", 1, 1, "", "");
        cpp("userCenterInitSuccess");
        CppSide.bridge.clear();
    }

    protected JSONObject login() throws Exception {
        TRGame.userCenterLogin();
        JSONObject reply = cppJson("userCenterLoginSuccess");
        CppSide.bridge.clear();
        return reply;
    }

    protected static Object field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null target works only for static fields.
        return field.get(null);
    }

    protected static void setField(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
