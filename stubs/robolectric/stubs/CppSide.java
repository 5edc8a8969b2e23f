/* Stand-in for the game's C++ side (TRGame's native methods), which is not available here: see README. */
package stubs;

import com.torvovo.trgame.TRGame;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** A Robolectric shadow of TRGame: logs each native call and keeps what Java handed to C++. */
@Implements(TRGame.class)
public class CppSide extends ShadowActivity {
    public static final List<String> bridge = new CopyOnWriteArrayList<>();
    public static final List<String> heartbeats = new CopyOnWriteArrayList<>();
    public static volatile byte[] headImg;
    public static volatile int permissionSuccess;

    public static void reset() {
        bridge.clear();
        heartbeats.clear();
        headImg = null;
        permissionSuccess = 0;
    }

    private static void log(String call) {
        System.out.println("C++ <- " + call);
    }

    @Implementation
    protected static void nativeInit(Object activityObject) {
        log("nativeInit " + activityObject.getClass().getName());
    }

    @Implementation
    protected static void nativeJavaCallCppBridge(String jsonStr) {
        log("nativeJavaCallCppBridge " + jsonStr);
        bridge.add(jsonStr);
    }

    @Implementation
    protected static void nativeGetHeaderImgCB(byte[] headerImgData) {
        log("nativeGetHeaderImgCB " + headerImgData.length + " bytes");
        headImg = headerImgData;
    }

    @Implementation
    protected static void nativeYDHeartInfoCallback(int type, String content) {
        log("nativeYDHeartInfoCallback " + type + " " + content);
        heartbeats.add(type + ":" + content);
    }

    @Implementation
    protected static void requestPermissionSuccess() {
        log("requestPermissionSuccess");
        permissionSuccess++;
    }

    @Implementation
    protected static void nativeGameDestory() {
        log("nativeGameDestory");
    }
}
