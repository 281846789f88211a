/*
 * Reads its byte from the inherited getNibble accessor and passes it to UnsignedShift.asr with a
 * count of 6 to produce the packed type A.
 */
package com.belvovio.viewer.internal.c.a.t.b.records4;

import com.belvovio.viewer.internal.external.imaging.graphics.core.util.UnsignedShift;

public class PackedByteFieldA extends NibbleRecord
{
    public PackedByteFieldA(StyleBase data)
    {
        super(data);
    }

    public final byte getPackedTypeA()
    {
        return UnsignedShift.asr(getNibble(), 6);
    }
}
