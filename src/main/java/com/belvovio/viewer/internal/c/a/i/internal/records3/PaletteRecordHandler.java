/*
 * Handles a record of a version number, four integers named as source and destination sizes, an
 * image entry and a bitmap. read passes the four integers, the record start and the record size to
 * WmfBitmapRecord, which decodes the bitmap. write goes the other way: it computes the four
 * integers from the bitmap and from the offset where the bitmap data will start. It then writes
 * them ahead of the image entry and the bitmap.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.c.a.i.formats.metafile.objects.records.Box;
import com.belvovio.viewer.internal.c.a.i.formats.metafile.objects.records.PaletteRecord;
import com.belvovio.viewer.internal.binarywriter.WmfBitmapRecord;
import com.belvovio.viewer.internal.c.a.i.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.i.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.readers.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.records4.ImageEntryCodec;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public class PaletteRecordHandler extends RecordReaderBase {
    @Override
    public boolean read(Box[] box, BinaryReader reader, ReadContext context) {
        // Captured before the body is read, 8 bytes back, and given to the bitmap reader as its
        // base position.
        long position = reader.getStream().getPosition() - 8;
        PaletteRecord boxValue = new PaletteRecord(box[0]);
        boxValue.setVersion(reader.readInt());
        // These four values are only passed on to the bitmap reader and are not kept on the
        // record.
        int srcWidth = reader.readInt();
        int srcHeight = reader.readInt();
        int destWidth = reader.readInt();
        int destHeight = reader.readInt();
        boxValue.setImageEntry(ImageEntryCodec.readImageEntry(reader));
        // The last constructor argument is fixed at 0 here.
        WmfBitmapRecord wmfBitmapRecord = new WmfBitmapRecord(position, boxValue.getSize(), srcWidth, srcHeight, destWidth, destHeight, 0);
        boxValue.setBitmap(wmfBitmapRecord.readBitmap(reader));
        box[0] = boxValue;
        return true;
    }

    @Override
    public void write(Box box, BinaryWriter writer, WriteContext context) {
        PaletteRecord paletteRecord = TypeHelper.cast(box, PaletteRecord.class);
        writer.writeInt(paletteRecord.getVersion());
        // The image entry's size is needed in advance because the bitmap starts after the entry.
        int imageSize = ImageEntryCodec.computeImageEntrySize(paletteRecord.getImageEntry());
        int srcWidth = 0;
        int srcHeight = 0;
        int destWidth = 0;
        int destHeight = 0;
        // The offset adds 8, the current position, 16 for the four integers still to be written,
        // and the image entry size. With the position at 4 and a 20-byte entry this gives 8 + 4 +
        // 16 + 20 = 48.
        int startOffset = 8 + (int) writer.getStream().getPosition() + 16 + imageSize;
        // These single-element arrays act as out parameters that computeSizes fills.
        int[] bitmapHeader1 = new int[]{0};
        int[] bitmapHeader2 = new int[]{0};
        int[] bitmapHeader3 = new int[]{0};
        int[] bitmapHeader4 = new int[]{0};
        WmfBitmapRecord.computeSizes(startOffset, paletteRecord.getBitmap(), bitmapHeader1, bitmapHeader2, bitmapHeader3, bitmapHeader4);
        srcWidth = bitmapHeader1[0];
        srcHeight = bitmapHeader2[0];
        destWidth = bitmapHeader3[0];
        destHeight = bitmapHeader4[0];
        writer.writeInt(srcWidth);
        writer.writeInt(srcHeight);
        writer.writeInt(destWidth);
        writer.writeInt(destHeight);
        ImageEntryCodec.writeImageEntry(writer, paletteRecord.getImageEntry());
        // The bitmap is written after the image entry, at the place startOffset assumed when the
        // four integers were computed.
        WmfBitmapRecord.writeBitmap(writer, paletteRecord.getBitmap(), srcWidth, destWidth);
    }
}
