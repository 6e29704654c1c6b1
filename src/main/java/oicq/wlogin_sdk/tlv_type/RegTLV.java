package oicq.wlogin_sdk.tlv_type;

import oicq.wlogin_sdk.tools.util;

/**
 * A registration TLV: 2-byte type, 2-byte value length, then the value, big-endian. A TLV with no
 * value is just its 4-byte header.
 */
public class RegTLV {
	private final int type;
	private byte[] value = new byte[0];

	public RegTLV(int type) {
		this.type = type;
	}

	/**
	 * Copies the first len bytes; a len larger than data throws.
	 */
	public void setData(byte[] data, int len) {
		value = new byte[len];
		System.arraycopy(data, 0, value, 0, len);
	}

	/**
	 * Eight bytes, most significant first.
	 */
	public void setLong(long data) {
		value = new byte[8];
		for (int i = 0; i < 8; i++) {
			value[i] = (byte) (data >>> (56 - 8 * i));
		}
	}

	public void setInt(int data) {
		value = new byte[4];
		util.int16_to_buf(value, 0, data >>> 16);
		util.int16_to_buf(value, 2, data);
	}

	public void setShort(int data) {
		value = new byte[2];
		util.int16_to_buf(value, 0, data);
	}

	public byte[] getBuf() {
		byte[] buf = new byte[4 + value.length];
		util.int16_to_buf(buf, 0, type);
		// The length field is 16 bits, so a value over 65535 bytes wraps it.
		util.int16_to_buf(buf, 2, value.length);
		System.arraycopy(value, 0, buf, 4, value.length);
		return buf;
	}
}
