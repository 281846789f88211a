/*
 * Builds a 2048-entry table of 16.16 fixed-point products that subclasses add up to turn RGB into
 * YCbCr. lookupTable stays null until onInitialize runs, so a subclass's convertBlock needs it to
 * have run first.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

public abstract class YCbCrLookupConverter extends ColorConverter2 {
    protected int[] lookupTable;

    @Override
    protected void onInitialize() {
        // The table has eight 256-entry segments, one per weight, indexed by the segment start
        // plus the byte value.
        lookupTable = new int[2048];
        for (int x = 0; x <= 255; x++)
        {
            lookupTable[x + 0] = toFixedPoint(+0.29900) * x;
            lookupTable[x + 256] = toFixedPoint(+0.58700) * x;
            // 0x8000 is half a unit, so the Y sum rounds to nearest when it is shifted right by
            // 16.
            lookupTable[x + 512] = toFixedPoint(+0.11400) * x + 0x8000;

            lookupTable[x + 768] = -toFixedPoint(0.16874) * x;
            lookupTable[x + 1024] = -toFixedPoint(0.33126) * x;
            // This segment is shared by Cb's blue term and Cr's red term. 0x80_0000 is 128 in the
            // integer part and 0x7FFF is just under half a unit.
            lookupTable[x + 1280] = toFixedPoint(0.50000) * x + 0x80_0000 + 0x8000 - 1;

            lookupTable[x + 1536] = -toFixedPoint(0.41869) * x;
            lookupTable[x + 1792] = -toFixedPoint(0.08131) * x;
        }
    }

    // 16.16 fixed-point value, rounded
    private static int toFixedPoint(double value)
    {
        int ivalue = 16;

        // For example, 0.5 becomes 32768.5 before the int conversion.
        return (TypeHelper.toInt(Double.valueOf(value * (1 << ivalue) + 0.5), 14));
    }
}
