/*
 * Packs each pixel into one byte of weighted gray and drops alpha, so index a in the input maps to
 * index a in the output.
 */
package com.belvovio.viewer.internal.pixel;

import com.belvovio.viewer.internal.core.lib.impl.common.imaging.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

public class GrayscalePixelPacker extends PixelPacker {

    // **************************************************************************************** //
    // Constructors
    // **************************************************************************************** //

    public GrayscalePixelPacker(AdaptiveResampler allocator) {
        super(allocator);
    }

    // **************************************************************************************** //
    // Pixel packer
    // **************************************************************************************** //

    @Override
    protected byte[] pack(int[] pixels) {
        byte[] buffer = new byte[pixels.length];

        for (int a = 0; a < pixels.length; a++) {
            int color = pixels[a];

            int r = (color >> 16) & 0xFF;
            int g = (color >> 8) & 0xFF;
            int b = (color) & 0xFF;

            // Uses the same weights as the gray-alpha packer. Pure green 0xFF00FF00 gives 0.71 ×
            // 255 = 181.05, which is cast down to 181, and the alpha bits never enter the sum.
            int k = (int) DoubleMath.max(0, DoubleMath.min(255, (0.21 * r + 0.71 * g + 0.07 * b)));

            buffer[a] = (byte) k;
        }

        return buffer;
    }

}
