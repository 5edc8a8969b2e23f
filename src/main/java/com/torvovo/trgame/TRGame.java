/*
 * Hosts the Cocos2d-x game activity and bridges native game code to Android services: runtime
 * permissions, server certificate checks, HTProtect anti-cheat hooks, CrashReport setup, a
 * MirotroUser user center and a MirotroPayV2 pay center. onCreate publishes the activity in static
 * fields that most static helpers, SDK callbacks and native entry points read, so those paths need
 * a live activity instance. SDK results are wrapped in a JSON object with a "name" and usually a
 * "jsonStr" field, then handed to nativeJavaCallCppBridge on the GL thread. Lifecycle events reach
 * MirotroUser only after its init callback has fired. Purchases look up a cached product list and
 * refetch it when the requested id is missing.
 */
package com.torvovo.trgame;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.netease.htprotect.HTPCallback;
import com.netease.htprotect.HTProtect;
import com.netease.htprotect.NetHeartBeat;
import com.quicksdk.Extend;
import com.swpprotect.sdk.SWProtectSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.mirotro.sdk.gamecenter.GameCenter;
import com.mirotro.sdk.gamecenter.GameCenterConfig;
import com.mirotro.sdk.quick.MirotroPayV2;
import com.mirotro.sdk.quick.MirotroPayV2BuyParam;
import com.mirotro.sdk.quick.MirotroPayV2BuyResult;
import com.mirotro.sdk.quick.MirotroPayV2Listener;
import com.mirotro.sdk.quick.MirotroPayV2Product;
import com.mirotro.sdk.quick.MirotroUser;
import com.mirotro.sdk.quick.MirotroUserCallback;
import com.mirotro.sdk.quick.MirotroUserConfig;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class TRGame extends Cocos2dxActivity {

	/**
	 * Set in onCreate and cleared in onDestroy; static helpers, certificate checks and SDK
	 * callbacks dereference it without a null check, except getDeviceParams and
	 * getQuickChanelTypes.
	 */
	public static TRGame instance = null;
	private static Activity mActivity;
	private static Context context;

	/**
	 * With no entries, checkSelfPermission finds nothing missing and reports success to native
	 * code at once, without showing a system prompt.
	 */
	private static String[] permissions = {};
	/**
	 * Shared scratch list that checkSelfPermission and getAllPermissionsStatus clear and refill;
	 * startRequestPermission turns it into the array it requests.
	 */
	private static List<String> noPermissions = new ArrayList<>();
	public static final int REQUEST_STATE = 1;
	/**
	 * Set just before the system prompt is shown and cleared when its result is handled, so one
	 * prompt produces at most one requestPermissionSuccess in the package-check branch.
	 */
	private static boolean isRequestPermission = false;
	
	private static int adNum = 0;
	private static boolean yiDunInitSuccess = false;

	private FunctionConst funConst;

	private Handler handler;
	StringBuffer sb;

	/**
	 * Becomes true on the first MirotroUser InitCallback, whatever its code, and stays true; each
	 * lifecycle override checks it before forwarding.
	 */
	public boolean isQuickSDKInitResponse = false;
	public boolean isQuickSDKLoginNeetWait = false;

	/**
	 * These three fields are cached by initUserCenter so the retry path in InitCallback can call
	 * it again with the same app id, device id and environment.
	 */
	public static String SDKAppId = "";
	public static int SDKEnvType = MirotroUserConfig.beta;
	
	/**
	 * One failure counter shared by the user center and pay center init retries; only a successful
	 * user center init resets it to 0.
	 */
	public static int SDKInitNum = 0;
	/**
	 * With the counter starting at 0, failures number 1, 2 and 3 re-init automatically (counter <=
	 * 3); the fourth failure shows the retry/exit dialog instead.
	 */
	public static int tryRepeatNum = 3;
	public static String DeviceId = "";
	//服务器证书哈希值
	private static String ServerCertificate = "";

	public static final String QKPROCODE = "YOUR_QK_PRODUCT_CODE";
	public static final String QKPROKey ="YOUR_QK_PRODUCT_KEY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Multi-touch is turned off on the GL view only when the view exists.
		if (getGLSurfaceView() != null) {
			getGLSurfaceView().setMultipleTouchEnabled(false);
		}

		funConst = FunctionConst.getInstance(this);
		// The static references are set before MirotroUser.onCreate and nativeInit run, since both
		// may lead into static helpers that read instance or context.
		instance = this;
		mActivity = this;
		context = getApplicationContext();
		handler = new Handler();

		MirotroUser.setIsLandScape(true);

		try {
			if (ContextCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
		} catch (Exception ex) {

		}

		// Display cutout settings exist only from Android P; short-edges mode lets the game draw
		// into the cutout area in landscape.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
		}

		MirotroUser.onCreate(this);
		// nativeInit is the last step, so native code starts with the SDK hooks and static
		// references already in place.
		nativeInit(this);
	}

	/**
	 * Initialising the factory with a null KeyStore loads the platform default trust store; the
	 * first X509TrustManager found is returned, and a KeyStoreException is thrown if there is
	 * none.
	 */
	private static X509TrustManager platformTrustManager() throws GeneralSecurityException {
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init((KeyStore) null);
		for (TrustManager tm : tmf.getTrustManagers()) {
			if (tm instanceof X509TrustManager) {
				return (X509TrustManager) tm;
			}
		}
		throw new KeyStoreException("No X509TrustManager available");
	}

	/**
	 * Despite its name, this installs a TLS context backed by the platform trust manager as the
	 * HttpsURLConnection default, so certificates are still validated normally. Failures are only
	 * printed and leave the previous default in place.
	 */
	public static void trustAllCertificates() {
		try {
			// 使用系统默认的证书校验初始化SSL Context
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, new TrustManager[]{platformTrustManager()}, new SecureRandom());

			// 设置默认的SSL Socket Factory
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 在后台线程中获取证书指纹
	public static void startGetServerCertificate(final String url){
		// The fingerprint fetch does network I/O, so it runs on a new thread and stores the result
		// in ServerCertificate instead of returning it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				TRGame.ServerCertificate = instance.getCertificateFingerprint(url);
			}
		}).start();
	}

	public static String getServerCertificate(){
		return TRGame.ServerCertificate;
	}

	// 获取证书指纹
	public String getCertificateFingerprint(String url) {
		try {
			URL obj = new URL(url);
			// openConnection uses the current default socket factory, so if checkServerCertificate
			// has already run, its pinning trust manager also checks this handshake.
			HttpsURLConnection con = (HttpsURLConnection) obj.openConnection();
			con.connect();

			Certificate[] certs = con.getServerCertificates();
			// Index 0 of the returned array is the peer's own certificate; an empty array would
			// throw here, and only the three listed exception types are caught.
			Certificate cert = certs[0];
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] der = cert.getEncoded();
			byte[] digest = md.digest(der);

			StringBuilder sb = new StringBuilder();
			// Each digest byte becomes two uppercase hex digits, e.g. 0x0A gives "0A" and a
			// negative byte such as -1 gives "FF", so a SHA-256 digest always yields 64
			// characters.
			for (byte b : digest) {
				sb.append(String.format("%02X", b));
			}
			return sb.toString();
		} catch (IOException|java.security.cert.CertificateException|NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Null is returned on any caught I/O, certificate or digest failure, and it is stored as
		// is in ServerCertificate.
		return null;
	}

	/**
	 * The subject name is split on commas and the first part starting exactly with "CN=" is
	 * returned trimmed; e.g. "CN=host.example,O=Org" gives "host.example". Null means no part
	 * matched.
	 */
	private static String extractDomainFromCert(X509Certificate serverCert) {
		String subjectDN = serverCert.getSubjectDN().getName();
		String[] parts = subjectDN.split(",");
		for (String part : parts) {
			if (part.startsWith("CN=")) {
				// 提取主题中的通用名 (CN)，通常包含域名
				return part.substring(3).trim();
			}
		}
		return null; // 无法提取域名
	}

	/**
	 * Parses two embedded Base64 DER certificates and returns their public keys for
	 * checkServerCertificate to compare against. A bad entry aborts the whole call with an
	 * Exception naming its index (0 or 1), so no partial array is returned.
	 */
	public static PublicKey[] getPublicKeyFromCertificateString() throws Exception {
		String[] certStrings = new String[2];
		certStrings[0] = "MIIEqjCCA5KgAwIBAgIQAnmsRYvBskWr+YBTzSybsTANBgkqhkiG9w0BAQsFADBhMQswCQYDVQQGEwJVUzEVMBMGA1UEChMMRGlnaUNlcnQgSW5jMRkwFwYDVQQLExB3d3cuZGlnaWNlcnQuY29tMSAwHgYDVQQDExdEaWdpQ2VydCBHbG9iYWwgUm9vdCBDQTAeFw0xNzExMjcxMjQ2MTBaFw0yNzExMjcxMjQ2MTBaMG4xCzAJBgNVBAYTAlVTMRUwEwYDVQQKEwxEaWdpQ2VydCBJbmMxGTAXBgNVBAsTEHd3dy5kaWdpY2VydC5jb20xLTArBgNVBAMTJEVuY3J5cHRpb24gRXZlcnl3aGVyZSBEViBUTFMgQ0EgLSBHMTCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBALPeP6wkab41dyQh6mKcoHqt3jRIxW5MDvf9QyiOR7VfFwK656es0UFiIb74N9pRntzF1UgYzDGu3ppZVMdolbxhm6dWS9OK/lFehKNT0OYI9aqk6F+U7cA6jxSC+iDBPXwdF4rs3KRyp3aQn6pjpp1yr7IB6Y4zv72Ee/PlZ/6rK6InC6WpK0nPVOYR7n9iDuPe1E4IxUMBH/T33+3hyuH3dvfgiWUOUkjdpMbyxX+XNle5uEIiyBsi4IvbcTCh8ruifCIi5mDXkZrnMT8nwfYCV6v6kDdXkbgGRLKsR4pucbJtbKqIkUGxuZI2t7pfewKRc5nWecvDBZf3+p1MpA8CAwEAAaOCAU8wggFLMB0GA1UdDgQWBBRVdE+yck/1YLpQ0dfmUVyaAYca1zAfBgNVHSMEGDAWgBQD3lA1VtFMu2bwo+IbG8OXsj3RVTAOBgNVHQ8BAf8EBAMCAYYwHQYDVR0lBBYwFAYIKwYBBQUHAwEGCCsGAQUFBwMCMBIGA1UdEwEB/wQIMAYBAf8CAQAwNAYIKwYBBQUHAQEEKDAmMCQGCCsGAQUFBzABhhhodHRwOi8vb2NzcC5kaWdpY2VydC5jb20wQgYDVR0fBDswOTA3oDWgM4YxaHR0cDovL2NybDMuZGlnaWNlcnQuY29tL0RpZ2lDZXJ0R2xvYmFsUm9vdENBLmNybDBMBgNVHSAERTBDMDcGCWCGSAGG/WwBAjAqMCgGCCsGAQUFBwIBFhxodHRwczovL3d3dy5kaWdpY2VydC5jb20vQ1BTMAgGBmeBDAECATANBgkqhkiG9w0BAQsFAAOCAQEAK3Gp6/aGq7aBZsxf/oQ+TD/BSwW3AU4ETK+GQf2kFzYZkby5SFrHdPomunx2HBzViUchGoofGgg7gHW0W3MlQAXWM0r5LUvStcr82QDWYNPaUy4taCQmyaJ+VB+6wxHstSigOlSNF2a6vg4rgexixeiV4YSB03Yqp2t3TeZHM9ESfkus74nQyW7pRGezj+TC44xCagCQQOzzNmzEAP2SnCrJsNE2DpRVMnL8J6xBRdjmOsC3N6cQuKuRXbzByVBjCqAA8t1L0I+9wXJerLPyErjyrMKWaBFLmfK/AHNF4ZihwPGOc7w6UHczBZXH5RFzJNnww+WnKuTPI0HfnVH8lg==";
		certStrings[1] = "MIIGIjCCBQqgAwIBAgIQAZDzWrG01YER6R8Ihtv97zANBgkqhkiG9w0BAQsFADBgMQswCQYDVQQGEwJVUzEVMBMGA1UEChMMRGlnaUNlcnQgSW5jMRkwFwYDVQQLExB3d3cuZGlnaWNlcnQuY29tMR8wHQYDVQQDExZSYXBpZFNTTCBUTFMgUlNBIENBIEcxMB4XDTI1MDYxODAwMDAwMFoXDTI2MDYxNzIzNTk1OVowFjEUMBIGA1UEAwwLKi54eXBsYXkuY24wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQC99ohjXjJhGLDSrryqbv+Pj93nQz+N+C0cyCC1jL4LrjvraqW+X1qkiRobddSRiSBxIfZn89bd+xnRUJm9hfKKWolK9Td3UkFc8cziKuv55HmmGmC/AjtIPop835l2NtBXWy5TrwVG0OtqjOqNVJsBiBnIJZPRVYflRYzraDYhqSSJONT62EnAQX+DbaHOHZ5H2UXzU1jEPMVY0l1RTnLNQ8b/P4s3mq7pquO6zBwZDpuThiJuL/DZQoODMyIuGovXG/8FIgXdjGc8puPvIdWJ/C0EfA8bMSrel8e16GSCt80iyxXNBiQsJyF/pTklU1cCllL6ifn5ARU1DL0gqIthAgMBAAGjggMgMIIDHDAfBgNVHSMEGDAWgBQM22yCSQ9KZwq4FO56xEhSiOtWODAdBgNVHQ4EFgQU779rjOjzqxbZvYi13Z3zPoA+DfYwIQYDVR0RBBowGIILKi54eXBsYXkuY26CCXh5cGxheS5jbjA+BgNVHSAENzA1MDMGBmeBDAECATApMCcGCCsGAQUFBwIBFhtodHRwOi8vd3d3LmRpZ2ljZXJ0LmNvbS9DUFMwDgYDVR0PAQH/BAQDAgWgMB0GA1UdJQQWMBQGCCsGAQUFBwMBBggrBgEFBQcDAjA/BgNVHR8EODA2MDSgMqAwhi5odHRwOi8vY2RwLnJhcGlkc3NsLmNvbS9SYXBpZFNTTFRMU1JTQUNBRzEuY3JsMHYGCCsGAQUFBwEBBGowaDAmBggrBgEFBQcwAYYaaHR0cDovL3N0YXR1cy5yYXBpZHNzbC5jb20wPgYIKwYBBQUHMAKGMmh0dHA6Ly9jYWNlcnRzLnJhcGlkc3NsLmNvbS9SYXBpZFNTTFRMU1JTQUNBRzEuY3J0MAwGA1UdEwEB/wQCMAAwggF/BgorBgEEAdZ5AgQCBIIBbwSCAWsBaQB2AA5XlLzzrqk+MxssmQez95Dfm8I9cTIl3SGpJaxhxU4hAAABl4IrqbAAAAQDAEcwRQIhAMR4dClEmJKLvM786vftdAN1VTPM8NR9Zv6fEcwSJfnrAiBl2b6oEpA3FwqfxTewKmmx2hcSGWEtmsQ13avWlcPZrgB3AGQRxGykEuyniRyiAi4AvKtPKAfUHjUnq+r+1QPJfc3wAAABl4Irqe0AAAQDAEgwRgIhAKnQIFKRVaKbhMdBwkww25ZC5Rjn4GQwCWbwy6fedmOCAiEAzBPwgIc8+vWP3YbXqj9TK0urzl37R0026wFkMKlbQUYAdgBJnJtp3h187Pw23s2HZKa4W68Kh4AZ0VVS++nrKd34wwAAAZeCK6oIAAAEAwBHMEUCIQCMLXExp4HGN5tKQFzCZynURwuv8nx9TKSjyDb+eyM5fAIgNOse/j6AlAalGcdS5LPGBb2dkSO8/hQ3LqRGMqGYowcwDQYJKoZIhvcNAQELBQADggEBALlhuk94dIYRsHI3vcFeYe3/4jRlj5g8sPiurUn02IaRxsOCEjoIzdHH/7NtIegFlifqM9ncWDpIwb3b8o726y2/ERlQCFEaCu7oifWjU+X0PWRe08trEPxUjXleJmXsUaTTOgdOfA4VePRVFdTpPrKJeuHZVb3c+gg81/0O/YoLQaI5YvibJRH54wBKygtGNCnl3RUk1zncM0YO+LzuuxloBo96DGgDwv/ya1WDBZP8NrcP/0ldwk745s/7zrC6NP1jywT9Za+Kg3qQi8HXhvErE7L1/969mTqoCuUfQgjq/8Mctv8FknBBBPsB2PYjjVGKHdzuUF6dgepqX1808yo=";

		PublicKey[] pk = new PublicKey[2];
		for (int i = 0; i < 2; i++) {
			try {
				byte[] decodedBytes = Base64.decode(certStrings[i], Base64.DEFAULT);
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				ByteArrayInputStream bais = new ByteArrayInputStream(decodedBytes);
				X509Certificate x509Cert = (X509Certificate) cf.generateCertificate(bais);
				pk[i] = x509Cert.getPublicKey();
			} catch (IllegalArgumentException e) {
				throw new Exception("Base64解码失败，证书索引: " + i, e);
			} catch (CertificateException e) {
				throw new Exception("证书解析失败，证书索引: " + i, e);
			}
		}

		// 过滤可能的null值
		List<PublicKey> validKeys = new ArrayList<>();
		// generateCertificate either yields a key or throws, so in practice both slots are filled;
		// the filter just keeps a null out of the returned array.
		for (PublicKey publicKey : pk) {
			if (publicKey != null) {
				validKeys.add(publicKey);
			}
		}

		return validKeys.toArray(new PublicKey[0]);
	}


	/**
	 * Installs, as the process-wide HttpsURLConnection default, a trust manager that runs platform
	 * validation and then, for matching hosts, public-key pinning. It returns true on every path,
	 * including when the platform trust manager can't be loaded and nothing is installed.
	 */
	public static boolean checkServerCertificate(final String url){

		final X509TrustManager platformTm;
		try {
			platformTm = platformTrustManager();
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			return true;
		}

		// 创建一个校验服务器公钥的TrustManager
		TrustManager[] pinningTrustManagers = new TrustManager[]{new X509TrustManager() {

			@Override
			public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws java.security.cert.CertificateException {
				// Client checks are passed straight to the platform trust manager; pinning is
				// applied only to server chains.
				platformTm.checkClientTrusted(x509Certificates, s);
			}

			@Override
			public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws java.security.cert.CertificateException {
				// Platform validation comes first, so an untrusted chain is rejected with the
				// platform's exception before any pinning logic or native notification runs.
				platformTm.checkServerTrusted(x509Certificates, s);

				X509Certificate serverCert = x509Certificates[0];
				String domain = extractDomainFromCert(serverCert);
				Log.d("cocos2dx", "checkServerCertificate final url=" + domain);

				// Only certificates whose subject CN contains this marker are pinned. Any other
				// host, or one with no CN, is accepted on platform validation alone.
				if (domain == null || !domain.contains("gameportal.example")) {
					Log.d("cocos2dx", "checkServerCertificate 证书域名不匹配");
					return;
				}

				// x509Certificates 是服务器返回的证书数组，通常第一个是服务器证书，后面是中间证书

				PublicKey[] validPublicKeys;
				try {
					// The embedded keys are re-parsed on every handshake to a matching host. A
					// parse failure surfaces as a RuntimeException rather than a
					// CertificateException.
					validPublicKeys = getPublicKeyFromCertificateString();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}

				if (validPublicKeys == null || validPublicKeys.length == 0) {
					throw new java.security.cert.CertificateException("没有可用的公钥进行验证");
				}

				serverCert.getSigAlgName();

				// The pin passes when any certificate in the chain (leaf or intermediate) has a
				// public key equal to one of the embedded keys; the break leaves only the inner
				// loop, and once verified is true it stays true.
				boolean verified = false;

				// 遍历证书链
				for (X509Certificate cert : x509Certificates) {
					PublicKey serverPubKey = cert.getPublicKey();

					// 尝试用每个公钥验证证书链
					for (PublicKey key : validPublicKeys) {
						if (serverPubKey.equals(key)) {
							Log.i("cocos2dx", "公钥验证成功");
							verified = true;
							break;
						}
					}
				}

				if (!verified) {
					// Before the handshake is rejected, native code is told through the bridge
					// with a JSON object whose only field is name "useGameItem", posted to the GL
					// thread.
					Log.i("cocos2dx", "验证失败 = " + domain);

					JSONObject result = new JSONObject();
					try {
						result.put("name", "useGameItem");

						final String jsonStr = result.toString();
						TRGame.instance.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								TRGame.nativeJavaCallCppBridge(jsonStr);
							}
						});

					} catch (JSONException e) {
						e.printStackTrace();
						throw new RuntimeException(e);
					}

					// Throwing from checkServerTrusted fails the TLS handshake, so the connection
					// that triggered it gets an exception.
					throw new java.security.cert.CertificateException("公钥验证失败");
				}
			}

			private String getPublicKeyIdentifier(PublicKey publicKey) {
				// 简单实现：显示公钥的算法和部分内容
				if (publicKey instanceof RSAPublicKey) {
					RSAPublicKey rsaKey = (RSAPublicKey) publicKey;
					return "RSA-" + rsaKey.getModulus().toString(16).substring(0, 8) + "...";
				} else {
					return publicKey.getAlgorithm() + "-" + publicKey.getFormat();
				}
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return platformTm.getAcceptedIssuers();
			}
		}};

		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			// Exceptions while building the context are printed and the previous default socket
			// factory remains in use.
			sc.init(null, pinningTrustManagers, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}



	public static void YDInit(String siteAppIDStr,final String channelCodeStr,int userRegion) {
		// yiDunInitSuccess becomes true only when the init callback reports code 200; other codes
		// leave it as it was.
		HTPCallback callback = new HTPCallback() {

			@Override
			public void onReceive(int code, String content) {
				if(code == 200){
					yiDunInitSuccess = true;
				}
			}
		};
		HTProtect.init(context, siteAppIDStr, channelCodeStr, userRegion,callback);
	}

	public static void YDUpRoleInfo(String roleId,String roleName,String serverId,String serverName,int serverType,String packageName) {
		HTProtect.setRoleInfo(roleId,roleName,serverId,serverName,serverType,packageName);
	}

	public static void YDLogout() {
		HTProtect.logOut();
	}

	public static String YDRequestInfo(int type, String content) {
		return HTProtect.ioctl(type, content);
	}

	public static native void nativeYDHeartInfoCallback(final int type, final String content);
	private static class HeartInfoReceiver implements NetHeartBeat.InfoReceiver {
		@Override
		public void onReceive(int code, String data) {
			// Only heartbeat codes 1, 2 and 3 reach native code, each passed through unchanged;
			// any other code is dropped.
			if (code == 1) {
				nativeYDHeartInfoCallback(code, data);
			}
			if (code == 2) {
				nativeYDHeartInfoCallback(code, data);
			}
			if (code == 3) {
				nativeYDHeartInfoCallback(code, data);
			}
		}
	}

	public static void YDRegistHeartInfo() {
		// Each call registers a new HeartInfoReceiver instance with HTProtect.
		HTProtect.registInfoReceiver(new HeartInfoReceiver());
	}


	@Override
	protected void onStart() {
		super.onStart();
		// Lifecycle events are forwarded to MirotroUser only after its InitCallback has run at
		// least once; the same guard applies to every override below.
		if (true == isQuickSDKInitResponse) {
			MirotroUser.onStart(this);
		}
	}

	public static void requestGamePermissions() {
		try {
			// On an exception the same check is tried once more; a second exception propagates to
			// the caller.
			instance.checkSelfPermission();
		} catch (Exception ex) {
			instance.checkSelfPermission();
		}
	}

	public static native void requestPermissionSuccess();
	
	/**
	 * Rebuilds the missing-permission list. If it is empty, native success is posted to the GL
	 * thread; otherwise the system prompt is started and the result arrives in
	 * onRequestPermissionsResult.
	 */
	public void checkSelfPermission() {
		noPermissions.clear();
		for (int i = 0; i < permissions.length; i++) {
			if (ContextCompat.checkSelfPermission(context,
					permissions[i]) != PackageManager.PERMISSION_GRANTED) {
				noPermissions.add(permissions[i]);
			}
		}
		if (noPermissions.isEmpty()) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					requestPermissionSuccess();
				}
			});
		} else {
			startRequestPermission();
		}
	}

	private static void startRequestPermission() {
		Log.e("cocos2dx", "startRequestPermission");
		isRequestPermission = true;
		String[] permissions = noPermissions.toArray(new String[noPermissions.size()]);
		// Request code 321 is passed, but onRequestPermissionsResult does not look at the request
		// code.
		ActivityCompat.requestPermissions(instance, permissions, 321);
	}

	/**
	 * Returns true for every package; a name containing ".mi" only adds a log line.
	 */
	private static boolean isGameCouldRunByPackageName() {
		String pkName = instance.getPackageName();
		if (-1 != pkName.indexOf(".mi")) {
			Log.e("cocos2dx", "isGameCouldRunByPackageName find special packageName " + pkName);
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		Log.e("cocos2dx", "onRequestPermissionsResult");
		// isExactly becomes false if any requested permission was denied; it only matters in the
		// branch taken when the package check fails.
		boolean isExactly = true;
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				isExactly = false;
			}
		}
		// With the package check passing, success is reported once per prompt even if permissions
		// were denied, guarded by isRequestPermission.
		if(isGameCouldRunByPackageName()) {
			if (isRequestPermission) {
				isRequestPermission = false;
				Log.e("cocos2dx", "onRequestPermissionsResult special channel start game");
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						requestPermissionSuccess();
					}
				});
			}
		} else {
			if (true == isExactly) {
				isRequestPermission = false;
				Log.e("cocos2dx", "onRequestPermissionsResult all Permissions Get");
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						requestPermissionSuccess();
					}
				});
			}
		}
	}

	/**
	 * Returns 1 when the package check passes, which as written is every package; the else branch
	 * would return 1 only if every listed permission is granted, else 0.
	 */
	public static int getAllPermissionsStatus() {
		if (isGameCouldRunByPackageName()) {
			return 1;
		} else {
			noPermissions.clear();
			for (int i = 0; i < permissions.length; i++) {
				if (ContextCompat.checkSelfPermission(context,
						permissions[i]) != PackageManager.PERMISSION_GRANTED) {
					noPermissions.add(permissions[i]);
				}
			}
			if (noPermissions.isEmpty()) {
				return 1;
			} else {
				return 0;
			}
		}
	}
	
	/**
	 * Returns 1 when the package name contains the marker string checked below, otherwise 0.
	 */
	public static int isShowBantuPrivacy() {
		String pkName = instance.getPackageName();
		if(-1 != pkName.indexOf(".baidu")) {
			Log.e("cocos2dx", "isShowBantuPrivacy find special packageName " + pkName);
			return 1;
		}
		return 0;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (true == isQuickSDKInitResponse) {
			MirotroUser.onRestart(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (true == isQuickSDKInitResponse) {
			MirotroUser.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		if (true == isQuickSDKInitResponse) {
			MirotroUser.onPause(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (true == isQuickSDKInitResponse) {
			MirotroUser.onStop(this);
		}
	}

	@Override
	protected void onDestroy() {
		Log.e("cocos2dx", "trgame onDestroy");
		// Native teardown runs and instance is cleared before super.onDestroy, so static helpers
		// called afterwards see a null instance.
		TRGame.nativeGameDestory();
		instance = null;
		super.onDestroy();
		if (true == isQuickSDKInitResponse) {
			MirotroUser.onDestroy(this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (true == isQuickSDKInitResponse) {
			MirotroUser.onNewIntent(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (true == isQuickSDKInitResponse) {
			MirotroUser.onActivityResult(this, requestCode, resultCode, data);
		}
		
		// Only OK results continue to the header image handling below.
		if (resultCode != RESULT_OK) {
			return;
		}
		
		// 10000 matches the request code used by GetHeaderImg, and the image bytes arrive under
		// "image_data". Non-OK results return before this point, but MirotroUser has already seen
		// them.
		if (requestCode == 10000) {
			byte[] byteArr = data.getByteArrayExtra("image_data");
			nativeGetHeaderImgCB(byteArr);
		}
	}
	
	private static native void nativeInit(Object activityObject);
	public static native String nativeGetClientToken();
	public static native void nativeGetHeaderImgCB(byte[] headerImgData);
	public static native void nativeUpdateClientLogin(int loginState, String otherData);

	public static native void nativeGameDestory();

	private static native void nativeSDKSureGameExit();
	
	/**
	 * Opens the URL with ACTION_VIEW, letting the system pick a handler; it throws if no activity
	 * can handle the Uri or if instance is null.
	 */
	public static void openBrowserURL(String url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		instance.startActivity(intent);	
	}

	public static int copyToClipboard(final String copyStr) {
		try {
			// The copy runs later on the UI thread, so the returned 1 means the task was posted,
			// not that the clipboard was set. A null instance throws here and yields 0.
			instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ClipboardManager clipboard = (ClipboardManager) Cocos2dxActivity.getContext().getSystemService(Cocos2dxActivity.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("Copied Text", copyStr);
					clipboard.setPrimaryClip(clip);
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
			return 0;
		}
		return 1;
	}

	/**
	 * Maps op to a string: 0 gives a query string of device fields, 1 "android", 2 the package
	 * name, 3 versionName or "1.0", 5 "1" or "000000". Other values, e.g. 4, return "".
	 */
	public static String getDeviceParams(int op) {
		String str = "";
		switch (op) {
		case 0: {
			StringBuilder sb = new StringBuilder();
			if (instance != null) {
				sb.append("platform=android");
				sb.append("&package_name=" + instance.getPackageName());
				sb.append("&system_version=" + android.os.Build.VERSION.RELEASE);
				
				try {
					// Only the model is URL-encoded; manufacturer and serial are appended raw, and
					// an encoding failure leaves the string cut off after system_version.
					sb.append("&device_model=" + URLEncoder.encode(android.os.Build.MODEL, "UTF-8"));
					sb.append("&manufacturer=" + android.os.Build.MANUFACTURER);
					sb.append("&serial=" + android.os.Build.SERIAL);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			str = sb.toString();
			break;
		}
		case 1: {
			str = "android";
			break;
		}
		case 2: {
			if (instance != null) {
				str = instance.getPackageName();
			}
			break;
		}
		case 3: {
			if (instance != null) {
				PackageManager manager = instance.getPackageManager();
				PackageInfo info = null;
				try {
					info = manager.getPackageInfo(instance.getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// Falls back to "1.0" when package info can't be read, same as when no activity
				// exists.
				if (null != info) {
					str = info.versionName;
				} else {
					str = "1.0";
				}
			} else {
				str = "1.0";
			}
			break;
		}
		case 5: { // 设备是否支持电话功能
			if (instance != null) {
				boolean canMakeCall =
					instance.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
				if (canMakeCall) {
					str = "1";
				} else {
					str = "000000";
				}
			} else {
				str = "000000";
			}
			break;
		}
		default: {
			break;
		}
		}
		return str;
	}
	
	/**
	 * Returns 0 without asking Extend when no activity instance exists.
	 */
	public static int getQuickChanelTypes() {
		int ret = 0;
		if (instance != null) {
			ret = Extend.getInstance().getChannelType();
		}
		return ret;
	}
	
	/**
	 * The payment arguments are not read; the result is 1 when an activity instance exists and 0
	 * otherwise.
	 */
	public static int startAlipay(String orderline, String goodsName, String goodsDesc, String goodsPrice,  String notifyURL) {
		int ret = 0;
		if (instance != null) {
			ret = 1;
		}
		return ret;
	}
	
	/**
	 * As with startAlipay, only the presence of an activity decides the result: 1 with an
	 * instance, 0 without.
	 */
	public static int startwxpay(String appid, String partnerid, String prepayid, String packages, String noncestr) {
		int ret = 0;
		if (instance != null) {
			ret = 1;
		}
		return ret;
	}
	
	public static void GetHeaderImg() {
		Intent intent = new Intent(instance, HeadImgPickerActivity.class);
		// Request code 10000 must match the check in onActivityResult, which passes the picked
		// image bytes to nativeGetHeaderImgCB.
		instance.startActivityForResult(intent, 10000);
	}

	public static void initLebianSDK() {
		// Passes the Application held by TRApplication and the current activity to the reflective
		// setPrivacyChecked call.
		TRGame.setPrivacyChecked(TRApplication.TRInstance, TRGame.instance);
	}

	public static String getLBChannelID() {
		// A non-empty "LBChannelID" extras value wins. Otherwise the channel type from Extend is
		// mapped to a fixed label; e.g. both 14 and 27900 map to the same label, and an unlisted
		// type gives "".
		String lbChannelID = Extend.getInstance().getExtrasConfig("LBChannelID");
		if (lbChannelID.isEmpty()) {
			int quickLoginTypeID = Extend.getInstance().getChannelType();

			switch (quickLoginTypeID) {
				case 14:
				case 27900: {
					lbChannelID = "NetBaidu";
					break;
				}
				case 17: {
					lbChannelID = "NetVivo";
					break;
				}
				case 23: {
					lbChannelID = "NetOppo";
					break;
				}
				case 15: {
					lbChannelID = "NetXiaomi";
					break;
				}
				case 12: {
					lbChannelID = "Net360";
					break;
				}
				case 32: {
					lbChannelID = "NetYyb";
					break;
				}
				case 70: {
					lbChannelID = "NetMeizu";
					break;
				}
				case 8006: {
					lbChannelID = "NetUc";
					break;
				}
				case 445: {
					lbChannelID = "NetSanxing";
					break;
				}
				case 114: {
					lbChannelID = "NetBilibili";
					break;
				}
				case 2376: {
					lbChannelID = "NetHonor";
					break;
				}
				case 28193: {
					lbChannelID = "NetWdj";
					break;
				}
				case 1382: {
					lbChannelID = "NetWufan";
					break;
				}
				case 140: {
					lbChannelID = "NetPapa";
					break;
				}
				case 4: {
					lbChannelID = "NetDangle";
					break;
				}
				default: {
					lbChannelID = "";
					break;
				}
			}
		}
		return lbChannelID;
	}

	public static String getPackageSign() {
		// Delegates to ApplySigningUtils with the running package name; needs a live instance.
		return ApplySigningUtils.getRawSignatureStr(instance, instance.getPackageName());
	}

	/** 设置隐私协议查看状态 */
	public static void setPrivacyChecked(Application application, Context context) {
		try {
			// The SDK class is looked up by name at runtime; any exception, such as the class
			// being absent, is printed and swallowed, so the call does nothing then.
			Class<?> aClass = Class.forName("com.excelliance.lbsdk.LebianSdk");
			Method setPrivacyChecked = aClass.getDeclaredMethod("setPrivacyChecked", Application.class, Context.class);
			setPrivacyChecked.invoke(aClass, application, context);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public static void initBuglySDK(String buglyAppId, String quickAppVersion, String channelId, int envType) {
		// The strategy's channel comes from getLBChannelID, not the channelId argument, which is
		// stored separately as the "ChannelCode" user data below.
		CrashReport.UserStrategy buglySdkStrategy = new CrashReport.UserStrategy(TRGame.instance);
		buglySdkStrategy.setAppVersion(quickAppVersion);
		buglySdkStrategy.setAppChannel(TRGame.getLBChannelID());
		String packageName = TRGame.instance.getPackageName();
		buglySdkStrategy.setAppPackageName(packageName);

		//上传进程参数：只有主进程才上报
		String processName = getProcessName(android.os.Process.myPid());
		// Uploads are enabled only when this process's name equals the package name, i.e. in the
		// main process rather than a ":suffix" process.
		buglySdkStrategy.setUploadProcess(processName.equals(packageName));

		// 正式发布版本
		if (2 == envType) {
			// envType 2 initialises CrashReport with debug off and marks the device as
			// non-development; any other value turns both on.
			CrashReport.initCrashReport(TRGame.instance, buglyAppId, false, buglySdkStrategy);
			CrashReport.setIsDevelopmentDevice(TRGame.instance, false);
		} else {
			// 一个应用的测试版本
			CrashReport.initCrashReport(TRGame.instance, buglyAppId, true, buglySdkStrategy);
			CrashReport.setIsDevelopmentDevice(TRGame.instance, true);
		}

		// 开启记录所有线程堆栈开关
		CrashReport.setAllThreadStackEnable(TRGame.instance, true, false);

		String appVersion = "";
		try {
			PackageInfo packageInfo = TRGame.instance.getPackageManager().getPackageInfo(TRGame.instance.getPackageName(), 0);
			appVersion = packageInfo.versionName;
			CrashReport.putUserData(TRGame.instance, "AppVersion", appVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		CrashReport.putUserData(TRGame.instance, "ChannelCode", channelId);

		// These placeholders mark reports made before login; BuglyPutUserData overwrites the same
		// two keys and sets the user id once login data exists.
		CrashReport.putUserData(TRGame.instance, "PhoneNumOrChannelID", "BeforeLoginNotHaveData");
		CrashReport.putUserData(TRGame.instance, "UTrid", "BeforeLoginNotHaveUTrid");
	}

	public static void BuglyPutUserData(String PhoneNumOrChannelID, String utrid) {
		// Reuses the keys set in initBuglySDK, so later reports carry the logged-in values instead
		// of the placeholders.
		CrashReport.putUserData(TRGame.instance, "PhoneNumOrChannelID", PhoneNumOrChannelID);
		CrashReport.putUserData(TRGame.instance, "UTrid", utrid);
		CrashReport.setUserId(utrid);
	}

	private static String getProcessName(int pid) {
		BufferedReader reader = null;
		try {
			// 通过读取proc下面的进程ID号的进程名的文件进行解析
			reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
			// /proc/<pid>/cmdline is NUL-separated with no newline, so readLine returns the whole
			// content; trim strips trailing NUL characters because they are below the space
			// character.
			String processName = reader.readLine();
			if (!TextUtils.isEmpty(processName)) {
				processName = processName.trim();
			}
			// An empty string is returned as read, while any error while opening or reading gives
			// null after the reader is closed.
			return processName;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
		return null;
	}


	// 用户中心回调
	public MirotroUserCallback mUserCenterCallback = new MirotroUserCallback() {
		// InitCallback success resets the shared retry counter and reports "userCenterInitSuccess"
		// with the SDK message; failure re-inits with the cached settings until the counter passes
		// tryRepeatNum.
		@Override
		public void InitCallback(int code, String msg) {
			// The flag is set for every code, so lifecycle forwarding to MirotroUser starts even
			// after a failed init.
			TRGame.instance.isQuickSDKInitResponse = true;
			if(code == 0){
				SDKInitNum = 0;

				JSONObject result = new JSONObject();
				try {
					result.put("name", "userCenterInitSuccess");
					result.put("jsonStr", msg);
				} catch (JSONException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}

				final String jsonStr = result.toString();
				TRGame.this.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						TRGame.nativeJavaCallCppBridge(jsonStr);
					}
				});
			}else{
				SDKInitNum = SDKInitNum + 1;
				if(SDKInitNum <= tryRepeatNum){
					// Retries reuse the cached app id, device id and environment, with landscape 1
					// and empty extras and server id.
					TRGame.initUserCenter(SDKAppId, DeviceId, TRGame.SDKEnvType,1,"", "");
				}else{
					// After the automatic retries are used up, the player chooses: OK re-inits
					// once more and increments the counter again on failure, Cancel ends the
					// process with System.exit(0).
					AlertDialog.Builder builder = new AlertDialog.Builder(TRGame.instance);
					builder.setTitle("提示").setMessage("SDK登錄模塊髮生錯誤，點擊確定再次嘗試，點擊取消退出遊戲！").setPositiveButton("確定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							TRGame.initUserCenter(SDKAppId, DeviceId, TRGame.SDKEnvType,1,"", "");
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							System.exit(0);
						}
					}).show();
				}
			}
		}


		@Override
		public void LoginCallback(int code, String msg) {
			// The code is not checked here: every login callback is reported under the name
			// "userCenterLoginSuccess", so native code must read the result from msg.
			JSONObject result = new JSONObject();
			try {
				result.put("name", "userCenterLoginSuccess");
				result.put("jsonStr", msg);
			} catch (JSONException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}

			final String jsonStr = result.toString();
			TRGame.this.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					TRGame.nativeJavaCallCppBridge(jsonStr);
				}
			});
		}

		@Override
		public void LogoutCallback(int code, String msg) {
			// Logout, timeout and exit callbacks follow the same pattern: the SDK message goes
			// unchanged into jsonStr and the native side receives it on the GL thread.
			JSONObject result = new JSONObject();
			try {
				result.put("name", "userCenterLogout");
				result.put("jsonStr", msg);
			} catch (JSONException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}

			final String jsonStr = result.toString();
			TRGame.this.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					TRGame.nativeJavaCallCppBridge(jsonStr);
				}
			});
		}

		@Override
		public void GameTimeOut(int code, String msg) {
			JSONObject result = new JSONObject();
			try {
				result.put("name", "userCenterGameTimeOut");
				result.put("jsonStr", msg);
			} catch (JSONException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}

			final String jsonStr = result.toString();
			TRGame.this.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					TRGame.nativeJavaCallCppBridge(jsonStr);
				}
			});
		}

		@Override
		public void ExitCallback(int code, String msg) {
			JSONObject result = new JSONObject();
			try {
				result.put("name", "userCenterExit");
				result.put("jsonStr", msg);
			} catch (JSONException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}

			final String jsonStr = result.toString();
			TRGame.this.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					TRGame.nativeJavaCallCppBridge(jsonStr);
				}
			});
		}
	};

	public static void sendEventToDT(final String msg) {
		// Parsing runs on the GL thread. Only events named "loginGF" forward acid and uuid to
		// SWProtectSDK; a missing key throws JSONException, which is caught and printed.
		instance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject(msg);
					String event = jsonObject.getString("event");
					if (event.equals("loginGF")){
						String accountId = jsonObject.getString("acid");
						String roleId = jsonObject.getString("uuid");
						SWProtectSDK.setUserInfo("", roleId, accountId);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


	public static void initGameCenter(String appId, String channelId){
		// 游戏中心配置信息
		GameCenterConfig.Builder builder = new GameCenterConfig.Builder();
		// 配置你的游戏AppId 和 channel
		builder.setAppId(appId).setChannel(channelId).setLoadLocalWeb(false);
		// 初始化游戏中心
		GameCenter.getInstance().init(builder.build());
	}

	// 主动调用显示游戏中心
	public static void showGameCenter(){
		try {
			// Failures to show the game center are only logged; the caller gets no result.
			GameCenter.getInstance().show(TRGame.instance);
		}catch (Exception e){
			Log.e("cocos2dx","GameCenter fail: " + e.getMessage());
		}
	}

	public static void initUserCenter(String SDKAppId, String deviceId, int SDKEnvType, int isLandScape, String extrasParams, String serverId) {
		// The arguments are cached in static fields before init so that retries from InitCallback
		// can repeat it.
		TRGame.SDKAppId = SDKAppId;
		TRGame.SDKEnvType = SDKEnvType;
		TRGame.DeviceId = deviceId;

		MirotroUserConfig config = new MirotroUserConfig();
		config.env = SDKEnvType;
		config.MirotroAppId = SDKAppId;
		config.QuickCode = QKPROCODE;
		config.QuickKey = QKPROKey;
		config.ShowLog = true;
		// SDK logging is on for every environment except the gold and os values.
		if (config.env == MirotroUserConfig.gold || config.env == MirotroUserConfig.os) {
			config.ShowLog = false;
		}
		config.setDeviceId(deviceId);

		// The result arrives later in mUserCenterCallback.InitCallback, which also switches on
		// lifecycle forwarding.
		MirotroUser.Init(TRGame.instance, config, TRGame.instance.mUserCenterCallback);

		SWProtectSDK.InitEx();
	}


	public static void userCenterLogin(){
		MirotroUser.Login();
	}

	public static void userCenterLogout(){
		MirotroUser.Logout();
	}

	public static boolean isUserCenterShowExitDialog(){
		// If the SDK shows its own exit dialog, exit is requested directly; otherwise a local
		// confirm dialog is posted to the UI thread. The method returns true in both cases.
		if(MirotroUser.isShowExitDialog()){
			TRGame.userCenterExit();
		}else{
			TRGame.instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new AlertDialog.Builder(TRGame.instance)
							.setTitle("退出")
							.setMessage("是否退出游戏?")
							.setPositiveButton("确定", new AlertDialog.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									TRGame.userCenterExit();
								}
							})
							.setNegativeButton("取消",null)
							.show();
				}
			});
		}
		return true;
	}

	public static void userCenterExit(){
		MirotroUser.Exit();
	}

	//////////////////////////////////////////////////////////////////////////////付费中心
	public static void initPayCenter(){
		// The result arrives in mMirotroPayCallback.InitCallback, which fetches the product list
		// on success.
		MirotroPayV2.Init(mMirotroPayCallback);
	}

	public static void PayGetProductList()
	{
		MirotroPayV2.GetProductList();
	}

	// 付费中心回调
	public static MirotroPayV2Listener mMirotroPayCallback = new MirotroPayV2Listener() {
		// 初始化回调
		@Override
		public void InitCallback(int code, String msg) {
			// On success native code gets "payCenterInitSuccess" with code and msg nested as a
			// JSON string, then the product list is requested so later purchases can find products
			// in the cache.
			if(code == MirotroPayV2.MirotroPayStatusSuccess){
				JSONObject result = new JSONObject();
				try {
					result.put("name", "payCenterInitSuccess");
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("code", code);
					jsonObject.put("msg", msg);
					result.put("jsonStr", jsonObject.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}

				final String jsonStr = result.toString();
				TRGame.instance.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						TRGame.nativeJavaCallCppBridge(jsonStr);
					}
				});
				TRGame.PayGetProductList();
			}else{
				// Failures share SDKInitNum with the user center, so earlier user center failures
				// reduce the automatic retries left here; success on this path does not reset it.
				SDKInitNum++;
				if(SDKInitNum <= tryRepeatNum){
					TRGame.initPayCenter();
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(TRGame.instance);
					builder.setTitle("提示").setMessage("SDK支付模塊髮生錯誤，點擊確定再次嘗試，點擊取消退出遊戲！").setPositiveButton("確定", new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							TRGame.initPayCenter();
						}
					}).setNegativeButton("取消", new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							System.exit(0);
						}
					}).show();
				}
			}
		}

		// 获取商品列表回调
		@Override
		public void GetProductListCallback(int code, String msg, List<MirotroPayV2Product> productList) {
			// The cache is replaced on every list callback, whether or not a purchase is pending.
			mProductList = productList;
			// When payCenterBuy left a purchase pending, the fresh list is searched for
			// productPayId and the first match is bought with the saved ext data.
			if (true == TRGame.isPaying) {
				boolean isFindProduct = false;
				for (int i = 0; i < TRGame.mProductList.size(); i++) {
					if (!mProductList.get(i).mirotroProductId.equals(productPayId)) {
						continue;
					}

					isFindProduct = true;
					MirotroPayV2BuyParam payParam = new MirotroPayV2BuyParam();
					payParam.mirotroProduct = mProductList.get(i);
					payParam.ext = extPayData;
					MirotroPayV2.Buy(payParam);
					break;
				}

				// Not finding the product ends the pending purchase and reports code -1 as
				// "payCenterBuyCallback", the same name used for real purchase results.
				if (false == isFindProduct) {
					TRGame.isPaying = false;

					JSONObject result = new JSONObject();
					try {
						result.put("name", "payCenterBuyCallback");
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("code", -1);
						jsonObject.put("msg", "商品信息不存在！");
						result.put("jsonStr", jsonObject.toString());
					} catch (JSONException e) {
						e.printStackTrace();
						throw new RuntimeException(e);
					}

					final String jsonStr = result.toString();
					TRGame.instance.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							TRGame.nativeJavaCallCppBridge(jsonStr);
						}
					});
				}
			}
		}

		// 购买结果回调
		@Override
		public void BuyProductCallback(MirotroPayV2BuyResult mBuyResult) {
			// Every purchase result clears the pending flag and reports code, message, ext and
			// orderId to native code, successful or not.
			TRGame.isPaying = false;
			JSONObject result = new JSONObject();
			try {
				result.put("name", "payCenterBuyCallback");
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("code", mBuyResult.code);
				jsonObject.put("msg", mBuyResult.message);
				jsonObject.put("ext", mBuyResult.ext);
				jsonObject.put("orderId", mBuyResult.orderId);
				result.put("jsonStr", jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}

			final String jsonStr = result.toString();
			TRGame.instance.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					TRGame.nativeJavaCallCppBridge(jsonStr);
				}
			});
		}
	};

	/**
	 * Static initializers run in textual order, so these fields are assigned after
	 * mMirotroPayCallback is built. The listener reads them only from callbacks, which come after
	 * class initialization.
	 */
	private static List<MirotroPayV2Product> mProductList = null;
	/**
	 * Set by payCenterBuy and cleared by a purchase result or a failed lookup;
	 * GetProductListCallback buys only while it is true.
	 */
	public static boolean isPaying = false;
	public static String productPayId = "";
	public static String extPayData = "";

	/**
	 * Records the request before any lookup, so if the product list must be fetched,
	 * GetProductListCallback can complete the purchase with these values.
	 */
	public static void payCenterBuy(String productId, String ext){
		TRGame.isPaying = true;
		TRGame.productPayId = productId;
		TRGame.extPayData = ext;

		// An empty or missing cache triggers a fetch; the purchase then continues in
		// GetProductListCallback.
		if (null == mProductList || 0 == mProductList.size()) {
			TRGame.PayGetProductList();
		} else {
			boolean isFindProduct = false;
			for (int i = 0; i < mProductList.size(); i++) {
				if (!mProductList.get(i).mirotroProductId.equals(productId)) {
					continue;
				} else {
					isFindProduct = true;
					MirotroPayV2BuyParam payParam = new MirotroPayV2BuyParam();
					payParam.mirotroProduct = mProductList.get(i);
					payParam.ext = ext;
					MirotroPayV2.Buy(payParam);
					break;
				}
			}

			// A product missing from the cache leads to a refetch, giving the SDK's current list
			// one more chance before -1 is reported.
			if (!isFindProduct) {
				TRGame.PayGetProductList();
			}
		}
	}

	/**
	 * Receives every JSON event built here; callers post it with runOnGLThread so native code
	 * handles it on the GL thread.
	 */
	public static native void nativeJavaCallCppBridge(final String jsonStr);


}
