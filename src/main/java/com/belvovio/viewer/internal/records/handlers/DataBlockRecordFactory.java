/*
 * Builds a BitmapRecord holding a rectangle, a list of frames and one byte array per frame. All
 * frames are read first as offset and length pairs. The stream is then moved to each offset,
 * measured from the record start, and that frame's bytes are read, so the data may lie anywhere in
 * the record. The size argument bounds the frame count and each frame's extent.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.serialization.records2.PointCodec;
import com.belvovio.viewer.internal.drawing.records3.RectIo;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.RectRecord;
import com.belvovio.viewer.internal.drawing.binary.BitmapRecord;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

/**
 * Class DataBlockRecordFactory.
 */
public final class DataBlockRecordFactory {
    public static BitmapRecord create(Element2 targetRecord, InputStreamReader2 inputStream, int tag, long value, int size) {
        // offsets of the data blocks are relative to the record start
        long position = inputStream.getSink().getPosition() - 8;

        BitmapRecord record = new BitmapRecord(targetRecord);
        record.setValue(tag);
        record.setTimestamp(value);
        record.copyBoundsTo(RectIo.readRect(inputStream));

        int recordsCount = inputStream.readInt();
        // A negative count, or one above size, is rejected before the array is allocated, so a
        // corrupt count cannot request a huge array.
        if (recordsCount < 0 || recordsCount > size) {
            throw new IllegalArgumentException("recordsCount");
        }
        RectRecord[] frames = new RectRecord[recordsCount];
        for (int i = 0; i < recordsCount; i++) {
            frames[i] = PointCodec.readPoint(inputStream);
            // Bottom serves as the data offset and right as its length. Both must be non-negative,
            // and their sum, added as long so it cannot overflow int, must fit in size. For
            // example, size 100 with bottom 90 and right 20 gives 110 and throws.
            if (frames[i].getBottom() < 0 || frames[i].getRight() < 0 || (long) frames[i].getBottom() + frames[i].getRight() > size) {
                throw new IllegalArgumentException("frame");
            }
        }

        byte[][] rows = new byte[recordsCount][];
        OutputSink stream = inputStream.getSink();
        for (int i = 0; i < recordsCount; i++) {
            // Seek origin 0 makes the target absolute: record start plus the frame offset. The
            // stream ends after the last frame's bytes, not after the frame table.
            stream.seek(position + frames[i].getBottom(), 0);
            rows[i] = inputStream.readBytes(frames[i].getRight());
        }

        record.setFrames(frames);
        record.setRows(rows);
        return record;
    }
}
