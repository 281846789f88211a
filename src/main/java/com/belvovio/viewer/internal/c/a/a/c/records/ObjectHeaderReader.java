/*
 * Reads a text record: the shared header, a float font size, and then the left, top and width
 * ints.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.imaging.fileformats.metafile.core.binary.BinaryArrays;
import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.imaging.fileformats.metafile.core.model.TextRecord;

public class ObjectHeaderReader {

    public static TextRecord read(StreamReader2 reader) {
        final TextRecord result = new TextRecord();
        result.setHeader(HeaderReader.readHeader(reader));
        result.setFontSize(reader.readFloat());
        result.setLeft(reader.readInt());
        result.setTop(reader.readInt());
        result.setWidth(reader.readInt());
        // The char count is read before the text and is passed to readString as the length to
        // read, so the two fields stay consistent.
        result.setCharCount(reader.readInt());
        result.setText(BinaryArrays.readString(result.getCharCount(), reader));
        return result;
    }
}
