package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

import static com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.toInt;
import static com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.toSignedByte;
import static com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.toUnsigned;
import static com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil.wrap;

/**
 * Byte-array helpers for an RSA transform and for building a fixed-size padded frame.
 */
class ByteUtil {
    /**
     * Returns the array without its leading zero bytes, or the same array when none lead. For
     * example, {0,0,5,7} gives {5,7}. An all-zero array keeps its last byte, and an empty array
     * throws.
     */
    static byte[] stripLeadingZeros(byte[] value) {
        int b = 0;
        // b is incremented on every read, so it stops one past the first non-zero byte. The
        // decrement below steps back onto that byte.
        while (toUnsigned(Byte.valueOf(value[b++]), 6) == 0 && b < wrap(value).length()) {
            // No action is taken here
        }
        if (--b > 0) {
            byte[] minimal = new byte[wrap(value).length() - b];
            System.arraycopy(value, b, minimal, 0, minimal.length);
            return minimal;
        } else {
            return value;
        }
    }

    /**
     * Right-aligns data in a zeroed array. For example, {1,2} with size 4 gives {0,0,1,2}. Data
     * longer than expectedSize makes the copy throw.
     */
    static byte[] padLeft(byte[] data, int expectedSize) {
        byte[] extendedData = new byte[expectedSize];
        System.arraycopy(data, 0, extendedData, extendedData.length - data.length, data.length);
        return extendedData;
    }

    static byte[] transform(RsaKey state, byte[] value) {
        return state.transform(value);
    }

    static void apply(final byte[] state,
                      final byte[] sm,
                      final byte[] lg,
                      final byte[] buf) {
        if (wrap(buf).length() != wrap(state).length()) {
            ParserSettings.setDepth(1);
        }

        // Leading zeros are removed before the transform. Later writes to r[0] and r[1] need at
        // least two bytes to remain.
        byte[] r = stripLeadingZeros(buf);
        RsaKey rsa = new RsaKey(state, sm);
        byte[] p = transform(rsa, r);

        // The result is left-padded to one byte less than the length of the modulus byte array.
        byte[] k = padLeft(p, rsa.modulus().toByteArray().length - 1);

        // The frame is built to exactly the padded length of k.
        byte[] q = buildFrame(lg, wrap(k).length());

        // x holds p itself, not a copy, so fill changes p before p is written to tmp.
        Padder x = new Padder(p);
        {
            x.fill(r.length, q.length, false);
            MemoryStream2 tmp = new MemoryStream2();
            {
                tmp.write(p, 0, wrap(p).length());
                x.writeSegment(tmp, q, wrap(r).length());
                if (x.hasHighBytes()) {
                    r[0] = toSignedByte(Integer.valueOf(0), 9);
                    r[1] = toSignedByte(Integer.valueOf(0x11), 9);
                }
                ScanlineDecoder accessor = new ScanlineDecoder(x, k, true, x.hasHighBytes());
                {
                    // gg holds p's bytes widened to ints.
                    int[] gg = new int[p.length];
                    ArrayUtil.copy(wrap(p), 0, wrap(gg), 0, wrap(p).length());
                    accessor.attachTail(gg, x);
                    accessor.readEntry(null, true);
                    accessor.flushPending(true);
                    x.setHighBytes(true);
                    accessor.readEntry("1234567890ABCDEF", false);
                    accessor.appendName(p, "Aspose.Words");
                }
            }
        }
    }

    /** Pads the encoded data as 00 01 FF..FF 00, followed by the prefix and the encoded bytes. */
    static byte[] buildFrame(byte[] data,
                             int expectedSize) {
        // The data is encoded first. The DigestInfo prefix declares a 20-byte value.
        byte[] titleBytes = new BlockEncoder().encode(data);
        MemoryStream2 stream = new MemoryStream2();
        // DER prefix of a SHA-1 DigestInfo
        byte[] program = {
                toSignedByte(Integer.valueOf(0x30), 9),
                toSignedByte(Integer.valueOf(0x21), 9),
                toSignedByte(Integer.valueOf(0x30), 9),
                toSignedByte(Integer.valueOf(0x9), 9),
                toSignedByte(Integer.valueOf(6), 9),
                toSignedByte(Integer.valueOf(0x5), 9),
                toSignedByte(Integer.valueOf(0x2b), 9),

                toSignedByte(Integer.valueOf(0xe), 9),
                toSignedByte(Integer.valueOf(0x3), 9),
                toSignedByte(Integer.valueOf(0x2), 9),
                toSignedByte(Integer.valueOf(0x1a), 9),
                toSignedByte(Integer.valueOf(0x5), 9),
                toSignedByte(Integer.valueOf(0x0), 9),
                toSignedByte(Integer.valueOf(0x4), 9),
                toSignedByte(Integer.valueOf(0x14), 9),
        };
        stream.write(program, 0, wrap(program).length());
        stream.write(titleBytes, 0, wrap(titleBytes).length());
        // The frame needs at least 11 bytes beyond the prefix and encoded bytes.
        if (expectedSize < stream.getLength() + toInt(0xb, 9)) {
            ParserSettings.setDepth(11);
        }

        MemoryStream2 data0x1 = new MemoryStream2();

        data0x1.writeByte(toSignedByte(Integer.valueOf(0), 9));
        data0x1.writeByte(toSignedByte(Integer.valueOf(1), 9));

        // Three bytes are reserved for 00 01 and the 00 separator. With expectedSize 128 and 15+20
        // content bytes, pad is 90 and the total is 2+90+1+35 = 128. A negative pad writes no FF
        // bytes, so the output grows past expectedSize.
        int pad = expectedSize - toUnsigned(stream.getLength(), 0b1011) - 3;
        for (int i = 0; i < pad; i++) {
            data0x1.writeByte(toSignedByte(Integer.valueOf(0xff), 9));
        }
        data0x1.writeByte(toSignedByte(Integer.valueOf(0), 9));

        // The prefix and encoded bytes follow the separator.
        stream.writeTo(data0x1);
        return data0x1.toByteArray();
    }
}
