/*
 * Holds the geometry shared by all pixel readers: the source bitmap, the options, the region's
 * left, top, width and height, and the output stride and padding derived from width and the
 * target's bits per pixel. The constructor fixes these values once. Subclasses then use
 * getBufferOffset and getRowSkip to walk the source data buffer, and stride and padding to lay out
 * output rows. The image, raster and data buffer accessors go back to the source on every call.
 */
package com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock;

import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelStream;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.RegionWalker;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.ImageBase;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Used for converting to Raster format.
 */
public abstract class PixelConverter {

    /**
     * All fields are set in the constructor. stride is the number of bytes per output row, and
     * padding is the number of bytes the fill methods skip after each row's pixels.
     */
    protected Bitmap2 source;
    protected PixelFormat2 options;
    protected int padding;
    protected int stride;
    protected int left;
    protected int top;
    protected int width;
    protected int height;

    protected PixelConverter(Bitmap2 source, PixelFormat2 options) {
        this.source = source;
        this.options = options;

        left = options.getBounds().getLeft();
        top = options.getBounds().getTop();
        width = options.getBounds().getWidth();
        height = options.getBounds().getHeight();
        // isDirectCopy receives left as its third argument, so its checks test the region's left
        // column. A matching-format region starting at column 0 is widened to the full bitmap
        // width. With format 196865, a left of 16 also passes, since 16 % 8 == 0.
        if (isDirectCopy(getSourceFormat(), getTargetFormat(), left)) {
            // Only left and width change; top and height keep their requested values.
            left = 0;
            width = this.source.getWidth();
        }
        // Computed after the widening, so in a direct copy the stride covers the whole bitmap
        // width.
        stride = RasterData.calculateStride(width, getBitsPerPixel());
        padding = RasterData.calculateOffset(width, getBitsPerPixel(), stride);
    }

    /**
     * Returns false whenever the formats differ, and otherwise only for the three column
     * conditions below.
     */
    private boolean isDirectCopy(int sourceFormat, int targetFormat, int bitsPerPixel) {

        if (sourceFormat == targetFormat) {
            if (bitsPerPixel == 0) {
                return true;
            }
            if (targetFormat == 196865 && bitsPerPixel % 8 == 0) {
                return true;
            }
            if (targetFormat == 197634 && bitsPerPixel % 2 == 0) {
                return true;
            }
        }

        return false;
    }

    @Deprecated
    protected int getBufferOffset() {
        // Gives the element index of the region's top-left pixel, assuming rows of getWidth pixels
        // with getNumDataElements elements each. For example, left 2, top 3, bitmap width 10 and 4
        // elements give (2 + 30) * 4 = 128.
        return (left + top * getBitmap().getWidth()) * getRaster5().getNumDataElements();
    }

    @Deprecated
    @SuppressWarnings("WeakerAccess")
    protected int getRowSkip() {
        // Gives the number of elements between the end of one region row and the start of the
        // next. Bitmap width 10, region width 6 and 3 elements give 12.
        return (getBitmap().getWidth() - width) * getRaster5().getNumDataElements();
    }

    /**
     * The pixelFormat of source bitmap.
     */
    protected int getSourceFormat() {
        return source.getPixelFormat();
    }

    /**
     * The bitmap within current PixelConverter.
     */
    protected BufferedImage getBitmap() {
        return source.getBufferedImage();
    }

    /**
     * The raster within current PixelConverter.
     */
    protected WritableRaster getRaster5() {
        return getBitmap().getRaster();
    }

    /**
     * The data buffer within current PixelConverter.
     */
    @SuppressWarnings("WeakerAccess")
    protected DataBuffer getDataBuffer5() {
        return getBitmap().getRaster().getDataBuffer();
    }

    /**
     * The data type of raster target.
     */
    protected int getTargetType() {
        return options.getTargetType();
    }

    /**
     * The pixelFormat of target bitmap.
     */
    protected int getTargetFormat() {
        return options.getTargetFormat();
    }

    protected int getBitsPerPixel() {
        return ImageBase.getBitsPerPixel(getTargetFormat());
    }

    /**
     * Gets the bytes per pixel.
     */
    protected final int getBytesPerPixel() {
        // The shift truncates, so any format below 8 bits per pixel gives 0, and 24 bits gives 3.
        return getBitsPerPixel() >> 3;
    }


    protected boolean hasAlpha(int targetType) {
        // Bit 0 of targetType marks alpha and bit 1 marks indexed, so type 3 counts as both.
        return (targetType & 1) != 0;
    }

    @SuppressWarnings("WeakerAccess")
    protected boolean isIndexed(int targetType) {
        return (targetType & 2) != 0;
    }

    protected RegionWalker createImageData(byte[] data) {
        // The walker covers the current region over the given bytes, so data must already use the
        // stride and padding layout that read produces.
        return new RegionWalker(left, top, width, height, createRasterData(data));
    }

    protected PixelStream createRasterData(byte[] data) {
        return new PixelStream(width, padding, data);
    }

    protected Object createSampleArray(Raster raster) {
        // Builds a one-pixel sample array with one slot per band and an element type matching the
        // buffer. For example, 4 bands over TYPE_BYTE give byte[4], and any other buffer type
        // throws IllegalArgumentException.
        int numBands = raster.getNumBands();
        int dataType = raster.getDataBuffer().getDataType();

        switch (dataType) {
            case DataBuffer.TYPE_BYTE:
                return new byte[numBands];
            case DataBuffer.TYPE_USHORT:
                return new short[numBands];
            case DataBuffer.TYPE_INT:
                return new int[numBands];
            case DataBuffer.TYPE_FLOAT:
                return new float[numBands];
            case DataBuffer.TYPE_DOUBLE:
                return new double[numBands];
            default:
                throw new IllegalArgumentException("Unknown data buffer type: " + dataType);
        }
    }
}
