/*
 * Reads a size record: a depth read directly as a 32-bit integer, then a height and a width read
 * through the shared stream helper.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.c.a.t.b.model.SizeRecord;
import com.belvovio.viewer.internal.io7.RecordReader;

class ClipRegionReader {
    public static SizeRecord readClipRegion(RecordReader reader) {
        SizeRecord result = new SizeRecord();
        result.setDepth(reader.readInt32());
        result.setHeight(StreamHelpers.readInt(reader));
        result.setWidth(StreamHelpers.readInt(reader));
        return result;
    }
}
