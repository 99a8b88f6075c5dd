/*
 * Receives an asynchronous string result, a thrown failure, or an MAppException error.
 */
package com.tellelin.framework;

public interface MAsyncListener {

	public abstract void onComplete(String result);

	public abstract void onFault(Throwable throwable);

	public abstract void onError(MAppException e);


}
