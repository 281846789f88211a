/*
 * Decodes a bitmap record. It reads the id, checks a header value, reads the width and height,
 * then takes the trailing image bytes as a block and registers the record in the parser's bitmap
 * map under its id. Any failed check returns early: the id stays set, but the record gets no size
 * or stream and no map entry.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records;

import com.belvovio.viewer.internal.imaging.engine.core.formats.vector.elements.BitmapRecord;
import com.belvovio.viewer.internal.imaging.engine.core.formats.vector.elements.Record;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.reader.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.reader.CdrParser;
import com.belvovio.viewer.internal.c.a.i.internal.shapes5.StreamHolder;

public class BitmapRecordHandler2 extends RecordHandler {
    @Override
    protected void decode(BinaryReader reader, CdrParser parser, Record unknownRecord, int dataSize) {
        // A null cast result means the record is not a BitmapRecord, and nothing is read.
        BitmapRecord record = TypeHelper.cast(unknownRecord, BitmapRecord.class);
        if (record == null) {
            return;
        }
        record.setId(reader.readInt());

        if (reader.readInt() != 40) {
            return;
        }
        int bitmapW = reader.readInt();
        int bitmapH = reader.readInt();
        reader.getStream().seek(2, 1);
        if (reader.readShort() != 1) {
            return;
        }
        reader.getStream().seek(4, 1);
        int imageSize = reader.readInt() + 0x17;
        if (imageSize == 0) {
            return;
        }
        // Skips dataSize minus imageSize bytes from the current position before reading the block;
        // e.g. dataSize 1000 and imageSize 300 skip 700 bytes and then read 300.
        reader.getStream().seek((long) dataSize - imageSize, 1);
        StreamHolder stream = reader.readBlock(imageSize);
        // If the block's length differs from imageSize, the record keeps only its id.
        if (imageSize != stream.getStream().getLength()) {
            return;
        }
        record.setBitmapWidth(bitmapW);
        record.setBitmapHeight(bitmapH);
        record.setStream(stream);
        parser.releaseResources().getBitmaps().put(record.getId(), record);
    }
}
