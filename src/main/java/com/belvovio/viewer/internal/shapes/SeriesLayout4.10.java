package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.TextSize;

import java.util.ArrayList;

final class SeriesLayout4 {
	static PointF2 computeEdgePoint(ShapeNode shape, float edgeX, float spanSize, float shiftDelta,
			float startCoord, float measurement) {
		float sizeFactor = 0.0F;
		int swapFlag = 0;

		// Rotation is handled in 45-degree sectors (0..8)
		switch ((int) shape.getRotationAngle() / 45) {
		case 0:
		case 8:
			sizeFactor = spanSize / 2.0F;
			break;
		case 1:
			// Sectors 1, 2, 5 and 6 drop the shift entirely.
			sizeFactor = spanSize;
			shiftDelta = 0.0F;
			break;
		case 2:
			sizeFactor = spanSize;
			shiftDelta = 0.0F;
			break;
		case 3:
			sizeFactor = spanSize / 2.0F;
			swapFlag = 1;
			break;
		case 4:
			sizeFactor = spanSize / 2.0F;
			swapFlag = 2;
			break;
		case 5:
			sizeFactor = 0.0F;
			shiftDelta = 0.0F;
			break;
		case 6:
			sizeFactor = 0.0F;
			shiftDelta = 0.0F;
			break;
		case 7:
			sizeFactor = spanSize / 2.0F;
			break;
		}

		// The edge is compared against the clip's vertical midpoint. When it equals the midpoint,
		// the first branch is taken.
		float clipMidX = shape.getClipGeometry().getMidY();

		if (edgeX + sizeFactor <= clipMidX) {
			// This is twice the distance from the midpoint. For example, a midpoint of 100 with
			// edgeX 80 and sizeFactor 5 gives 2 * (100 - 85) = 30.
			float boundsWidth = 2.0F * (clipMidX - (edgeX + sizeFactor));
			// A non-zero swapFlag (sectors 3 and 4) moves the corner choice from 0/1 to 3/2.
			int edgeIndex = (swapFlag == 0) ? 0 : 3;
			return computeCornerPoint(shape, startCoord + measurement / 2.0F, boundsWidth, shiftDelta, edgeIndex);
		}

		float boundsWidth = 2.0F * (edgeX + sizeFactor - clipMidX);
		int edgeIndex = (swapFlag == 0) ? 1 : 2;
		return computeCornerPoint(shape, startCoord + measurement / 2.0F, boundsWidth, shiftDelta, edgeIndex);
	}

	static void arrangeItems(DrawingCanvas canvas, ShapeNode shape, ArrayList dataPoints) throws Exception {

		SeriesCollection seriesCollection = shape.getChildPanels();

		int dataIndex = 0;
		while (dataIndex < dataPoints.size()) {

			// Each entry holds: series index, point index, anchor point
			Object[] currentPoint = (Object[]) dataPoints.get(dataIndex);
			int seriesIdx = ((Integer) currentPoint[0]).intValue();
			int pointIdx = ((Integer) currentPoint[1]).intValue();
			PointF2 edgePoint = (PointF2) currentPoint[2];

			TextFormatState label = seriesCollection.getSeriesAt(seriesIdx).getShapes().getPointAt(pointIdx)
					.getEffect();

			TextSize textSize = LabelFormatter2.measure(canvas, shape.getStartEdge(), seriesCollection, seriesIdx,
					pointIdx, (int) shape.getClipGeometry().getWidth());

			float halfWidth = textSize.getWidth() / 2.0F;
			float centerX = edgePoint.getX();
			float halfHeight = textSize.getHeight() / 2.0F;
			float centerY = edgePoint.getY();

			// The label is centred on the anchor. Position is rounded and size is rounded up so
			// the text is never clipped. For example, width 41.3 at x 100 gives left round(79.35)
			// = 79 and width 42.
			label.getContextInternal().originalRect = new Rectangle2(MathUtil.round((double) (centerX - halfWidth)),
					MathUtil.round((double) (centerY - halfHeight)), MathUtil.ceil((double) textSize.getWidth()),
					MathUtil.ceil((double) textSize.getHeight()));
			// This must run before place(), because placement reads workingRect rather than
			// originalRect.
			label.getContextInternal().updateWorkingRect();

			// Any previous placement for this point is cleared before the new one is set.
			LabelFormatter2.clear(shape, seriesIdx, pointIdx);
			LabelFormatter2.place(canvas, shape.getStartEdge(), seriesCollection, seriesIdx, pointIdx,
					label.getContextInternal().workingRect);

			dataIndex++;
		}
	}

	private static void applyPlacement(DrawingCanvas canvas, ShapeNode3 dataPoint, ShapeNode shape, float x, float y,
			float depth, float width, float height, double percent, double[] outPercent) throws Exception {

		SeriesInternal series = dataPoint.getLayer().getContext();

		// Cases 0-2 build boxes and cases 3-5 build rings. Any other value draws nothing and
		// leaves outPercent[0] unchanged.
		switch (series.leftOffset()) {
		case 0:
			// This path never updates outPercent[0], unlike case 3, which resets it to 1.0.
			buildBoxPaths(canvas, dataPoint, shape, x, y, depth, width, height, 1.0F, 1.0F);
			break;
		case 1:
			double scaleStart = 0.0;
			double scaleEnd = 1.0;
			if (series.isTyped() || series.isPictureType()) {
				double lowSum = 0.0;
				double highSum = 0.0;
				double[] tempSum = { lowSum };
				double[] tempSum2 = { highSum };
				sumSigns(series.getOwner(), dataPoint.indexInParent(), tempSum, tempSum2);
				lowSum = tempSum[0];
				highSum = tempSum2[0];
				if (dataPoint.getOffset() == 0.0) {
					// A zero-offset point reuses the scale left in outPercent[0] by the previous
					// call, so it collapses onto the point before it. The caller must keep the
					// same array across the points of one stack.
					scaleStart = outPercent[0];
					scaleEnd = outPercent[0];
				} else if (dataPoint.getOffset() > 0.0) {
					// Positive offsets scale against lowSum and negative ones against highSum,
					// each as (sum - percent) / sum. For example, lowSum 10, percent 6 and offset
					// 4 give start 0.4 and end (10 - 2) / 10 = 0.8. A zero sum yields 1.0 instead
					// of dividing by zero.
					scaleStart = (lowSum == 0.0) ? 1.0 : (lowSum - percent) / lowSum;
					scaleEnd = (lowSum == 0.0) ? 1.0 : (lowSum - (percent - dataPoint.getOffset())) / lowSum;
				} else {
					scaleStart = (highSum == 0.0) ? 1.0 : (highSum - percent) / highSum;
					scaleEnd = (highSum == 0.0) ? 1.0 : (highSum - (percent - dataPoint.getOffset())) / highSum;
				}
			}
			outPercent[0] = scaleStart;
			buildBoxPaths(canvas, dataPoint, shape, x, y, depth, width, height, (float) scaleStart, (float) scaleEnd);
			break;
		case 2:
			double barStart = 1.0;
			double barEnd = 1.0;
			if (series.isTyped()) {
				double lowSum = 0.0;
				double highSum = 0.0;
				double[] tempSum = { lowSum };
				double[] tempSum2 = { highSum };
				// Typed series in this case use findExtremes rather than sumSigns. Picture series
				// still use sumSigns.
				findExtremes(series.getOwner(), dataPoint.indexInParent(), tempSum, tempSum2);
				lowSum = tempSum[0];
				highSum = tempSum2[0];
				if (dataPoint.getOffset() == 0.0) {
					barStart = outPercent[0];
					barEnd = outPercent[0];
				} else if (dataPoint.getOffset() > 0.0) {
					barStart = (lowSum == 0.0) ? 1.0 : (lowSum - percent) / lowSum;
					barEnd = (lowSum == 0.0) ? 1.0 : (lowSum - (percent - dataPoint.getOffset())) / lowSum;
				} else {
					barStart = (highSum == 0.0) ? 1.0 : (highSum - percent) / highSum;
					barEnd = (highSum == 0.0) ? 1.0 : (highSum - (percent - dataPoint.getOffset())) / highSum;
				}
			} else if (series.isPictureType()) {
				double lowSum = 0.0;
				double highSum = 0.0;
				double[] tempSum = { lowSum };
				double[] tempSum2 = { highSum };
				sumSigns(series.getOwner(), dataPoint.indexInParent(), tempSum, tempSum2);
				lowSum = tempSum[0];
				highSum = tempSum2[0];
				if (dataPoint.getOffset() == 0.0) {
					barStart = outPercent[0];
					barEnd = outPercent[0];
				} else if (dataPoint.getOffset() > 0.0) {
					barStart = (lowSum == 0.0) ? 1.0 : (lowSum - percent) / lowSum;
					barEnd = (lowSum == 0.0) ? 1.0 : (lowSum - (percent - dataPoint.getOffset())) / lowSum;
				} else {
					barStart = (highSum == 0.0) ? 1.0 : (highSum - percent) / highSum;
					barEnd = (highSum == 0.0) ? 1.0 : (highSum - (percent - dataPoint.getOffset())) / highSum;
				}
			} else {
				// The ratio is narrowed to float before it is stored in the double.
				barStart = (float) computeRatio(dataPoint);
				barEnd = 1.0;
			}
			outPercent[0] = barStart;
			buildBoxPaths(canvas, dataPoint, shape, x, y, depth, width, height, (float) barStart, (float) barEnd);
			break;
		case 3:
			outPercent[0] = 1.0;
			buildRingSegments(canvas, dataPoint, shape, x, y, depth, width, height, 1.0F, 1.0F);
			break;
		case 4:
			double startPct = 0.0;
			double endPct = 1.0;
			if (series.isTyped() || series.isPictureType()) {
				double lowSum = 0.0;
				double highSum = 0.0;
				double[] tempSum = { lowSum };
				double[] tempSum2 = { highSum };
				sumSigns(series.getOwner(), dataPoint.indexInParent(), tempSum, tempSum2);
				lowSum = tempSum[0];
				highSum = tempSum2[0];
				if (dataPoint.getOffset() == 0.0) {
					startPct = outPercent[0];
					endPct = outPercent[0];
				} else if (dataPoint.getOffset() > 0.0) {
					startPct = (lowSum == 0.0) ? 1.0 : (lowSum - percent) / lowSum;
					endPct = (lowSum == 0.0) ? 1.0 : (lowSum - (percent - dataPoint.getOffset())) / lowSum;
				} else {
					startPct = (highSum == 0.0) ? 1.0 : (highSum - percent) / highSum;
					endPct = (highSum == 0.0) ? 1.0 : (highSum - (percent - dataPoint.getOffset())) / highSum;
				}
			}
			outPercent[0] = startPct;
			buildRingSegments(canvas, dataPoint, shape, x, y, depth, width, height, (float) startPct, (float) endPct);
			break;
		case 5:
			double startPct2 = 1.0;
			double endPct2 = 1.0;
			if (series.isTyped()) {
				double lowSum = 0.0;
				double highSum = 0.0;
				double[] tempSum = { lowSum };
				double[] tempSum2 = { highSum };
				findExtremes(series.getOwner(), dataPoint.indexInParent(), tempSum, tempSum2);
				lowSum = tempSum[0];
				highSum = tempSum2[0];
				if (dataPoint.getOffset() == 0.0) {
					startPct2 = outPercent[0];
					endPct2 = outPercent[0];
				} else if (dataPoint.getOffset() > 0.0) {
					startPct2 = (lowSum == 0.0) ? 1.0 : (lowSum - percent) / lowSum;
					endPct2 = (lowSum == 0.0) ? 1.0 : (lowSum - (percent - dataPoint.getOffset())) / lowSum;
				} else {
					startPct2 = (highSum == 0.0) ? 1.0 : (highSum - percent) / highSum;
					endPct2 = (highSum == 0.0) ? 1.0 : (highSum - (percent - dataPoint.getOffset())) / highSum;
				}
			} else if (series.isPictureType()) {
				double lowSum = 0.0;
				double highSum = 0.0;
				double[] tempSum = { lowSum };
				double[] tempSum2 = { highSum };
				sumSigns(series.getOwner(), dataPoint.indexInParent(), tempSum, tempSum2);
				lowSum = tempSum[0];
				highSum = tempSum2[0];
				if (dataPoint.getOffset() == 0.0) {
					startPct2 = outPercent[0];
					endPct2 = outPercent[0];
				} else if (dataPoint.getOffset() > 0.0) {
					startPct2 = (lowSum == 0.0) ? 1.0 : (lowSum - percent) / lowSum;
					endPct2 = (lowSum == 0.0) ? 1.0 : (lowSum - (percent - dataPoint.getOffset())) / lowSum;
				} else {
					startPct2 = (highSum == 0.0) ? 1.0 : (highSum - percent) / highSum;
					endPct2 = (highSum == 0.0) ? 1.0 : (highSum - (percent - dataPoint.getOffset())) / highSum;
				}
			} else {
				startPct2 = (float) computeRatio(dataPoint);
				endPct2 = 1.0;
			}
			outPercent[0] = startPct2;
			buildRingSegments(canvas, dataPoint, shape, x, y, depth, width, height, (float) startPct2, (float) endPct2);
			break;
		}

	}

	// Builds the four corners of the rotated face and returns the one at cornerIdx
	static PointF2 computeCornerPoint(ShapeNode shape, float x, float rawMargin, float rawShift, int cornerIdx) {
		float shiftAmount;
		float marginAmount;
		// The x argument becomes the Y of the base point. The base X is always the clip's
		// horizontal centre.
		PointF2 basePoint = new PointF2(
				shape.getClipGeometry().getLeft() + shape.getClipGeometry().getWidth() / 2.0F, x);
		// The angle is folded into 0..45. For example, 60 gives 60 % 90 = 60, which becomes 90 -
		// 60 = 30.
		int alignAngle = shape.getRotationAngle() % 90;
		if (alignAngle >= 45) {
			alignAngle = 90 - alignAngle;
		}
		int angleZone = (int) shape.getRotationAngle() / 45;

		// In sectors 1, 2, 5 and 6, margin and shift trade roles.
		switch (angleZone) {
		case 0:
		case 3:
		case 4:
		case 7:
		case 8:
			marginAmount = rawMargin;
			shiftAmount = rawShift;
			break;
		default:
			marginAmount = rawShift;
			shiftAmount = rawMargin;
			break;
		}

		float dx = shiftAmount * (float) Math.sin(alignAngle * Math.PI / 180.0);
		// The stroke width value is passed to sin as an angle in degrees.
		float dy = shiftAmount * (float) Math.sin(shape.getStrokeWidth() * Math.PI / 180.0);

		PointF2[] shapeCorners = new PointF2[4];
		MathUtil.fillNew(shapeCorners);

		// The face spans marginAmount + dx and is centred on the base point. Sectors 4-7 mirror
		// sectors 0-3 by subtracting where those add. A sector outside 0-8 leaves the corners as
		// fillNew created them.
		switch (angleZone) {
		case 0:
		case 8:
			shapeCorners[0].setX(basePoint.getX() - (marginAmount + dx) / 2.0F);
			shapeCorners[1].setX(shapeCorners[0].getX() + marginAmount);
			shapeCorners[2].setX(shapeCorners[1].getX() + dx);
			shapeCorners[3].setX(shapeCorners[0].getX() + dx);

			shapeCorners[0].setY(basePoint.getY() + dy / 2.0F);
			shapeCorners[1].setY(shapeCorners[0].getY());
			shapeCorners[2].setY(shapeCorners[1].getY() - dy);
			shapeCorners[3].setY(shapeCorners[2].getY());
			break;
		case 1:
			shapeCorners[0].setX(basePoint.getX() - (marginAmount + dx) / 2.0F);
			shapeCorners[1].setX(shapeCorners[0].getX() + dx);
			shapeCorners[2].setX(shapeCorners[1].getX() + marginAmount);
			shapeCorners[3].setX(shapeCorners[0].getX() + marginAmount);

			shapeCorners[0].setY(basePoint.getY() - dy / 2.0F);
			shapeCorners[1].setY(shapeCorners[0].getY() + dy);
			shapeCorners[2].setY(shapeCorners[1].getY());
			shapeCorners[3].setY(shapeCorners[0].getY());
			break;
		case 2:
			shapeCorners[1].setX(basePoint.getX() - (marginAmount + dx) / 2.0F);
			shapeCorners[0].setX(shapeCorners[1].getX() + dx);
			shapeCorners[2].setX(shapeCorners[1].getX() + marginAmount);
			shapeCorners[3].setX(shapeCorners[0].getX() + marginAmount);

			shapeCorners[0].setY(basePoint.getY() - dy / 2.0F);
			shapeCorners[1].setY(shapeCorners[0].getY() + dy);
			shapeCorners[2].setY(shapeCorners[1].getY());
			shapeCorners[3].setY(shapeCorners[0].getY());
			break;
		case 3:
			shapeCorners[1].setX(basePoint.getX() - (marginAmount + dx) / 2.0F);
			shapeCorners[0].setX(shapeCorners[1].getX() + marginAmount);
			shapeCorners[2].setX(shapeCorners[1].getX() + dx);
			shapeCorners[3].setX(shapeCorners[2].getX() + marginAmount);

			shapeCorners[0].setY(basePoint.getY() - dy / 2.0F);
			shapeCorners[1].setY(shapeCorners[0].getY());
			shapeCorners[2].setY(shapeCorners[1].getY() + dy);
			shapeCorners[3].setY(shapeCorners[2].getY());
			break;
		case 4:
			shapeCorners[0].setX(basePoint.getX() + (marginAmount + dx) / 2.0F);
			shapeCorners[1].setX(shapeCorners[0].getX() - marginAmount);
			shapeCorners[2].setX(shapeCorners[1].getX() - dx);
			shapeCorners[3].setX(shapeCorners[2].getX() + marginAmount);

			shapeCorners[0].setY(basePoint.getY() - dy / 2.0F);
			shapeCorners[1].setY(shapeCorners[0].getY());
			shapeCorners[2].setY(shapeCorners[1].getY() + dy);
			shapeCorners[3].setY(shapeCorners[2].getY());
			break;
		case 5:
			shapeCorners[0].setX(basePoint.getX() + (marginAmount + dx) / 2.0F);
			shapeCorners[1].setX(shapeCorners[0].getX() - dx);
			shapeCorners[2].setX(shapeCorners[1].getX() - marginAmount);
			shapeCorners[3].setX(shapeCorners[0].getX() - marginAmount);

			shapeCorners[0].setY(basePoint.getY() + dy / 2.0F);
			shapeCorners[1].setY(shapeCorners[0].getY() - dy);
			shapeCorners[2].setY(shapeCorners[1].getY());
			shapeCorners[3].setY(shapeCorners[0].getY());
			break;
		case 6:
			shapeCorners[1].setX(basePoint.getX() + (marginAmount + dx) / 2.0F);
			shapeCorners[0].setX(shapeCorners[1].getX() - dx);
			shapeCorners[2].setX(shapeCorners[1].getX() - marginAmount);
			shapeCorners[3].setX(shapeCorners[0].getX() - marginAmount);

			shapeCorners[0].setY(basePoint.getY() + dy / 2.0F);
			shapeCorners[1].setY(shapeCorners[0].getY() - dy);
			shapeCorners[2].setY(shapeCorners[1].getY());
			shapeCorners[3].setY(shapeCorners[0].getY());
			break;
		case 7:
			shapeCorners[1].setX(basePoint.getX() + (marginAmount + dx) / 2.0F);
			shapeCorners[0].setX(shapeCorners[1].getX() - marginAmount);
			shapeCorners[2].setX(shapeCorners[1].getX() - dx);
			shapeCorners[3].setX(shapeCorners[2].getX() - marginAmount);

			shapeCorners[0].setY(basePoint.getY() + dy / 2.0F);
			shapeCorners[1].setY(shapeCorners[0].getY());
			shapeCorners[2].setY(shapeCorners[1].getY() - dy);
			shapeCorners[3].setY(shapeCorners[2].getY());
			break;
		}

		// cornerIdx must be 0-3, or the array access throws.
		return shapeCorners[cornerIdx];
	}

	static PointF2[] computeEdgePoints(DrawingCanvas canvas, ShapeNode shape, float baseValue, float hAxisShape,
			float valueAxisShape, float hAxisGroup, int itemPos, int maxItems) {
		// Horizontal spacing is a percentage of hAxisGroup.
		float spacingDelta = hAxisGroup * shape.getHorizontalSpacing() / 100.0F;
		PointF2[] edgePoints = new PointF2[2];
		MathUtil.fillNew(edgePoints);

		float clipItemHeight = shape.getClipGeometry().getMidY();
		Axis2 line = shape.getCornerHandles();
		// Slot height is the clip height divided by maxItems. Because the division is float, a
		// maxItems of 0 gives infinity rather than an exception.
		float index = shape.getClipGeometry().getHeight() / maxItems;
		float half = maxItems / 2.0F;
		if (line.isReversed()) {
			// The position is mirrored. For example, with maxItems 4, position 1 becomes 4.
			itemPos = maxItems + 1 - itemPos;
		}

		// A reversed axis always takes the second branch, whatever the mirrored position.
		if (itemPos <= half && !line.isReversed()) {
			// Example: height 200, maxItems 4, itemPos 1, spacing 0 and hAxisGroup 10 give (2 - 1)
			// * 50 + 10 = 60. That yields a width of 120 for the outer point and 100 for the inner
			// one.
			float depthNorm = (half - itemPos) * index + spacingDelta / 2.0F + hAxisGroup;
			float boundsWidth = 2.0F * depthNorm;
			if (valueAxisShape <= clipItemHeight) {
				float heightNorm = 2.0F * (clipItemHeight - valueAxisShape);
				edgePoints[0] = computeCornerPoint(shape, baseValue + hAxisShape, heightNorm, boundsWidth, 0);
				edgePoints[1] = computeCornerPoint(shape, baseValue + hAxisShape, heightNorm,
						boundsWidth - hAxisGroup * 2.0F, 0);
			} else {
				float heightNorm = 2.0F * (valueAxisShape - clipItemHeight);
				edgePoints[0] = computeCornerPoint(shape, baseValue + hAxisShape, heightNorm, boundsWidth, 1);
				edgePoints[1] = computeCornerPoint(shape, baseValue + hAxisShape, heightNorm,
						boundsWidth - hAxisGroup * 2.0F, 1);
			}
		} else {
			// The second half uses corners 3 and 2. Here the second point is widened by 2 *
			// hAxisGroup rather than narrowed.
			float depthNorm = (itemPos - half) * index - spacingDelta / 2.0F - hAxisGroup;
			float boundsWidth = 2.0F * depthNorm;
			if (valueAxisShape <= clipItemHeight) {
				float heightNorm = 2.0F * (clipItemHeight - valueAxisShape);
				edgePoints[0] = computeCornerPoint(shape, baseValue + hAxisShape, heightNorm, boundsWidth, 3);
				edgePoints[1] = computeCornerPoint(shape, baseValue + hAxisShape, heightNorm,
						boundsWidth + hAxisGroup * 2.0F, 3);
			} else {
				float heightNorm = 2.0F * (valueAxisShape - clipItemHeight);
				edgePoints[0] = computeCornerPoint(shape, baseValue + hAxisShape, heightNorm, boundsWidth, 2);
				edgePoints[1] = computeCornerPoint(shape, baseValue + hAxisShape, heightNorm,
						boundsWidth + hAxisGroup * 2.0F, 2);
			}
		}

		return edgePoints;
	}

	private static void applyPlacementByType(DrawingCanvas canvas, ShapeNode3 dataPoint, ShapeNode shape, float x,
			float y, float depth, float width, float height, int chartType, int otherParam) throws Exception {
		// Values 0 and 1 fill shapes, and 3 and 4 fill ellipses, with a final argument of 1.0 or
		// 0.0. Values 2, 5 and anything else draw nothing.
		switch (dataPoint.getLayer().getContext().leftOffset()) {
		case 0:
			fillShapeGeometry(canvas, dataPoint, shape, x, y, depth, width, height, chartType, otherParam, 1.0F);
			break;
		case 1:
			fillShapeGeometry(canvas, dataPoint, shape, x, y, depth, width, height, chartType, otherParam, 0.0F);
			break;
		case 3:
			fillEllipseGeometry(canvas, dataPoint, shape, x, y, depth, width, height, chartType, otherParam, 1.0F);
			break;
		case 4:
			fillEllipseGeometry(canvas, dataPoint, shape, x, y, depth, width, height, chartType, otherParam, 0.0F);
			break;
		}

	}
}
