/*
 * Parses a bit-block-transfer record from a metafile stream into a BitBltRecord that wraps the
 * incoming object in ref[0]. Fixed fields are read in stream order: bounds, destination and source
 * coordinates, the source bitmap's offsets and byte counts, usage and raster operation, then
 * destination extents. The trailing bitmap data is then located from offsets measured from the
 * record start. On success ref[0] is replaced and true is returned.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Rect2;
import com.belvovio.viewer.internal.c.a.s.c.raster.RasterOperations;
import com.belvovio.viewer.internal.wmf.reader2.BitmapObjectReader;
import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;
import com.belvovio.viewer.internal.metafile.records8.BitBltRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class EmfBitBltReader {
    public static boolean readBitBlt(DocumentObject[] ref, AsyncStream stream) {

        // The caller must already have consumed the 8-byte record prefix, since the record start
        // is taken as 8 bytes back and the bitmap offsets count from there.
        long recordStartPos = stream.getPosition() - 8;
        BinaryReader binReader = new BinaryReader(stream);

        BitBltRecord record = new BitBltRecord(ref[0]);

        record.setBounds((Rect2) new PointRecordReader().readRecord(binReader));
        // Cargar parametros
        record.setXDest(binReader.readInt32());
        record.setYDest(binReader.readInt32());
        record.setXSrc(binReader.readInt32());
        record.setYSrc(binReader.readInt32());
        record.setCxSrc(binReader.readInt32());
        record.setCySrc(binReader.readInt32());

        record.setOffBmiSrc(binReader.readUInt32());
        record.setCbBmiSrc(binReader.readUInt32());
        record.setOffBitsSrc(binReader.readUInt32());
        record.setCbBitsSrc(binReader.readUInt32());
        record.setUsageSrc(binReader.readUInt32() & 0xFFFFFFFFl);
        long flag1 = binReader.readUInt32();
        long flag2 = 0;

        long[] tempLong2 = new long[1];

        boolean bResult = RasterOperations.tryParse(tempLong2, flag1);

        flag2 = tempLong2[0];

        // An unknown raster operation returns false with ref[0] unchanged and the stream left just
        // past that field.
        if (!bResult) {
            Diagnostics.writeLog("Invalid RasterOperation value for EmfBitBlt");
            return false;
        }

        record.setRasterOperation(flag2);

        record.setCxDest(binReader.readInt32());
        record.setCyDest(binReader.readInt32());

        BitmapObjectReader bmpReader = new BitmapObjectReader(recordStartPos, record.getSize(), record.getOffBmiSrc(),
                record.getCbBmiSrc(), record.getOffBitsSrc(), record.getCbBitsSrc(),
                (int) (record.getUsageSrc() & 0xFFFF));
        record.setSourceBitmap(bmpReader.readBitsIfPresent(binReader));

        ref[0] = record;
        return true;
    }
}
