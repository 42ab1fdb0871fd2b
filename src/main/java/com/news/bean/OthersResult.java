/*
 * Result body holding a stat string and the list of OthersData items.
 */
package com.news.bean;

import java.util.List;

public class OthersResult {

	public List<OthersData> data;
	public String stat;
}
