/*
 * Sends form posts and JPEG uploads through one lazily created instance that holds a single
 * OkHttpClient. Each call returns the response body as text, or null when the call throws an
 * IOException. Both public methods only build a request and pass it to execute. execute adds the
 * stored session cookie before the call and, after it, replaces the static sessionId from any
 * ASESSIONID Set-Cookie header, so the reply that sets that cookie decides the session of later
 * requests.
 */
package com.raltalia.mayi_saler_app.utils.network;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：登录应答的ASESSIONID保存为sessionId，之后每次请求都带上
 */
public class NetWorkUtil {

	/**
	 * Holds only the cookie value, without the "ASESSIONID=" prefix; while it is null no Cookie
	 * header is sent.
	 */
	public static String sessionId;
	private static NetWorkUtil instance;
	private OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(15, TimeUnit.SECONDS)
			.readTimeout(30, TimeUnit.SECONDS)
			.build();

	public static synchronized NetWorkUtil getInstance() {
		if (instance == null) {
			instance = new NetWorkUtil();
		}
		return instance;
	}

	/** 表单提交，返回应答内容，失败返回null */
	public String post(String url, Map<String, String> params) {
		FormBody.Builder form = new FormBody.Builder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// A null value drops its key from the form instead of sending it empty.
			if (entry.getValue() != null) {
				form.add(entry.getKey(), entry.getValue());
			}
		}
		return execute(new Request.Builder().url(url).post(form.build()));
	}

	/** 上传图片，返回应答内容，失败返回null */
	public String uploadImage(String url, File file) {
		RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
				.build();
		return execute(new Request.Builder().url(url).post(body));
	}

	private String execute(Request.Builder builder) {
		if (sessionId != null) {
			builder.header("Cookie", "ASESSIONID=" + sessionId);
		}
		try (Response response = client.newCall(builder.build()).execute()) {
			for (String cookie : response.headers("Set-Cookie")) {
				if (cookie.startsWith("ASESSIONID=")) {
					// Keeps the text up to the first ';', so "ASESSIONID=ab12; Path=/" gives
					// "ab12"; when there are several such headers the last one wins.
					sessionId = cookie.substring("ASESSIONID=".length()).split(";")[0];
				}
			}
			// Any HTTP status returns the body text; only an IOException, a timeout included,
			// gives null.
			return response.body().string();
		} catch (IOException e) {
			return null;
		}
	}
}
