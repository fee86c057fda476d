/*
 * Single-method interface; CheckFlag answers isFound with true, CountVoucher with false.
 */
package com.evbevik.app.adapter;

public interface Count {

	public boolean isFound();

}
