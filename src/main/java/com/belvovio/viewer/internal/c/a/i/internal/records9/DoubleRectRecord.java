/*
 * Reads, writes and draws a bitmap record with a 4-byte operation code, a source rectangle, a
 * destination rectangle and a device-independent bitmap. Each rectangle is stored as four shorts
 * in the order height, width, y, x, and writeTo emits them in that same order so that the data
 * read back matches. render passes the operation, image and both rectangles to
 * RenderContext2.drawBitmap.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records9;

import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.core.graphics.metafile.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.BmpImage;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;

import java.awt.Rectangle;
import java.io.IOException;

import static com.belvovio.viewer.internal.core.graphics.metafile.internal.binary.BinaryUtils.readInt;
import static com.belvovio.viewer.internal.core.graphics.metafile.internal.binary.BinaryUtils.readShort;
import static com.belvovio.viewer.internal.core.graphics.metafile.internal.binary.BinaryUtils.writeInt;
import static com.belvovio.viewer.internal.core.graphics.metafile.internal.binary.BinaryUtils.writeShort;

public class DoubleRectRecord extends BaseRecord {

    int operation;
    Rectangle srcBounds;
    Rectangle destBounds;
    BmpImage records;

    public DoubleRectRecord() {
    }

    public DoubleRectRecord(BmpImage records, Rectangle srcBounds, Rectangle destBounds) {
        // This constructor sets the operation to a fixed value and stores the caller's image and
        // rectangles by reference.
        this.operation = 13369376;

        this.records = records;
        this.srcBounds = srcBounds;
        this.destBounds = destBounds;
    }

    @Override
    public void readFrom(byte[] buffer, int offset, int length) throws FormatException2, IOException {
        this.operation = readInt(buffer, offset);
        offset += 4;

        // Reading from the end of each 8-byte group gives Rectangle(x, y, width, height); for
        // example height 4, width 8, y 2, x 1 becomes Rectangle(1, 2, 8, 4).
        this.srcBounds = new Rectangle(readShort(buffer, offset + 6), readShort(buffer, offset + 4),
                readShort(buffer, offset + 2), readShort(buffer, offset));
        offset += 8;

        this.destBounds = new Rectangle(readShort(buffer, offset + 6), readShort(buffer, offset + 4),
                readShort(buffer, offset + 2), readShort(buffer, offset));
        offset += 8;

        this.records = new BmpImage();
        // The bitmap starts after the 20 fixed bytes and is loaded with the flag set to false.
        this.records.loadDib(buffer, offset, length - offset, false);
    }

    @Override
    public int getType() {
        return 2881;
    }

    @Override
    public int getDataSize() {
        // 20 = 4 for the operation plus 8 for each rectangle, followed by the raw bitmap bytes.
        return 20 + records.getRawLength();
    }

    @Override
    public int writeTo(byte[] stream, int startIndex) {
        writeInt(stream, startIndex, this.operation);
        startIndex += 4;

        writeShort(stream, startIndex, (short) this.srcBounds.height);
        startIndex += 2;
        writeShort(stream, startIndex, (short) this.srcBounds.width);
        startIndex += 2;

        writeShort(stream, startIndex, (short) this.srcBounds.y);
        startIndex += 2;
        writeShort(stream, startIndex, (short) this.srcBounds.x);
        startIndex += 2;

        writeShort(stream, startIndex, (short) this.destBounds.height);
        startIndex += 2;
        writeShort(stream, startIndex, (short) this.destBounds.width);
        startIndex += 2;

        writeShort(stream, startIndex, (short) this.destBounds.y);
        startIndex += 2;
        writeShort(stream, startIndex, (short) this.destBounds.x);
        startIndex += 2;

        return records.writeDibTo(stream, startIndex);
    }

    @Override
    public void render(RenderContext2 context, Metafile2 metafile, int stop) throws FormatException2 {
        // The destination rectangle comes before the source rectangle in this call.
        context.drawBitmap(operation, records.getImage(), destBounds, srcBounds);
        super.render(context, metafile, stop);
    }

    public int getOperation() {
        return operation;
    }

    public Rectangle getSrcBounds() {
        return srcBounds;
    }

    public Rectangle getDestBounds() {
        return destBounds;
    }

    public BmpImage getRecords() {
        return records;
    }
}
