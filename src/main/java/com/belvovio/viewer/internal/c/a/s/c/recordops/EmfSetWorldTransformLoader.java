/*
 * Reads a rectangle and then an extent from the record body into an EmfSetWorldTransformRecord,
 * which replaces the generic record held in records[0]. Nothing is validated, and the method
 * returns true.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.io.StreamContainer;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.Extent;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.primitives.Rectangle;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.readers.ExtentReader;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.readers.RectangleReader;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfRecord;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfSetWorldTransformRecord;

public class EmfSetWorldTransformLoader {
    public static boolean read(EmfRecord[] records, StreamContainer streamContainer) {
        BinaryReader binaryReader = new BinaryReader(streamContainer);
        EmfSetWorldTransformRecord record = new EmfSetWorldTransformRecord(records[0]);
        // The rectangle precedes the extent in the stream, so both readers share one BinaryReader
        // and must run in this order.
        record.setElementRef((Rectangle) new RectangleReader().read(binaryReader));
        record.setLinkRef((Extent) new ExtentReader().read(binaryReader));
        records[0] = record;
        return true;
    }
}
