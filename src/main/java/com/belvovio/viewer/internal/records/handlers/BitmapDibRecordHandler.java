/*
 * Reads and writes one bitmap-bearing record as a ContainerRecord. accepts pulls the fields from
 * the reader in a fixed order and passes the four bitmap offset and size values to a DibRecord,
 * which reads the bitmap; the bitmap is then stored on the record. apply writes the same fields
 * back in the same order. It recomputes the four offset and size values from the current write
 * position and the stored bitmap through DibRecord, then writes the bitmap. Any change to the
 * field order in one method must be mirrored in the other.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.records3.ColorIo;
import com.belvovio.viewer.internal.drawing.records3.DibRecord;
import com.belvovio.viewer.internal.drawing.records3.RectIo;
import com.belvovio.viewer.internal.drawing.binary.ContainerRecord;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.serialization.records2.RectCodec;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class BitmapDibRecordHandler extends DefaultHandler {

    @Override
    public boolean accepts(Element2[] elements, InputStreamReader2 reader, RasterizationState state) {
        // start of the record, including its 8-byte header
        long dibStart = reader.getBaseStream().getPosition() - 8;
        // Wraps the incoming generic element. On success the typed record replaces it in
        // elements[0], which is how the caller receives the parsed result.
        ContainerRecord record = new ContainerRecord(elements[0]);
        record.copyBoundsTo(RectIo.readRect(reader));
        record.setLeft(reader.readInt());
        record.setTop(reader.readInt());
        record.setRight(reader.readInt());
        record.setBottom(reader.readInt());
        record.setDepth(reader.readInt());
        record.setRowHeight(reader.readInt());
        record.setColWidth(reader.readInt());
        record.setShadow(RectCodec.readRect(reader));
        record.setCount(ColorIo.readRgb(reader));
        record.setStride(reader.readInt());
        // These four values go unchanged to DibRecord, together with dibStart and the record size,
        // so it can locate the bitmap data from them.
        int bmpOffset = reader.readInt();
        int bmpSize = reader.readInt();
        int bmpColorCount = reader.readInt();
        int bmpClrUsed = reader.readInt();
        // The two trailing offsets sit after the four bitmap fields and before the bitmap data,
        // which matches the write order in apply.
        record.setOffsetX(reader.readInt());
        record.setOffsetY(reader.readInt());
        DibRecord dib = new DibRecord(dibStart, record.getSize(), bmpOffset, bmpSize, bmpColorCount, bmpClrUsed, record.getStride());
        // The bitmap read by DibRecord is kept in the border property, which apply later passes to
        // computeBitmapSizes and writeBitmap.
        record.setBorder(dib.readBitmap(reader));
        elements[0] = record;
        return true;
    }

    @Override
    public void apply(Element2 element, BinaryWriter writer, PageCursor cursor) {
        ContainerRecord record = TypeHelper.cast(element, ContainerRecord.class);
        RectIo.writeRect(writer, record.getBounds());
        writer.writeInt(record.getLeft());
        writer.writeInt(record.getTop());
        writer.writeInt(record.getRight());
        writer.writeInt(record.getBottom());
        writer.writeInt(record.getDepth());
        writer.writeInt(record.getRowHeight());
        writer.writeInt(record.getColWidth());
        RectCodec.writeRect(writer, record.getShadow());
        ColorIo.writeRgb(writer, record.getCount());
        writer.writeInt(record.getStride());
        int bmiOffset = 0;
        int bmiSize = 0;
        int bitsOffset = 0;
        int bitsSize = 0;
        // 8-byte record header plus the fields still to be written
        int bmpOffset = 8 + (int)writer.getBaseStream().getPosition() + 24;
        // The 24 counts the six ints still to be written: the four offset and size values plus
        // OffsetX and OffsetY. A write position of 100 gives 8 + 100 + 24 = 132. The
        // single-element arrays serve as out parameters for computeBitmapSizes.
        int[] bmiOffsetOut = {0};
        int[] bmiSizeOut = {0};
        int[] bitsOffsetOut = {0};
        int[] bitsSizeOut = {0};
        DibRecord.computeBitmapSizes(bmpOffset, record.getBorder(), bmiOffsetOut, bmiSizeOut, bitsOffsetOut, bitsSizeOut);
        bmiOffset = bmiOffsetOut[0];
        bmiSize = bmiSizeOut[0];
        bitsOffset = bitsOffsetOut[0];
        bitsSize = bitsSizeOut[0];
        writer.writeInt(bmiOffset);
        writer.writeInt(bmiSize);
        writer.writeInt(bitsOffset);
        writer.writeInt(bitsSize);
        writer.writeInt(record.getOffsetX());
        writer.writeInt(record.getOffsetY());
        // The bitmap goes last and is placed using the offsets just written, so a later read
        // through accepts finds it where those header fields point.
        DibRecord.writeBitmap(writer, record.getBorder(), bmiOffset, bitsOffset);
    }
}
