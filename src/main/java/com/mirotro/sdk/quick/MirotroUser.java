/*
 * Connects a game to the Mirotro account service through the Quick SDK, keeping all state in
 * static fields. Init stores the activity, config and callback, fixes a persistent device id and
 * starts the Mirotro SDK, and only a successful Mirotro init leads to initQuick, which registers
 * the Quick notifiers and then initialises Quick. Login, Logout and Exit ask Quick to act on the
 * UI thread, and Quick's notifiers carry results back: a Quick login is passed to
 * MirotroSDK.sdkLogin, and the server reply reaches the game's MirotroUserCallback. Init must run
 * first; the other calls otherwise log an error or meet null fields.
 */
package com.mirotro.sdk.quick;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.quicksdk.Extend;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Quick SDK 登录渠道
 */
public class MirotroUser {

    public static final String TAG = "[Nebula]";
    /**
     * Set by Init and read by every entry point below; with static storage there is one activity,
     * config and callback per process, and a later Init replaces them.
     */
    public static Activity mActivity;
    public static MirotroUserCallback mUserCallback;
    public static MirotroUserConfig mConfig;
    public static SharedPreferences mSharedPreferences;

    /**
     * uidToken and uid are written only when a Mirotro login or account switch returns code 0, so
     * a failed attempt keeps the values of the last successful one.
     */
    private static String uidToken;
    private static long uuid;
    private static String uuidToken;
    private static String uid;

    public static void Init(
            Activity activity, MirotroUserConfig config, MirotroUserCallback callback
    ) {
        Log.d(TAG, "----------------------------------------------------------------------------------");
        Log.d(TAG, ",--.   ,--. ,--.                                      ,---.   ,------.   ,--. ,--. ");
        Log.d(TAG, " \\  `.'  /  `--' ,--,--,  ,--. ,--. ,--.,--.  ,---.  '   .-'  |  .-.  \\  |  .'   / ");
        Log.d(TAG, "  .'    \\   ,--. |      \\  \\  '  /  |  ||  | | .-. : `.  `-.  |  |  \\  : |  .   '  ");
        Log.d(TAG, " /  .'.  \\  |  | |  ||  |   \\   '   '  ''  ' \\   --. .-'    | |  '--'  / |  |\\   \\ ");
        Log.d(TAG, "'--'   '--' `--' `--''--' .-'  /     `----'   `----' `-----'  `-------'  `--' '--' ");
        Log.d(TAG, "                          `---'                                                    ");
        Log.d(TAG, "----------------------------------------------------------------------------------");
        Log.e(TAG, "当前版本 : [" + MirotroUser.GetVersion() + "]");
        // The checks run in order and return early, so a null config or callback still leaves the
        // fields assigned before it in place.
        if (activity == null) {
            Log.e(TAG, "初始化失败! activity 参数为空");
            return;
        } else {
            mActivity = activity;
        }
        if (config == null) {
            Log.e(TAG, "初始化失败! config 参数为空");
            return;
        } else {
            mConfig = config;
        }
        if (callback == null) {
            Log.e(TAG, "初始化失败! callback 参数为空");
            return;
        } else {
            mUserCallback = callback;
        }

        // Must be opened before getUUID below, which reads mSharedPreferences and would otherwise
        // fail with a NullPointerException.
        mSharedPreferences = activity.getSharedPreferences("MIROTRO_PRIVATE_SP", Activity.MODE_PRIVATE);
        // The stored id keeps the Mirotro device id the same across app restarts.
        mConfig.setDeviceMirotro(getUUID());

        //初始化 SDK，成功后再初始化 Quick SDK
        MirotroSDK.sdkInit(mConfig, response -> {
            Log.d(TAG, "Init: " + response.code);
            Log.d(TAG, "Init: " + response.message);
            // Quick is only initialised after the Mirotro SDK reports code 0. Otherwise
            // InitCallback gets that failure code on the UI thread and Quick is never set up.
            if (response.code == 0) {
                // Quick init is posted to the UI thread, where initQuick registers its notifiers
                // and calls Sdk.init.
                mActivity.runOnUiThread(MirotroUser::initQuick);
            } else {
                mActivity.runOnUiThread(() -> mUserCallback.InitCallback(response.code, response.message));
            }
        });

        // 数据库初始化
        MirotroPaySQLTools.getInstance(mActivity);
        // These database calls do not use the init result.
        MirotroPaySQLTools.getInstance(mActivity).getReadDBLink();
        MirotroPaySQLTools.getInstance(mActivity).getWriteDBLink();

        Log.d(TAG, "初始化方法结束。");
    }

    /**
     * 初始化
     */
    private static void initQuick() {
        Log.d(TAG, "初始化 Quick SDK。");
        Log.d(TAG, "Quick 设置初始化回调");
        // All notifiers are registered before Sdk.init at the end of this method, so the init
        // result and later Quick events have a listener when they arrive.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onFailed(String message, String trace) {
                Log.e(TAG, "[星云 Quick 登录渠道]初始化失败！: " + message + " trace = " + trace);
                // Any Quick init failure is reported as code 1 with Quick's own message, while
                // success is code 0.
                mUserCallback.InitCallback(1, message);
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "[星云 Quick 登录渠道]初始化成功！");
                mUserCallback.InitCallback(0, "「星云quick」渠道初始化成功");
            }
        });

        // 登录回调
        Log.d(TAG, "Quick 设置登录回调");

        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {

            @Override
            public void onCancel() {
                // Cancel and failure are reported as codes 1 and 2, each with a JSON object from
                // messageToJson whose data is an empty string; for a cancel this is code 1,
                // message 用户取消登录 and data "".
                mUserCallback.LoginCallback(1, messageToJson(1, "用户取消登录", ""));
            }

            @Override
            public void onFailed(String message, String trace) {
                mUserCallback.LoginCallback(2, messageToJson(2, "登录失败 : " + message, ""));
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                // The Quick user's uid, token, channel token and channel type are packed into one
                // JSON string for the Mirotro login; if a put throws, loginData stays "" and
                // sdkLogin is still called with it.
                JSONObject js = new JSONObject();
                String loginData = "";
                Log.d(TAG, "quick 登录成功 " + userInfo.toString());
                try {
                    js.put("uid", userInfo.getUID());
                    js.put("token", userInfo.getToken());
                    js.put("channelToken", userInfo.getChannelToken());
                    js.put("channelCode", Extend.getInstance().getChannelType());
                    loginData = js.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //登录
                MirotroSDK.sdkLogin(loginData, response -> mActivity.runOnUiThread(() -> {
                    JSONObject message = new JSONObject();

                    try {
                        message.put("code", response.code);
                        message.put("message", response.message);
                        JSONObject data = new JSONObject();
                        if (response.code == 0) {
                            uidToken = response.data.get("token").toString();
                            data.put("token", uidToken);

                            uid = response.data.get("uid").toString();
                            data.put("uid", uid);

                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "星云通行证登录异常 : " + e.getMessage());
                    }
                    // On this path the server's code and raw jsonString go to the game unchanged,
                    // whatever the uid holds.
                    mUserCallback.LoginCallback(response.code, response.jsonString);
                }));
            }
        });

        Log.d(TAG, "Quick 设置退出登录回调");
        // A failed logout is not reported; a successful one gives LogoutCallback code 0 with "{}".
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {

            @Override
            public void onFailed(String message, String trace) {
            }

            @Override
            public void onSuccess() {
                //退出登录成功回调。
                mUserCallback.LogoutCallback(0, "{}");
            }
        });

        Log.d(TAG, "Quick 设置切换账号回调");
        // Cancel and failure of an account switch are not reported; only a successful switch
        // reaches the game.
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onFailed(String message, String trace) {
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                // The game first hears a logout for the old account, then gets the login result
                // for the new account once sdkLogin replies.
                mUserCallback.LogoutCallback(0, "{}");
                JSONObject js = new JSONObject();
                String loginData = "";
                try {

                    js.put("uid", userInfo.getUID());
                    js.put("token", userInfo.getToken());
                    js.put("channelToken", userInfo.getChannelToken());
                    js.put("channelCode", Extend.getInstance().getChannelType());
                    loginData = js.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //登录
                MirotroSDK.sdkLogin(loginData, response -> mActivity.runOnUiThread(() -> {
                    JSONObject message = new JSONObject();

                    try {
                        message.put("code", response.code);
                        message.put("message", response.message);

                        JSONObject data = new JSONObject();
                        if (response.code == 0) {
                            uidToken = response.data.get("token").toString();
                            data.put("token", uidToken);

                            uid = response.data.get("uid").toString();
                            data.put("uid", uid);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "星云通行证登录异常" + e.getMessage());
                    }

                    // A failed login, or a null or empty uid, reports -1 instead of the server code.
                    if (response.code == 0 && uid != null && !uid.isEmpty()) {
                        GameRoleInfo info = new GameRoleInfo();//此处的设置仅为模拟数据，游戏开发者请按照自己的业务逻辑进行传值
                        info.setServerID("1");
                        info.setServerName("Justice");
                        info.setGameRoleName("ksnServer");
                        info.setGameRoleID(uid); //该用户id
                        info.setGameUserLevel("12"); //角色等级
                        info.setVipLevel("9");
                        info.setGameBalance("1028473");
                        info.setGameUserLevel("12");
                        info.setPartyName("无敌联盟");
                        info.setRoleCreateTime("1473141432");//角色创始时间
                        info.setPartyId("1100");
                        info.setGameRoleGender("男");
                        info.setGameRolePower("38");
                        info.setPartyRoleId("11");
                        info.setPartyRoleName("帮主");
                        info.setProfessionId("38");
                        info.setProfession("法师");
                        info.setFriendlist("无");
                        // Role data is uploaded with the Mirotro uid as role id before
                        // LoginCallback fires, so the game gets code 0 only after the upload call
                        // has been made.
                        User.getInstance().setGameRoleInfo(mActivity, info, false); // 调用上传数据的接口
                        mUserCallback.LoginCallback(response.code, response.jsonString);
                    } else {
                        // For example, a reply with code 0 but an empty uid still reaches the game
                        // as code -1, together with the server's jsonString.
                        mUserCallback.LoginCallback(-1, response.jsonString);
                        Log.e(TAG, "星云通行证登录异常 : uid  为空。 ");
                    }

                }));
            }
        });

        Log.d(TAG, "Quick 设置退出回调");
        // A failed exit is not reported; a successful one gives ExitCallback code 0 with "{}".
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {

            @Override
            public void onFailed(String msg, String trace) {
                //退出失败回调
            }

            @Override
            public void onSuccess() {
                //退出成功回调
                mUserCallback.ExitCallback(0, "{}");
            }
        });

        Log.d(TAG, "Quick 调用初始化方法。");

        // Uses the QuickCode and QuickKey from the config passed to Init; the result arrives
        // through the InitNotifier set above.
        Sdk.getInstance().init(mActivity, mConfig.QuickCode, mConfig.QuickKey);
    }

    public static String GetVersion() {
        return "2.11.9";
    }

    /**
     * Null before Init, or when Init was called with a null activity.
     */
    public static Activity getContext() {
        return mActivity;
    }

    // 获取uuid
    private static String getUUID() {

        // A missing key gives the default, which the isEmpty check treats as absent: the first
        // launch makes a random UUID and saves it, and later launches read the same value.
        String id = mSharedPreferences.getString("uuid", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            saveUUID(id);
        }
        return id;
    }

    // 保存uuid
    // sp缓存uuid
    private static void saveUUID(String id) {
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a later getString in the same process sees the new id.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("uuid", id);
        editor.apply();
    }

    /**
     * The login result does not come back from this method; it arrives through the LoginNotifier
     * registered in initQuick.
     */
    public static void Login() {
        Log.d(TAG, "开始登录！");
        if (mActivity == null) {
            Log.e(TAG, "Login: [星云 Quick 登录渠道]跳转 Activity 为空");
            return;
        }
        try {
            Log.d(TAG, "Quick 调用登录。");
            // Called from the UI thread, runOnUiThread runs the login at once, so the catch below
            // sees its exceptions; from another thread the login is queued and its exceptions are
            // not caught here.
            mActivity.runOnUiThread(() -> User.getInstance().login(mActivity));
        } catch (Exception exception) {
            Log.e(TAG, exception.getMessage());
        }
        Log.d(TAG, "登录方法结束");
    }

    public static void Exit() {
        if (mActivity == null) {
            Log.e(TAG, "Login: [星云 Quick 登录渠道]跳转 Activity 为空");
            return;
        }
        // The outcome reaches the game through the ExitNotifier registered in initQuick.
        mActivity.runOnUiThread(() -> Sdk.getInstance().exit(mActivity));
    }

    public static void Logout() {
        Log.d(TAG, "退出登录！");
        if (mActivity == null) {
            Log.e(TAG, "Login: [星云 Quick 登录渠道]跳转 Activity 为空");
            return;
        }
        // The outcome reaches the game through the LogoutNotifier registered in initQuick.
        mActivity.runOnUiThread(() -> User.getInstance().logout(mActivity));
        Log.d(TAG, "退出登录方法结束。");
    }

    /**
     * uuid and uuidToken are only read and written through these accessors; no other code in this
     * class sets them.
     */
    public static long getUuid() {
        return uuid;
    }

    public static void setUuid(long uuid) {
        MirotroUser.uuid = uuid;
    }

    public static String getUuidToken() {
        return uuidToken;
    }

    public static void setUuidToken(String uuidToken) {
        MirotroUser.uuidToken = uuidToken;
    }

    public static String getUidToken() {
        return uidToken;
    }

    /**
     * Overwrites the token stored by a successful login; the next login or account switch with
     * code 0 overwrites it again.
     */
    public static void setUidToken(String token) {
        uidToken = token;
    }

    /**
     * This and the lifecycle methods below pass the call straight to Quick and only log an
     * exception, so an SDK error never reaches the host activity.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: ");
        try {
            Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        } catch (Exception exception) {
            Log.e(TAG, exception.getMessage());
        }
    }

    public static void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent: ");
        try {
            Sdk.getInstance().onNewIntent(intent);
        } catch (Exception exception) {
            Log.e(TAG, exception.getMessage());
        }
    }


    public static void onCreate(Activity activity) {
        Log.d(TAG, "onCreate: ");
        try {
            Sdk.getInstance().onCreate(activity);
        } catch (Exception exception) {
            Log.e(TAG, exception.getMessage());
        }
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart: ");
        try {
            Sdk.getInstance().onStart(activity);
        } catch (Exception exception) {
            Log.e(TAG, exception.getMessage());
        }
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume: ");
        try {
            Sdk.getInstance().onResume(activity);
        } catch (Exception exception) {
            Log.e(TAG, exception.getMessage());
        }
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause: ");
        try {
            Sdk.getInstance().onPause(activity);
        } catch (Exception exception) {
            Log.e(TAG, exception.getMessage());
        }
    }

    public static void onRestart(Activity activity) {
        Log.d(TAG, "onRestart: ");
        try {
            Sdk.getInstance().onRestart(activity);
        } catch (Exception exception) {
            Log.e(TAG, exception.getMessage());
        }
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy: ");
        try {
            Sdk.getInstance().onDestroy(activity);
        } catch (Exception exception) {
            Log.e(TAG, exception.getMessage());
        }
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop: ");
        try {
            Sdk.getInstance().onStop(activity);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Passed straight to QuickSDK with no other state kept here.
     */
    public static void setIsLandScape(boolean isLandScape) {
        QuickSDK.getInstance().setIsLandScape(isLandScape);
    }

    public static boolean isShowExitDialog() {
        return QuickSDK.getInstance().isShowExitDialog();
    }

    /**
     * Uploads the same fixed role values as the account-switch path, with only the role id taken
     * from the argument.
     */
    public static void setGameRoleInfo(String uidQuick) {
        GameRoleInfo info = new GameRoleInfo();//此处的设置仅为模拟数据，游戏开发者请按照自己的业务逻辑进行传值
        info.setServerID("1");
        info.setServerName("Justice");
        info.setGameRoleName("ksnServer");
        info.setGameRoleID(uidQuick); //该用户id
        info.setGameUserLevel("12"); //角色等级
        info.setVipLevel("9");
        info.setGameBalance("1028473");
        info.setGameUserLevel("12");
        info.setPartyName("无敌联盟");
        info.setRoleCreateTime("1473141432");//角色创始时间
        info.setPartyId("1100");
        info.setGameRoleGender("男");
        info.setGameRolePower("38");
        info.setPartyRoleId("11");
        info.setPartyRoleName("帮主");
        info.setProfessionId("38");
        info.setProfession("法师");
        info.setFriendlist("无");
        User.getInstance().setGameRoleInfo(mActivity, info, false); // 调用上传数据的接口
    }

    /**
     * 把消息转义成json字符串
     */
    public static String messageToJson(int code, String message, Object data) {
        // data can be any object, and the login paths pass ""; a null data leaves the key out,
        // since org.json's put removes a key given null.
        JSONObject js = new JSONObject();
        try {
            js.put("code", code);
            js.put("message", message);
            js.put("data", data);
        } catch (JSONException e) {
            // On a JSON error the fields put so far are kept, and the partial object is still
            // returned.
            Log.e("[MirotroSDK]", "MessageToJson: " + e.getMessage());
        }

        return js.toString();
    }

}
