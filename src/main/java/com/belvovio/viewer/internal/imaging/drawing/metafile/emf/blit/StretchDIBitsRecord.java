/*
 * Parses a stretch-DIB record into destination and source rectangles, usage, a raster-operation
 * code and an embedded bitmap, and draws the bitmap's source area into the destination under that
 * code. The destination's origin is read near the start of the record and its size at the end, so
 * destRect is assembled only after usage and rop.
 */
package com.belvovio.viewer.internal.imaging.drawing.metafile.emf.blit;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.bitmap.BmpImage;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

public final class StretchDIBitsRecord extends RecordParser {
    Rectangle bounds;
    Rectangle destRect;
    BmpImage image;
    int rop;
    Rectangle srcRect;
    int usage;

    @Override // com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser
    public int getType() {
        return 81;
    }

    @Override // com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser
    public void readData(byte[] data, int cursor, int size) throws StreamException, IOException {
        // Offsets count from the record start, 8 bytes before the data cursor.
        int baseIndex = cursor - 8;
        this.bounds = ByteReader.readRectInt(data, cursor);
        int cursor2 = cursor + 16;
        Point xyDest = ByteReader.readPointInt(data, cursor2);
        int cursor3 = cursor2 + 8;
        // Source point and size are adjacent here, so srcRect is built in one step and the cursor
        // skips 16 bytes.
        this.srcRect = new Rectangle(ByteReader.readPointInt(data, cursor3), ByteReader.readDimension(data, cursor3 + 8));
        int cursor4 = cursor3 + 16;
        int offsetBmiSrc = ByteReader.readInt(data, cursor4);
        int cursor5 = cursor4 + 4;
        int sizeBmiSrc = ByteReader.readInt(data, cursor5);
        int cursor6 = cursor5 + 4;
        int offsetBitsSrc = ByteReader.readInt(data, cursor6);
        int cursor7 = cursor6 + 4;
        int sizeBitsSrc = ByteReader.readInt(data, cursor7);
        int cursor8 = cursor7 + 4;
        this.usage = ByteReader.readInt(data, cursor8);
        int cursor9 = cursor8 + 4;
        this.rop = ByteReader.readInt(data, cursor9);
        int cursor10 = cursor9 + 4;
        this.destRect = new Rectangle(xyDest, ByteReader.readDimension(data, cursor10));
        int cursor11 = cursor10 + 8;
        // Both blocks are validated before decoding; a failing check throws IOException and leaves
        // image as it was.
        checkBlock(data, baseIndex, offsetBmiSrc, sizeBmiSrc);
        checkBlock(data, baseIndex, offsetBitsSrc, sizeBitsSrc);
        this.image = new BmpImage();
        this.image.readBlock(data, baseIndex + offsetBmiSrc, sizeBmiSrc, baseIndex + offsetBitsSrc, sizeBitsSrc);
    }

    /**
     * Widens to long so the start and end positions cannot wrap; rejects negative lengths and
     * blocks past the end of the array.
     */
    private static void checkBlock(byte[] data, int base, int offset, int length) throws IOException {
        long start = (long) base + offset;
        if (start < 0 || length < 0 || start + length > data.length) {
            throw new IOException("Bitmap data lies outside the record");
        }
    }

    @Override // com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser
    protected void parseRecord(EmfGraphicsRecorder graphics, Metafile2 metafile, int offset) throws StreamException {
        // readData must have run first, because image is null until then.
        graphics.drawBitmap(this.rop, this.image.getImage(), this.destRect, this.srcRect);
    }
}
