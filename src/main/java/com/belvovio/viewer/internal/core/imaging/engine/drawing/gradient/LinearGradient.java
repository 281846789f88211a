package com.belvovio.viewer.internal.core.imaging.engine.drawing.gradient;

import com.belvovio.viewer.internal.c.a.e.a.graphics.ArgbColor;

import java.awt.Color;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * Paint for a linear gradient from start to end. Colors are converted for each context, and the
 * pixels are filled by LinearGradientContext.
 */
public final class LinearGradient extends GradientPaintBase {
	private final Point2D end;
	private final Point2D start;
	private float endScale = 1.0f;
	private float startScale = 0.0f;
	private boolean extend = false;

	/**
	 * Creates a linear gradient between the specified start and end values.
	 * 
	 * @param x1
	 *            x coordinate of the start point
	 * @param y1
	 *            y coordinate of the start point
	 * @param x2
	 *            x coordinate of the end point
	 * @param y2
	 *            y coordinate of the end point
	 * @param colorPositions
	 *            the colorPositions array
	 * @param colors
	 *            the colors array
	 * @param cycleMethod
	 *            the CycleMethod to use outside the start and end values
	 * @param startScale
	 *            the start scale
	 * @param endScale
	 *            the end scale
	 * @param extend
	 *            the extend flag passed to the gradient palette
	 * @param transform
	 *            the transform to apply to the gradient
	 */
	public LinearGradient(float x1, float y1, float x2, float y2, float[] colorPositions, Color[] colors,
			GradientTypes.CycleMethod cycleMethod, float startScale, float endScale, boolean extend,
			AffineTransform transform) {
		// The delegated constructor leaves the scale and extend fields at their defaults, so they
		// are set after it returns. The color space is always SRGB here.
		this(new Point2D.Float(x1, y1), new Point2D.Float(x2, y2), colorPositions, colors, cycleMethod,
				GradientTypes.ColorSpace2.SRGB, transform);
		this.endScale = endScale;
		this.startScale = startScale;
		this.extend = extend;
	}

	/**
	 * Creates a linear gradient.
	 * 
	 * @param start
	 *            the start of the gradient
	 * @param end
	 *            the end of the gradient
	 * @param fractions
	 *            the fractions array
	 * @param colors
	 *            the colors array
	 * @param cycleMethod
	 *            the CycleMethod to use outside the start and end values
	 * @param colorSpace
	 *            the ColorSpace
	 * @param transform
	 *            the transform to apply to the gradient
	 */
	public LinearGradient(Point2D start, Point2D end, float[] fractions, Color[] colors,
			GradientTypes.CycleMethod cycleMethod, GradientTypes.ColorSpace2 colorSpace, AffineTransform transform) {
		super(fractions, colors, cycleMethod, colorSpace, transform);

		if ((start == null) || (end == null)) {
			throw new NullPointerException("Start and end points must be non-null");
		}

		// The points are copied so later changes to the caller's objects do not move the gradient.
		this.start = new Point2D.Double(start.getX(), start.getY());
		this.end = new Point2D.Double(end.getX(), end.getY());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
			AffineTransform transform, RenderingHints hints) {
		// The device transform is copied before concatenating, so the caller's transform is left
		// unchanged. The result maps gradient space to device space.
		transform = new AffineTransform(transform);
		transform.concatenate(gradientTransform);

		ArgbColor[] cols = new ArgbColor[colors.length];

		for (int ii = 0; ii < colors.length; ii++) {
			// getRGB yields packed ARGB, and the palette colors are built from that.
			cols[ii] = ArgbColor.fromPacked(colors[ii].getRGB());
		}

		return new LinearGradientContext(cm, deviceBounds, userBounds, transform, hints, start, end, fractions, cols,
				cycleMethod, extend);
	}

}
