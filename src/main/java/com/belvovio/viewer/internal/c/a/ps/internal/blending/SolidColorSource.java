/*
 * Supplies one fixed ARGB colour for every coordinate, taken from a Color or a SolidFill at
 * construction.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.core.imaging.ps.Color;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.SolidFill;
import com.belvovio.viewer.internal.core.imaging.ps.internal.curves.IBitDepthSettings;

public class SolidColorSource implements IBitDepthSettings {
    private int color;
    private byte alpha;

    public SolidColorSource(Color color) {
	this.color = color.toArgb();
	this.setByteValue((byte) 0xFF);
    }

    public SolidColorSource(SolidFill fill) {
	this.color = fill.getColor().toArgb();
	this.setByteValue((byte) 0xFF);
    }

    @Override
    public final byte getByteValue() {
	return this.alpha;
    }

    @Override
    public final void setByteValue(byte value) {
	this.alpha = value;
    }

    /**
     * Ignores both the coordinates and the byte value, which starts at 0xFF, so the same colour
     * comes back for every x and y.
     */
    @Override
    public final int combine(int x, int y) {
	return this.color;
    }
}
