/*
 * Reply wrapper holding error_code and reason as text, plus an OthersResult.
 */
package com.news.bean;

public class OthersBean {

	public String error_code;
	public String reason;
	public OthersResult result;
}
