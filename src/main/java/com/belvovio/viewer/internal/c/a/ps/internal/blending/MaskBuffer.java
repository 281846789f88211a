/*
 * Holds a single byte setting for IBitDepthSettings. It is set to 255 on construction and changed
 * only through setByteValue. The constructor does not read its crop rectangle or fill arguments,
 * and combine returns 0 for any input.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.PatternFillInfo;
import com.belvovio.viewer.internal.core.imaging.ps.internal.curves.IBitDepthSettings;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.MemoryRasterImage;
import com.belvovio.viewer.internal.drawing7.Rectangle2;

public class MaskBuffer implements IBitDepthSettings {
    private MemoryRasterImage source;

    private int[] maskPixels;
    private Rectangle2 maskBounds;

    public MaskBuffer(Rectangle2 cropRectangle, PatternFillInfo fillStyle) {
        setByteValue((byte) 255);
    }

    private byte alpha;

    @Override
    public final byte getByteValue() {
        return alpha;
    }

    @Override
    public final void setByteValue(byte value) {
        alpha = value;
    }

    @Override
    public final int combine(int destValue, int sourceValue) {
        return 0;
    }
}
