/*
 * Reads and writes an image record made of fixed fields followed by one embedded bitmap, which
 * WmfBitmapRecord decodes or encodes. Reading takes the fields in stream order, then the header
 * and bitmap offset and size pairs, mode and flags. It hands those pairs to WmfBitmapRecord
 * together with a start position 8 bytes back. Writing emits the same fixed fields in the same
 * order and asks WmfBitmapRecord.computeSizes for the offsets and sizes. It writes those values,
 * then has WmfBitmapRecord write the bitmap at them. Both sides must keep the field order
 * identical for a written record to read back.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.core.drawing.imaging.formats.metafile.emf.records.Box;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.metafile.emf.records.ImageHeader;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.metafile.emf.records.ImageRecord;
import com.belvovio.viewer.internal.binarywriter.ColorIoUtils;
import com.belvovio.viewer.internal.binarywriter.RectangleSerializer;
import com.belvovio.viewer.internal.binarywriter.WmfBitmapRecord;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcontext.ReadContext;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcontext.WriteContext;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcore.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.records4.RecordStreamHelper;

public class ImageRecordReader extends RecordReaderBase {

    @Override
    public boolean read(Box[] boxBox, BinaryReader binaryReader, ReadContext readContext) {
        // The base is 8 bytes before the first field read here. It is passed to WmfBitmapRecord
        // together with the offsets and sizes read below.
        long startPosition = binaryReader.getStream().getPosition() - 8;
        ImageRecord imageRecord = new ImageRecord(boxBox[0]);
        imageRecord.setBounds(RectangleSerializer.readRectangle(binaryReader));
        imageRecord.setDestX(binaryReader.readInt());
        imageRecord.setDestY(binaryReader.readInt());
        imageRecord.setDestWidth(binaryReader.readInt());
        imageRecord.setDestHeight(binaryReader.readInt());
        // The int at this position is wrapped in an ImageHeader, and write stores it back through
        // getHeader().getValue().
        imageRecord.setHeader(new ImageHeader(binaryReader.readInt()));
        imageRecord.setSrcX(binaryReader.readInt());
        imageRecord.setSrcY(binaryReader.readInt());
        imageRecord.setLabelSize(RecordStreamHelper.readLabelSize(binaryReader));
        imageRecord.setBackgroundColor(ColorIoUtils.readColor(binaryReader));
        imageRecord.setUsage(binaryReader.readInt());

        int bitmapSize = 0;
        int bitmapOffset = 0;
        int headerSize = 0;
        int headerOffset = 0;

        // The stream order is header offset, header size, bitmap offset, bitmap size, whatever
        // order the locals were declared in.
        headerOffset = binaryReader.readInt();
        headerSize = binaryReader.readInt();
        bitmapOffset = binaryReader.readInt();
        bitmapSize = binaryReader.readInt();
        imageRecord.setMode(binaryReader.readInt());
        imageRecord.setFlags(binaryReader.readInt());
        // getSize and getColorMode are not set in this method. They reflect state the record holds
        // beyond the fields read here.
        imageRecord.setBitmap(new WmfBitmapRecord(startPosition, imageRecord.getSize(),
                headerOffset, headerSize, bitmapOffset, bitmapSize, imageRecord.getColorMode()).readBitmap(binaryReader));

        boxBox[0] = imageRecord;
        return true;
    }

    @Override
    public void write(Box box, BinaryWriter binWriter, WriteContext writeContext) {
        // write expects the box to be an ImageRecord, which is the type read places in slot 0.
        ImageRecord imageRecord = TypeHelper.castTo(box, ImageRecord.class);
        RectangleSerializer.writeRectangle(binWriter, imageRecord.getBounds());
        binWriter.writeInt(imageRecord.getDestX());
        binWriter.writeInt(imageRecord.getDestY());
        binWriter.writeInt(imageRecord.getDestWidth());
        binWriter.writeInt(imageRecord.getDestHeight());
        binWriter.writeInt(imageRecord.getHeader().getValue());
        binWriter.writeInt(imageRecord.getSrcX());
        binWriter.writeInt(imageRecord.getSrcY());
        RecordStreamHelper.writeLabelSize(binWriter, imageRecord.getLabelSize());
        ColorIoUtils.writeColor(binWriter, imageRecord.getBackgroundColor());
        binWriter.writeInt(imageRecord.getUsage());

        int headerSize = 0;
        int headerOffset = 0;
        int bitmapSize = 0;
        int bitmapOffset = 0;

        // Compute the header and bitmap offsets and sizes before writing them.
        int pos = 8 + (int) binWriter.getStream().getPosition() + 24;

        // The one-element arrays act as out parameters for computeSizes. Their slot 0 values are
        // copied into the locals right after the call.
        int[] headerOffsetRef = {0};
        int[] headerSizeRef = {0};
        int[] bitmapOffsetRef = {0};
        int[] bitmapSizeRef = {0};
        WmfBitmapRecord.computeSizes(pos, imageRecord.getBitmap(), headerOffsetRef, headerSizeRef, bitmapOffsetRef, bitmapSizeRef);
        headerOffset = headerOffsetRef[0];
        headerSize = headerSizeRef[0];
        bitmapOffset = bitmapOffsetRef[0];
        bitmapSize = bitmapSizeRef[0];

        // These four ints must keep the order read takes them in: header offset, header size,
        // bitmap offset, bitmap size. They are followed by mode and flags, which completes the 24
        // bytes counted in pos.
        binWriter.writeInt(headerOffset);
        binWriter.writeInt(headerSize);
        binWriter.writeInt(bitmapOffset);
        binWriter.writeInt(bitmapSize);
        binWriter.writeInt(imageRecord.getMode());
        binWriter.writeInt(imageRecord.getFlags());

        // Write the bitmap header and data
        WmfBitmapRecord.writeBitmap(binWriter, imageRecord.getBitmap(), headerOffset, bitmapOffset);
    }
}
