/*
 * Field holder with error_code, reason and a result list of url, updatetime and content entries.
 */
package com.news.bean;

import java.util.List;

public class GifBean {

	public int error_code;
	public String reason;
	public Result result;

	public static class Result {
		public List<Data> data;
	}

	public static class Data {
		public String url;
		public String updatetime;
		public String content;
	}

}
