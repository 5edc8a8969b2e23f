/* Stand-in for the Android device and its launcher (the host is Robolectric): see README. */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import com.torvovo.trgame.TRGame;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The app's start: launches the launcher activity that the package manager resolves, hands the
 * splash over to what it starts, then plays the game's C++ calls given in -Dcalls, e.g.
 * -Dcalls="initUserCenter(app1,dev1,1,1,,);userCenterLogin()". "ok" and "cancel" press the
 * shown dialog's buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /** The device's advertising id service, registered at each launch. */
    public static AdIdService adIdService;

    @Test
    public void start() throws Exception {
        Activity shown = launch(0);
        System.out.println("shown: " + shown.getClass().getName());
        for (String call : System.getProperty("calls", "").split(";")) {
            if (!call.isBlank()) {
                play(call.trim());
            }
        }
    }

    /**
     * Installs the app as signed with the build's signing certificate, starts it from the launcher
     * with the given intent flags and gives the activity shown after the splash.
     */
    public static Activity launch(int flags) throws Exception {
        SdkServer.start();
        CppSide.reset();
        // The app sees the host JVM's pid as its own process id, while a device gives the app a
        // process of its own.
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        Application app = RuntimeEnvironment.getApplication();
        adIdService = AdIdService.install(app);
        // The app's signature is read from signing.der in the tls.dir folder, while a device takes
        // it from the installed APK.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(Files.readAllBytes(Paths.get(System.getProperty("tls.dir"), "signing.der")))};
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(main.addFlags(flags));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? splash : start(next);
    }

    /** Creates, starts and resumes the activity that the intent names, as Android would. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void play(String call) throws Exception {
        System.out.println("game calls: " + call);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (call.equals("ok") || call.equals("cancel")) {
            dialog.getButton(call.equals("ok") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        } else {
            String name = call.substring(0, call.indexOf('('));
            String[] args = call.substring(name.length() + 1, call.lastIndexOf(')')).split(",", -1);
            if (args.length == 1 && args[0].isEmpty()) {
                args = new String[0];
            }
            for (Method method : TRGame.class.getMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    Object[] values = new Object[args.length];
                    for (int i = 0; i < args.length; i++) {
                        Class<?> type = method.getParameterTypes()[i];
                        values[i] = type == int.class ? (Object) Integer.parseInt(args[i]) : args[i];
                    }
                    Object result = method.invoke(null, values);
                    if (method.getReturnType() != void.class) {
                        System.out.println("  returns: " + result);
                    }
                }
            }
        }
        // Unlike a device, whose main looper runs all the time, queued main-thread work runs here
        // when this loop idles the looper. The loop stops after 30 rounds of 50 ms each, about 1.5
        // s, during which the bridge list did not grow.
        for (int quiet = 0, seen = -1; quiet < 30; quiet = CppSide.bridge.size() == seen ? quiet + 1 : 0) {
            seen = CppSide.bridge.size();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Intent next = shadowOf(TRGame.instance).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            System.out.println("shown: " + start(next).getClass().getName());
        }
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        if (shown != null && shown != dialog && shown.isShowing()) {
            System.out.println("dialog: " + shadowOf(shown).getTitle() + " / " + shadowOf(shown).getMessage());
        }
    }
}
