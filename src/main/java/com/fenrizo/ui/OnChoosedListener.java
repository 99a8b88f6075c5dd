/*
 * Callback receiving a chosen position and its item string.
 */
package com.fenrizo.ui;

public interface OnChoosedListener {
public void onchoosed(int index,String item);
}
