/*
 * Checks TRGame's platform calls outside the user and pay centers. These cover server certificate
 * fingerprints and pinning, the anti-cheat, crash report and micro-client SDK calls, permissions,
 * and device and channel data. They also cover the clipboard and browser, the route of platform
 * calls from a non-UI thread, and the advertising id lookup. Results meant for C++ are read from
 * CppSide, and other results are read back from the SDK classes' static state.
 */
package com.torvovo.trgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.excelliance.lbsdk.LebianSdk;
import com.netease.htprotect.HTProtect;
import com.netease.htprotect.adid.AdIdProvider;
import com.quicksdk.Extend;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.swpprotect.sdk.SWProtectSDK;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import stubs.AppStart;
import stubs.CppSide;
import stubs.SdkServer;

public class PlatformTest extends AppTestBase {

    private static final String SDK_SERVER = "https://beta.sdk-host.example/";

    @Test
    public void fingerprintOfTheServerCertificate() throws Exception {
        TRGame.startGetServerCertificate(SDK_SERVER);
        // The fetch completes asynchronously; an empty string means no result yet.
        waitFor(() -> !TRGame.getServerCertificate().isEmpty());
        try (FileInputStream crt = new FileInputStream(System.getProperty("tls.dir") + "/server.crt")) {
            byte[] der = CertificateFactory.getInstance("X.509").generateCertificate(crt).getEncoded();
            StringBuilder hex = new StringBuilder();
            // The expected value is the SHA-256 of the certificate's DER bytes as upper-case hex
            // with two digits per byte and no separators, so 0x0a becomes 0A and the whole is 64
            // characters.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(der)) {
                hex.append(String.format("%02X", b));
            }
            assertEquals(hex.toString(), TRGame.getServerCertificate());
        }
    }

    @Test
    public void pinningRefusesForeignKeysOnPinnedHostsOnly() throws Exception {
        // Port 0 lets the system pick a free port, which the URL then uses; the server presents
        // the key from pinned.p12.
        HttpsServer pinned = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pinned.setHttpsConfigurator(new HttpsConfigurator(SdkServer.sslContext("pinned.p12")));
        pinned.start();
        String pinnedUrl = "https://pin.gameportal.example:" + pinned.getAddress().getPort() + "/";
        try {
            // The certificate check on the pinned host passes, yet its fingerprint is refused and
            // a useGameItem message reaches C++, while SDK_SERVER still gets its fingerprint.
            // After trustAllCertificates, the pinned host's fingerprint is given too.
            assertTrue(TRGame.checkServerCertificate(pinnedUrl));
            assertNull(game.getCertificateFingerprint(pinnedUrl));
            cpp("useGameItem");
            assertTrue(game.getCertificateFingerprint(SDK_SERVER) != null);

            TRGame.trustAllCertificates();
            assertTrue(game.getCertificateFingerprint(pinnedUrl) != null);
        } finally {
            TRGame.trustAllCertificates();
            pinned.stop(0);
        }
    }

    @Test
    public void antiCheatCalls() throws Exception {
        // Resetting the flag first lets these two inits alone decide it: an empty app id leaves it
        // false, and a real one sets it.
        setField(TRGame.class, "yiDunInitSuccess", false);
        TRGame.YDInit("", "channel", 1);
        assertFalse((Boolean) field(TRGame.class, "yiDunInitSuccess"));
        TRGame.YDInit("yd-app", "channel", 1);
        assertTrue((Boolean) field(TRGame.class, "yiDunInitSuccess"));

        TRGame.YDUpRoleInfo("role-1", "Hero", "s1", "Server 1", 0, game.getPackageName());
        assertEquals("5:query:role-1", TRGame.YDRequestInfo(5, "query"));
        TRGame.YDLogout();
        // Logout clears the role id that YDUpRoleInfo set.
        assertNull(HTProtect.roleId);

        TRGame.YDRegistHeartInfo();
        // Codes 0 to 4 are fed to the heartbeat receiver; only 1, 2 and 3 reach C++.
        for (int code = 0; code <= 4; code++) {
            HTProtect.infoReceiver.onReceive(code, "beat" + code);
        }
        assertEquals("[1:beat1, 2:beat2, 3:beat3]", CppSide.heartbeats.toString());

        // Only the loginGF event passes its uuid and account id to SWProtectSDK, and that
        // hand-over is asynchronous; another event and text that is not JSON are ignored without
        // failing.
        TRGame.sendEventToDT("{\"event\":\"loginGF\",\"acid\":\"acc-1\",\"uuid\":\"uu-1\"}");
        TRGame.sendEventToDT("{\"event\":\"other\",\"acid\":\"acc-2\",\"uuid\":\"uu-2\"}");
        TRGame.sendEventToDT("not json");
        waitFor(() -> "uu-1".equals(SWProtectSDK.roleId));
        assertEquals("acc-1", SWProtectSDK.accountId);
    }

    @Test
    public void crashReportUserData() throws Exception {
        TRGame.initBuglySDK("bugly-app", "100.21.5", "channel-3", 2);
        assertEquals("channel-3", CrashReport.getUserData(game, "ChannelCode"));
        assertEquals("100.21.5", CrashReport.getUserData(game, "AppVersion"));
        // Before BuglyPutUserData, the UTrid key holds a fixed placeholder; the call replaces it
        // and also sets the crash report user id.
        assertEquals("BeforeLoginNotHaveUTrid", CrashReport.getUserData(game, "UTrid"));
        TRGame.BuglyPutUserData("13800000000", "utrid-9");
        assertEquals("utrid-9", CrashReport.getUserData(game, "UTrid"));
        assertEquals("utrid-9", CrashReport.getUserId());
    }

    @Test
    public void permissionsRequestAndResult() throws Exception {
        TRGame.requestGamePermissions();
        // The report of 1 to C++ arrives asynchronously, hence the wait; a later result with empty
        // arrays leaves it at 1.
        waitFor(() -> CppSide.permissionSuccess == 1);
        assertEquals(1, TRGame.getAllPermissionsStatus());

        game.onRequestPermissionsResult(321, new String[0], new int[0]);
        shadowOf(game.getMainLooper()).idle();
        assertEquals(1, CppSide.permissionSuccess);

        // With READ_PHONE_STATE in the list, the request is really made, and denying it makes C++
        // receive 2; the static list is reset afterwards.
        setField(TRGame.class, "permissions", new String[] {Manifest.permission.READ_PHONE_STATE});
        try {
            TRGame.requestGamePermissions();
            assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
            game.onRequestPermissionsResult(321, new String[] {Manifest.permission.READ_PHONE_STATE},
                    new int[] {PackageManager.PERMISSION_DENIED});
            waitFor(() -> CppSide.permissionSuccess == 2);
        } finally {
            setField(TRGame.class, "permissions", new String[0]);
        }
    }

    @Test
    public void deviceAndAppInfo() throws Exception {
        // Index 0 gives the whole device query string and 1 to 5 give single values; the fifth is
        // 000000 without telephony and 1 once that feature is declared.
        assertTrue(TRGame.getDeviceParams(0).startsWith("platform=android&package_name=com.torvovo.gljq&"));
        assertEquals("android", TRGame.getDeviceParams(1));
        assertEquals("com.torvovo.gljq", TRGame.getDeviceParams(2));
        assertEquals("100.21.5", TRGame.getDeviceParams(3));
        assertEquals("", TRGame.getDeviceParams(4));
        assertEquals("000000", TRGame.getDeviceParams(5));
        shadowOf(game.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        assertEquals("1", TRGame.getDeviceParams(5));
        assertEquals(0, TRGame.isShowBantuPrivacy());

        // Channel type 17 maps to NetVivo and an unmapped type to the empty string, while an
        // LBChannelID extras entry overrides the mapping; the finally block restores Extend's
        // shared state.
        Extend.getInstance().setChannelType(17);
        try {
            assertEquals(17, TRGame.getQuickChanelTypes());
            assertEquals("NetVivo", TRGame.getLBChannelID());
            Extend.getInstance().setChannelType(9999);
            assertEquals("", TRGame.getLBChannelID());
            Extend.getInstance().setExtrasConfig("LBChannelID", "NetCustom");
            assertEquals("NetCustom", TRGame.getLBChannelID());
        } finally {
            Extend.getInstance().setChannelType(0);
            Extend.getInstance().setExtrasConfig("LBChannelID", "");
        }

        byte[] signing = Files.readAllBytes(Paths.get(System.getProperty("tls.dir"), "signing.der"));
        // getPackageSign matches the app's signing certificate as toCharsString gives it, and an
        // uninstalled package gives null.
        assertEquals(new Signature(signing).toCharsString(), TRGame.getPackageSign());
        assertNull(ApplySigningUtils.getRawSignatureStr(game, "com.example.absent"));

        assertEquals(1, TRGame.copyToClipboard("invite-42"));
        // The looper is run before reading, so a clipboard write posted there has happened.
        shadowOf(game.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        TRGame.openBrowserURL("https://games.example/");
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://games.example/", view.getDataString());

        // Cleared first so that only initLebianSDK can set the flag.
        LebianSdk.privacyChecked = false;
        TRGame.initLebianSDK();
        assertTrue(LebianSdk.privacyChecked);
    }

    @Test
    public void platformCallsRunOnTheUiThread() throws Exception {
        Thread glThread = new Thread(() -> {
            TRUtils.trPlatformCall("{\"name\":\"qpayBegan\"}");
            TRUtils.trPlatformCall("{\"name\":\"shareToFriends\"}");
            TRUtils.trPlatformCall("not json");
            TRUtils.trPlatformCall("{}");
        });
        glThread.start();
        glThread.join();
        assertFalse(ShadowLog.getLogsForTag("TRUtils").stream().anyMatch(l -> l.msg.startsWith("TODO")));
        shadowOf(game.getMainLooper()).idle();
        assertEquals(2, ShadowLog.getLogsForTag("TRUtils").stream().filter(l -> l.msg.startsWith("TODO")).count());
        assertTrue(ShadowLog.getLogsForTag("TRUtils").stream().anyMatch(l -> l.msg.contains("shareToFriends")));

        TRGame.instance = null;
        TRUtils.trPlatformCall("{\"name\":\"shareToFriends\"}");
        shadowOf(game.getMainLooper()).idle();
        TRGame.instance = game;
        assertEquals(2, ShadowLog.getLogsForTag("TRUtils").stream().filter(l -> l.msg.startsWith("TODO")).count());
    }

    /**
     * Runs the lookup on a worker thread, since on the main thread it gives null, and pumps the
     * main looper while waiting so that work posted there can run.
     */
    private static String adIdOffMainThread() throws Exception {
        AtomicReference<String> id = new AtomicReference<>("pending");
        Thread caller = new Thread(() -> id.set(AdIdProvider.getAdvertisingId(TRApplication.TRInstance)));
        caller.start();
        waitFor(() -> !caller.isAlive());
        return id.get();
    }

    @Test
    public void advertisingIdAndItsRefusals() throws Exception {
        assertEquals(AppStart.adIdService.id, adIdOffMainThread());
        assertNull(AdIdProvider.getAdvertisingId(game));
        // Limited ad tracking and a missing com.android.vending package each give null.
        AppStart.adIdService.limitAdTracking = true;
        assertNull(adIdOffMainThread());
        AppStart.adIdService.limitAdTracking = false;
        shadowOf(game.getPackageManager()).deletePackage("com.android.vending");
        assertNull(adIdOffMainThread());
    }
}
