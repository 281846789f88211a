/*
 * Reads and writes a CompositeRecord whose layout is chosen by a caller-supplied flags value
 * rather than by anything stored in the stream. Bit 0x02 adds a matrix header, and bits 0x04, 0x08
 * and 0x10 together decide which of two brush slots are present and which codec encodes each. The
 * writer must be given the same flags the reader used, or the byte layouts will not line up.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.BrushObject;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.BrushRef;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.CompositeRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.PenObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

public final class BrushSetCodec {

    private BrushSetCodec() {
    }

    public static CompositeRecord readBrushSet(int flags, BinaryReader br) {
        CompositeRecord compositeBrush = new CompositeRecord();
        if ((flags & 2) > 0) {
            compositeBrush.setHeader(MatrixCodec.readMatrix(br));
        }

        BrushRef[] brushObjects = new BrushRef[2];
        // With 0x04 clear and 0x08 set, 0x10 chooses between slot 1 alone and both slots, all as
        // double arrays; for example flags 0x18 reads slot 0 and then slot 1. When 0x04 and 0x08
        // are both set or both clear, no brush data is read.
        if ((flags & 4) == 0) {
            if ((flags & 8) != 0) {
                if ((flags & 0x10) == 0) {
                    brushObjects[1] = DoubleArrayCodec.readDoubleArrays(br);
                } else {
                    brushObjects[0] = DoubleArrayCodec.readDoubleArrays(br);
                    brushObjects[1] = DoubleArrayCodec.readDoubleArrays(br);
                }
            }
        } else if ((flags & 8) == 0) {
            if ((flags & 0x10) == 0) {
                brushObjects[0] = ArrayPairCodec.readArrayPair(br);
            } else {
                brushObjects[0] = DoubleArrayCodec.readDoubleArrays(br);
            }
        }

        // Entries stay null when neither slot was filled, for example with flags 0x0C, so callers
        // see null rather than an array of two nulls.
        compositeBrush.setEntries(brushObjects[0] != null || brushObjects[1] != null ? brushObjects : null);
        return compositeBrush;
    }

    public static void writeBrushSet(CompositeRecord compositeBrush, int flags, BinaryWriter wr) {
        if ((flags & 2) > 0) {
            MatrixCodec.writeMatrix(compositeBrush.getHeader(), wr);
        }

        // The branches mirror readBrushSet exactly, and each cast must match the type the reader
        // built for the same flag combination.
        BrushRef[] objects = compositeBrush.getEntries();
        if ((flags & 4) == 0) {
            if ((flags & 8) != 0) {
                if ((flags & 0x10) == 0) {
                    DoubleArrayCodec.writeDoubleArrays(TypeHelper.<BrushObject>cast(objects[1], BrushObject.class), wr);
                } else {
                    DoubleArrayCodec.writeDoubleArrays(TypeHelper.<BrushObject>cast(objects[0], BrushObject.class), wr);
                    DoubleArrayCodec.writeDoubleArrays(TypeHelper.<BrushObject>cast(objects[1], BrushObject.class), wr);
                }
            }
        } else if ((flags & 8) == 0) {
            if ((flags & 0x10) == 0) {
                ArrayPairCodec.writeArrayPair(TypeHelper.<PenObject>cast(objects[0], PenObject.class), wr);
            } else {
                DoubleArrayCodec.writeDoubleArrays(TypeHelper.<BrushObject>cast(objects[0], BrushObject.class), wr);
            }
        }
    }
}
