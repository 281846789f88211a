/*
 * Paints a linear gradient into ARGB rasters for AWT. The constructor sizes a color palette by the
 * gradient line's device-space length and turns the inverse transform into a linear function of
 * pixel coordinates. This lets getRaster fill each pixel with one addition, while colorAt folds
 * every value into range by the cycle method before the palette lookup.
 */
package com.belvovio.viewer.internal.core.imaging.engine.drawing.gradient;

import com.belvovio.viewer.internal.core.imaging.engine.drawing.drawing2d.ColorBlend;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.drawing2d.Matrix;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.geometry.PointMath;
import com.belvovio.viewer.internal.gradient.GradientPalette;
import com.belvovio.viewer.internal.c.a.e.a.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;

import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;

public class LinearGradientContext implements PaintContext {
	/**
	 * Determined the pixel value by looking up into this palette.
	 */
	private final GradientPalette lookup;

	/**
	 * Cycle method for the gradient effect.
	 */
	private final GradientTypes.CycleMethod cycleMethod;

	/**
	 * Parameter increments per device pixel in x and y; offset is the parameter at the device
	 * origin.
	 */
	private final double stepX;
	private final double stepY;
	private final double offset;
	protected double inverseM00;
	protected double inverseM01;
	protected double inverseM10;
	protected double inverseM11;
	protected double inverseTranslateX;
	protected double inverseTranslateY;

	/**
	 * Creates the context; the gradient line is mapped from device space through the inverse of the given
	 * transform.
	 */
	public LinearGradientContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
			AffineTransform transform, RenderingHints hints, Point2D start, Point2D end, float[] fractions,
			ArgbColor[] colors, GradientTypes.CycleMethod cycleMethod, boolean extend) {
		ColorBlend stops = new ColorBlend();
		stops.setPositions(fractions);
		stops.setColors(colors);

		// Endpoints are mapped to device space so the palette size follows the gradient's
		// on-screen length in pixels.
		FloatPoint[] pts = { new FloatPoint((float) start.getX(), (float) start.getY()),
				new FloatPoint((float) end.getX(), (float) end.getY()) };
		Matrix.fromAffineTransform(transform).transformPoints(pts);

		double length = PointMath.distance(pts[0], pts[1]);

		lookup = new GradientPalette((int) length, stops, extend);
		this.cycleMethod = cycleMethod;

		AffineTransform inverseMatrix;

		try {
			inverseMatrix = transform.createInverse();
		} catch (NoninvertibleTransformException e) {
			inverseMatrix = new AffineTransform();
		}

		double[] ms = new double[6];

		// getMatrix yields m00, m10, m01, m11, m02, m12 in that order.
		inverseMatrix.getMatrix(ms);
		inverseM00 = ms[0];
		inverseM10 = ms[1];
		inverseM01 = ms[2];
		inverseM11 = ms[3];
		inverseTranslateX = ms[4];
		inverseTranslateY = ms[5];

		double x1 = start.getX();
		double y1 = start.getY();
		double x2 = end.getX();
		double y2 = end.getY();
		double dx = x2 - x1;
		double dy = y2 - y1;
		double distance = dx * dx + dy * dy;

		// Dividing by the squared length makes the projection 0 at start and 1 at end; e.g. start
		// (0,0), end (10,0) under identity gives dx 0.1, stepX 0.1, offset 0, so pixel x=5 maps to
		// 0.5.
		dx /= distance;
		dy /= distance;

		stepX = inverseM00 * dx + inverseM10 * dy;
		stepY = inverseM01 * dx + inverseM11 * dy;
		offset = (inverseTranslateX - x1) * dx + (inverseTranslateY - y1) * dy;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void dispose() {
		// intentinally left blank
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ColorModel getColorModel() {
		return ColorModel.getRGBdefault();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Raster getRaster(int x, int y, int w, int h) {
		WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);
		DataBufferInt db = (DataBufferInt) raster.getDataBuffer();
		// The adjust argument is the row padding, scanline stride minus width, skipped after each
		// row.
		fillRaster(db.getData(0), db.getOffset(), ((SinglePixelPackedSampleModel) raster.getSampleModel())
				.getScanlineStride() - w, x, y, w, h);
		return raster;
	}

	private void fillRaster(int[] pixels, int off, int adjust, int x, int y, int w, int h) {
		double point = 0;
		int index = off;
		int end = off + w;

		// sa is the gradient parameter at the first column; each row adds
		// stepY for its y and each pixel adds stepX.
		double sa = stepX * x + offset;
		int startX = x;
		int startY = y;

		for (int i = 0; i < h; ++i, index += adjust, end = index + w) {
			// Each row is recomputed from sa rather than carried over from the previous row.
			point = sa + stepY * (y + i);
			for (int sx = x; index < end; ++sx) {
				pixels[index++] = colorAt(point);
				point += stepX;
			}
		}
	}

	protected int colorAt(double point) {
		point = applyCycle(point);
		return lookup.colorAt(point).getArgb();
	}

	private double applyCycle(double point) {
		// NO_CYCLE clamps to the range 0 to 1, extending the end colors beyond the line.
		if (cycleMethod == GradientTypes.CycleMethod.NO_CYCLE) {
			if (point > 1) {
				point = 1;
			} else if (point < 0) {
				point = 0;
			}
		} else if (cycleMethod == GradientTypes.CycleMethod.REPEAT) {
			double EPSILON = 0.00001;

			// Values within EPSILON of an integer map to 0; otherwise the fraction is kept, e.g.
			// 2.3 gives 0.3 and -0.25 gives 0.75.
			if (Math.abs(point - Math.round(point)) <= EPSILON) {
				point = 0;
			} else {
				if (point < 0) {
					point = (point - (int) point) + 1;
				} else if (point > 1) {
					point = point - (int) point;
				}
			}
		} else // cycle method is REFLECT
		{
			if (point < 0) {
				point = -point;
			}

			// For example 1.25 splits into part 1 and 0.25, then reverses to 0.75; -0.25 is first
			// negated to 0.25.
			int part = (int) point;
			point = point - part;

			// If part is odd, we reverse the color scale so it appears reflected
			// from its original
			if ((part & 1) == 1) {
				point = 1 - point;
			}
		}

		return point;
	}
}
