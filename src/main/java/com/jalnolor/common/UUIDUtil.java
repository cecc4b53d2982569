package com.jalnolor.common;

/**
 * Turns a 16-bit Bluetooth UUID ("1809") into its 128-bit form on the Bluetooth base UUID.
 */
public class UUIDUtil {

	private static final String BASE_UUID_TAIL = "-0000-1000-8000-00805f9b34fb";

	public static String UUID_16bit_128bit(String uuid16, boolean lowerCase) {
		String uuid = "0000" + uuid16 + BASE_UUID_TAIL;
		return lowerCase ? uuid.toLowerCase() : uuid.toUpperCase();
	}
}
