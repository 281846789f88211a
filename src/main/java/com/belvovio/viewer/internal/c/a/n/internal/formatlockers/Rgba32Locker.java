/*
 * Specializes Argb32Locker for byte-backed images. The direct copy reorders each 4-byte source
 * group by moving its first byte to the end. Converted pixels still go through the inherited blue,
 * green, red, alpha writer.
 */
package com.belvovio.viewer.internal.c.a.n.internal.formatlockers;

import com.belvovio.viewer.internal.c.a.n.internal.pixels.PixelOps;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.locking.LockParameters;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

import java.awt.image.DataBufferByte;

/**
 * Implements logic of locking bitmap into RGBA32bpp format.
 */
public class Rgba32Locker extends Argb32Locker {
    /**
     * Initializes a new instance of the <see cref="Rgba32Locker"/> class.
     *
     * @param bitmap     The locked bitmap.
     * @param parameters Lock parameters.
     */
    public Rgba32Locker(Bitmap2 bitmap, LockParameters parameters) {
        super(bitmap, parameters);
    }

    @Override
    protected void copyDirect(byte[] buffer) {
        // The cast holds for instances built by LockerFactory, which picks this class only when
        // the raster's data buffer is TYPE_BYTE.
        byte[] data = ((DataBufferByte) getDataBuffer6()).getData();

        // Whole image without row padding: all width * height pixels are converted in one
        // contiguous run.
        if (left == 0 && top == 0 && width == getImage().getWidth() && height == getImage().getHeight()
                && padding == 0) {
            copyArgbToRgba(data, buffer, 0, 0, width * height);
        } else {
            int srcStride = getImage().getWidth() * 4;
            int dstStride = width * 4;
            // Byte offset of the first locked pixel. For an image 20 wide with left 3 and top 2,
            // this is 12 + 160 = 172.
            int srcIndex = left * 4 + top * srcStride;
            int dstIndex = 0;

            for (int y = 0; y < height; y++) {
                // Offsets are in bytes but copyArgbToRgba counts pixels, so each row call passes
                // width rather than dstStride.
                copyArgbToRgba(data, buffer, srcIndex, dstIndex, width);
                srcIndex += srcStride;
                dstIndex += dstStride + padding;
            }
        }
    }

    /**
     * Rotates each 4-byte group left by one, so source bytes s0 s1 s2 s3 become s1 s2 s3 s0. It
     * handles pixelCount groups and advances both indices by 4 each time.
     */
    private void copyArgbToRgba(byte[] src, byte[] dst, int srcIndex, int dstIndex, int pixelCount) {
        for (int i = 0; i < pixelCount; i++) {
            dst[dstIndex + 0] = src[srcIndex + 1];
            dst[dstIndex + 1] = src[srcIndex + 2];
            dst[dstIndex + 2] = src[srcIndex + 3];
            dst[dstIndex + 3] = src[srcIndex + 0];

            srcIndex += 4;
            dstIndex += 4;
        }
    }

    @Override
    protected PixelOps.PixelAction createPixelAction() {
        // Overrides the parent's action so that requesting one throws InvalidOperationException.
        throw new InvalidOperationException("This method must not be called!");
    }
}
