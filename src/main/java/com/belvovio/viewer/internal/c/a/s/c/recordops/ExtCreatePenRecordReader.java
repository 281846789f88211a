/*
 * Reads a PenBitmapRecord: five 32-bit fields, then an ExtPen through WordsReader, then a bitmap
 * buffer through BitmapObjectReader. The buffer is located relative to the start of the record.
 * The method always returns true.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.emf.reader.WordsReader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.ExtPen;
import com.belvovio.viewer.internal.wmf.reader2.BitmapObjectReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.PenBitmapRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ExtCreatePenRecordReader {
    public static boolean read(DocumentObject[] records, AsyncStream stream) {
        // The stream must be positioned just past the 8-byte record header, so subtracting 8 gives
        // the record's first byte. BitmapObjectReader uses that position as the base for the
        // offsets passed to it.
        long recordStart = stream.getPosition() - 8;
        PenBitmapRecord penBitmapRecord = new PenBitmapRecord(records[0]);

        BinaryReader binaryDataReader = new BinaryReader(stream);
        penBitmapRecord.setLeft(binaryDataReader.readUInt32());
        penBitmapRecord.setTop(binaryDataReader.readUInt32());
        penBitmapRecord.setRight(binaryDataReader.readUInt32());
        penBitmapRecord.setBottom(binaryDataReader.readUInt32());
        penBitmapRecord.setStride(binaryDataReader.readUInt32());
        penBitmapRecord.setPen((ExtPen) new WordsReader().read(binaryDataReader));

        // The top, right, bottom and stride values fill the four offset and size positions that
        // ExtTextOutRecordReader fills with its bitmap-info and bits fields. Left is not passed,
        // and the last argument is fixed at 0.
        penBitmapRecord.setBitmapBuffer(new BitmapObjectReader(recordStart, penBitmapRecord.getHeaderSize(), penBitmapRecord.getTop(),
                penBitmapRecord.getRight(), penBitmapRecord.getBottom(), penBitmapRecord.getStride(), 0).readBitsIfPresent(binaryDataReader));
        records[0] = penBitmapRecord;
        return true;
    }
}
