/*
 * Packs each pixel into three bytes, red, green and blue, discarding alpha.
 */
package com.belvovio.viewer.internal.pixel;

import com.belvovio.viewer.internal.core.lib.impl.common.imaging.AdaptiveResampler;

public class RgbPixelPacker extends PixelPacker {

    // **************************************************************************************** //
    // Constructors
    // **************************************************************************************** //

    public RgbPixelPacker(AdaptiveResampler allocator) {
        super(allocator);
    }

    // **************************************************************************************** //
    // Pixel packer
    // **************************************************************************************** //

    @Override
    protected byte[] pack(int[] pixels) {
        // Three bytes per pixel, so i advances by 3 while a indexes the input.
        byte[] buffer = new byte[pixels.length * 3];

        int i = 0;

        for (int a = 0; a < pixels.length; a++) {
            int color = pixels[a];

            // For 0x7F102030 the bytes are 10, 20, 30, and the top byte 7F is never read.
            buffer[i] = (byte) ((color >> 16) & 0xFF);
            buffer[i + 1] = (byte) ((color >> 8) & 0xFF);
            buffer[i + 2] = (byte) ((color) & 0xFF);

            i += 3;
        }

        return buffer;
    }

}
