/*
 * Reads one colour through ColorReader into an EmfSetTextColorRecord and replaces the generic
 * record in records[0] with it.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.io.StreamContainer;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.primitives.Color;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.readers.ColorReader;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfRecord;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfSetTextColorRecord;

public class EmfSetTextColorLoader {
    public static boolean read(EmfRecord[] records, StreamContainer streamContainer) {
        EmfSetTextColorRecord record = new EmfSetTextColorRecord(records[0]);
        // Unlike the background-colour loader, which keeps a raw 32-bit number, this loader
        // decodes the text colour into a Color object.
        record.setColor((Color) new ColorReader().read(new BinaryReader(streamContainer)));
        records[0] = record;
        return true;
    }
}
