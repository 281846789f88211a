/*
 * Reads a ConditionalOperand from three consecutive int32 values, set as first, second and third;
 * there is no writer.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.graphics.core.lib.metafile.emf.gdiplus.objects.ConditionalOperand;
import com.belvovio.viewer.internal.io5.BinaryReader;

public final class TripletCodec
{
    public static ConditionalOperand readTriplet(BinaryReader r)
    {
        ConditionalOperand triplet = new ConditionalOperand();
        triplet.setFirst(r.readInt32());
        triplet.setSecond(r.readInt32());
        triplet.setThird(r.readInt32());
        return triplet;
    }

    private TripletCodec()
    {
    }
}
