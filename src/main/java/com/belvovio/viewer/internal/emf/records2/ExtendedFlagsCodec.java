/*
 * Handles the optional trailing blocks of a flag-driven record, reading or writing each block only
 * when its bit is set. Bit 1 gates a bounds block, bit 2 gates a stroke array whose encoding bit 3
 * chooses, and bit 6 gates a frame record. Reader and writer test the bits in the same order.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.nodes.IndexArray;
import com.belvovio.viewer.internal.drawing.nodes.SampleArray;
import com.belvovio.viewer.internal.drawing.nodes.Slot;
import com.belvovio.viewer.internal.drawing.nodes.ValueArray;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class ExtendedFlagsCodec {
    public static boolean hasExtendedFlags(int flags) {
        // 222 covers bits 1, 2, 3, 4, 6 and 7. So flags 16 or 128 also return true, even though
        // readExtendedBlocks reads nothing for those bits and returns an empty Slot.
        return (flags & 222) != 0;
    }

    public static Slot readExtendedBlocks(int flags, InputStreamReader2 reader) {
        Slot data = new Slot();

        if ((flags & 2) == 2) {
            data.setResource(BoundsIo.readBounds(reader));
        }

        ValueArray stroke = null;
        if ((flags & 4) != 0) {
            // Bit 3 clear gives an indexed array and bit 3 set gives a dual array; the writer
            // casts the stroke to IndexArray or SampleArray by the same rule.
            stroke = (flags & 8) == 0
                    ? IndexedArrayIo.readIndexedArrays(reader)
                    : DualArrayIo.readDualArrays(reader);
        }
        data.setStroke(stroke);

        if ((flags & 64) == 64) {
            data.setExtent(FrameRecordCodec.readFrameRecord(reader));
        }

        return data;
    }

    public static void writeExtendedBlocks(Slot data, int flags, BinaryWriter writer) {
        if ((flags & 2) == 2) {
            BoundsIo.writeBounds(data.getResource(), writer);
        }

        if ((flags & 4) != 0) {
            if ((flags & 8) == 0) {
                IndexedArrayIo.writeIndexedArrays(TypeHelper.cast(data.getStroke(), IndexArray.class), writer);
            } else {
                DualArrayIo.writeDualArrays(TypeHelper.cast(data.getStroke(), SampleArray.class), writer);
            }
        }

        if ((flags & 64) == 64) {
            FrameRecordCodec.writeFrameRecord(data.getExtent(), writer);
        }
    }
}
