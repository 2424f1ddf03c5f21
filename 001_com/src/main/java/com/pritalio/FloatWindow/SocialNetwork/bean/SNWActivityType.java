/*
 * Maps each of three activity kinds to a fixed integer code, 1 to 3, through a static map.
 */
package com.pritalio.FloatWindow.SocialNetwork.bean;

import java.util.HashMap;
import java.util.Map;

public enum SNWActivityType {
	fb_share,fb_invite,line_invite;

	private static Map<SNWActivityType, Integer> valueMap = new HashMap<SNWActivityType, Integer>();

	static{
		valueMap.put(fb_share, 1);
		valueMap.put(fb_invite, 2);
		valueMap.put(line_invite, 3);
	}
	/**
	 * Unboxes the mapped value; every constant has an entry.
	 */
	public int getValue(){
		return valueMap.get(this);
		
	}
	
}
