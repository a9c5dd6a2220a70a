/*
 * Posts name-value pairs as a URL-encoded UTF-8 form to one URL and passes the status code and
 * body to a callback on whichever thread exec picks, a new one or the caller's. Callers that touch
 * the UI must post back to it themselves, as LoginDelegate does.
 */
package com.gardenia.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class HttpConnection implements Runnable {
	public interface CallbackListener {
		void callBack(int responseCode, String result);
	}

	private final String url;
	private final List<NameValuePair> params;
	private final CallbackListener listener;

	private HttpConnection(String url, List<NameValuePair> params, CallbackListener listener) {
		this.url = url;
		this.params = params;
		this.listener = listener;
	}

	public static HttpConnection create(String url, List<NameValuePair> params, CallbackListener listener) {
		return new HttpConnection(url, params, listener);
	}

	public void exec(boolean async) {
		if (async) {
			new Thread(this).start();
		} else {
			run();
		}
	}

	// 以表单 POST 参数，回调状态码与内容；网络错误时内容为空
	@Override
	public void run() {
		// A failure before a status arrives gives -1 and an empty body; one after it keeps the
		// code but empties the body.
		int code = -1;
		String result = "";
		try {
			StringBuilder form = new StringBuilder();
			for (NameValuePair pair : params) {
				// Pairs are joined by &, and a null value is sent empty: name a with null and name
				// b with value x y give a=&b=x+y.
				form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(pair.getValue() == null ? "" : URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			code = conn.getResponseCode();
			// Statuses from 400 up read the error stream, which can be null, hence the check in
			// the loop.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; in != null && (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			result = body.toString("UTF-8");
		} catch (IOException e) {
			result = "";
		}
		listener.callBack(code, result);
	}
}
