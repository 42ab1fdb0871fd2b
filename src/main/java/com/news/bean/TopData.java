package com.news.bean;

/**
 * One item of the top news channel, with up to three thumbnails.
 */
public class TopData {

	/**
	 * Gson fills these by field name, so each name must match its JSON key.
	 */
	public String title;
	public String date;
	public String author_name;
	public String url;
	public String thumbnail_pic_s;
	public String thumbnail_pic_s02;
	public String thumbnail_pic_s03;
}
