/*
 * Builds an account request body and passes it to the inherited pack: length-prefixed identity
 * fields, the OS type and version, numeric ids and a block of tagged TLVs. The TLV block holds
 * eight fixed tags, filled from the arguments and RequestState statics, followed by every entry of
 * the caller's tlv_map. Its total size is summed while buffers are collected, so the block is
 * allocated once.
 */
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

public class AccountPacketBuilder extends BasePacket {
	public AccountPacketBuilder() {
		this.packetType = 10;
	}

	/**
	 * Returns the packed bytes, or null if writing the body throws. ip_str and sub_app_id_ipstack
	 * are read before the try, so null there throws to the caller. Null sub_app_id_str or ip_info
	 * is treated as empty.
	 */
	public byte[] buildLoginPacket(byte[] phone, byte[] app_id, byte[] sub_app_id, int main, int sub, int save, long app_id_long, long sub_app_id_long, byte[] sub_app_id_long_str, byte[] phone_str, byte[] app_id_str, byte[] sub_app_id_str, long ip, byte[] ip_str, byte[] sub_app_id_ipstack, byte[] ip_info, Map tlv_map) {
		// Tags are handled in this array order, so the block holds 1, 2, 3, 4, 13, 6, 7, 37
		// whatever the case order in the switch.
		int[] tlv_tags = {1, 2, 3, 4, 13, 6, 7, 37};
		byte[] sub_app_id_bytes = null;
		if (sub_app_id_str == null) {
			sub_app_id_bytes = new byte[0];
		} else {
			sub_app_id_bytes = sub_app_id_str;
		}
		byte[] ip_info_bytes = null;
		if (ip_info == null) {
			ip_info_bytes = new byte[0];
		} else {
			ip_info_bytes = ip_info;
		}
		ArrayList tlv_list = new ArrayList();
		int tlv_length = 0;
		int tlv_i = 0;
		for (int len = tlv_tags.length; tlv_i < len; tlv_i++) {
			byte[] tlv_bytes = new byte[0];
			switch (tlv_tags[tlv_i]) {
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
					// Only the low 32 bits of sub_app_id_long are kept.
					tlv13.setInt((int) sub_app_id_long);
					tlv_bytes = tlv13.getBuf();
					break;
				case 3:
					RegTLV tlv3 = new RegTLV(3);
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
					// The body is a 1-byte marker (1 when ip_info is empty, else 2), a 2-byte
					// length and the bytes. For example, 5 bytes of ip_info give an 8-byte body
					// that begins with marker 2 and length 5.
					byte[] data = new byte[ip_info_bytes.length + 3];
					util.int8_to_buf(data, 0, ip_info_bytes.length == 0 ? 1 : 2);
					util.int16_to_buf(data, 1, ip_info_bytes.length);
					System.arraycopy(ip_info_bytes, 0, data, 3, ip_info_bytes.length);
					tlv6.setData(data, data.length);
					tlv_bytes = tlv6.getBuf();
					break;
				case 7:
					RegTLV tlv7 = new RegTLV(7);
					// With baseFlags 1 and extraFlag true, the value is 1|2|8 = 11; bit 8 is
					// always added.
					int flags = RequestState.baseFlags;
					if (RequestState.extraFlag) {
						flags |= 2;
					}
					flags |= 8;
					tlv7.setInt(flags);
					tlv_bytes = tlv7.getBuf();
					break;
				case 37:
					RegTLV tlv37 = new RegTLV(37);
					tlv37.setShort(RequestState.tlv37Value);
					tlv_bytes = tlv37.getBuf();
			}

			// Fixed-tag buffers of 4 bytes or fewer are left out of both the list and the length
			// sum.
			if (tlv_bytes.length > 4) {
				tlv_length += tlv_bytes.length;
				tlv_list.add(tlv_bytes);
			}
		}

		Set tlv_set = tlv_map.keySet();
		byte[] tmp_bytes;
		// Map entries are appended after the fixed tags, in the map's own iteration order and with
		// no size check. Keys must be Integer and values RegTLV, or the casts throw.
		for (Iterator tags = tlv_set.iterator(); tags.hasNext(); tlv_length += tmp_bytes.length) {
			Integer tag = (Integer) tags.next();
			RegTLV extra_tlv = (RegTLV) tlv_map.get(tag);
			tmp_bytes = extra_tlv.getBuf();
			tlv_list.add(tmp_bytes);
		}

		// TLV block: 2-byte count followed by every TLV buffer
		int tlv_count = tlv_list.size();
		// For example, buffers of 10, 8 and 12 bytes give tlv_length 30 and a 32-byte block, with
		// copies at offsets 2, 12 and 22.
		byte[] tlv_block = new byte[tlv_length + 2];
		util.int16_to_buf(tlv_block, 0, (byte) tlv_count);
		int pos = 2;
		for (int i = 0; i < tlv_count; i++) {
			tmp_bytes = (byte[]) tlv_list.get(i);
			System.arraycopy(tmp_bytes, 0, tlv_block, pos, tmp_bytes.length);
			pos += tmp_bytes.length;
		}

		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(byteStream);

		try {
			// Each length prefix is a single byte, so each of these fields must be at most 255
			// bytes for its prefix to match.
			out.writeByte(phone.length);
			out.write(phone);
			out.writeByte(this.osType);
			String osVersion = Build.VERSION.RELEASE;
			out.writeByte(osVersion.length());
			out.write(osVersion.getBytes());
			out.writeByte(app_id.length);
			out.write(app_id);
			out.writeByte(sub_app_id.length);
			out.write(sub_app_id);
			out.writeByte(main);
			out.writeByte(sub);
			out.writeByte(save);
			out.writeInt((int) app_id_long);
			// This field is always 4 bytes: the given array when it is exactly 4 long, otherwise
			// four zero bytes.
			if (sub_app_id_long_str != null && sub_app_id_long_str.length == 4) {
				out.write(sub_app_id_long_str);
			} else {
				out.writeInt(0);
			}

			out.writeByte(phone_str.length);
			out.write(phone_str);
			out.writeByte(app_id_str.length);
			out.write(app_id_str);
			out.write(tlv_block);
			return this.pack(byteStream.toByteArray());
		} catch (Exception e) {
			util.LOGI("get account failed " + e.getMessage(), "");
			return null;
		}
	}
}
