package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.collections.ListHelper;
import com.belvovio.viewer.internal.collections.MapHelper;
import com.belvovio.viewer.internal.collections.MapIterator;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.util.BitmapDecoder;
import java.util.HashMap;

/**
 * Lays out and draws a ring from an outer and an inner point loop, one point per degree, with
 * shaded side faces when the two loops are offset vertically.
 */
final class SeriesLayout4 {
	private static void buildRingSegments(DrawingCanvas canvas, ShapeNode3 seriesPoint, ShapeNode model, float left, float width, float radius, float baseline, float shift, float innerRatio, float outerRatio) throws Exception {
		PointF2 adjustedPoint;
		float clipEdge = model.getClipGeometry().getCenterX();
		seriesPoint.getLayer().reset();
		HashMap<Integer, PointF2> outerPoints = new HashMap<>();
		HashMap<Integer, PointF2> innerPoints = new HashMap<>();
		float centerX = left + width / 2.0f;
		// Only half the circle is walked. Each angle fills its own key and its mirror 360 -
		// angleDeg, so keys 0 to 360 all get a point (361 entries). At 180 both keys coincide, and
		// the containsKey check keeps the first.
		for (int angleDeg = 0; angleDeg <= 180; ++angleDeg) {
			double angleRad = angleDeg * Math.PI / 180.0;
			float yOffset = (float) (radius * Math.sin(angleRad));
			float xPos = (float) (centerX + width * outerRatio / 2.0f * Math.cos(angleRad));
			// Points at or left of clipEdge use corner selectors 0 and 3, and points to the right
			// use 1 and 2. The overshoot is twice the distance to clipEdge: clipEdge 100 and xPos
			// 80 give 40.
			if (xPos <= clipEdge) {
				float overshoot = 2.0f * (clipEdge - xPos);
				if (!outerPoints.containsKey(360 - angleDeg)) {
					adjustedPoint = SeriesLayout4.computeCornerPoint(model, baseline, overshoot, yOffset * outerRatio, 0);
					outerPoints.put(360 - angleDeg, adjustedPoint);
				}
				if (!outerPoints.containsKey(angleDeg)) {
					adjustedPoint = SeriesLayout4.computeCornerPoint(model, baseline, overshoot, yOffset * outerRatio, 3);
					outerPoints.put(angleDeg, adjustedPoint);
				}
			} else {
				float overshoot = 2.0f * (xPos - clipEdge);
				if (!outerPoints.containsKey(360 - angleDeg)) {
					adjustedPoint = SeriesLayout4.computeCornerPoint(model, baseline, overshoot, yOffset * outerRatio, 1);
					outerPoints.put(360 - angleDeg, adjustedPoint);
				}
				if (!outerPoints.containsKey(angleDeg)) {
					adjustedPoint = SeriesLayout4.computeCornerPoint(model, baseline, overshoot, yOffset * outerRatio, 2);
					outerPoints.put(angleDeg, adjustedPoint);
				}
			}
			float innerX = (float) (centerX + width * innerRatio / 2.0f * Math.cos(angleRad));
			if (innerX <= clipEdge) {
				float innerOvershoot = 2.0f * (clipEdge - innerX);
				if (!innerPoints.containsKey(360 - angleDeg)) {
					adjustedPoint = SeriesLayout4.computeCornerPoint(model, baseline, innerOvershoot, yOffset * innerRatio, 0);
					// Inner points are offset vertically by shift, which drives the side faces and
					// the fill choice when drawing.
					adjustedPoint.setY(adjustedPoint.getY() + shift);
					innerPoints.put(360 - angleDeg, adjustedPoint);
				}
				if (!innerPoints.containsKey(angleDeg)) {
					adjustedPoint = SeriesLayout4.computeCornerPoint(model, baseline, innerOvershoot, yOffset * innerRatio, 3);
					adjustedPoint.setY(adjustedPoint.getY() + shift);
					innerPoints.put(angleDeg, adjustedPoint);
				}
			} else {
				float innerOvershoot = 2.0f * (innerX - clipEdge);
				if (!innerPoints.containsKey(360 - angleDeg)) {
					adjustedPoint = SeriesLayout4.computeCornerPoint(model, baseline, innerOvershoot, yOffset * innerRatio, 1);
					adjustedPoint.setY(adjustedPoint.getY() + shift);
					innerPoints.put(360 - angleDeg, adjustedPoint);
				}
				if (!innerPoints.containsKey(angleDeg)) {
					adjustedPoint = SeriesLayout4.computeCornerPoint(model, baseline, innerOvershoot, yOffset * innerRatio, 2);
					adjustedPoint.setY(adjustedPoint.getY() + shift);
					innerPoints.put(angleDeg, adjustedPoint);
				}
			}
		}
		// Only keys 0 to 359 go into the node lists. Key 360 stays in the maps for the closed
		// curves drawn later.
		for (int i = 0; i < 360; ++i) {
			ListHelper.add(seriesPoint.extraItems, outerPoints.get(i));
			ListHelper.add(seriesPoint.children, innerPoints.get(i));
		}
		SeriesLayout4.drawSegmentRange(canvas, seriesPoint, outerPoints, innerPoints, shift, 180, 360);
	}

	/**
	 * Draws side faces from startAngle to endAngle, offset by the rotation angle, when shift is
	 * nonzero, then the ring outlines. Both maps must hold keys 0 to 360.
	 */
	private static void drawSegmentRange(DrawingCanvas canvas, ShapeNode3 seriesPoint, HashMap<Integer, PointF2> outerPoints, HashMap<Integer, PointF2> innerPoints, float shift, int startAngle, int endAngle) throws Exception {
		ShapeNode model = seriesPoint.getNode();
		if (model.isRendering()) {
			return;
		}
		seriesPoint.getLayer().reset();
		DisposableNode node = seriesPoint.getText();
		int angleOffset = model.getRotationAngle();
		PointF2 startPointOuterMax = null;
		PointF2 startPointOuterMin = null;
		int outerIndexMax = 0;
		int outerIndexMin = 0;
		// Single-element arrays carry the results out of findExtremePoints.
		PointF2[] maxPoint = new PointF2[]{startPointOuterMax};
		PointF2[] minPoint = new PointF2[]{startPointOuterMin};
		int[] maxIndex = new int[]{0};
		int[] minIndex = new int[]{0};
		SeriesLayout4.findExtremePoints(outerPoints, maxPoint, minPoint, maxIndex, minIndex);
		PointF2 maxOuter = maxPoint[0];
		PointF2 minOuter = minPoint[0];
		outerIndexMax = maxIndex[0];
		outerIndexMin = minIndex[0];
		PointF2 startPointInnerMax = null;
		PointF2 startPointInnerMin = null;
		int innerIndexMax = 0;
		int innerIndexMin = 0;
		PointF2[] maxInnerArray = new PointF2[]{startPointInnerMax};
		PointF2[] minInnerArray = new PointF2[]{startPointInnerMin};
		int[] innerMaxIndex = new int[]{0};
		int[] innerMinIndex = new int[]{0};
		SeriesLayout4.findExtremePoints(innerPoints, maxInnerArray, minInnerArray, innerMaxIndex, innerMinIndex);
		PointF2 maxInner = maxInnerArray[0];
		PointF2 minInner = minInnerArray[0];
		innerIndexMax = innerMaxIndex[0];
		innerIndexMin = innerMinIndex[0];
		if (shift != 0.0f) {
			float count;
			float shading = 0.5f;
			// The step in degrees shrinks as the ring widens. An x span of 72 gives 5, and a span
			// of 20 gives 18, clamped to 10. A zero span divides to infinity and also ends at 10.
			float incrementAngle = 360.0f / (maxOuter.getX() - minOuter.getX());
			if (incrementAngle > 10.0f) {
				incrementAngle = 10.0f;
			} else if (incrementAngle < 1.0f) {
				incrementAngle = 1.0f;
			}
			// The update reduces to i += count, where count is set in the body for each step.
			for (float i = (float) startAngle + (float) angleOffset; i <= (float) endAngle + (float) angleOffset; i = i + (count - incrementAngle) + incrementAngle) {
				// Keys wrap modulo 360, so an offset that pushes i past 360 reuses the start of
				// the map.
				int stepAngle = (int) (i % 360.0f);
				PointF2 startOuterPoint = outerPoints.get(stepAngle);
				PointF2 startInner = innerPoints.get(stepAngle);
				// The first face starts at the leftmost points, not at the map entry for the start
				// angle.
				if (i == (float) startAngle + (float) angleOffset) {
					startOuterPoint = minOuter;
					startInner = minInner;
				}
				count = incrementAngle;
				// The step doubles at these angles relative to startAngle. The 45, 135, 225, 315
				// and 405 cases use the same angleOffset bands as the shading below.
				if (i - (float) startAngle == 45.0f && angleOffset <= 30 || i - (float) startAngle == 135.0f && angleOffset > 30 || i - (float) startAngle == 90.0f || i - (float) startAngle == 180.0f || i - (float) startAngle == 225.0f && angleOffset > 120 || i - (float) startAngle == 270.0f || i - (float) startAngle == 315.0f && angleOffset > 210 || i - (float) startAngle == 360.0f || i - (float) startAngle == 405.0f && angleOffset > 300 || i - (float) startAngle == 450.0f) {
					count = 2.0f * incrementAngle;
				}
				if (i == (float) startAngle + (float) angleOffset) {
					// The first step is shortened so later steps land on multiples of
					// incrementAngle. With offset 7 and step 5, the loop starts at 187, steps 3,
					// then continues from 190.
					count = incrementAngle - angleOffset % incrementAngle;
				}
				// The last step is clamped to the end angle and closed on the rightmost points.
				int endAngleIndex = i + count > (float) endAngle + (float) angleOffset ? (endAngle + angleOffset) % 360 : (int) ((i + count) % 360.0f);
				PointF2 endOuter = outerPoints.get(endAngleIndex);
				PointF2 endInner = innerPoints.get(endAngleIndex);
				if (i + count >= (float) endAngle + (float) angleOffset) {
					endOuter = maxOuter;
					endInner = maxInner;
				}
				PathBuilder path = new PathBuilder();
				path.addLine(startOuterPoint, endOuter);
				path.addLine(endOuter, endInner);
				path.addLine(endInner, startInner);
				path.addLine(startInner, startOuterPoint);
				// Shade each side segment according to its position around the ring.
				if (angleOffset >= 0 && angleOffset <= 30) {
					if (i - (float) startAngle < 45.0f) {
						shading = 0.75f + 0.5f * ((i - (float) startAngle) / 90.0f);
					} else {
						shading = 1.125f - 0.5f * ((i - (float) startAngle) / 180.0f);
					}
				} else if (angleOffset > 30 && angleOffset <= 120) {
					if (i - (float) startAngle < 135.0f) {
						shading = 0.625f + 0.5f * ((i - (float) startAngle) / 180.0f);
					} else {
						shading = 1.375f - 0.5f * ((i - (float) startAngle) / 180.0f);
					}
				} else if (angleOffset > 120 && angleOffset <= 210) {
					if (i - (float) startAngle < 225.0f) {
						shading = 0.625f + 0.5f * ((i - (float) startAngle - 90.0f) / 180.0f);
					} else {
						shading = 1.375f - 0.5f * ((i - (float) startAngle - 90.0f) / 180.0f);
					}
				} else if (angleOffset > 210 && angleOffset <= 300) {
					if (i - (float) startAngle < 315.0f) {
						shading = 0.625f + 0.5f * ((i - (float) startAngle - 180.0f) / 180.0f);
					} else {
						shading = 1.375f - 0.5f * ((i - (float) startAngle - 180.0f) / 180.0f);
					}
				} else if (angleOffset > 300 && angleOffset <= 360) {
					if (i - (float) startAngle < 405.0f) {
						shading = 0.625f + 0.5f * ((i - (float) startAngle - 270.0f) / 180.0f);
					} else {
						shading = 1.375f - 0.5f * ((i - (float) startAngle - 270.0f) / 180.0f);
					}
				}
				// An exact 1.0 is lowered by 1/90, so the scale passed to createScaledSurface is
				// never exactly 1.0.
				if (shading == 1.0f) {
					shading -= 0.011111111f;
				}
				Brush2 color = SurfaceFactory.createScaledSurface(node, BitmapDecoder.getBounds(path), shading);
				try {
					canvas.drawPath(new GraphicsState2(color), path);
					canvas.fillPath(color, path);
				} finally {
					if (color != null) {
						color.dispose();
					}
				}
				path.flush();
			}
		}
		GraphicsState2 dash2 = ShapeDrawer2.createDashPen(seriesPoint.getFill2());
		try {
			PathBuilder graphicsPathOuter = new PathBuilder();
			PathBuilder graphicsPathInner = new PathBuilder();
			// Both arrays are sized from outerPoints and filled for keys 0 to 360, so they need
			// the 361 entries built by buildRingSegments.
			PointF2[] arrayOuter = new PointF2[outerPoints.size()];
			PointF2[] arrayInner = new PointF2[outerPoints.size()];
			MathUtil.fillDefaults(arrayOuter);
			MathUtil.fillDefaults(arrayInner);
			for (int i = 0; i <= 360; ++i) {
				arrayOuter[i] = outerPoints.get(i);
				arrayInner[i] = innerPoints.get(i);
			}
			graphicsPathOuter.addCurve(arrayOuter);
			graphicsPathInner.addCurve(arrayInner);
			// The signs of stroke width and shift choose which curve is filled and outlined, its
			// fill scale (0.7 or 0.0), and which point map traces the arc between the outer
			// extremes. With zero stroke width, only the chords between the extremes are drawn.
			if (model.getStrokeWidth() > 0) {
				if (shift < 0.0f) {
					Brush2 color = SurfaceFactory.createScaledSurface(node, BitmapDecoder.getBounds(graphicsPathInner), 0.7f);
					try {
						canvas.fillPath(color, graphicsPathInner);
					} finally {
						if (color != null) {
							color.dispose();
						}
					}
					canvas.drawPath(dash2, graphicsPathInner);
					SeriesLayout4.drawPointArc(canvas, outerIndexMax, outerIndexMin, outerPoints, dash2);
				} else if (shift > 0.0f) {
					Brush2 color = SurfaceFactory.createScaledSurface(node, BitmapDecoder.getBounds(graphicsPathInner), 0.0f);
					try {
						canvas.fillPath(color, graphicsPathOuter);
					} finally {
						if (color != null) {
							color.dispose();
						}
					}
					canvas.drawPath(dash2, graphicsPathOuter);
					SeriesLayout4.drawPointArc(canvas, outerIndexMax, outerIndexMin, innerPoints, dash2);
				} else {
					Brush2 color = SurfaceFactory.createScaledSurface(node, BitmapDecoder.getBounds(graphicsPathInner), 0.7f);
					try {
						canvas.fillPath(color, graphicsPathOuter);
					} finally {
						if (color != null) {
							color.dispose();
						}
					}
					canvas.drawPath(dash2, graphicsPathOuter);
				}
			} else if (model.getStrokeWidth() < 0) {
				if (shift < 0.0f) {
					Brush2 color = SurfaceFactory.createScaledSurface(node, BitmapDecoder.getBounds(graphicsPathInner), 0.0f);
					try {
						canvas.fillPath(color, graphicsPathOuter);
					} finally {
						if (color != null) {
							color.dispose();
						}
					}
					canvas.drawPath(dash2, graphicsPathOuter);
					SeriesLayout4.drawPointArc(canvas, outerIndexMax, outerIndexMin, innerPoints, dash2);
				} else if (shift > 0.0f) {
					Brush2 color = SurfaceFactory.createScaledSurface(node, BitmapDecoder.getBounds(graphicsPathInner), 0.7f);
					try {
						canvas.fillPath(color, graphicsPathInner);
					} finally {
						if (color != null) {
							color.dispose();
						}
					}
					canvas.drawPath(dash2, graphicsPathInner);
					SeriesLayout4.drawPointArc(canvas, outerIndexMax, outerIndexMin, outerPoints, dash2);
				} else {
					Brush2 color = SurfaceFactory.createScaledSurface(node, BitmapDecoder.getBounds(graphicsPathInner), 0.0f);
					try {
						canvas.fillPath(color, graphicsPathOuter);
					} finally {
						if (color != null) {
							color.dispose();
						}
					}
					canvas.drawPath(dash2, graphicsPathOuter);
				}
			} else {
				canvas.drawLine(dash2, minOuter.getX(), minOuter.getY(), maxOuter.getX(), maxOuter.getY());
				canvas.drawLine(dash2, minInner.getX(), minInner.getY(), maxInner.getX(), maxInner.getY());
			}
			// With a nonzero shift, the left and right extremes of both loops are joined to close
			// the side outline.
			if (shift != 0.0f) {
				canvas.drawLine(dash2, minOuter.getX(), minOuter.getY(), minInner.getX(), minInner.getY());
				canvas.drawLine(dash2, maxOuter.getX(), maxOuter.getY(), maxInner.getX(), maxInner.getY());
			}
		} finally {
			if (dash2 != null) {
				dash2.dispose();
			}
		}
	}

	/**
	 * Finds the points with the largest and smallest x and their keys. On a tie, the first point
	 * visited is kept. For an empty map, both results stay PointF2.empty() with index 0.
	 */
	private static void findExtremePoints(HashMap<Integer, PointF2> points, PointF2[] maxPoint, PointF2[] minPoint, int[] maxIndex, int[] minIndex) {
		maxPoint[0] = PointF2.empty();
		minPoint[0] = PointF2.empty();
		maxIndex[0] = 0;
		minIndex[0] = 0;
		MapIterator iter = MapHelper.iterate(points);
		while (iter.moveNext()) {
			PointF2 point = (PointF2) iter.getValue();
			if (PointF2.areEqual(maxPoint[0], PointF2.empty()) || point.getX() > maxPoint[0].getX()) {
				maxPoint[0] = point;
				maxIndex[0] = (Integer) iter.getKey();
			}
			if (!PointF2.areEqual(minPoint[0], PointF2.empty()) && !(point.getX() < minPoint[0].getX())) continue;
			minPoint[0] = point;
			minIndex[0] = (Integer) iter.getKey();
		}
	}

	/**
	 * Traces keys from endAngle up to startAngle, wrapping past 360. With start 10 and end 350,
	 * start becomes 370, giving keys 350 to 359 then 0 to 10, 21 points.
	 */
	static void drawPointArc(DrawingCanvas canvas, int startAngle, int endAngle, HashMap<Integer, PointF2> points, GraphicsState2 dash) {
		if (endAngle > startAngle) {
			startAngle += 360;
		}
		PointF2[] points2 = new PointF2[Math.abs(startAngle - endAngle + 1)];
		MathUtil.fillDefaults(points2);
		int j = 0;
		for (int k = endAngle; k <= startAngle; ++k) {
			points2[j] = points.get(k % 360);
			++j;
		}
		PathBuilder path = new PathBuilder();
		path.addCurve(points2);
		canvas.drawPath(dash, path);
	}
}
