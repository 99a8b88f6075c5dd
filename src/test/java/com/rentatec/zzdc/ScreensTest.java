package com.rentatec.zzdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.fenrizo.ui.AlertActivity;
import com.fenrizo.ui.Click4DetailImageView;
import com.fenrizo.ui.ImageDetailActivity;
import com.fenrizo.ui.WebViewActivity;
import com.fenrizo.ui.ZoomImageView;
import com.lantalor.acts.EditActivity;
import com.lantalor.acts.MainActivity;
import com.lantalor.acts.MerchantDetailActivity2;
import com.lantalor.acts.MyFavActivity;
import com.lantalor.acts.SplashActivity;
import com.lantalor.entities.User;
import com.tellelin.framework.MAppException;
import com.tellelin.framework.OnResultReturnListener;
import com.tellelin.framework.services.DownService;
import com.tellelin.framework.utils.FileUtils;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.zzdc.Global;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Splash ads, favourites, edit, web page, image detail and alert, update download. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

	/**
	 * The application serves as the Context for intents, AQuery and the download calls.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Every test reads Phone.server, so the server must be up and the app's static state reset
		// before the test body runs.
		Phone.setUp();
	}

	@After
	public void tearDown() {
		Phone.tearDown();
	}

	@Test
	public void splashShowsEachAdForItsTimesThenMain() {
		Activity a = Phone.open(new Intent(app, SplashActivity.class));
		ImageView iv = a.findViewById(R.id.iv_logo2);
		// The clock has not moved yet, so idling 1900 ms and then 200 ms steps just before and
		// just past the 2 s mark: the logo is still invisible at 1900 and visible at 2100.
		waitForTimer(2000);// the ads arrived; the splash itself stays 2 s
		Phone.idle(1900);
		assertEquals(View.INVISIBLE, iv.getVisibility());
		Phone.idle(200);
		assertEquals(View.VISIBLE, iv.getVisibility());
		waitForImage(iv, img("splash1"));// times 3
		// splash1 has to stay on for its full 3000 ms: after 2700 ms it still shows and nothing
		// has started, and 300 ms more brings up splash2.
		Phone.idle(2700);
		assertEquals(color(img("splash1")), shown(iv));
		assertNull(shadowOf(a).getNextStartedActivity());
		Phone.idle(300);
		waitForImage(iv, img("splash2"));// times 2
		// splash2 lasts 2000 ms (1700 + 300), after which the last ad hands over to the main
		// screen and the splash finishes.
		Phone.idle(1700);
		assertNull(shadowOf(a).getNextStartedActivity());
		Phone.idle(300);
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void splashGoesToMainTwoSecondsAfterAFailedFetch() {
		// With the server down the ad fetch fails, yet the splash still waits its 2 s before
		// starting the main screen.
		Phone.server.stop();
		Activity a = Phone.open(new Intent(app, SplashActivity.class));
		waitForTimer(2000);
		Phone.idle(1900);
		assertNull(shadowOf(a).getNextStartedActivity());
		Phone.idle(200);
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void favouritesRefreshDeleteAndOpen() {
		// The account is signed in and merchants 2 and 3 are favourited on the server before the
		// screen opens, so the first load already has rows.
		signIn("13800000023");
		fav("2");
		fav("3");
		Activity a = Phone.open(new Intent(app, MyFavActivity.class));
		ListView lv = a.findViewById(R.id.lv);
		// The list becomes visible only once the load has finished, which is the point at which
		// its rows can be read.
		Phone.waitFor(() -> lv.getVisibility() == View.VISIBLE);
		assertEquals("我的收藏", text(a, R.id.titlebar_title));
		assertTrue(Phone.texts(a).containsAll(List.of("蜀香火锅", "合记烩面馆")));
		assertEquals(View.GONE, a.findViewById(R.id.tv_empty).getVisibility());

		fav("7");
		pull(lv);// a pull reloads from the server
		Phone.waitFor(() -> Phone.texts(a).contains("北方饺子面馆"));
		assertEquals(3 + 2, lv.getCount());// rows, header, footer

		delete(lv, row(lv, "蜀香火锅"));// a long press, 删除
		Phone.waitFor(() -> !Phone.texts(a).contains("蜀香火锅"));
		pull(lv);// and the server no longer holds it
		Phone.waitFor(() -> lv.getCount() == 2 + 2 && Phone.texts(a).contains("合记烩面馆"));
		assertFalse(Phone.texts(a).contains("蜀香火锅"));
		Phone.waitFor(() -> !Phone.texts(a).contains("正在加载..."));// that reload has ended
		Global.user = null;// a refresh the server refuses keeps the rows shown
		pull(lv);
		Phone.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Phone.texts(a).contains("合记烩面馆"));

		View r = row(lv, "合记烩面馆");
		// The position comes from getPositionForView, so the click maps to the row as the ListView
		// counts it, with the header included.
		lv.performItemClick(r, lv.getPositionForView(r), 0);
		Activity md = Phone.next(a);
		assertTrue(md instanceof MerchantDetailActivity2);
		assertEquals("合记烩面馆", text(md, R.id.titlebar_title));
	}

	@Test
	public void favouritesEmptyLabelAndSignedOut() {
		// A number with no favourites, so the first load leaves the list hidden and tv_empty
		// shown.
		signIn("13800000024");// no favourites
		Activity a = Phone.open(new Intent(app, MyFavActivity.class));
		Phone.waitFor(() -> a.findViewById(R.id.tv_empty).isShown());
		assertEquals(View.GONE, a.findViewById(R.id.lv).getVisibility());
		assertTrue(Phone.texts(a).contains("还没有收藏的商家"));

		Global.user = null;// signed out: the server's refusal and the label
		Activity b = Phone.open(new Intent(app, MyFavActivity.class));
		Phone.waitFor(() -> b.findViewById(R.id.tv_empty).isShown());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editReturnsTheTextWith202() {
		Activity a = Phone.open(new Intent(app, EditActivity.class).putExtra("name", "备注")
				.putExtra("hint", "口味、偏好").putExtra("content", "少辣"));
		EditText et = a.findViewById(R.id.et);
		assertEquals("备注", text(a, R.id.titlebar_title));
		assertEquals("口味、偏好", et.getHint().toString());
		assertEquals("少辣", et.getText().toString());
		// The leading and trailing spaces check that the text handed back is trimmed.
		et.setText("  不要香菜 ");
		// itv_2 ends the screen: result code 202, the trimmed text in the "content" extra, and the
		// activity finishing.
		a.findViewById(R.id.itv_2).performClick();
		assertEquals(202, shadowOf(a).getResultCode());
		assertEquals("不要香菜", shadowOf(a).getResultIntent().getStringExtra("content"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void webPageLoadsTheUrlUnderTheTitle() {
		String url = Phone.server.baseUrl() + "/page/ad1";
		Activity a = Phone.open(new Intent(app, WebViewActivity.class).putExtra("title", "关于我们").putExtra("url", url));
		assertEquals("关于我们", text(a, R.id.titlebar_title));
		WebView wv = a.findViewById(R.id.wv_c);
		assertEquals(url, shadowOf(wv).getLastLoadedUrl());
		assertTrue(shadowOf(wv).getWebViewClient() != null);// links stay in the view
	}

	@Test
	public void tapOnLoadedImageOpensZoomableDetail() {
		// A plain host activity holds the image view, which loads img("dish") from the server on
		// its own.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Click4DetailImageView civ = new Click4DetailImageView(host, img("dish"));
		host.setContentView(civ);
		civ.performClick();// still loading: no detail
		assertNull(shadowOf(host).getNextStartedActivity());
		// The view gets its click listener only once its image has loaded, so this polls for that
		// listener.
		Phone.waitFor(civ::hasOnClickListeners);
		civ.performClick();
		Activity d = Phone.next(host);
		assertTrue(d instanceof ImageDetailActivity);
		ZoomImageView z = d.findViewById(R.id.zoom_image_view);
		// The detail screen must show the very same Bitmap instance, not a decoded copy.
		assertSame(((BitmapDrawable) civ.getDrawable()).getBitmap(), ((BitmapDrawable) z.getDrawable()).getBitmap());
		// Idling for zero time runs what is already queued on the main looper, and only then is
		// the fitted scale read as the baseline.
		Phone.idle(0);
		float fit = matrix(z)[Matrix.MSCALE_X];
		// A spread from 200 px to 450 px is a 2.25x pinch, so the scale has to grow past 1.5 times
		// the fit.
		pinch(z, 200, 450);
		assertTrue(matrix(z)[Matrix.MSCALE_X] > fit * 1.5f);
		// A 15x spread, from 200 px to 3000 px, must stop exactly at the cap.
		pinch(z, 200, 3000);// up to four times the fitted size
		assertEquals(fit * 4, matrix(z)[Matrix.MSCALE_X], 0.01f);
		z.dispatchTouchEvent(touch(0, MotionEvent.ACTION_DOWN, 1, 10, 200, 0));
		// A 1490 px drag to the right must not pull the image's left edge inside the view, so the
		// x translation stays 0.
		z.dispatchTouchEvent(touch(10, MotionEvent.ACTION_MOVE, 1, 1500, 200, 0));// dragged far right
		assertEquals(0, matrix(z)[Matrix.MTRANS_X], 0.01f);// the left edge stays at the view's
	}

	@Test
	public void alertShowsImageOfUrlAndOkCloses() {
		String url = img("alert");
		Activity a = Phone.open(new Intent(app, AlertActivity.class).putExtra("url", url));
		waitForImage(a.findViewById(R.id.iv), url);
		a.findViewById(R.id.btn_ok).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void downApkDownloadsIntoTheAppFolder() throws Exception {
		String url = Phone.server.baseUrl() + "/img/zzdc.apk";
		// downApk only starts DownService; the test then runs that service itself through
		// download.
		FileUtils.downApk(app, "正正点菜", url);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(DownService.class.getName(), started.getComponent().getClassName());
		download(started);
		// A downloaded file must match the bytes the server sends for the same URL.
		File dir = new File(Environment.getExternalStorageDirectory(), ".tanlyzzdc");
		assertTrue(Arrays.equals(bytes(url), Files.readAllBytes(new File(dir, "zzdc.apk").toPath())));

		// The same intent is reused, with its updateurl extra pointing at a path the server does
		// not serve.
		download(started.putExtra("updateurl", Phone.server.baseUrl() + "/page/none.apk"));
		assertFalse(new File(dir, "none.apk").exists());// not served: no file
		// a download cut midway leaves no file and says so
		InputStream cut = new InputStream() {
			private int n;

			@Override
			public int read() throws IOException {
				if (n++ < 100)
					return 'x';
				throw new IOException("connection reset");
			}
		};
		// A cut download returns null and must not leave a partial file behind.
		assertNull(FileUtils.write2SdCard(dir.getPath() + "/", "cut.apk", cut));
		assertFalse(new File(dir, "cut.apk").exists());
		assertEquals("", FileUtils.paste(app));// an empty clipboard
		// With storage reported as removed, a URL that the server does serve still writes nothing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		download(started.putExtra("updateurl", url.replace("zzdc", "other")));
		assertFalse(new File(dir, "other.apk").exists());// no storage: nothing written
	}

	// ---------------------------------------------------------------- helpers

	/** Runs the started service until it stops itself. */
	private static void download(Intent intent) {
		// The service is created and sent one start command (flags 0, startId 1); the test waits
		// until it calls stopSelf.
		Service s = Robolectric.buildService(DownService.class, intent).create().startCommand(0, 1).get();
		Phone.waitFor(() -> shadowOf(s).isStoppedBySelf());
	}

	/** Runs the looper until a server reply has set a timer of ms (the clock stands still). */
	private static void waitForTimer(long ms) {
		// Example: with uptime at 100, due is 2100. The paused clock means only a task posted with
		// a delay of at least ms can reach that time.
		long due = SystemClock.uptimeMillis() + ms;
		Phone.waitFor(() -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() >= due);
	}

	static String img(String name) {
		// For example, img("dish") gives the server's base URL followed by /img/dish.png.
		return Phone.server.baseUrl() + "/img/" + name + ".png";
	}

	private static byte[] bytes(String url) throws Exception {
		// The bytes are fetched straight from the server, bypassing the app, to act as the
		// expected content.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	static int color(String url) {
		try {
			byte[] b = bytes(url);
			// The top-left pixel serves as the image's fingerprint, so test images must differ at
			// (0, 0).
			return BitmapFactory.decodeByteArray(b, 0, b.length).getPixel(0, 0);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static int shown(ImageView iv) {
		// Gives 0 while no bitmap is shown yet, for example when the drawable is null or a
		// placeholder.
		return iv.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) iv.getDrawable()).getBitmap().getPixel(0, 0) : 0;
	}

	private static void waitForImage(ImageView iv, String url) {
		// The expected colour is fetched once, before polling starts.
		int c = color(url);
		Phone.waitFor(() -> shown(iv) == c);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Signs in as the app does: registers, then keeps the user the server returns. */
	private void signIn(String phone) {
		// Registers with a fixed password; the "data" field of the reply holds the user as JSON.
		JSONObject r = call(l -> Global.reg(new AQuery(app), phone, "pass123", l));
		Global.user = JsonUtils.parse2Obj(r.optString("data"), User.class);
	}

	private void fav(String merchantid) {
		call(l -> Global.doFavMerchant(new AQuery(app), merchantid, l));
	}

	private static JSONObject call(Consumer<OnResultReturnListener> c) {
		// A one-element array lets the anonymous listener hand its result back to this method.
		JSONObject[] out = new JSONObject[1];
		c.accept(new OnResultReturnListener() {
			public void onComplete(JSONObject result) {
				out[0] = result;
			}

			public void onFault(Throwable t) {
				// A fault or an error reply fails the test instead of leaving waitFor to time out.
				throw new AssertionError(t);
			}

			public void onError(MAppException e) {
				throw new AssertionError(e.getMessage());
			}
		});
		// Replies are delivered on the main looper, which waitFor keeps running.
		Phone.waitFor(() -> out[0] != null);
		return out[0];
	}

	private static View row(ListView lv, String name) {
		// Only the children currently laid out are searched, so the row must be on screen; the
		// header and footer have no tv_name, hence the null check.
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView tv = lv.getChildAt(i).findViewById(R.id.tv_name);
			if (tv != null && name.equals(tv.getText().toString())) {
				return lv.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** A long press on the row and 删除 in its context menu. */
	private static void delete(ListView lv, View row) {
		// The long-press menu shows up as an AlertDialog, and its first item must be 删除.
		lv.showContextMenuForChild(row);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除", menu.getListView().getAdapter().getItem(0).toString());
		shadowOf(menu).clickOnItem(0);
	}

	private static void pull(ListView lv) {
		// A 400 px drag downward: down at y 20, ten moves from 60 to 420 in steps of 40, then up
		// at 420, with each event's time in ms equal to its y.
		lv.dispatchTouchEvent(touch(0, MotionEvent.ACTION_DOWN, 1, 100, 20, 0));
		for (int y = 60; y <= 420; y += 40) {
			lv.dispatchTouchEvent(touch(y, MotionEvent.ACTION_MOVE, 1, 100, y, 0));
		}
		lv.dispatchTouchEvent(touch(500, MotionEvent.ACTION_UP, 1, 100, 420, 0));
	}

	private static float[] matrix(ImageView iv) {
		// The nine values come in row-major order, so MSCALE_X is the horizontal scale and
		// MTRANS_X the horizontal shift.
		float[] v = new float[9];
		iv.getImageMatrix().getValues(v);
		return v;
	}

	/** Two fingers spread from span to span2 around the view's centre. */
	private static void pinch(View v, float span, float span2) {
		float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
		// Pointer index 1 goes into the action bits, so the events below act on the second finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		v.dispatchTouchEvent(touch(0, MotionEvent.ACTION_DOWN, 1, cx, cy, span));
		v.dispatchTouchEvent(touch(0, MotionEvent.ACTION_POINTER_DOWN | second, 2, cx, cy, span));
		for (int i = 1; i <= 10; i++) {
			// The span grows linearly over the ten moves; from 200 to 450, move 4 gives 200 + 250
			// * 4 / 10 = 300.
			v.dispatchTouchEvent(touch(i * 10, MotionEvent.ACTION_MOVE, 2, cx, cy, span + (span2 - span) * i / 10));
		}
		// The second finger lifts first and the first finger last, which ends the gesture.
		v.dispatchTouchEvent(touch(120, MotionEvent.ACTION_POINTER_UP | second, 2, cx, cy, span2));
		v.dispatchTouchEvent(touch(130, MotionEvent.ACTION_UP, 1, cx, cy, span2));
	}

	/** n fingers at ms after now, spread span apart around (x, y). */
	private static MotionEvent touch(long ms, int action, int n, float x, float y, float span) {
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pc[i] = new MotionEvent.PointerCoords();
			// Pointer 0 sits at x - span/2 and every other pointer at x + span/2; a span of 200
			// around cx puts the fingers at cx - 100 and cx + 100.
			pc[i].x = x + (i == 0 ? -span / 2 : span / 2);
			pc[i].y = y;
		}
		// Every event shares one down time, now, and ms is added only to the event time, which
		// keeps the events of a gesture in order.
		long t = SystemClock.uptimeMillis();
		// The remaining arguments are metaState 0, buttonState 0, precisions of 1, then 0 for
		// deviceId, edgeFlags, source and flags.
		return MotionEvent.obtain(t, t + ms, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
