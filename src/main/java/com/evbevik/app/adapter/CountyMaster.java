/*
 * Plain holder for a county's row id and name, both kept as strings.
 */
package com.evbevik.app.adapter;

public class CountyMaster {

	private String rowId;
	private String countyName;

	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public String getCountyName() {
		return countyName;
	}

	public void setCountyName(String countyName) {
		this.countyName = countyName;
	}

}
