/*
 * Holds HTTP request parameter names as string constants, each value spelled the same as its field
 * name.
 */
package com.pritalio.FloatWindow.SocialNetwork.bean;

public class SNWHttpParamsKey {

	public static final String userId = "userId" ;	
	public static final String gameCode = "gameCode";
	public static final String version = "version";
	public static final String sign = "sign";
	public static final String timestamp = "timestamp";
	public static final String type = "type";
	public static final String roleId ="roleId";
	public static final String serverCode = "serverCode";
	public static final String activityCode = "activityCode";
	public static final String inviteCode = "inviteCode";
		
}
