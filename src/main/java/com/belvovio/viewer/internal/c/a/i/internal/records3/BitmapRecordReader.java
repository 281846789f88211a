/*
 * Parses a bitmap drawing record whose body ends in two embedded images, the bitmap and a mask.
 * The fixed fields come first, in stream order: bounds, destination rectangle, raster operation,
 * source origin, label size, background colour and usage. Then come the bitmap's offset and size
 * pair, mode and flags, one skipped int, and the mask's offset and size pair. Each pair goes to
 * its own WmfBitmapRecord along with a start position taken before the body. The two decoded
 * images are stored on the record that replaces the caller's box in slot 0.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.core.drawing.imaging.formats.metafile.emf.records.BitmapRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.metafile.emf.records.Box;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.metafile.emf.records.RasterOp;
import com.belvovio.viewer.internal.binarywriter.ColorIoUtils;
import com.belvovio.viewer.internal.binarywriter.RectangleSerializer;
import com.belvovio.viewer.internal.binarywriter.WmfBitmapRecord;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcontext.ReadContext;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcore.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.records4.RecordStreamHelper;

public class BitmapRecordReader extends RecordReaderBase {
    @Override
    public boolean read(Box[] boxBox, BinaryReader binaryReader, ReadContext readContext) {
        // The base is 8 bytes before the first field this method reads. Both WmfBitmapRecord
        // instances below receive it, together with the record's size and their own offset and
        // size pair.
        long startPosition = binaryReader.getStream().getPosition() - 8;
        BitmapRecord bitmap = new BitmapRecord(boxBox[0]);
        bitmap.setBounds(RectangleSerializer.readRectangle(binaryReader));
        bitmap.setDestX(binaryReader.readInt());
        bitmap.setDestY(binaryReader.readInt());
        bitmap.setDestWidth(binaryReader.readInt());
        bitmap.setDestHeight(binaryReader.readInt());
        bitmap.setRasterOp(new RasterOp(binaryReader.readInt()));
        bitmap.setSrcX(binaryReader.readInt());
        bitmap.setSrcY(binaryReader.readInt());
        bitmap.setLabelSize(RecordStreamHelper.readLabelSize(binaryReader));
        bitmap.setBackgroundColor(ColorIoUtils.readColor(binaryReader));
        bitmap.setUsage(binaryReader.readInt());

        // These zero values are overwritten at once. The stream order is header offset, header
        // size, bitmap offset, bitmap size, which is not the order the locals are declared in.
        int headerSize = 0;
        int headerOffset = 0;
        int bitmapSize = 0;
        int bitmapOffset = 0;

        headerOffset = binaryReader.readInt();
        headerSize = binaryReader.readInt();
        bitmapOffset = binaryReader.readInt();
        bitmapSize = binaryReader.readInt();

        bitmap.setMode(binaryReader.readInt());
        bitmap.setFlags(binaryReader.readInt());
        // The mask usage is skipped, so the source usage read above stays on the record.
        binaryReader.readInt();

        int maskHeaderSize = 0;
        int maskHeaderOffset = 0;
        int maskSize = 0;
        int maskOffset = 0;

        // The mask pair uses the same layout as the bitmap pair: header offset, header size, data
        // offset, data size.
        maskHeaderOffset = binaryReader.readInt();
        maskHeaderSize = binaryReader.readInt();
        maskOffset = binaryReader.readInt();
        maskSize = binaryReader.readInt();

        // getSize and getColorMode are not set anywhere in this method. Their values therefore
        // come from state the BitmapRecord holds beyond the fields set here, not from the stream.
        bitmap.setBitmap(
                new WmfBitmapRecord(startPosition, bitmap.getSize(), headerOffset, headerSize, bitmapOffset, bitmapSize, bitmap.getColorMode()).readBitmap(binaryReader));
        // The mask is decoded like the bitmap, with its own offset and size pair. It shares the
        // same start position, record size and colour mode.
        bitmap.setMask(new WmfBitmapRecord(startPosition, bitmap.getSize(), maskHeaderOffset, maskHeaderSize, maskOffset, maskSize, bitmap.getColorMode()).readBitmap(binaryReader));
        boxBox[0] = bitmap;
        return true;
    }
}
