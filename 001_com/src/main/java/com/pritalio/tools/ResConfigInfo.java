/*
 * Loads SDK configuration from the app's string and integer resources once, in the constructor,
 * and exposes it through read-only getters. getInstance(Context, String) builds the single shared
 * instance, and the no-argument getInstance returns it afterwards, so the two-argument form has to
 * run first. The platform argument chooses between the plain and the OneStore variants of the game
 * code and app key. The app key is unpacked from a Base64 resource by generateAppKey. The login,
 * pay, game and CS URL getters pass the stored value through StringUtil.checkUrl, while the FW and
 * OpenUrl getters return the raw game domain fields.
 */
package com.pritalio.tools;

import android.content.Context;

import com.pritalio.Core.base64.Base64;

public class ResConfigInfo {
	/**
	 * Static, so each constructor call replaces it for the whole class; it holds the Context
	 * passed to the most recent construction.
	 */
	protected static Context context;
	/**
	 * Holds the object built by the first getInstance(Context, String) call and stays null before
	 * that call.
	 */
	private static ResConfigInfo instance = null;
	protected String appPlatform;
	protected String fbApplicationId;
	protected String gameCode;
	protected String appKey;
	protected String oneStoreMoneyType;
	protected String oneStorePayFrom;
	protected String partner;
	protected String region;
	protected String adwordsConversionId;
	protected String adwordsConversionLabel;
	protected String oneStoreAppid;
	protected String naverClientId;
	protected String naverClientSecret;
	protected String naverClientName;
	protected int naverCafeId;
	protected String loginPreferredUrl;
	protected String loginSpareUrl;
	protected String payPreferredUrl;
	protected String paySpareUrl;
	protected String gamePreferredDomainUrl;
	protected String gameSpareDomainUrl;
	protected String csPreferredDomainUrl;
	protected String csSpareDomainUrl;
	protected String screenOrientation;
	protected String language = "";
	protected String url_trems_member;
	protected String url_trems_privacy;
	protected String float_window_menu_bg;
	protected String float_window_menu_separation;
	protected int float_window_btn_width;
	protected int float_window_btn_height;
	protected int float_window_menu_height;
	protected int float_window_separation_width;
	protected int float_window_menu_text_height;
	protected String float_window_hint_bg;
	protected String game_server_btn_bg;
	protected int game_server_topbar_height;
	protected int game_server_close_width;
	protected int game_server_close_height;
	protected int game_server_footerbar_height;
	protected int game_server_footerbar_btn_width;
	protected int game_server_footerbar_btn_height;
	protected String baidu_push_icon_name;
	
	protected String chartboostId;
	protected String chartboostSignature;
	
	public String getChartboostId() {
		return chartboostId;
	}

	public String getChartboostSignature() {
		return chartboostSignature;
	}

	/**
	 * Reads every value eagerly at construction; platform must be non-null because equals is
	 * called on it.
	 */
	public ResConfigInfo(Context context, String platform) {
		super();
		ResConfigInfo.context = context;
		this.appPlatform = ResourceUtil.getString("AppPlatform");
		this.fbApplicationId = ResourceUtil.getString("FBApplicationId");
		// Any platform other than exactly "android" (the comparison is case-sensitive) takes the
		// OneStore branch and reads the OneStore-specific game code, key, money type and pay-from
		// resources.
		if(platform.equals("android")){
			this.gameCode = ResourceUtil.getString("GameCode");
			this.appKey = generateAppKey("AppKey");
			// On the android branch the OneStore pay fields are empty strings rather than null, so
			// callers can compare them without a null check.
			this.oneStoreMoneyType = "";
			this.oneStorePayFrom = "";
			
		}else{
			this.gameCode = ResourceUtil.getString("GameCodeOneStore");
			this.appKey = generateAppKey("AppKeyOneStore");
			this.oneStoreMoneyType = ResourceUtil.getString("OneStoreMoneyType");
			this.oneStorePayFrom = ResourceUtil.getString("OneStorePayFrom");
		}
		this.partner = ResourceUtil.getString("Partner");
		this.region = ResourceUtil.getString("Region");
		this.adwordsConversionId = ResourceUtil.getString("pritalioAdwordsConversionId");
		this.adwordsConversionLabel = ResourceUtil.getString("pritalioAdwordsConversionLabel");
		this.oneStoreAppid = ResourceUtil.getString("OneStoreAppid");
		this.naverClientId = ResourceUtil.getString("NaverClientId");
		this.naverClientSecret = ResourceUtil.getString("NaverClientSecret");
		this.naverClientName = ResourceUtil.getString("NaverClientName");
		// Integer.parseInt throws NumberFormatException if the NaverCafeId resource is not a
		// decimal integer, which aborts the constructor and leaves instance unset.
		this.naverCafeId = Integer.parseInt(ResourceUtil.getString("NaverCafeId"));
		this.loginPreferredUrl = ResourceUtil.getString("LoginPreferredUrl");
		this.loginSpareUrl = ResourceUtil.getString("LoginSpareUrl");
		this.payPreferredUrl = ResourceUtil.getString("PayPreferredUrl");
		this.paySpareUrl = ResourceUtil.getString("PaySpareUrl");
		this.gamePreferredDomainUrl = ResourceUtil.getString("GamePreferredDomainUrl");
		this.gameSpareDomainUrl = ResourceUtil.getString("GameSpareDomainUrl");
		this.csPreferredDomainUrl = ResourceUtil.getString("CsPreferredDomainUrl");
		this.csSpareDomainUrl = ResourceUtil.getString("CsSpareDomainUrl");
		this.screenOrientation = ResourceUtil.getString("ScreenOrientation");
		this.language = ResourceUtil.getString("Language");
		this.url_trems_member = ResourceUtil.getString("url_trems_member");
		this.url_trems_privacy = ResourceUtil.getString("url_trems_privacy");
		this.float_window_menu_bg = ResourceUtil.getString("float_window_menu_bg");
		this.float_window_menu_separation = ResourceUtil.getString("float_window_menu_separation");
		// Layout sizes come from integer resources through findIntegerByName, whereas the text
		// values above come from getString.
		this.float_window_btn_width = ResourceUtil.findIntegerByName("float_window_btn_width");
		this.float_window_btn_height = ResourceUtil.findIntegerByName("float_window_btn_height");
		this.float_window_menu_height = ResourceUtil.findIntegerByName("float_window_menu_height");
		this.float_window_separation_width = ResourceUtil.findIntegerByName("float_window_separation_width");
		this.float_window_menu_text_height = ResourceUtil.findIntegerByName("float_window_menu_text_height");
		this.float_window_hint_bg = ResourceUtil.getString("float_window_hint_bg");
		this.game_server_btn_bg = ResourceUtil.getString("game_server_btn_bg");
		this.game_server_topbar_height = ResourceUtil.findIntegerByName("game_server_topbar_height");
		this.game_server_close_width = ResourceUtil.findIntegerByName("game_server_close_width");
		this.game_server_close_height = ResourceUtil.findIntegerByName("game_server_close_height");
		this.game_server_footerbar_height = ResourceUtil.findIntegerByName("game_server_footerbar_height");
		this.game_server_footerbar_btn_width = ResourceUtil.findIntegerByName("game_server_footerbar_btn_width");
		this.game_server_footerbar_btn_height = ResourceUtil.findIntegerByName("game_server_footerbar_btn_height");
		this.baidu_push_icon_name = ResourceUtil.getString("baidu_push_icon_name");
		
		this.chartboostId = ResourceUtil.getString("pritalioChartboostId");
		this.chartboostSignature = ResourceUtil.getString("pritalioChartboostSignature");
	}
	
	/**
	 * Creates the object lazily: only the first call's context and platform are used, and later
	 * calls return the existing object and ignore both arguments.
	 */
	public static ResConfigInfo getInstance(Context context, String platform) {

		if (instance == null) {
			instance = new ResConfigInfo(context, platform);
		}
		return instance;
	}
	
	/**
	 * Returns null until the two-argument getInstance has been called once.
	 */
	public static ResConfigInfo getInstance() {
		return instance;
	}

	public String getAppPlatform() {
		return appPlatform;
	}

	public String getFBApplicationId() {
		return fbApplicationId;
	}
	
	public String getGameCode() {
		return gameCode;
	}

	public String getAppKey() {
		return appKey;
	}
	
	public String getOneStoreMoneyType() {
		return oneStoreMoneyType;
	}

	public String getOneStorePayFrom() {
		return oneStorePayFrom;
	}
	
	/**
	 * Appends a fixed suffix to the game code chosen at construction, so game code "g01" yields
	 * "g01systemnotice".
	 */
	public String getAnnouncementCode() {
		return this.getGameCode()+"systemnotice";
	}

	public String getPartner() {
		return partner;
	}

	public String getRegion() {
		return region;
	}
	
	public String getAdwordsConversionId(){
		return adwordsConversionId;
	}
	
	public String getAdwordsConversionLabel(){
		return adwordsConversionLabel;
	}
	
	public String getOneStoreAppid(){
		return oneStoreAppid;
	}
	
	public String getNaverClientId(){
		return naverClientId;
	}
	
	public String getNaverClientName(){
		return naverClientName;
	}
	
	public String getNaverClientSecret(){
		return naverClientSecret;
	}
	
	public int getNaverCafeId(){
		return naverCafeId;
	}
	
	/**
	 * Each of these URL getters runs the stored value through StringUtil.checkUrl on every call
	 * rather than once at load time.
	 */
	public String getLoginPreferredUrl() {
		return StringUtil.checkUrl(loginPreferredUrl);
	}

	public String getLoginSpareUrl() {
		return StringUtil.checkUrl(loginSpareUrl);
	}

	public String getPayPreferredUrl() {
		return StringUtil.checkUrl(payPreferredUrl);
	}

	public String getPaySpareUrl() {
		return StringUtil.checkUrl(paySpareUrl);
	}

	public String getGamePreferredUrl() {
		return StringUtil.checkUrl(gamePreferredDomainUrl);
	}

	public String getGameSparedUrl() {
		return StringUtil.checkUrl(gameSpareDomainUrl);
	}

	public String getCsPreferredUrl() {
		return StringUtil.checkUrl(csPreferredDomainUrl);
	}

	public String getCsSparedUrl() {
		return StringUtil.checkUrl(csSpareDomainUrl);
	}

	/**
	 * Uses the same StringUtil.checkUrl pass as the URL getters above.
	 */
	public String getScreenOrientation() {
		return StringUtil.checkUrl(screenOrientation);
	}

	public String getLanguage() {
		return language;
	}
	
	public String getBaiduPushIconName() {
		return baidu_push_icon_name;
	}
	
	/*
	 * 協議連結
	 */
	public String getMemberTermsUrl() {
		return url_trems_member;
	}

	public String getPrivacyTermsUrl() {
		return url_trems_privacy;
	}
	
	/*
	 * 浮動視窗icon
	 */
	public String getFloatWindowMenuBG() {
		return float_window_menu_bg;
	}
	
	public String getFloatWindowMenuSeparation() {
		return float_window_menu_separation;
	}
	
	public int getFloatWindowBtnWidth() {
		return float_window_btn_width;
	}
	
	public int getFloatWindowBtnHeight() {
		return float_window_btn_height;
	}
	
	public int getFloatWindowMenuHeight() {
		return float_window_menu_height;
	}
	
	public int getFloatWindowSeparationWidth() {
		return float_window_separation_width;
	}
	
	public int getFloatWindowMenuTextHeight() {
		return float_window_menu_text_height;
	}
	
	public String getFloatWindowHintBG() {
		return float_window_hint_bg;
	}
	
	/*
	 * 遊戲內客服介面
	 */
	public String getGameServerBtnBG() {
		return game_server_btn_bg;
	}
	
	public int getGameServerTopBarHeight() {
		return game_server_topbar_height;
	}
	
	public int getGameServerCloseWidth() {
		return game_server_close_width;
	}
	
	public int getGameServerCloseHeight() {
		return game_server_close_height;
	}
	
	public int getGameServerFooterBarHeight() {
		return game_server_footerbar_height;
	}
	
	public int getGameServerFooterbarBtnWidth(){
		return game_server_footerbar_btn_width;
	}
	
	public int getGameServerFooterBarBtnHeight() {
		return game_server_footerbar_btn_height;
	}
	

	/**
	 * Unlike getGamePreferredUrl and getGameSparedUrl, these four getters return the game domain
	 * fields without StringUtil.checkUrl.
	 */
	public String getFWPreferredUrl() {
		return gamePreferredDomainUrl;
	}
	
	public String getFWSpareUrl() {
		return gameSpareDomainUrl;
	}
	
	public String getOpenUrlPreferredUrl() {
		return gamePreferredDomainUrl;
	}
	
	public String getOpenUrlSpareUrl() {
		return gameSpareDomainUrl;
	}
	
	// Decodes the stored key: first 5 chars are the footer, next 5 the header,
	// the rest is the body with every byte shifted up by 3.
	private String generateAppKey(String keyName){
		// Any exception in decoding or slicing is logged and the method returns null, so appKey
		// can be null after construction.
		try {
			
			byte[] decode_x = Base64.decode(ResourceUtil
					.findStringByName(keyName));
			// The decoded bytes become text through the platform default charset; fewer than 10
			// characters makes substring throw, which lands in the catch.
			String footer = new String(decode_x).substring(0, 5);
			String header = new String(decode_x).substring(5, 10);
			String convert_body = new String(decode_x).substring(10,
					new String(decode_x).length());

			byte[] temp_body = convert_body.getBytes();
			String body = "";
			// Subtracts 3 from each byte of the remainder and appends it as a one-byte string. For
			// decoded text "12345abcdeKLM" the footer is "12345", the header is "abcde", and the
			// body "KLM" becomes "HIJ".
			for (byte b : temp_body) {
				int s = b;
				byte[] c = new byte[] { (byte) (s - 3) };
				body = body + new String(c);
			}

			// 組合
			String result = header + body + footer;
			return result;
		} catch (Exception e) {
			PritalioLogUtil.logE(e);
		}
		return null;
	}

}
