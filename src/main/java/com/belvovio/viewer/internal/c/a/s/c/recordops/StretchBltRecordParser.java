/*
 * Parses a stretch-blit record into a DrawingPropertiesRecord, reading fields in stream order. The
 * fields are bounds, four destination integers, and a raster operation that must pass
 * RasterOperations.tryParse. Then come the source origin, a transform, a background colour, five
 * unsigned values, the source size and finally the bitmap bits. The stream position less eight is
 * taken before any read and passed to BitmapObjectReader, together with the record size and
 * several parsed values.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.c.a.s.c.ch.RasterOperations;
import com.belvovio.viewer.internal.emf.reader.ScaleReader;
import com.belvovio.viewer.internal.c.a.s.c.records4.ColorTableEntry;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.wmf.reader2.BitmapObjectReader;
import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;
import com.belvovio.viewer.internal.wmf.reader2.RectRecordReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.DrawingPropertiesRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.TransformMatrix;

public class StretchBltRecordParser {
    /**
     * Parses the specified record.
     *
     * @param record The record.
     * @param stream The stream.
     * @return Whether the record was parsed; false for an invalid raster operation.
     */
    public static boolean parse(DocumentObject[] record,
                                AsyncStream stream) {
        // Taken before the reader advances the stream; it points eight bytes before the first
        // field read here.
        long start = stream.getPosition() - 8;

        BinaryReader reader = new BinaryReader(stream);

        DrawingPropertiesRecord data = new DrawingPropertiesRecord(record[0]);

        data.setBounds((Rect2) new PointRecordReader().readRecord(reader));

        data.setLeft(reader.readInt32());

        data.setTop(reader.readInt32());

        data.setWidth(reader.readInt32());

        data.setHeight(reader.readInt32());

        long rasterOperation = reader.readUInt32();

        // tryParse reports its parsed value through this one-element array, and the value is
        // copied back into rasterOperation after the call.
        long[] rop = {0};

        boolean success = RasterOperations.tryParse(rop, rasterOperation);

        rasterOperation = rop[0];

        // On an unknown raster operation the record is rejected, and record[0] keeps the incoming
        // object because the assignment below is never reached.
        if (!success) {
            Diagnostics.writeLog("Invalid RasterOperation value for EmfStretchBlt");

            return false;
        }

        data.setStamp(rasterOperation);

        data.setSourceX(reader.readInt32());

        data.setSourceY(reader.readInt32());

        data.setTransform((TransformMatrix) new ScaleReader().read(reader));

        data.setBackgroundColor((ColorTableEntry) new RectRecordReader().readRecord(reader));

        // Only the low 16 bits of this value reach BitmapObjectReader, through the & 0xFFFF in its
        // last argument; for example, 0x00030018 passes 24.
        data.setExtentX(reader.readUInt32() & 0xFFFFFFFFL);

        data.setExtentY(reader.readUInt32());

        data.setOriginX(reader.readUInt32());

        data.setOriginY(reader.readUInt32());

        data.setScale(reader.readUInt32());

        data.setSourceWidth(reader.readInt32());

        data.setSourceHeight(reader.readInt32());

        // Takes the extent, origin and scale values set above, so it must stay after those reads.
        data.setBitmap(new BitmapObjectReader(start, data.getSize(),
                data.getExtentY(), data.getOriginX(),
                data.getOriginY(), data.getScale(),
                (int) (data.getExtentX() & 0xFFFF)).readBitsIfPresent(reader));

        record[0] = data;

        return true;
    }
}
