/*
 * Base of the app's fragments: onCreateView inflates the layout a subclass names, sets aq and g,
 * then hands the view to initViews; navigation goes through goToForResult with a fade, and the
 * listener methods are no-op defaults to override.
 */
package com.tellelin.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.tellelin.zzdc.Global;

/**
 * Fragment with its layout from getContainerView, an AQuery on it and the application Global.
 * The title bar methods default to nothing shown (null text, 0 resource, no runnable).
 */
public abstract class BaseFragment extends Fragment implements BaseFragmentListener {
	protected AQuery aq;
	protected Global g;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the view to container itself.
		View view = inflater.inflate(getContainerView(), container, false);
		aq = new AQuery(getActivity(), view);
		// The cast holds only while Global is the application class.
		g = (Global) getActivity().getApplicationContext();
		// Called last, so subclasses can already use aq and g there.
		initViews(view);
		return view;
	}

	protected abstract int getContainerView();

	protected abstract void initViews(View view);

	protected void goTo(Class<? extends Activity> des) {
		goTo(des, new Intent());
	}

	protected void goTo(Class<? extends Activity> des, Intent intent) {
		// Every goTo uses request code 0.
		goToForResult(des, intent, 0);
	}

	public void goToForResult(Class<? extends Activity> des, Intent intent, int requestCode) {
		intent.setClass(getActivity(), des);
		startActivityForResult(intent, requestCode);
		// Called right after the start so the fade replaces the default transition.
		getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	protected void showToast(String text) {
		// 2000 is not above MToast's 2000 ms threshold, so this toast is the short one.
		MToast.showToast(getActivity().getBaseContext(), text, 2000);
	}

	@Override
	public void refreshUI(Intent data) {
	}

	@Override
	public Runnable bindParentLeftRunnable() {
		return null;
	}

	@Override
	public Runnable bindParentRightRunnable() {
		return null;
	}

	@Override
	public Runnable bindParentRightRunnable2() {
		return null;
	}

	@Override
	public String setParentTitle() {
		return null;
	}

	@Override
	public String setParentLeftButtonText() {
		return null;
	}

	@Override
	public String setParentRightButtonText() {
		return null;
	}

	@Override
	public String setParentRightButtonText2() {
		return null;
	}

	@Override
	public int setParentLeftButtonBackgroundRes() {
		return 0;
	}

	@Override
	public int setParentRightButtonBackgroundRes() {
		return 0;
	}

	@Override
	public int setParentRightButtonBackgroundRes2() {
		return 0;
	}
}
