/*
 * Static purchase flow joining the Mirotro server with QuickSDK payment. Init must run first: it
 * stores the listener, creates the product cache and registers Quick's pay callbacks.
 * GetProductList refills the cache from the server; Buy accepts only cached products, asks the
 * server for an order, then on the UI thread doQuickBuy records the order id with the caller's ext
 * in MirotroPaySQLTools and starts Quick payment. Quick's callbacks look that row up by cpOrderID
 * to give the ext back in the result.
 */
package com.mirotro.sdk.quick;

import android.util.Log;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.notifier.PayNotifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MirotroPayV2 {

    public static final String TAG = "[mirotro]";

    public static final String CHANNEL_QUICK = "CHANNEL_QUICK";
    public static final String CHANNEL_MIROTRO = "CHANNEL_MIROTRO";
    public static final String CHANNEL_GOOGLE = "CHANNEL_GOOGLE";
    public static final String CHANNEL_HUAWEI = "CHANNEL_HUAWEI";

    /**
     * Status codes used by this class; results may also carry 2 for a Quick failure or a bad
     * price, and server codes passed through unchanged from sdkPay.
     */
    public static final int MirotroPayStatusChannelError = -1;
    public static final int MirotroPayStatusError = 1;
    public static final int MirotroPayStatusSuccess = 0;
    public static final int MirotroPayStatusJsonError = 6;
    public static final int MirotroPayStatusServerError = 7;
    public static final int MirotroPayStatusListIsEmpty = 8;

    /**
     * Product cache shared by GetProductList and Buy; null until Init, and the same list object is
     * handed to every GetProductListCallback.
     */
    private static List<MirotroPayV2Product> mProductList;

    private static MirotroPayV2Listener mPayCallback;

    public static void Init(MirotroPayV2Listener mirotroPayListener) {

        // A null listener leaves any earlier listener and cache in place and skips InitCallback.
        if (mirotroPayListener == null) {
            Log.e(TAG, "未设置支付回调。");
            return;
        }

        mPayCallback = mirotroPayListener;
        // Each successful Init replaces the cache with an empty list, so products must be fetched
        // again before Buy.
        mProductList = new ArrayList<MirotroPayV2Product>();


        //初始化Quick sdk 的支付回调
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onCancel(String cpOrderID) {
                Log.d(TAG, "Quick 支付取消, cpOrderID = " + cpOrderID);

                // All three callbacks share this lookup: ext is taken only when exactly one row
                // matches cpOrderID, and zero or duplicate rows yield a fresh param whose ext is
                // empty.
                List<MirotroPaySQLParam> list = MirotroPaySQLTools.getInstance(MirotroUser.getContext())
                        .queryParam(cpOrderID);

                MirotroPaySQLParam mirotroPayParam = new MirotroPaySQLParam();
                if (list.size() == 1) {
                    mirotroPayParam = list.get(0);
                }

                MirotroPayV2BuyResult result = new MirotroPayV2BuyResult();
                // Cancel reports 1, failure reports 2 and success reports 0.
                result.code = MirotroPayStatusError;
                result.message = "支付取消";
                result.orderId = cpOrderID;
                result.ext = mirotroPayParam.ext;
                mPayCallback.BuyProductCallback(result);
            }

            @Override
            public void onFailed(String cpOrderID, String msg, String trace) {
                Log.d(TAG, "Quick 支付失败回调, cpOrderID = " + cpOrderID);
                Log.d(TAG, "Quick 支付失败回调, message = " + msg);
                Log.d(TAG, "Quick 支付失败回调, trace = " + trace);

                List<MirotroPaySQLParam> list = MirotroPaySQLTools.getInstance(MirotroUser.getContext())
                        .queryParam(cpOrderID);

                MirotroPaySQLParam mirotroPayParam = new MirotroPaySQLParam();
                if (list.size() == 1) {
                    mirotroPayParam = list.get(0);
                }

                MirotroPayV2BuyResult result = new MirotroPayV2BuyResult();
                result.code = 2;
                result.message = "支付失败";
                result.orderId = cpOrderID;
                result.ext = mirotroPayParam.ext;
                mPayCallback.BuyProductCallback(result);
            }

            @Override
            public void onSuccess(String channelCode, String cpOrderID, String orderIdQuick) {
                List<MirotroPaySQLParam> list = MirotroPaySQLTools.getInstance(MirotroUser.getContext())
                        .queryParam(cpOrderID);

                MirotroPaySQLParam mirotroPayParam = new MirotroPaySQLParam();
                if (list.size() == 1) {
                    mirotroPayParam = list.get(0);
                }

                MirotroPayV2BuyResult result = new MirotroPayV2BuyResult();
                result.code = MirotroPayStatusSuccess;
                result.message = "支付成功";
                result.orderId = cpOrderID;
                result.ext = mirotroPayParam.ext;
                mPayCallback.BuyProductCallback(result);
            }
        });

        // Called synchronously on the caller's thread before Init returns.
        mPayCallback.InitCallback(MirotroPayStatusSuccess, "初始化成功");
    }

    /**
     * 获取商品列表
     */
    public static void GetProductList() {

        // Only a code of 0 clears and refills the cache; any other code keeps the previous list.
        // If one entry is not a JSON object, entries added before it stay and the code becomes 1
        // with the exception message.
        MirotroSDK.getProductList((res) -> {
            if (res.code == 0) {
                mProductList.clear();
                try {
                    JSONArray jsonArray = (JSONArray) res.data.get("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        MirotroPayV2Product product = new MirotroPayV2Product();
                        product.setInfoWithJsonString(jsonObject.toString());
                        mProductList.add(product);
                    }
                } catch (JSONException e) {
                    res.code = MirotroPayStatusError;
                    res.message = e.getMessage();
                }
            } else {
                Log.e(TAG, "GetProductList Error " + res.toString());
            }

            // The listener is always called on the UI thread of MirotroUser.mActivity, with the
            // code as changed by any parse failure.
            MirotroUser.mActivity.runOnUiThread(() -> {
                mPayCallback.GetProductListCallback(res.code, res.message, mProductList);
            });
        });
    }

    /**
     * 支付
     */
    public static void Buy(MirotroPayV2BuyParam param) {
        // One result object serves both failure paths; its ext always echoes the caller's param.
        MirotroPayV2BuyResult result = new MirotroPayV2BuyResult();

        if (!productInCache(param)) {
            result.code = MirotroPayStatusError;
            result.message = "商品不存在,请尝试重新获取商品列表";
            result.ext = param.ext;
            mPayCallback.BuyProductCallback(result);
            return;
        }


        // On server success the Quick step is posted to the UI thread; on failure the listener is
        // called directly on whatever thread sdkPay replies on.
        MirotroSDK.sdkPay(param, (response) -> {
            if (response.code == 0) {
                MirotroUser.mActivity.runOnUiThread(() -> {
                    doQuickBuy(param, response);
                });
            } else {
                result.code = response.code;
                result.message = response.message;
                result.ext = param.ext;
                mPayCallback.BuyProductCallback(result);
                Log.d(TAG, "Buy: " + response.data);
            }
        });
    }

    /**
     * Takes orderId and price from the server order and starts Quick payment for one unit; the
     * local row is written before pay so Quick's callbacks can find the caller's ext.
     */
    private static void doQuickBuy(MirotroPayV2BuyParam payParam, MirotroResponse response) {
        Log.d(TAG, "发起 quick 支付.");

        String orderId = response.data.get("orderId").toString();

        // 兼容 price 字段为数字或字符串类型
        Object priceObj = response.data.get("price");
        // Price may arrive as a number or a string: 6 or "6.00" both give 6.0, while an
        // unparseable string, null or any other type gives 0, which is then rejected.
        double price = 0.0;
        if (priceObj instanceof Number) {
            price = ((Number) priceObj).doubleValue();
        } else if (priceObj instanceof String) {
            try {
                price = Double.parseDouble((String) priceObj);
            } catch (NumberFormatException ignore) {
                price = 0.0;
            }
        }

        // A rejected price reports code 2 with an empty ext rather than the caller's, and no local
        // row is written.
        if (price <= 0) {
            MirotroPayV2BuyResult result = new MirotroPayV2BuyResult();
            result.code = 2;
            result.message = "支付价格错误！";
            result.orderId = orderId;
            result.ext = "";
            mPayCallback.BuyProductCallback(result);
            return;
        }

        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(orderId);
        orderInfo.setGoodsName(payParam.mirotroProduct.productName);
        orderInfo.setGoodsID(payParam.mirotroProduct.mirotroProductId);
        orderInfo.setGoodsDesc(payParam.mirotroProduct.productDes);
        orderInfo.setCount(1);
        orderInfo.setAmount(price);
        // The server order id serves as both cpOrderID and extras; it is the key the PayNotifier
        // callbacks search by.
        orderInfo.setExtrasParams(orderId);

        MirotroPaySQLParam sqlParam = new MirotroPaySQLParam();
        sqlParam.mirotroOrderId = orderId;
        sqlParam.mirotroProductId = payParam.mirotroProduct.mirotroProductId;
        sqlParam.ext = payParam.ext;
        MirotroPaySQLTools.getInstance(MirotroUser.getContext()).insert(sqlParam);
        GameRoleInfo roleInfo = getGameRoleInfo(payParam);
        Payment.getInstance().pay(MirotroUser.mActivity, orderInfo, roleInfo);
    }

    /**
     * Uses the caller's roleInfo when given; otherwise every purchase reports the same fixed role
     * values below.
     */
    private static GameRoleInfo getGameRoleInfo(MirotroPayV2BuyParam param) {
        GameRoleInfo info = param.roleInfo;
        if (info == null) {
            info = new GameRoleInfo();
            info.setServerID("1");
            info.setServerName("决战天下");
            info.setGameRoleName("石头");
            info.setGameRoleID("player8895");
            info.setRoleCreateTime("1473141432");
            info.setGameUserLevel("12");
            info.setVipLevel("9");
            info.setGameBalance("5000");
            info.setPartyName("无敌联盟");
        }

        return info;
    }

    /**
     * Linear scan by product id; Objects.equals lets two null ids match, and an empty cache always
     * returns false.
     */
    private static boolean productInCache(MirotroPayV2BuyParam param) {
        for (MirotroPayV2Product product : mProductList) {
            if (Objects.equals(product.mirotroProductId, param.mirotroProduct.mirotroProductId)) {
                return true;
            }
        }

        return false;
    }
}
