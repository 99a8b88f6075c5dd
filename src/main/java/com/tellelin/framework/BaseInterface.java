package com.tellelin.framework;

/**
 * An activity whose title bar follows the page set here.
 */
public interface BaseInterface {

	public void setBaseFragmentListener(BaseFragmentListener listener);
}
