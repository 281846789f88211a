/*
 * Parses a masked bit-block transfer record: destination rectangle, raster-operation code, source
 * origin, transform, background color, usage, mask origin and background mode, plus two embedded
 * bitmaps, a source and a mask. Each bitmap is located by a header offset and size and a bits
 * offset and size, all counted from the record start. The class itself defines parsing only, and
 * keeps the decoded values in package-visible fields.
 */
package com.belvovio.viewer.internal.imaging.drawing.metafile.emf.blit;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.bitmap.BmpImage;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class MaskBltRecord extends RecordParser {
    Color backColor;
    Rectangle bounds;
    BmpImage image;
    Point maskOrigin;
    BmpImage maskImage;
    Rectangle targetRect;
    AffineTransform transform;
    int backMode;
    int usage;
    int rop;
    Point srcOrigin;

    @Override // com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser
    public int getType() {
        return 78;
    }

    @Override // com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser
    public void readData(byte[] data, int cursor, int size) throws StreamException, IOException {
        // bitmap offsets are relative to the start of the record, 8 bytes before the data
        int baseIndex = cursor - 8;
        this.bounds = ByteReader.readRectInt(data, cursor);
        int cursor2 = cursor + 16;
        Point xyDest = ByteReader.readPointInt(data, cursor2);
        int cursor3 = cursor2 + 8;
        Dimension cxyDest = ByteReader.readDimension(data, cursor3);
        int cursor4 = cursor3 + 8;
        // Origin and size are read separately and joined into one rectangle.
        this.targetRect = new Rectangle(xyDest, cxyDest);
        this.rop = ByteReader.readInt(data, cursor4);
        int cursor5 = cursor4 + 4;
        this.srcOrigin = ByteReader.readPointInt(data, cursor5);
        int cursor6 = cursor5 + 8;
        this.transform = ByteReader.readAffineTransform(data, cursor6);
        int cursor7 = cursor6 + 24;
        this.backColor = ByteReader.readColor(data, cursor7);
        int cursor8 = cursor7 + 4;
        this.usage = ByteReader.readInt(data, cursor8);
        int cursor9 = cursor8 + 4;
        int offsetBmiSource = ByteReader.readInt(data, cursor9);
        int cursor10 = cursor9 + 4;
        int sizeBmiSource = ByteReader.readInt(data, cursor10);
        int cursor11 = cursor10 + 4;
        int offsetBmisrc = ByteReader.readInt(data, cursor11);
        int cursor12 = cursor11 + 4;
        int sizeBmisrc = ByteReader.readInt(data, cursor12);
        int cursor13 = cursor12 + 4;
        // The mask fields start here, after the source bitmap's four offset and size words.
        this.maskOrigin = ByteReader.readPointInt(data, cursor13);
        int cursor14 = cursor13 + 8;
        this.backMode = ByteReader.readInt(data, cursor14);
        int cursor15 = cursor14 + 4;
        int offsetBmiMask = ByteReader.readInt(data, cursor15);
        int cursor16 = cursor15 + 4;
        int sizeBmiMask = ByteReader.readInt(data, cursor16);
        int cursor17 = cursor16 + 4;
        int offsetBmisrc2 = ByteReader.readInt(data, cursor17);
        int cursor18 = cursor17 + 4;
        int sizeBmisrc2 = ByteReader.readInt(data, cursor18);
        int cursor19 = cursor18 + 4;
        // All four blocks are validated before any BmpImage is created, so a bad mask offset
        // raises IOException before the source is decoded. Unlike BitBltRecord, a zero source
        // offset is not treated as absent: it passes the check and is decoded like any other.
        checkBlock(data, baseIndex, offsetBmiSource, sizeBmiSource);
        checkBlock(data, baseIndex, offsetBmisrc, sizeBmisrc);
        checkBlock(data, baseIndex, offsetBmiMask, sizeBmiMask);
        checkBlock(data, baseIndex, offsetBmisrc2, sizeBmisrc2);
        this.image = new BmpImage();
        this.image.readBlock(data, baseIndex + offsetBmiSource, sizeBmiSource, baseIndex + offsetBmisrc, sizeBmisrc);
        this.maskImage = new BmpImage();
        this.maskImage.readBlock(data, baseIndex + offsetBmiMask, sizeBmiMask, baseIndex + offsetBmisrc2, sizeBmisrc2);
    }

    /**
     * Sums in long so a huge offset cannot wrap into a small index. Example: base 0, offset
     * 2147483647 and length 1 give an end of 2147483648, which exceeds any array and is rejected.
     */
    private static void checkBlock(byte[] data, int base, int offset, int length) throws IOException {
        long start = (long) base + offset;
        if (start < 0 || length < 0 || start + length > data.length) {
            throw new IOException("Bitmap data lies outside the record");
        }
    }
}
