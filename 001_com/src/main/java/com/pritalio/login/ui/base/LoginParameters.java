package com.pritalio.login.ui.base;

/**
 * Outcome of a login, given to OnLoginListener.onFinish: the server's code and message, and on
 * success the account's sign, timestamp and userId.
 */
public class LoginParameters {

	private String code;
	private String message;
	private String sign;
	private Long timestamp;
	private Long userId;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}
}
