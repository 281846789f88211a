/*
 * Reads an image info record: a record header, fourteen fixed fields, then a list whose lengths
 * come from two of those fields.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.c.a.t.b.numeric.NumericConverter;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.c.a.t.b.model.ImageInfoRecord;

public class DrawingRecordReader {

    /**
     * Reads an image info record followed by its object list.
     *
     * @param reader RecordReader
     */
    public static ImageInfoRecord readDrawing(RecordReader reader) {
        ImageInfoRecord requires = new ImageInfoRecord();
        requires.setHeader(RecordHeaderReader.readRecordHeader(reader)); // Header
        requires.setTimestamp(reader.readInt());
        // Kind and id are stored as 32-bit ints in the stream and narrowed to short by
        // NumericConverter.
        requires.setKind(NumericConverter.toShort(reader.readInt()));
        requires.setBits(reader.readInt());
        requires.setRowBytes(reader.readInt());
        requires.setWidth(reader.readInt());
        requires.setId(NumericConverter.toShort(reader.readInt()));
        requires.setScale(reader.readFloat());
        requires.setHeight(reader.readInt());
        requires.setOffset(reader.readFloat());
        requires.setOffsetY(reader.readFloat());
        requires.setOffsetX(reader.readFloat());
        requires.setExtra(reader.readInt());
        // Flags and depth must be set before the list is read, since ObjectListReader uses them as
        // its float count and its range-record count.
        requires.setFlags(reader.readInt());
        requires.setDepth(reader.readInt());

        ObjectListReader palette = new ObjectListReader(requires);
        requires.setPalette(palette.readObjectList(reader));
        return requires;
    }
}
