package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.charts.shapes.graphics.common.collections.ListUtils;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.util.BitmapDecoder;
import java.util.HashMap;
import java.util.List;

// Geometry helpers that build the outline points of rotated bars and cylinders, draw the
// connectors between series segments and compute value ratios and stacked sums of a series collection.
final class SeriesLayout4 {

	private static void fillShapeGeometry(DrawingCanvas canvas, ShapeNode3 point, ShapeNode shape,
										  float startX, float offsetY, float front, float baseHeight,
										  float depth, int columnIndex, int columnCount, float heightRatio) throws Exception {
		float depthScale = depth * shape.getDepthPercent() / 100f;
		PointF2[] frontCorners = new PointF2[8];
		MathUtil.initPoints(frontCorners);

		float zeroAxis = shape.getPlotArea().getMidline();
		Axis2 xAxis = shape.getCategoryAxis();
		float px = front;
		// The top face is centred on the base: with baseHeight 40 and heightRatio 0.5, py starts
		// at front + 10 and line 83 moves it to front + 30.
		float py = front + baseHeight * (1 - heightRatio) / 2;
		float barWidth = shape.getPlotArea().getWidth() / columnCount;
		float center = columnCount / 2f;
		// A reversed category axis mirrors the column: with 4 columns, column 1 becomes 4.
		int idx = xAxis.isReversed() ? columnCount + 1 - columnIndex : columnIndex;
		// Only left-half columns on a non-reversed axis flip the offset sign and use corners 0/1
		// instead of 3/2.
		boolean isRight = idx <= center && !xAxis.isReversed();
		// With columnCount 4 (center 2), idx 1, barWidth 50, depthScale 10 and depth 5 this is 2 *
		// (-50 - 5 - 5) = -120, which line 33 negates to 120 for left-half columns.
		float startFrontOffset = 2 * ((idx - center) * barWidth - depthScale / 2 - depth);
		float sideOffset = isRight ? -startFrontOffset : startFrontOffset;
		int baseCornerIndex = isRight ? 0 : 3;
		int altCornerIndex = isRight ? 1 : 2;
		// Distance in the corner array between a front corner and its back counterpart.
		int backIndexOffset = 3;
		PointF2.getEmpty();
		for (int i = 0; i < 2; i++) {
			// projectPoint gets the distance from the midline; the corner index depends on which
			// side of the midline the edge lies.
			if (px <= zeroAxis) {
				float startY = 2 * (zeroAxis - px);
				frontCorners[i] = projectPoint(shape, startX, startY, sideOffset, baseCornerIndex);
				// The back edge lies 2 * depth further out, in the direction set by isRight.
				frontCorners[i + backIndexOffset] = projectPoint(shape, startX, startY,
						isRight ? sideOffset - depth * 2 : sideOffset + depth * 2, baseCornerIndex);
			} else {
				float startY = 2 * (px - zeroAxis);
				frontCorners[i] = projectPoint(shape, startX, startY, sideOffset, altCornerIndex);
				frontCorners[i + backIndexOffset] = projectPoint(shape, startX, startY,
						isRight ? sideOffset - depth * 2 : sideOffset + depth * 2, altCornerIndex);
			}
			float topOffset = 2 * ((idx - center) * barWidth - depthScale / 2 - depth);
			if (isRight) {
				topOffset = -topOffset;
			}

			PointF2 p;
			if (py <= zeroAxis) {
				float startY = 2 * (zeroAxis - py);
				p = projectPoint(shape, startX, startY, scaledOffset(topOffset, isRight, depth, heightRatio), baseCornerIndex);
				frontCorners[i + 4].setX(p.getX());
				frontCorners[i + 4].setY(p.getY() + offsetY);
				// Exact comparison: only a full-height top pushes its back edge by 2 * depth;
				// otherwise both top points use the same offset, shifted by depth * (1 -
				// heightRatio).
				if (heightRatio == 1) {
					topOffset = isRight ? topOffset - depth * 2 : topOffset + depth * 2;
				}
				p = projectPoint(shape, startX, startY, scaledOffset(topOffset, isRight, depth, heightRatio), baseCornerIndex);
				frontCorners[i + backIndexOffset + 4].setX(p.getX());
				frontCorners[i + backIndexOffset + 4].setY(p.getY() + offsetY);
			} else {
				float startY = 2 * (py - zeroAxis);
				p = projectPoint(shape, startX, startY, scaledOffset(topOffset, isRight, depth, heightRatio), altCornerIndex);
				frontCorners[i + 4].setX(p.getX());
				frontCorners[i + 4].setY(p.getY() + offsetY);
				if (heightRatio == 1) {
					topOffset = isRight ? topOffset - depth * 2 : topOffset + depth * 2;
				}
				p = projectPoint(shape, startX, startY, scaledOffset(topOffset, isRight, depth, heightRatio), altCornerIndex);
				frontCorners[i + backIndexOffset + 4].setX(p.getX());
				frontCorners[i + backIndexOffset + 4].setY(p.getY() + offsetY);
			}

			// After the first pass the back corner goes to index i + 1, so pass 0 fills corners 0
			// and 3 (top 4 and 7) and pass 1 fills 1 and 2 (top 5 and 6), making 0-1-2-3 and
			// 4-5-6-7 closed loops.
			backIndexOffset = 1;
			px = px + baseHeight;
			py = py + baseHeight * heightRatio;
			sideOffset = 2 * ((idx - center) * barWidth - depthScale / 2 - depth);
			if (isRight) {
				sideOffset = -sideOffset;
			}
		}

		// Base corners go to children and top corners, already shifted by offsetY, to extraItems.
		ListUtils.add(point.children, new PointF2(frontCorners[0].getX(), frontCorners[0].getY()));
		ListUtils.add(point.children, new PointF2(frontCorners[1].getX(), frontCorners[1].getY()));
		ListUtils.add(point.children, new PointF2(frontCorners[2].getX(), frontCorners[2].getY()));
		ListUtils.add(point.children, new PointF2(frontCorners[3].getX(), frontCorners[3].getY()));

		ListUtils.add(point.extraItems, new PointF2(frontCorners[4].getX(), frontCorners[4].getY()));
		ListUtils.add(point.extraItems, new PointF2(frontCorners[5].getX(), frontCorners[5].getY()));
		ListUtils.add(point.extraItems, new PointF2(frontCorners[6].getX(), frontCorners[6].getY()));
		ListUtils.add(point.extraItems, new PointF2(frontCorners[7].getX(), frontCorners[7].getY()));

		drawFaceEdges(canvas, shape, point, frontCorners, offsetY);
	}

	private static void fillEllipseGeometry(DrawingCanvas canvas, ShapeNode3 point, ShapeNode shape,
											float startX, float offsetY, float front, float baseHeight,
											float depth, int columnIndex, int columnCount, float heightRatio) throws Exception {
		float zeroAxis = shape.getPlotArea().getMidline();

		HashMap frontSide = new HashMap();
		HashMap frontSide2 = new HashMap();

		float px = front + baseHeight / 2;
		float depthScale = depth * shape.getDepthPercent() / 100f;
		Axis2 xAxis = shape.getCategoryAxis();
		float barWidth = shape.getPlotArea().getWidth() / columnCount;
		float center = columnCount / 2f;
		int idx = xAxis.isReversed() ? columnCount + 1 - columnIndex : columnIndex;
		boolean scl = idx <= center && !xAxis.isReversed();
		// Unlike the bar outline, the ellipse offset uses depth / 2.
		float sideOffset = scl ? -2 * ((idx - center) * barWidth - depthScale / 2 - depth / 2) : 2 * ((idx - center) * barWidth - depthScale / 2 - depth / 2);
		int baseCornerIndex = scl ? 0 : 3;
		int altCornerIndex = scl ? 1 : 2;

		// Each half-circle step fills the angle and its mirror (360 - angle) of the bottom and top outlines.
		for (int i = 0; i <= 180; i++) {
			PointF2 p;
			// Angle i and its mirror 360 - i share the same x and differ only in the sign of y
			// added by angleOffset.
			float y = (float)(depth * Math.sin((i * Math.PI) / 180));
			float x = (float)(px + (baseHeight / 2) * Math.cos((i * Math.PI) / 180));
			if (x <= zeroAxis) {
				float startY = 2 * (zeroAxis - x);
				// At i = 180 both keys are 180, so the guard keeps the first projection; i = 0
				// also stores key 360.
				if (!frontSide.containsKey(360 - i)) {
					frontSide.put(360 - i, projectPoint(shape, startX, startY, angleOffset(360 - i, scl, sideOffset, y), baseCornerIndex));
				}

				if (!frontSide.containsKey(i)) {
					frontSide.put(i, projectPoint(shape, startX, startY, angleOffset(i, scl, sideOffset, y), baseCornerIndex));
				}
			} else {
				float startY = 2 * (x - zeroAxis);
				if (!frontSide.containsKey(360 - i)) {
					frontSide.put(360 - i, projectPoint(shape, startX, startY, angleOffset(360 - i, scl, sideOffset, y), altCornerIndex));
				}

				if (!frontSide.containsKey(i)) {
					frontSide.put(i, projectPoint(shape, startX, startY, angleOffset(i, scl, sideOffset, y), altCornerIndex));
				}
			}

			// The top ring has the same centre as the base, with both radii scaled by heightRatio.
			float y2 = (float)(depth * heightRatio * Math.sin((i * Math.PI) / 180));
			float x2 = (float)(px + (baseHeight / 2) * heightRatio * Math.cos((i * Math.PI) / 180));
			if (x2 <= zeroAxis) {
				float startY = 2 * (zeroAxis - x2);
				if (!frontSide2.containsKey(360 - i)) {
					p = projectPoint(shape, startX, startY, angleOffset(360 - i, scl, sideOffset, y2), baseCornerIndex);
					p.setY(p.getY() + offsetY);
					frontSide2.put(360 - i, p);
				}

				if (!frontSide2.containsKey(i)) {
					p = projectPoint(shape, startX, startY, angleOffset(i, scl, sideOffset, y2), baseCornerIndex);
					p.setY(p.getY() + offsetY);
					frontSide2.put(i, p);
				}
			} else {
				float startY = 2 * (x2 - zeroAxis);
				if (!frontSide2.containsKey(360 - i)) {
					p = projectPoint(shape, startX, startY, angleOffset(360 - i, scl, sideOffset, y2), altCornerIndex);
					p.setY(p.getY() + offsetY);
					frontSide2.put(360 - i, p);
				}

				if (!frontSide2.containsKey(i)) {
					p = projectPoint(shape, startX, startY, angleOffset(i, scl, sideOffset, y2), altCornerIndex);
					p.setY(p.getY() + offsetY);
					frontSide2.put(i, p);
				}
			}
		}

		// Here the base ring goes to extraItems and the offsetY-shifted top ring to children; only
		// keys 0 to 359 are read.
		for (int i = 0; i < 360; i++) {
			ListUtils.add(point.extraItems, frontSide.get(i));
			ListUtils.add(point.children, frontSide2.get(i));
		}

		drawSegmentRange(canvas, point, frontSide, frontSide2, offsetY, 180, 360);
	}

	/**
	 * Angles up to 180 add b and larger angles subtract it; reversed swaps the two. With a = 100
	 * and b = 5, angle 90 gives 105 and 270 gives 95.
	 */
	private static float angleOffset(int angle, boolean reversed, float a, float b) {
		if (reversed) {
			return angle <= 180 ? a - b : a + b;
		}
		return angle <= 180 ? a + b : a - b;
	}

	/**
	 * Shifts a by b * (1 - ratio): ratio 1 leaves a unchanged, ratio 0.5 with b = 10 moves it by
	 * 5.
	 */
	private static float scaledOffset(float a, boolean reversed, float b, float ratio) {
		return reversed ? a - b * (1 - ratio) : a + b * (1 - ratio);
	}

	/**
	 * Entries are null or Object[] { ShapeNode3, PointF2[] }; a null entry breaks the chain, so no
	 * connector spans a gap, and lists with fewer than two entries draw nothing.
	 */
	private static void connectSegments(DrawingCanvas canvas, ShapeNode shape, List list) throws Exception {
		if (list.size() > 1) {
			PointF2[] lastShapeInfo = null;
			int index = 0;
			while (index < list.size()) {
				if (list.get(index) != null) {
					lastShapeInfo = (PointF2[])((Object[])list.get(index))[1];
					index++;
					break;
				}
				index++;
			}

			// Continues after the first non-null entry, which only seeds lastShapeInfo.
			for (index = index; index < list.size(); index++) {
				if (list.get(index) != null) {
					Object[] objs = (Object[])list.get(index);
					ShapeNode3 point = (ShapeNode3)objs[0];
					PointF2[] shapeInfo = (PointF2[])objs[1];
					drawConnector(canvas, shape, point, lastShapeInfo, shapeInfo);
					lastShapeInfo = shapeInfo;
				} else {
					lastShapeInfo = null;
				}
			}
		}
	}

	// Draws the four-sided connector between consecutive series segments.
	private static void drawConnector(DrawingCanvas canvas, ShapeNode shape, ShapeNode3 point,
									  PointF2[] lastShapeInfo, PointF2[] shapeInfo) throws Exception {
		if (lastShapeInfo != null && shapeInfo != null && point != null) {
			DisposableNode rec = point.getFill();
			PathBuilder graphicsPath = new PathBuilder();
			// Polygon order previous[0], current[0], current[1], previous[1] matches the four
			// edges drawn below.
			PointF2[] pfs = new PointF2[] {
					lastShapeInfo[0],
					shapeInfo[0],
					shapeInfo[1],
					lastShapeInfo[1]
			};
			graphicsPath.addPolygon(pfs);

			Brush2 brush = null;
			GraphicsState2 gstate = ShapeDrawer2.createGraphicsState(point.getLine());
			try {
				// The rotation and the orientation of the face decide whether the shaded brush is used.
				if (shape.getRotation() == 0 || shape.getRotation() == 360 || shape.getRotation() == 180) {
					if (shapeInfo[1].getY() > shapeInfo[0].getY()) {
						if (shape.getRotation() == 0 || shape.getRotation() == 360) {
							brush = SurfaceFactory.createShadedBrush(rec, BitmapDecoder.fromPath(graphicsPath), 0.6666667f);
						} else {
							brush = SurfaceFactory.createBrush(rec, BitmapDecoder.fromPath(graphicsPath));
						}
					} else if (shape.getRotation() == 0 || shape.getRotation() == 360) {
						brush = SurfaceFactory.createBrush(rec, BitmapDecoder.fromPath(graphicsPath));
					} else {
						brush = SurfaceFactory.createShadedBrush(rec, BitmapDecoder.fromPath(graphicsPath), 0.6666667f);
					}
				} else if (shape.getRotation() == 90 || shape.getRotation() == 270) {
					if (shapeInfo[0].getY() > lastShapeInfo[0].getY()) {
						brush = SurfaceFactory.createBrush(rec, BitmapDecoder.fromPath(graphicsPath));
					} else {
						brush = SurfaceFactory.createShadedBrush(rec, BitmapDecoder.fromPath(graphicsPath), 0.6666667f);
					}
				} else if (lastShapeInfo[1].getX() != shapeInfo[1].getX() && lastShapeInfo[1].getY() != shapeInfo[1].getY()) {
					float num = 0f;
					// Y values are negated (num is 0) and a line is fitted through both [1]
					// points; comparing current[0] with that line decides which side is shaded.
					float slope = (num - lastShapeInfo[1].getY() - (num - shapeInfo[1].getY())) / (lastShapeInfo[1].getX() - shapeInfo[1].getX());
					float yInter = num - shapeInfo[1].getY() - slope * shapeInfo[1].getX();
					float num3 = num - shapeInfo[0].getY();
					float num4 = slope * shapeInfo[0].getX() + yInter;
					if ((shape.getRotation() > 0 && shape.getRotation() < 90) || (shape.getRotation() > 270 && shape.getRotation() < 360)) {
						if (num3 > num4) {
							brush = SurfaceFactory.createShadedBrush(rec, BitmapDecoder.fromPath(graphicsPath), 0.6666667f);
						} else {
							brush = SurfaceFactory.createBrush(rec, BitmapDecoder.fromPath(graphicsPath));
						}
					} else if (shape.getRotation() > 90 && shape.getRotation() < 270) {
						if (num3 < num4) {
							brush = SurfaceFactory.createShadedBrush(rec, BitmapDecoder.fromPath(graphicsPath), 0.6666667f);
						} else {
							brush = SurfaceFactory.createBrush(rec, BitmapDecoder.fromPath(graphicsPath));
						}
					}
				}

				// Rotations matched by no branch, or points that fail the guard above, get the
				// plain brush.
				if (brush == null) {
					brush = SurfaceFactory.createBrush(rec, BitmapDecoder.fromPath(graphicsPath));
				}

				canvas.fillPath(brush, graphicsPath);
				canvas.drawLine(gstate, lastShapeInfo[0], shapeInfo[0]);
				canvas.drawLine(gstate, shapeInfo[0], shapeInfo[1]);
				canvas.drawLine(gstate, shapeInfo[1], lastShapeInfo[1]);
				canvas.drawLine(gstate, lastShapeInfo[1], lastShapeInfo[0]);
				if (brush != null) {
					brush.dispose();
				}
			} finally {
				if (gstate != null) {
					gstate.dispose();
				}
			}
		}
	}

	private static PointF2 barCornerPoint(ShapeNode shape, float startX, float height, float front, float width,
										  float depth, int columnIndex, int columnCount) {
		// Rotation 360 gives octant 8, treated like 0; rotation 100 gives octant 2.
		int octant = shape.getRotation() / 45;
		float frontShift = 0f;
		float sideShift = 0f;
		// Shift the sampled corner according to the 45-degree sector of the rotation.
		switch (octant) {
			case 0:
			case 8:
				frontShift = width / 2f;
				break;
			case 1:
				frontShift = width;
				sideShift = depth / 2f;
				break;
			case 2:
				frontShift = width;
				sideShift = depth / 2f;
				break;
			case 3:
				frontShift = width / 2f;
				sideShift = depth;
				break;
			case 4:
				frontShift = width / 2f;
				sideShift = depth;
				break;
			case 5:
				frontShift = 0f;
				sideShift = depth / 2f;
				break;
			case 6:
				frontShift = 0f;
				sideShift = depth / 2f;
				break;
			case 7:
				frontShift = width / 2f;
				break;
			default:
				break;
		}
		float zeroAxis = shape.getPlotArea().getMidline();
		float position = front + frontShift;
		float halfHeight = height / 2f;
		Axis2 xAxis = shape.getCategoryAxis();
		float depthScale = depth * shape.getDepthPercent() / 100f;
		float barWidth = shape.getPlotArea().getWidth() / columnCount;
		float center = columnCount / 2f;
		if (xAxis.isReversed()) {
			columnIndex = columnCount + 1 - columnIndex;
		}
		PointF2 result;
		if (columnIndex <= center && !xAxis.isReversed()) {
			// This equals the negation of the right-half formula, so the offset is positive for
			// left-half columns.
			float sideOffset = ((center - columnIndex) * barWidth + depthScale / 2f + depth - sideShift) * 2f;
			if (position <= zeroAxis) {
				result = projectPoint(shape, startX + halfHeight, 2f * (zeroAxis - position), sideOffset, 0);
			} else {
				result = projectPoint(shape, startX + halfHeight, 2f * (position - zeroAxis), sideOffset, 1);
			}
		} else {
			float sideOffset = ((columnIndex - center) * barWidth - depthScale / 2f - depth + sideShift) * 2f;
			if (position <= zeroAxis) {
				result = projectPoint(shape, startX + halfHeight, 2f * (zeroAxis - position), sideOffset, 3);
			} else {
				result = projectPoint(shape, startX + halfHeight, 2f * (position - zeroAxis), sideOffset, 2);
			}
		}
		return result;
	}

	// Share of the largest distance from the axis crossing value that the point's scaled value leaves over.
	static double computeValueRatio(ShapeNode3 point) {
		// Both maxima start at 0, so a side with no values returns a ratio of 1.0.
		double maxAbove = 0.0;
		double maxBelow = 0.0;
		Axis2 valueAxis = point.getChart().getValueAxis();
		double crossValue = valueAxis.getCrossValue();
		SeriesCollection seriesCollection = point.getChart().getSeriesCollection();
		seriesCollection.getCategoryCount();
		// Scans every series at each point index of this point's collection; missing points are
		// skipped.
		for (int i = 0; i < point.getPointCollection().getCount(); i++) {
			for (int s = 0; s < seriesCollection.getCount(); s++) {
				ShapeNode3 other = seriesCollection.getSeries(s).getPoints().getPointOrNull(i);
				if (other != null) {
					double value = other.getValue();
					if (value > crossValue && maxAbove < value - crossValue) {
						maxAbove = value - crossValue;
					}
					if (value < crossValue && maxBelow < crossValue - value) {
						maxBelow = crossValue - value;
					}
				}
			}
		}
		double scaled = valueAxis.scaleValue(point.getValue());
		// The side is chosen from the raw value, the distance from the scaled one. With crossValue
		// 0, maxAbove 50 and a scaled value of 20 the ratio is (50 - 20) / 50 = 0.6.
		if (point.getValue() >= crossValue) {
			return maxAbove == 0.0 ? 1.0 : (maxAbove - (scaled - crossValue)) / maxAbove;
		}
		return maxBelow == 0.0 ? 1.0 : (maxBelow - (crossValue - scaled)) / maxBelow;
	}

	// Sums the positive and the negative values of all series at one category index.
	static void sumValuesAt(SeriesCollection seriesCollection, int index, double[] positiveSum, double[] negativeSum) {
		// Results are passed back through one-element arrays; zero values add to neither sum.
		positiveSum[0] = 0.0;
		negativeSum[0] = 0.0;
		for (int s = 0; s < seriesCollection.getCount(); s++) {
			// Every series is expected to have a point at index.
			double value = seriesCollection.getSeries(s).getPoints().getPoint(index).getValue();
			if (value > 0.0) {
				positiveSum[0] += value;
			}
			if (value < 0.0) {
				negativeSum[0] += value;
			}
		}
	}

	// Finds the largest positive and the smallest negative stacked sum over all categories.
	static void findStackedExtremes(SeriesCollection seriesCollection, int index, double[] maxPositive, double[] minNegative) {
		// Starting at 0 keeps maxPositive never below 0 and minNegative never above 0. Category
		// sums (+30, -10) and (+20, -25) give 30 and -25.
		maxPositive[0] = 0.0;
		minNegative[0] = 0.0;
		int categoryCount = seriesCollection.getCategoryCount();
		for (int category = 0; category < categoryCount; category++) {
			double positive = 0.0;
			double negative = 0.0;
			double[] positiveSum = {0.0};
			double[] negativeSum = {0.0};
			sumValuesAt(seriesCollection, category, positiveSum, negativeSum);
			double categoryPositive = positiveSum[0];
			double categoryNegative = negativeSum[0];
			if (categoryPositive > maxPositive[0]) {
				maxPositive[0] = categoryPositive;
			}
			if (categoryNegative < minNegative[0]) {
				minNegative[0] = categoryNegative;
			}
		}
	}
}
