package com.tellelin.framework;

import android.content.Intent;

/**
 * A page of the main pager or of a FragmentHost: what the title bar shows for it, what its
 * buttons run, and how it refreshes. A null text and a 0 resource mean "no such button".
 */
public interface BaseFragmentListener {

	public void refreshUI(Intent data);

	public Runnable bindParentLeftRunnable();

	public Runnable bindParentRightRunnable();

	public Runnable bindParentRightRunnable2();

	public String setParentTitle();

	public String setParentLeftButtonText();

	public String setParentRightButtonText();

	public String setParentRightButtonText2();

	public int setParentLeftButtonBackgroundRes();

	public int setParentRightButtonBackgroundRes();

	public int setParentRightButtonBackgroundRes2();
}
