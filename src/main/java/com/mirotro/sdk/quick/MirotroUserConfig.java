package com.mirotro.sdk.quick;

import android.os.Build;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本类对象负责对外接收参数
 */
public class MirotroUserConfig {
    // 运行环境
    public static final int dev = 0;
    /**
     * Values for env. getUrl maps each one to a host.
     */
    public static final int beta = 1;
    public static final int gold = 2;
    public static final int osBeta = 3;
    public static final int os = 4;

    // 分配给游戏厂商的游戏ID
    public String MirotroAppId;
    public String QuickCode;
    public String QuickKey;
    // 游戏包名
    public String PackageName;
    // 用于显示调试logcat开关
    public boolean ShowLog = false;
    // 运行环境，默认现网
    public int env = gold;

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceIdMirotro() {
        return deviceMirotro;
    }

    public String getLocal() {
        Locale locale = Locale.getDefault();
        return locale.toString();
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }

    /**
     * Reads from the activity stored by MirotroUser.Init, not from PackageName. Before Init this
     * throws NullPointerException.
     */
    public String getPackageName() {
        return MirotroUser.mActivity.getPackageName();
    }

    public String getSystemName() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 这里必须先拿到 Sp 中的值 如果为空再生成,
     * <p>
     * 生成后缓存到 Sp,不然每次重启都会变成新的 deviceId
     */
    private String deviceId = "";
    /**
     * Set by MirotroUser.Init from the UUID kept in preferences; null before that.
     */
    private String deviceMirotro;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceMirotro(String deviceMirotro) {
        this.deviceMirotro = deviceMirotro;
    }

    /**
     * For example, SDK_INT 33 gives "33".
     */
    public String getSystemVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }


    public String getUrl() {
        switch (env) {
            case dev:
                return "http://dev.sdk-host.example";
            case beta:
                return "https://beta.sdk-host.example";
            case osBeta:
                return "https://os.beta.sdk-host.example";
            case os:
                return "https://os.gold.sdk-host.example";
            default:
                // gold, and any value outside 0 to 4, fall through to the gold host.
                return "https://gold.sdk-host.example";

        }
    }


    /**
     * Only appId, showLog and env are included. A null MirotroAppId leaves out "appId", and a JSON
     * error returns "".
     */
    public String toJsonString() {
        String jsonData = "";
        try {
            JSONObject js = new JSONObject();
            js.put("appId", MirotroAppId);
            js.put("showLog", ShowLog);
            js.put("env", env);
            jsonData = js.toString();
        } catch (JSONException ignored) {
        }
        return jsonData;
    }

}
