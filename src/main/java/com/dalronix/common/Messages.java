/*
 * Fixed longitude and latitude pairs for three terminals, T1 to T3, kept as strings in decimal
 * degrees.
 */
package com.dalronix.common;

/**
 * 咸阳机场各航站楼坐标
 */
public class Messages {
	public static final String T1Longtitude = "108.7638";
	public static final String T1Latitude = "34.4437";
	public static final String T2Longtitude = "108.7561";
	public static final String T2Latitude = "34.4426";
	public static final String T3Longtitude = "108.7484";
	public static final String T3Latitude = "34.4471";
}
