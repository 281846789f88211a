/*
 * Reads and writes frame records in a fixed order: a bounds rectangle, seven integers, a RectCodec
 * value, an RGB value, a count, four size fields, two offsets and then a bitmap. On reading, the
 * four size fields and the count are not kept as such but handed, with a start offset, to a
 * DibRecord that reads the bitmap. On writing, those four fields are recomputed from the stored
 * bitmap by DibRecord.computeBitmapSizes before the bitmap itself is written, so their values come
 * from the bitmap, not from the record.
 */
package com.belvovio.viewer.internal.imaging.graphics.drawing.metafile.handlers;

import com.belvovio.viewer.internal.serialization.records2.RectCodec;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.records3.ColorIo;
import com.belvovio.viewer.internal.drawing.records3.DibRecord;
import com.belvovio.viewer.internal.drawing.records3.RectIo;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.FrameRecord2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Reads and writes records that carry bounds, position fields and an embedded bitmap.
 */
public class FrameRecordHandler extends DefaultHandler {

    /**
     * The start offset is taken before any field is read, so it reflects the position where this
     * record's data begins. As an example, with the stream at position 120 the offset passed on is
     * 112. The method always returns true after replacing slot 0 of the array.
     */
    @Override
    public boolean accepts(Element2[] elementPointer, InputStreamReader2 dataReader,
                           RasterizationState rasterizationState) {
        // bitmap offsets are counted from 8 bytes before the current position
        long offset = dataReader.getStream().getPosition() - 8L;
        FrameRecord2 value = new FrameRecord2(elementPointer[0]);
        value.copyBoundsTo(RectIo.readRect(dataReader));
        // These seven integers are read in stream order and must stay in this order to match
        // apply.
        value.setSavedX(dataReader.readInt());
        value.setSavedY(dataReader.readInt());
        value.setSavedWidth(dataReader.readInt());
        value.setSavedHeight(dataReader.readInt());
        value.setDepth(dataReader.readInt());
        value.setX(dataReader.readInt());
        value.setY(dataReader.readInt());
        value.setShadow(RectCodec.readRect(dataReader));
        value.setStride(ColorIo.readRgb(dataReader));
        // The count is read before the four size fields and passed into the DibRecord, so it must
        // be set on the record before the bitmap is read.
        value.setCount(dataReader.readInt());
        // These four integers are held only in locals and given to DibRecord to read the bitmap;
        // they are not stored on the record.
        int clipTop = dataReader.readInt();
        int clipRight = dataReader.readInt();
        int clipBottom = dataReader.readInt();
        int clipLeft = dataReader.readInt();
        value.setOffsetX(dataReader.readInt());
        value.setOffsetY(dataReader.readInt());
        // The bitmap read last consumes the bytes after the two offset fields, so all fixed fields
        // above must be read first.
        value.setBorder(new DibRecord(offset, value.currentBorder(), clipTop, clipRight,
            clipBottom, clipLeft, value.getCount()).readBitmap(dataReader));
        elementPointer[0] = value;
        return true;
    }

    /**
     * Mirrors the read order field by field; the four size fields are computed here from the
     * stored bitmap rather than taken from the record.
     */
    @Override
    public void apply(Element2 element, BinaryWriter dataWriter, PageCursor pageCursor) {
        FrameRecord2 value = TypeHelper.cast(element, FrameRecord2.class);
        RectIo.writeRect(dataWriter, value.getBounds());
        dataWriter.writeInt(value.getSavedX());
        dataWriter.writeInt(value.getSavedY());
        dataWriter.writeInt(value.getSavedWidth());
        dataWriter.writeInt(value.getSavedHeight());
        dataWriter.writeInt(value.getDepth());
        dataWriter.writeInt(value.getX());
        dataWriter.writeInt(value.getY());
        RectCodec.writeRect(dataWriter, value.getShadow());
        ColorIo.writeRgb(dataWriter, value.getStride());
        dataWriter.writeInt(value.getCount());
        // Placeholders, overwritten below with the sizes computed from the bitmap.
        int clipTop = 0;
        int clipRight = 0;
        int clipBottom = 0;
        int clipLeft = 0;

        // offset counted as on reading, past the six remaining integer fields
        int offset = 8 + (int) dataWriter.getBaseStream().getPosition() + 24;

        // One-element arrays act as out-parameters that computeBitmapSizes fills. Worked example
        // for the offset above: with the base stream at position 100, offset is 8 + 100 + 24 =
        // 132.
        int[] rawSize = { 0 };
        int[] dataSize = { 0 };
        int[] colorSize = { 0 };
        int[] offsetSize = { 0 };

        DibRecord.computeBitmapSizes(offset, value.getBorder(), rawSize, dataSize, colorSize, offsetSize);

        // The computed sizes map in order raw, data, color, offset onto the four fields, which are
        // written in that same order.
        clipTop = rawSize[0];
        clipRight = dataSize[0];
        clipBottom = colorSize[0];
        clipLeft = offsetSize[0];

        // These are written before the two offsets and the bitmap, in the place where accepts
        // reads them.
        dataWriter.writeInt(clipTop);
        dataWriter.writeInt(clipRight);
        dataWriter.writeInt(clipBottom);
        dataWriter.writeInt(clipLeft);
        dataWriter.writeInt(value.getOffsetX());
        dataWriter.writeInt(value.getOffsetY());

        // Of the four computed sizes, only the first and the third are passed when writing the
        // bitmap.
        DibRecord.writeBitmap(dataWriter, value.getBorder(), clipTop, clipBottom);
    }
}
