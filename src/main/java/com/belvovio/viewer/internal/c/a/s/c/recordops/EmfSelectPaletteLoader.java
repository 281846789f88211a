/*
 * Reads a single rectangle from the record body into an EmfSelectPaletteRecord built from the
 * generic record in records[0], stores it back in that slot and returns true.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.io.StreamContainer;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.primitives.Rectangle;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.readers.RectangleReader;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfRecord;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfSelectPaletteRecord;

public class EmfSelectPaletteLoader {
    public static boolean read(EmfRecord[] records, StreamContainer streamContainer) {
        BinaryReader binaryReader = new BinaryReader(streamContainer);
        EmfSelectPaletteRecord record = new EmfSelectPaletteRecord(records[0]);
        // Only the rectangle is read; any further bytes the record holds are left in the stream
        // for the caller.
        record.setBounds((Rectangle) new RectangleReader().read(binaryReader));
        records[0] = record;
        return true;
    }
}
