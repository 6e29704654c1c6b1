package oicq.wlogin_sdk.packet;

import java.security.SecureRandom;

import oicq.wlogin_sdk.tools.util;

/**
 * Base of the login packets: pack() puts a 4-byte header (2-byte total length, 2-byte
 * packetType) before the body; encrypt() enciphers with TEA under a 16-byte key.
 */
public class BasePacket {
	public static final int HEADER_LENGTH = 4;
	/** 2: Android. */
	public int osType = 2;
	public int packetType;
	public int packetLength;

	private static final SecureRandom RANDOM = new SecureRandom();

	public byte[] pack(byte[] body) {
		byte[] packet = new byte[HEADER_LENGTH + body.length];
		// The length counts the 4 header bytes too. Only the low 16 bits are written, so a body
		// over 65531 bytes wraps the length.
		util.int16_to_buf(packet, 0, packet.length);
		util.int16_to_buf(packet, 2, packetType);
		System.arraycopy(body, 0, packet, HEADER_LENGTH, body.length);
		return packet;
	}

	/**
	 * TEA in 8-byte blocks, each block XORed with the previous cipher block before enciphering and
	 * with the previous plain block after. The plain text is: one byte whose low 3 bits give the
	 * pad length, 2 to 9 random bytes (so that the whole is a multiple of 8), the data, and 7 zero
	 * bytes. A 10-byte input gives 24 bytes.
	 */
	public byte[] encrypt(byte[] data, byte[] key) {
		// Makes 1 + pad + length + 7 a multiple of 8, with pad in 2..9. For 10 bytes: (8 - 20 % 8)
		// % 8 + 2 = 6, and 1 + 6 + 10 + 7 = 24.
		int pad = (8 - (data.length + 10) % 8) % 8 + 2;
		byte[] plain = new byte[1 + pad + data.length + 7];
		// Random fill first; the header bits, the data and the trailing zeros then overwrite their
		// parts.
		RANDOM.nextBytes(plain);
		// Keeps the random high 5 bits and stores pad - 2 (0..7) in the low 3.
		plain[0] = (byte) ((plain[0] & 0xf8) | (pad - 2));
		System.arraycopy(data, 0, plain, 1 + pad, data.length);
		// The last 7 bytes are zeroed over the random fill.
		for (int i = plain.length - 7; i < plain.length; i++) {
			plain[i] = 0;
		}
		int[] k = new int[4];
		for (int i = 0; i < 4; i++) {
			// Reads the key as four big-endian ints; a key shorter than 16 bytes makes readInt
			// throw.
			k[i] = readInt(key, i * 4);
		}
		byte[] out = new byte[plain.length];
		byte[] prevCipher = new byte[8];
		byte[] prevPlain = new byte[8];
		for (int pos = 0; pos < plain.length; pos += 8) {
			byte[] block = new byte[8];
			for (int i = 0; i < 8; i++) {
				block[i] = (byte) (plain[pos + i] ^ prevCipher[i]);
			}
			byte[] enciphered = encipher(block, k);
			for (int i = 0; i < 8; i++) {
				out[pos + i] = (byte) (enciphered[i] ^ prevPlain[i]);
			}
			// The next block is XORed with this pre-encipher block, not with the raw plain bytes.
			prevPlain = block;
			System.arraycopy(out, pos, prevCipher, 0, 8);
		}
		return out;
	}

	private static byte[] encipher(byte[] block, int[] k) {
		int y = readInt(block, 0);
		int z = readInt(block, 4);
		int sum = 0;
		for (int round = 0; round < 16; round++) {
			sum += 0x9E3779B9;
			// z >>> 5 is an unsigned shift, and int addition wraps modulo 2^32 as the cipher
			// needs.
			y += ((z << 4) + k[0]) ^ (z + sum) ^ ((z >>> 5) + k[1]);
			z += ((y << 4) + k[2]) ^ (y + sum) ^ ((y >>> 5) + k[3]);
		}
		byte[] out = new byte[8];
		writeInt(out, 0, y);
		writeInt(out, 4, z);
		return out;
	}

	private static int readInt(byte[] buf, int pos) {
		// Masking with 0xff stops negative bytes from sign-extending.
		return ((buf[pos] & 0xff) << 24) | ((buf[pos + 1] & 0xff) << 16) | ((buf[pos + 2] & 0xff) << 8) | (buf[pos + 3] & 0xff);
	}

	private static void writeInt(byte[] buf, int pos, int value) {
		// Writes the int big-endian as two 16-bit halves.
		util.int16_to_buf(buf, pos, value >>> 16);
		util.int16_to_buf(buf, pos + 2, value);
	}
}
