/*
 * Reads a header, a ratio and four integers, then a string whose length argument is the fourth
 * integer, the bottom value.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.core.media.graphics.lib.readers.PrimitiveArrays;
import com.belvovio.viewer.internal.c.a.t.b.model.TextRecord;
import com.belvovio.viewer.internal.io7.RecordReader;

public class ImageHeaderReader {
    public static TextRecord readImageHeader(RecordReader reader) {
        TextRecord result = new TextRecord();
        result.setRecordHeader(RecordHeaderReader.readRecordHeader(reader));
        result.setRatio(reader.readSingle());

        result.setLeft(reader.readInt32());
        result.setTop(reader.readInt32());
        result.setRight(reader.readInt32());
        result.setBottom(reader.readInt32());

        // Bottom must be read before the name because it sets how much string is read; for
        // example, 12 is passed as the length.
        result.setFontName(PrimitiveArrays.readString(result.getBottom(), reader));
        return result;
    }
}
