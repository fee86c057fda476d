/*
 * Holds one flag string and always reports itself as found through Count.
 */
package com.evbevik.app.adapter;

public class CheckFlag implements Count {

	private String Flag;

	public String getFlag() {
		return Flag;
	}

	public void setFlag(String flag) {
		Flag = flag;
	}


	public boolean isFound() {
		return true;
	}

}
