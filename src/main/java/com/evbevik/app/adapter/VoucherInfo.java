package com.evbevik.app.adapter;

import java.io.Serializable;
import java.util.ArrayList;

public class VoucherInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	
	private String voucherName;
	
	private String voucherCode;
	private String voucherDescription;
	private String voucherStartDate;
	private String voucherEndDate;
	private String vouchercatId;
	private String voucherUsage;
	private String voucherId;
	private String webLink;
	private String voucherLogo;

	private ArrayList<StoreInfo> storArray;

	/**
	 * @return the voucherName
	 */
	public String getVoucherName() {
		return voucherName;
	}

	/**
	 * @param voucherName
	 *            the voucherName to set
	 */
	public void setVoucherName(String voucherName) {
		this.voucherName = voucherName;
	}

	/**
	 * @return the voucherLogo
	 */
	public String getVoucherLogo() {
		return voucherLogo;
	}

	/**
	 * @param voucherLogo
	 *            the voucherLogo to set
	 */
	public void setVoucherLogo(String voucherLogo) {
		this.voucherLogo = voucherLogo;
	}

	/**
	 * @return the voucherCode
	 */
	public String getVoucherCode() {
		return voucherCode;
	}

	/**
	 * @param voucherCode
	 *            the voucherCode to set
	 */
	public void setVoucherCode(String voucherCode) {
		this.voucherCode = voucherCode;
	}

	/**
	 * @return the voucherDescription
	 */
	public String getVoucherDescription() {
		return voucherDescription;
	}

	/**
	 * @param voucherDescription
	 *            the voucherDescription to set
	 */
	public void setVoucherDescription(String voucherDescription) {
		this.voucherDescription = voucherDescription;
	}

	/**
	 * @return the voucherStartDate
	 */
	public String getVoucherStartDate() {
		return voucherStartDate;
	}

	/**
	 * @param voucherStartDate
	 *            the voucherStartDate to set
	 */
	public void setVoucherStartDate(String voucherStartDate) {
		this.voucherStartDate = voucherStartDate;
	}

	/**
	 * @return the voucherEndDate
	 */
	public String getVoucherEndDate() {
		return voucherEndDate;
	}

	/**
	 * @param voucherEndDate
	 *            the voucherEndDate to set
	 */
	public void setVoucherEndDate(String voucherEndDate) {
		this.voucherEndDate = voucherEndDate;
	}

	/**
	 * @return the vouchercatId
	 */
	public String getVouchercatId() {
		return vouchercatId;
	}

	/**
	 * @param vouchercatId
	 *            the vouchercatId to set
	 */
	public void setVouchercatId(String vouchercatId) {
		this.vouchercatId = vouchercatId;
	}

	/**
	 * @return the voucherUsage
	 */
	public String getVoucherUsage() {
		return voucherUsage;
	}

	/**
	 * @param voucherUsage
	 *            the voucherUsage to set
	 */
	public void setVoucherUsage(String voucherUsage) {
		this.voucherUsage = voucherUsage;
	}

	/**
	 * @return the storArray
	 */
	public ArrayList<StoreInfo> getStorArray() {
		return storArray;
	}

	/**
	 * @param storArray
	 *            the storArray to set
	 */
	public void setStorArray(ArrayList<StoreInfo> storArray) {
		this.storArray = storArray;
	}

	/**
	 * @return the voucherId
	 */
	public String getVoucherId() {
		return voucherId;
	}

	/**
	 * @param voucherId
	 *            the voucherId to set
	 */
	public void setVoucherId(String voucherId) {
		this.voucherId = voucherId;
	}

	/**
	 * @return the webLink
	 */
	public String getWebLink() {
		return webLink;
	}

	/**
	 * @param webLink
	 *            the webLink to set
	 */
	public void setWebLink(String webLink) {
		this.webLink = webLink;
	}

}
