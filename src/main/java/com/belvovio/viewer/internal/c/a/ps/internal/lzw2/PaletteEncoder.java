/*
 * Sets up BufferWriterBase for palette-based encoding with the caller's sink, width, mode, palette
 * and transparent index, plus the fixed arguments 1 and 3.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.lzw2;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.RowSink;

public class PaletteEncoder extends BufferWriterBase {
    public PaletteEncoder(RowSink sink, int width, int mode, ColorPalette2 palette, int transparentIndex) {
        super(sink, width, 1, 3, mode, palette, transparentIndex);
    }
}
