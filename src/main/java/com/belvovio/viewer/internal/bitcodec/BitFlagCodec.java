/*
 * Reads and writes a two-bit flag value from 0 to 3.
 */
package com.belvovio.viewer.internal.bitcodec;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class BitFlagCodec extends BitCodec {
    public BitFlagCodec(BitArray2 bits, long position) {
        super(bits, position);
    }

    public BitFlagCodec(BitBuffer writer) {
        super(writer);
    }

    public BitFlagCodec() {
        super(new BitArray2(3), 0);
    }

    public final byte readBits() {
        // The first bit is the high bit, so 1 then 0 reads as 2.
        byte res = (byte) ((bits.getBit(position++) ? 1 : 0) << 1
                | (bits.getBit(position++) ? 1 : 0));
        return res;
    }

    public final void writeFlags(int flags) {
        // Only 1, 2 and 3 get their own bit pairs; any other int, including negatives and 4 or
        // more, writes 00 and reads back as 0.
        if (flags == 1) {
            getWriter().writeBits(new boolean[]{false, true});
        } else {
            if (flags == 2) {
                getWriter().writeBits(new boolean[]{true, false});
            } else {
                if (flags == 3) {
                    getWriter().writeBits(new boolean[]{true, true});
                } else {
                    getWriter().writeBits(new boolean[]{false, false});
                }
            }
        }
    }
}
