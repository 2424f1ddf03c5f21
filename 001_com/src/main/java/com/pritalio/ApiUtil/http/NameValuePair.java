/*
 * One name and value pair, used to build the form fields for the request helpers.
 */
package com.pritalio.ApiUtil.http;

public interface NameValuePair {
	public String getName();

	public String getValue();
}
