/*
 * Reads a bounding rectangle, a 32-bit count and then that many elements via ElementArrayReader
 * into an EmfExtSelectClipRgnRecord, which replaces the generic record in records[0].
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.arrays.ElementArrayReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.io.StreamContainer;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.primitives.Rectangle;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.readers.RectangleReader;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfExtSelectClipRgnRecord;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfRecord;

public class EmfExtSelectClipRgnLoader {
    public static boolean read(EmfRecord[] records, StreamContainer streamContainer) {
        BinaryReader binaryReader = new BinaryReader(streamContainer);
        EmfExtSelectClipRgnRecord record = new EmfExtSelectClipRgnRecord(records[0]);
        record.setBounds((Rectangle) new RectangleReader().read(binaryReader));
        record.setValue(binaryReader.readUInt32());
        // The value read just before is used as the element count, so the two reads must stay in
        // this order; nothing here compares it with the record size.
        record.setData(ElementArrayReader.readArray(record.getValue(), binaryReader));
        records[0] = record;
        return true;
    }
}
