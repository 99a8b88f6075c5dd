/*
 * Receives outcomes from MAjaxCallback and MAjaxCallback2: a JSON success, a parse failure, or a
 * server error.
 */
package com.tellelin.framework;

import org.json.JSONObject;

public interface OnResultReturnListener {

	public abstract void onComplete(JSONObject result);

	public abstract void onFault(Throwable throwable);

	public abstract void onError(MAppException e);


}
