/*
 * Reads and writes a record with an object index, a usage value, four 32-bit bitmap layout fields
 * and the bitmap, the same layout as the other table box but stored in a TableBoxB. read passes
 * the record start offset, the box size, the usage and the layout fields to a WmfBitmapRecord that
 * parses the bitmap. write converts the box with TypeHelper.cast, recomputes the layout fields
 * with WmfBitmapRecord.computeSizes from the stream position, and writes them ahead of the bitmap.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.core.api.imaging.fileformats.metafile.emf.records.Box;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.metafile.emf.records.TableBoxB;
import com.belvovio.viewer.internal.binarywriter.WmfBitmapRecord;
import com.belvovio.viewer.internal.core.api.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.core.api.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.core.api.imaging.internal.records2.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public class TableBoxHandlerB extends RecordReaderBase {

    @Override
    public boolean read(Box[] recordHeaderRef, BinaryReader reader, ReadContext context) {
        // Subtracting 8 points back at the record header. Example: a position of 208 gives an
        // offset of 200.
        long fileOffset = reader.getBaseStream().getPosition() - 8; // include record header info

        TableBoxB tableBox = new TableBoxB(recordHeaderRef[0]);
        tableBox.setObjectIndex(reader.readInt32());
        tableBox.setUsage(reader.readInt32());

        int bmpMarker = reader.readInt32();
        int fileHeaderSize = reader.readInt32();

        int byteWidthPadded = reader.readInt32();
        int pixels = reader.readInt32();

        // Usage is read from the box, so it must be set above before this constructor runs.
        WmfBitmapRecord bitmap = new WmfBitmapRecord(fileOffset, tableBox.getSize(), bmpMarker, fileHeaderSize, byteWidthPadded,
                pixels, tableBox.getUsage());

        tableBox.setBitmap(bitmap.readBitmap(reader));


        recordHeaderRef[0] = tableBox;
        return true;
    }

    @Override
    public void write(Box recordHeader, BinaryWriter binaryWriter, WriteContext context) {
        TableBoxB tableBox = TypeHelper.cast(recordHeader, TableBoxB.class);
        binaryWriter.writeInt32(tableBox.getObjectIndex());
        binaryWriter.writeInt32(tableBox.getUsage());
        int byteWidthPadded = 0;
        int pixels = 0;
        int fileHeaderSize = 0;
        int bmpMarker = 0;
        // The 8 matches the header offset used on read and the 16 is the four int32 layout fields
        // written below. Example: a position of 40 gives 8 + 40 + 16 = 64.
        int basePosition = 8 + ((int) binaryWriter.getBaseStream().getPosition()) + 16;

        // Each one-element array lets computeSizes return one of its four results.
        int[] fileHeaderSizeRef = new int[]{fileHeaderSize};
        int[] bmpMarkerRef = new int[]{bmpMarker};
        int[] pixelsRef = new int[]{pixels};
        int[] byteWidthPaddedRef = new int[]{byteWidthPadded};

        WmfBitmapRecord.computeSizes(basePosition, tableBox.getBitmap(), bmpMarkerRef, fileHeaderSizeRef, byteWidthPaddedRef, pixelsRef);

        fileHeaderSize = fileHeaderSizeRef[0];
        bmpMarker = bmpMarkerRef[0];
        pixels = pixelsRef[0];
        byteWidthPadded = byteWidthPaddedRef[0];


        binaryWriter.writeInt32(bmpMarker);
        binaryWriter.writeInt32(fileHeaderSize);
        binaryWriter.writeInt32(byteWidthPadded);
        binaryWriter.writeInt32(pixels);
        // writeBitmap receives the recomputed marker and padded width, keeping the bitmap bytes in
        // step with the layout fields written above.
        WmfBitmapRecord.writeBitmap(binaryWriter, tableBox.getBitmap(), bmpMarker, byteWidthPadded);
    }
}
