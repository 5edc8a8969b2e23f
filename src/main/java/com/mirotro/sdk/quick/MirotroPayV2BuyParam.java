/*
 * Purchase request passed to MirotroPayV2.Buy: the chosen product, optional QuickSDK role info and
 * an ext string returned unchanged in BuyProductCallback results.
 */
package com.mirotro.sdk.quick;

import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MirotroPayV2BuyParam {
    public MirotroPayV2Product mirotroProduct;
    public GameRoleInfo roleInfo = null;
    public String ext;

    public String toJsonString()
    {
        JSONObject jsonObject = new JSONObject();

        String res = "";
        // The product is embedded as its own JSON string, so readers parse twice, e.g.
        // {"ext":"a","product":"{...}"}; any JSONException yields an empty string.
        try {
            jsonObject.put("ext", ext);
            jsonObject.put("product", mirotroProduct.toJsonString());
            res = jsonObject.toString();
        } catch (JSONException e) {
            Log.e( "[MirotroPayParam]", "Json 解析错误!");
        }

        return res;
    }

    @Override
    public String toString() {
        return new StringBuilder("MirotroPayParam{")
                .append(", mirotroProduct=").append(mirotroProduct)
                .append(", ext='").append(ext).append('\'')
                .append('}').toString();
    }
}
