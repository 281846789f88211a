/*
 * Prepares chart series data and draws error bars. filterPoints drops categories whose label
 * position lies outside a manually set axis minimum or maximum. It calls removePointAt to delete
 * the matching point from every series, so labels and points stay aligned by index. applyLogScale
 * replaces positive point values and series data bounds with their logarithm at base 10 when an
 * axis is logarithmic, keeping each point's original value in its width or height. drawErrorBars
 * reads anchored points from a drawing state and strokes clipped bar and cap segments onto a
 * canvas.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.core.MathFunctions;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;

import java.util.ArrayList;

final class ChartRenderer2 {
    ChartRenderer2() {
    }

    /**
     * For each item, strokes a bar from its location by its minus and plus errors, clamped to
     * area, and a short cap at each end that lies inside area. Line cap 0 draws both sides, 1 only
     * the plus side, 3 only the minus side, and 2 draws nothing.
     */
    static void drawErrorBars(DrawingCanvas drawingCanvas, DrawingState drawingState, int seriesIndex, Rectangle2 area) {
        if (MathUtil.isEmpty(area)) {
            return;
        }
        if (drawingState == null) {
            return;
        }
        for (int anchoredPointIndex = 0; anchoredPointIndex < drawingState.items.size(); anchoredPointIndex++) {
            // Every item must be an AnchoredPoint, or the cast throws; its x field holds the plus
            // error and its y field the minus error.
            AnchoredPoint anchoredPoint = (AnchoredPoint) drawingState.items.get(anchoredPointIndex);
            PointF2 targetPoint = anchoredPoint.location;
            float plusErrorValue = anchoredPoint.x;
            float minusErrorValue = anchoredPoint.y;
            if (!Float.isNaN(plusErrorValue) && !Float.isNaN(minusErrorValue) && !targetPoint.isEmpty() && drawingState.getLineCap() != 2) {
                // Each cap extends this far on both sides of the bar, so it spans 6 units centred
                // on it.
                int capHalfWidth = 3;
                // Bars run along Y when the state is visible, but when ListUtils.isHorizontal is
                // true for the series index they run along X.
                boolean isYAxisErrorBars = drawingState.isVisible();
                if (ListUtils.isHorizontal(seriesIndex)) {
                    isYAxisErrorBars = false;
                }
                float originX = targetPoint.getX();
                float originY = targetPoint.getY();
                // A point outside the area horizontally is skipped, while its Y start is clamped
                // so the bar begins on the area edge.
                if (isYAxisErrorBars) {
                    if (originX < area.getLeft() || originX > area.getRight()) {
                        continue;
                    }
                    if (originY < area.getTop()) {
                        originY = area.getTop();
                    }
                    if (originY > area.getBottom()) {
                        originY = area.getBottom();
                    }
                    if (drawingState.getLineCap() == 0 || drawingState.getLineCap() == 3) {
                        float endX = targetPoint.getX();
                        // Example: point Y 50, minus error 20 and area top 40 give endY 30,
                        // clamped to 40; a 10-unit bar is drawn but no cap, since the cap test
                        // uses the unclamped 30.
                        float endY = targetPoint.getY() - minusErrorValue;
                        if (endY < area.getTop()) {
                            endY = area.getTop();
                        }
                        if (endY > area.getBottom()) {
                            endY = area.getBottom();
                        }
                        // A zero error draws no bar, yet with caps enabled a cap is still drawn
                        // across the point itself when it lies inside the area.
                        if (minusErrorValue != 0.0f) {
                            ShapeDrawer2.strokeSegment(drawingCanvas, originX, originY, endX, endY, drawingState.getPathModel());
                        }
                        if (drawingState.isEnabled() && targetPoint.getY() - minusErrorValue >= area.getTop() && targetPoint.getY() - minusErrorValue <= area.getBottom()) {
                            ShapeDrawer2.strokeSegment(drawingCanvas, targetPoint.getX() - capHalfWidth, targetPoint.getY() - minusErrorValue, targetPoint.getX() + capHalfWidth, targetPoint.getY() - minusErrorValue, drawingState.getPathModel());
                        }
                    }
                    if (drawingState.getLineCap() == 0 || drawingState.getLineCap() == 1) {
                        float endX = targetPoint.getX();
                        float endY = targetPoint.getY() + plusErrorValue;
                        if (endY < area.getTop()) {
                            endY = area.getTop();
                        }
                        if (endY > area.getBottom()) {
                            endY = area.getBottom();
                        }
                        if (plusErrorValue != 0.0f) {
                            ShapeDrawer2.strokeSegment(drawingCanvas, originX, originY, endX, endY, drawingState.getPathModel());
                        }
                        if (drawingState.isEnabled() && targetPoint.getY() + plusErrorValue >= area.getTop() && targetPoint.getY() + plusErrorValue <= area.getBottom()) {
                            ShapeDrawer2.strokeSegment(drawingCanvas, targetPoint.getX() - capHalfWidth, targetPoint.getY() + plusErrorValue, targetPoint.getX() + capHalfWidth, targetPoint.getY() + plusErrorValue, drawingState.getPathModel());
                        }
                    }
                } else {
                    // Along X the roles swap: X is clamped and points outside the area vertically
                    // are skipped. The minus error is added to X and the plus error subtracted,
                    // the opposite of the Y branch, where minus is subtracted from Y and plus
                    // added.
                    if (originX < area.getLeft()) {
                        originX = area.getLeft();
                    }
                    if (originX > area.getRight()) {
                        originX = area.getRight();
                    }
                    if (originY < area.getTop() || originY > area.getBottom()) {
                        continue;
                    }
                    if (drawingState.getLineCap() == 0 || drawingState.getLineCap() == 3) {
                        float capY = targetPoint.getY();
                        float rightErrorPlaceholder = targetPoint.getX() + minusErrorValue;
                        if (rightErrorPlaceholder < area.getLeft()) {
                            rightErrorPlaceholder = area.getLeft();
                        }
                        if (rightErrorPlaceholder > area.getRight()) {
                            rightErrorPlaceholder = area.getRight();
                        }
                        if (minusErrorValue != 0.0f) {
                            ShapeDrawer2.strokeSegment(drawingCanvas, originX, originY, rightErrorPlaceholder, capY, drawingState.getPathModel());
                        }
                        if (drawingState.isEnabled() && targetPoint.getX() + minusErrorValue >= area.getLeft() && targetPoint.getX() + minusErrorValue <= area.getRight()) {
                            ShapeDrawer2.strokeSegment(drawingCanvas, targetPoint.getX() + minusErrorValue, targetPoint.getY() - capHalfWidth, targetPoint.getX() + minusErrorValue, targetPoint.getY() + capHalfWidth, drawingState.getPathModel());
                        }
                    }
                    if (drawingState.getLineCap() == 0 || drawingState.getLineCap() == 1) {
                        float capY = targetPoint.getY();
                        float capX = targetPoint.getX() - plusErrorValue;
                        if (capX < area.getLeft()) {
                            capX = area.getLeft();
                        }
                        if (capX > area.getRight()) {
                            capX = area.getRight();
                        }
                        if (plusErrorValue != 0.0f) {
                            ShapeDrawer2.strokeSegment(drawingCanvas, originX, originY, capX, capY, drawingState.getPathModel());
                        }
                        // Unlike the other three cap tests, this one keeps the cap at least 0.5
                        // units inside the left and right edges.
                        if (drawingState.isEnabled() && targetPoint.getX() - plusErrorValue >= area.getLeft() + 0.5f && targetPoint.getX() - plusErrorValue <= area.getRight() - 0.5f) {
                            ShapeDrawer2.strokeSegment(drawingCanvas, targetPoint.getX() - plusErrorValue, targetPoint.getY() - capHalfWidth, targetPoint.getX() - plusErrorValue, targetPoint.getY() + capHalfWidth, drawingState.getPathModel());
                        }
                    }
                }
            }
        }
    }

    // Removes the categories (and their points in every series) that fall outside the axis bounds.
    static void filterPoints(Axis2 axis, ArrayList seriesLabels, SeriesCollection series) throws Exception {
        int removePointIndex;
        // Only axis type 2 is filtered, and only when at least one of the minimum and maximum is
        // set by hand; with both automatic there is no bound to test.
        if (axis.getAxisType() != 2) {
            return;
        }
        if (seriesLabels.size() <= 0) {
            return;
        }
        if (series.getCount() <= 0) {
            return;
        }
        if (axis.isMaxAuto() && axis.isMinAuto()) {
            return;
        }
        if (!ListUtils.canFilterPoints(axis)) {
            return;
        }
        // A one-element array serves as the out parameter that findLabelIndex fills. It is reset
        // to 0 before each call, so if a call leaves it unset, the previous label's position is
        // not reused.
        int[] labelIndex = {0};
        for (int categoryIndex = 0; categoryIndex < seriesLabels.size(); categoryIndex++) {
            labelIndex[0] = 0;
            ListUtils.findLabelIndex(((SeriesLabel) seriesLabels.get(categoryIndex)).getValue(), axis.getParent().getFormatSettings(), labelIndex);
            removePointIndex = labelIndex[0];
            if (!axis.isMaxAuto() && removePointIndex > axis.getMaximum()) {
                // Removing the point from every series and then the label keeps both lists at the
                // same index. Stepping categoryIndex back makes the loop revisit the slot that the
                // next label shifts into.
                removePointAt(series, categoryIndex);
                seriesLabels.remove(categoryIndex);
                categoryIndex--;
            }
            if (!axis.isMinAuto() && removePointIndex < axis.getMinimum()) {
                removePointAt(series, categoryIndex);
                seriesLabels.remove(categoryIndex);
                categoryIndex--;
            }
        }
    }

    private static void removePointAt(SeriesCollection series, int pointIndex) throws Exception {
        for (int seriesIndex = 0; seriesIndex < series.getCount(); seriesIndex++) {
            DataPointList values = series.getSeries(seriesIndex).getPoints();
            // A point is removed only if its list has one at that index. With 5 points, indices
            // 0 to 4 can go, so series shorter than the label list are left alone past their end.
            if (values.getCount() > pointIndex) {
                values.removeAt(pointIndex);
            }
        }
    }

    /**
     * Values are replaced in place, so a second call on the same series would take the logarithm
     * of values already converted.
     */
    static void applyLogScale(Axis2 xAxis, Axis2 yAxis, SeriesCollection series, Worksheet chart) {
        if (chart.isPictureType()) {
            return;
        }
        int logBase = 10;
        // The X pass runs only for worksheets of the comment type, while the Y pass below depends
        // on the Y axis alone.
        if (xAxis.isLogScale() && chart.isCommentType()) {
            for (int seriesIndex = 0; seriesIndex < series.getCount(); seriesIndex++) {
                // The loop bound comes from the series info value count, while points come from
                // the series point list; a null point at an index is skipped.
                for (int pointIndex = 0; pointIndex < series.getSeriesInfo(seriesIndex).getValues().getCount(); pointIndex++) {
                    SeriesPoint point = series.getSeries(seriesIndex).getPoints().getPoint(pointIndex);
                    if (point != null) {
                        // A logarithm exists only for positive values, so the original X is saved
                        // in the width before X is replaced; a zero or negative X marks the point
                        // empty instead.
                        if (point.getXValue() > 0.0d) {
                            point.setWidth(point.getXValue());
                            point.setXValue(MathFunctions.log(point.getXValue(), (double) logBase));
                        } else {
                            point.setEmpty(true);
                        }
                    }
                }
            }
            if (series.hasSeriesData()) {
                for (int dataIndex = 0; dataIndex < series.getSeriesData().size(); dataIndex++) {
                    SeriesData rawData = (SeriesData) series.getSeriesData().get(dataIndex);
                    if (rawData != null) {
                        // Series data bounds that are zero or negative are left unchanged rather
                        // than marked empty.
                        if (rawData.getMaximum() > 0.0d) {
                            rawData.setMaximum(MathFunctions.log(rawData.getMaximum(), (double) logBase));
                        }
                        if (rawData.getMinimum() > 0.0d) {
                            rawData.setMinimum(MathFunctions.log(rawData.getMinimum(), (double) logBase));
                        }
                    }
                }
            }
        }
        if (yAxis.isLogScale()) {
            for (int seriesIndex = 0; seriesIndex < series.getCount(); seriesIndex++) {
                for (int pointIndex = 0; pointIndex < series.getSeriesInfo(seriesIndex).getValues().getCount(); pointIndex++) {
                    SeriesPoint point = series.getSeries(seriesIndex).getPoints().getPoint(pointIndex);
                    if (point != null) {
                        // Same rule as the X pass, with the original Y saved in the height.
                        if (point.getYValue() > 0.0d) {
                            point.setHeight(point.getYValue());
                            point.setYValue(MathFunctions.log(point.getYValue(), (double) logBase));
                        } else {
                            point.setEmpty(true);
                        }
                    }
                }
            }
        }
    }
}
