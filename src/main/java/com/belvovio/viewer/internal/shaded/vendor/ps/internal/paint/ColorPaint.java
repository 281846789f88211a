/*
 * Implements IBitDepthSettings with one fixed colour, given either as a Color2 or as a raw ARGB
 * int. Both constructors set the settings byte to 0xFF. combine ignores both inputs and always
 * returns the stored ARGB value.
 */
package com.belvovio.viewer.internal.shaded.vendor.ps.internal.paint;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.core.imaging.ps.internal.curves.IBitDepthSettings;

public class ColorPaint implements IBitDepthSettings {
    public ColorPaint(Color2 color) {
        argb = color.toArgb();
        // The cast stores 0xFF in a signed byte, so getByteValue returns -1 right after
        // construction.
        setByteValue((byte) 0xFF);
    }

    public ColorPaint(int argb) {
        this.argb = argb;
        setByteValue((byte) 0xFF);
    }

    /**
     * This value comes from the caller unchanged or from Color2.toArgb(), and it never changes
     * after construction.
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

    private byte flags;

    @Override
    public final int combine(int colorDst, int colorSrc) {
        return argb;
    }
}
