/*
 * Holds one bitmap-drawing metafile record: a fixed 100-byte block of bounds, four flag bytes,
 * source location, transform, color, zOrder, four bitmap and palette position/size ints and source
 * size, followed by the bitmap held in a MetafileBitmap. read parses the block and checks that the
 * bitmap and palette spans lie inside the array before handing them to MetafileBitmap. write emits
 * the same layout with the bitmap placed straight after the block. draw builds an alpha-adjusted
 * copy of the bitmap once, caches it, and paints it scaled from sourceBounds onto bounds, clipped
 * to bounds.
 */
package com.belvovio.viewer.internal.pdf.internal.wmf;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.IOException;

final class ImageElement extends MetafileRecord
{
    MetafileBitmap imageData;
    /**
     * Alpha-adjusted image built on the first draw that finds imageData.image set, and reused by
     * every later draw.
     */
    BufferedImage cachedImage = null;

    Rectangle initialBounds;
    Rectangle bounds;
    byte kind;
    byte layer;
    /**
     * Constant opacity as a signed byte; -1 (0xFF) makes draw reuse the bitmap without touching
     * pixel alpha.
     */
    byte alpha;
    /**
     * 0 makes draw replace every pixel's alpha with alpha; any other value scales each pixel's
     * existing alpha by alpha/255.
     */
    byte blendMode;
    Rectangle sourceBounds;
    AffineTransform transform;
    Color color;
    int zOrder;

    public ImageElement() {
    }
    
    /**
     * Starts with an identity transform, white color, blendMode 1 and kind and layer 0;
     * initialBounds and bounds refer to the same Rectangle instance.
     */
    public ImageElement(MetafileBitmap imageData, Rectangle srcBounds, Rectangle bounds, byte alpha) {
        this.layer = (byte)0;
        this.kind = (byte)0;
        this.blendMode = (byte)1;
        this.sourceBounds = srcBounds;
        this.bounds = bounds;
        this.initialBounds = bounds;
        this.alpha = alpha;
        this.imageData = imageData;
        this.transform = new AffineTransform();
        this.color = Color.WHITE;
    }
    
    @Override
    public int getRecordType() {
        return 114;
    }
    
    @Override
    public int getLength() {
        // 100 counts the fixed fields written before the bitmap, the same 100 bytes read consumes.
        return 100 + ((this.imageData != null) ? this.imageData.getLength() : 0);
    }
    
    @Override
    public void read(byte[] array, int offset, int n) throws MetafileException, IOException {
        final int offsetBackup = offset;
        this.initialBounds = ByteConverter.readRectangle(array, offset);
        offset += 16;
        this.bounds = new Rectangle(ByteConverter.readPoint(array, offset), ByteConverter.readSize(array, offset + 8));
        offset += 16;
        this.kind = array[offset++];
        this.layer = array[offset++];
        this.alpha = array[offset++];
        this.blendMode = array[offset++];
        final Point location = ByteConverter.readPoint(array, offset);
        offset += 8;
        this.transform = ByteConverter.readTransform(array, offset);
        offset += 24;
        this.color = ByteConverter.readColor(array, offset);
        offset += 4;
        this.zOrder = ByteConverter.readInt(array, offset);
        offset += 4;
        // Stored data and palette positions count from 8 bytes before the body, so 8 is taken off
        // before adding them to offsetBackup; a stored 108 lands at body offset 100, right after
        // the fixed fields.
        final int imgDataOffset = ByteConverter.readInt(array, offset) - 8;
        offset += 4;
        final int imgDataSize = ByteConverter.readInt(array, offset);
        offset += 4;
        final int imgPaletteOffset = ByteConverter.readInt(array, offset) - 8;
        offset += 4;
        final int imgPaletteSize = ByteConverter.readInt(array, offset);
        offset += 4;
        final Dimension size = ByteConverter.readSize(array, offset);
        offset += 8;
        this.sourceBounds = new Rectangle(location, size);
        final int offset2 = offsetBackup + imgDataOffset;
        // Both spans are checked before MetafileBitmap.read, so a corrupt position or size fails
        // here with IOException.
        checkRange(array, offset2, imgDataSize);
        checkRange(array, offsetBackup + imgPaletteOffset, imgPaletteSize);
        (this.imageData = new MetafileBitmap()).read(array, offset2, imgDataSize, offsetBackup + imgPaletteOffset, imgPaletteSize);
    }
    
    /**
     * Rejects a negative size, and for a positive size any start below 0 or above array.length -
     * size; comparing against array.length - size avoids the overflow start + size could hit. A
     * zero size passes for any start. Example: length 200, start 150, size 60 fails because 150 >
     * 140.
     */
    private static void checkRange(byte[] array, int start, int size) throws IOException {
        if (size < 0 || (size > 0 && (start < 0 || start > array.length - size))) {
            throw new IOException("Image data is out of the record bounds.");
        }
    }
    
    @Override
    public int write(byte[] array, int offset) {
        final int offsetBackup = offset - 8;
        ByteConverter.writeRectangle(array, offset, this.initialBounds);
        offset += 16;
        ByteConverter.writePoint(array, offset, this.bounds.getLocation());
        offset += 8;
        ByteConverter.writeSize(array, offset, this.bounds.getSize());
        offset += 8;
        array[offset++] = this.kind;
        array[offset++] = this.layer;
        array[offset++] = this.alpha;
        array[offset++] = this.blendMode;
        ByteConverter.writePoint(array, offset, this.sourceBounds.getLocation());
        offset += 8;
        ByteConverter.writeTransform(array, offset, this.transform);
        offset += 24;
        ByteConverter.writeColor(array, offset, this.color);
        offset += 4;
        ByteConverter.writeInt(array, offset, this.zOrder);
        offset += 4;
        int imgDataOffset = 0;
        int imgDataSize = 0;
        int imgPaletteOffset = 0;
        int imgPaletteSize = 0;
        if (this.imageData != null) {
            // 108 is 8 plus the 100 fixed bytes, in the same base read uses, so the bitmap data
            // directly follows the fixed fields and the palette follows the data; with no
            // imageData all four ints are written as 0.
            imgDataOffset = 108;
            imgDataSize = this.imageData.getDataSize();
            imgPaletteOffset = imgDataOffset + imgDataSize;
            imgPaletteSize = this.imageData.getPaletteSize();
        }
        ByteConverter.writeInt(array, offset, imgDataOffset);
        offset += 4;
        ByteConverter.writeInt(array, offset, imgDataSize);
        offset += 4;
        ByteConverter.writeInt(array, offset, imgPaletteOffset);
        offset += 4;
        ByteConverter.writeInt(array, offset, imgPaletteSize);
        offset += 4;
        ByteConverter.writeSize(array, offset, this.sourceBounds.getSize());
        offset += 8;
        if (this.imageData != null) {
            offset = this.imageData.write(array, offset);
        }
        return offset;
    }
    
    @Override
    public void draw(PolygonRecord emf, Image2 gi, int framePtr) throws MetafileException {
        // The cache is built only once, so later changes to alpha or blendMode do not affect an
        // image already cached.
        if (this.cachedImage == null && this.imageData.image != null) {
            if (this.blendMode == 0) {
                if (this.alpha != -1) {
                    final int width = this.imageData.image.getWidth();
                    final int height = this.imageData.image.getHeight();
                    final int[] pixels = new int[width * height];
                    this.imageData.image.getRGB(0, 0, width, height, pixels, 0, width);
                    // Shifting the signed byte left by 24 drops its sign-extended bits, so alpha
                    // 0x80 gives 0x80000000, which then overwrites each pixel's own alpha.
                    final int alpha = this.alpha << 24;
                    for (int i = 0; i < pixels.length; ++i) {
                        pixels[i] = (pixels[i] & 0xFFFFFF | alpha);
                    }
                    // Type 6 is TYPE_4BYTE_ABGR, which keeps the new alpha channel.
                    final BufferedImage resImg = new BufferedImage(width, height, 6);
                    resImg.setRGB(0, 0, width, height, pixels, 0, width);
                    this.cachedImage = resImg;
                }
                else {
                    this.cachedImage = this.imageData.image;
                }
            }
            else if (this.alpha != -1) {
                final int width = this.imageData.image.getWidth();
                final int height = this.imageData.image.getHeight();
                final int[] pixels = new int[width * height];
                this.imageData.image.getRGB(0, 0, width, height, pixels, 0, width);
                // With alpha 0x80 the factor is about 0.502, so a pixel with alpha 255 ends with
                // round(128.0) = 128.
                final float alpha2 = (this.alpha & 0xFF) / 255.0f;
                for (int j = 0; j < pixels.length; ++j) {
                    final int newAlpha = Math.round((pixels[j] >> 24 & 0xFF) * alpha2);
                    pixels[j] = (pixels[j] & 0xFFFFFF | newAlpha << 24);
                }
                final BufferedImage resImg = new BufferedImage(width, height, 6);
                resImg.setRGB(0, 0, width, height, pixels, 0, width);
                this.cachedImage = resImg;
            }
            else {
                this.cachedImage = this.imageData.image;
            }
        }
        if (this.cachedImage != null) {
            // Maps sourceBounds onto bounds: for source (10,0,100,50) and bounds (200,300,50,25)
            // the x scale is 0.5 and the x offset is 200 - 10*0.5 = 195, so source x 10 lands at
            // 200.
            final AffineTransform newTransform = new AffineTransform(this.bounds.getWidth() / this.sourceBounds.width, 0.0, 0.0, this.bounds.getHeight() / this.sourceBounds.height,
                    this.bounds.x - this.sourceBounds.x * (this.bounds.getWidth() / this.sourceBounds.width),
                    this.bounds.y - this.sourceBounds.y * (this.bounds.getHeight() / this.sourceBounds.height));
            try {
                // The inverse of transform is applied to points before the mapping; if transform
                // cannot be inverted it is left out and only the mapping is used.
                newTransform.concatenate(this.transform.createInverse());
            }
            catch (NoninvertibleTransformException e2) {
            }
            // The clip to bounds is set between saveState and restoreState, so it is confined to
            // drawing this image.
            emf.saveState();
            emf.setClip(this.bounds, 1);
            emf.drawImage(this.cachedImage, newTransform);
            emf.restoreState(-1);
        }
        super.draw(emf, gi, framePtr);
    }
    
    /**
     * When the image has no alpha and blendMode is 1, treats the top-left pixel's color as
     * background and copies the image into a TYPE_INT_ARGB image where every matching pixel gets
     * alpha 0 with the same RGB; the copy replaces imageData.image.
     */
    private void makeBackgroundTransparent() {
        final ColorModel cm = this.imageData.image.getColorModel();
        if (!cm.hasAlpha() && this.blendMode == 1) {
            final int width = this.imageData.image.getWidth();
            final int height = this.imageData.image.getHeight();
            final BufferedImage newImage = new BufferedImage(width, height, 2);
            final int backColor = this.imageData.image.getRGB(0, 0);
            for (int i = 0; i < width; ++i) {
                for (int j = 0; j < height; ++j) {
                    int color = this.imageData.image.getRGB(i, j);
                    if (color == backColor) {
                        color = Color2.fromArgb(0, color >> 16 & 0xFF, color >> 8 & 0xFF, color >> 0 & 0xFF).toArgb();
                    }
                    newImage.setRGB(i, j, color);
                }
            }
            this.imageData.image = newImage;
        }
    }
}
