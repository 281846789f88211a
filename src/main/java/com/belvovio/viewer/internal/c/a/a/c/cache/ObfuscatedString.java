/*
 * Holds a string only as pairs of masked byte and mask byte, with each mask drawn from a seeded
 * generator, and rebuilds the text in decode by XORing each pair back together.
 */
package com.belvovio.viewer.internal.c.a.a.c.cache;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnvironmentInfo;
import com.belvovio.viewer.internal.c.a.a.c.misc.SubtractiveRandom;
import com.belvovio.viewer.internal.bundled.libs.barcode.core.platform.encoding.codec.ConnectionState;

public class ObfuscatedString {
    private byte[] data = null;

    public ObfuscatedString(String value) {
        encode(value);
    }

    /**
     * Copying goes through decode, so the new instance gets its own data array rather than the
     * source's.
     */
    ObfuscatedString(ObfuscatedString value) {
        this(value.decode());
    }

    // Stores each byte XOR-masked with a random byte, as (masked, mask) pairs.
    private void encode(String value) {
        SubtractiveRandom rnd = new SubtractiveRandom(EnvironmentInfo.getZero());

        byte[] bytes = ConnectionState.getInstance().getBytes(value);
        data = new byte[bytes.length * 2];
        for(int i = 0; i < value.length(); i++) {
            data[i * 2 + 1] = (byte)rnd.next(0x0A, 0xFE);
            data[i * 2] = (byte)(bytes[i] ^ data[i * 2 + 1]);
        }
    }

    public String decode() {
        // Two stored bytes make one original byte, e.g. 6 stored bytes decode to 3.
        byte[] bytes = new byte[data.length / 2];
        for(int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte)(data[i * 2] ^ data[i * 2 + 1]);
        }
        return ConnectionState.getInstance().getString(bytes);
    }
}
