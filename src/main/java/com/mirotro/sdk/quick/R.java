package com.mirotro.sdk.quick;

public final class R {

	private R() {

	}

}
