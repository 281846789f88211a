/*
 * Produces buffers with 4 bytes per pixel. When the source and target formats match, the source
 * data is copied byte for byte. Otherwise each ARGB pixel is mapped through a color space into
 * four components scaled to bytes.
 */
package com.belvovio.viewer.internal.c.a.n.internal.formatlockers;

import com.belvovio.viewer.internal.c.a.n.internal.colorspace.ColorSpaceFactory;
import com.belvovio.viewer.internal.c.a.n.internal.pixels.ByteSink;
import com.belvovio.viewer.internal.c.a.n.internal.pixels.PixelOps;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.locking.LockParameters;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Implements logic of locking bitmap into CMYK32bpp format.
 */
public class CmykLocker extends PackedPixelsBase {
    /**
     * Created once per locker and reused by writePixel for every converted pixel.
     */
    private ColorSpace colorSpace;

    /**
     * Initializes a new instance of the <see cref="CmykLocker" /> class.
     *
     * @param bitmap     The locked bitmap.
     * @param parameters The parameters.
     */
    public CmykLocker(Bitmap2 bitmap, LockParameters parameters) {
        super(bitmap, parameters);
        this.colorSpace = ColorSpaceFactory.createDefault();
    }

    @Override
    protected void copyDirect(byte[] buffer) {
        byte[] data = ((DataBufferByte) getDataBuffer6()).getData();
        BufferedImage image = getImage();

        // The whole-image branch copies data.length bytes in one call. Any offset, a smaller
        // rectangle or row padding needs the row loop instead.
        if (left == 0 && top == 0 && width == image.getWidth() && height == image.getHeight() && padding == 0) {
            System.arraycopy(data, 0, buffer, 0, data.length);
        } else {
            int srcStride = image.getWidth() * 4;
            int dstStride = width * 4;
            // Byte offset of the rectangle's first pixel. For an image 100 wide with left 10 and
            // top 2, this is 10*4 + 2*400 = 840.
            int srcIndex = left * 4 + top * srcStride;
            int dstIndex = 0;

            for (int y = 0; y < height; y++) {
                System.arraycopy(data, srcIndex, buffer, dstIndex, dstStride);
                srcIndex += srcStride;
                // Destination rows are laid dstStride + padding apart. The padding bytes are
                // skipped and stay zero from the newly allocated buffer.
                dstIndex += dstStride + padding;
            }
        }
    }

    @Override
    protected PixelOps.PixelAction createPixelAction() {
        // This locker supplies no pixel action and throws InvalidOperationException if one is
        // requested.
        throw new InvalidOperationException("This method must not be called!");
    }

    @Override
    protected void writePixel(int pixel, ByteSink writer) {
        // Alpha is dropped. Red, green and blue are scaled into 0..1 for ColorSpace.fromRGB, and
        // components 0 to 3 of the result are written.
        float[] cmyk = colorSpace.fromRGB(new float[]{
                ((pixel >> 16) & 0xff) / 255f,
                ((pixel >> 8) & 0xff) / 255f,
                (pixel & 0xff) / 255f});

        // Scaling back truncates toward zero, so 0.5f gives 127 and 1.0f gives 255, which is
        // stored as byte 0xFF.
        writer.write((byte) (cmyk[0] * 255f));
        writer.write((byte) (cmyk[1] * 255f));
        writer.write((byte) (cmyk[2] * 255f));
        writer.write((byte) (cmyk[3] * 255f));
    }

    @Override
    protected int convertPixel(int pixel) {
        return pixel;
    }
}
