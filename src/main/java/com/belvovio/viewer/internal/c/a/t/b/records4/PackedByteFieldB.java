/*
 * Reads its byte from the inherited lowByte accessor and passes it to UnsignedShift.asr with a
 * count of 6 to produce the packed type B.
 */
package com.belvovio.viewer.internal.c.a.t.b.records4;

import com.belvovio.viewer.internal.external.imaging.graphics.core.util.UnsignedShift;

public class PackedByteFieldB extends BaseNode
{
    public PackedByteFieldB(StyleBase data)
    {
        super(data);
    }

    public final byte getPackedTypeB()
    {
        return UnsignedShift.asr(lowByte(), 6);
    }
}
