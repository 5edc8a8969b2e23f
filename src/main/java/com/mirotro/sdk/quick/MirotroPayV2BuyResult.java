/*
 * Result handed to BuyProductCallback; code 0 means success.
 */
package com.mirotro.sdk.quick;

public class MirotroPayV2BuyResult {

	public int code;
	public String message;
	public String ext;
	public String orderId;

}
