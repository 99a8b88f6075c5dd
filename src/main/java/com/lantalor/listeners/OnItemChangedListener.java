package com.lantalor.listeners;

public interface OnItemChangedListener {
	
	/**
	 * Reports a checked-state change for the item identified by tag.
	 */
	void onItemChanged(int tag, boolean isChecked);

}
