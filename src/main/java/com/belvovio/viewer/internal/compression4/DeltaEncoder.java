/*
 * Turns a list of values into a byte stream of successive differences: a 16-bit count, high byte
 * first, then a one-, two- or three-byte form per entry. Small nonnegative deltas take one byte
 * below 238; lead bytes 238 to 255 mark the escape, negative groups and larger positive groups.
 */
package com.belvovio.viewer.internal.compression4;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.s.c.gD.IndexList;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.StreamWriter2;

public class DeltaEncoder {
    private final StreamWriter2 writer;

    public DeltaEncoder() {
        writer = new StreamWriter2(new BufferStream());
        writer.setAutoFlush(true);
    }

    public final void writeDeltas(IndexList indices) {
        int count = indices.getEntryCount();
        writer.getStream().writeByte((byte) (count >> 8));
        writer.getStream().writeByte((byte) (count & 0xFF));
        int prev = 0;
        for (int i = 0; i < count; i++) {
            // Reads every second position of the list and narrows the difference to 16 bits.
            int current = indices.getValueAt(i * 2);
            short delta = (short) (current - prev);
            int absDelta = MathUtils.absInt(delta);
            // Groups are 238 wide: delta 500 gives 249 then 24, -10 gives 239 then 10, and
            // magnitudes above 2141 take the escape.
            int groupSkip = absDelta / 238;
            if (groupSkip <= 8) {
                if (delta < 0) {
                    writer.getStream().writeByte((byte) (239 + groupSkip));
                    writer.getStream().writeByte((byte) (absDelta - groupSkip * 238));
                } else {
                    if (groupSkip > 0)
                        writer.getStream().writeByte((byte) (248 + groupSkip - 1));
                    writer.getStream().writeByte((byte) (absDelta - groupSkip * 238));
                }
            } else {
                // escape byte followed by the raw 16-bit delta
                writer.getStream().writeByte((byte) 238);
                writer.getStream().writeByte((byte) (delta >> 8));
                writer.getStream().writeByte((byte) (delta & 0xFF));
            }
            prev = current;
        }
    }

    public final byte[] toBytes() {
        return ((BufferStream) writer.getStream()).toArray();
    }
}
