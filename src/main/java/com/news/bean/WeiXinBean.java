/*
 * Field holder for a paged article list: the result carries pno, ps and totalPage as strings, and
 * each entry has a title, source, image, id and url.
 */
package com.news.bean;

import java.util.List;

public class WeiXinBean {
	public int error_code;
	public String reason;
	public Result result;

	public static class Result {
		public List<DataList> list;
		public String pno;
		public String ps;
		public String totalPage;
	}

	public static class DataList {
		public String firstImg;
		public String id;
		public String ps;
		public String source;
		public String title;
		public String url;
	}
}
