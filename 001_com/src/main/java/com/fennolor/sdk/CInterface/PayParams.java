package com.fennolor.sdk.CInterface;

/**
 * Fields default to empty strings, zero or one, never null. Balance, vip and level are strings.
 */
public class PayParams {
	public String orderId = "";							// 订单ID
	public int price = 0;								// 计费点
	public int serverId = 0;							// 区服id
	public int exchangeRate = 100;						// 虚拟货币与现实货币的比例
	/***************************** 产品信息 ******************************/
	public String productId = "";						// 产品ID
	public int productCount = 1;						// 产品数量,默认为1
	public String productName = "";						// 产品名,如钻石等
	public String productDesc = "";						// 产品详细描述
	/***************************** 角色信息 ******************************/
	public String balance = "0";						// 余额
	public String vip = "0";							// vip等级
	public String level = "0";							// 等级
	public String partyName = "";						// 帮派、工会、类型
	public String roleName = "";						// 角色名
	public String roleId = "";							// 角色id
	public String serverName = "";						// 服务器名字
	/***************************** 开发商 ******************************/
	public String company = "";							// 游戏开发者ID
	public String currencyName = "";					// 充值币的名称
	public String ext = "";									// 透传参数
    public String ext2 = "";
	/**
	 * Package-private, so only this package can create instances.
	 */
	PayParams(){
		
	}
}
