/*
 * Checks the user center: init and its retries when refused, lifecycle forwarding, channel login
 * with its cancel, failure and account switch, logout and the exit dialog. Each result is read
 * from the JSON messages TRGame sends to C++ through CppSide. Most tests first initialise through
 * the base class helper, which also clears those messages.
 */
package com.torvovo.trgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mirotro.sdk.quick.MirotroPaySQLTools;
import com.mirotro.sdk.quick.MirotroUser;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.UserInfo;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.CppSide;

public class UserCenterTest extends AppTestBase {

    @Test
    public void initKeepsDeviceIdOpensOrdersAndTellsCpp() throws Exception {
        initUserCenter();
        // Init keeps a generated device uuid in the MIROTRO_PRIVATE_SP preferences and creates the
        // MirotroPay.db order database.
        String deviceId = game.getSharedPreferences("MIROTRO_PRIVATE_SP", 0).getString("uuid", "");
        assertFalse(deviceId.isEmpty());
        File db = new File(MirotroPaySQLTools.getInstance(game).getReadDBLink().getPath());
        assertEquals("MirotroPay.db", db.getName());
        assertTrue(db.exists());

        // A second init keeps using the stored uuid as its device id rather than making a new one.
        TRGame.initUserCenter("gljq", "device-1", 1, 1, "", "");
        cpp("userCenterInitSuccess");
        assertEquals(deviceId, MirotroUser.mConfig.getDeviceIdMirotro());
    }

    @Test
    public void refusedInitRetriesThreeTimesThenAsks() throws Exception {
        // An empty app id is refused, and init retries on its own until SDKInitNum reaches
        // tryRepeatNum + 1. It then asks with a dialog, having sent C++ nothing.
        TRGame.initUserCenter("", "device-1", 1, 1, "", "");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(TRGame.tryRepeatNum + 1, TRGame.SDKInitNum);
        assertTrue(CppSide.bridge.isEmpty());

        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog makes one more attempt, which is refused again and raises a new
        // dialog.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        assertEquals(TRGame.tryRepeatNum + 2, TRGame.SDKInitNum);
    }

    @Test
    public void lifecycleReachesChannelOnlyAfterInitAnswered() throws Exception {
        // Before init, pausing the activity is not passed on to the channel, so nothing is logged
        // under MirotroUser's tag.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(game);
        assertFalse(ShadowLog.getLogsForTag(MirotroUser.TAG).stream().anyMatch(l -> l.msg.equals("onPause: ")));
        initUserCenter();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(game);
        assertTrue(ShadowLog.getLogsForTag(MirotroUser.TAG).stream().anyMatch(l -> l.msg.equals("onPause: ")));
    }

    @Test
    public void loginGivesServerUidAndTheSameUidNextTime() throws Exception {
        initUserCenter();
        JSONObject first = login();
        assertEquals(0, first.getInt("code"));
        String uid = first.getJSONObject("data").getString("uid");
        assertFalse(first.getJSONObject("data").getString("token").isEmpty());
        // A second login of the same channel account gets the same server uid.
        assertEquals(uid, login().getJSONObject("data").getString("uid"));
    }

    @Test
    public void cancelledAndFailedChannelLogin() throws Exception {
        initUserCenter();
        // Cancel reports code 1, and failure reports code 2 with the channel's reason appended to
        // a fixed prefix.
        QuickSDK.getInstance().getLoginNotifier().onCancel();
        assertEquals(1, cppJson("userCenterLoginSuccess").getInt("code"));
        CppSide.bridge.clear();
        QuickSDK.getInstance().getLoginNotifier().onFailed("network", "");
        JSONObject failed = cppJson("userCenterLoginSuccess");
        assertEquals(2, failed.getInt("code"));
        assertEquals("登录失败 : network", failed.getString("message"));
    }

    @Test
    public void switchAccountLogsOutThenLogsInTheNewAccount() throws Exception {
        initUserCenter();
        String oldUid = login().getJSONObject("data").getString("uid");
        // Switching accounts first sends a logout to C++ and then a login with a new uid, which
        // also becomes the game role id given to the channel.
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("other-account", "t2", "t2"));
        JSONObject relogin = cppJson("userCenterLoginSuccess");
        assertEquals("userCenterLogout", new JSONObject(CppSide.bridge.get(0)).getString("name"));
        String newUid = relogin.getJSONObject("data").getString("uid");
        assertNotEquals(oldUid, newUid);
        assertEquals(newUid, User.getInstance().getGameRoleInfo().getGameRoleID());
    }

    @Test
    public void logoutAndConfirmedExitReachCpp() throws Exception {
        initUserCenter();
        TRGame.userCenterLogout();
        assertEquals("{}", cpp("userCenterLogout").getString("jsonStr"));

        // Asking to exit shows a confirmation dialog; C++ gets userCenterExit only after the
        // positive button.
        assertTrue(TRGame.isUserCenterShowExitDialog());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertNull(CppSide.bridge.stream().filter(m -> m.contains("userCenterExit")).findAny().orElse(null));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        cpp("userCenterExit");
    }
}
