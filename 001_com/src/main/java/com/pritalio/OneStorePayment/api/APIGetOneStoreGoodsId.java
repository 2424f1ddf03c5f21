/*
 * Builds the request that asks the pay server for OneStore goods ids: the constructor sends the
 * configured game code as its only parameter and targets onestore_getGoodsId.shtml under both the
 * preferred and the spare pay base URLs.
 */
package com.pritalio.OneStorePayment.api;

import com.pritalio.ApiUtil.http.BasicNameValuePair;
import com.pritalio.ApiUtil.http.NameValuePair;
import com.pritalio.ApiUtil.http.RestGetJson;
import com.pritalio.tools.ResConfigInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 向伺服器取得goodsId
 *
 */
public class APIGetOneStoreGoodsId extends RestGetJson{
	public APIGetOneStoreGoodsId() {
		ResConfigInfo config = ResConfigInfo.getInstance();
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		String gameCode = config.getGameCode();
		param.add(new BasicNameValuePair("gameCode", gameCode));

		setParams(param);
		setUrl(config.getPayPreferredUrl() + "onestore_getGoodsId.shtml");
		setSparedUrl(config.getPaySpareUrl() + "onestore_getGoodsId.shtml");
	}
}
