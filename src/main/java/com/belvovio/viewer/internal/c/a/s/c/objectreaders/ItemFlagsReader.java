/*
 * Reads the optional parts of a path-gradient brush, selected by the flags passed in from
 * ExtendedRecordReader. Bit 2 adds a transform matrix, bit 4 or bit 8 a blend pattern, and bit 64
 * focus scales. Parts are read in that order.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.BlendBrush;
import com.belvovio.viewer.internal.brush.BlendFactorData;
import com.belvovio.viewer.internal.brush.BlendPositions;
import com.belvovio.viewer.internal.brush.CompoundBrush;
import com.belvovio.viewer.internal.brush.FocusScales;
import com.belvovio.viewer.internal.brush.Matrix2x3;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ItemFlagsReader extends RecordReader {
    private final long flags;

    public ItemFlagsReader(long flags) {
        this.flags = flags;
    }

    public SizedRecord parse(BinaryReader reader) {
        CompoundBrush obj = new CompoundBrush();
        BlendPositions comp = null;
        if ((flags & 2L) == 2L) {
            obj.setTransformMatrix((Matrix2x3)(new SixFieldReader()).parse(reader));
        }

        if ((flags & 4L) != 0L || (flags & 8L) != 0L) {
            // When both bits are set, only the bit 4 branch runs. For example, flags 12 read a
            // CurveParser blend and never call ColorPairReader.
            if ((flags & 4L) == 4L) {
                comp = (BlendBrush)(new CurveParser()).parse(reader);
            } else if ((flags & 8L) == 8L) {
                comp = (BlendFactorData)(new ColorPairReader()).parse(reader);
            }
        }

        // With neither bit 4 nor bit 8 set, the blend pattern is stored as null.
        obj.setBlendPattern(comp);
        if ((flags & 64L) == 64L) {
            obj.setFocusScale((FocusScales)(new ObjectTypeTwelveReader()).parse(reader));
        }

        return obj;
    }


}
