/*
 * Callbacks the game passes to MirotroPayV2.Init; InitCallback fires once inside Init with code 0.
 */
package com.mirotro.sdk.quick;

import java.util.List;

public interface MirotroPayV2Listener {
	// 商品信息回调
	public void GetProductListCallback(int code, String msg, List<MirotroPayV2Product> productList);

	// 支付结果回调
	public void BuyProductCallback(MirotroPayV2BuyResult result);

	public void InitCallback(int code, String msg);
}
