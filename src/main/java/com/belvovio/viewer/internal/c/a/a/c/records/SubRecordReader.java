/*
 * Reads an origin as two ints, then hands the rest to DrawObjectReader with the record's flags and
 * a size reduced by eight.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.imaging.fileformats.metafile.core.model.ShapeGroupRecord;

class SubRecordReader {

    private final int length;

    public SubRecordReader(final int length) {
        this.length = length;
    }

    public final ShapeGroupRecord read(StreamReader2 reader) {
        final ShapeGroupRecord result = new ShapeGroupRecord();
        result.setOriginX(reader.readInt());
        result.setOriginY(reader.readInt());
        // A length of 32 passed in from BrushReader becomes an offset of 24 here.
        int offset = this.length - 8;
        result.setDrawObject(new DrawObjectReader(result.getFlags(), offset).readDrawObject(reader));
        return result;
    }
}
