/*
 * Produces buffers with 3 bytes per pixel. When formats match, the source bytes are copied row by
 * row. Otherwise ARGB pixels are written as blue, green, red, with alpha discarded.
 */
package com.belvovio.viewer.internal.c.a.n.internal.formatlockers;

import com.belvovio.viewer.internal.c.a.n.internal.pixels.ByteSink;
import com.belvovio.viewer.internal.c.a.n.internal.pixels.PixelOps;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.locking.LockParameters;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Implements logic of locking bitmap into RGB24bpp format.
 */
public class Rgb24Locker extends PackedPixelsBase {
    public Rgb24Locker(Bitmap2 bitmap, LockParameters parameters) {
        super(bitmap, parameters);
    }

    @Override
    protected void copyDirect(byte[] buffer) {
        byte[] data = ((DataBufferByte) getDataBuffer6()).getData();
        BufferedImage image = getImage();

        if (left == 0 && top == 0 && width == image.getWidth() && height == image.getHeight() && padding == 0) {
            // Plain memory block copy because source and target data have exactly the same format.
            System.arraycopy(data, 0, buffer, 0, data.length);
        } else {
            // Source image has different dimensions, so need more sophisticated copy algorithm.
            int srcStride = image.getWidth() * 3;
            // Both sides use three bytes per pixel, but a destination row holds only the locked
            // width.
            int dstStride = width * 3;
            // Byte offset of the first locked pixel. For an image 10 wide with left 2 and top 1,
            // this is 2*3 + 1*30 = 36.
            int srcIndex = left * 3 + top * srcStride;
            int dstIndex = 0;

            for (int y = 0; y < height; y++) {
                System.arraycopy(data, srcIndex, buffer, dstIndex, dstStride);
                srcIndex += srcStride;
                // Destination rows advance by dstStride plus padding, which leaves the pad bytes
                // at zero from the fresh buffer.
                dstIndex += dstStride + padding;
            }
        }
    }

    @Override
    protected PixelOps.PixelAction createPixelAction() {
        // Not supported here: requesting a pixel action throws InvalidOperationException.
        throw new InvalidOperationException("This method must not be called!");
    }

    @Override
    protected void writePixel(int pixel, ByteSink writer) {
        // The top 8 bits, which hold alpha, are never read, so 0xFF102030 is written as 0x30,
        // 0x20, 0x10.
        byte r = (byte) ((pixel >> 16) & 0xff);
        byte g = (byte) ((pixel >> 8) & 0xff);
        byte b = (byte) (pixel & 0xff);

        writer.write(b);
        writer.write(g);
        writer.write(r);
    }

    @Override
    protected int convertPixel(int pixel) {
        // Identity, because the ARGB int from the color model is already what writePixel unpacks.
        return pixel;
    }
}
