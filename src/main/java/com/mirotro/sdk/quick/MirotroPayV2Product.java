/*
 * Product entry built from one element of the server's product list and cached by MirotroPayV2 for
 * purchase checks and Quick orders.
 */
package com.mirotro.sdk.quick;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MirotroPayV2Product {
	public String appId = "";
	public int status = 0;
	public Object metaInfo;

	public String mirotroProductId = "";
	public String productName = "";
	public String productDes = "";
	public double amount = 0;
	public Object channelProductId;
	public Object channelProductInfo;

	public MirotroPayV2Product() {
	}

	/**
	 * Server keys differ from some field names: productId, productAmount, data and
	 * productChannelInfo fill mirotroProductId, amount, metaInfo and channelProductId. A missing
	 * key stops parsing at that point, keeping fields already read and defaults for the rest;
	 * channelProductInfo is never set here.
	 */
	public void initWithJsonObject(final JSONObject jsonObject) {
		try {
			this.appId = jsonObject.getString("appId");
			this.status = jsonObject.getInt("status");
			this.metaInfo = jsonObject.get("data");

			this.mirotroProductId = jsonObject.getString("productId");
			this.productName = jsonObject.getString("productName");
			this.productDes = jsonObject.getString("productDes");
			this.amount = jsonObject.getDouble("productAmount");
			this.channelProductId = jsonObject.get("productChannelInfo");

		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("[Error]", "initWithJsonObject: " + e);
		}
	}
	
	public void setInfoWithJsonString(final String json) {
		try {
			this.initWithJsonObject(new JSONObject(json));
		} catch (JSONException e) {
			Log.e("[Error]", "initWithJsonObject: " + e);
		}

	}

	/**
	 * Writes field names rather than server keys, so passing the output back to initWithJsonObject
	 * restores only appId and status before the missing data key stops it.
	 */
	public String toJsonString() {
		String res = "";
		try {
			JSONObject remap = new JSONObject();
			remap.put("appId", this.appId);
			remap.put("status", this.status);
			remap.put("mirotroProductId", this.mirotroProductId);
			remap.put("productName", this.productName);
			remap.put("productDes", this.productDes);
			remap.put("amount", this.amount);
			remap.put("channelProductId", this.channelProductId);
			remap.put("metaInfo", this.metaInfo);
			remap.put("channelProductInfo", channelProductInfo);

			res = remap.toString();
		} catch (JSONException e) {
			Log.e("[Error]", "initWithJsonObject: " + e);
		}

		return res;
	}
	
	@Override
	public String toString() {
		return toJsonString();
	}
}
