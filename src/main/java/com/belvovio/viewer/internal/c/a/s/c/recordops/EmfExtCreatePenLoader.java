/*
 * Decodes a record made of a rectangle, two 32-bit counts and two arrays into an
 * EmfExtCreatePenRecord placed in records[0]. The first count sizes the array read by
 * ValueArrayReader and the second sizes the array read by ElementArrayReader. Both counts must be
 * read before either array, and the arrays follow in that order.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.arrays.ElementArrayReader;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.arrays.ValueArrayReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.io.StreamContainer;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.primitives.Rectangle;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.readers.RectangleReader;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfExtCreatePenRecord;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfRecord;

public class EmfExtCreatePenLoader {
    public static boolean read(EmfRecord[] records, StreamContainer streamContainer) {
        BinaryReader binaryReader = new BinaryReader(streamContainer);
        EmfExtCreatePenRecord record = new EmfExtCreatePenRecord(records[0]);
        record.setBrush((Rectangle) new RectangleReader().read(binaryReader));
        record.setOffset(binaryReader.readUInt32());
        record.setExtra(binaryReader.readUInt32());
        // getOffset supplies the element count for this first array, and getExtra supplies the
        // count for the second.
        record.setPoints(ValueArrayReader.readArray(record.getOffset(), binaryReader));
        record.setPolylines(ElementArrayReader.readArray(record.getExtra(), binaryReader));
        records[0] = record;
        return true;
    }
}
