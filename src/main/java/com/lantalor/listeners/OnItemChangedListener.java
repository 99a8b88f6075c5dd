package com.lantalor.listeners;

public interface OnItemChangedListener {
	
	/**
	 * Reports a minus (isMinus true) or a plus (isMinus false) on the item at position.
	 */
	void onItemChanged(int position, boolean isMinus);

}
