package com.belvovio.viewer.internal.c.a.ps.internal.rowwriter;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.QuantizedPalette;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ScanlineWriter;

/**
 Indexed row writer.
 */
public class PaletteWriter implements ScanlineWriter {
    /**
     The color palette
     */
    private final ColorPalette2 palette;
    /**
     The matcher
     */
    private final QuantizedPalette matcher;

    /**
     Initializes a new instance of the {@link PaletteWriter} class.

     @param colorPalette The color palette.
     */
    public PaletteWriter(ColorPalette2 colorPalette) {
        // A null palette fails here rather than on the first write.
        if (colorPalette == null) {
            throw new ArgumentNullException("colorPalette");
        }
        palette = colorPalette;
        // The matcher is built once so every write reuses it.
        matcher = new QuantizedPalette(colorPalette);
    }

    /**
     Writes row.

     @param componentIndex Component to write.
     @param row            Source pixels.
     @param rowOffset      Source pixels offset.
     @param count          Number of pixels to write.
     @param buffer         Target buffer.
     @param offset         Target buffer offset.
     @param bitOffset      Bit offset within the first target byte.
     */
    @Override
    public final void write(int componentIndex, int[] row, int rowOffset, int count, byte[] buffer, int offset, int bitOffset) {
        // One byte per pixel. componentIndex and bitOffset are ignored.
        for (int x = 0; x < count; x++) {
            // The byte cast keeps only the low eight bits of the index, so only palettes of up to
            // 256 entries give distinct values.
            byte value = (byte) matcher.getNearestColorIndex(row[rowOffset++]);
            buffer[offset++] = value;
        }
    }
}
