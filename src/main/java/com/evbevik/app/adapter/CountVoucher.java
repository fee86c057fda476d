/*
 * Plain holder for a voucher count, a category id and a flag, all stored as unparsed strings. As a
 * Count it always reports not found, unlike CheckFlag.
 */
package com.evbevik.app.adapter;

public class CountVoucher implements Count {

	private String voucherCount;
	private String catId;
	private String CountVoucherFlag;

	public String getCatId() {
		return catId;
	}

	public void setCatId(String catId) {
		this.catId = catId;
	}

	public String getVoucherCount() {
		return voucherCount;
	}

	public void setVoucherCount(String voucherCount) {
		this.voucherCount = voucherCount;
	}

	public String getCountVoucherFlag() {
		return CountVoucherFlag;
	}

	public void setCountVoucherFlag(String countVoucherFlag) {
		CountVoucherFlag = countVoucherFlag;
	}

	public boolean isFound() {
		return false;
	}

}
