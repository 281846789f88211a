/*
 * Packs each pixel into two bytes: a weighted gray level followed by the unchanged alpha.
 */
package com.belvovio.viewer.internal.pixel;

import com.belvovio.viewer.internal.core.lib.impl.common.imaging.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

public class GrayAlphaPixelPacker extends PixelPacker {

    // **************************************************************************************** //
    // Constructors
    // **************************************************************************************** //

    public GrayAlphaPixelPacker(AdaptiveResampler allocator) {
        super(allocator);
    }

    // **************************************************************************************** //
    // Pixel packer
    // **************************************************************************************** //

    @Override
    protected byte[] pack(int[] pixels) {
        int i = 0;

        // Two bytes per pixel, so i advances by 2 for each input int.
        byte[] buffer = new byte[pixels.length * 2];

        for (int a = 0; a < pixels.length; a++) {
            int color = pixels[a];

            int r = (color >> 16) & 0xFF;
            int g = (color >> 8) & 0xFF;
            int b = (color) & 0xFF;
            int A = (color >> 24) & 0xFF;

            // The weights 0.21, 0.71 and 0.07 sum to 0.99, so white gives 252.45, which the cast
            // truncates to 252, and black gives 0. The clamp keeps the result within 0 to 255.
            int k = (int) DoubleMath.max(0, DoubleMath.min(255, (0.21 * r + 0.71 * g + 0.07 * b)));

            buffer[i] = (byte) (k);
            buffer[i + 1] = (byte) (A);

            i += 2;
        }

        return buffer;
    }

}
