/*
 * String constants for on and off flags, four role codes and one preference key name.
 */
package com.cymemex.maizeguest_android.common;

public class SharedPrefrencedConfig {
	public static final String ISOPEN = "1";
	public static final String ISCLOSE = "0";
	public static final String CLIENT = "1";
	public static final String SHOPKEEPER = "2";
	public static final String DELIVER = "3";
	public static final String RETAIL = "4";
	public static final String CLIENT_ID = "clientID";
}
