/*
 * Implements IBitDepthSettings with one fixed colour. combine ignores both the destination and
 * source colours and always returns the ARGB value taken from the Color2 at construction.
 */
package com.belvovio.viewer.internal.shaded.vendor.ps.internal.paint;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.core.imaging.ps.internal.curves.IBitDepthSettings;

public class ColorBrush implements IBitDepthSettings {
    public ColorBrush(Color2 color) {
        argb = color.toArgb();
    }

    /**
     * This is the ARGB integer from Color2.toArgb(). Every combine call returns it unchanged.
     */
    private int argb;

    @Override
    public final byte getByteValue() {
        return flags;
    }

    @Override
    public final void setByteValue(byte value) {
        flags = value;
    }

    /**
     * The constructor never sets this byte, so it stays 0 until setByteValue is called.
     */
    private byte flags;

    @Override
    public final int combine(int colorDst, int colorSrc) {
        return argb;
    }
}
