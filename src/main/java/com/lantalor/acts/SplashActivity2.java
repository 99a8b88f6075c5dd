/*
 * Shows a static splash for 2000 ms, then opens either the main page or the newbie screen,
 * depending on readSplash.
 */
package com.lantalor.acts;

import android.os.Bundle;
import android.os.Handler;

import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import com.rentatec.zzdc.R;

public class SplashActivity2 extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash2);
		getWindow().getDecorView().setSystemUiVisibility(10);
		if (SharedPreferencesUtils.readSplash(this)) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Nothing opens once the user has left the splash.
					if (!isFinishing())
						goToMain();
				}
			}, 2000);
		} else {
			// keepSplash runs at once, before the delay, so it happens even if the user leaves
			// before the newbie screen opens.
			SharedPreferencesUtils.keepSplash(this);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing())
						doNewbie();
				}
			}, 2000);
			
		}
	}

	private void goToMain() {
		goTo(MainActivity.class);
		finish();
	}
	
	private void doNewbie() {
		// Like goToMain, it finishes the splash so back does not return to it.
		goTo(NewbieActivity.class);
		finish();
	}
}
