/*
 * Field holder with error_code, reason and a result list of content and updatetime entries.
 */
package com.news.bean;

import java.util.List;

public class XiaoHuaBean {
	public int error_code;
	public String reason;
	public Result result;
	
	public static class Data {
		public String content;
		public String updatetime;
	}
	
	public static class Result {
		public List<Data> data;
	}

}
