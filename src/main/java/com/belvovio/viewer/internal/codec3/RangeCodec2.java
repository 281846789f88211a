/*
 * Reads and writes a PairOperandsB as two int32 values, first and then length, with read and write
 * using the same order.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.graphics.core.lib.metafile.emf.gdiplus.objects.PairOperandsB;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class RangeCodec2
{
    public static PairOperandsB readRange(BinaryReader r)
    {
        PairOperandsB range = new PairOperandsB();
        range.setFirst(r.readInt32());
        range.setLength(r.readInt32());
        return range;
    }

    public static void writeRange(PairOperandsB range, BinaryWriter w)
    {
        w.writeInt32(range.getFirst());
        w.writeInt32(range.getLength());
    }

    private RangeCodec2()
    {
    }
}
