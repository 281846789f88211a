/*
 * Turns the outline held in a ShapeState into a GlyphBitmap. rasterize() first sets the bitmap's
 * origin and advance from the state's bounds, scaled by pixel size over zOrder. When the shared
 * RasterSettings allow, it then moves every range and line in the state's history onto whole
 * pixels (alignEdges). Next it moves the outline points onto those adjusted ranges and lines
 * (adjustSegments). Finally it walks the outline, plotting straight lines and cubic curves sample
 * by sample. Ranges, lines and outline points are changed in place on the state.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

class ShapeRasterizer
{
	/**
	 * getZOrder() is the divisor for every conversion to pixel units; a zero value makes the
	 * integer divisions in rasterize throw ArithmeticException.
	 */
	private ShapeState page;

	private int resolution;

	private double zoom;

	public ShapeRasterizer(ShapeState state, int dpi, double scaleValue)
	{
		page = state;
		resolution = dpi;
		zoom = scaleValue;
	}

	/**
	 * Order matters: history items are aligned before points are snapped to them, and tracing
	 * comes last so that it plots the adjusted coordinates.
	 */
	public GlyphBitmap rasterize()
	{
		GlyphBitmap bitmap = new GlyphBitmap(resolution, zoom);

		int zOrder = page.getZOrder();
		double pixelSize = bitmap.getPixelSize();

		// The cast comes before the division, so this is integer division truncating toward zero,
		// e.g. minX 100, pixelSize 0.5, zOrder 3 gives (int)50 / 3 = 16.
		bitmap.setOriginX((int)(page.getCachedMinX() * pixelSize) / zOrder);
		bitmap.setOriginY((int)(page.getCachedMaxY() * pixelSize) / zOrder);
		bitmap.setAdvance((int)(page.getTranslateX() * pixelSize) / zOrder);

		// alignEdges must finish on every history entry before adjustSegments runs, because
		// snapping reads the origins and offsets it writes. An empty history skips both steps.
		if (RasterSettings.getInstance().isUseSegments() && page.getHistory().size() > 0)
		{
			for(Options curSegment : page.getHistory())
			{
				alignEdges(curSegment, bitmap);
			}

			adjustSegments(page.getItems().getElements());
		}

		if (RasterSettings.getInstance().isTraceStrokes())
		{
			traceSegments(page.getItems(), bitmap, zOrder, pixelSize);
		}

		return bitmap;
	}

	/**
	 * 72 points per inch, so the factor is zoom*dpi/72, then divided by zOrder. The int cast
	 * truncates before the result widens back to double, e.g. length 5, zoom 1, dpi 96, zOrder 1
	 * gives 6.67, returned as 6.0.
	 */
	public double scaleToPixels(double length)
	{
		return (int)(length * (zoom * resolution / 72.0) / page.getZOrder());
	}

	/**
	 * Keeps a pen position that starts at (0,0). A PointElement only moves the pen. PathPoint and
	 * Point2 draw a straight line, and CurveElement a cubic curve, from the pen to their end
	 * point, which becomes the new pen.
	 */
	private void traceSegments(ElementGroup group, GlyphBitmap bitmap, int zOrder, double pixelSize)
	{
		double prevX = 0;
		double prevY = 0;

		for(GraphicElement token : group.getElements())
		{
			// Plots each line and curve, starting from the last point reached

			PointElement element;
			if ((element = TypeHelper.as(token, PointElement.class)) != null)
			{
				prevX = element.getX();
				prevY = element.getY();
			}

			PathPoint pp;
			if ((pp = TypeHelper.as(token, PathPoint.class)) != null)
			{
				plotLine(bitmap, pixelSize, zOrder, prevX, prevY, pp.getX(), pp.getY());

				prevX = pp.getX();
				prevY = pp.getY();
			}

			Point2 point;
			if ((point = TypeHelper.as(token, Point2.class)) != null)
			{
				plotLine(bitmap, pixelSize, zOrder, prevX, prevY, point.getX(), point.getY());

				prevX = point.getX();
				prevY = point.getY();
			}

			CurveElement curve;
			if ((curve = TypeHelper.as(token, CurveElement.class)) != null)
			{
				plotCurve(bitmap, pixelSize, zOrder, prevX, prevY, curve.getX1(), curve.getY1(), curve.getX2(),
					curve.getY2(), curve.getX3(), curve.getY3());
				prevX = curve.getX3();
				prevY = curve.getY3();
			}
		}
	}

	/**
	 * Steps along x when the endpoints differ in x, otherwise along y, by the configured step,
	 * which must be positive for the loop to end. Nothing is plotted for the first two samples.
	 * E.g. (0,0) to (4,2) with step 1 samples x = 0..4 with y = 0, 0.5, 1, 1.5, 2 and plots only x
	 * = 2, 3, 4. Identical endpoints give one sample and plot nothing.
	 */
	private void plotLine(GlyphBitmap bitmap, double pixelSize, int zOrder, double x0, double y0, double x1, double y1)
	{
		double prevX = 0;
		double prevY = 0;
		int step = 0;

		if (x0 != x1)
		{
			for(double i = x0; x1 > x0 ? i <= x1 : i >= x1; i += x1 > x0
				? RasterSettings.getInstance().getStep() : -RasterSettings.getInstance().getStep())
			{
				// Linear interpolation of y at this x. It cannot divide by zero, since this branch
				// only runs when x0 != x1.
				double y = (y1 - y0) * ((i - x0) / (x1 - x0)) + y0;

				if (step > 1)
				{
					plotPixel(bitmap, pixelSize, zOrder, i, y, i > prevX, y > prevY);
				}

				prevX = i;
				prevY = y;
				step++;
			}
		}
		else
		{
			// Vertical case: x stays at x0 and only y advances.
			for(double j = y0; y1 > y0 ? j <= y1 : j >= y1; j += y1 > y0
				? RasterSettings.getInstance().getStep() : -RasterSettings.getInstance().getStep())
			{
				double x = x0;

				if (step > 1)
				{
					plotPixel(bitmap, pixelSize, zOrder, x0, j, x0 > prevX, j > prevY);
				}

				prevX = x;
				prevY = j;
				step++;
			}
		}
	}

	/**
	 * Samples a cubic Bezier in power form, x(u) = dx*u^3 + cx*u^2 + bx*u + x0, with u evenly
	 * spaced from 0 to 1 inclusive. Pixels go through plotPixelOffset, not plotPixel.
	 */
	public void plotCurve(GlyphBitmap bitmap, double pixelSize, int zOrder, double x0, double y0, double x1, double y1,
		double x2, double y2, double x3, double y3)
	{
		double x = 0;
		double y = 0;
		double ax = x0;
		double ay = y0;
		double prevX = 0;
		double prevY = 0;

		// b = 3(P1-P0), c = 3(P2-P1) - b, d = P3 - P0 - b - c: the Bezier control points expanded
		// to polynomial coefficients.
		double bx = 3.0 * (x1 - x0);
		double by = 3.0 * (y1 - y0);

		double cx = 3.0 * (x2 - x1) - bx;
		double cy = 3.0 * (y2 - y1) - by;

		double dx = x3 - x0 - bx - cx;
		double dy = y3 - y0 - by - cy;

		int sampleCount = (int)RasterSettings.getInstance().getSampleCount();
		// With 100 samples, u advances by 1/99, so the last sample lands exactly at u = 1 (P3). A
		// count of 1 divides by zero, but that single sample is never plotted.
		double sampleIndex = 1.0 / (sampleCount - 1.0);

		for(int i = 0; i < sampleCount; i++)
		{
			double u = i * sampleIndex;

			x = dx * MathHelper.Pow(u, 3.0) + cx * MathHelper.Pow(u, 2.0) + bx * u + ax;
			y = dy * MathHelper.Pow(u, 3.0) + cy * MathHelper.Pow(u, 2.0) + by * u + ay;

			// As in plotLine, the first two samples only seed the previous point.
			if (i > 1)
			{
				plotPixelOffset(bitmap, pixelSize, zOrder, x, y, x > prevX, y > prevY);
			}

			prevX = x;
			prevY = y;
		}
	}

	/**
	 * Maps the point to pixel units and sets the truncated pixel only if its fractional offsets
	 * fall inside a window chosen by the direction of travel. isInvert flips both directions
	 * first. E.g. x and y both increasing, with corrected (3.4, 7.2): 0.4 > 0.2 and 0.2 < 0.5, so
	 * pixel (3,7) is set.
	 */
	private void plotPixel(GlyphBitmap bitmap, double pixelSize, int zOrder, double x, double y, boolean isX2Greater,
		boolean isY2Greater)
	{
		double correctedX = x * pixelSize / zOrder;
		double correctedY = y * pixelSize / zOrder;

		if (RasterSettings.getInstance().isInvert())
		{
			isX2Greater = !isX2Greater;
			isY2Greater = !isY2Greater;
		}

		// (int) truncates toward zero, so for -2.3 the fraction is 0.3 and the pixel column is -2.
		double fractionX = MathHelper.Abs(correctedX - (int)correctedX);
		double fractionY = MathHelper.Abs(correctedY - (int)correctedY);

		if (isY2Greater && isX2Greater)
		{
			if (fractionX > 0.2 && fractionY < 0.5)
			{
				bitmap.setPixel((int)correctedX, (int)correctedY);
			}
		}
		else if (isY2Greater && !isX2Greater)
		{
			if (fractionX > 0.3 && fractionY > 0.5)
			{
				bitmap.setPixel((int)correctedX, (int)correctedY);
			}
		}
		else if (!isY2Greater && isX2Greater)
		{
			if (fractionX < 0.7 && fractionY < 0.5)
			{
				bitmap.setPixel((int)correctedX, (int)correctedY);
			}
		}
		else if (!isY2Greater && !isX2Greater)
		{
			if (fractionX < 0.9 && fractionY > 0.5)
			{
				bitmap.setPixel((int)correctedX, (int)correctedY);
			}
		}
	}

	/**
	 * Same mapping and direction flip as plotPixel, but with its own threshold windows; curve
	 * samples use it.
	 */
	private void plotPixelOffset(GlyphBitmap bitmap, double pixelSize, int zOrder, double x, double y,
		boolean isX1Greater, boolean isY1Greater)
	{
		double correctedX = x * pixelSize / zOrder;
		double correctedY = y * pixelSize / zOrder;

		if (RasterSettings.getInstance().isInvert())
		{
			isX1Greater = !isX1Greater;
			isY1Greater = !isY1Greater;
		}

		double fractionX = MathHelper.Abs(correctedX - (int)correctedX);
		double fractionY = MathHelper.Abs(correctedY - (int)correctedY);

		if (isY1Greater && isX1Greater)
		{
			if (fractionX > 0.2 && fractionY < 0.3)
			{
				bitmap.setPixel((int)correctedX, (int)correctedY);
			}
			else if (fractionX > 0.5 && fractionY < 0.3)
			{
				bitmap.setPixel((int)correctedX, ((int)correctedY + 1));
			}
		}
		else if (isY1Greater && !isX1Greater)
		{
			if (fractionX > 0.5 && fractionY > 0.5)
			{
				bitmap.setPixel((int)correctedX, (int)correctedY);
			}
		}
		else if (!isY1Greater && isX1Greater)
		{
			if (fractionX < 0.7 && fractionY < 0.5)
			{
				bitmap.setPixel((int)correctedX, (int)correctedY);
			}
		}
		else if (!isY1Greater && !isX1Greater)
		{
			if (fractionX < 0.6 && fractionY > 0.5)
			{
				bitmap.setPixel((int)correctedX, (int)correctedY);
			}
		}
	}

	/**
	 * For each outline element with attached items (getParent, or getSegments for Point2), y is
	 * snapped first and x is then resolved using the already snapped y. Curves repeat this for all
	 * three points. Elements without attachments are left as they are.
	 */
	private void adjustSegments(ElementList arraySegments)
	{
		for(GraphicElement segment : arraySegments)
		{
			PointElement point;
			if ((point = TypeHelper.as(segment, PointElement.class)) != null)
			{
				if (point.getParent() != null)
				{
					point.setY(snapToSegment(point, point.getParent(), point.getY()));
					point.setX(resolveOverlap(point, point.getParent(), point.getX(), point.getY(),
						page.getItems().getElements()));
				}
				continue;
			}

			PathPoint pp;
			if ((pp = TypeHelper.as(segment, PathPoint.class)) != null)
			{
				if (pp.getParent() != null)
				{
					pp.setY(snapToSegment(pp, pp.getParent(), pp.getY()));
					pp.setX(resolveOverlap(pp, pp.getParent(), pp.getX(), pp.getY(), page.getItems().getElements()));
				}
				continue;
			}

			CurveElement curve;
			if ((curve = TypeHelper.as(segment, CurveElement.class)) != null)
			{
				if (curve.getParent() != null)
				{
					curve.setY1(snapToSegment(curve, curve.getParent(), curve.getY1()));
					curve.setX1(resolveOverlap(curve, curve.getParent(), curve.getX1(), curve.getY1(),
						page.getItems().getElements()));

					curve.setY2(snapToSegment(curve, curve.getParent(), curve.getY2()));
					curve.setX2(resolveOverlap(curve, curve.getParent(), curve.getX2(), curve.getY2(),
						page.getItems().getElements()));

					curve.setY3(snapToSegment(curve, curve.getParent(), curve.getY3()));
					curve.setX3(resolveOverlap(curve, curve.getParent(), curve.getX3(), curve.getY3(),
						page.getItems().getElements()));
				}

				continue;
			}

			Point2 point2;
			if ((point2 = TypeHelper.as(segment, Point2.class)) != null)
			{
				if (point2.getSegments() != null)
				{
					point2.setY(snapToSegment(point2, point2.getSegments(), point2.getY()));
					point2.setX(resolveOverlap(point2, point2.getSegments(), point2.getX(), point2.getY(),
						page.getItems().getElements()));
				}
			}
		}
	}

	private double resolveOverlap(GraphicElement segment, Options addedSegments, double pos1, double pos2,
		ElementList arraySegments)
	{
		// Only SnapLine items count here. The first line that contains pos1, or finds a partner,
		// decides the result.
		for(RenderedDocument add : addedSegments)
		{
			SnapLine addL;
			if ((addL = TypeHelper.as(add, SnapLine.class)) != null)
			{
				if (addL.contains(pos1))
				{
					return addL.snap(pos1);
				}

				if (RasterSettings.getInstance().isAdjustOverlap())
				{
					// An element on the other side of the line at the same distance is moved along with it
					boolean bIsLeft = false;
					double bGap = 0;

					double[] refToAddGap = { 0.0 };
					boolean[] refToAddIsLeft = { false };

					// Example: line origin 10, length 4 covers 10..14. pos1 = 8 is left with gap
					// 2, and an element at x = 16 is right with gap 16 - 14 = 2. Opposite sides
					// and equal magnitude, so both shift by the line's offset.
					computeGap(addL, pos1, refToAddGap, refToAddIsLeft);
					double addGap = refToAddGap[0];
					boolean addIsLeft = refToAddIsLeft[0];

					// Candidates are PointElement, PathPoint and Point2 elements whose y is within
					// tolerance of pos2; curves are never moved as partners. computeGap overwrites
					// both slots, so the values carried between iterations do not affect the
					// outcome.
					for(GraphicElement curSegment : arraySegments)
					{
						if (curSegment == segment)
							continue;

						PointElement l;
						if ((l = TypeHelper.as(curSegment, PointElement.class)) != null)
						{
							if (DoubleComparer.areClose(pos2, l.getY(), RasterSettings.getInstance().getTolerance()))
							{
								double[] refToBGap = { bGap };
								boolean[] refToBIsLeft = { bIsLeft };

								computeGap(addL, l.getX(), refToBGap, refToBIsLeft);
								bGap = refToBGap[0];
								bIsLeft = refToBIsLeft[0];

								if (addIsLeft != bIsLeft && DoubleComparer.areClose(MathHelper.Abs(addGap),
									MathHelper.Abs(bGap), RasterSettings.getInstance().getTolerance()))
								{
									l.setX(l.getX() + addL.getOffset());
									// The partner is moved in place as a side effect, and the
									// caller writes the returned value into the current element.
									return pos1 + addL.getOffset();
								}
							}
							continue;
						}

						PathPoint pp;
						if ((pp = TypeHelper.as(curSegment, PathPoint.class)) != null)
						{
							if (DoubleComparer.areClose(pos2, pp.getY(), RasterSettings.getInstance().getTolerance()))
							{
								double[] refToBGap = { bGap };
								boolean[] refToBIsLeft = { bIsLeft };

								computeGap(addL, pp.getX(), refToBGap, refToBIsLeft);
								bGap = refToBGap[0];
								bIsLeft = refToBIsLeft[0];

								if (addIsLeft != bIsLeft && DoubleComparer.areClose(MathHelper.Abs(addGap),
									MathHelper.Abs(bGap), RasterSettings.getInstance().getTolerance()))
								{
									pp.setX(pp.getX() + addL.getOffset());
									return pos1 + addL.getOffset();
								}
							}
							continue;
						}

						Point2 point;
						if ((point = TypeHelper.as(curSegment, Point2.class)) != null
							&& DoubleComparer.areClose(pos2, point.getY(), RasterSettings.getInstance().getTolerance()))
						{
							double[] refToBGap = { bGap };
							boolean[] refToBIsLeft = { bIsLeft };

							computeGap(addL, point.getX(), refToBGap, refToBIsLeft);
							bGap = refToBGap[0];
							bIsLeft = refToBIsLeft[0];

							if (addIsLeft != bIsLeft && DoubleComparer.areClose(MathHelper.Abs(addGap),
								MathHelper.Abs(bGap), RasterSettings.getInstance().getTolerance()))
							{
								point.setX(point.getX() + addL.getOffset());
								return pos1 + addL.getOffset();
							}
						}
					}
				}
			}
		}

		return pos1;
	}

	/**
	 * The single-element arrays act as out-parameters. Left of the origin, the gap is origin - pos
	 * and positive. Otherwise it is measured from origin + length, so a position inside the line's
	 * extent gives a negative gap. Callers compare absolute values only.
	 */
	private void computeGap(SnapLine line, double pos, double[] refToGap, boolean[] refToIsLeft)
	{
		refToIsLeft[0] = false;

		if (pos < line.getOrigin())
		{
			refToIsLeft[0] = true;
			refToGap[0] = line.getOrigin() - pos;
		}
		else
		{
			refToGap[0] = pos - (line.getOrigin() + line.getLength());
		}
	}

	/**
	 * Returns the clamped value from the first BoundedRange that isNear pos. Other item types are
	 * ignored, and pos comes back unchanged if nothing matches.
	 */
	private double snapToSegment(GraphicElement segment, Options addedSegments, double pos)
	{
		for(RenderedDocument add : addedSegments)
		{
			BoundedRange addR;
			if ((addR = TypeHelper.as(add, BoundedRange.class)) != null)
			{
				if (addR.isNear(pos))
				{
					return addR.clampToRange(pos);
				}
			}
		}

		return pos;
	}

	/**
	 * For each range or line, both ends are mapped to pixel units and rounded half-to-even. The
	 * end closer to its rounding becomes the anchor, and the origin is set so that end lands on a
	 * pixel boundary, nudged by the configured gap. Offset records how far the origin moved from
	 * the start.
	 */
	private void alignEdges(Options segment, GlyphBitmap bitmap)
	{
		int zOrder = page.getZOrder();
		double pixelSize = bitmap.getPixelSize();
		// One pixel in outline units, the inverse of pixelSize/zOrder, e.g. zOrder 10 and
		// pixelSize 1 give 10.
		double cellSize = zOrder / pixelSize;

		for(RenderedDocument add : segment)
		{
			BoundedRange addR;
			if ((addR = TypeHelper.as(add, BoundedRange.class)) != null)
			{
				// Decide whether to align to the start or the end of the range, and whether it needs to be widened

				// Look at box as an expression of start/end
				double mappedRectStart = addR.getStart() * pixelSize / zOrder;
				double roundedRectStart = MathHelper.RoundToEven(mappedRectStart);

				double mappedRectEnd = (addR.getStart() + addR.getSpan()) * pixelSize / zOrder;
				double roundedRectEnd = MathHelper.RoundToEven(mappedRectEnd);

				double moveTo = roundedRectStart;
				boolean neg;
				double gap = RasterSettings.getInstance().getGap();

				// Example: start 10, span 25, pixelSize 1, zOrder 10 maps to 1.0 and 3.5, which
				// round to 1 and 4. The start is exact, so it anchors: origin 10 + 0.01 = 10.01,
				// offset 0.01. Equal distances go to the end anchor.
				if (MathHelper.Abs(mappedRectStart - roundedRectStart) < MathHelper.Abs(mappedRectEnd - roundedRectEnd))
				{
					neg = false;

					// The gap's sign is chosen from the span direction, so the nudge always goes
					// the same way relative to the extent.
					if (addR.getSpan() < 0)
						gap = -gap;
					addR.setOrigin(zOrder * moveTo / pixelSize + gap);
					addR.setOffset(addR.getOrigin() - addR.getStart());
				}
				else
				{
					neg = true;
					moveTo = roundedRectEnd;
					if (addR.getSpan() > 0)
						gap = -gap;
					addR.setOrigin(zOrder * moveTo / pixelSize - addR.getSpan() + gap);
					addR.setOffset(addR.getOrigin() - addR.getStart());
				}

				if (RasterSettings.getInstance().isSnapToGrid())
				{
					if (MathHelper.Abs(addR.getEnd()) > cellSize)
					{
						// d truncates toward zero, so a negative getEnd() gives d <= 0 and leaves
						// the span untouched.
						int d = (int)(addR.getEnd() / cellSize);

						if (d > 0)
						{
							if (addR.getEnd() - d * cellSize < cellSize / 2)
							{
								// Example: cellSize 10, getEnd() 23 gives d = 2 with remainder 3 <
								// 5, so the span becomes 20 minus tolerance.
								addR.setSpan(d * cellSize - RasterSettings.getInstance()
									.getTolerance());

								if (addR.getEnd() < 0)
									addR.setSpan(-addR.getSpan());

								if (neg)
								{
									double adjust = MathHelper.Abs(addR.getEnd() - addR.getSpan());

									addR.setOrigin(addR.getOrigin() + (addR.getEnd() > 0 ? adjust : -adjust));
								}
							}
						}
					}
				}
			}
			else
			{
				SnapLine addL;
				if ((addL = TypeHelper.as(add, SnapLine.class)) != null)
				{
					// Same anchoring as for ranges, with getOrigin and getDelta as start and span.
					// The result is written to the position instead of the origin.
					double mappedStart = addL.getOrigin() * pixelSize / zOrder;
					double roundedStart = MathHelper.RoundToEven(mappedStart);

					double mappedEnd = (addL.getOrigin() + addL.getDelta()) * pixelSize / zOrder;
					double roundedEnd = MathHelper.RoundToEven(mappedEnd);

					double moveTo = roundedStart;
					boolean neg;
					double gap = RasterSettings.getInstance().getGap();
					if (MathHelper.Abs(mappedStart - roundedStart) < MathHelper.Abs(mappedEnd - roundedEnd))
					{
						neg = false;
						if (addL.getDelta() < 0)
							gap = -gap;
						addL.setPosition(zOrder * moveTo / pixelSize + gap);
						addL.setOffset(addL.getPosition() - addL.getOrigin());
					}
					else
					{ // use the end cap as the primary snapping point
						neg = true;
						moveTo = roundedEnd;
						if (addL.getDelta() > 0)
							gap = -gap;
						addL.setPosition(zOrder * moveTo / pixelSize - addL.getDelta() + gap);
						addL.setOffset(addL.getPosition() - addL.getOrigin());
					}
					if (RasterSettings.getInstance().isSnapToGrid())
					{
						// Improve the line to native pixels
						if (MathHelper.Abs(addL.getLength()) > cellSize)
						{
							int d = (int)(addL.getLength() / cellSize);
							if (d > 0)
							{
								if (addL.getLength() - d * cellSize < cellSize / 2)
								{
									addL.setDelta(d * cellSize - RasterSettings.getInstance()
										.getTolerance());
									if (addL.getLength() < 0)
										addL.setDelta(-addL.getDelta());
									if (neg)
									{
										double adjust = MathHelper.Abs(addL.getLength() - addL.getDelta());
										addL.setPosition(addL.getPosition() + (addL.getLength() > 0 ? adjust : -adjust));
									}
								}
							}
						}
					}
				}
			}
		}
	}
}
