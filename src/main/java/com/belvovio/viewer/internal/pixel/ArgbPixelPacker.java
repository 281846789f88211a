/*
 * Packs each pixel into four bytes ordered red, green, blue, alpha, moving alpha from the top of
 * the int to the last byte.
 */
package com.belvovio.viewer.internal.pixel;

import com.belvovio.viewer.internal.core.lib.impl.common.imaging.AdaptiveResampler;

public class ArgbPixelPacker extends PixelPacker {

    // **************************************************************************************** //
    // Constructors
    // **************************************************************************************** //

    public ArgbPixelPacker(AdaptiveResampler allocator) {
        super(allocator);
    }

    // **************************************************************************************** //
    // Pixel packer
    // **************************************************************************************** //

    @Override
    protected byte[] pack(int[] pixels) {
        int i = 0;

        // Four bytes per pixel, so i walks the output in steps of 4.
        byte[] buffer = new byte[pixels.length * 4];

        for (int a = 0; a < pixels.length; a++) {
            int color = pixels[a];

            // For 0x80FF2010 the bytes are FF, 20, 10, 80. Values above 127 become negative Java
            // bytes with the same bits.
            buffer[i + 3] = (byte) ((color >> 24) & 0xFF);    //A
            buffer[i] = (byte) ((color >> 16) & 0xFF);        //R
            buffer[i + 1] = (byte) ((color >> 8) & 0xFF);    //G
            buffer[i + 2] = (byte) ((color) & 0xFF);        //B

            i += 4;
        }

        return buffer;
    }

}
