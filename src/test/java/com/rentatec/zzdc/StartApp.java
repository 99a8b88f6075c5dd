package com.rentatec.zzdc;

import android.app.Activity;
import android.view.View;

import com.fenrizo.ui.ChildViewPager;
import com.lantalor.acts.MainActivity;
import com.lantalor.acts.NewbieActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app as a phone does (server stand-in, launcher intent, splash time, the
 * newbie pages on a first run), prints the visible texts of the screen it reaches and saves its
 * screenshot as target/start.png. Run it with `mvn test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Phone.setUp();
		try {
			Activity a = Phone.launch();
			System.out.println("screen: " + a.getClass().getSimpleName() + " " + Phone.texts(a));
			Phone.idle(2000);
			a = Phone.next(a);
			if (a instanceof NewbieActivity) {
				Phone.idle(0);
				ChildViewPager pager = (ChildViewPager) a.findViewById(R.id.viewPager);
				for (int i = 1; i < 4; i++) {
					pager.setCurrentItem(i, false);
				}
				Phone.idle(0);
				for (int i = 0; i < pager.getChildCount(); i++) {
					View page = pager.getChildAt(i);
					if (page.hasOnClickListeners()) {
						page.performClick();
					}
				}
				a = Phone.next(a);
			}
			final MainActivity main = (MainActivity) a;
			Phone.waitFor(() -> ((android.widget.ListView) main.findViewById(R.id.lv1)).getCount() > 2);
			Phone.idle(500);
			System.out.println("screen: " + a.getClass().getSimpleName());
			for (String t : Phone.texts(a)) {
				System.out.println("  " + t);
			}
			Phone.screenshot(a, new File("target/start.png"));
			System.out.println("screenshot: target/start.png");
		} finally {
			Phone.tearDown();
		}
	}
}
