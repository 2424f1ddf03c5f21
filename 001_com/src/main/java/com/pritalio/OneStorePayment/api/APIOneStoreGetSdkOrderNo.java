/*
 * Builds the request that asks the pay server to create an order before a OneStore purchase. The
 * constructor first rejects missing player or goods fields. It then collects device identifiers,
 * the player's ids and role data, the goods id, the configured game code, money type and pay
 * source, and the language. It logs the whole list before targeting onestore_credit.shtml on the
 * preferred and spare pay base URLs.
 */
package com.pritalio.OneStorePayment.api;

import com.pritalio.ApiUtil.http.BasicNameValuePair;
import com.pritalio.ApiUtil.http.NameValuePair;
import com.pritalio.ApiUtil.http.RestGetJson;
import com.pritalio.tools.AppCore;
import com.pritalio.tools.PritalioLogUtil;
import com.pritalio.tools.ResConfigInfo;
import com.pritalio.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class APIOneStoreGetSdkOrderNo extends RestGetJson {
	public APIOneStoreGetSdkOrderNo(String userId, String creditId,	String serverCode, String efunRole, String efunLevel,
			String remark, String goodsId) {

		ResConfigInfo config = ResConfigInfo.getInstance();
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		setParams(params);
		// Every argument except remark must pass StringUtil.isNotEmpty. If any one fails, a
		// RuntimeException stops construction before device data is read. Remark alone may be
		// empty.
		if(!StringUtil.isNotEmpty(userId)||
		   !StringUtil.isNotEmpty(creditId)||
		   !StringUtil.isNotEmpty(serverCode) ||
		   !StringUtil.isNotEmpty(efunRole) ||
		   !StringUtil.isNotEmpty(efunLevel)||
		   !StringUtil.isNotEmpty(goodsId)){
			throw new RuntimeException("獲取SDK訂單時，設置的參數異常，請檢查：" + params.toString());
		}
		AppCore appCore = AppCore.getInstance();
		// 這些值在取得sdk訂單時使用
		params.add(new BasicNameValuePair("mac", appCore.getMac()));
		// The imei parameter is filled from the serial id getter.
		params.add(new BasicNameValuePair("imei", appCore.getSerialId()));
		params.add(new BasicNameValuePair("ip", appCore.getIp()));
		params.add(new BasicNameValuePair("androidid", appCore.getAndroidId()));
		params.add(new BasicNameValuePair("packageName", appCore.getPackageName()));
		params.add(new BasicNameValuePair("versionCode", appCore.getVersionCode()));
		params.add(new BasicNameValuePair("gameVersion", appCore.getVersionName()));

		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("serverCode", serverCode));
		params.add(new BasicNameValuePair("creditId", creditId));
		params.add(new BasicNameValuePair("efunRole", efunRole));
		params.add(new BasicNameValuePair("efunLevel", efunLevel));
		params.add(new BasicNameValuePair("remark", remark));

		// 額外與oneStore有關的參數
		params.add(new BasicNameValuePair("goodsId", goodsId));
		// moneyType不是從server傳來的，就不驗證了
		params.add(new BasicNameValuePair("gameCode", config.getGameCode()));
		// Money type and pay source come from local configuration, not from the caller's
		// arguments.
		params.add(new BasicNameValuePair("moneyType", config.getOneStoreMoneyType()));
		params.add(new BasicNameValuePair("payFrom", config.getOneStorePayFrom()));

		params.add(new BasicNameValuePair("language", config.getLanguage()));

		params.add(new BasicNameValuePair("version", "20130522"));

		// Logs the full parameter list at info level, including the device identifiers added
		// above.
		PritalioLogUtil.logI("玩家点击储值. params: " + params.toString());

		
		setUrl(config.getPayPreferredUrl() + "onestore_credit.shtml");
		setSparedUrl(config.getPaySpareUrl() + "onestore_credit.shtml");
	}
}
