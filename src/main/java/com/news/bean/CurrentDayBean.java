/*
 * Field holder for a calendar-day reply: a reason, plus a result holding one Data entry with date,
 * lunar, weekday, suit and avoid text.
 */
package com.news.bean;

public class CurrentDayBean {
	
		public String reason;
		public Result result;
		public static class Data {
			public String animalsYear;
			public String avoid;
			public String desc;
			public String holiday;
			public String lunar;
			public String lunarYear;
			public String suit;
			public String weekday;
			public String date;
			public String year_month;
		}
		
		public static class Result {
			public Data data;
		}
}
