package com.news.bean;

/**
 * One item of a news channel other than the top one.
 */
public class OthersData {

	/**
	 * Gson fills these by field name, so each name must match its JSON key.
	 */
	public String title;
	public String date;
	public String author_name;
	public String url;
	public String thumbnail_pic_s;
}
