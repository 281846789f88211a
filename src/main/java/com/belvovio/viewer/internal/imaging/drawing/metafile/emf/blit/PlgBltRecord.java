/*
 * Parses a parallelogram bit-block transfer record and draws its source bitmap by pairing three
 * control points read from the record with three destination corners. readData reads the fields
 * and decodes the source and mask bitmaps, then derives destPoints from destRect and the record's
 * transform. parseRecord hands the source image and both point sets to the recorder, so it depends
 * on readData having run; image and destPoints are null before that.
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
import java.awt.geom.Point2D;
import java.io.IOException;

public final class PlgBltRecord extends RecordParser {
    Color backColor;
    Rectangle bounds;
    BmpImage image;
    BmpImage maskImage;
    int usage;
    Rectangle destRect;
    /**
     * Allocated with the instance and overwritten on each readData; it always has three entries.
     */
    Point[] controlPoints = new Point[3];
    Point2D[] destPoints;
    AffineTransform transform;
    int backMode;
    Point srcOrigin;

    @Override // com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser
    public int getType() {
        return 79;
    }

    @Override // com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser
    public void readData(byte[] data, int cursor, int size) throws StreamException, IOException {
        // Offsets in the record count from its start, 8 bytes before the data.
        int baseIndex = cursor - 8;
        this.bounds = ByteReader.readRectInt(data, cursor);
        int cursor2 = cursor + 16;
        // Three 8-byte points follow the 16-byte bounds, so the cursor advances 24 bytes in total.
        for (int i = 0; i < 3; i++) {
            this.controlPoints[i] = ByteReader.readPointInt(data, cursor2);
            cursor2 += 8;
        }
        Point xyDest = ByteReader.readPointInt(data, cursor2);
        int cursor3 = cursor2 + 8;
        Dimension cxyDest = ByteReader.readDimension(data, cursor3);
        int cursor4 = cursor3 + 8;
        this.destRect = new Rectangle(xyDest, cxyDest);
        this.transform = ByteReader.readAffineTransform(data, cursor4);
        int cursor5 = cursor4 + 24;
        this.backColor = ByteReader.readColor(data, cursor5);
        int cursor6 = cursor5 + 4;
        this.usage = ByteReader.readInt(data, cursor6);
        int cursor7 = cursor6 + 4;
        int offsetBmiSrc = ByteReader.readInt(data, cursor7);
        int cursor8 = cursor7 + 4;
        int sizeBmiSrc = ByteReader.readInt(data, cursor8);
        int cursor9 = cursor8 + 4;
        int offsetBmisrc = ByteReader.readInt(data, cursor9);
        int cursor10 = cursor9 + 4;
        int sizeBmisrc = ByteReader.readInt(data, cursor10);
        int cursor11 = cursor10 + 4;
        this.srcOrigin = ByteReader.readPointInt(data, cursor11);
        int cursor12 = cursor11 + 8;
        this.backMode = ByteReader.readInt(data, cursor12);
        int cursor13 = cursor12 + 4;
        int offsetBmiMask = ByteReader.readInt(data, cursor13);
        int cursor14 = cursor13 + 4;
        int sizeBmiMask = ByteReader.readInt(data, cursor14);
        int cursor15 = cursor14 + 4;
        int offsetBmisrc2 = ByteReader.readInt(data, cursor15);
        int cursor16 = cursor15 + 4;
        int sizeBmisrc2 = ByteReader.readInt(data, cursor16);
        int cursor17 = cursor16 + 4;
        // Every block is checked before either bitmap is decoded; an out-of-range offset or size
        // aborts with IOException.
        checkBlock(data, baseIndex, offsetBmiSrc, sizeBmiSrc);
        checkBlock(data, baseIndex, offsetBmisrc, sizeBmisrc);
        checkBlock(data, baseIndex, offsetBmiMask, sizeBmiMask);
        checkBlock(data, baseIndex, offsetBmisrc2, sizeBmisrc2);
        this.image = new BmpImage();
        this.image.readBlock(data, baseIndex + offsetBmiSrc, sizeBmiSrc, baseIndex + offsetBmisrc, sizeBmisrc);
        this.maskImage = new BmpImage();
        this.maskImage.readBlock(data, baseIndex + offsetBmiMask, sizeBmiMask, baseIndex + offsetBmisrc2, sizeBmisrc2);
        // three corners of the destination rectangle, mapped through the source transform
        this.destPoints = new Point2D[]{new Point2D.Float(this.destRect.x, this.destRect.y), new Point2D.Float(this.destRect.x + this.destRect.width, this.destRect.y), new Point2D.Float(this.destRect.x, this.destRect.y + this.destRect.height)};
        // Transforms in place, with the same array as source and target. Example: destRect
        // (0,0,10,5) under an identity transform gives (0,0), (10,0) and (0,5), in the order
        // top-left, top-right, bottom-left.
        this.transform.transform(this.destPoints, 0, this.destPoints, 0, 3);
    }

    @Override // com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser
    protected void parseRecord(EmfGraphicsRecorder graphics, Metafile2 metafile, int offset) throws StreamException {
        // The control points and the transformed corners are passed in the order in which each
        // array was filled.
        graphics.drawImageToPoints(this.image.getImage(), this.controlPoints, this.destPoints);
    }

    /**
     * Adds in long to avoid int wraparound; negative lengths and blocks past the end of the array
     * fail with IOException.
     */
    private static void checkBlock(byte[] data, int base, int offset, int length) throws IOException {
        long start = (long) base + offset;
        if (start < 0 || length < 0 || start + length > data.length) {
            throw new IOException("Bitmap data lies outside the record");
        }
    }
}
