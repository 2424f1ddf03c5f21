/*
 * Builds the request that opens a Google Play order on the pay server. It first checks the order
 * bean. It then sends device identifiers from OSInfo and AppCore together with the bean's user,
 * item, server, game and role fields to googlePlay_credit.shtml on the preferred and spare pay
 * URLs.
 */
package com.pritalio.GWalletPayment.api;

import com.pritalio.ApiUtil.http.BasicNameValuePair;
import com.pritalio.ApiUtil.http.NameValuePair;
import com.pritalio.ApiUtil.http.RestGetJson;
import com.pritalio.GWalletPayment.googlepay.bean.GoogleOrderBean;
import com.pritalio.tools.AppCore;
import com.pritalio.tools.PritalioLogUtil;
import com.pritalio.tools.OSInfo;
import com.pritalio.tools.ResConfigInfo;
import com.pritalio.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class APIGoogleWalletPay extends RestGetJson {
	public APIGoogleWalletPay(GoogleOrderBean bean) {
		// A null bean fails at once with a RuntimeException, before any parameters or URLs are
		// set.
		if(bean == null) {
			throw new RuntimeException("请先初始化OrderBean");
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		setParams(params);

		String userId = bean.getUserId();
		String creditId = bean.getCreditId();
		String goodsId = bean.getSku();
		String moneyType = bean.getMoneyType();
		String serverCode = bean.getServerCode();
		String gameCode = bean.getGameCode();
		String payFrom = bean.getPayFrom();

		// These seven fields are required, and the constructor throws if isNotEmpty is false for
		// any of them. version, language, remark, efunRole and efunLevel are not checked and are
		// sent as they are.
		if(!StringUtil.isNotEmpty(userId)||
				!StringUtil.isNotEmpty(creditId)||
				!StringUtil.isNotEmpty(goodsId)||
				!StringUtil.isNotEmpty(moneyType)||
				!StringUtil.isNotEmpty(serverCode)||
				!StringUtil.isNotEmpty(gameCode)||
				!StringUtil.isNotEmpty(payFrom)) {
			throw new RuntimeException("获取订单时设置的参数异常，请先设置好OrderBean参数");
		}

		AppCore core = AppCore.getInstance();
		ResConfigInfo resConfig = ResConfigInfo.getInstance();

		// The "mac" value comes from OSInfo's device serial id, and "imei" comes from AppCore's
		// serial id.
		params.add(new BasicNameValuePair("mac", OSInfo.getInstance()
				.getDeviceSerialID()));
		params.add(new BasicNameValuePair("imei", core.getSerialId()));
		params.add(new BasicNameValuePair("ip", core.getIp()));
		params.add(new BasicNameValuePair("androidid", core.getAndroidId()));
		params.add(new BasicNameValuePair("packageName", core.getPackageName()));
		params.add(new BasicNameValuePair("versionCode", core.getVersionCode()));
		params.add(new BasicNameValuePair("gameVersion", core.getVersionName()));

		params.add(new BasicNameValuePair("userId", bean.getUserId()));
		params.add(new BasicNameValuePair("creditId", bean.getCreditId()));
		// The server's goodsId parameter is the bean's sku.
		params.add(new BasicNameValuePair("goodsId", bean.getSku()));
		params.add(new BasicNameValuePair("moneyType", bean.getMoneyType()));
		params.add(new BasicNameValuePair("serverCode", bean.getServerCode()));
		params.add(new BasicNameValuePair("gameCode", bean.getGameCode()));
		params.add(new BasicNameValuePair("payFrom", bean.getPayFrom()));
		params.add(new BasicNameValuePair("version", bean.getVersion()));
		params.add(new BasicNameValuePair("language", bean.getLanguage()));
		params.add(new BasicNameValuePair("remark", bean.getRemark()));
		params.add(new BasicNameValuePair("efunRole", bean.getEfunRole()));
		params.add(new BasicNameValuePair("efunLevel", bean.getEfunLevel()));

		PritalioLogUtil.logI("玩家点击储值. params: " + params.toString());

		setUrl(resConfig.getPayPreferredUrl() + "googlePlay_credit.shtml");
		setSparedUrl(resConfig.getPaySpareUrl() + "googlePlay_credit.shtml");
	}
}
