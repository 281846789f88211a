/*
 * Reads and writes table records in a fixed order: a bounds rectangle, six cell integers, four
 * size integers, four padding integers and then a bitmap. On reading, the four size integers stay
 * in locals and are passed, together with a start offset and the left padding, to a DibRecord that
 * reads the bitmap. On writing, those four integers are recomputed from the stored bitmap with
 * DibRecord.computeBitmapSizes, so the stream gets sizes taken from the bitmap, not from any
 * stored field.
 */
package com.belvovio.viewer.internal.imaging.graphics.drawing.metafile.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.records3.DibRecord;
import com.belvovio.viewer.internal.drawing.records3.RectIo;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.TableRecord2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Reads and writes records that carry bounds, cell fields and an embedded bitmap.
 */
public class TableRecordHandler extends DefaultHandler {

    /**
     * The start offset is taken before any field is read; for example, a stream at position 300
     * gives 292. Slot 0 of the array is replaced by the TableRecord2 and true is always returned.
     */
    @Override
    public boolean accepts(Element2[] elementPointer, InputStreamReader2 dataReader,
                           RasterizationState rasterizationState) {
        // bitmap offsets are counted from 8 bytes before the current position
        long offset = dataReader.getStream().getPosition() - 8L;
        TableRecord2 value = new TableRecord2(elementPointer[0]);
        value.copyBoundsTo(RectIo.readRect(dataReader));
        // The six cell integers are read in this order and apply writes them in the same order.
        value.setCellLeft(dataReader.readInt());
        value.setCellTop(dataReader.readInt());
        value.setCellWidth(dataReader.readInt());
        value.setCellHeight(dataReader.readInt());
        value.setRowSpan(dataReader.readInt());
        value.setColSpan(dataReader.readInt());
        // These four integers are not stored on the record; they only feed the DibRecord below.
        int bounds = dataReader.readInt();
        int depth = dataReader.readInt();
        int x = dataReader.readInt();
        int y = dataReader.readInt();
        // The padding is read before the bitmap because the left padding is one of the DibRecord
        // arguments.
        value.setPadLeft(dataReader.readInt());
        value.setPadTop(dataReader.readInt());
        value.setPadRight(dataReader.readInt());
        value.setPadBottom(dataReader.readInt());
        // The bitmap is read last, from the bytes after the four padding integers.
        value.setBorder(new DibRecord(offset, value.currentBorder(), bounds, depth, x, y,
            value.getPadLeft()).readBitmap(dataReader));
        elementPointer[0] = value;
        return true;
    }

    /**
     * Mirrors the read order; the four size integers are derived from the stored bitmap instead of
     * coming from the record.
     */
    @Override
    public void apply(Element2 element, BinaryWriter dataWriter, PageCursor pageCursor) {
        TableRecord2 value = TypeHelper.cast(element, TableRecord2.class);
        RectIo.writeRect(dataWriter, value.getBounds());
        dataWriter.writeInt(value.getCellLeft());
        dataWriter.writeInt(value.getCellTop());
        dataWriter.writeInt(value.getCellWidth());
        dataWriter.writeInt(value.getCellHeight());
        dataWriter.writeInt(value.getRowSpan());
        dataWriter.writeInt(value.getColSpan());
        // Placeholders, replaced below by the computed bitmap sizes.
        int bounds = 0;
        int depth = 0;
        int x = 0;
        int y = 0;

        // offset counted as on reading, past the eight remaining integer fields
        int offset = 8 + (int) dataWriter.getBaseStream().getPosition() + 32;

        // One-element arrays receive the sizes from computeBitmapSizes. With the base stream at
        // position 200, the offset passed is 8 + 200 + 32 = 240.
        int[] rawSize = { 0 };
        int[] dataSize = { 0 };
        int[] colorSize = { 0 };
        int[] offsetSize = { 0 };

        DibRecord.computeBitmapSizes(offset, value.getBorder(), rawSize, dataSize, colorSize, offsetSize);

        // The computed sizes map in order raw, data, color, offset onto the four integers written
        // next.
        bounds = rawSize[0];
        depth = dataSize[0];
        x = colorSize[0];
        y = offsetSize[0];

        // The sizes go out before the padding and the bitmap, in the place where accepts reads
        // them.
        dataWriter.writeInt(bounds);
        dataWriter.writeInt(depth);
        dataWriter.writeInt(x);
        dataWriter.writeInt(y);
        dataWriter.writeInt(value.getPadLeft());
        dataWriter.writeInt(value.getPadTop());
        dataWriter.writeInt(value.getPadRight());
        dataWriter.writeInt(value.getPadBottom());

        // Only the first and the third computed sizes are passed when the bitmap is written.
        DibRecord.writeBitmap(dataWriter, value.getBorder(), bounds, x);
    }
}
