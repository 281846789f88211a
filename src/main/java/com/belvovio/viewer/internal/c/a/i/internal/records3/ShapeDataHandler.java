/*
 * Reads a record of three ints, which are flags and two lengths, followed by a data run whose size
 * is the two lengths added together. The run is kept on a ShapeDataBox that replaces result[0].
 * The flags and lengths are stored on the box whether or not any data bytes follow.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.bundled.graphics.imaging.formats.metafile.model.boxes.Box;
import com.belvovio.viewer.internal.bundled.graphics.imaging.formats.metafile.model.boxes.ShapeDataBox;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.recordio.RecordReaderBase;

public class ShapeDataHandler extends RecordReaderBase {
    @Override
    public boolean read(Box[] result, BinaryReader r, ReadContext context) {
        ShapeDataBox box = new ShapeDataBox(result[0]);
        box.setFlags(r.readInt());
        box.setLength1(r.readInt());
        box.setLength2(r.readInt());
        int sum = box.getLength1() + box.getLength2();
        // Bytes are consumed only for a positive total. For example, lengths 4 and 12 read 16
        // bytes, while zero lengths read none and leave the data unset. An int sum that overflows
        // past Integer.MAX_VALUE turns negative and likewise skips the read.
        if (sum > 0) {
            byte[] data = r.readBytes(sum);
            box.setData(data);
        }
        result[0] = box;
        return true;
    }

    @Override
    public void write(Box record, BinaryWriter w, WriteContext context) {
        // The record itself is not written; only the context mode is set.
        context.writeMode = 2;
    }
}
