/*
 * Handles only the case where source and target formats match. copyDirect runs the image's own
 * color space conversion over 4-byte pixels. copyConverted, writePixel and convertPixel all throw,
 * so getBuffer fails whenever the formats differ, unless noCopyPixelBuffer skips copying.
 */
package com.belvovio.viewer.internal.c.a.n.internal.formatlockers;

import com.belvovio.viewer.internal.c.a.n.internal.colorspace.DefaultColorSpace;
import com.belvovio.viewer.internal.c.a.n.internal.pixels.ByteSink;
import com.belvovio.viewer.internal.c.a.n.internal.pixels.PixelOps;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.locking.LockParameters;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Implements Ycck locking.
 */
public class YcckLocker extends PackedPixelsBase {
    private DefaultColorSpace colorSpace;

    /**
     * Initializes a new instance of the <see cref="YcckLocker" /> class.
     *
     * @param bitmap     The locked bitmap.
     * @param parameters The parameters.
     */
    public YcckLocker(Bitmap2 bitmap, LockParameters parameters) {
        super(bitmap, parameters);
        // Taken from the bitmap's color model. The cast succeeds for instances built by
        // LockerFactory, which creates this class only when that color space is a
        // DefaultColorSpace.
        this.colorSpace = (DefaultColorSpace) bitmap.getBufferedImage().getColorModel().getColorSpace();
    }

    @Override
    protected void copyDirect(byte[] buffer) {
        byte[] data = ((DataBufferByte) getDataBuffer6()).getData();
        BufferedImage image = getImage();

        if (left == 0 && top == 0 && width == image.getWidth() && height == image.getHeight() && padding == 0) {
            // The last argument is a pixel count: data.length / 4 covers every 4-byte pixel of the
            // whole image.
            colorSpace.convertBytes(data, 0, buffer, 0, data.length / 4);
        } else {
            int srcStride = image.getWidth() * 4;
            int dstStride = width * 4;
            // Byte offset of the rectangle's first pixel, computed as left * 4 + top * srcStride,
            // the same as in the other 4-byte lockers.
            int srcIndex = left * 4 + top * srcStride;
            int dstIndex = 0;

            for (int y = 0; y < height; y++) {
                // dstStride / 4 equals width, so each call converts one locked row starting at the
                // rectangle's left edge.
                colorSpace.convertBytes(data, srcIndex, buffer, dstIndex, dstStride / 4);
                srcIndex += srcStride;
                // Destination rows are dstStride + padding apart, and the pad bytes are left as
                // allocated.
                dstIndex += dstStride + padding;
            }
        }
    }

    @Override
    protected PixelOps.PixelAction createPixelAction() {
        throw new InvalidOperationException("This method must not be called!");
    }

    @Override
    protected void copyConverted(byte[] buffer) {
        // Reached from getBuffer only when source and target formats differ, so in that case a
        // lock fails here.
        throw new InvalidOperationException("Ycck locker can process only YCCK image");
    }

    @Override
    protected void writePixel(int pixel, ByteSink writer) {
        throw new InvalidOperationException("Ycck locker can process only YCCK image");
    }

    @Override
    protected int convertPixel(int pixel) {
        throw new InvalidOperationException("Ycck locker can process only YCCK image");
    }
}
