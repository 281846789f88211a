/*
 * Reads a bounding rectangle, a 32-bit point count and that many elements through
 * ElementArrayReader into an EmfPolyRecord. It then replaces the generic record in records[0] with
 * it and returns true.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.arrays.ElementArrayReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.io.StreamContainer;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.primitives.Rectangle;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.readers.RectangleReader;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfPolyRecord;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfRecord;

public class EmfPolyLoader {
    public static boolean read(EmfRecord[] records, StreamContainer streamContainer) {
        BinaryReader binaryReader = new BinaryReader(streamContainer);
        EmfPolyRecord record = new EmfPolyRecord(records[0]);
        record.setBounds((Rectangle) new RectangleReader().read(binaryReader));
        record.setCount(binaryReader.readUInt32());
        // The count read just before sets how many elements are read, so these two calls must keep
        // their order.
        record.setPoints(ElementArrayReader.readArray(record.getCount(), binaryReader));
        records[0] = record;
        return true;
    }
}
