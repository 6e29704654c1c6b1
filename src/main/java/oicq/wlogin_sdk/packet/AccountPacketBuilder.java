package oicq.wlogin_sdk.packet;

import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import oicq.wlogin_sdk.request.RequestState;
import oicq.wlogin_sdk.tlv_type.RegTLV;
import oicq.wlogin_sdk.tools.util;

/**
 * Builds a login request body: length-prefixed device and app fields, then a counted block of
 * registration TLVs, handed to pack().
 */
public class AccountPacketBuilder extends BasePacket {
	public AccountPacketBuilder() {
		this.packetType = 10;
	}

	/**
	 * Ordering of the fixed header fields is positional; every length prefix is a single byte, so
	 * phone, app_id, sub_app_id, phone_str and app_id_str longer than 255 bytes would have their
	 * length truncated.
	 */
	public byte[] buildLoginPacket(byte[] phone, byte[] app_id, byte[] sub_app_id, int main, int sub, int save, long app_id_long, long sub_app_id_long, byte[] sub_app_id_long_str, byte[] phone_str, byte[] app_id_str, byte[] sub_app_id_str, long ip, byte[] ip_str, byte[] sub_app_id_ipstack, byte[] ip_info, Map tlv_map) {
		// TLV tags are emitted in this order, so 13 comes before 6 and 7, and 37 last; the extra
		// TLVs from tlv_map always follow these.
		int[] arrayOfInt = {1, 2, 3, 4, 13, 6, 7, 37};
		byte[] sub_app_id_bytes = null;
		if (sub_app_id_str == null) {
			sub_app_id_bytes = new byte[0];
		} else {
			sub_app_id_bytes = sub_app_id_str;
		}
		byte[] phone_bytes = null;
		// A null ip_info becomes an empty array, which switches TLV 6 to its one-byte-flag form
		// below.
		if (ip_info == null) {
			phone_bytes = new byte[0];
		} else {
			phone_bytes = ip_info;
		}
		ArrayList tlv_list = new ArrayList();
		int tlv_length = 0;
		int tlv_i = 0;
		for (int len = arrayOfInt.length; tlv_i < len; tlv_i++) {
			byte[] tlv_bytes = new byte[0];
			switch (arrayOfInt[tlv_i]) {
				case 1:
					RegTLV tlv = new RegTLV(1);
					tlv.setData(sub_app_id_bytes, sub_app_id_bytes.length);
					tlv_bytes = tlv.getBuf();
					break;
				case 2:
					RegTLV tlv2 = new RegTLV(2);
					tlv2.setLong(ip);
					tlv_bytes = tlv2.getBuf();
					break;
				case 13:
					RegTLV tlv13 = new RegTLV(13);
					tlv13.setInt((int) sub_app_id_long);
					tlv_bytes = tlv13.getBuf();
					break;
				case 3:
					RegTLV tlv3 = new RegTLV(3);
					// ip_str and sub_app_id_ipstack are not null-checked here; a null throws
					// before the try block and escapes the method.
					tlv3.setData(ip_str, ip_str.length);
					tlv_bytes = tlv3.getBuf();
					break;
				case 4:
					RegTLV tlv4 = new RegTLV(4);
					tlv4.setData(sub_app_id_ipstack, sub_app_id_ipstack.length);
					tlv_bytes = tlv4.getBuf();
					break;
				case 6:
					RegTLV tlv6 = new RegTLV(6);
					// Payload layout: 1 flag byte, 2-byte length, then the bytes; a 5-byte ip_info
					// gives 8 bytes, flag 2.
					byte[] data = new byte[phone_bytes.length + 3];
					util.int8_to_buf(data, 0, phone_bytes.length == 0 ? 1 : 2);
					util.int16_to_buf(data, 1, phone_bytes.length);
					System.arraycopy(phone_bytes, 0, data, 3, phone_bytes.length);
					int dataLength = phone_bytes.length;
					tlv6.setData(data, data.length);
					tlv_bytes = tlv6.getBuf();
					break;
				case 7:
					RegTLV tlv7 = new RegTLV(7);
					// Flags start from the shared base value, bit 2 is added only when the extra
					// flag is set, and bit 8 is always added.
					int tmp_n = 0 | RequestState.baseFlags;
					if (true == RequestState.extraFlag) {
						tmp_n |= 2;
					}
					tmp_n |= 8;
					tlv7.setInt(tmp_n);
					tlv_bytes = tlv7.getBuf();
					break;
				case 37:
					RegTLV tlv37 = new RegTLV(37);
					tlv37.setShort(RequestState.tlv37Value);
					tlv_bytes = tlv37.getBuf();
			}

			// Buffers of 4 bytes or less are dropped, so only TLVs carrying a payload beyond what
			// looks like a 4-byte header are counted and sent.
			if (tlv_bytes.length > 4) {
				tlv_length += tlv_bytes.length;
				tlv_list.add(tlv_bytes);
			}
		}

		Set tlv_set = tlv_map.keySet();
		byte[] tmp_bytes;
		// Entries from tlv_map are appended unfiltered, even empty ones, in the map's own
		// iteration order; a null value throws.
		for (Iterator bodypos = tlv_set.iterator(); bodypos.hasNext(); tlv_length += tmp_bytes.length) {
			Integer data = (Integer) bodypos.next();
			RegTLV encrypted_bytes = (RegTLV) tlv_map.get(data);
			tmp_bytes = encrypted_bytes.getBuf();
			tlv_list.add(tmp_bytes);
		}

		// TLV block: 2-byte count followed by every TLV buffer
		int bodypos1 = tlv_list.size();
		byte[] data1 = new byte[tlv_length + 2];
		// The count is cast to byte before being written, so more than 255 TLVs would wrap instead
		// of filling the 16-bit field.
		util.int16_to_buf(data1, 0, (byte) bodypos1);
		int encrypted_bytes1 = 2;
		for (int bEtype_bytes_heth = 0; bEtype_bytes_heth < bodypos1; bEtype_bytes_heth++) {
			tmp_bytes = (byte[]) tlv_list.get(bEtype_bytes_heth);
			System.arraycopy(tmp_bytes, 0, data1, encrypted_bytes1, tmp_bytes.length);
			encrypted_bytes1 += tmp_bytes.length;
		}

		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream bEtype_bytes_heth1 = new DataOutputStream(byteStream);

		try {
			bEtype_bytes_heth1.writeByte(phone.length);
			bEtype_bytes_heth1.write(phone);
			bEtype_bytes_heth1.writeByte(this.osType);
			String osVersion = Build.VERSION.RELEASE;
			bEtype_bytes_heth1.writeByte(osVersion.length());
			bEtype_bytes_heth1.write(osVersion.getBytes());
			bEtype_bytes_heth1.writeByte(app_id.length);
			bEtype_bytes_heth1.write(app_id);
			bEtype_bytes_heth1.writeByte(sub_app_id.length);
			bEtype_bytes_heth1.write(sub_app_id);
			bEtype_bytes_heth1.writeByte(main);
			bEtype_bytes_heth1.writeByte(sub);
			bEtype_bytes_heth1.writeByte(save);
			bEtype_bytes_heth1.writeInt((int) app_id_long);
			// Only an exactly 4-byte value is copied; anything else, including null, is written as
			// four zero bytes so the field width stays fixed.
			if (sub_app_id_long_str != null && sub_app_id_long_str.length == 4) {
				bEtype_bytes_heth1.write(sub_app_id_long_str);
			} else {
				bEtype_bytes_heth1.writeInt(0);
			}

			bEtype_bytes_heth1.writeByte(phone_str.length);
			bEtype_bytes_heth1.write(phone_str);
			bEtype_bytes_heth1.writeByte(app_id_str.length);
			bEtype_bytes_heth1.write(app_id_str);
			bEtype_bytes_heth1.write(data1);
			return this.pack(byteStream.toByteArray());
		} catch (Exception e) {
			util.LOGI("get account failed " + e.getMessage(), "");
			return null;
		}
	}
}
