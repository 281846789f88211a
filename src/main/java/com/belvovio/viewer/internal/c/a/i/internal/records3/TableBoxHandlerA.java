/*
 * Reads and writes a record with an object index, a usage value, four 32-bit bitmap layout fields
 * and bitmap data, using WmfBitmapRecord for the bitmap itself. On read, the four layout fields
 * and the record's start offset are passed to a WmfBitmapRecord, which parses the bitmap. On
 * write, the layout fields are not taken from the box but recomputed by
 * WmfBitmapRecord.computeSizes from the current stream position, then written before the bitmap.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.core.api.imaging.fileformats.metafile.emf.records.Box;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.metafile.emf.records.TableBoxA;
import com.belvovio.viewer.internal.binarywriter.WmfBitmapRecord;
import com.belvovio.viewer.internal.core.api.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.core.api.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.core.api.imaging.internal.records2.RecordReaderBase;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public class TableBoxHandlerA extends RecordReaderBase {


    @Override
    public boolean read(Box[] recordHeaderRef, BinaryReader reader, ReadContext context) {
        // Example: if the position after the record header is 108, fileOffset is 100.
        long fileOffset = reader.getBaseStream().getPosition() - 8; // include record header info

        TableBoxA tableBox = new TableBoxA(recordHeaderRef[0]);
        tableBox.setObjectIndex(reader.readInt32());
        tableBox.setUsage(reader.readInt32());

        int bmpMarker = reader.readInt32();
        int fileHeaderSize = reader.readInt32();

        int byteWidthPadded = reader.readInt32();
        int pixels = reader.readInt32();

        // The constructor reads the usage from the box, so setUsage above must run before this
        // call.
        WmfBitmapRecord bitmap = new WmfBitmapRecord(fileOffset, tableBox.getSize(), bmpMarker, fileHeaderSize, byteWidthPadded,
                pixels, tableBox.getUsage());

        tableBox.setBitmap(bitmap.readBitmap(reader));


        recordHeaderRef[0] = tableBox;
        return true;
    }


    @Override
    public void write(Box recordHeader, BinaryWriter binaryWriter, WriteContext context) {
        TableBoxA tableBox = recordHeader instanceof TableBoxA
                ? (TableBoxA) recordHeader : new TableBoxA(recordHeader);
        binaryWriter.writeInt32(tableBox.getObjectIndex());
        binaryWriter.writeInt32(tableBox.getUsage());

        int byteWidthPadded = 0;
        int pixels = 0;
        int fileHeaderSize = 0;
        int bmpMarker = 0;

        // The 16 covers the four int32 layout fields written below, and the 8 matches the header
        // offset subtracted on read. Example: a stream position of 8 gives 8 + 8 + 16 = 32.
        int basePosition = 8 + ((int) binaryWriter.getBaseStream().getPosition()) + 16;

        // Single-element arrays serve as out parameters, so computeSizes can hand back four values
        // at once.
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
        // The recomputed marker and padded width are passed on so the bitmap bytes match the
        // layout fields just written.
        WmfBitmapRecord.writeBitmap(binaryWriter, tableBox.getBitmap(), bmpMarker, byteWidthPadded);
    }

}
