// Stand-in for the Baidu search SDK's SearchResult: the outcome every search answer carries.
package com.baidu.mapapi.search.core;

public class SearchResult {
	/**
	 * Only two values here; the Baidu SDK's ERRORNO has many more, such as RESULT_NOT_FOUND.
	 */
	public enum ERRORNO {
		NO_ERROR,
		AMBIGUOUS_ROURE_ADDR
	}

	public ERRORNO error;
}
