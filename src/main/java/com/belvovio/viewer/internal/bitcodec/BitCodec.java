/*
 * Base state shared by the bit codecs: a bit array and a bit position for reading, plus a
 * BitBuffer that writes append to. Composite codecs hand their array and position to a child
 * codec, then take its position back.
 */
package com.belvovio.viewer.internal.bitcodec;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public abstract class BitCodec {
    protected BitArray2 bits;
    protected long position;
    protected BitBuffer writer;

    public BitCodec(BitArray2 bits, long position, BitBuffer writer) {
        this.bits = bits;
        this.position = position;
        this.writer = writer;
    }

    public BitCodec(BitArray2 bits, long position) {
        this(bits, position, new BitBuffer());
    }

    /**
     * Writer-only codecs start with a null bit array at position 0.
     */
    public BitCodec(BitBuffer writer) {
        this(null, 0, writer);
    }

    public final long getPosition() {
        return position;
    }

    public final BitBuffer getWriter() {
        return writer;
    }

    public final void setWriter(BitBuffer value) {
        writer = value;
    }

    protected final void syncBits() {
        bits = getWriter().copyBits();
    }
}
