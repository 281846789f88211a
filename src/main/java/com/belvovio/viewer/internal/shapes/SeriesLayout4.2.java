package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.core.charts.shapes.platform.system.collections.ListUtils;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.core.charts.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.viewer.internal.drawing2.GraphicsState;

import java.util.ArrayList;
import java.util.List;

// Draws chart series as polylines, runs of segments and curve fits.
final class SeriesLayout4
{
	static void drawSeriesLine(DrawingCanvas graphics, Worksheet dataWorksheet, List points, IndexTracker indexTracker, GraphicsState2 gState, Rectangle2 plotBounds)
	{
		// points far outside the visible area are dropped
		RectangleF2 canvasRange = graphics.getVisibleBounds();
		for (int i = 0; i < points.size(); i++)
			if (points.get(i) != null)
			{
				PointF2 point = (PointF2)points.get(i);
				// Bounds are stored before the outside test, so even a point that gets dropped
				// still records its location as a zero-size rectangle.
				ShapeNode3 p = dataWorksheet.getPoints().get(indexTracker.getPointIndex(i));
				if (p != null)
					p.setBounds(new RectangleF2(point.getX(), point.getY(), 0, 0));
				// The test runs on the point scaled down by ten, so a point is only dropped once a
				// tenth of its coordinates leaves the visible bounds. Dropped entries become null
				// instead of being removed, which keeps every index in line with indexTracker.
				if (ShapeDrawer2.isOutside(new PointF2(point.getX() / 10, point.getY() / 10), canvasRange))
					points.set(i, null);
			}

		if (points.size() < 2)
			return;

		// Saving happens after the early return, so every path that saves also reaches the restore
		// at the end.
		GraphicsState oldState = graphics.save();
		graphics.setClip(plotBounds);

		// When filterOutliers is true, hidden, blank and missing points are drawn like any other
		// point.
		boolean filterOutliers = dataWorksheet.getChartType() == 39 || dataWorksheet.getChartType() == 42 || dataWorksheet.getChartType() == 38 || dataWorksheet.getChartType() == 41;
		if (dataWorksheet.isSmooth())
		{
			if (points.size() > 1)
			{
				points.get(0);
				List drawPoints = new ArrayList();
				int startIncIndex = 0;
				ArrayList skippedIndices = new ArrayList();
				for (int i = 0; i < points.size(); i++)
				{
					ShapeNode3 p = dataWorksheet.getPoints().get(indexTracker.getPointIndex(i));
					// for chart types 57 and 58 the last point takes the style of the first point
					if (i == points.size() - 1 && (dataWorksheet.getChartType() == 57 || dataWorksheet.getChartType() == 58))
						p = dataWorksheet.getPoints().get(0);

					// A null data point ends the run. Skipped indices are cleared so they only
					// ever describe the current run.
					if (p == null)
					{
						if (drawPoints.size() > 1)
							drawSegment(graphics, gState, drawPoints, plotBounds, startIncIndex, i, skippedIndices, dataWorksheet);

						drawPoints.clear();
						skippedIndices.clear();
					}
					else if (p != null && !filterOutliers && (p.isHidden() || p.isBlank() || p.isMissing()))
						ListUtils.add(skippedIndices, i);
					else if (points.get(i) != null)
					{
						PointF2 newPoint = (PointF2)points.get(i);
						if (drawPoints.size() > 1)
						{
							PointF2 lastPoint = (PointF2)drawPoints.get(drawPoints.size() - 1);
							// Points closer than half a unit on both axes end the current curve,
							// and a new run starts at this point. For example, (10,10) followed by
							// (10.3,9.8) ends the curve.
							if (Math.abs(lastPoint.getX() - newPoint.getX()) < 0.5f && Math.abs(lastPoint.getY() - newPoint.getY()) < 0.5f)
							{
								drawSegment(graphics, gState, drawPoints, plotBounds, startIncIndex, i, skippedIndices, dataWorksheet);
								drawPoints.clear();
								ListUtils.add(drawPoints, newPoint);
								continue;
							}
						}
						ListUtils.add(drawPoints, newPoint);
						// Only the first point of a run records its source index.
						if (drawPoints.size() == 1)
							startIncIndex = i;
					}
					else
					{
						if (drawPoints.size() > 1)
							drawSegment(graphics, gState, drawPoints, plotBounds, startIncIndex, i, skippedIndices, dataWorksheet);

						drawPoints.clear();
						skippedIndices.clear();
					}
				}
				if (drawPoints.size() > 1)
					drawSegment(graphics, gState, drawPoints, plotBounds, startIncIndex, points.size() - 1, skippedIndices, dataWorksheet);
			}
		}
		else if (points.size() > 1)
		{
			List drawPoints = new ArrayList();
			ShapeNode3 active = null;
			// erstmal suchen wir den ersten gültigen punkt
			for (int i = 0; i < points.size(); i++)
			{
				ShapeNode3 p = dataWorksheet.getPoints().get(indexTracker.getPointIndex(i));
				if (p != null && !filterOutliers && (p.isHidden() || p.isBlank() || p.isMissing()))
					continue;

				Object oldPoint = points.get(i);
				if (oldPoint != null && ((PointF2)oldPoint).getX() < 0)
					continue;
				active = p;
				if (oldPoint != null)
					ListUtils.add(drawPoints, oldPoint);
				break;
			}
			for (int i = 1; i < points.size(); i++)
			{
				Object newPoint = points.get(i);
				ShapeNode3 p = dataWorksheet.getPoints().get(indexTracker.getPointIndex(i));
				// for chart types 57 and 58 the last point takes the style of the first point
				if (i == points.size() - 1 && (dataWorksheet.getChartType() == 57 || dataWorksheet.getChartType() == 58))
					p = dataWorksheet.getPoints().get(0);

				// Points with a negative x are passed over without breaking the line. A null point
				// or a null data point falls to the else branch and closes the segment.
				if ((p == null || filterOutliers || (!p.isHidden() && !p.isBlank() && !p.isMissing()))
						&& (newPoint == null || !(((PointF2)newPoint).getX() < 0)))
				{
					if (p != null && newPoint != null)
					{
						// a change of the line style closes the current segment
						if (active != null && !active.getLineStyle().isSameAs(p.getLineStyle()) && drawPoints.size() > 1)
						{
							GraphicsPath currentPath = new GraphicsPath();
							drawPolyline(graphics, toPointArray(drawPoints), active, plotBounds);

							active = p;
							PointF2 lastPoint = (PointF2)drawPoints.get(drawPoints.size() - 1);
							drawPoints.clear();

							if (newPoint != null)
							{
								ListUtils.add(drawPoints, lastPoint);
								ListUtils.add(drawPoints, newPoint);
								continue;
							}
						}
						if (newPoint != null)
							ListUtils.add(drawPoints, newPoint);

						active = p;
					}
					else
					{
						if (drawPoints.size() > 1)
						{
							GraphicsPath currentPath = new GraphicsPath();
							drawPolyline(graphics, toPointArray(drawPoints), active, plotBounds);
						}
						drawPoints.clear();

						active = p;
					}
				}
			}
			if (drawPoints.size() > 1)
			{
				GraphicsPath path = new GraphicsPath();
				drawPolyline(graphics, toPointArray(drawPoints), active, plotBounds);
			}
		}

		graphics.restore(oldState);
	}

	private static void drawSegment(DrawingCanvas canvas, GraphicsState2 gState, List segment, Rectangle2 plotBounds, int startIndex, int endIndex, ArrayList skippedIndices, Worksheet dataWorksheet)
	{
		if (segment.size() < 3)
		{
			PointF2[] tmpArray = toPointArray(segment);
			if (!dataWorksheet.isVaryColors())
			{
				if (tmpArray.length <= 2)
					canvas.drawLines(gState, tmpArray);
				else
					canvas.drawCurve(gState, tmpArray, 0.5f);
			}
			else
				drawCurveByPointPens(canvas, dataWorksheet.getPoints(), tmpArray, 0.5f, startIndex, endIndex, skippedIndices);
		}
		else
		{
			List bezierpart = new ArrayList();
			boolean isInSpeackNodeZone = false;
			boolean isOutSpeackNodeZone = false;

			int oldStartIndex = startIndex, oldEndIndex = endIndex;
			int currentActiveIndex = startIndex;
			for (int i = 0; i < segment.size(); i++)
			{
				PointF2 new_point = (PointF2)segment.get(i);
				ListUtils.add(bezierpart, new_point);

				if (bezierpart.size() == 1)
				{
					startIndex = currentActiveIndex;
				}
				else
				{
					currentActiveIndex++;
					// This maps each segment point back to its data point index, stepping past
					// hidden, blank or missing points. For example, a start of 3 with 4 skipped
					// sends the second point to 5.
					while (skippedIndices.contains(currentActiveIndex))
						currentActiveIndex++;
				}

				if (bezierpart.size() >= 3)
				{
					PointF2 tmpPoint = (PointF2)bezierpart.get(bezierpart.size() - 3);
					PointF2 tmpPoint1 = (PointF2)bezierpart.get(bezierpart.size() - 2);
					float m1 = (tmpPoint1.getY() - tmpPoint.getY()) / (tmpPoint1.getX() - tmpPoint.getX());
					float m2 = (new_point.getY() - tmpPoint1.getY()) / (new_point.getX() - tmpPoint1.getX());
					float y1 = (tmpPoint1.getY() - tmpPoint.getY());
					float y2 = (new_point.getY() - tmpPoint1.getY());

					double m0 = Math.abs(Math.abs(m2) - Math.abs(m1));

					// A point only goes on to the inside and outside handling when the next step
					// is steep (|m2| >= 2) and rises at least eight times as much as the previous
					// one. For example, y1 = 2 and y2 = 20 give a ratio of 10. Equal x or y values
					// give an infinite or NaN ratio through float division, and a NaN ratio fails
					// the < 8 test.
					if (Math.abs(m2) < 2 || (y2 / y1) < 8)
						continue;
				}

				boolean isInside = ShapeDrawer2.isInside(new_point, plotBounds);
				if (isInside)
				{
					if (isOutSpeackNodeZone)
					{
						// This is the index of the point just before new_point, where the normal
						// curve hands over to the scaled one.
						int offset = bezierpart.size() - 1 - 1;
						// take over the following points as long as they stay inside
						for (i++; i < segment.size(); i++)
						{
							PointF2 tmpPoint = (PointF2)segment.get(i);
							if (!ShapeDrawer2.isInside(tmpPoint, plotBounds))
								break;
							ListUtils.add(bezierpart, tmpPoint);
						}
						i--;
						if (bezierpart.size() == 2 || offset == 0)
						{
							drawScaledCurve(canvas, gState, toPointArray(bezierpart), 0.3f, startIndex, currentActiveIndex, skippedIndices, dataWorksheet);
							bezierpart.clear();
							ListUtils.add(bezierpart, new_point);
							startIndex = currentActiveIndex;
							isInSpeackNodeZone = isOutSpeackNodeZone = false;
						}
						else if (bezierpart.size() > 2)
						{
							// The part up to the offset is drawn at the normal 0.5 tension and the
							// rest at the scaled 0.3. The point at the offset belongs to both
							// parts, so the two curves meet.
							PointF2[] tmpArray = subPointArray(bezierpart, 0, offset);
							if (!dataWorksheet.isVaryColors())
							{
								if (tmpArray.length <= 2)
									canvas.drawLines(gState, tmpArray);
								else
									canvas.drawCurve(gState, tmpArray, 0.5f);
							}
							else
								drawCurveByPointPens(canvas, dataWorksheet.getPoints(), tmpArray, 0.5f, startIndex, startIndex + offset, skippedIndices);
							drawScaledCurve(canvas, gState, subPointArray(bezierpart, offset, bezierpart.size() - 1), 0.3f, startIndex + offset, currentActiveIndex, skippedIndices, dataWorksheet);
							bezierpart.clear();
							ListUtils.add(bezierpart, new_point);
							startIndex = currentActiveIndex;
							isInSpeackNodeZone = isOutSpeackNodeZone = false;
						}
					}
				}
				else
				{
					if (isInSpeackNodeZone)
					{
						drawScaledCurve(canvas, gState, toPointArray(bezierpart), 0.3f, startIndex, currentActiveIndex, skippedIndices, dataWorksheet);
						bezierpart.clear();
						ListUtils.add(bezierpart, new_point);
						startIndex = currentActiveIndex;
						isInSpeackNodeZone = isOutSpeackNodeZone = false;
					}
				}

				// The zone flags are set after the handling above, so the next point sees the
				// state left by this one.
				if (isInside)
					isInSpeackNodeZone = true;
				else
					isOutSpeackNodeZone = true;
			}

			if (bezierpart.size() > 1)
			{
				if (isInSpeackNodeZone)
					drawScaledCurve(canvas, gState, toPointArray(bezierpart), 0.3f, startIndex, currentActiveIndex, skippedIndices, dataWorksheet);
				else
				{
					PointF2[] tmpArray = toPointArray(bezierpart);
					if (!dataWorksheet.isVaryColors())
					{
						if (tmpArray.length <= 2)
							canvas.drawLines(gState, tmpArray);
						else
							canvas.drawCurve(gState, tmpArray, 0.5f);
					}
					else
						drawCurveByPointPens(canvas, dataWorksheet.getPoints(), tmpArray, 0.5f, startIndex, currentActiveIndex, skippedIndices);
				}
			}
		}
	}

	private static void drawScaledCurve(DrawingCanvas canvas, GraphicsState2 gState, PointF2[] points, float tension, int startIndex, int endIndex, ArrayList skippedIndices, Worksheet dataWorksheet)
	{
		// The first point sets the starting min and max. An empty array leaves both ranges at
		// zero.
		float minX = 0, maxX = 0;
		float minY = 0, maxY = 0;
		for (int i = 0; i < points.length; i++)
		{
			if (i == 0)
			{
				minX = points[i].getX();
				maxX = minX;
				minY = points[i].getY();
				maxY = minY;
			}
			else
			{
				if (points[i].getX() < minX)
					minX = points[i].getX();
				if (points[i].getX() > maxX)
					maxX = points[i].getX();
				if (points[i].getY() < minY)
					minY = points[i].getY();
				if (points[i].getY() > maxY)
					maxY = points[i].getY();
			}
		}
		// the tension shrinks by a power of ten for every digit of the coordinate range beyond four
		int digitsX = MathUtil.getDigitCount(maxX - minX);
		int digitsY = MathUtil.getDigitCount(maxY - minY);
		int digits = digitsX > digitsY ? digitsX : digitsY;
		// For example, 6 digits give 10^-2, which turns a tension of 0.3 into 0.003.
		if (digits > 4)
			tension *= (float)Math.pow(10.0, 4 - digits);

		if (!dataWorksheet.isVaryColors())
		{
			if (points.length <= 2)
				canvas.drawLines(gState, points);
			else
				canvas.drawCurve(gState, points, tension);
		}
		else
			drawCurveByPointPens(canvas, dataWorksheet.getPoints(), points, tension, startIndex, endIndex, skippedIndices);
	}

	// every curve piece is drawn with the pen of the data point it leads to
	private static void drawCurveByPointPens(DrawingCanvas canvas, ShapeNodeCollection nodes, PointF2[] points, float tension, int startIndex, int endIndex, ArrayList skippedIndices)
	{
		// segmentIndex counts only the points that get a pen, so skipped indices do not shift the
		// pieces. Pieces past the last point are counted but not drawn.
		int segmentIndex = 0;
		for (int i = startIndex + 1; i <= endIndex; i++)
		{
			if (!skippedIndices.contains(i) && i < nodes.getCount())
			{
				ShapeNode3 node = nodes.get(i);
				if (node != null)
				{
					GraphicsState2 gState = ShapeDrawer2.createPen(node.getLineStyle());
					try
					{
						if (segmentIndex < points.length - 1)
						{
							if (points.length <= 2)
								canvas.drawLines(gState, points);
							else
								canvas.drawCurve(gState, points, segmentIndex, 1, tension);
						}
						segmentIndex++;
					}
					finally
					{
						// Each pen is released even when drawing throws.
						if (gState != null)
							gState.release();
					}
				}
			}
		}
	}

	private static PointF2[] toPointArray(List points)
	{
		PointF2[] tmpArray = new PointF2[points.size()];
		MathUtil.initialize(tmpArray);
		for (int i = 0; i < points.size(); i++)
			tmpArray[i] = (PointF2)points.get(i);
		return tmpArray;
	}

	private static PointF2[] subPointArray(List points, int startIndex, int endIndex)
	{
		// Both ends are inclusive, so the length is endIndex - startIndex + 1.
		PointF2[] tmpArray = new PointF2[endIndex - startIndex + 1];
		MathUtil.initialize(tmpArray);
		for (int i = startIndex; i <= endIndex; i++)
			tmpArray[i - startIndex] = (PointF2)points.get(i);
		return tmpArray;
	}

	private static void drawPolyline(DrawingCanvas graphics, PointF2[] workingPoints, ShapeNode3 p, Rectangle2 plotBounds)
	{
		// Callers only pass arrays of two or more points, so index 1 always exists here.
		if (workingPoints.length < 3)
		{
			PointF2 orgX = workingPoints[0];
			PointF2 orgY = workingPoints[1];
			PointF2[] orgXRef = new PointF2[]{orgX};
			PointF2[] orgYRef = new PointF2[]{orgY};
			// clipToBounds moves the endpoints with their setters, so the PointF2 objects held by
			// the caller's list are changed in place.
			boolean isInside = clipToBounds(plotBounds, orgXRef, orgYRef);
			PointF2 tempX = orgXRef[0], tempY = orgYRef[0];
			if (isInside)
				ShapeDrawer2.drawLine(graphics, tempX, tempY, p.getLineStyle());
		}
		else
		{
			PointF2[][] workingPointsbyRef = new PointF2[][]{workingPoints};
			// Near duplicates are removed before the angle test, but never below two points, so
			// indices 0 and 1 stay valid.
			removeNearDuplicates(workingPointsbyRef);
			workingPoints = workingPointsbyRef[0];

			float maxSlope = 30f;

			ArrayList pointsBetweenNodes = new ArrayList();

			PointF2 X = workingPoints[0];
			PointF2 Y = workingPoints[1];

			ListUtils.add(pointsBetweenNodes, X);
			ListUtils.add(pointsBetweenNodes, Y);

			for (int i = 2; i < workingPoints.length; i++)
			{
				PointF2 temp = workingPoints[i];

				// This is the angle at Y in degrees, so a straight continuation gives 180. For
				// example, X (0,0), Y (10,0), Z (0,1) gives about 6 degrees and forces a break. If
				// X and Y coincide, or Y and Z do, the result is NaN, which fails the test and
				// keeps the point in the spline.
				double outerAngle = angleBetween(X, Y, temp) * 180 / Math.PI;

				// a sharper angle than maxSlope at the middle point breaks the run into straight lines
				if (outerAngle < maxSlope)
				{
					// draw line till now !
					drawLineOrSpline(graphics, pointsBetweenNodes, p);

					// draw line segment between last node and act node
					ShapeDrawer2.drawLine(graphics, Y, temp, p.getLineStyle());

					X = Y;
					Y = temp;
					pointsBetweenNodes.clear();
					ListUtils.add(pointsBetweenNodes, X);
					ListUtils.add(pointsBetweenNodes, Y);
				}
				else
				{
					ListUtils.add(pointsBetweenNodes, temp);
					X = Y;
					Y = temp;
				}
			}

			// draw the remaining points
			if (pointsBetweenNodes.size() > 1)
				drawLineOrSpline(graphics, pointsBetweenNodes, p);
		}
	}

	private static double angleBetween(PointF2 x, PointF2 y, PointF2 z)
	{
		double a = Math.sqrt(Math.pow(y.getY() - x.getY(), 2d) + Math.pow(y.getX() - x.getX(), 2d));
		double b = Math.sqrt(Math.pow(z.getY() - y.getY(), 2d) + Math.pow(z.getX() - y.getX(), 2d));
		double c = Math.sqrt(Math.pow(z.getY() - x.getY(), 2d) + Math.pow(z.getX() - x.getX(), 2d));

		// This is the law of cosines, solved for the angle opposite side c.
		return Math.acos((Math.pow(a, 2d) + Math.pow(b, 2d) - Math.pow(c, 2d)) / (2 * a * b));
	}

	private static void drawLineOrSpline(DrawingCanvas graphics, ArrayList workingPoints, ShapeNode3 p)
	{
		if (workingPoints.size() == 2) // ziehen wenn möglich eine linie
		{
			PointF2 x = (PointF2)workingPoints.get(0);
			PointF2 y = (PointF2)workingPoints.get(1);
			ShapeDrawer2.drawLine(graphics, x, y, p.getLineStyle());
		}
		else // wenn möglich eine spline zeichnen
		{
			GraphicsPath path = new GraphicsPath();
			path.addCurve(toPointArray(workingPoints));
			GraphicsState2 gState = ShapeDrawer2.createPen(p.getLineStyle());
			try
			{
				graphics.drawPath(gState, path);
				gState.dispose();
			}
			finally
			{
				if (gState != null)
					gState.release();
			}
		}
	}

	/**
	 * This builds the line through both points as y = m1 * x + Y and slides an endpoint lying
	 * above the top or below the bottom onto that edge. For example, p1 (10,0), p2 (20,20) and top
	 * 5 give Y = -20 and m1 = 2, so p1 becomes (12.5,5). Left and right edges are not checked.
	 * Equal x values return false, and the caller then draws nothing.
	 */
	private static boolean clipToBounds(Rectangle2 plotBounds, PointF2[] p1, PointF2[] p2)
	{
		// Achsenabschnitt
		float Y = (float)((p2[0].getX() * p1[0].getY() - p2[0].getY() * p1[0].getX()) / (p2[0].getX() - p1[0].getX()));
		// Anstieg
		float m1 = (float)((p1[0].getY() - Y) / p1[0].getX());

		// P1
		if (p1[0].getY() < plotBounds.getTop())
		{
			if (p2[0].getX() == p1[0].getX())
				return false;
			p1[0].setY(plotBounds.getTop());
			p1[0].setX((p1[0].getY() - Y) / m1);
		}
		if (p1[0].getY() > plotBounds.getBottom())
		{
			if (p2[0].getX() == p1[0].getX())
				return false;
			p1[0].setY(plotBounds.getBottom());
			p1[0].setX((p1[0].getY() - Y) / m1);
		}

		// p2
		if (p2[0].getY() < plotBounds.getTop())
		{
			if (p2[0].getX() == p1[0].getX())
				return false;
			p2[0].setY(plotBounds.getTop());
			p2[0].setX((p2[0].getY() - Y) / m1);
		}
		if (p2[0].getY() > plotBounds.getBottom())
		{
			if (p2[0].getX() == p1[0].getX())
				return false;
			p2[0].setY(plotBounds.getBottom());
			p2[0].setX((p2[0].getY() - Y) / m1);
		}
		return true;
	}

	private static void removeNearDuplicates(PointF2[][] workingPoints)
	{
		PointF2 oldPoint = PointF2.getEmpty();
		if (workingPoints[0].length > 0)
			oldPoint = workingPoints[0][0];
		int deletedCount = 0;
		// Each point is compared with the last point kept, not with its original neighbour.
		// Removal stops once only two points would remain. For example, (0,0), (0.5,0.4), (3,3)
		// becomes (0,0), (3,3).
		for (int i = 1; i < workingPoints[0].length; i++)
		{
			PointF2 newPoint = workingPoints[0][i];
			if (workingPoints[0].length - deletedCount <= 2)
				break;
			if (Math.abs(oldPoint.getX() - newPoint.getX()) < 1 && Math.abs(oldPoint.getY() - newPoint.getY()) < 1)
			{
				// entferne diesen Punkt aus der Messreihe
				workingPoints[0][i] = PointF2.getEmpty();
				deletedCount++;
			}
			else
				oldPoint = workingPoints[0][i];
		}
		// Removed entries are set to the empty point and then filtered out by isEmpty when the
		// array is compacted.
		if (deletedCount > 0)
		{
			PointF2[] newPointArray = new PointF2[workingPoints[0].length - deletedCount];
			int newCounter = 0;
			for (int i = 0; i < workingPoints[0].length; i++)
				if (!workingPoints[0][i].isEmpty())
				{
					newPointArray[newCounter] = workingPoints[0][i];
					newCounter++;
				}
			workingPoints[0] = newPointArray;
		}
	}

}
