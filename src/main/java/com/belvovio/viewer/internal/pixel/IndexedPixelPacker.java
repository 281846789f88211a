/*
 * Writes one byte per pixel, holding the palette index that CachedColorMap returns for the pixel's
 * color. The palette itself is kept only to build that lookup.
 */
package com.belvovio.viewer.internal.pixel;

import com.belvovio.viewer.internal.core.lib.impl.common.imaging.AdaptiveResampler;
import com.belvovio.viewer.internal.core.lib.impl.common.imaging.ColorPalette2;
import com.belvovio.viewer.internal.buffers.CachedColorMap;

public class IndexedPixelPacker extends PixelPacker {

    // **************************************************************************************** //
    // Ivars
    // **************************************************************************************** //

    private final ColorPalette2 palette;
    /**
     * Built once per packer from the palette and reused by every pack call.
     */
    private final CachedColorMap paletteLookup;

    // **************************************************************************************** //
    // Constructors
    // **************************************************************************************** //

    public IndexedPixelPacker(AdaptiveResampler allocator, ColorPalette2 palette) {
        super(allocator);

        this.palette = palette;
        this.paletteLookup = new CachedColorMap(palette);
    }

    // **************************************************************************************** //
    // Pixel packer
    // **************************************************************************************** //

    @Override
    protected byte[] pack(int[] pixels) {
        byte[] buffer = new byte[pixels.length];

        for (int a = 0; a < pixels.length; a++) {
            int color = pixels[a];

            // The cast keeps the low eight bits of the index, so the written indices range over 0
            // to 255 as unsigned values.
            buffer[a] = (byte) paletteLookup.lookup(color);
        }

        return buffer;
    }

}
