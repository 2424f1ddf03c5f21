/*
 * Holds the string fields of a Google Play order on top of the inherited base order bean. It
 * offers only plain getters and setters and a readable debug string.
 */
package com.pritalio.GWalletPayment.googlepay.bean;

public class GoogleOrderBean extends EfunBaseOrderBean{
	
	private static final long serialVersionUID = 1L;
	private String goodsId;
	private String ggmid;
	private String googleOrderId;
	private String sku;
	private String stone;
	/**
	 * Stored apart from googleOrderId, and neither setter links or checks the two.
	 */
	private String orderId;
	/**
	 * Starts at a fixed default that setVersion can overwrite, and no other code here changes it.
	 */
	private String version = "20130522";
	
	
	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	
	public String getGgmid() {
		return ggmid;
	}

	public void setGgmid(String ggmid) {
		this.ggmid = ggmid;
	}


	public String getGoogleOrderId() {
		return googleOrderId;
	}

	public void setGoogleOrderId(String googleOrderId) {
		this.googleOrderId = googleOrderId;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getStone() {
		return stone;
	}

	public void setStone(String stone) {
		this.stone = stone;
	}
	
	
	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	

	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public String toString() {
		// Lists every field of this class, then appends the inherited toString() so base-class
		// fields show in the same string.
		return "GoogleOrderBean [goodsId=" + goodsId + ", ggmid=" + ggmid
				+ ", googleOrderId=" + googleOrderId + ", sku=" + sku
				+ ", stone=" + stone + ", orderId=" + orderId + ", version="
				+ version + ", toString()=" + super.toString() + "]";
	}


	
	
}
