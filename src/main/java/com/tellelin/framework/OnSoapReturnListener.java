/*
 * Receives a string result or an MAppException error; it has no separate fault callback.
 */
package com.tellelin.framework;

public interface OnSoapReturnListener {

	public abstract void onComplete(String result);

	public abstract void onError(MAppException e);

}
