/*
 * Parses an alpha-blend record into destination and bounds rectangles, four blend bytes, a source
 * rectangle and transform, a background color and an embedded bitmap, then draws that bitmap
 * through a blend composite. readData must run before parseRecord, because drawing reads srcRect,
 * srcTransform, boundsRect and image. After decoding, the bitmap may be swapped for an int-ARGB
 * copy when the alpha flag is 1. The image-to-page transform is computed on the first draw and
 * cached for later draws.
 */
package com.belvovio.viewer.internal.imaging.drawing.metafile.emf.blit;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.bitmap.BmpImage;
import com.belvovio.viewer.internal.composite.BlendComposite;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;

public final class AlphaBlendRecord extends RecordParser {
    byte alphaFlag;
    Color backColor;
    BmpImage image;
    byte colorType;
    Rectangle destRect;
    Rectangle srcRect;
    AffineTransform srcTransform;
    /**
     * Null until the first parseRecord call, then reused on every later draw.
     */
    private AffineTransform imageTransform;
    byte blendOp;
    byte constantAlpha;
    Rectangle boundsRect;
    int usage;

    public int getType() {
        return 114;
    }

    @Override // com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser
    public void readData(byte[] data, int cursor, int size) throws StreamException, IOException {
        // Unlike the sibling records, base is the data start itself; the 8 is subtracted from each
        // offset below instead, which gives the same absolute position.
        int baseIndex = cursor;
        this.destRect = ByteReader.readRectInt(data, cursor);
        int cursor2 = cursor + 16;
        // This second 16-byte block is read as a point followed by a size.
        this.boundsRect = new Rectangle(ByteReader.readPointInt(data, cursor2), ByteReader.readDimension(data, cursor2 + 8));
        int cursor3 = cursor2 + 16;
        byte[] bytes = data;
        int cursor4 = cursor3 + 1;
        // Four single bytes follow, stored in order as constant alpha, blend operation, color type
        // and alpha flag.
        this.constantAlpha = bytes[cursor3];
        byte blendOpByte = bytes[cursor4];
        int cursor5 = cursor4 + 1;
        this.blendOp = blendOpByte;
        byte colorTypeByte = bytes[cursor5];
        int cursor6 = cursor5 + 1;
        this.colorType = colorTypeByte;
        byte alphaFlagByte = bytes[cursor6];
        int cursor7 = cursor6 + 1;
        this.alphaFlag = alphaFlagByte;
        Point xyImage = ByteReader.readPointInt(data, cursor7);
        int cursor8 = cursor7 + 8;
        this.srcTransform = ByteReader.readAffineTransform(data, cursor8);
        int cursor9 = cursor8 + 24;
        this.backColor = ByteReader.readColor(data, cursor9);
        int cursor10 = cursor9 + 4;
        this.usage = ByteReader.readInt(data, cursor10);
        int cursor11 = cursor10 + 4;
        // offsets count from the record start, 8 bytes before the data
        int offsetBmiSrc = ByteReader.readInt(data, cursor11) - 8;
        int cursor12 = cursor11 + 4;
        int sizeBmiSrc = ByteReader.readInt(data, cursor12);
        int cursor13 = cursor12 + 4;
        int offsetBitsSrc = ByteReader.readInt(data, cursor13) - 8;
        int cursor14 = cursor13 + 4;
        int sizeBitsSrc = ByteReader.readInt(data, cursor14);
        int cursor15 = cursor14 + 4;
        Dimension size2 = ByteReader.readDimension(data, cursor15);
        int cursor16 = cursor15 + 8;
        this.srcRect = new Rectangle(xyImage, size2);
        // Both blocks are checked before BmpImage reads either, so an out-of-range offset fails
        // with IOException and no image is built.
        checkBlock(data, baseIndex, offsetBmiSrc, sizeBmiSrc);
        checkBlock(data, baseIndex, offsetBitsSrc, sizeBitsSrc);
        this.image = new BmpImage();
        this.image.readBlock(data, baseIndex + offsetBmiSrc, sizeBmiSrc, baseIndex + offsetBitsSrc, sizeBitsSrc);
        stripAlphaIfOpaque();
    }

    /**
     * Adds in long so a large offset cannot wrap around int: base 100 with offset
     * Integer.MAX_VALUE gives a start past data.length rather than a negative index. A negative
     * length, or a block ending past the end of the whole array, is rejected.
     */
    private static void checkBlock(byte[] data, int base, int offset, int length) throws IOException {
        long start = (long) base + offset;
        if (start < 0 || length < 0 || start + length > data.length) {
            throw new IOException("Bitmap data lies outside the record");
        }
    }

    @Override // com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser
    public void parseRecord(EmfGraphicsRecorder graphics, Metafile2 metafile, int offset) throws StreamException {
        if (this.imageTransform == null) {
            // Maps the bounding box of srcRect, after srcTransform, onto boundsRect: the scale is
            // boundsRect's size over the box's size, and the translation moves the box corner onto
            // boundsRect's corner. Example: box (5,0,50,25) and boundsRect (10,20,100,50) give
            // scale 2, x offset 10-2*5=0 and y offset 20-2*0=20.
            Rectangle srcShape = new Rectangle(this.srcRect);
            Shape shape = this.srcTransform.createTransformedShape(srcShape);
            Rectangle bounds = shape.getBounds();
            this.imageTransform = new AffineTransform(this.boundsRect.getWidth() / bounds.width, 0.0d, 0.0d, this.boundsRect.getHeight() / bounds.height,
                    this.boundsRect.x - this.boundsRect.getWidth() / bounds.width * bounds.x,
                    this.boundsRect.y - this.boundsRect.getHeight() / bounds.height * bounds.y);
        }
        // The composite receives this record, so it can read the color type and alpha flag through
        // the public getters.
        graphics.setComposite(new BlendComposite(this));
        graphics.drawImage(this.image.getImage(), this.imageTransform);
        graphics.restoreState(-1);
    }

    private void stripAlphaIfOpaque() {
        // The image is replaced only when it has no alpha and the flag is 1; otherwise the decoded
        // image is kept.
        if (!this.image.getImage().getColorModel().hasAlpha() && this.alphaFlag == 1) {
            BufferedImage bmpImage = copyWithoutAlpha(this.image.getImage());
            this.image.setImage(bmpImage);
        }
    }

    private BufferedImage copyWithoutAlpha(BufferedImage source) {
        // Type 2 is BufferedImage.TYPE_INT_ARGB, so each copied pixel word's top byte becomes its
        // alpha. The casts need int-backed rasters, and the copy assumes one int per pixel at the
        // same size.
        BufferedImage target = new BufferedImage(source.getWidth(), source.getHeight(), 2);
        DataBufferInt targetBuffer = (DataBufferInt) target.getRaster().getDataBuffer();
        DataBufferInt sourceBuffer = (DataBufferInt) source.getRaster().getDataBuffer();
        int[] targetData = targetBuffer.getData();
        int[] sourceData = sourceBuffer.getData();
        System.arraycopy(sourceData, 0, targetData, 0, sourceData.length);
        return target;
    }

    public byte getColorType() {
        return this.colorType;
    }

    public byte getAlphaFlag() {
        return this.alphaFlag;
    }
}
