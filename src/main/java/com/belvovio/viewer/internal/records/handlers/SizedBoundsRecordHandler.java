/*
 * Uses the same layout as BoundsRecordHandler, with width and height in place of X and Y: two
 * ints, four header ints and a bitmap from DibRecord. DibRecord receives the height read just
 * before as its last argument. On write, computeBitmapSizes derives the header ints from the
 * stored bitmap and the position where it will start in the output.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.ExtentRecord2;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.drawing.records3.DibRecord;

public class SizedBoundsRecordHandler extends DefaultHandler{

    @Override
    public boolean accepts(Element2[] element, InputStreamReader2 reader, RasterizationState state) {
        // Base position 8 bytes before the width field, passed to DibRecord together with the
        // record size.
        long offset = reader.getBaseStream().getPosition() - 8;
        ExtentRecord2 record = new ExtentRecord2(element[0]);
        record.setWidth(reader.readInt32());
        record.setHeight(reader.readInt32());
        int top = reader.readInt32();
        int left = reader.readInt32();
        int height = reader.readInt32();
        int width = reader.readInt32();
        record.setOffset(new DibRecord(offset, record.getSize(), top, left, height, width, record.getHeight()).readBitmap(reader));
        element[0] = record;
        return true;
    }

    @Override
    public void apply(Element2 element, BinaryWriter writer, PageCursor pageCursor) {
        // Built from element rather than cast, so the width, height and bitmap written come from
        // that constructor.
        ExtentRecord2 record = new ExtentRecord2(element);
        writer.writeInt(record.getWidth());
        writer.writeInt(record.getHeight());

        int top = 0;
        int left = 0;
        int height = 0;
        int width = 0;

        // The 16 covers the four header ints written before the bitmap; a writer position of 40
        // gives 8 + 40 + 16 = 64.
        int startOffset = 8 + (int) writer.getBaseStream().getPosition() + 16;
        int[] heightBuf = new int[]{0};
        int[] topBuf = new int[]{0};
        int[] widthBuf = new int[]{0};
        int[] leftBuf = new int[]{0};
        DibRecord.computeBitmapSizes(startOffset, record.getOffset(), heightBuf, topBuf, widthBuf, leftBuf);
        // The buffers map in argument order to top, left, height and width, and top and height
        // also go to writeBitmap.
        top = heightBuf[0];
        left = topBuf[0];
        height = widthBuf[0];
        width = leftBuf[0];

        writer.writeInt(top);
        writer.writeInt(left);
        writer.writeInt(height);
        writer.writeInt(width);
        DibRecord.writeBitmap(writer, record.getOffset(), top, height);
    }
}
