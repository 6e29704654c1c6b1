/*
 * Checks the byte layout of packets from AccountPacketBuilder and SizedPacketBuilder by reading
 * each one back field by field with a ByteBuffer, which is big-endian by default. The login test
 * walks a fixed header of shorts, ints and length-prefixed fields, then a counted
 * type-length-value list, and checks both the order of the types and their values. The sized test
 * checks the declared lengths against the bytes actually present. Robolectric supplies
 * Build.VERSION.RELEASE, which the login header embeds.
 */
package oicq.wlogin_sdk.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Build;

import oicq.wlogin_sdk.tlv_type.RegTLV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PacketBuilderTest {

    /**
     * Reads len bytes and advances the buffer, failing with an underflow if fewer remain. Prefixes
     * read with buf.get() are signed bytes, so a prefix is only usable up to 127.
     */
    private static byte[] bytes(ByteBuffer buf, int len) {
        byte[] out = new byte[len];
        buf.get(out);
        return out;
    }

    @Test
    public void loginPacketHasItsHeaderFieldsAndTlvsInOrder() {
        Map<Integer, RegTLV> extra = new LinkedHashMap<>();
        RegTLV tlv99 = new RegTLV(99);
        tlv99.setShort(5);
        extra.put(99, tlv99);
        byte[] packet = new AccountPacketBuilder().buildLoginPacket("13800000000".getBytes(), new byte[]{1, 2},
                new byte[]{3}, 1, 2, 1, 16, 537, new byte[]{0, 0, 2, 25}, "138".getBytes(), "app".getBytes(),
                "sub".getBytes(), 0x7f000001L, "127.0.0.1".getBytes(), new byte[0], null, extra);

        ByteBuffer buf = ByteBuffer.wrap(packet);
        // The leading short is the whole packet's length, counting these two bytes.
        assertEquals(packet.length, buf.getShort());
        assertEquals(10, buf.getShort());
        assertEquals("13800000000", new String(bytes(buf, buf.get())));
        assertEquals(2, buf.get());
        assertEquals(Build.VERSION.RELEASE, new String(bytes(buf, buf.get())));
        assertArrayEquals(new byte[]{1, 2}, bytes(buf, buf.get()));
        assertArrayEquals(new byte[]{3}, bytes(buf, buf.get()));
        // These three bytes carry no length prefix; they are the 1, 2, 1 arguments in order.
        assertArrayEquals(new byte[]{1, 2, 1}, bytes(buf, 3));
        assertEquals(16, buf.getInt());
        assertEquals(537, buf.getInt());
        assertEquals("138", new String(bytes(buf, buf.get())));
        assertEquals("app", new String(bytes(buf, buf.get())));

        // Each entry is a short type, a short length and then that many value bytes.
        int count = buf.getShort();
        List<Integer> types = new ArrayList<>();
        Map<Integer, byte[]> values = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int type = buf.getShort();
            types.add(type);
            values.put(type, bytes(buf, buf.getShort()));
        }
        // An empty remainder proves that the count and every entry length add up to the packet's
        // end.
        assertFalse(buf.hasRemaining());
        // The extra TLV 99 comes after all the built-in ones.
        assertEquals(Arrays.asList(1, 2, 3, 13, 6, 7, 37, 99), types);
        assertEquals("sub", new String(values.get(1)));
        assertEquals(0x7f000001L, ByteBuffer.wrap(values.get(2)).getLong());
        assertEquals(537, ByteBuffer.wrap(values.get(13)).getInt());
        assertArrayEquals(new byte[]{1, 0, 0}, values.get(6));
        assertEquals(8, ByteBuffer.wrap(values.get(7)).getInt());
        // setShort(5) is stored as two big-endian bytes.
        assertArrayEquals(new byte[]{0, 5}, values.get(99));
    }

    @Test
    public void sizedPacketFollowsTheTeaSizes() {
        byte[] frame = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        byte[] key = "0123456789abcdef".getBytes();
        SizedPacketBuilder builder = new SizedPacketBuilder();
        byte[] packet = builder.buildPacket(frame, key);
        // The header below says 41, which is 2+2+1+10+2+24. So packetLength is the total minus the
        // first four header bytes.
        assertEquals(37, builder.packetLength);
        ByteBuffer buf = ByteBuffer.wrap(packet);
        assertEquals(41, buf.getShort());
        assertEquals(5, buf.getShort());
        assertArrayEquals(frame, bytes(buf, buf.get()));
        assertEquals(24, buf.getShort());
        assertEquals(24, buf.remaining());
        // With a 6-byte frame, the part left after the 4 header bytes, the length byte, the frame
        // and the size short is 16 bytes.
        assertEquals(16, builder.buildPacket(new byte[6], key).length - 4 - 1 - 6 - 2);
    }
}
