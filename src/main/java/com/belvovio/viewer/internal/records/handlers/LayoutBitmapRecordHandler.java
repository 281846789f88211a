/*
 * Reads and writes a LayoutRecord2 that carries a bitmap. The fields are a rectangle, six ints of
 * edges and margins, four bitmap size ints, two more margins, and then the bitmap itself, which
 * DibRecord decodes and encodes. On read, the record's start offset is captured before any field
 * is consumed, and DibRecord uses it together with the size ints to read the bitmap. On write, the
 * size ints are not taken from the record. DibRecord recomputes them from the stored extent and
 * the current stream offset, and two of them then steer how the bitmap is written.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.drawing.records3.DibRecord;
import com.belvovio.viewer.internal.drawing.records3.RectIo;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.LayoutRecord2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class LayoutBitmapRecordHandler extends DefaultHandler {

    @Override
    public boolean accepts(Element2[] outElement, InputStreamReader2 reader, RasterizationState state) {
        // start of the record, 8 bytes before the current position
        long bitmapStart = reader.getBaseStream().getPosition() - 8;

        // The position was captured above, before this rectangle read advances the stream; the
        // offset passed to DibRecord depends on that order.
        LayoutRecord2 rec = new LayoutRecord2(outElement[0]);
        rec.copyOffsetTo(RectIo.readRect(reader));
        rec.setLeft(reader.readInt());
        rec.setTop(reader.readInt());
        rec.setRight(reader.readInt());
        rec.setBottom(reader.readInt());
        rec.setMarginLeft(reader.readInt());
        rec.setMarginTop(reader.readInt());

        // These four ints stay local and go only to DibRecord; the record never stores them, which
        // is why apply has to recompute sizes instead of copying them.
        int bitmapHeaderSize = reader.readInt();
        int colorTableSize = reader.readInt();
        int bytesPerLine = reader.readInt();
        int skipBytes = reader.readInt();
        rec.setMarginRight(reader.readInt());
        rec.setMarginBottom(reader.readInt());

        // The right margin is set just above and passed in here, so both margin reads must stay
        // before this call. The decoded bitmap becomes the record's extent.
        rec.setExtent(new DibRecord(bitmapStart, rec.getBitmapSource(), bitmapHeaderSize, colorTableSize, bytesPerLine, skipBytes, rec.getMarginRight()).readBitmap(reader));
        outElement[0] = rec;
        return true;
    }

    @Override
    public void apply(Element2 inElement, BinaryWriter writer, PageCursor cursor) {
        LayoutRecord2 rec = TypeHelper.cast(inElement, LayoutRecord2.class);
        RectIo.writeRect(writer, rec.getOffset());
        writer.writeInt(rec.getLeft());
        writer.writeInt(rec.getTop());
        writer.writeInt(rec.getRight());
        writer.writeInt(rec.getBottom());
        writer.writeInt(rec.getMarginLeft());
        writer.writeInt(rec.getMarginTop());

        int headerSize = 0;
        int colorTableSize = 0;
        int dataOffset = 0;
        int totalSize = 0;
        // The 24 covers the six ints written after this point (four sizes and two margins, 4 bytes
        // each), so the offset lands past them; another 8 is added on top. For example, position
        // 60 gives 92.
        int userDataOffset = (int) writer.getBaseStream().getPosition() + 8 + 24;

        // the sizes are returned through one-element arrays
        int[] headerSizeOut = {0};
        int[] colorTableSizeOut = {0};
        int[] dataOffsetOut = {0};
        int[] totalSizeOut = {0};
        DibRecord.computeBitmapSizes(userDataOffset, rec.getExtent(), headerSizeOut, colorTableSizeOut, dataOffsetOut, totalSizeOut);
        headerSize = headerSizeOut[0];
        colorTableSize = colorTableSizeOut[0];
        dataOffset = dataOffsetOut[0];
        totalSize = totalSizeOut[0];

        // The computed values go out in the same four slots that accepts reads as size ints.
        writer.writeInt(headerSize);
        writer.writeInt(colorTableSize);
        writer.writeInt(dataOffset);
        writer.writeInt(totalSize);

        writer.writeInt(rec.getMarginRight());
        writer.writeInt(rec.getMarginBottom());

        // The bitmap goes last, after the margins, and uses the header size and data offset just
        // computed, so its layout agrees with the size fields written above.
        DibRecord.writeBitmap(writer, rec.getExtent(), headerSize, dataOffset);
    }
}
