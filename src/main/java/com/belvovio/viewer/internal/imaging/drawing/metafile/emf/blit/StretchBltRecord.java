/*
 * Parses a stretch bit-block transfer record into destination and source rectangles, a transform,
 * a background color, two integer codes and an embedded bitmap, then draws the bitmap from srcRect
 * into destRect. The source rectangle's origin and size are far apart in the layout, so the origin
 * is held in a local until the size is read last.
 */
package com.belvovio.viewer.internal.imaging.drawing.metafile.emf.blit;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.bitmap.BmpImage;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;

public final class StretchBltRecord extends RecordParser {
    Color backColor;
    Rectangle bounds;
    Rectangle destRect;
    BmpImage image;
    int rop;
    Rectangle srcRect;
    AffineTransform transform;
    int usage;

    @Override // com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser
    public int getType() {
        return 77;
    }

    @Override // com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser
    public void readData(byte[] data, int cursor, int size) throws StreamException, IOException {
        // Offsets are measured from the record start, 8 bytes ahead of the data.
        int baseIndex = cursor - 8;
        this.bounds = ByteReader.readRectInt(data, cursor);
        int cursor2 = cursor + 16;
        Point xyDest = ByteReader.readPointInt(data, cursor2);
        int cursor3 = cursor2 + 8;
        Dimension cxyDest = ByteReader.readDimension(data, cursor3);
        int cursor4 = cursor3 + 8;
        this.destRect = new Rectangle(xyDest, cxyDest);
        // This word sits right after the destination rectangle; rop is read later, after the
        // background color.
        this.usage = ByteReader.readInt(data, cursor4);
        int cursor5 = cursor4 + 4;
        Point srcOrigin = ByteReader.readPointInt(data, cursor5);
        int cursor6 = cursor5 + 8;
        this.transform = ByteReader.readAffineTransform(data, cursor6);
        int cursor7 = cursor6 + 24;
        this.backColor = ByteReader.readColor(data, cursor7);
        int cursor8 = cursor7 + 4;
        this.rop = ByteReader.readInt(data, cursor8);
        int cursor9 = cursor8 + 4;
        int offsetBmiSource = ByteReader.readInt(data, cursor9);
        int cursor10 = cursor9 + 4;
        int sizeBmiSource = ByteReader.readInt(data, cursor10);
        int cursor11 = cursor10 + 4;
        int offsetBmisrc = ByteReader.readInt(data, cursor11);
        int cursor12 = cursor11 + 4;
        int sizeBmisrc = ByteReader.readInt(data, cursor12);
        int cursor13 = cursor12 + 4;
        Dimension srcSize = ByteReader.readDimension(data, cursor13);
        int cursor14 = cursor13 + 8;
        this.srcRect = new Rectangle(srcOrigin, srcSize);
        // Both blocks are bounds-checked before decoding, so a bad offset fails here with
        // IOException rather than inside BmpImage.
        checkBlock(data, baseIndex, offsetBmiSource, sizeBmiSource);
        checkBlock(data, baseIndex, offsetBmisrc, sizeBmisrc);
        this.image = new BmpImage();
        this.image.readBlock(data, baseIndex + offsetBmiSource, sizeBmiSource, baseIndex + offsetBmisrc, sizeBmisrc);
    }

    /**
     * Sums in long so base plus offset, and the block end, cannot wrap around int; a negative
     * length or an end past the array fails.
     */
    private static void checkBlock(byte[] data, int base, int offset, int length) throws IOException {
        long start = (long) base + offset;
        if (start < 0 || length < 0 || start + length > data.length) {
            throw new IOException("Bitmap data lies outside the record");
        }
    }

    @Override // com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser
    protected void parseRecord(EmfGraphicsRecorder graphics, Metafile2 metafile, int offset) throws StreamException {
        BufferedImage bitmap = this.image.getImage();
        // Both rectangles are passed as read, with no normalization of negative sizes; readData
        // must have run so that image is set.
        graphics.drawBitmap(this.usage, bitmap, this.destRect, this.srcRect);
    }
}
