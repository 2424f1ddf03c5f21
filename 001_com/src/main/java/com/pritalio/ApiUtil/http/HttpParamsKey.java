/*
 * Holds string constants for request parameter names; in most of them the text matches the field
 * name. Each is a static final String set from a literal, so Java inlines the text into every
 * class that uses it at compile time. Changing a key's text therefore needs those classes rebuilt,
 * not just this one. Keys are plain strings and are compared exactly, including case, so the
 * spelling and casing in the literal are what goes on the wire. Several field names differ from
 * their text or from each other only in case, as the notes below show, so choose the constant by
 * its literal when matching a server field.
 */
package com.pritalio.ApiUtil.http;

public class HttpParamsKey {
	/**
	 * Unlike most constants here, its text, kr2_0, is not the field name.
	 */
	public final static String API_VERSION_KR_2_0 = "kr2_0";

	public final static String dataSignature = "dataSignature";
	public final static String retry = "retry";
	public final static String uid = "uid";
	public final static String signature = "signature";
	public final static String timestamp = "timestamp";
	/**
	 * The field name is all lowercase, but the key text is reOpen with a capital O.
	 */
	public final static String reopen = "reOpen";
	public final static String loginName = "loginName";
	public final static String loginPwd = "loginPwd";
	public final static String imei = "imei";
	public final static String mac = "mac";
	public final static String mobile = "mobile";
	public final static String email = "email";
	public final static String content = "content";
	public final static String title = "title";
	public final static String score = "score";
	public final static String remark = "remark";
	public final static String language = "language";
	public final static String platForm = "platForm";
	public final static String gameCode = "gameCode";
	public final static String appGameCode = "appGameCode";
	public final static String serverCode = "serverCode";
	public final static String gameVersion = "gameVersion";
	public final static String userId = "userId";
	public final static String creditId = "creditId";
	/**
	 * Distinct from gpId further down: the two keys differ only in case and are not
	 * interchangeable.
	 */
	public final static String gpid = "gpid";
	public final static String efunRole = "efunRole";
	public final static String efunLevel = "efunLevel";
	public final static String packageName = "packageName";
	public final static String serialId = "serialId";
	public final static String purchaseData = "purchaseData";
	public final static String goodsId = "goodsId";
	public final static String appKey = "appKey";
	public final static String ip = "ip";
	public final static String flage = "flage";
	public final static String token = "token";
	public final static String userAgent = "userAgent";
	public final static String pid = "pid";
	public final static String developerPayload = "developerPayload";
	public final static String receiptData = "receiptData";
	public final static String invoiceTitle = "invoiceTitle";
	public final static String invoiceType = "invoiceType";
	public final static String invoiceName = "invoiceName";
	public final static String invoiceTaxId = "invoiceTaxId";
	public final static String invoiceAddress = "invoiceAddress";
	public final static String invoiceMobile = "invoiceMobile";
	public final static String missBill = "missBill";
	public final static String apiVersion = "apiVersion";
	public final static String activityCode = "activityCode";
	public final static String currency = "currency";
	public final static String json = "json";
	public final static String referrer = "referrer";
	/**
	 * The key keeps the underscore form advertising_id, while androidid below is written as one
	 * lowercase word.
	 */
	public final static String advertising_id = "advertising_id";
	public final static String androidid = "androidid";
	public final static String roleId = "roleId";
	public final static String roleName = "roleName";
	public final static String deviceId = "deviceId";
	public final static String deviceType = "deviceType";
	public final static String dept = "dept";
	public final static String partner = "partner";
	public final static String code = "code";
	public final static String type = "type";
	public final static String region = "region";
	public final static String name = "name";
	public final static String thirdPlate = "thirdPlate";
	public final static String thirdId = "thirdId";
	public final static String sign = "sign";
	public final static String moneyType = "moneyType";
	public final static String money = "money";
	public final static String adstartTime = "adstartTime";
	public final static String adendTime = "adendTime";
	public final static String payFrom = "payFrom";
	public final static String id = "id";
	public final static String systemVersion = "systemVersion";
	public final static String gpId = "gpId";
	public final static String page = "page";
	public final static String params = "params";
	public final static String advertiser = "advertiser";
	public final static String newPwd = "newPwd";
	/**
	 * The mixed casing is part of the key text itself, here and in encrypTion, so it must be
	 * matched exactly.
	 */
	public final static String newencrypTion = "newencrypTion";
	public final static String encrypTion = "encrypTion";
	public final static String versionCode = "versionCode";
	public final static String appPlatform = "appPlatform";
	public final static String inviteCode = "inviteCode";
	public final static String address = "address";
	public final static String apps = "apps";
	public final static String wifi = "wifi";
	public final static String receiveTime = "receiveTime";
	/**
	 * All lowercase, unlike the camel-case loginName above.
	 */
	public final static String loginid = "loginid";
	/**
	 * versionName and version both yield the text version, so either names the same parameter;
	 * using both in one list adds two pairs with the same name.
	 */
	public final static String versionName = "version";
	public final static String version = "version";
	public final static String osVersion = "osVersion";
	public final static String phoneModel = "phoneModel";
}
