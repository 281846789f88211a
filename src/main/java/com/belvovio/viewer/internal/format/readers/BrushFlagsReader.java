/*
 * Builds a container record whose optional parts are chosen by bits in the flags given at
 * construction. Bit 2 adds a color, read first, and bits 4, 8 and 16 then decide which of the two
 * element slots are filled from the stream.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.ContainerRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.FloatArrayElement;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

class BrushFlagsReader {
    private final int flags;

    public BrushFlagsReader(int flags) {
        this.flags = flags;
    }

    public final ContainerRecord readBrushFlags(InputStreamReader2 stream) {
        ContainerRecord result = new ContainerRecord();

        if ((this.flags & 2) > 0) {
            result.setBrush(ColorReader.readColor(stream));
        }

        // Flags 4, 8 and 16 select which of the two elements are present
        FloatArrayElement[] item1 = new FloatArrayElement[2];
        // With bit 4 set, slot 0 is read only when bit 8 is clear, and bit 16 then picks the pair
        // form over the header form; e.g. flags 4 reads a header record and flags 20 reads a pair.
        if ((this.flags & 4) != 0) {
            if ((this.flags & 8) == 0) {
                if ((this.flags & 16) == 0) {
                    item1[0] = HeaderRecordReader.readRecord(stream);
                } else {
                    item1[0] = SizedRecordReader.readPair(stream);
                }
            }
        } else if ((this.flags & 8) == 0) {
            if ((this.flags & 16) == 0) {
            }
        } else if ((this.flags & 16) == 0) {
            item1[1] = SizedRecordReader.readPair(stream);
        } else {
            item1[0] = SizedRecordReader.readPair(stream);
            item1[1] = SizedRecordReader.readPair(stream);
        }

        // Slots that were not read stay null in the array handed to the record.
        result.setElements(item1);
        return result;
    }
}
