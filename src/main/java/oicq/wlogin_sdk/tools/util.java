/*
 * Writes big-endian values into byte arrays and logs under one tag.
 */
package oicq.wlogin_sdk.tools;

import android.util.Log;

/**
 * Byte-buffer helpers (big-endian) and logging.
 */
public class util {

	public static void int8_to_buf(byte[] buf, int pos, int value) {
		buf[pos] = (byte) value;
	}

	/**
	 * 0x1234 stores 0x12 then 0x34, and bits above 16 are dropped.
	 */
	public static void int16_to_buf(byte[] buf, int pos, int value) {
		buf[pos] = (byte) (value >>> 8);
		buf[pos + 1] = (byte) value;
	}

	public static void LOGI(String msg, String uin) {
		Log.i("wlogin_sdk", msg + (uin == null || uin.isEmpty() ? "" : " uin=" + uin));
	}
}
