/*
 * Abstract base that collects, from a locked bitmap and its lock region, the dimensions, format
 * codes and row layout a concrete decoder needs, then wraps raw bytes in a ByteStream and a
 * RowIterator over that layout. The constructor copies the region rectangle's X, Y, width and
 * height into imageWidth, imageHeight, pixelFormat and bitDepth, in that order. If the bitmap's
 * own format matches the region's requested format and passes isDirectFormat, imageWidth becomes 0
 * and pixelFormat is taken from the bitmap's width instead. rowBytes and stride are derived last,
 * so subclasses can rely on them only after construction.
 */
package com.belvovio.viewer.internal.bitmap4;

import com.belvovio.viewer.internal.imaging.bitmap.RasterImage2;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.engine.core.platform.drawing.graphics.PixelFormats;
import com.belvovio.viewer.internal.c.a.e.a.raster2.ByteStream;
import com.belvovio.viewer.internal.c.a.e.a.raster2.RowIterator;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public abstract class BitmapDecoder {
    protected PixelBitmap source;
    protected LockRegion header;
    protected int stride;
    protected int rowBytes;
    protected int imageWidth;
    protected int imageHeight;
    protected int pixelFormat;
    protected int bitDepth;

    protected BitmapDecoder(PixelBitmap source, LockRegion header) {
        this.source = source;
        this.header = header;
        imageWidth = header.getSource().getX();
        imageHeight = header.getSource().getY();
        pixelFormat = header.getSource().getWidth();
        bitDepth = header.getSource().getHeight();
        // The rectangle's X value, now held in imageWidth, is what is tested as the byte count
        // here.
        if (isDirectFormat(getType(), getHeight13(), imageWidth)) {
            imageWidth = 0;
            pixelFormat = this.source.getWidth();
        }
        // rowBytes must be computed before stride, because computeRowOffset takes it as an input.
        rowBytes = RasterImage2.computeStride(pixelFormat, getSampleType());
        stride = RasterImage2.computeRowOffset(pixelFormat, getSampleType(), rowBytes);
    }

    /**
     * True only when both formats are equal and either bytesCount is 0, or the format is 196865
     * and bytesCount is a multiple of 8, or the format is 197634 and bytesCount is even; for
     * example, format 196865 gives true for 16 and false for 12. Any other matching format with a
     * nonzero count gives false.
     */
    private boolean isDirectFormat(int actualFormat, int expectedFormat, int bytesCount) {
        if (actualFormat == expectedFormat) {
            if (bytesCount == 0) {
                return true;
            }
            if (expectedFormat == 196865 && bytesCount % 8 == 0) {
                return true;
            }
            if (expectedFormat == 197634 && bytesCount % 2 == 0) {
                return true;
            }
        }
        return false;
    }

    protected int getType() {
        return source.getPixelFormat();
    }

    protected BufferedImage getImage() {
        return source.getBufferedImage();
    }

    protected WritableRaster getRaster4() {
        return getImage().getRaster();
    }

    protected DataBuffer getDataBuffer4() {
        return getImage().getRaster().getDataBuffer();
    }

    protected int getWidth13() {
        return header.getWidth();
    }

    protected int getHeight13() {
        return header.getHeight();
    }

    /**
     * Bits per pixel come from the region's requested format code (getHeight13), not from the
     * bitmap's own format.
     */
    protected int getSampleType() {
        return PixelFormats.getBitsPerPixel(getHeight13());
    }

    /**
     * Bit 0 of the flag; a flag of 3 sets both this bit and the mask bit.
     */
    protected boolean hasAlphaFlag(int flag) {
        return (flag & 0x01) != 0;
    }

    protected boolean hasMaskFlag(int flag) {
        return (flag & 0x02) != 0;
    }

    protected RowIterator createBitmap(byte[] data) {
        return new RowIterator(imageWidth, imageHeight, pixelFormat, bitDepth, createBuffer(data));
    }

    protected ByteStream createBuffer(byte[] data) {
        return new ByteStream(pixelFormat, stride, data);
    }

    /**
     * Returns an array with one element per band, typed to match the raster's data buffer, which
     * is the shape Raster.getDataElements uses for a single pixel. TYPE_SHORT and any other type
     * not listed reach the default branch and throw.
     */
    protected Object createBufferArray(Raster raster) {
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
