/*
 * Abstract base for per-format converters that move pixels between a locked region and a
 * RasterBitmap's BufferedImage. The constructor reads the lock rectangle from LockInfo and may
 * widen it to full rows when isRawLayout matches. It then derives stride and byteCount from that
 * width and the bits per pixel, which createPixelSource and createStream hand on to the ByteCursor
 * and RegionWalker that subclasses walk.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bitmap;

import com.belvovio.viewer.internal.geometry6.BaseImage;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.c.a.cd.g.image.BitmapData2;
import com.belvovio.viewer.internal.raster.iterate.ByteCursor;
import com.belvovio.viewer.internal.raster.iterate.RegionWalker;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public abstract class BitmapDecoder {

    protected RasterBitmap imageSource;
    protected LockInfo lockInfo;

    /**
     * Set once in the constructor from the final width, so they describe full image rows whenever
     * the region was widened.
     */
    protected int byteCount, stride;
    /**
     * Start as the lock rectangle's x, y and width; left and width are replaced by 0 and the image
     * width when isRawLayout returns true.
     */
    protected int left, top, width;
    /**
     * Holds the lock rectangle's getHeight() value and is passed as the fourth RegionWalker
     * argument.
     */
    protected int pixelFormat;

    protected BitmapDecoder(RasterBitmap imageSource, LockInfo lockInfo) {
        this.imageSource = imageSource;
        this.lockInfo = lockInfo;

        left = lockInfo.getBitmapData().getX();
        top = lockInfo.getBitmapData().getY();
        width = lockInfo.getBitmapData().getWidth();
        pixelFormat = lockInfo.getBitmapData().getHeight();

        // Compares the image's own format with the requested lock format code; on a match the
        // whole row is addressed from column 0.
        if (isRawLayout(getFormat(), getLockHeight(), left)) {
            left = 0;
            width = this.imageSource.getWidth11();
        }
        // Must follow the widening step, because both values depend on the final width.
        stride = BitmapData2.computeStride(width, getBitsPerPixel());
        byteCount = BitmapData2.computeRowOffset(width, getBitsPerPixel(), stride);
    }

    /**
     * True only when both format codes are equal and left is 0, or the code is 196865 with left a
     * multiple of 8, or 197634 with left even; for example 196865 with left 16 gives true, and
     * left 12 gives false.
     */
    private boolean isRawLayout(int format, int bitFormat, int offset) {
        if (format == bitFormat) {
            if (offset == 0) {
                return true;
            }
            if (bitFormat == 196865 && offset % 8 == 0) {
                return true;
            }
            if (bitFormat == 197634 && offset % 2 == 0) {
                return true;
            }
        }
        return false;
    }

    protected int getFormat() {
        return imageSource.getPixelFormat();
    }

    protected BufferedImage getBitmap() {
        return imageSource.getBufferedImage();
    }

    protected WritableRaster getRaster3() {
        return getBitmap().getRaster();
    }

    protected DataBuffer getDataBuffer3() {
        return getBitmap().getRaster().getDataBuffer();
    }

    protected int getLockWidth() {
        return lockInfo.getWidth();
    }

    protected int getLockHeight() {
        return lockInfo.getHeight();
    }

    /**
     * The lock format code comes from LockInfo.getHeight(), and its high byte, via
     * BaseImage.getHighByte, is used as the bits per pixel.
     */
    protected int getBitsPerPixel() {
        return BaseImage.getHighByte(getLockHeight());
    }

    protected boolean hasAlphaBit(int flags) {
        return (flags & 1) != 0;
    }

    protected boolean hasPaletteBit(int flags) {
        return (flags & 2) != 0;
    }

    /**
     * Uses the current left and width, so a widened region walks whole rows.
     */
    protected RegionWalker createStream(byte[] data) {
        return new RegionWalker(left, top, width, pixelFormat, createPixelSource(data));
    }

    protected ByteCursor createPixelSource(byte[] data) {
        return new ByteCursor(width, byteCount, data);
    }

    /**
     * Builds one sample holder per band, typed to the raster's buffer; a 4-band TYPE_BYTE raster
     * gives byte[4], and any unlisted type, such as TYPE_SHORT, throws.
     */
    protected Object newSampleArray(Raster raster) {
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
        }
        throw new IllegalArgumentException("Unknown data buffer type: " + dataType);
    }
}
