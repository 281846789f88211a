package com.belvovio.viewer.internal.image.colorconvert;

import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;
import com.belvovio.viewer.internal.imaging.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.ScanCoder;

/**
 * Class designed for converting pixels to RGB color space implementing base
 * ScanCoder class
 */
public class RgbPacker extends ScanCoder {

    /**
     * @param target - Path segment sink represents a general path segment sink
     */
    public RgbPacker(PathSegmentSink target) {
        this.target = target;
        this.encoder = PixelFormat2.getRgb24BppStandard();
    }

    /**
     * Converts pixels to RGB color space
     *
     * @param pixels Pixels array for conversion
     * @return Pixels in RGB color space
     */
    @Override
    protected byte[] toBytes(int[] pixels) {
        // Three bytes per pixel in R, G, B order, taken from bits 16-23, 8-15 and 0-7; the top
        // byte is dropped. For example, 0xFF336699 becomes 0x33, 0x66, 0x99.
        byte[] result = new byte[3 * pixels.length];
        for (int i = 0, pixIndex = 0; i < pixels.length; i++) {
            int pix = pixels[i];

            result[pixIndex++] = ((byte) ((pix >> 16) & 0xFF));
            result[pixIndex++] = ((byte) ((pix >> 8) & 0xFF));
            result[pixIndex++] = ((byte) (pix & 0xFF));
        }

        return result;
    }
}
