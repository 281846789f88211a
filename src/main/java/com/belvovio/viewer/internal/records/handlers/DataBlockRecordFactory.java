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
    public static BitmapRecord create(Element2 targetRecord, InputStreamReader2 inputStream, int tag, long value) {
        // offsets of the data blocks are relative to the record start
        long position = inputStream.getSink().getPosition() - 8;

        BitmapRecord record = new BitmapRecord(targetRecord);
        record.setValue(tag);
        record.setTimestamp(value);
        record.copyBoundsTo(RectIo.readRect(inputStream));

        int recordsCount = inputStream.readInt();
        RectRecord[] frames = new RectRecord[recordsCount];
        for (int i = 0; i < recordsCount; i++) {
            frames[i] = PointCodec.readPoint(inputStream);
        }

        byte[][] rows = new byte[recordsCount][];
        OutputSink stream = inputStream.getSink();
        for (int i = 0; i < recordsCount; i++) {
            stream.seek(position + frames[i].getBottom(), 0);
            rows[i] = inputStream.readBytes(frames[i].getRight());
        }

        record.setFrames(frames);
        record.setRows(rows);
        return record;
    }
}
