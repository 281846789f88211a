/*
 * Parses a bit-block transfer record and replays it. With an embedded bitmap, it draws that bitmap
 * into the destination rectangle under the record's raster-operation code. Without one, it fills
 * the destination rectangle in one of four ways chosen by that code. readData sets every field
 * that parseRecord uses, so it must run first; image stays null when the record carries no bitmap.
 */
package com.belvovio.viewer.internal.imaging.drawing.metafile.emf.blit;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.bitmap.BmpImage;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;

public final class BitBltRecord extends RecordParser {
    Color backColor;
    Rectangle bounds;
    Rectangle destRect;
    BmpImage image;
    int rop;
    Point srcOrigin;
    AffineTransform transform;
    int usage;

    @Override // com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser
    public int getType() {
        return 76;
    }

    @Override // com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser
    public void readData(byte[] data, int cursor, int size) throws StreamException, IOException {
        // Bitmap offsets count from the record start, 8 bytes before the data cursor.
        int baseIndex = cursor - 8;
        this.bounds = ByteReader.readRectInt(data, cursor);
        int cursor2 = cursor + 16;
        Point xyDest = ByteReader.readPointInt(data, cursor2);
        int cursor3 = cursor2 + 8;
        Dimension cxyDest = ByteReader.readDimension(data, cursor3);
        int cursor4 = cursor3 + 8;
        this.destRect = new Rectangle(xyDest, cxyDest);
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
        // a record without a source bitmap only paints the destination area
        if (offsetBmiSource != 0) {
            // Validation and decoding happen only when a bitmap is present, so a zero source
            // offset skips both.
            checkBlock(data, baseIndex, offsetBmiSource, sizeBmiSource);
            checkBlock(data, baseIndex, offsetBmisrc, sizeBmisrc);
            this.image = new BmpImage();
            this.image.readBlock(data, baseIndex + offsetBmiSource, sizeBmiSource, baseIndex + offsetBmisrc, sizeBmisrc);
        }
    }

    @Override // com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser
    public void parseRecord(EmfGraphicsRecorder graphics, Metafile2 metafile, int offset) throws StreamException {
        // A decoded bitmap takes precedence; the fill branches below run only when image is null.
        if (this.image != null) {
            BufferedImage bitmap = this.image.getImage();
            Rectangle r = normalizeRect(this.destRect);
            graphics.drawBitmap(this.rop, bitmap, r, null);
            return;
        }
        // Each of these four codes picks a fill: a plain fill or one of three painter composites.
        // Any other code without a bitmap draws nothing.
        if (this.rop == 15728673) {
            graphics.fillRect(this.destRect);
        } else if (this.rop == 5898313) {
            graphics.fillRectWith(VectorGraphicsPainter.blendCompositeF, this.destRect);
        } else if (this.rop == 10485961) {
            graphics.fillRectWith(VectorGraphicsPainter.blendCompositeD, this.destRect);
        } else if (this.rop == 11141161) {
            graphics.fillRectWith(VectorGraphicsPainter.blendCompositeM, this.destRect);
        }
    }

    /**
     * Widens to long so neither base plus offset nor the end position can wrap. Negative lengths
     * and blocks that run past the end of the whole array are rejected.
     */
    private static void checkBlock(byte[] data, int base, int offset, int length) throws IOException {
        long start = (long) base + offset;
        if (start < 0 || length < 0 || start + length > data.length) {
            throw new IOException("Bitmap data lies outside the record");
        }
    }

    /**
     * Turns a negative width or height positive and moves the origin back by the same amount, so
     * the same area is covered. Example: x 10 with width -4 becomes x 6 with width 4. When both
     * sizes are non-negative, the same instance is returned, not a copy.
     */
    private Rectangle normalizeRect(Rectangle source) {
        int h = source.height;
        int w = source.width;
        if (h >= 0 && w >= 0) {
            return source;
        }
        int x = source.x;
        int y = source.y;
        if (h < 0) {
            h = -h;
            y -= h;
        }
        if (w < 0) {
            w = -w;
            x -= w;
        }
        return new Rectangle(x, y, w, h);
    }
}
