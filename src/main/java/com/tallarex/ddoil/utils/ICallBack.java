/*
 * Callback contract with one no-argument method, goBack, that returns nothing.
 */
package com.tallarex.ddoil.utils;

public interface ICallBack {
	public void goBack();
}
