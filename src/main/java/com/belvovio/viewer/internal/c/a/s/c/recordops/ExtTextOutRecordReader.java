/*
 * Decodes an AlphaBlendRecord field by field in byte order. The fields are bounds, destination
 * rectangle, blend function, source origin, source transform, background colour, usage, the offset
 * and size of the source bitmap info and bits, and the source extent. It then reads the source
 * bitmap through BitmapObjectReader, anchored at the record start. The setter order must match the
 * stored layout, because each read continues from where the last one ended.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.emf.reader.ScaleReader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.TransformMatrix;
import com.belvovio.viewer.internal.wmf.reader2.BitmapObjectReader;
import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;
import com.belvovio.viewer.internal.wmf.reader2.RectRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.records4.ColorTableEntry;
import com.belvovio.viewer.internal.lib.shared.graphics.metafiles.primitives.Rect2;
import com.belvovio.viewer.internal.metafile.records8.AlphaBlendRecord;
import com.belvovio.viewer.internal.metafile.records8.BlendFunction;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ExtTextOutRecordReader {
    public static boolean read(DocumentObject[] records, AsyncStream stream) {
        // start of the record, before its 8-byte header
        long recordStart = stream.getPosition() - 8;
        AlphaBlendRecord alphaBlendRecord = new AlphaBlendRecord(records[0]);

        BinaryReader binaryDataReader = new BinaryReader(stream);
        alphaBlendRecord.setBounds((Rect2) new PointRecordReader().readRecord(binaryDataReader));
        // The destination and source coordinates and extents are read as signed 32-bit values,
        // while the usage is masked to the unsigned range.
        alphaBlendRecord.setXDest(binaryDataReader.readInt32());
        alphaBlendRecord.setYDest(binaryDataReader.readInt32());
        alphaBlendRecord.setCxDest(binaryDataReader.readInt32());
        alphaBlendRecord.setCyDest(binaryDataReader.readInt32());
        // The raw 32-bit word is handed whole to BlendFunction, which does its own unpacking.
        alphaBlendRecord.setBlendFunction(new BlendFunction(binaryDataReader.readUInt32()));
        alphaBlendRecord.setXSrc(binaryDataReader.readInt32());
        alphaBlendRecord.setYSrc(binaryDataReader.readInt32());
        // ScaleReader and RectRecordReader results are cast to TransformMatrix and
        // ColorTableEntry, so each must return that exact type here.
        alphaBlendRecord.setXformSrc((TransformMatrix) new ScaleReader().read(binaryDataReader));
        alphaBlendRecord.setBkColorSrc((ColorTableEntry) new RectRecordReader().readRecord(binaryDataReader));
        alphaBlendRecord.setUsageSrc(binaryDataReader.readUInt32() & 0xffffffffL);
        // These four offset and size fields are passed unchanged to BitmapObjectReader together
        // with recordStart and the header size. The offsets are therefore taken from the record
        // start rather than from the current position.
        alphaBlendRecord.setOffBmiSrc(binaryDataReader.readUInt32());
        alphaBlendRecord.setCbBmiSrc(binaryDataReader.readUInt32());
        alphaBlendRecord.setOffBitsSrc(binaryDataReader.readUInt32());
        alphaBlendRecord.setCbBitsSrc(binaryDataReader.readUInt32());
        alphaBlendRecord.setCxSrc(binaryDataReader.readInt32());
        alphaBlendRecord.setCySrc(binaryDataReader.readInt32());

        // Only the low 16 bits of the usage value reach BitmapObjectReader. For example,
        // 0x00010002 is passed as 2.
        alphaBlendRecord.setSourceBitmap(new BitmapObjectReader(recordStart, alphaBlendRecord.getHeaderSize(), alphaBlendRecord.getOffBmiSrc(),
                alphaBlendRecord.getCbBmiSrc(), alphaBlendRecord.getOffBitsSrc(), alphaBlendRecord.getCbBitsSrc(),
                (int) (alphaBlendRecord.getUsageSrc() & 0xffff)).readBitsIfPresent(binaryDataReader));
        records[0] = alphaBlendRecord;
        return true;
    }
}
