/*
 * Base class for fragments whose layout contains a FragmentHost with id fh. onCreateView inflates
 * the subclass layout from getContainerView, sets up AQuery and the Global application object,
 * binds the host to this fragment, and only then calls initViews. Each BaseFragmentListener method
 * delegates to the fragment of the host's currently selected item, so the title, button texts,
 * backgrounds and button actions follow whichever child is showing. The goTo helpers start
 * activities for a result from this fragment and apply a fade through the parent activity.
 */
package com.tellelin.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fenrizo.ui.FragmentHost;
import com.androidquery.AQuery;
import com.tellelin.zzdc.Global;
import com.rentatec.zzdc.R;

public abstract class BaseParentFragment extends Fragment implements
		BaseFragmentListener {
	protected AQuery aq;
	protected Global g;
	/**
	 * Set in onCreateView, and the delegating listener methods dereference it, so they must not be
	 * called before the view exists.
	 */
	private FragmentHost fh;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(getContainerView(), container, false);
		// Bound to the inflated view so that AQuery lookups search this fragment's layout, not the
		// whole activity.
		aq = new AQuery(getActivity(), view);
		g = (Global) getActivity().getApplicationContext();

		// The layout from getContainerView must contain a FragmentHost with this id; otherwise fh
		// is null and the next line throws.
		fh = (FragmentHost) view.findViewById(R.id.fh);
		fh.bindParentFragment(this);

		// Runs last so that subclasses can already use aq, g and the fragment host.
		initViews(view);

		return view;
	}

	protected FragmentHost getFragmentHost() {
		return fh;
	}

	protected abstract int getContainerView();

	protected abstract void initViews(View view);

	// 保存数据
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	protected void goTo(Class<? extends Activity> des) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), des);
		// Starting for a result with request code 0 delivers the result to this fragment's
		// onActivityResult.
		startActivityForResult(intent, 0);
		getActivity().overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	protected void goTo(Class<? extends Activity> des, Intent intent) {
		intent.setClass(getActivity(), des);
		startActivityForResult(intent, 0);
		getActivity().overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}
	
	//回调函数
		public void goToForResult(Class<? extends Activity> des,int requestCode) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), des);
			startActivityForResult(intent, requestCode);
			getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		public void goToForResult(Class<? extends Activity> des,Intent intent,int requestCode) {
			intent.setClass(getActivity(), des);
			startActivityForResult(intent, requestCode);
			getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}

	/**
	 * Here the int is the request code, unlike goTo(des, what), which sends it as the "what" extra
	 * and uses code 0.
	 */
	protected void goTo(Class<? extends Activity> des, Intent intent, int what) {
		intent.setClass(getActivity(), des);
		startActivityForResult(intent, what);
		getActivity().overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	protected void goTo(Class<? extends Activity> des, int what) {
		Intent intent = new Intent();
		intent.putExtra("what", what);
		intent.setClass(getActivity(), des);
		startActivityForResult(intent, 0);
		getActivity().overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	protected void showToast(final String text) {
		// Unlike the activity helpers, this call is not posted to the UI thread, and it needs the
		// fragment attached, since getActivity returns null otherwise.
		MToast.showToast(getActivity().getBaseContext(), text, 2000);
	}

	protected void log(String str) {
	}

	public void toggleInput(EditText et) {

		InputMethodManager imm = (InputMethodManager) et.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

	}

	public void showInput(EditText et) {

		InputMethodManager imm = (InputMethodManager) et.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);

	}

	public void hideInput(EditText et) {

		InputMethodManager imm = (InputMethodManager) et.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);

	}

	@Override
	public void refreshUI(Intent data) {
		// Forwards the data to the child fragment selected in the host at call time, so a
		// different selection sends it to a different child.
		fh.getCurrentSelectedItem().getFragment().refreshUI(data);
	}

	@Override
	public Runnable bindParentLeftRunnable() {
		return fh.getCurrentSelectedItem().getFragment()
				.bindParentLeftRunnable();
	}

	@Override
	public Runnable bindParentRightRunnable() {
		return fh.getCurrentSelectedItem().getFragment()
				.bindParentRightRunnable();
	}

	@Override
	public String setParentTitle() {
		return fh.getCurrentSelectedItem().getFragment().setParentTitle();
	}

	@Override
	public String setParentLeftButtonText() {
		return fh.getCurrentSelectedItem().getFragment()
				.setParentLeftButtonText();
	}

	@Override
	public String setParentRightButtonText() {
		return fh.getCurrentSelectedItem().getFragment()
				.setParentRightButtonText();
	}

	@Override
	public int setParentLeftButtonBackgroundRes() {
		return fh.getCurrentSelectedItem().getFragment()
				.setParentLeftButtonBackgroundRes();
	}

	@Override
	public int setParentRightButtonBackgroundRes() {
		return fh.getCurrentSelectedItem().getFragment()
				.setParentRightButtonBackgroundRes();
	}

	@Override
	public String setParentRightButtonText2() {
		return fh.getCurrentSelectedItem().getFragment()
				.setParentRightButtonText2();
	}

	@Override
	public int setParentRightButtonBackgroundRes2() {
		return fh.getCurrentSelectedItem().getFragment()
				.setParentRightButtonBackgroundRes2();
	}

	@Override
	public Runnable bindParentRightRunnable2() {
		return fh.getCurrentSelectedItem().getFragment()
				.bindParentRightRunnable2();
	}
}
