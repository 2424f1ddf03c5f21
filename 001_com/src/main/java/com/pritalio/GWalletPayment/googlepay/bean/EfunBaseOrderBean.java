/*
 * A plain Serializable holder for the order fields shared by each store's order, with one getter
 * and one setter per field and a toString that prints them all. It has no logic: values are stored
 * exactly as given.
 */
package com.pritalio.GWalletPayment.googlepay.bean;

import java.io.Serializable;

/**
 * The order fields every store's order shares: who pays (userId, role, level), for what (creditId,
 * remark) on which server and game, and in which language, currency and channel (payFrom).
 */
public class EfunBaseOrderBean implements Serializable {

	/**
	 * Kept fixed so the serialized form stays readable while the field list is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * All ten fields are Strings with no default, so any field never set stays null.
	 */
	private String userId;
	private String creditId;
	private String serverCode;
	private String efunRole;
	/**
	 * The level is kept as text, like every other field.
	 */
	private String efunLevel;
	private String remark;
	private String gameCode;
	private String language;
	private String moneyType;
	private String payFrom;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCreditId() {
		return creditId;
	}

	public void setCreditId(String creditId) {
		this.creditId = creditId;
	}

	public String getServerCode() {
		return serverCode;
	}

	public void setServerCode(String serverCode) {
		this.serverCode = serverCode;
	}

	public String getEfunRole() {
		return efunRole;
	}

	public void setEfunRole(String efunRole) {
		this.efunRole = efunRole;
	}

	public String getEfunLevel() {
		return efunLevel;
	}

	public void setEfunLevel(String efunLevel) {
		this.efunLevel = efunLevel;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getGameCode() {
		return gameCode;
	}

	public void setGameCode(String gameCode) {
		this.gameCode = gameCode;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getMoneyType() {
		return moneyType;
	}

	public void setMoneyType(String moneyType) {
		this.moneyType = moneyType;
	}

	public String getPayFrom() {
		return payFrom;
	}

	public void setPayFrom(String payFrom) {
		this.payFrom = payFrom;
	}

	@Override
	public String toString() {
		// Prints all ten fields in declaration order; a field never set prints as "null".
		return "EfunBaseOrderBean [userId=" + userId + ", creditId=" + creditId
				+ ", serverCode=" + serverCode + ", efunRole=" + efunRole
				+ ", efunLevel=" + efunLevel + ", remark=" + remark
				+ ", gameCode=" + gameCode + ", language=" + language
				+ ", moneyType=" + moneyType + ", payFrom=" + payFrom + "]";
	}

}
