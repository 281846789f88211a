/*
 * Reads and writes a record that carries bounds, bitmap header fields and an embedded bitmap. On
 * read, the fields are taken in a fixed order, and the four offset and size values go to a
 * DibRecord together with the header start and the record size; that DibRecord then pulls the
 * bitmap from the reader. On write, the same fields go out in the same order. The offsets and
 * sizes, however, are recomputed from the current stream position and the pixel data instead of
 * being taken from the record.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ExtendedHeaderRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.DibRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;

public class ExtendedHeaderRecordHandler extends BlockHandler {
    @Override
    public boolean read(MetaRecord[] meta, BinaryReader reader, ReadContext ctx){
        // stream position 8 bytes before the current one
        final long headerStart = reader.getBaseStream().getPosition() - 8L;
        ExtendedHeaderRecord record = new ExtendedHeaderRecord(meta[0]);
        record.bounds(RectangleSerializer.readRectangle(reader));
        record.planes(reader.readInt32());
        record.bitCount(reader.readInt32());
        record.compression(reader.readInt32());
        record.imageSize(reader.readInt32());
        record.xPelsPerMeter(reader.readInt32());
        record.yPelsPerMeter(reader.readInt32());
        // These four values are not stored on the record. They only tell DibRecord where the
        // bitmap and color data lie relative to headerStart.
        final int bitmapOffset = reader.readInt32();
        final int bitmapSize = reader.readInt32();
        final int colorOffset = reader.readInt32();
        final int colorSize = reader.readInt32();
        record.colorsUsed(reader.readInt32());
        record.colorsImportant(reader.readInt32());

        // This is built only after every fixed field is consumed, so readBitmapData starts with
        // the reader positioned just past colorsImportant.
        DibRecord data = new DibRecord(headerStart, record.getSize(), bitmapOffset, bitmapSize, colorOffset, colorSize);
        record.setBitmap(data.readBitmapData(reader));
        meta[0] = record;
        return true;
    }

    @Override
    public void write(MetaRecord meta, BinaryWriter writer, WriteContext ctx){
        ExtendedHeaderRecord record = TypeHelper.cast(meta, ExtendedHeaderRecord.class);
        RectangleSerializer.writeRectangle(writer, record.bounds());
        writer.writeInt32(record.planes());
        writer.writeInt32(record.bitCount());
        writer.writeInt32(record.compression());
        writer.writeInt32(record.imageSize());
        writer.writeInt32(record.xPelsPerMeter());
        writer.writeInt32(record.yPelsPerMeter());

        int bitmapOffset = 0, bitmapSize = 0, colorOffset = 0, colorSize = 0;
        // This is computed before any offset field is written, so it reflects the position right
        // after yPelsPerMeter. For example, a stream position of 100 gives 8 + 100 + 24 = 132.
        int recordStart = 8 + (int)writer.getBaseStream().getPosition() + 24;
        // Java has no out parameters, so each value is wrapped in a one-element array.
        // computeOffsets fills these arrays, and the next lines unpack them.
        int[] bitmapArr = new int[] { bitmapOffset };
        int[] bitmapSizeArr = new int[] { bitmapSize };
        int[] colorArr = new int[] { colorOffset };
        int[] colorSizeArr = new int[] { colorSize };
        // fills the four offset and size slots from the record start and the pixel data
        DibRecord.computeOffsets(recordStart, record.pixelData(), bitmapArr, bitmapSizeArr, colorArr, colorSizeArr);
        bitmapOffset = bitmapArr[0];
        bitmapSize = bitmapSizeArr[0];
        colorOffset = colorArr[0];
        colorSize = colorSizeArr[0];

        writer.writeInt32(bitmapOffset);
        writer.writeInt32(bitmapSize);
        writer.writeInt32(colorOffset);
        writer.writeInt32(colorSize);
        writer.writeInt32(record.colorsUsed());
        writer.writeInt32(record.colorsImportant());
        DibRecord.writeBitmap(writer, record.pixelData(), bitmapOffset, colorOffset);
    }
}
