/*
 * Serializes a PixelTable as a chunk body: the 4-byte type code followed by three bytes per table
 * entry, taken from bits 16-23, 8-15 and 0-7 of each packed color.
 */
package com.belvovio.viewer.internal.png.chunk;

import com.belvovio.viewer.internal.drawing.LayoutContext;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;

public class PngPaletteChunk extends PngChunk2 {
    private PixelTable palette;

    public PngPaletteChunk(PixelTable palette) {
        this.palette = palette;
    }

    @Override
    protected byte[] buildChunkData() {
        // For a 16-entry table this is 4 + 16 * 3 = 52 bytes; bits 24-31 of each color are not
        // written.
        byte[] data = new byte[4 + this.palette.getSize() * 3];
        LayoutContext.writeUInt32(1347179589L, data, 0);
        int position = 4;

        for(int index = 0; index < this.palette.getSize(); ++index) {
            int color = this.palette.getPalette()[index];
            data[position++] = TypeHelper.toByte(Integer.valueOf(color >> 16 & 255), 9);
            data[position++] = TypeHelper.toByte(Integer.valueOf(color >> 8 & 255), 9);
            data[position++] = TypeHelper.toByte(Integer.valueOf(color & 255), 9);
        }

        return data;
    }
}
