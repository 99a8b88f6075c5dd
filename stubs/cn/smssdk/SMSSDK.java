// Stand-in for the SMS verification SDK (cn.smssdk.SMSSDK): asks the project's server stand-in
// to send a code (POST /api/smsSend phone, zone) and to check one (POST /api/smsVerify phone,
// zone, code); the reply {"result":1|0,"msg":...} is reported to the registered handlers.
package cn.smssdk;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class SMSSDK {
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	public static final int RESULT_COMPLETE = 1;
	public static final int RESULT_ERROR = 0;

	private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();

	public static void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static void unregisterEventHandler(EventHandler handler) {
		handlers.remove(handler);
	}

	public static void getVerificationCode(String zone, String phone) {
		request(EVENT_GET_VERIFICATION_CODE, "/api/smsSend", zone, phone, null);
	}

	public static void submitVerificationCode(String zone, String phone, String code) {
		request(EVENT_SUBMIT_VERIFICATION_CODE, "/api/smsVerify", zone, phone, code);
	}

	// Runs the request on its own thread and calls the handlers from that thread.
	private static void request(final int event, final String path, final String zone,
			final String phone, final String code) {
		new Thread() {
			@Override
			public void run() {
				int result;
				Object data;
				try {
					String body = "phone=" + URLEncoder.encode(phone, "UTF-8") + "&zone="
							+ URLEncoder.encode(zone, "UTF-8");
					if (code != null)
						body += "&code=" + URLEncoder.encode(code, "UTF-8");
					// The gateway address comes from the zzdc.server system property, with a fixed
					// default when it is unset; the vendor SDK sends and checks codes through its
					// own service instead, and needs an app key set up before any request.
					String base = System.getProperty("zzdc.server", "http://203.0.113.16/dianchan");
					HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
					StringBuilder reply = new StringBuilder();
					for (String line; (line = in.readLine()) != null;)
						reply.append(line);
					in.close();
					JSONObject json = new JSONObject(reply.toString());
					if (json.optInt("result") == 1) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("phone", phone);
						map.put("zone", zone);
						result = RESULT_COMPLETE;
						data = map;
					} else {
						result = RESULT_ERROR;
						data = new Throwable(json.optString("msg"));
					}
				} catch (Exception e) {
					result = RESULT_ERROR;
					data = e;
				}
				for (EventHandler handler : handlers)
					handler.afterEvent(event, result, data);
			}
		}.start();
	}
}
