/*
 * Passes the sink, row width, color tolerance, palette and transparent index, together with the
 * fixed settings 1 and 3, to BufferEncoderBase, and adds no behavior of its own.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ScanlineSink;

/// <summary>
/// Gif LZW stream encoder
/// </summary>
public class LzwStreamEncoder extends BufferEncoderBase {

    public LzwStreamEncoder(ScanlineSink sink, int width, int maxDiff, ColorPalette4 palette, int transparentIndex) {
        super(sink, width, 1, 3, maxDiff, palette, transparentIndex);
    }
}
