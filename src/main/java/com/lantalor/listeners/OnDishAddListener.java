/*
 * Reports a dish being added, together with the view the tap came from.
 */
package com.lantalor.listeners;

import android.view.View;

import com.lantalor.entities.Dish0;

public interface OnDishAddListener {
	
	void onDishAdd(Dish0 dish,View from);

}
