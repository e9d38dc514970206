/*
 * Holds shared connection constants plus two mutable statics, a session string and a cmwap flag.
 */
package com.telnefen.bravolor.conn;

public class UrlParams {
	public final static String IP = "http://www.app-server.example/"; 
	public static String SESSION = "";
	public static boolean isCmwap = false;// 判断是否为cmwap
	public static final String V = "1.0";
	public final static String GET = "GET";
	public final static String POST = "POST";
	public final static String PUT = "PUT";

}
