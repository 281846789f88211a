/*
 * Reads and writes a bitmap record. Its fields are a bounding rectangle, destination and source
 * coordinates, four ints that locate a bitmap header and its pixel bits, a color mode and a raster
 * operation, followed by the bitmap itself. On read, WmfBitmapRecord resolves those offsets
 * against a base position taken before the payload. On write, WmfBitmapRecord.computeSizes derives
 * the offsets from where the bitmap will land, and writeBitmap then places the bitmap at them.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.bundled.graphics.imaging.formats.metafile.model.boxes.BitmapBox2;
import com.belvovio.viewer.internal.bundled.graphics.imaging.formats.metafile.model.boxes.Box;
import com.belvovio.viewer.internal.binarywriter.RectangleSerializer;
import com.belvovio.viewer.internal.binarywriter.WmfBitmapRecord;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.recordio.RecordReaderBase;

public class BitmapRecordHandler2 extends RecordReaderBase {
    @Override
    public boolean read(Box[] result, BinaryReader r, ReadContext context) {
        // The base is captured before any field is consumed and lies 8 bytes ahead of the
        // payload's first byte. WmfBitmapRecord measures the header and bits offsets from this
        // point.
        long headerStart = r.getStream().getPosition() - 8L;
        BitmapBox2 box = new BitmapBox2(result[0]);
        box.setBounds(RectangleSerializer.readRectangle(r));
        box.setDestX(r.readInt());
        box.setDestY(r.readInt());
        box.setSourceX(r.readInt());
        box.setSourceY(r.readInt());
        box.setSourceWidth(r.readInt());
        box.setSourceHeight(r.readInt());
        int headerOffset = r.readInt();
        int headerSize = r.readInt();
        int bitsOffset = r.readInt();
        int bitsSize = r.readInt();
        box.setColorMode(r.readInt());
        box.setRasterOperation(r.readInt());
        WmfBitmapRecord bitmapRecord = new WmfBitmapRecord(headerStart, box.getSize(), headerOffset, headerSize, bitsOffset, bitsSize, box.getColorMode());
        box.setBitmap(bitmapRecord.readBitmap(r));
        result[0] = box;
        return true;
    }

    @Override
    public void write(Box record, BinaryWriter w, WriteContext context) {
        BitmapBox2 box = TypeHelper.cast(record, BitmapBox2.class);
        RectangleSerializer.writeRectangle(w, box.getBounds());
        w.writeInt(box.getDestX());
        w.writeInt(box.getDestY());
        w.writeInt(box.getSourceX());
        w.writeInt(box.getSourceY());
        w.writeInt(box.getSourceWidth());
        w.writeInt(box.getSourceHeight());
        // These one-element arrays act as out parameters that computeSizes fills in.
        int[] headerOffset = new int[]{0};
        int[] headerSize = new int[]{0};
        int[] bitsOffset = new int[]{0};
        int[] bitsSize = new int[]{0};
        // The 24 covers the six ints still to be written here: four offsets and sizes, the color
        // mode and the raster operation. With it, the value lands where the bitmap begins. The
        // added 8 matches the 8 that read subtracts. For example, at stream position 40 the base
        // is 8 + 40 + 24 = 72.
        int startPosition = 8 + (int) w.getStream().getPosition() + 24;
        WmfBitmapRecord.computeSizes(startPosition, box.getBitmap(), headerOffset, headerSize, bitsOffset, bitsSize);
        w.writeInt(headerOffset[0]);
        w.writeInt(headerSize[0]);
        w.writeInt(bitsOffset[0]);
        w.writeInt(bitsSize[0]);
        w.writeInt(box.getColorMode());
        w.writeInt(box.getRasterOperation());
        WmfBitmapRecord.writeBitmap(w, box.getBitmap(), headerOffset[0], bitsOffset[0]);
    }
}
