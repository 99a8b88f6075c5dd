package com.fenrizo.ui;

import android.view.View;

/**
 * MTabHost calls this only when a tab other than the selected one is clicked, after highlighting
 * it. index is the tab position.
 */
public interface OnTitleClickListener<T> {
	public void onTitleClick(View v,T t,int index);
}
