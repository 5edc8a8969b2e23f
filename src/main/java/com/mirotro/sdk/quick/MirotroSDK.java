/*
 * Wraps a JSON-over-HTTPS client API. Each public call builds a map of app and device fields from
 * the shared config, adds its own fields, picks an Authorization header and passes them to the
 * Post overloads, which serialize the map and run the request on a new thread. Every request
 * carries an X-Signature header: the RSA-encrypted, Base64-encoded JSON of a random UUID, a
 * Unix-seconds timestamp and the MD5 hex of the body. The reply is parsed into a MirotroResponse
 * with code, message, data and raw text, and handed to the listener on that background thread.
 * Login chains sdkLogin → thirdLogin → store uuid and token → getUidList → createUid when the list
 * is empty → uidLogin.
 */
package com.mirotro.sdk.quick;

import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; every request reads the config, ids and tokens kept in MirotroUser at
 * the moment it is built.
 */
public class MirotroSDK {

    /*
    * 通用解析返回结果
    * */
    private static void Post(final String urlString, final HashMap<String, String> header, final String jsonParam, final MirotroHttpListener listener) {
        // A new thread per request means the call returns before any response and the listener
        // runs off the caller's thread, so callers must switch threads themselves for UI work.
        new Thread() {
            @Override
            public void run() {
                super.run();

                // Declared outside the try so the catch block can fill in the same object to
                // report a failure.
                final MirotroResponse ret = new MirotroResponse();
                Log.d(TAG, "post urlString = ");
                Log.d(TAG, "post jsonParam = ");
                try {
                    URL url = new URL(urlString);
                    final HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                    connection.setDoOutput(true);
                    // 1000 * 15 = 15000 ms, a 15-second limit for connecting.
                    connection.setConnectTimeout(1000 * 15);
                    connection.setDoInput(true);
                    connection.setUseCaches(false);
                    connection.setInstanceFollowRedirects(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json");

                    // 验签
                    long timestamp = System.currentTimeMillis() / 1000;
                    String randomNumber = UUID.randomUUID().toString();
                    // md5 hashes getBytes() in the default charset, which on Android is UTF-8, so
                    // the hash covers the same bytes written to the body below.
                    String md5 = md5(jsonParam);
                    JSONObject signInfoObj = new JSONObject();
                    try {
                        signInfoObj.put("random", randomNumber);
                        signInfoObj.put("timestamp", timestamp);
                        signInfoObj.put("md5", md5);
                    } catch (JSONException e) {
                    }

                    String signInfoStr = signInfoObj.toString();
                    // PEM text; parsePublicKey strips the armor lines and all whitespace before
                    // decoding it.
                    String publicKeyStr = "-----BEGIN PUBLIC KEY-----\n" +
                            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArHcSO8LPKwtvok20dHHh\n" +
                            "qsmvTRZASkVSO7drb+Doqd2bAvOI/aRnl2EXB4MmqWPHGDR/9MuckcjrMPBPJxYi\n" +
                            "2QjxQRFv6POyHPSAmW361eBkE08KcIzqanUEvMjusMU7gOl1hKIQ9VmSvpbTddwU\n" +
                            "2Sa8RY2hXBf4lRQRnJ1sh217z2BnmQjALOBHSFMeWkD1sEVmS4x9Z+P9cnK0njQC\n" +
                            "XTALGjYtm+waXR+07in/6/hInL3YX32Ypydc0EX0qbOU91dNZhVc7Lb2JxLtc4ml\n" +
                            "JWZH5KOMoDQe5h2WAc1KBI71A0FjORO1Khjao4zW0HpYEUmXO/87lIm2Hc/6Y+ui\n" +
                            "kwIDAQAB\n" +
                            "-----END PUBLIC KEY-----";

                    PublicKey publicKey = parsePublicKey(publicKeyStr);
                    // PKCS#1 v1.5 padding is random, so the same payload yields a different
                    // signature each time; encryptString returns "" if encryption fails.
                    String signature = encryptString(signInfoStr, publicKey);
                    Log.d(TAG, "run: signature = " + signature);

                    // Set before the custom headers, so a custom header named X-Signature would
                    // replace it, since setRequestProperty overwrites an existing key.
                    connection.setRequestProperty("X-Signature", signature);
                    if (header != null) { // 设置自定义头
                        for (HashMap.Entry<String, String> entry : header.entrySet()) {
                            connection.setRequestProperty(entry.getKey(), entry.getValue());
                        }
                    }

                    // 写入请求体
                    OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                    // Opening and closing the stream even with nothing appended still sends the
                    // POST, just with an empty body.
                    if (jsonParam != null && jsonParam != "") {
                        out.append(jsonParam);
                    }
                    out.flush();
                    out.close();

                    // This call sends the request and blocks until the status line arrives.
                    int status = connection.getResponseCode();

                    // Only 200 is parsed; any other status, including other 2xx codes, goes to the
                    // else branch.
                    if (status == HttpsURLConnection.HTTP_OK) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                        String line;
                        StringBuffer bodyResult = new StringBuffer();
                        // readLine drops line breaks, so a multi-line body is joined without them;
                        // JSON still parses the same.
                        while ((line = reader.readLine()) != null) {
                            bodyResult.append(line);
                        }
                        reader.close();

                        Log.d(TAG, "post body = ");
                        ret.jsonString = bodyResult.toString();

                        HashMap<String, Object> retData = new HashMap<>();
                        try {
                            // Expects {"code": int, "msg": string, "data": object}; a missing code
                            // or msg, or a non-object data when code is 0, throws JSONException
                            // and lands in the code 1 branch.
                            JSONObject rootObject = new JSONObject(bodyResult.toString());
                            int code = rootObject.getInt("code");
                            String message = rootObject.getString("msg");
                            // Both branches set the same fields; only success copies data's keys
                            // into retData, and nested values stay JSONObject or JSONArray, which
                            // is why getUidList casts "list" to JSONArray.
                            if (code == 0) {
                                JSONObject jsonData = rootObject.getJSONObject("data");

                                Iterator<String> keyIter = jsonData.keys();
                                while (keyIter.hasNext()) {
                                    String key = keyIter.next();
                                    retData.put(key, jsonData.get(key));
                                }

                                ret.code = code;
                                ret.message = message;
                                ret.data = retData;
                            } else {
                                ret.code = code;
                                ret.message = message;
                                ret.data = retData;
                            }
                        } catch (JSONException e) {
                            // Code 1 marks a body that could not be parsed; jsonString still holds
                            // the raw text.
                            ret.code = 1;
                            ret.message = "JSON ERROR !";
                        }
                    } else {
                        Log.e(TAG, "post Error = " + connection.getResponseCode());
                        // For a non-200 reply the code is the HTTP status, e.g. 404 with message
                        // "Not Found".
                        ret.code = connection.getResponseCode();
                        ret.message = connection.getResponseMessage();
                    }
                    listener.OnResponse(ret);
                } catch (Exception e) {
                    // -1 marks an exception anywhere above, such as a bad URL, I/O error or
                    // timeout; the message can be null.
                    ret.code = -1;
                    ret.message = e.getMessage();
                    ret.jsonString = "";
                    listener.OnResponse(ret);
                }
            }
        }.start();
    }

    /**
     * Serializes the map with getGeneralParam(map); if that fails the body is "".
     */
    private static void Post(String urlString, HashMap<String, String> header, HashMap<String, Object> generalParam, MirotroHttpListener listener) {
        String jsonParam = getGeneralParam(generalParam);
        Post(urlString, header, jsonParam, listener);
    }

    private static void Post(String urlString, HashMap<String, String> header, JSONObject jsonParam, MirotroHttpListener listener) {
        // jsonParam must be non-null, since toString is called on it directly.
        Post(urlString, header, jsonParam.toString(), listener);
    }

    // 注册UID
    public static void createUid(MirotroHttpListener l) {
        // Authorized with the uuid token; on success the server's data is expected to carry "uid".
        String url = getUserV3Path("/uuid/uid/create");

        HashMap<String, Object> params = getGeneralParam();
        params.put("uuid", MirotroUser.getUuid());

        Post(url, getUUIDHeader(), params, l);
    }

    // 加密函数
    public static String encryptString(String plainText, PublicKey publicKey) {
        // Stays "" after any caught crypto failure, so the request goes out with an empty
        // signature header instead of failing.
        String encryptedBase64 = "";
        try {
            // RSA here encrypts a single block: for a k-byte modulus the input is limited to k −
            // 11 bytes, and longer input raises IllegalBlockSizeException, caught and logged
            // below.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            byte[] textBytes = plainText.getBytes("UTF-8");
            byte[] encryptedBytes = cipher.doFinal(textBytes);
            // NO_WRAP keeps the Base64 on one line, which an HTTP header value requires.
            encryptedBase64 = Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
            Log.d(TAG, "encryptString: " + encryptedBase64);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "encryptString: " + e.getMessage());
        } catch (NoSuchPaddingException e) {
            Log.e(TAG, "encryptString: " + e.getMessage());
        } catch (IllegalBlockSizeException e) {
            Log.e(TAG, "encryptString: " + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "encryptString: " + e.getMessage());
        } catch (BadPaddingException e) {
            Log.e(TAG, "encryptString: " + e.getMessage());
        } catch (InvalidKeyException e) {
            Log.e(TAG, "encryptString: " + e.getMessage());
        }

        return encryptedBase64;
    }

    // 获取BaseURL
    private static String getBaseUrl() {
        // getPath appends "/service/api/version/path", so the base URL should not end with a
        // slash.
        return MirotroUser.mConfig.getUrl();
    }

    // 通用参数封装
    private static String getGeneralParam(HashMap<String, Object> generalParam) {
        // Returns "" if any put fails, for instance on a NaN or infinite Double; a null value
        // leaves the key out because JSONObject.put removes it.
        String jsonParam = "";
        try {
            JSONObject commonParameter = new JSONObject();
            for (HashMap.Entry<String, Object> entry : generalParam.entrySet()) {
                commonParameter.put(entry.getKey(), entry.getValue());
            }
            jsonParam = commonParameter.toString();
        } catch (JSONException e) {
        }

        return jsonParam;
    }

    // 获取通用参数
    private static HashMap<String, Object> getGeneralParam(){
        final MirotroUserConfig config = MirotroUser.mConfig;

        // Every value is read from MirotroUser.mConfig at call time, so mConfig must be set before
        // any request, including sdkInit.
        return new HashMap<String, Object>() {{
            // sdkInit overwrites this appId with the one from the config passed to it.
            put("appId", config.MirotroAppId);
            put("platform", "Android");
            put("deviceId", config.getDeviceId());
            put("deviceIdMirotro", config.getDeviceIdMirotro());
            put("systemName", config.getSystemName());
            put("systemVersion", config.getSystemVersion());
            put("manufacturer", config.getManufacturer());
            put("model", config.getModel());
            put("deviceLocal", config.getLocal());
            put("packageName", config.getPackageName());
            put("sdkVersion", MirotroUser.GetVersion());
        }};
    }

    // 获取服务完整地址
    private static String getPath(String service, String path) {
        // Defaults to v2: ("service_pay", "/client/products") gives base +
        // "/service_pay/api/v2/client/products".
        return getPath(service, path, "v2");
    }

    private static String getPath(String service, String path, String version) {
        // e.g. ("service_user", "/uuid/uid/list", "v3") gives base +
        // "/service_user/api/v3/uuid/uid/list".
        return getBaseUrl() + "/" + service + "/api/" + version + path;
    }

    // 获取产品列表
    public static void getProductList(MirotroHttpListener l) {
        // Sent with the uid token, which this class never stores; it must already be held by
        // MirotroUser.
        String url = getPath("service_pay", "/client/products");

        HashMap<String, Object> params = getGeneralParam();

        Post(url, getUidHeader(), params, l);
    }

    // 获取UUID / UID 请求头
    private static HashMap<String, String> getUUIDHeader() {
        return new HashMap<String, String>() {{
            // Reads the token at call time; sdkLogin stores it from the thirdLogin reply before
            // any uuid-authorized call.
            put("Authorization", "Bearer " + MirotroUser.getUuidToken());
        }};
    }

    private static HashMap<String, String> getUidHeader() {
        return new HashMap<String, String>() {{
            put("Authorization", "Bearer " + MirotroUser.getUidToken());
        }};
    }

    // 获取UID
    public static void getUidList(MirotroHttpListener listener) {
        String url = getUserV3Path("/uuid/uid/list");
        HashMap<String, Object> params = getGeneralParam();
        params.put("uuid", MirotroUser.getUuid());

        // This callback runs on the request thread; the nested createUid and uidLogin calls start
        // further threads.
        Post(url, getUUIDHeader(), params, (res) -> {
            Log.d(TAG, "uid 列表回调 :" + res.data);
            if (res.code == 0) {
                ArrayList<String> uidList = new ArrayList<>();
                try {
                    // A cast or element failure is swallowed and keeps whatever entries were read,
                    // so a bad "list" falls through to creating a new uid.
                    JSONArray uids = (JSONArray) res.data.get("list");
                    for (int i = 0; i < uids.length(); i++) {
                        uidList.add(uids.getString(i));
                    }
                } catch (Exception ignored) {
                }

                // No uid yet: create one, then log in with it; otherwise only the first listed uid
                // is used.
                if (uidList.isEmpty()) {
                    createUid((res2) -> {
                        String uidRet = "";
                        if (res2.code == 0) {
                            try {
                                if (res2.data.containsKey("uid")) {
                                    uidRet = res2.data.get("uid").toString();
                                } else {
                                    Log.d(TAG, "创建账号错误！");
                                }
                            } catch (Exception ignored) {
                            }
                        }
                        // The caller gets either uidLogin's response or, if creation gave no uid,
                        // the create response itself.
                        if (!uidRet.isEmpty()) {
                            uidLogin(uidRet, listener);
                        } else {
                            listener.OnResponse(res2);
                        }
                    });
                } else {
                    uidLogin(uidList.get(0), listener);
                }
            } else {
                // A failed list request is passed on unchanged.
                listener.OnResponse(res);
            }
        });
    }

    private static String getUserV3Path(String path) {
        // User-service calls go to v3, unlike getPath's v2 default.
        return getPath("service_user", path, "v3");
    }

    // md5字符串
    private static String md5(String in) {
        MessageDigest digest;
        try {
            // Always yields 32 lowercase hex characters; MD5 is always present on Android, so the
            // RuntimeException path is not expected.
            digest = MessageDigest.getInstance("MD5");
            digest.update(in.getBytes());
            byte[] messageDigest = digest.digest();
            return toHexString(messageDigest);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    // 创建订单
    public static void orderCreate(MirotroPayV2BuyParam buyParam, MirotroHttpListener listener) {
        // Sent with the uid token, so uidLogin must have succeeded and its token been stored.
        String url = getPath("service_pay", "/client/order/create/quick");

        HashMap<String, Object> params = getGeneralParam();
        // buyParam.mirotroProduct must be non-null. ext is sent under the key "data".
        params.put("productId", buyParam.mirotroProduct.mirotroProductId);
        params.put("data", buyParam.ext);

        Post(url, getUidHeader(), params, listener);
    }

    // RSA公钥解码
    public static PublicKey parsePublicKey(String publicKeyPEM) {
        // Remove the "-----BEGIN PUBLIC KEY-----" and "-----END PUBLIC KEY-----" lines
        String base64Key = publicKeyPEM.replace("-----BEGIN PUBLIC KEY-----", "")
                .replace("-----END PUBLIC KEY-----", "")
                .replaceAll("\\s", ""); // Remove all whitespace characters

        // The decoded bytes must be a DER SubjectPublicKeyInfo for X509EncodedKeySpec; bad Base64
        // throws IllegalArgumentException, caught by the last clause.
        try {
            byte[] keyBytes = Base64.decode(base64Key, Base64.NO_WRAP);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(keySpec);
        } catch (InvalidKeySpecException e) {
            Log.e(TAG, "parsePublicKey: " + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "parsePublicKey: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "parsePublicKey: " + e.getMessage());
        }

        // Reached only after a logged failure, so callers receive null instead of a key.
        return null;
    }

    // sdk 初始化
    public static void sdkInit(MirotroUserConfig config, MirotroHttpListener l) {
        // Both log lines print before the response arrives, since Post only starts a thread; they
        // do not mark completion.
        Log.d(TAG, "初始化 SDK.");

        String url = getUserV3Path("/client/sdk/init");
        HashMap<String, Object> params = getGeneralParam();
        // Only appId comes from the passed config; every other field still comes from
        // MirotroUser.mConfig, so the two should be the same object.
        params.put("appId", config.MirotroAppId);
        // No Authorization header, as no token exists yet.
        Post(url, null, params, l);

        Log.d(TAG, "初始化 SDK.");
    }

    // sdk登录
    public static void sdkLogin(String payload, MirotroHttpListener listener) {
        thirdLogin(payload, (res) -> {
            if (res.code == 0) {
                // The uuid must arrive as an Integer; a ClassCastException here is thrown inside
                // Post's try, so this callback runs again with code -1 and forwards that to the
                // listener.
                MirotroUser.setUuid((Integer) res.data.get("uuid"));
                MirotroUser.setUuidToken(res.data.get("token").toString());
                // getUidList reads the uuid and token stored just above.
                getUidList(listener);
            } else {
                listener.OnResponse(res);
            }
        });
    }

    // 支付：仅创建订单
    public static void sdkPay(MirotroPayV2BuyParam buyParam, MirotroHttpListener listener) {
        // Creates the order only; no further payment step is taken here.
        orderCreate(buyParam, listener);
    }

    // 第三方通用登录
    public static void thirdLogin(String payload, MirotroHttpListener l) {
        String url = getUserV3Path("/uuid/login/third");
        HashMap<String, Object> params = getGeneralParam();
        // The channel is fixed, and the payload is forwarded unchanged.
        params.put("channel", "quick");
        params.put("payload", payload);
        Post(url, null, params, l);
    }

    private static final String TAG = "[mirotro]";

    // HEX编码
    private static String toHexString(byte[] block) {
        StringBuilder buf = new StringBuilder();
        for (byte b : block) {
            // Masking gives 0–255: byte -1 becomes 255 and "ff", while 0x0A becomes "a" and is
            // padded to "0a".
            int value = (b & 0xFF);
            String hexValue = Integer.toHexString(value);
            if (hexValue.length() == 1) {
                buf.append('0');
            }
            buf.append(hexValue);
        }
        return buf.toString();
    }

    // uid 登录获取 token
    public static void uidLogin(String uid, MirotroHttpListener l) {
        // Authorized with the uuid token; the token in the reply is handed to the listener and not
        // stored here.
        String url = getUserV3Path("/uuid/uid/login");
        HashMap<String, Object> params = getGeneralParam();
        params.put("uid", uid);
        Post(url, getUUIDHeader(), params, l);
    }
}
