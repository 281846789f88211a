/*
 * Reads and writes an optional bounds block and up to two stroke arrays, chosen by bits 1, 2, 3
 * and 4 of a flag word that the caller supplies. The strokes travel in a two-slot array, and which
 * slots are filled depends on the bit pattern. The writer walks the same decision tree and reads
 * the same slots back.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.nodes.ContentRef;
import com.belvovio.viewer.internal.drawing.nodes.IndexArray;
import com.belvovio.viewer.internal.drawing.nodes.SampleArray;
import com.belvovio.viewer.internal.drawing.nodes.ValueArray;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class OptionalBlocksCodec {
    public static ContentRef readOptionalBlocks(int flags, InputStreamReader2 reader) {
        ContentRef data = new ContentRef();

        if ((flags & 2) > 0) {
            data.setResource(BoundsIo.readBounds(reader));
        }

        // The bit values are 4, 8 and 16. With 8 alone, slot 1 gets a dual array. With 8 and 16,
        // both slots get dual arrays. With 4 alone, slot 0 gets an indexed array. With 4 and 16,
        // slot 0 gets a dual array. With both 4 and 8, or with neither, nothing is read.
        ValueArray[] strokes = new ValueArray[2];
        if ((flags & 4) == 0) {
            if ((flags & 8) != 0) {
                if ((flags & 16) == 0) {
                    strokes[1] = DualArrayIo.readDualArrays(reader);
                } else {
                    strokes[0] = DualArrayIo.readDualArrays(reader);
                    strokes[1] = DualArrayIo.readDualArrays(reader);
                }
            }
        } else {
            if ((flags & 8) == 0) {
                if ((flags & 16) == 0) {
                    strokes[0] = IndexedArrayIo.readIndexedArrays(reader);
                } else {
                    strokes[0] = DualArrayIo.readDualArrays(reader);
                }
            }
        }

        // When no stroke was read, strokes stay null. For example, flags 2 gives a bounds block
        // and null strokes.
        data.setStrokes(strokes[0] == null && strokes[1] == null ? null : strokes);
        return data;
    }

    public static void writeOptionalBlocks(ContentRef data, int flags, BinaryWriter writer) {
        if ((flags & 2) > 0) {
            BoundsIo.writeBounds(data.getResource(), writer);
        }

        // Whenever the flags call for strokes, this array must have two slots laid out the way the
        // reader fills them.
        ValueArray[] strokes = data.getStrokes();

        if ((flags & 4) == 0) {
            if ((flags & 8) != 0) {
                if ((flags & 16) == 0) {
                    DualArrayIo.writeDualArrays(TypeHelper.cast(strokes[1], SampleArray.class), writer);
                } else {
                    DualArrayIo.writeDualArrays(TypeHelper.cast(strokes[0], SampleArray.class), writer);
                    DualArrayIo.writeDualArrays(TypeHelper.cast(strokes[1], SampleArray.class), writer);
                }
            }
        } else {
            if ((flags & 8) == 0) {
                if ((flags & 16) == 0) {
                    IndexedArrayIo.writeIndexedArrays(TypeHelper.cast(strokes[0], IndexArray.class), writer);
                } else {
                    DualArrayIo.writeDualArrays(TypeHelper.cast(strokes[0], SampleArray.class), writer);
                }
            }
        }
    }
}
