/*
 * Decodes a bit-block-transfer record into an EmfBitBltRecord, replacing the generic record in the
 * caller's one-slot array. After the bounds and destination rectangle it reads the raster
 * operation and checks it with RasterOperationParser. Only an accepted value lets the rest of the
 * body be read: source origin, source transform, background colour, usage, the bitmap header and
 * bits locations, and then the source bitmap. BitmapReader loads that bitmap from offsets measured
 * from the record start. A rejected value is logged and returns false, leaving records[0]
 * unchanged.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.deserializers.XFormDeserializer;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.io.StreamContainer;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.objects.XForm;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.primitives.Color;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.primitives.Rectangle;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.readers.BitmapReader;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.readers.ColorReader;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.readers.RectangleReader;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfBitBltRecord;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfRecord;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.validation.RasterOperationParser;

public class EmfBitBltLoader {
    public static boolean read(EmfRecord[] records, StreamContainer streamContainer) {
        // Start of the record, before its 8-byte header
        long streamPosition = streamContainer.getPosition() - 8;
        BinaryReader binaryReader = new BinaryReader(streamContainer);
        EmfBitBltRecord record = new EmfBitBltRecord(records[0]);
        record.setBounds((Rectangle) new RectangleReader().read(binaryReader));
        record.setXDest(binaryReader.readInt32());
        record.setYDest(binaryReader.readInt32());
        record.setCxDest(binaryReader.readInt32());
        record.setCyDest(binaryReader.readInt32());
        long rasterOperationValue = binaryReader.readUInt32();
        // One-element array used as an out parameter: tryParse writes the parsed value into slot 0
        // when it succeeds.
        long[] rasterOperation = new long[]{0};
        if (RasterOperationParser.tryParse(rasterOperation, rasterOperationValue)) {
            record.setRasterOperation(rasterOperation[0]);
            record.setXSrc(binaryReader.readInt32());
            record.setYSrc(binaryReader.readInt32());
            record.setXformSrc((XForm) new XFormDeserializer().readObject(binaryReader));
            record.setBkColorSrc((Color) new ColorReader().read(binaryReader));
            // Here usage comes before the four bitmap location fields, unlike the alpha-blend
            // layout, so the reads must follow this record's own order.
            record.setUsageSrc(binaryReader.readUInt32() & 4294967295L);
            record.setOffBmiSrc(binaryReader.readUInt32());
            record.setCbBmiSrc(binaryReader.readUInt32());
            record.setOffBitsSrc(binaryReader.readUInt32());
            record.setCbBitsSrc(binaryReader.readUInt32());
            // As in the alpha-blend loader, only the low 16 bits of usage reach BitmapReader.
            record.setSourceBitmap(new BitmapReader(streamPosition, record.getSize(), record.getOffBmiSrc(), record.getCbBmiSrc(), record.getOffBitsSrc(), record.getCbBitsSrc(), (int) (65535 & record.getUsageSrc())).readBitmap(binaryReader));
            records[0] = record;
            return true;
        }
        // By this point the stream has consumed the bounds, destination and raster operation
        // fields, so the caller gets a position partway through the record.
        Diagnostics.writeLog("Invalid RasterOperation value for EmfBitBlt");
        return false;
    }
}
