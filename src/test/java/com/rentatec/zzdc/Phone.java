package com.rentatec.zzdc;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.smssdk.SMSSDK;
import com.lantalor.acts.MainActivity;
import com.lantalor.entities.OrderController;
import com.tellelin.framework.utils.LocationUtils;
import com.tellelin.zzdc.Global;

import server.ZzdcServer;

/**
 * The phone's part under Robolectric: the server stand-in, mounted storage, granted permissions, a
 * last known location with its street, and the diner's way from one screen to the next.
 */
public final class Phone {

	public static ZzdcServer server;

	/** The text messages the phone received, newest last (the server stand-in prints them). */
	public static final List<String> sms = new ArrayList<String>();

	private static PrintStream console;

	private Phone() {
	}

	/** Starts the server stand-in on a free port and sets the phone up. */
	public static void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		freshProcess();
		sms.clear();
		if (console == null) {
			console = System.out;
			System.setOut(new PrintStream(console, true) {
				@Override
				public void println(String line) {
					Matcher m = SMS.matcher(String.valueOf(line));
					if (m.find()) {
						sms.add(m.group(1));
					}
					super.println(line);
				}
			});
		}
		server = ZzdcServer.start();
		System.setProperty("zzdc.server", server.baseUrl());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.READ_PHONE_STATE,
				permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION,
				permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE);
		// a phone has an ANDROID_ID (Robolectric starts without one, and gives no IMEI)
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "3f9a2c41d07e85b6");
		setLocation(31.2304, 121.4737, "南京东路");
	}

	private static final Pattern SMS = Pattern.compile("\\[SMS to \\d+\\] 验证码: (\\d+)");

	/** The code of the last text message the phone received. */
	public static String lastSmsCode() {
		return sms.get(sms.size() - 1);
	}

	/**
	 * A new app process: the static state of the app and its SDKs starts over, as it does when a
	 * phone starts the app (Robolectric keeps classes loaded between tests).
	 */
	private static void freshProcess() {
		try {
			set(Global.class, "user", null);
			set(LocationUtils.class, "instance", null);
			set(LocationUtils.class, "lastLat", 0d);
			set(LocationUtils.class, "lastLon", 0d);
			set(LocationUtils.class, "locationstr", "定位中");
			set(MainActivity.class, "instance", null);
			Constructor<OrderController> c = OrderController.class.getDeclaredConstructor();
			c.setAccessible(true);
			set(OrderController.class, "instance", c.newInstance());
			Field f = SMSSDK.class.getDeclaredField("handlers");
			f.setAccessible(true);
			((List<?>) f.get(null)).clear();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static void set(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	public static void tearDown() {
		server.stop();
	}

	/** The phone's last known position, and the street its geocoder gives for it (null: none). */
	public static void setLocation(double lat, double lon, String street) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.LOCATION_SERVICE);
		Location loc = null;
		if (!Double.isNaN(lat)) {
			loc = new Location(LocationManager.GPS_PROVIDER);
			loc.setLatitude(lat);
			loc.setLongitude(lon);
			loc.setTime(System.currentTimeMillis());
		}
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, loc != null);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
		PhoneGeocoder.street = street;
	}

	/** Fires the launcher intent the manifest declares. */
	public static Activity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		return open(main.setClassName(ri.activityInfo.packageName, ri.activityInfo.name));
	}

	/** Starts the activity the intent names, as the system does. */
	public static Activity open(Intent intent) {
		try {
			Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the screen the given one started last; fails when it started none. */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no activity started by " + from);
		}
		return open(intent);
	}

	/** Lets the phone's clock run on. */
	public static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** Runs the main looper until the condition holds (network replies arrive there). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The texts a person sees on the screen, in order. */
	public static List<String> texts(Activity a) {
		List<String> out = new ArrayList<String>();
		collect(a.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Draws the screen into a PNG (needs native graphics on the test class). */
	public static void screenshot(Activity a, File file) throws Exception {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bm = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bm));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
