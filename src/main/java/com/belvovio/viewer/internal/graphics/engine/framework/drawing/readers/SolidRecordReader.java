/*
 * Reads one 32-bit integer as the color.
 */
package com.belvovio.viewer.internal.graphics.engine.framework.drawing.readers;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.SolidRecord;

class SolidRecordReader {

    public static SolidRecord readSolidRecord(BinaryReader reader) {
        SolidRecord o = new SolidRecord();
        o.setColor(IntReader.readInt(reader));

        return o;
    }
}
