/*
 * Single-method callback interface that hands one string to its implementer.
 */
package com.evbevik.app.CustomDialogBox;

public interface ButtonClick {

	public void onClick(String str);
}
