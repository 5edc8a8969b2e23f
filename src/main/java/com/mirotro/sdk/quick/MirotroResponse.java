/*
 * Server reply holder; callers treat code 0 as success and read values from data.
 */
package com.mirotro.sdk.quick;

import java.util.HashMap;

public class MirotroResponse {

	public int code;

	public String message;

	public HashMap<String, Object> data;

	public String jsonString;
}
