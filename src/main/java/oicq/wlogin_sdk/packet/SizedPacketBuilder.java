/*
 * Lays out a 1-byte frame length, the frame, a 2-byte ciphertext length and the frame encrypted
 * with key, then hands that to pack.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.util;

public class SizedPacketBuilder extends BasePacket {
	public SizedPacketBuilder() {
		this.packetType = 5;
	}

	public byte[] buildPacket(byte[] frame, byte[] key) {
		byte[] encrypted = encrypt(frame, key);
		// Also stored in the inherited field. For example, a 16-byte frame with 32 bytes of
		// ciphertext gives 1+16+2+32 = 51.
		this.packetLength = frame.length + 1 + 2 + encrypted.length;
		byte[] buf = new byte[packetLength];

		int pos = 0;
		util.int8_to_buf(buf, pos, frame.length);
		pos += 1;
		System.arraycopy(frame, 0, buf, pos, frame.length);
		pos += frame.length;

		util.int16_to_buf(buf, pos, encrypted.length);
		pos += 2;
		System.arraycopy(encrypted, 0, buf, pos, encrypted.length);
		pos += encrypted.length;

		return pack(buf);
	}
}
