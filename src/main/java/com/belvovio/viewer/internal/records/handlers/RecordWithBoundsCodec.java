/*
 * Decodes and encodes a ShapeRecord made of many fixed fields followed by a bitmap. accepts reads
 * the fixed fields, then four size values and two offsets, and passes the sizes with a start
 * position to DibRecord, which reads the bitmap into the border. apply writes the same fields in
 * the same order. It then derives the four sizes with DibRecord.computeBitmapSizes from the bitmap
 * and the writer's position, and emits the bitmap through DibRecord.writeBitmap.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.drawing.records3.ColorIo;
import com.belvovio.viewer.internal.drawing.records3.DibRecord;
import com.belvovio.viewer.internal.drawing.records3.RectIo;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.serialization.records2.RectCodec;
import com.belvovio.viewer.internal.drawing.binary.Color32;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.ShapeRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Handler code for records with bounds, a transform and a bitmap.
 */

public class RecordWithBoundsCodec extends DefaultHandler {
    @Override
    public boolean accepts(Element2[] value, InputStreamReader2 reader, RasterizationState context) {
        // Taken before any field is read, because every read moves the position. It lies 8 bytes
        // before the position at entry: a reader at 108 gives 100. DibRecord receives this value
        // together with the record size.
        long startPosition = reader.getStream().getPosition() - 8;
        ShapeRecord record = new ShapeRecord(value[0]);
        record.copyBoundsTo(RectIo.readRect(reader));
        record.setWidth(reader.readInt());
        record.setHeight(reader.readInt());
        record.setLeft(reader.readInt());
        record.setTop(reader.readInt());
        record.setFill(new Color32(reader.readInt()));
        record.setRight(reader.readInt());
        record.setBottom(reader.readInt());
        record.setShadow(RectCodec.readRect(reader));
        record.setStride(ColorIo.readRgb(reader));
        record.setCount(reader.readInt());

        // These four sizes are not stored on the record; they only feed DibRecord here, and apply
        // recomputes them instead of reusing what was read.
        int argSize = reader.readInt();
        int isize = reader.readInt();
        int imageSize = reader.readInt();
        int maskSize = reader.readInt();
        record.setOffsetX(reader.readInt());
        record.setOffsetY(reader.readInt());
        // record.getCount() must already be set by the read above, so the count has to be read
        // before this line.
        DibRecord dib = new DibRecord(startPosition, record.getSize(), argSize, isize, imageSize, maskSize, record.getCount());
        record.setBorder(dib.readBitmap(reader));
        value[0] = record;
        return true;
    }

    @Override
    public void apply(Element2 val, BinaryWriter writer, PageCursor context) {
        ShapeRecord record = TypeHelper.cast(val, ShapeRecord.class);
        RectIo.writeRect(writer, record.getBounds());
        writer.writeInt(record.getWidth());
        writer.writeInt(record.getHeight());
        writer.writeInt(record.getLeft());
        writer.writeInt(record.getTop());
        writer.writeInt(record.getFill().getArgb());
        writer.writeInt(record.getRight());
        writer.writeInt(record.getBottom());
        RectCodec.writeRect(writer, record.getShadow());
        writer.writeInt(record.getStride());
        writer.writeInt(record.getCount());
        int argSize = 0;
        int isize = 0;
        int imageSize = 0;
        int maskSize = 0;
        // Taken after the count is written and before the six remaining ints, which is why their
        // 24 bytes (six ints of 4 bytes) are added. For an offset of 60 the size is 8 + 60 + 24 =
        // 92.
        long offset = writer.getBaseStream().getPosition();
        // the bitmap follows the six int fields still to be written
        int recordSize = 8 + (int) offset + 24;
        // Single-element arrays act as out parameters, because Java passes ints by value;
        // computeBitmapSizes fills index 0 of each.
        int[] argSizeOut = {0};
        int[] isizeOut = {0};
        int[] imageSizeOut = {0};
        int[] maskSizeOut = {0};
        DibRecord.computeBitmapSizes(recordSize, record.getBorder(), argSizeOut, isizeOut, imageSizeOut, maskSizeOut);
        argSize = argSizeOut[0];
        isize = isizeOut[0];
        imageSize = imageSizeOut[0];
        maskSize = maskSizeOut[0];
        // The sizes go before the two offsets and the bitmap, in the same order that accepts reads
        // them.
        writer.writeInt(argSize);
        writer.writeInt(isize);
        writer.writeInt(imageSize);
        writer.writeInt(maskSize);
        writer.writeInt(record.getOffsetX());
        writer.writeInt(record.getOffsetY());
        // The bitmap bytes come last, and only argSize and imageSize are passed to the writer.
        DibRecord.writeBitmap(writer, record.getBorder(), argSize, imageSize);
    }
}
