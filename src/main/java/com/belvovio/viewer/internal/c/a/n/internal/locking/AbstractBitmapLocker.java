package com.belvovio.viewer.internal.c.a.n.internal.locking;

import com.belvovio.viewer.internal.c.a.n.internal.pixels.ByteSink;
import com.belvovio.viewer.internal.c.a.n.internal.pixels.PixelIterator;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.RasterImage2;
import com.belvovio.viewer.internal.metafile2.BitmapData2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Provides template methods for locking and unlocking bitmaps.
 */
public abstract class AbstractBitmapLocker {
    /**
     * The lock rectangle below may differ from the one requested: the constructor can widen it
     * horizontally. Stride and padding always follow the final width.
     */
    protected Bitmap2 source;
    protected LockParameters parameters;
    protected int padding;
    protected int stride;

    protected int left;
    protected int top;
    protected int width;
    protected int height;

    /**
     * Initializes a new instance of the <see cref="AbstractBitmapLocker"/> class.
     *
     * @param source     The source image.
     * @param parameters The lock parameters.
     */
    protected AbstractBitmapLocker(Bitmap2 source, LockParameters parameters) {
        this.source = source;
        this.parameters = parameters;

        left = parameters.getRectangle().getX();
        top = parameters.getRectangle().getY();
        width = parameters.getRectangle().getWidth();
        height = parameters.getRectangle().getHeight();
        // If source and target formats are the same, copy will be direct
        // and it is alright to copy image data from line into memory block.
        // In this case x-coordinate and width must have whole-byte values
        // (this only concern formats which have less than 1 byte per pixel),
        // otherwise a part of pixel data will be lost. So just make x-coordinate
        // 0 and width equal to image width.
        if (isDirectCopy(getSourceFormat(), getTargetFormat(), left)) {
            // Only the horizontal extent is widened. Top and height keep their requested values.
            left = 0;
            width = this.source.getWidth26();
        }

        // Stride and padding come from the possibly widened width, so stride * height sizes the
        // buffer for full rows in the direct case.
        stride = BitmapData2.computeStride(width, getBitsPerPixel());
        padding = BitmapData2.computePadding(width, getBitsPerPixel(), stride);
    }

    /**
     * Checks is memory block of image line can be copied into memory block.
     *
     * @param sourceFormat  The source format.
     * @param targetFormat  The target format.
     * @param xOffset       The x-coordinate.
     * @return Is it safe to copy image line memory block directly.
     */
    private boolean isDirectCopy(int sourceFormat, int targetFormat, int xOffset) {
        // Equal formats alone are not enough when the start column is not zero. For 196865 the
        // offset must be a multiple of 8, and for 197634 a multiple of 2. For example, left 16
        // passes for 196865 and left 3 fails.
        if (sourceFormat == targetFormat) {
            if (xOffset == 0) {
                return true;
            } else if (targetFormat == 196865 && xOffset % 8 == 0) {
                return true;
            } else if (targetFormat == 197634 && xOffset % 2 == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Gets format of the source image.
     */
    protected int getSourceFormat() {
        return source.getPixelFormat();
    }

    /**
     * Gets the buffered image to work with.
     */
    protected BufferedImage getImage() {
        return source.getBufferedImage();
    }

    /**
     * Gets the raster to work with.
     */
    protected WritableRaster getRaster6() {
        return getImage().getRaster();
    }

    /**
     * Gets the data buffer.
     */
    protected DataBuffer getDataBuffer6() {
        return getImage().getRaster().getDataBuffer();
    }

    /**
     * Gets the mode to use during locking.
     */
    protected int getMode() {
        return parameters.getMode();
    }

    /**
     * Gets format of the locked image.
     */
    protected int getTargetFormat() {
        return parameters.getFormat();
    }

    /**
     * Gets count of bits per pixel.
     */
    protected int getBitsPerPixel() {
        return RasterImage2.getBitsPerPixel(getTargetFormat());
    }

    /**
     * Is alpha flag set.
     */
    protected boolean isAlphaFlag(int mode) {
        // Mode is a bit set: value 1 is the alpha flag and value 2 the reverse flag. These two
        // checks ignore all other bits.
        return (mode & 1) != 0;
    }

    /**
     * Is reverse flag set.
     */
    protected boolean isReverseFlag(int mode) {
        return (mode & 2) != 0;
    }

    /**
     * Creates the class to iterate pixels of the image and write pixel data to the memory block.
     *
     * @param data Data to write.
     */
    protected PixelIterator createPixelWriter(byte[] data) {
        // The iterator walks the adjusted rectangle, which may be wider than the one requested.
        return new PixelIterator(left, top, width, height, createWriteBuffer(data));
    }

    /**
     * Creates class to record to the memory buffer.
     *
     * @param data Data to write.
     */
    protected ByteSink createWriteBuffer(byte[] data) {
        // The sink gets the same width and padding used to compute the buffer stride.
        return new ByteSink(width, padding, data);
    }

    /**
     * Creates the array to copy data from the data buffer of the bitmap.
     *
     * @param raster The raster.
     * @return Array instance.
     */
    protected Object createDataArray(Raster raster) {
        // The array is reused for every pixel read from this raster. Its element type must match
        // the data buffer type, or getDataElements fails with a cast error.
        int size = raster.getNumBands();
        int dataType = raster.getDataBuffer().getDataType();

        switch (dataType) {
            case DataBuffer.TYPE_USHORT:
                return new short[size];
            case DataBuffer.TYPE_INT:
                return new int[size];
            case DataBuffer.TYPE_FLOAT:
                return new float[size];
            case DataBuffer.TYPE_DOUBLE:
                return new double[size];
            case DataBuffer.TYPE_BYTE:
                return new byte[size];
            default:
                // TYPE_SHORT and TYPE_UNDEFINED buffers fall here.
                throw new IllegalArgumentException("Unknown data buffer type: " + dataType);
        }
    }
}
