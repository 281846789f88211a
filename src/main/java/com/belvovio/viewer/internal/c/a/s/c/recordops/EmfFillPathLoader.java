/*
 * Decodes a fixed-size body of one rectangle followed by two points into an EmfFillPathRecord and
 * puts it into records[0] in place of the generic record it was built from. Nothing is validated,
 * so the method returns true once the three reads complete.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.io.StreamContainer;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.primitives.Point;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.primitives.Rectangle;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.readers.PointReader;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.readers.RectangleReader;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfFillPathRecord;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfRecord;

public class EmfFillPathLoader {
    public static boolean read(EmfRecord[] records, StreamContainer streamContainer) {
        BinaryReader binaryReader = new BinaryReader(streamContainer);
        EmfFillPathRecord record = new EmfFillPathRecord(records[0]);
        record.setBounds((Rectangle) new RectangleReader().read(binaryReader));
        // The start and end points are read back to back right after the bounds, so their order in
        // the stream decides which is which.
        record.setStart((Point) new PointReader().read(binaryReader));
        record.setEnd((Point) new PointReader().read(binaryReader));
        records[0] = record;
        return true;
    }
}
