/*
 * Supplies a colour for each coordinate from a GradientColorizer, sized either to the layer bounds
 * or to a given size. combine shifts the coordinate by a stored offset first, and the byte value
 * starts at 0xFF.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.core.imaging.ps.Rectangle;
import com.belvovio.viewer.internal.core.imaging.ps.Size;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.GradientFill;
import com.belvovio.viewer.internal.c.a.ps.internal.fillcodec.GradientColorizer;
import com.belvovio.viewer.internal.core.imaging.ps.internal.curves.IBitDepthSettings;

public class PatternFillSource implements IBitDepthSettings {
    private byte alpha;
    private GradientColorizer maskSource;
    private int offsetX;
    private int offsetY;

    @Override
    public final byte getByteValue() {
	return this.alpha;
    }

    @Override
    public final void setByteValue(byte value) {
	this.alpha = value;
    }

    public PatternFillSource(Rectangle bounds, GradientFill fill, int offsetX, int offsetY, Size size) {
	this.setByteValue((byte) 0xFF);
	int width, height;
	// When aligned with the layer, only the bounds' width and height are used and the offsets stay
	// 0, so coordinates reach the colorizer unshifted.
	if (fill.getAlignWithLayer()) {
	    width = bounds.getWidth();
	    height = bounds.getHeight();
	} else {
	    width = size.getWidth();
	    height = size.getHeight();
	    this.offsetX = offsetX;
	    this.offsetY = offsetY;
	}

	this.maskSource = new GradientColorizer(fill, width, height);
    }

    @Override
    public final int combine(int x, int y) {
	return this.maskSource.colorAt(x - this.offsetX, y - this.offsetY);
    }
}
