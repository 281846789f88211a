/*
 * Adapts a LinearGradientPaint3 and a VectorPath to java.awt.Paint. Each createContext call builds
 * a new GradientPaintContext from the stored pair, and the paint always reports itself as
 * translucent.
 */
package com.belvovio.viewer.internal.common.graphics.render.support.paint;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.LinearGradientPaint3;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

class GradientPaint2 implements Paint {

	private LinearGradientPaint3 gradient;
	private VectorPath shape;

	GradientPaint2(LinearGradientPaint3 gradient, VectorPath shape) {
		this.gradient = gradient;
		this.shape = shape;
	}

	@Override
	public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
			AffineTransform xform, RenderingHints hints) {
		// The color model, bounds, transform and hints are not used; the shape is passed as both
		// path and shape, with a freshly constructed AffineMatrix.
		return new GradientPaintContext(gradient, shape, new AffineMatrix(), shape);
	}

	@Override
	public int getTransparency() {
		return Transparency.TRANSLUCENT;
	}
}
