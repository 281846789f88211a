package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.BitmapDecoder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.core.lib.chart.system.base.BoxedValue;
import com.belvovio.viewer.internal.core.lib.chart.system.base.ValueConverter;
import com.belvovio.viewer.internal.core.lib.chart.system.base.collections.ListUtils;
import com.belvovio.viewer.internal.core.lib.chart.system.base.collections.MapCursor;
import com.belvovio.viewer.internal.core.lib.chart.system.base.collections.MapUtils;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.core.lib.chart.system.base.drawing.twod.paths.model.AntiDiagonalPaintContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds only static methods and no fields. The layout and draw entry points are package-private,
 * while the helpers they share (drawPointLabel, connectLabels, insertSortedItem, the marker and
 * shape builders) are private.
 */
final class ChartSeriesLayout {

    /**
     * Lays out and draws the bars of a clustered series.
     *
     * @return label entries made of series index, point index, unclipped bounds and inside flag
     */
    static ArrayList layoutLinePoints(
            DrawingCanvas panelContext,
            ShapeNode mainPanel,
            ChartContext2 series,
            Rectangle2 drawingArea,
            float originX,
            double baselineValue,
            int pointCount
    ) throws Exception {
        // The series' spacing mode decides which pair of panel edges acts as category axis and as
        // value axis: mode 1 takes the start and top edges, and every other value takes the end
        // and bottom edges. The same test picks the type code 1 or 2 handed to countByType, so the
        // axes and the series count always come from the same side.
        int spacingMode = series.getSpacingMode();

        // The mask 6 goes unchanged to both countByType and seriesOffset, so the number of series
        // sharing a slot and this series' position among them are taken over the same group. The
        // stacked layouts further down use 7, and the percent layouts use 8, for their own groups.
        int ANYTYPEMASK = 6;
        SeriesCollection nvChildPanels = mainPanel.getChildPanels();
        int count = nvChildPanels.getCount();

        Axis2 axis;
        Axis2 valAxis;
        int seriesCount;
        if (spacingMode == 1) {
            axis = mainPanel.getStartEdge();
            valAxis = mainPanel.getTopEdge();
            seriesCount = nvChildPanels.countByType(1, ANYTYPEMASK);
        } else {
            axis = mainPanel.getEndEdge();
            valAxis = mainPanel.getBottomEdge();
            seriesCount = nvChildPanels.countByType(2, ANYTYPEMASK);
        }

        // A category axis of type 2 hands the whole job to layoutLinePointsAlt, which places each
        // bar by the period difference from the axis minimum returned by LayoutUtils.diffDates
        // instead of by its point index. Everything below runs only for the other axis types.
        if (axis.getAxisType() == 2) {
            return layoutLinePointsAlt(panelContext, mainPanel, series, drawingArea, originX, baselineValue);
        }

        // On a log-scale value axis the maximum, minimum, span and baseline are all converted with
        // log10 before use, so the pixel ratio below is taken in log space. For an axis from 1 to
        // 1000 and a baseline of 10 this gives axisMin 0, axisMax 3 and baseline 1.
        double axisMax = valAxis.isLogScale() ? MathUtil.log10(valAxis.getMaxValue()) : valAxis.getMaxValue();
        double axisMin = valAxis.isLogScale() ? MathUtil.log10(valAxis.getMinValue()) : valAxis.getMinValue();
        double axisSpan = valAxis.isLogScale() ? MathUtil.log10(valAxis.getSpan()) : valAxis.getSpan();
        double baseline = valAxis.isLogScale() ? MathUtil.log10(baselineValue) : baselineValue;
        // Overlap and gap width arrive as percentages and become plain factors here: a gap width
        // of 150 gives 1.5 and an overlap of 50 gives 0.5.
        float overlapFactor = series.getOverlap() / 100f;
        float gapFactor = series.getGapWidth() / 100f;

        int slotCount;
        ArrayList markerList = new ArrayList();
        // When points sit on the tick marks (not between ticks and the panel not locked), n points
        // span only n-1 intervals, so the height is cut into n-1 slots. A single point would give
        // zero slots and a division by zero in slotSize, hence the floor of 1. Otherwise each
        // point gets a full slot of its own.
        if (!axis.isBetweenTicks() && !mainPanel.isLocked()) {
            slotCount = pointCount - 1;
            if (slotCount == 0) slotCount = 1;
        } else slotCount = pointCount;

        // slotSize is the number of pixels of drawing-area height given to one category; a 300 px
        // area with 5 slots gives 60 px per slot.
        double slotSize = drawingArea.getHeight() / (double) slotCount;

        float drawnOriginX = 0;

        // get the series offset if there are other series per slot
        int offset = nvChildPanels.seriesOffset(series, spacingMode, ANYTYPEMASK);
        // The series index goes into every label entry so that drawSeriesItems can find the series
        // again through getSeries without holding a reference to it.
        int sidx = series.getIndex6();
        DataPointList points = series.getShapes();
        for (int i = 0; i < points.getCount(); ++i) {
            ShapeNode3 point = points.getPoint(i);
            // Each slot holds seriesCount bars, reduced by the shared overlap and widened by one
            // gap, so a bar's thickness is slotSize / (seriesCount - overlap*(seriesCount-1) +
            // gap). For a 60 px slot, 3 series, overlap 0 and gap 1.5 this is 60 / 4.5 = 13.33 px;
            // with overlap 0.5 it becomes 60 / 3.5 = 17.14 px. The value does not depend on i, so
            // every point gets the same thickness.
            float slotThickness = (float) slotSize / (seriesCount - overlapFactor * (seriesCount - 1) + gapFactor);
            float thickness = slotThickness;
            // The position inside the slot is half the gap space ahead of the first bar, then one
            // bar thickness minus the overlapped part for each series that comes before this one.
            // With i = 2, slot 60, thickness 13.33, gap 1.5, overlap 0 and offset 1, the result is
            // 120 + 10 + 13.33 = 143.33 px.
            float originY = ((float) slotSize * i) + thickness * gapFactor / 2 +
                    offset * (thickness - thickness * overlapFactor);
            // In on-tick mode the slot moves back by half a slot so the bar group is centred on
            // its tick. The first group then starts partly outside the area and is trimmed by the
            // clipping below.
            if (!axis.isBetweenTicks() && !mainPanel.isLocked()) originY -= (float) (slotSize / 2);
            float drawnOriginY = originY;
            // On a category axis that is not reversed, the first point is drawn at the bottom. The
            // offset is therefore measured up from the area's bottom edge, and the bar's own
            // thickness is taken off to get its top. A reversed axis counts down from the top edge
            // instead.
            if (!axis.isReversed())
                drawnOriginY = drawingArea.getTop() + drawingArea.getHeight() - originY - thickness;
            else
                drawnOriginY = drawingArea.getTop() + originY;
            // A missing or hidden point is skipped only after its geometry is computed. It adds no
            // gradient item and no label entry, and nothing is drawn for it.
            if (point == null || point.isHidden()) continue;
            double value = point.getValue();
            // sz is the signed pixel length from the baseline to the value, (baseline - value) /
            // (axisMax - axisMin) * width, so a value above the baseline gives a negative sz. With
            // baseline 0, value 50, an axis from 0 to 100 and a 400 px area, sz is -200.
            float sz = (float) ((baseline - value) / (axisMax - axisMin) * drawingArea.getWidth());
            // A bar shorter than one pixel is rounded out to one pixel in its own direction. The
            // exception is a bar under 0.1 px where the axis span exceeds the value's magnitude by
            // more than 1e8 (negative lengths) or 1e7 (positive lengths); that bar becomes 0. For
            // sz = -0.05, span 100 and value 1e-9 the ratio is 1e11, so sz becomes 0; for sz =
            // -0.5 it becomes -1.
            if (sz < 0 && sz > -1) {
                // for really small number, we prefer to show it either -1 or 0
                // depending on the axisspan
                if (Math.abs(sz) < 0.1 && (axisSpan / Math.abs(value)) > 1E8)
                    sz = 0;
                else sz = -1;
            }
            if (sz > 0 && sz < 1) {
                if (Math.abs(sz) < 0.1 && (axisSpan / Math.abs(value)) > 1E7)
                    sz = 0;
                else sz = 1;
            }
            // A bar of zero length is still laid out and may still get a label entry, but
            // drawPointLabel is not called for it.
            boolean zeroline = sz == 0;
            // When getHeaderPart returns an object, every visible point adds one item to it
            // through addItem, so the item order follows the point order of this loop.
            DrawingState lineGradient = series.getHeaderPart();

            // The end point starts at originX on the bar's vertical centre even when there is no
            // header object; it is only handed on when one exists.
            PointF2 gradEndPoint = new PointF2(originX, drawnOriginY + thickness / 2);
            double minAlpha = 0;
            double maxAlpha = 0;
            float minGradVal = 0;
            float maxGradVal = 0;
            // The two magnitudes depend on the mode returned by getLineWidth. Mode 0 reads the
            // point's entries from the source and target lists, using 0 past their end. Mode 1
            // uses the opacity for both, mode 2 uses opacity * value / 100, and any other mode
            // leaves both at 0.
            if (lineGradient != null) {
                switch (lineGradient.getLineWidth()) {
                    case 0:
                        maxAlpha = lineGradient.getSourceList().size() > i ? lineGradient.toDouble(lineGradient.getSourceList().get(i)) : 0;
                        minAlpha = lineGradient.getTargetList().size() > i ? lineGradient.toDouble(lineGradient.getTargetList().get(i)) : 0;
                        break;
                    case 1:
                        maxAlpha = lineGradient.getOpacity();
                        minAlpha = maxAlpha;
                        break;
                    case 2:
                        maxAlpha = lineGradient.getOpacity() * value / 100;
                        minAlpha = maxAlpha;
                        break;
                    default:
                        break;
                }
                // Both magnitudes are turned into pixels with the same scale as sz; 10 axis units
                // on an axis from 0 to 100 over 400 px become 40 px.
                maxGradVal = (float) maxAlpha / (float) (axisMax - axisMin) * drawingArea.getWidth();
                minGradVal = (float) minAlpha / (float) (axisMax - axisMin) * drawingArea.getWidth();
                // The item's end point starts on the baseline and moves by sz against the value
                // axis direction, which lands it on the bar's far end. With sz = -200 on an axis
                // that is not reversed, it moves 200 px to the right.
                if (!valAxis.isReversed()) {
                    gradEndPoint.setX(gradEndPoint.getX() - sz);
                } else {
                    gradEndPoint.setX(gradEndPoint.getX() + sz);
                }
            }
            if (lineGradient != null) lineGradient.addItem(gradEndPoint, maxGradVal, minGradVal);

            // A rectangle needs a positive width, so a negative sz is flipped, and the left edge
            // is chosen so the bar always touches originX. On an axis that is not reversed, a
            // negative sz runs rightward from originX and a positive sz ends at originX; a
            // reversed axis mirrors this. For originX 100 and sz -200 the rectangle starts at 100
            // and is 200 wide.
            float drawnSz = sz;
            if (!valAxis.isReversed()) {
                if (sz < 0) {
                    drawnSz = -sz;
                    drawnOriginX = originX;
                } else {
                    drawnOriginX = originX - sz;
                }
            } else {
                if (sz < 0) {
                    drawnSz = -sz;
                    drawnOriginX = originX - drawnSz;
                } else {
                    drawnOriginX = originX;
                }
            }
            RectangleF2 rect = new RectangleF2(drawnOriginX, drawnOriginY, drawnSz, thickness);
            // rect1 keeps the unclipped rectangle for the label entry and the inside test, while
            // rect is trimmed for painting. Labels of partly hidden bars are therefore positioned
            // from the full bar.
            RectangleF2 rect1 = new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
            // The left edge is pulled in to the area. The right edge is only trimmed when it
            // passes the area by more than one pixel, so a one-pixel overhang is kept.
            if (rect.getX() < drawingArea.getLeft()) {
                rect.setWidth(rect.getWidth() - (drawingArea.getLeft() - rect.getX()));
                rect.setX(drawingArea.getLeft());
            }
            if (rect.getRight() > (drawingArea.getRight() + 1)) {
                rect.setWidth(rect.getWidth() - (rect.getRight() - drawingArea.getRight()));
            }
            // A bar lying wholly above or below the area is dropped, with no painting and no label
            // entry. Otherwise at most one of the top and bottom edges is trimmed, because the
            // second test is an else branch.
            if (!(rect.getBottom() >= drawingArea.getTop() && rect.getY() <= drawingArea.getBottom()))
                continue;
            if (rect.getY() < drawingArea.getTop()) {
                rect.setHeight(rect.getHeight() - (drawingArea.getTop() - rect.getY()));
                rect.setY(drawingArea.getTop());
            } else if (rect.getBottom() > drawingArea.getBottom()) {
                rect.setHeight(rect.getHeight() - (rect.getBottom() - drawingArea.getBottom()));
            }
            // A bar left with less than about a third of its thickness after clipping is dropped.
            // With thickness 13.33 the test needs height + 1 >= 4.11, so a remaining height of 3
            // px fails and 3.2 px passes.
            if (!((rect.getHeight() + 1) >= (thickness - 1) / 3))
                continue;
            // Only bars of nonzero length are painted; the value getBrushFor returns for the
            // series index, from the pen chosen by selectPen, is passed as the colour argument.
            if (!zeroline) {
                drawPointLabel(panelContext, point, rect, mainPanel.selectPen(series.isLocationLocked()).getBrushFor(sidx),
                        originX, valAxis);
            }

            // Label entries have a fixed layout that drawSeriesItems reads back: Integer series
            // index, Integer point index, the unclipped RectangleF2 and a Boolean inside flag. The
            // flag is false when the full bar starts left of originX. Otherwise it is true, except
            // that a value of exactly 0 on a reversed value axis gives false.
            Object[] labelInfo = new Object[]{
                    (Integer) sidx,
                    (Integer) i,
                    (RectangleF2) rect1,
                    !(rect1.getX() < originX) ?
                            (value == 0 ? (valAxis.isReversed() ? false : true) : true)
                            : false
            };
            // The entry is added even for zero-length bars, so a zero value can still receive a
            // label in the second pass.
            ListUtils.add(markerList, labelInfo);
        }

        return markerList;
    }

    /**
     * Paints one clipped bar. It records the bar as the point's bounds when it has a fill or
     * stroke, fills it with the text's surface, outlines it through ShapeDrawer2, and for drawn
     * points adds a two-pixel black edge along its bottom and right. rect is changed in place, and
     * the stacked layouts later hand the same object to connectLabels.
     */
    private static void drawPointLabel(DrawingCanvas panelContext, ShapeNode3 point,
                                       RectangleF2 rect, ArgbColor color, float mainLeft, Axis2 valAxis) throws Exception {
        // The bounds get a copy, so the trimming done to rect further down does not reach the
        // stored bounds. With neither a fill nor a stroke, the point's bounds are left as they
        // were.
        if (point.getText().getFillKind() != 0 || point.getFill2().hasStroke()) {
            point.setBounds(new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()));
        }
        // Bars under 10 px tall have their top cast to int, which for a positive y drops the
        // fraction: 12.7 becomes 12.
        if (rect.getHeight() < 10)
            rect.setY((int) rect.getY());
        // Visibility defaults to the chart format's setting; a point whose text does not use the
        // default takes isFilled from its own text instead.
        boolean isVisible = point.getLayer().getChartContext().getChartFormat().isVisible();
        if (!point.getText().useDefault)
            isVisible = point.getText().isFilled();
        // inside is true when the visible flag holds and the bar reaches more than 2 px past
        // mainLeft on the value side. That means its left edge is below mainLeft - 2 on a normal
        // axis, or its right edge is above mainLeft + 2 on a reversed one. The flag only steers
        // the surface built by createSurfaceWithFlag.
        boolean inside = (rect.getX() + 2 < mainLeft && isVisible && !valAxis.isReversed())
                || (rect.getRight() - 2 > mainLeft && isVisible && valAxis.isReversed());
        // The brush is released in a finally block, so a failing fillRect does not leave it held.
        if (point.getText().getFillKind() != 0) {
            Brush2 brush = SurfaceFactory.createSurfaceWithFlag(point.getText(), rect, inside);
            try {
                panelContext.fillRect(brush, rect);
            } finally {
                if (brush != null) brush.release();
            }
        }
        // A stroke wider than 2 px shrinks the rectangle by half the stroke width on each axis
        // where that side is longer than half the stroke. A 4 px stroke on a 30 x 12 bar gives 28
        // x 10, while a bar 1 px tall keeps its height.
        if (point.getFill2().getStrokeInfo().getWidth() > 2.0) {
            if (rect.getWidth() > point.getFill2().getStrokeInfo().getWidth() / 2.0)
                rect.setWidth(rect.getWidth() - (float) point.getFill2().getStrokeInfo().getWidth() / 2);
            if (rect.getHeight() > point.getFill2().getStrokeInfo().getWidth() / 2.0)
                rect.setHeight(rect.getHeight() - (float) point.getFill2().getStrokeInfo().getWidth() / 2);
        }

        ShapeDrawer2.drawRectangle(panelContext, rect, point.getFill2());
        // A bar whose right edge is within 2 px of mainLeft, or left of it, counts as negative and
        // gets only the bottom edge line, not the right one.
        boolean isNegative = rect.getRight() - 2 < mainLeft;
        // The extra edge is drawn only for points marked drawn that have a fill or a nonzero line
        // style.
        if (point.isDrawn() && (point.getText().getFillKind() != 0 || point.getFill2().getLineStyle() != 0)) {
            GraphicsState2 dp = new GraphicsState2(ArgbColor.black(), (float) 2);
            try {
                // The bottom line starts 2 px in from the left and sits 1 px below the bar; the
                // right line sits 1 px past the right edge and stops 2 px below the top. For a bar
                // at (10, 20) sized 50 x 12, the lines run from (12, 33) to (61, 33) and from (61,
                // 33) to (61, 22).
                int flat = 2;
                int strokeOffset = 1;
                AntiDiagonalPaintContext gp = new AntiDiagonalPaintContext();
                gp.addLine(rect.getX() + flat, rect.getBottom() + strokeOffset,
                        rect.getRight() + strokeOffset, rect.getBottom() + strokeOffset);
                if (!isNegative)
                    gp.addLine(rect.getRight() + strokeOffset, rect.getBottom() + strokeOffset,
                            rect.getRight() + strokeOffset, rect.getY() + flat);
                panelContext.stroke(dp, gp);
            } finally {
                // The 2 px black pen is released even if stroking fails.
                if (dp != null) dp.release();
            }
        }
    }

    /**
     * Second pass over the entries returned by the flat layout methods: each four-slot entry is
     * unpacked and handed to positionLabel together with the category axis of its series. Entries
     * must keep the order series index, point index, unclipped rectangle, inside flag; the
     * three-slot entries built by the depth methods go to drawLabelsFromList instead. An empty
     * drawing area returns before any entry is read.
     */
    static void drawSeriesItems(DrawingCanvas panelContext, ShapeNode mainPanel, Rectangle2 drawingArea, ArrayList markerList)
            throws Exception {
        if (MathUtil.isEmpty(drawingArea)) return;
        SeriesCollection nvChildPanels = mainPanel.getChildPanels();
        for (int i = 0; i < markerList.size(); ++i) {
            Object[] labelInfo = (Object[]) markerList.get(i);
            // The casts follow the slot order set by the layout methods, and an entry of any other
            // shape fails here with a ClassCastException.
            int sidx = (Integer) labelInfo[0];
            int i0 = (Integer) labelInfo[1];
            RectangleF2 rect = (RectangleF2) labelInfo[2];
            boolean inside = (Boolean) labelInfo[3];
            Axis2 axis;
            // The category axis is chosen again from the series' own spacing mode, the same rule
            // the layout methods used, so labels of series on the end edge are measured against
            // that edge.
            int spacingMode = nvChildPanels.getSeries(sidx).getSpacingMode();
            if (spacingMode == 1)
                axis = mainPanel.getStartEdge();
            else
                axis = mainPanel.getEndEdge();
            // The drawing area's width is passed as the width used for measuring the label text.
            positionLabel(panelContext, axis, nvChildPanels, sidx, i0, rect, inside, drawingArea.getWidth());
        }
    }

    /**
     * Places the label of one bar. It measures the text, picks a horizontal position from the
     * alignment, may pull the label back inside the bar, and stores rounded bounds in the label's
     * context. It then reserves and places the label through LabelFormatter2. When the label's
     * laid-out corner falls outside the plot area it is not placed, though its slot is still
     * reserved.
     */
    private static void positionLabel(DrawingCanvas panelContext, Axis2 axis, SeriesCollection nvChildPanels,
                                      int sidx, int i0, RectangleF2 rect, boolean inside, int panelWidth) throws Exception {
        // The point is looked up again from the series index and point index, so the entry must
        // refer to a point that still exists in that series.
        ShapeNode3 point = nvChildPanels.getSeries(sidx).getShapes().getPoint(i0);
        ItemLabel label = point.getEffect();
        TextSize sz = LabelFormatter2.measure(panelContext, axis, nvChildPanels, sidx, i0, panelWidth);
        float x0 = 0, y0;
        // The label is centred vertically on the bar: a bar at y 100, 20 px tall, with a 12 px
        // tall label gives y0 = 100 + 4 = 104.
        y0 = rect.getY() + (rect.getHeight() - sz.getHeight()) / 2;
        // A position of 9 takes its alignment from the label format of the series item through
        // getLabelAlignment; any other position is used directly.
        int lalign = label.getPosition();
        if (lalign == 9)
            lalign = LabelFormatter2.getLabelAlignment(nvChildPanels.getSeriesItem(sidx).getLabelFormat());

        boolean outside = false;
        // Alignment 1 centres the label on the bar: for a bar from x 50, 100 px wide, and a 30 px
        // label, x0 = 50 + 50 - 15 = 85. Alignments 2 and 3 pick the two ends of the bar with 5, 6
        // and 1 px margins, swapping ends with the inside flag. Every other value places the label
        // beyond the bar: 5 px right of its right edge for inside bars, or 5 px left of its left
        // edge otherwise.
        switch (lalign) {
            case 1:
                x0 = rect.getX() + rect.getWidth() / 2 - sz.getWidth() / 2;
                break;
            case 2:
                x0 = inside ? (rect.getX() + 5) : (rect.getX() + rect.getWidth() - sz.getWidth());
                break;
            case 3:
                x0 = inside ? (rect.getX() + rect.getWidth() - sz.getWidth() + -1) : (rect.getX() + 6);
                break;
            default:
                // the value lies within the range of the opposite axis
                outside = point.getValue() <= axis.getOppositeAxis().getMaxValue()
                        && point.getValue() > axis.getOppositeAxis().getMinValue();
                x0 = inside ? (rect.getX() + rect.getWidth() + 5) : (rect.getX() - sz.getWidth() + -5);
                break;
        }
        // For series matching type 6 the label is pushed back into the bar; the braces-free
        // if/else below belongs wholly to this test. When inside, the label's left edge is kept at
        // least padding right of the bar's left edge; otherwise its right edge is kept padding
        // left of the bar's right edge. With a bar from 50 to 150, padding 3, a 30 px label and x0
        // = 140, the right edge would be 173, so x0 drops to 117. For position 9 on a bar no wider
        // than 3 px, the label starts at the bar's right edge.
        if (nvChildPanels.getSeries(sidx).matchesType(6))
            if (inside) {
                if ((x0 - LabelFormatter2.padding) < rect.getX())
                    x0 += rect.getX() - (x0 - LabelFormatter2.padding);
            } else {
                if ((x0 + LabelFormatter2.padding + sz.getWidth()) > rect.getRight())
                    x0 -= x0 + LabelFormatter2.padding + sz.getWidth() - rect.getRight();
                if (label.getPosition() == 9 && rect.getWidth() <= 3)
                    x0 = rect.getRight();
            }
        // Position is rounded and size rounded up, so a 30.2 x 11.6 label gets 31 x 12 px.
        // updateLayout then derives layoutBounds, which the rest of this method reads instead of
        // bounds.
        label.getContextInternal().bounds = new Rectangle2(
                MathUtil.round(x0),
                MathUtil.round(y0),
                MathUtil.ceil(sz.getWidth()),
                MathUtil.ceil(sz.getHeight()));
        label.getContextInternal().updateLayout();

        // make sure that this lies inside the parent area, and if it does, draw it
        boolean outOfplot = false;
        // end is the bottom-right corner of the laid-out label, compared with the range 0 to the
        // plot area's width and height. The test is skipped when the default alignment found the
        // value inside the opposite axis range (at most its maximum and above its minimum), so
        // such labels are placed even when they spill over.
        PointF2 end = new PointF2(label.getContextInternal().layoutBounds.getLeft() + label.getContextInternal().layoutBounds.getWidth(),
                label.getContextInternal().layoutBounds.getTop() + label.getContextInternal().layoutBounds.getHeight());
        if (!outside && (end.getX() < 0 || end.getX() > axis.getPlotArea().getWidth() || end.getY() < 0
                || end.getY() > axis.getPlotArea().getHeight()))
            outOfplot = true;

        // The reservation is made before, and independently of, placement, so a label dropped as
        // out of plot still holds its slot for this series and point.
        LabelFormatter2.reserve(axis.getPlotArea(), sidx, i0);
        if (!outOfplot) LabelFormatter2.place(panelContext, axis, nvChildPanels, sidx, i0, label.getContextInternal().layoutBounds);
    }

    /**
     * Variant of layoutLinePoints for a category axis of type 2. Bars are positioned by the number
     * of periods, as counted by LayoutUtils.diffDates, between each category value and the axis
     * minimum, so categories may leave empty slots between them. The loop runs over the collected
     * category values rather than the series' point count. Vertical clipping comes before
     * horizontal clipping here, the reverse of the index-based layout.
     */
    private static ArrayList layoutLinePointsAlt(DrawingCanvas panelContext, ShapeNode mainPanel, ChartContext2 series,
                                                 Rectangle2 area, float mainLeft, double axisPos) throws Exception {
        int spacingMode = series.getSpacingMode();
        int ANYTYPEMASK = 6;
        SeriesCollection nvChildPanels = mainPanel.getChildPanels();
        int count = nvChildPanels.getCount();
        nvChildPanels = mainPanel.getChildPanels();
        Axis2 axis;
        Axis2 valAxis;
        ArrayList dates;
        int seriesCount;
        if (spacingMode == 1) {
            axis = mainPanel.getStartEdge();
            valAxis = mainPanel.getTopEdge();
            seriesCount = nvChildPanels.countByType(1, 6);
            // Category values come from the first or second value list according to the same
            // spacing mode that picked the axes, collected with the panel's anchored flag.
            dates = ValueListUtils.collect(mainPanel.getChildPanels().getFirstValues(), mainPanel.isAnchored());
        } else {
            axis = mainPanel.getEndEdge();
            valAxis = mainPanel.getBottomEdge();
            seriesCount = nvChildPanels.countByType(2, 6);
            dates = ValueListUtils.collect(mainPanel.getChildPanels().getSecondValues(), mainPanel.isAnchored());
        }

        double axisMax = valAxis.isLogScale() ? MathUtil.log10(valAxis.getMaxValue()) : valAxis.getMaxValue();
        double axisMin = valAxis.isLogScale() ? MathUtil.log10(valAxis.getMinValue()) : valAxis.getMinValue();
        double axisSpan = valAxis.isLogScale() ? MathUtil.log10(valAxis.getSpan()) : valAxis.getSpan();
        double baseAxisValue = valAxis.isLogScale() ? MathUtil.log10(axisPos) : axisPos;
        float overlapFactor = series.getOverlap() / 100f;
        float gapFactor = series.getGapWidth() / 100f;

        int slotCount;
        ArrayList markerList = new ArrayList();
        // One bar is attempted per collected category value. The axis limits are cast to int,
        // dropping any fraction, before they are used as period bounds.
        int slotCountIdx = dates.size();
        int unit = axis.getUnitType();
        int minVal = (int) axis.getMinValue();
        int maxVal = (int) axis.getMaxValue();

        int autoMax = 0;

        // Slot count is the period count between the axis limits. On ticks that count is used as
        // is (with a floor of 1); between ticks one more slot is added. If diffDates gives 11
        // between maximum and minimum, between-tick mode has 12 slots and a 240 px area gives 20
        // px slots.
        if (!axis.isBetweenTicks() && !mainPanel.isLocked()) {
            slotCount = LayoutUtils.diffDates(unit, maxVal, minVal, mainPanel.isAnchored());
            if (slotCount == 0)
                slotCount = 1;
        } else
            slotCount = LayoutUtils.diffDates(unit, maxVal, minVal, mainPanel.isAnchored()) + 1;

        double slotSize = area.getHeight() / (double) slotCount;

        for (int i = 0; i < slotCountIdx; ++i) {
            ShapeNode3 point = series.getShapes().getPoint(i);
            // Thickness follows the same slot formula as in layoutLinePoints. The overlap and gap
            // spaces are kept separately because they are applied to drawnOriginY below rather
            // than to originY.
            float slotThickness = (float) (slotSize / (seriesCount - overlapFactor * (seriesCount - 1) + gapFactor));
            float slotSideSpace = (slotThickness * overlapFactor);
            float thickness = slotThickness;
            float groupSideSpace = (slotThickness * gapFactor);
            // Each category value is snapped to the start of its period and turned into a slot
            // index by counting periods from the axis minimum. A value three periods past the
            // minimum lands in slot 3 and starts 3 * slotSize px along the axis.
            int slotIndex = LayoutUtils.diffDates(unit, LayoutUtils.startOfPeriod(unit, ValueConverter.toInt(BoxedValue.unbox(dates.get(i))), mainPanel.isAnchored()), minVal, mainPanel.isAnchored());
            float originY = ((float) (slotSize * slotIndex));

            if (!axis.isBetweenTicks() && !mainPanel.isLocked())
                originY -= (float) (slotSize / 2);
            float drawnOriginY;
            // Half the gap space is added on the side the slot starts from: below the top on a
            // reversed axis, or above the bottom on a normal one, where the bar's own thickness is
            // also subtracted to reach its top.
            if (axis.isReversed())
                drawnOriginY = area.getTop() + originY + groupSideSpace / 2;
            else
                drawnOriginY = area.getTop() + area.getHeight() - slotThickness - originY - groupSideSpace / 2;
            // Each preceding series shifts the bar by one thickness minus its overlapped part,
            // downward on a reversed category axis and upward otherwise. offset and sidx are
            // fetched on every iteration.
            int offset = nvChildPanels.seriesOffset(series, spacingMode, ANYTYPEMASK);
            int sidx = series.getIndex6();
            if (axis.isReversed())
                drawnOriginY = drawnOriginY + offset * (slotThickness - slotSideSpace);
            else
                drawnOriginY = drawnOriginY - offset * (slotThickness - slotSideSpace);

            // Hidden and missing points are skipped after the offset is applied, adding no
            // gradient item and no label entry.
            if (point == null || point.isHidden()) continue;
            double value = point.getValue();
            // Length and the sub-pixel rounding work as in layoutLinePoints; the baseline here is
            // axisPos, converted with log10 on a log-scale axis.
            float sz = (float) ((baseAxisValue - value) / (axisMax - axisMin) * area.getWidth());
            if (sz < 0 && sz > -1) {
                // for really small number, we prefer to show it either -1 or 0
                // depending on the axisspan
                if (Math.abs(sz) < 0.1 && (axisSpan / Math.abs(value)) > 1E8)
                    sz = 0;
                else sz = -1;
            }
            if (sz > 0 && sz < 1) {
                if (Math.abs(sz) < 0.1 && (axisSpan / Math.abs(value)) > 1E7)
                    sz = 0;
                else sz = 1;
            }
            boolean zeroline = sz == 0;
            // drawnOriginX starts at mainLeft, so the branches below only change it when the bar
            // must extend to the left of that line.
            float drawnOriginX = mainLeft;
            DrawingState lineGradient = series.getHeaderPart();
            PointF2 gradEndPoint = new PointF2(mainLeft, drawnOriginY + thickness / 2);
            double minAlpha = 0;
            double maxAlpha = 0;
            float minGradVal = 0;
            float maxGradVal = 0;
            if (lineGradient != null) {
                switch (lineGradient.getLineWidth()) {
                    case 0:
                        maxAlpha = lineGradient.getSourceList().size() > i ? lineGradient.toDouble(lineGradient.getSourceList().get(i)) : 0;
                        minAlpha = lineGradient.getTargetList().size() > i ? lineGradient.toDouble(lineGradient.getTargetList().get(i)) : 0;
                        break;
                    case 1:
                        maxAlpha = lineGradient.getOpacity();
                        minAlpha = maxAlpha;
                        break;
                    case 2:
                        maxAlpha = lineGradient.getOpacity() * value / 100;
                        minAlpha = maxAlpha;
                        break;
                    default:
                        break;
                }
                maxGradVal = (float) maxAlpha / (float) (axisMax - axisMin) * area.getWidth();
                minGradVal = (float) minAlpha / (float) (axisMax - axisMin) * area.getWidth();
                if (!valAxis.isReversed()) {
                    gradEndPoint.setX(gradEndPoint.getX() - sz);
                } else {
                    gradEndPoint.setX(gradEndPoint.getX() + sz);
                }
            }
            if (lineGradient != null) lineGradient.addItem(gradEndPoint, maxGradVal, minGradVal);

            float drawnSz = sz;
            if (!valAxis.isReversed()) {
                if (sz < 0)
                    drawnSz = -sz;
                else
                    drawnOriginX = mainLeft - sz;
            } else {
                if (sz < 0) {
                    drawnSz = -sz;
                    drawnOriginX = mainLeft - drawnSz;
                }
            }
            // place this to ensure that it lies inside
            RectangleF2 rect = new RectangleF2(drawnOriginX, drawnOriginY, drawnSz, thickness);
            RectangleF2 rect1 = new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
            // Clipping starts with the vertical direction: the top is pulled in to the area, and
            // the bottom is trimmed only when it overshoots by more than one pixel. Then bars
            // wholly left or right of the area are dropped, and at most one horizontal side is
            // trimmed.
            if (rect.getY() < area.getTop()) {
                rect.setHeight(rect.getHeight() - (area.getTop() - rect.getY()));
                rect.setY(area.getTop());
            }
            if (rect.getBottom() > (area.getBottom() + 1)) {
                rect.setHeight(rect.getHeight() - (rect.getBottom() - area.getBottom()));
            }
            if (!(rect.getRight() >= area.getLeft() && rect.getLeft() <= area.getRight()))
                continue;
            if (rect.getX() < area.getLeft()) {
                rect.setWidth(rect.getWidth() - (area.getLeft() - rect.getX()));
                rect.setX(area.getLeft());
            } else if (rect.getRight() > area.getRight()) {
                rect.setWidth(rect.getWidth() - (rect.getRight() - area.getRight()));
            }
            // As in layoutLinePoints, a bar keeping less than about a third of its thickness is
            // dropped, and zero-length bars are not painted.
            if (!((rect.getHeight() + 1) >= (thickness - 1) / 3))
                continue;
            if (!zeroline) {
                drawPointLabel(panelContext, point, rect, mainPanel.selectPen(series.isLocationLocked()).getBrushFor(sidx),
                        mainLeft, valAxis);
            }

            // The entry has the same four-slot layout and inside rule as in layoutLinePoints, with
            // mainLeft in place of originX.
            Object[] labelInfo = new Object[]{
                    (Integer) sidx,
                    (Integer) i,
                    (RectangleF2) rect1,
                    !(rect1.getX() < mainLeft) ?
                            (value == 0 ? (valAxis.isReversed() ? false : true) : true)
                            : false
            };
            ListUtils.add(markerList, labelInfo);
        }

        return markerList;
    }

    /**
     * Lays out one series of a stacked group. Each bar starts where the same-sign values of the
     * series before it end, so positive and negative values grow away from the zero line in
     * separate stacks. Besides returning label entries, it can draw a connector between
     * consecutive bars of the series through connectLabels when the series uses auto spacing.
     */
    static ArrayList layoutBarPoints(DrawingCanvas panelContext, ShapeNode mainPanel,
                                     ChartContext2 series, Rectangle2 drawingArea, int pointCount) throws Exception {
        int spacingMode = series.getSpacingMode();
        // Mask 7 selects the group of series stacked with this one, both for counting and for
        // finding this series' offset and predecessors.
        int ANYTYPEMASK = 7;
        SeriesCollection nvChildPanels = mainPanel.getChildPanels();
        int count = nvChildPanels.getCount();
        Axis2 axis;
        Axis2 valAxis;
        int seriesCount;

        if (spacingMode == 1) {
            axis = mainPanel.getStartEdge();
            valAxis = mainPanel.getTopEdge();
            seriesCount = nvChildPanels.countByType(1, ANYTYPEMASK);
        } else {
            axis = mainPanel.getEndEdge();
            valAxis = mainPanel.getBottomEdge();
            seriesCount = nvChildPanels.countByType(2, ANYTYPEMASK);
        }

        float drawnOriginX = 0;
        float mainLeft;
        // mainLeft is the x of value zero. On a normal axis it lies max / (max - min) of the width
        // left of the right edge: for an axis from -50 to 150 over a 400 px area starting at 0, it
        // is 400 - 300 = 100, exactly where 0 falls. A reversed axis measures the same fraction
        // from the left edge, giving 300.
        if (valAxis.isReversed())
            mainLeft = drawingArea.getLeft() + (float) valAxis.getMaxValue() / (float) (valAxis.getMaxValue() - valAxis.getMinValue()) * drawingArea.getWidth();
        else
            mainLeft = drawingArea.getRight() - (float) valAxis.getMaxValue() / (float) (valAxis.getMaxValue() - valAxis.getMinValue()) * drawingArea.getWidth();

        // The type 2 variant receives mainLeft already computed and does not derive it itself.
        if (axis.getAxisType() == 2) {
            return layoutBarPointsAlt(panelContext, mainPanel, series, drawingArea, mainLeft);
        }

        valAxis.getMinValue();
        valAxis.getMaxValue();

        float overlapFactor = series.getOverlap() / 100f;
        float gapFactor = series.getGapWidth() / 100f;

        ArrayList markerList = new ArrayList();
        int slotCount;

        // Slot count follows the same tick rule as layoutLinePoints: n-1 on ticks with a floor of
        // 1, n between ticks.
        if (!axis.isBetweenTicks() && !mainPanel.isLocked()) {
            slotCount = pointCount - 1;
            if (slotCount == 0) slotCount = 1;
        } else slotCount = pointCount;
        double slotSize = drawingArea.getHeight() / (double) slotCount;

        // The loops below treat the entries of stackedSeries with indices below offset as the
        // series stacked before this one.
        List stackedSeries = nvChildPanels.getSeriesByType(spacingMode, ANYTYPEMASK);

        // get the series offset if there are other series per slot
        int offset = nvChildPanels.seriesOffset(series, spacingMode, ANYTYPEMASK);

        // An offset of -1 returns the empty list before any point is drawn.
        if (offset == -1)
            return markerList;

        int sidx = series.getIndex6();

        DataPointList points = series.getShapes();
        // childPoints holds the last bar recorded for connectors as a two-item list (rectangle,
        // inside flag). It is passed in a one-element array because connectLabels may replace it,
        // and the replacement is read back after each call.
        ArrayList childPoints = new ArrayList<>();
        for (int i = 0; i < points.getCount(); ++i) {
            ShapeNode3 point = points.getPoint(i);
            float slotThickness = (float) slotSize / (seriesCount - overlapFactor * (seriesCount - 1) + gapFactor);
            float slotSideSpace = slotThickness * overlapFactor;

            float thickness = slotThickness;
            float groupSideSpace = (slotThickness * gapFactor);
            // Position within the slot uses the same gap and overlap rule as layoutLinePoints:
            // half the gap space first, then one thickness minus the overlapped part per preceding
            // series.
            float originY = ((float) slotSize * i) + groupSideSpace / 2 + offset * (thickness - slotSideSpace);
            if (!axis.isBetweenTicks() && !mainPanel.isLocked()) originY -= (float) (slotSize / 2);
            float drawnOriginY = originY;
            if (!axis.isReversed())
                drawnOriginY = drawingArea.getTop() + drawingArea.getHeight() - originY - slotThickness;
            else
                drawnOriginY = drawingArea.getTop() + originY;
            ArrayList pointsList = new ArrayList();
            // A missing point calls connectLabels with an empty list, which draws nothing and
            // keeps the stored previous bar, so the next bar still connects across the gap.
            if (point == null) {
                ArrayList[] cPointsList0 = {childPoints};
                connectLabels(panelContext, series, cPointsList0, pointsList);
                childPoints = cPointsList0[0];
                continue;
            }
            // Values are read directly, without the log10 conversion of layoutLinePoints, and
            // lengths are measured from the zero line at mainLeft rather than from a baseline
            // argument.
            double value = point.getValue();
            double totval = value;

            // Zero counts as positive here. A non-negative value adds only the strictly positive
            // values of the preceding series, and a negative one only their non-positive values,
            // so the two signs form separate stacks. With predecessors 30, -10 and 20, a value of
            // 15 gives totval 65 and a value of -5 gives -15.
            if (value >= 0) {
                // add the values of the preceding stacked series to the total
                for (int si = 0; si < offset; ++si) {
                    // A predecessor without a point at this index contributes nothing.
                    ShapeNode3 point1 = ((ChartContext2) stackedSeries.get(si)).getShapes().getPoint(i);
                    if (point1 != null) {
                        double value1 = point1.getValue();
                        if (value1 > 0) totval += value1;
                    }
                }
            } else {
                for (int si = 0; si < offset; ++si) {
                    ShapeNode3 point1 = ((ChartContext2) stackedSeries.get(si)).getShapes().getPoint(i);
                    if (point1 != null) {
                        double value1 = point1.getValue();
                        if (value1 <= 0) totval += value1;
                    }
                }
            }

            // sz is this segment's own length, and nextPointX the distance from mainLeft to the
            // outer end of the stack including it. On an axis from 0 to 100 over 400 px, value 15
            // with totval 65 gives sz 60 and nextPointX 260, so on a normal axis the bar spans
            // mainLeft + 200 to mainLeft + 260.
            float sz = (float) (Math.abs(value) / (valAxis.getMaxValue() - valAxis.getMinValue()) * drawingArea.getWidth());

            // extent of the stacked total up to and including this series
            float nextPointX = (float) (Math.abs(totval) / (valAxis.getMaxValue() - valAxis.getMinValue()) * drawingArea.getWidth());

            boolean zeroline = sz == 0;
            DrawingState lineGradient = series.getHeaderPart();
            PointF2 gradEndPoint = new PointF2(mainLeft, drawnOriginY + slotThickness / 2);
            double minAlpha = 0;
            double maxAlpha = 0;
            float minGradVal = 0;
            float maxGradVal = 0;
            if (lineGradient != null) {
                switch (lineGradient.getLineWidth()) {
                    case 0:
                        maxAlpha = lineGradient.getSourceList().size() > i ? lineGradient.toDouble(lineGradient.getSourceList().get(i)) : 0;
                        minAlpha = lineGradient.getTargetList().size() > i ? lineGradient.toDouble(lineGradient.getTargetList().get(i)) : 0;
                        break;
                    case 1:
                        maxAlpha = lineGradient.getOpacity();
                        minAlpha = maxAlpha;
                        break;
                    case 2:
                        maxAlpha = lineGradient.getOpacity() * value / 100;
                        minAlpha = maxAlpha;
                        break;
                    default:
                        break;
                }
                // Gradient magnitudes use the value axis range directly, without the log10
                // conversion applied in layoutLinePoints.
                maxGradVal = (float) maxAlpha / (float) (valAxis.getMaxValue() - valAxis.getMinValue()) * drawingArea.getWidth();
                minGradVal = (float) minAlpha / (float) (valAxis.getMaxValue() - valAxis.getMinValue()) * drawingArea.getWidth();

                // The end point moves to the outer end of the stack: right for positive values on
                // a normal axis, left on a reversed one, and the other way for values of 0 or
                // below. Zero counts as negative here, while the bar placement below counts it as
                // positive.
                if (!valAxis.isReversed()) {
                    if (value <= 0) {
                        gradEndPoint.setX(gradEndPoint.getX() - nextPointX);
                    } else {
                        gradEndPoint.setX(gradEndPoint.getX() + nextPointX);
                    }
                } else {
                    if (value <= 0) {
                        gradEndPoint.setX(gradEndPoint.getX() + nextPointX);
                    } else {
                        gradEndPoint.setX(gradEndPoint.getX() - nextPointX);
                    }
                }
            }
            if (lineGradient != null) lineGradient.addItem(gradEndPoint, maxGradVal, minGradVal);

            // A positive bar ends at the stack's outer end and starts sz before it; a negative bar
            // starts at the stack's outer end and runs sz back toward the zero line. With mainLeft
            // 100, value -5 and totval -15 on the 0-to-100, 400 px scale, the bar runs from 40 to
            // 60, ending where the earlier -10 segment began.
            if (!valAxis.isReversed()) {
                if (value >= 0) {
                    drawnOriginX = mainLeft + nextPointX - sz;
                } else {
                    drawnOriginX = mainLeft - nextPointX;
                }
            } else {
                if (value >= 0) {
                    drawnOriginX = mainLeft - nextPointX;
                } else {
                    drawnOriginX = mainLeft + nextPointX - sz;
                }
            }
            // The rectangle uses slotThickness as its height; rect1 keeps the untrimmed copy for
            // the label entry and the inside test.
            RectangleF2 rect = new RectangleF2(drawnOriginX, drawnOriginY, sz, slotThickness);
            RectangleF2 rect1 = new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
            // Clipping and the thin-bar test follow layoutLinePoints: horizontal trim first, with
            // a one-pixel allowance on the right, then drop or trim vertically.
            if (rect.getX() < drawingArea.getLeft()) {
                rect.setWidth(rect.getWidth() - (drawingArea.getLeft() - rect.getX()));
                rect.setX(drawingArea.getLeft());
            }
            if (rect.getRight() > (drawingArea.getRight() + 1)) {
                rect.setWidth(rect.getWidth() - (rect.getRight() - drawingArea.getRight()));
            }
            if (!(rect.getBottom() >= drawingArea.getTop() && rect.getY() <= drawingArea.getBottom()))
                continue;
            if (rect.getY() < drawingArea.getTop()) {
                rect.setHeight(rect.getHeight() - (drawingArea.getTop() - rect.getY()));
                rect.setY(drawingArea.getTop());
            } else if (rect.getBottom() > drawingArea.getBottom()) {
                rect.setHeight(rect.getHeight() - (rect.getBottom() - drawingArea.getBottom()));
            }
            if (!((rect.getHeight() + 1) >= (slotThickness - 1) / 3))
                continue;
            if (!zeroline) {
                drawPointLabel(panelContext, point, rect, mainPanel.selectPen(series.isLocationLocked()).getBrushFor(sidx),
                        mainLeft, valAxis);
            }
            // inside is decided by the centre of the unclipped bar: left of mainLeft gives false.
            // Otherwise it is true, except that a value of exactly 0 on a reversed value axis
            // gives false.
            boolean inside = false;
            if (rect1.getX() + rect1.getWidth() / 2 < mainLeft)
                inside = false;
            else
                inside = value != 0 ? true : (valAxis.isReversed() ? false : true);
            Object[] labelInfo = new Object[]{
                    (Integer) sidx,
                    (Integer) i,
                    (RectangleF2) rect1,
                    (boolean) inside
            };

            // Hidden points are laid out and painted like any other; only their label entry is
            // left out.
            if (!point.isHidden())
                ListUtils.add(markerList, labelInfo);

            // With auto spacing, the clipped rectangle (already adjusted by drawPointLabel) and
            // the inside flag become the current bar for the connector. Without auto spacing,
            // pointsList stays empty and connectLabels neither draws nor stores anything.
            if (series.isAutoSpacing()) {
                ListUtils.add(pointsList, rect);
                ListUtils.add(pointsList, Boolean.valueOf(inside));
            }
            // Bars dropped earlier by a continue never reach this call, so the connector then
            // joins the last stored bar to the next bar that is kept.
            ArrayList[] cPointsList = {childPoints};
            connectLabels(panelContext, series, cPointsList, pointsList);
            childPoints = cPointsList[0];
        }

        return markerList;
    }

    /**
     * Draws one connector segment from the stored previous bar to the current one when both exist
     * and the series uses auto spacing, styled by the series' getDataLabels2. It then makes the
     * current bar the stored one. points is a one-element array so the caller sees the
     * replacement; an empty pointList leaves the stored bar untouched.
     */
    private static void connectLabels(DrawingCanvas panelContext, ChartContext2 series, ArrayList[] points,
                                      ArrayList pointList) {
        if (points[0].size() > 0 && pointList.size() > 0 && series.isAutoSpacing()) {
            RectangleF2 prevSP = (RectangleF2) points[0].get(0);
            boolean previnside = (Boolean) points[0].get(1);
            RectangleF2 currSP = (RectangleF2) pointList.get(0);
            boolean currinside = (Boolean) pointList.get(1);
            PointF2 start;
            PointF2 end;
            // When the previous bar lies above the current one on screen, the segment runs from
            // the previous bar's bottom to the current bar's top; otherwise it runs from its top
            // to the current bar's bottom. Each end uses the bar's right edge for inside bars and
            // its left edge otherwise. A previous inside bar at (10, 20) sized 50 x 12 and a
            // current inside bar at (10, 40) sized 80 x 12 give a segment from (60, 32) to (90,
            // 40).
            if (prevSP.getY() < currSP.getY()) {
                if (previnside)
                    start = new PointF2(prevSP.getRight(), prevSP.getBottom());
                else
                    start = new PointF2(prevSP.getLeft(), prevSP.getBottom());

                if (currinside)
                    end = new PointF2(currSP.getRight(), currSP.getTop());
                else
                    end = new PointF2(currSP.getLeft(), currSP.getTop());
            } else {
                if (previnside)
                    start = new PointF2(prevSP.getRight(), prevSP.getTop());
                else
                    start = new PointF2(prevSP.getLeft(), prevSP.getTop());
                if (currinside)
                    end = new PointF2(currSP.getRight(), currSP.getBottom());
                else
                    end = new PointF2(currSP.getLeft(), currSP.getBottom());
            }
            ShapeDrawer2.drawSegment(panelContext, start, end, series.getDataLabels2());
        }
        if (pointList.size() > 0)
            points[0] = pointList;
    }

    /**
     * Stacked layout for a category axis of type 2. Slots come from period counts as in
     * layoutLinePointsAlt, while stacking, painting, label entries and connectors follow
     * layoutBarPoints. mainLeft arrives from layoutBarPoints. The group and the offset are looked
     * up inside the loop, and an offset of -1 returns whatever entries were built so far.
     */
    private static ArrayList layoutBarPointsAlt(DrawingCanvas panelContext, ShapeNode mainPanel,
                                                ChartContext2 series, Rectangle2 drawingArea, float mainLeft) throws Exception {
        int spacingMode = series.getSpacingMode();
        int ANYTYPEMASK = 7;
        SeriesCollection nvChildPanels = mainPanel.getChildPanels();
        int count = nvChildPanels.getCount();
        Axis2 axis;
        Axis2 valAxis;
        ArrayList dates;
        int seriesCount;
        if (spacingMode == 1) {
            axis = mainPanel.getStartEdge();
            valAxis = mainPanel.getTopEdge();
            seriesCount = nvChildPanels.countByType(1, ANYTYPEMASK);
            dates = ValueListUtils.collect(mainPanel.getChildPanels().getFirstValues(), mainPanel.isAnchored());
        } else {
            axis = mainPanel.getEndEdge();
            valAxis = mainPanel.getBottomEdge();
            seriesCount = nvChildPanels.countByType(2, ANYTYPEMASK);
            dates = ValueListUtils.collect(mainPanel.getChildPanels().getSecondValues(), mainPanel.isAnchored());
        }

        valAxis.getMinValue();
        valAxis.getMaxValue();

        float overlapFactor = series.getOverlap() / 100f;
        float gapFactor = series.getGapWidth() / 100f;

        ArrayList markerList = new ArrayList();
        int slotCount;
        int slotCountIdx = dates.size();
        int unit = axis.getUnitType();
        int minVal = (int) axis.getMinValue();
        int maxVal = (int) axis.getMaxValue();
        int autoMin = 0;
        if (!axis.isBetweenTicks() && !mainPanel.isLocked()) {
            slotCount = LayoutUtils.diffDates(unit, maxVal, minVal, mainPanel.isAnchored());
            if (slotCount == 0) slotCount = 1;
        } else
            slotCount = LayoutUtils.diffDates(unit, maxVal, minVal, mainPanel.isAnchored()) + 1;
        double slotSize = drawingArea.getHeight() / (double) slotCount;
        // power plays the role of childPoints in layoutBarPoints: the last bar stored for
        // connectors, passed through a one-element array.
        ArrayList power = new ArrayList();

        for (int i = 0; i < slotCountIdx; ++i) {
            ShapeNode3 point = series.getShapes().getPoint(i);
            float slotThickness = (float) (slotSize / (seriesCount - overlapFactor * (seriesCount - 1) + gapFactor));
            float slotSideSpace = (slotThickness * overlapFactor);
            float thickness = slotThickness;
            float groupSideSpace = (slotThickness * gapFactor);
            // Slot index and offset placement follow layoutLinePointsAlt; the stacking sums below
            // use the loop index i as the point index in every series of the group.
            int slotIndex = LayoutUtils.diffDates(unit, LayoutUtils.startOfPeriod(unit, ValueConverter.toInt(BoxedValue.unbox(dates.get(i))), mainPanel.isAnchored()), minVal, mainPanel.isAnchored());
            float originY = ((float) (slotSize * slotIndex));
            if (!axis.isBetweenTicks() && !mainPanel.isLocked())
                originY -= (float) (slotSize / 2);
            float drawnOriginY;
            if (axis.isReversed()) {
                drawnOriginY = drawingArea.getTop() + originY + groupSideSpace / 2;
            } else {
                drawnOriginY = drawingArea.getTop() + drawingArea.getHeight() - slotThickness - originY - groupSideSpace / 2;
            }
            List stackedSeries = nvChildPanels.getSeriesByType(spacingMode, ANYTYPEMASK);
            // get the series offset if there are other series per slot
            int offset = nvChildPanels.seriesOffset(series, spacingMode, ANYTYPEMASK);
            if (offset == -1)
                return markerList;
            int sidx = series.getIndex6();
            if (axis.isReversed())
                drawnOriginY = drawnOriginY + offset * (slotThickness - slotSideSpace);
            else
                drawnOriginY = drawnOriginY - offset * (slotThickness - slotSideSpace);

            ArrayList pointsList = new ArrayList();
            if (point == null) {
                ArrayList[] cPointsList0 = {power};
                connectLabels(panelContext, series, cPointsList0, pointsList);
                power = cPointsList0[0];
                continue;
            }
            double value = point.getValue();
            double totval = value;

            if (value >= 0) {
                // add the values of the preceding stacked series to the total
                for (int si = 0; si < offset; ++si) {
                    ShapeNode3 point1 = ((ChartContext2) stackedSeries.get(si)).getShapes().getPoint(i);
                    if (point1 != null) {
                        double value1 = point1.getValue();
                        if (value1 > 0) totval += value1;
                    }
                }
            } else {
                for (int si = 0; si < offset; ++si) {
                    ShapeNode3 point1 = ((ChartContext2) stackedSeries.get(si)).getShapes().getPoint(i);
                    if (point1 != null) {
                        double value1 = point1.getValue();
                        if (value1 <= 0) totval += value1;
                    }
                }
            }

            // Lengths use the value axis range without log conversion, as in layoutBarPoints.
            float sz = (float) (Math.abs(value) / (valAxis.getMaxValue() - valAxis.getMinValue()) * drawingArea.getWidth());

            // extent of the stacked total up to and including this series
            float nextPointX = (float) (Math.abs(totval) / (valAxis.getMaxValue() - valAxis.getMinValue()) * drawingArea.getWidth());

            boolean zeroline = sz == 0;
            DrawingState lineGradient = series.getHeaderPart();
            float drawnOriginX;
            PointF2 gradEndPoint = new PointF2(mainLeft, drawnOriginY + slotThickness / 2);
            double minAlpha = 0;
            double maxAlpha = 0;
            float minGradVal = 0;
            float maxGradVal = 0;
            if (lineGradient != null) {
                switch (lineGradient.getLineWidth()) {
                    case 0:
                        maxAlpha = lineGradient.getSourceList().size() > i ? lineGradient.toDouble(lineGradient.getSourceList().get(i)) : 0;
                        minAlpha = lineGradient.getTargetList().size() > i ? lineGradient.toDouble(lineGradient.getTargetList().get(i)) : 0;
                        break;
                    case 1:
                        maxAlpha = lineGradient.getOpacity();
                        minAlpha = maxAlpha;
                        break;
                    case 2:
                        maxAlpha = lineGradient.getOpacity() * value / 100;
                        minAlpha = maxAlpha;
                        break;
                    default:
                        break;
                }
                maxGradVal = (float) maxAlpha / (float) (valAxis.getMaxValue() - valAxis.getMinValue()) * drawingArea.getWidth();
                minGradVal = (float) minAlpha / (float) (valAxis.getMaxValue() - valAxis.getMinValue()) * drawingArea.getWidth();
                if (!valAxis.isReversed()) {
                    if (value <= 0) {
                        gradEndPoint.setX(gradEndPoint.getX() - nextPointX);
                    } else {
                        gradEndPoint.setX(gradEndPoint.getX() + nextPointX);
                    }
                } else {
                    if (value <= 0) {
                        gradEndPoint.setX(gradEndPoint.getX() + nextPointX);
                    } else {
                        gradEndPoint.setX(gradEndPoint.getX() - nextPointX);
                    }
                }
            }
            if (lineGradient != null) lineGradient.addItem(gradEndPoint, maxGradVal, minGradVal);

            if (!valAxis.isReversed()) {
                if (value >= 0) {
                    drawnOriginX = mainLeft + nextPointX - sz;
                } else {
                    drawnOriginX = mainLeft - nextPointX;
                }
            } else {
                if (value >= 0) {
                    drawnOriginX = mainLeft - nextPointX;
                } else {
                    drawnOriginX = mainLeft + nextPointX - sz;
                }
            }
            // place this to ensure that it lies inside
            RectangleF2 rect = new RectangleF2(drawnOriginX, drawnOriginY, sz, thickness);
            RectangleF2 rect1 = new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
            // Clipping here goes vertical first, then drops bars outside the horizontal range and
            // trims one horizontal side, as in layoutLinePointsAlt.
            if (rect.getY() < drawingArea.getTop()) {
                rect.setHeight(rect.getHeight() - (drawingArea.getTop() - rect.getY()));
                rect.setY(drawingArea.getTop());
            }
            if (rect.getBottom() > (drawingArea.getBottom() + 1)) {
                rect.setHeight(rect.getHeight() - (rect.getBottom() - drawingArea.getBottom()));
            }

            if (!(rect.getRight() >= drawingArea.getLeft() && rect.getLeft() <= drawingArea.getRight()))
                continue;
            if (rect.getX() < drawingArea.getLeft()) {
                rect.setWidth(rect.getWidth() - (drawingArea.getLeft() - rect.getX()));
                rect.setX(drawingArea.getLeft());
            } else if (rect.getRight() > drawingArea.getRight()) {
                rect.setWidth(rect.getWidth() - (rect.getRight() - drawingArea.getRight()));
            }
            if (!((rect.getHeight() + 1) >= (slotThickness - 1) / 3))
                continue;
            if (!zeroline) {
                drawPointLabel(panelContext, point, rect, mainPanel.selectPen(series.isLocationLocked()).getBrushFor(sidx),
                        mainLeft, valAxis);
            }
            boolean inside = false;
            if (rect1.getX() + rect1.getWidth() / 2 < mainLeft)
                inside = false;
            else
                inside = value != 0 ? true : (valAxis.isReversed() ? false : true);

            Object[] labelInfo = new Object[]{
                    (Integer) sidx,
                    (Integer) i,
                    (RectangleF2) rect1,
                    (boolean) inside
            };

            // As in layoutBarPoints, hidden points are painted but get no label entry, and auto
            // spacing feeds the clipped rectangle to the connector.
            if (!point.isHidden())
                ListUtils.add(markerList, labelInfo);

            if (series.isAutoSpacing()) {
                ListUtils.add(pointsList, rect);
                ListUtils.add(pointsList, Boolean.valueOf(inside));
            }
            ArrayList[] cPointsList = {power};
            connectLabels(panelContext, series, cPointsList, pointsList);
            power = cPointsList[0];
        }
        return markerList;
    }

    /**
     * Stacked layout in which every bar is scaled to its share of the absolute total of the group
     * at that point, so the full stack spans 100 value-axis units. Positioning, stacking by sign,
     * clipping, painting, label entries and connectors are those of layoutBarPoints; only the
     * lengths are divided by the absolute total and multiplied by 100.
     */
    static ArrayList layoutPercentBarPoints(DrawingCanvas panelContext, ShapeNode mainPanel,
                                            ChartContext2 series, Rectangle2 drawingArea, int pointCount) throws Exception {
        int spacingMode = series.getSpacingMode();
        // Mask 8 selects the group of series that share these percentage stacks.
        int ANYTYPEMASK = 8;
        SeriesCollection nvChildPanels = mainPanel.getChildPanels();
        int count = nvChildPanels.getCount();
        Axis2 axis;
        Axis2 valAxis;
        int seriesCount;

        if (spacingMode == 1) {
            axis = mainPanel.getStartEdge();
            valAxis = mainPanel.getTopEdge();
            seriesCount = nvChildPanels.countByType(1, ANYTYPEMASK);
        } else {
            axis = mainPanel.getEndEdge();
            valAxis = mainPanel.getBottomEdge();
            seriesCount = nvChildPanels.countByType(2, ANYTYPEMASK);
        }

        float drawnOriginX = 0;
        float mainLeft;
        if (valAxis.isReversed())
            mainLeft = drawingArea.getLeft() + (float) valAxis.getMaxValue() / (float) (valAxis.getMaxValue() - valAxis.getMinValue()) * drawingArea.getWidth();
        else
            mainLeft = drawingArea.getRight() - (float) valAxis.getMaxValue() / (float) (valAxis.getMaxValue() - valAxis.getMinValue()) * drawingArea.getWidth();

        if (axis.getAxisType() == 2) {
            return layoutPercentBarPointsAlt(panelContext, mainPanel, series, drawingArea, mainLeft);
        }

        valAxis.getMinValue();
        valAxis.getMaxValue();

        float overlapFactor = series.getOverlap() / 100f;
        float gapFactor = series.getGapWidth() / 100f;

        ArrayList markerList = new ArrayList();
        int slotCount;

        if (!axis.isBetweenTicks() && !mainPanel.isLocked()) {
            slotCount = pointCount - 1;
            if (slotCount == 0) slotCount = 1;
        } else slotCount = pointCount;
        double slotSize = drawingArea.getHeight() / (double) slotCount;

        // stackedSeries is used twice per point: its first offset entries build the signed running
        // total, and all of its entries build the absolute total.
        List stackedSeries = nvChildPanels.getSeriesByType(spacingMode, ANYTYPEMASK);

        // get the series offset if there are other series per slot
        int offset = nvChildPanels.seriesOffset(series, spacingMode, ANYTYPEMASK);

        if (offset == -1)
            return markerList;

        int sidx = series.getIndex6();

        ArrayList childPoints = new ArrayList<>();
        DataPointList points = series.getShapes();
        for (int i = 0; i < points.getCount(); ++i) {
            ShapeNode3 point = points.getPoint(i);
            float slotThickness = (float) slotSize / (seriesCount - overlapFactor * (seriesCount - 1) + gapFactor);
            float slotSideSpace = slotThickness * overlapFactor;

            float thickness = slotThickness;
            float groupSideSpace = (slotThickness * gapFactor);
            float originY = ((float) slotSize * i) + groupSideSpace / 2 + offset * (thickness - slotSideSpace);
            if (!axis.isBetweenTicks() && !mainPanel.isLocked()) originY -= (float) (slotSize / 2);
            float drawnOriginY = originY;
            if (!axis.isReversed())
                drawnOriginY = drawingArea.getTop() + drawingArea.getHeight() - originY - slotThickness;
            else
                drawnOriginY = drawingArea.getTop() + originY;
            ArrayList pointsList = new ArrayList();
            if (point == null) {
                ArrayList[] cPointsList0 = {childPoints};
                connectLabels(panelContext, series, cPointsList0, pointsList);
                childPoints = cPointsList0[0];
                continue;
            }
            double value = point.getValue();
            double totval = value;
            // absTotal starts at 0 and is filled by the loop over the whole group, including the
            // series stacked after this one.
            double absTotal = 0;

            if (value >= 0) {
                // add the values of the preceding stacked series to the total
                for (int si = 0; si < offset; ++si) {
                    ShapeNode3 point1 = ((ChartContext2) stackedSeries.get(si)).getShapes().getPoint(i);
                    if (point1 != null) {
                        double value1 = point1.getValue();
                        if (value1 > 0) totval += value1;
                    }
                }
            } else {
                for (int si = 0; si < offset; ++si) {
                    ShapeNode3 point1 = ((ChartContext2) stackedSeries.get(si)).getShapes().getPoint(i);
                    if (point1 != null) {
                        double value1 = point1.getValue();
                        if (value1 <= 0) totval += value1;
                    }
                }
            }
            // sum of the absolute values of all stacked series at this point
            for (int si = 0; si < stackedSeries.size(); ++si) {
                ShapeNode3 point1 = ((ChartContext2) stackedSeries.get(si)).getShapes().getPoint(i);
                if (point1 != null) {
                    absTotal += Math.abs(point1.getValue());
                }
            }

            // Both lengths stay 0 when every point of the group at this index is zero or missing,
            // which makes the bar a zero line that is not painted. Otherwise each is scaled to a
            // percentage of absTotal. With values 30, -10 and 20 the total is 60, so the third
            // series (totval 50, value 20) gets 83.3 and 33.3 units, or 333 and 133 px on an axis
            // from 0 to 100 over 400 px.
            float sz = 0;
            float nextPointX = 0;
            if (absTotal != 0) {
                sz = (float) (Math.abs(value) * 100 / absTotal / (valAxis.getMaxValue() - valAxis.getMinValue()) * drawingArea.getWidth());
                nextPointX = (float) (Math.abs(totval) * 100 / absTotal / (valAxis.getMaxValue() - valAxis.getMinValue()) * drawingArea.getWidth());
            }

            boolean zeroline = sz == 0;
            DrawingState lineGradient = series.getHeaderPart();
            PointF2 gradEndPoint = new PointF2(mainLeft, drawnOriginY + slotThickness / 2);
            double minAlpha = 0;
            double maxAlpha = 0;
            float minGradVal = 0;
            float maxGradVal = 0;
            if (lineGradient != null) {
                switch (lineGradient.getLineWidth()) {
                    case 0:
                        maxAlpha = lineGradient.getSourceList().size() > i ? lineGradient.toDouble(lineGradient.getSourceList().get(i)) : 0;
                        minAlpha = lineGradient.getTargetList().size() > i ? lineGradient.toDouble(lineGradient.getTargetList().get(i)) : 0;
                        break;
                    case 1:
                        maxAlpha = lineGradient.getOpacity();
                        minAlpha = maxAlpha;
                        break;
                    case 2:
                        maxAlpha = lineGradient.getOpacity() * value / 100;
                        minAlpha = maxAlpha;
                        break;
                    default:
                        break;
                }
                // The gradient magnitudes are turned into percentages of absTotal before scaling
                // to pixels, the same way as the bar lengths.
                double scaledMinAlpha = minAlpha * 100 / absTotal;
                maxGradVal = (float) (maxAlpha * 100 / absTotal) / (float) (valAxis.getMaxValue() - valAxis.getMinValue()) * drawingArea.getWidth();
                minGradVal = (float) scaledMinAlpha / (float) (valAxis.getMaxValue() - valAxis.getMinValue()) * drawingArea.getWidth();

                if (!valAxis.isReversed()) {
                    if (value <= 0) {
                        gradEndPoint.setX(gradEndPoint.getX() - nextPointX);
                    } else {
                        gradEndPoint.setX(gradEndPoint.getX() + nextPointX);
                    }
                } else {
                    if (value <= 0) {
                        gradEndPoint.setX(gradEndPoint.getX() + nextPointX);
                    } else {
                        gradEndPoint.setX(gradEndPoint.getX() - nextPointX);
                    }
                }
            }
            if (lineGradient != null) lineGradient.addItem(gradEndPoint, maxGradVal, minGradVal);

            // With percentages in place, bar placement repeats layoutBarPoints: positive bars end
            // at the stack end, and negative bars start there.
            if (!valAxis.isReversed()) {
                if (value >= 0) {
                    drawnOriginX = mainLeft + nextPointX - sz;
                } else {
                    drawnOriginX = mainLeft - nextPointX;
                }
            } else {
                if (value >= 0) {
                    drawnOriginX = mainLeft - nextPointX;
                } else {
                    drawnOriginX = mainLeft + nextPointX - sz;
                }
            }
            // The rectangle keeps slotThickness as height and sz as width; for a zero absolute
            // total it has zero width, is still clipped, and may still yield a label entry.
            RectangleF2 rect = new RectangleF2(drawnOriginX, drawnOriginY, sz, slotThickness);
            RectangleF2 rect1 = new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
            if (rect.getX() < drawingArea.getLeft()) {
                rect.setWidth(rect.getWidth() - (drawingArea.getLeft() - rect.getX()));
                rect.setX(drawingArea.getLeft());
            }
            if (rect.getRight() > (drawingArea.getRight() + 1)) {
                rect.setWidth(rect.getWidth() - (rect.getRight() - drawingArea.getRight()));
            }
            if (!(rect.getBottom() >= drawingArea.getTop() && rect.getY() <= drawingArea.getBottom()))
                continue;
            if (rect.getY() < drawingArea.getTop()) {
                rect.setHeight(rect.getHeight() - (drawingArea.getTop() - rect.getY()));
                rect.setY(drawingArea.getTop());
            } else if (rect.getBottom() > drawingArea.getBottom()) {
                rect.setHeight(rect.getHeight() - (rect.getBottom() - drawingArea.getBottom()));
            }
            if (!((rect.getHeight() + 1) >= (slotThickness - 1) / 3))
                continue;
            if (!zeroline) {
                drawPointLabel(panelContext, point, rect, mainPanel.selectPen(series.isLocationLocked()).getBrushFor(sidx),
                        mainLeft, valAxis);
            }
            // The inside rule, the hidden-point filter and the connector bookkeeping below are the
            // same as in layoutBarPoints.
            boolean inside = false;
            if (rect1.getX() + rect1.getWidth() / 2 < mainLeft)
                inside = false;
            else
                inside = value != 0 ? true : (valAxis.isReversed() ? false : true);
            Object[] labelInfo = new Object[]{
                    (Integer) sidx,
                    (Integer) i,
                    (RectangleF2) rect1,
                    (boolean) inside
            };

            if (!point.isHidden())
                ListUtils.add(markerList, labelInfo);

            if (series.isAutoSpacing()) {
                ListUtils.add(pointsList, rect);
                ListUtils.add(pointsList, Boolean.valueOf(inside));
            }
            ArrayList[] cPointsList = {childPoints};
            connectLabels(panelContext, series, cPointsList, pointsList);
            childPoints = cPointsList[0];
        }

        return markerList;
    }

    /**
     * Percentage stacked layout for a category axis of type 2. Slots come from period counts as in
     * layoutLinePointsAlt, and lengths are divided by the group's absolute total and multiplied by
     * 100 as in layoutPercentBarPoints.
     */
    private static ArrayList layoutPercentBarPointsAlt(DrawingCanvas panelContext, ShapeNode mainPanel,
                                                       ChartContext2 series, Rectangle2 drawingArea, float mainLeft) throws Exception {
        int spacingMode = series.getSpacingMode();
        int ANYTYPEMASK = 8;
        SeriesCollection nvChildPanels = mainPanel.getChildPanels();
        int count = nvChildPanels.getCount();
        Axis2 axis;
        Axis2 valAxis;
        ArrayList dates;
        int seriesCount;
        if (spacingMode == 1) {
            axis = mainPanel.getStartEdge();
            valAxis = mainPanel.getTopEdge();
            seriesCount = nvChildPanels.countByType(1, ANYTYPEMASK);
            dates = ValueListUtils.collect(mainPanel.getChildPanels().getFirstValues(), mainPanel.isAnchored());
        } else {
            axis = mainPanel.getEndEdge();
            valAxis = mainPanel.getBottomEdge();
            seriesCount = nvChildPanels.countByType(2, ANYTYPEMASK);
            dates = ValueListUtils.collect(mainPanel.getChildPanels().getSecondValues(), mainPanel.isAnchored());
        }

        valAxis.getMinValue();
        valAxis.getMaxValue();

        float overlapFactor = series.getOverlap() / 100f;
        float gapFactor = series.getGapWidth() / 100f;

        ArrayList markerList = new ArrayList();
        int slotCount;
        int slotCountIdx = dates.size();
        int unit = axis.getUnitType();
        int minVal = (int) axis.getMinValue();
        int maxVal = (int) axis.getMaxValue();
        int autoMin = 0;
        if (!axis.isBetweenTicks() && !mainPanel.isLocked()) {
            slotCount = LayoutUtils.diffDates(unit, maxVal, minVal, mainPanel.isAnchored());
            if (slotCount == 0) slotCount = 1;
        } else
            slotCount = LayoutUtils.diffDates(unit, maxVal, minVal, mainPanel.isAnchored()) + 1;
        double slotSize = drawingArea.getHeight() / (double) slotCount;
        ArrayList power = new ArrayList();

        for (int i = 0; i < slotCountIdx; ++i) {
            ShapeNode3 point = series.getShapes().getPoint(i);
            float slotThickness = (float) (slotSize / (seriesCount - overlapFactor * (seriesCount - 1) + gapFactor));
            float slotSideSpace = (slotThickness * overlapFactor);
            float thickness = slotThickness;
            float groupSideSpace = (slotThickness * gapFactor);
            int slotIndex = LayoutUtils.diffDates(unit, LayoutUtils.startOfPeriod(unit, ValueConverter.toInt(BoxedValue.unbox(dates.get(i))), mainPanel.isAnchored()), minVal, mainPanel.isAnchored());
            float originY = ((float) (slotSize * slotIndex));
            if (!axis.isBetweenTicks() && !mainPanel.isLocked())
                originY -= (float) (slotSize / 2);
            float drawnOriginY;
            if (axis.isReversed()) {
                drawnOriginY = drawingArea.getTop() + originY + groupSideSpace / 2;
            } else {
                drawnOriginY = drawingArea.getTop() + drawingArea.getHeight() - slotThickness - originY - groupSideSpace / 2;
            }
            List stackedSeries = nvChildPanels.getSeriesByType(spacingMode, ANYTYPEMASK);
            // get the series offset if there are other series per slot
            int offset = nvChildPanels.seriesOffset(series, spacingMode, ANYTYPEMASK);
            if (offset == -1)
                return markerList;
            int sidx = series.getIndex6();
            if (axis.isReversed())
                drawnOriginY = drawnOriginY + offset * (slotThickness - slotSideSpace);
            else
                drawnOriginY = drawnOriginY - offset * (slotThickness - slotSideSpace);

            ArrayList pointsList = new ArrayList();
            if (point == null) {
                ArrayList[] cPointsList0 = {power};
                connectLabels(panelContext, series, cPointsList0, pointsList);
                power = cPointsList0[0];
                continue;
            }
            double value = point.getValue();
            double totval = value;
            // absTotal covers every series of the group at index i; when it is 0, both lengths
            // stay 0 and the bar is not painted.
            double absTotal = 0;

            if (value >= 0) {
                // add the values of the preceding stacked series to the total
                for (int si = 0; si < offset; ++si) {
                    ShapeNode3 point1 = ((ChartContext2) stackedSeries.get(si)).getShapes().getPoint(i);
                    if (point1 != null) {
                        double value1 = point1.getValue();
                        if (value1 > 0) totval += value1;
                    }
                }
            } else {
                for (int si = 0; si < offset; ++si) {
                    ShapeNode3 point1 = ((ChartContext2) stackedSeries.get(si)).getShapes().getPoint(i);
                    if (point1 != null) {
                        double value1 = point1.getValue();
                        if (value1 <= 0) totval += value1;
                    }
                }
            }
            // sum of the absolute values of all stacked series at this point
            for (int si = 0; si < stackedSeries.size(); ++si) {
                ShapeNode3 point1 = ((ChartContext2) stackedSeries.get(si)).getShapes().getPoint(i);
                if (point1 != null) {
                    absTotal += Math.abs(point1.getValue());
                }
            }

            float sz = 0;
            float nextPointX = 0;
            if (absTotal != 0) {
                sz = (float) (Math.abs(value) * 100 / absTotal / (valAxis.getMaxValue() - valAxis.getMinValue()) * drawingArea.getWidth());
                nextPointX = (float) (Math.abs(totval) * 100 / absTotal / (valAxis.getMaxValue() - valAxis.getMinValue()) * drawingArea.getWidth());
            }

            boolean zeroline = sz == 0;
            DrawingState lineGradient = series.getHeaderPart();
            float drawnOriginX;
            PointF2 gradEndPoint = new PointF2(mainLeft, drawnOriginY + slotThickness / 2);
            double minAlpha = 0;
            double maxAlpha = 0;
            float minGradVal = 0;
            float maxGradVal = 0;
            if (lineGradient != null) {
                switch (lineGradient.getLineWidth()) {
                    case 0:
                        maxAlpha = lineGradient.getSourceList().size() > i ? lineGradient.toDouble(lineGradient.getSourceList().get(i)) : 0;
                        minAlpha = lineGradient.getTargetList().size() > i ? lineGradient.toDouble(lineGradient.getTargetList().get(i)) : 0;
                        break;
                    case 1:
                        maxAlpha = lineGradient.getOpacity();
                        minAlpha = maxAlpha;
                        break;
                    case 2:
                        maxAlpha = lineGradient.getOpacity() * value / 100;
                        minAlpha = maxAlpha;
                        break;
                    default:
                        break;
                }
                double scaledMinAlpha = minAlpha * 100 / absTotal;
                maxGradVal = (float) (maxAlpha * 100 / absTotal) / (float) (valAxis.getMaxValue() - valAxis.getMinValue()) * drawingArea.getWidth();
                minGradVal = (float) scaledMinAlpha / (float) (valAxis.getMaxValue() - valAxis.getMinValue()) * drawingArea.getWidth();
                if (!valAxis.isReversed()) {
                    if (value <= 0) {
                        gradEndPoint.setX(gradEndPoint.getX() - nextPointX);
                    } else {
                        gradEndPoint.setX(gradEndPoint.getX() + nextPointX);
                    }
                } else {
                    if (value <= 0) {
                        gradEndPoint.setX(gradEndPoint.getX() + nextPointX);
                    } else {
                        gradEndPoint.setX(gradEndPoint.getX() - nextPointX);
                    }
                }
            }
            if (lineGradient != null) lineGradient.addItem(gradEndPoint, maxGradVal, minGradVal);

            if (!valAxis.isReversed()) {
                if (value >= 0) {
                    drawnOriginX = mainLeft + nextPointX - sz;
                } else {
                    drawnOriginX = mainLeft - nextPointX;
                }
            } else {
                if (value >= 0) {
                    drawnOriginX = mainLeft - nextPointX;
                } else {
                    drawnOriginX = mainLeft + nextPointX - sz;
                }
            }
            // place this to ensure that it lies inside
            RectangleF2 rect = new RectangleF2(drawnOriginX, drawnOriginY, sz, thickness);
            RectangleF2 rect1 = new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
            // Clipping order is vertical first, as in the other type 2 layouts.
            if (rect.getY() < drawingArea.getTop()) {
                rect.setHeight(rect.getHeight() - (drawingArea.getTop() - rect.getY()));
                rect.setY(drawingArea.getTop());
            }
            if (rect.getBottom() > (drawingArea.getBottom() + 1)) {
                rect.setHeight(rect.getHeight() - (rect.getBottom() - drawingArea.getBottom()));
            }

            if (!(rect.getRight() >= drawingArea.getLeft() && rect.getLeft() <= drawingArea.getRight()))
                continue;
            if (rect.getX() < drawingArea.getLeft()) {
                rect.setWidth(rect.getWidth() - (drawingArea.getLeft() - rect.getX()));
                rect.setX(drawingArea.getLeft());
            } else if (rect.getRight() > drawingArea.getRight()) {
                rect.setWidth(rect.getWidth() - (rect.getRight() - drawingArea.getRight()));
            }
            if (!((rect.getHeight() + 1) >= (slotThickness - 1) / 3))
                continue;
            if (!zeroline) {
                drawPointLabel(panelContext, point, rect, mainPanel.selectPen(series.isLocationLocked()).getBrushFor(sidx),
                        mainLeft, valAxis);
            }
            boolean inside = false;
            if (rect1.getX() + rect1.getWidth() / 2 < mainLeft)
                inside = false;
            else
                inside = value != 0 ? true : (valAxis.isReversed() ? false : true);

            Object[] labelInfo = new Object[]{
                    (Integer) sidx,
                    (Integer) i,
                    (RectangleF2) rect1,
                    (boolean) inside
            };

            if (!point.isHidden())
                ListUtils.add(markerList, labelInfo);

            if (series.isAutoSpacing()) {
                ListUtils.add(pointsList, rect);
                ListUtils.add(pointsList, Boolean.valueOf(inside));
            }
            ArrayList[] cPointsList = {power};
            connectLabels(panelContext, series, cPointsList, pointsList);
            power = cPointsList[0];
        }
        return markerList;
    }

    /**
     * Paints every visible point of every series in the depth form, one category at a time, then
     * places all labels. For each point the signed length from axisPos is computed and
     * drawBarShape builds the box or cylinder. markerPosition gives the label anchor, which goes
     * into a three-slot entry (series index, point index, anchor point) for drawLabelsFromList.
     */
    static void drawLinearSeries(DrawingCanvas pc, ShapeNode mainPanel, float mainLeft,
                                 double vmax, int pointCount)
            throws Exception {
        SeriesCollection nvChildPanels = mainPanel.getChildPanels();
        int count = nvChildPanels.getCount();
        Axis2 valAxis = mainPanel.getTopEdge();
        Axis2 catAxis = mainPanel.getStartEdge();

        // A category axis of type 2 moves the whole job to drawLinearSeriesAlt, which spaces
        // categories by period counts; pointCount is not used there.
        if (catAxis.getAxisType() == 2) {
            drawLinearSeriesAlt(pc, mainPanel, mainLeft, vmax);
            return;
        }

        ArrayList markerList = new ArrayList();
        // Each category gets gap / pointCount of the chart area's extent: a gap of 300 with 5
        // points gives 60 per category.
        float groupSlotWidth = mainPanel.getChartArea().getGap() / pointCount;

        double axisMax = valAxis.isLogScale() ? MathUtil.log10(valAxis.getMaxValue()) : valAxis.getMaxValue();
        double axisMin = valAxis.isLogScale() ? MathUtil.log10(valAxis.getMinValue()) : valAxis.getMinValue();
        double axisPos = valAxis.isLogScale() ? MathUtil.log10(vmax) : vmax;
        // groupSlotSpace is the extent of one series row within a category, as computed by
        // getScaledExtent for this point and series count. verticalSpacing is a percentage of it,
        // so a 20-unit row with a spacing of 50 gives 10 units, half of which goes before the
        // first row.
        float groupSlotSpace = mainPanel.getChartArea().getScaledExtent(true, pointCount, count);
        float proportion = mainPanel.getChartArea().getAdjustedHeight();
        float verticalSpacing = (groupSlotSpace * mainPanel.getVerticalSpacing()) / 100;
        for (int i = 0; i < pointCount; ++i) {
            // Series are visited in getAllSeries order for each category, so all shapes of one
            // category are painted before the next category begins.
            ArrayList snapshots = nvChildPanels.getAllSeries();
            for (int si = 0; si < snapshots.size(); ++si) {
                ChartContext2 series = (ChartContext2) snapshots.get(si);
                int sidx = series.getIndex6();
                // The row position counts down from the chart area's top: category offset, then
                // half the spacing, then one row per series. With top 400, i = 1, category width
                // 60, spacing 10, row 20 and si = 2, it is 400 - (60 + 5 + 40) = 295.
                float drawnOriginX = mainPanel.getChartArea().getTop() - (groupSlotWidth * i + verticalSpacing / 2 + si * groupSlotSpace);
                DataPointList points = series.getShapes();
                int i0 = i;
                // On a reversed category axis, row i shows point n-1-i; the label entry records
                // that real point index.
                if (catAxis.isReversed())
                    i0 = pointCount - 1 - i0;
                ShapeNode3 point = points.getPoint(i0);
                // Points that are missing, hidden or have empty text produce neither a shape nor a
                // label entry.
                if (point == null || point.isHidden() || point.hasEmptyText()) continue;
                // The length is the scaled value minus axisPos, as a share of the value range,
                // times the chart width, negated on a reversed value axis. For an axis from 0 to
                // 100, axisPos 0, value 25 and width 400, it is 100 px, or -100 when reversed.
                float sz = (float) ((valAxis.scaleValue(point.getValue()) - axisPos) / (axisMax - axisMin) * mainPanel.getChartArea().getWidth());
                if (valAxis.isReversed())
                    sz = -sz;
                // baseVal is NaN on this path; chart types 0 and 3 in drawBarShape never read it.
                drawBarShape(pc, point, mainPanel, drawnOriginX, groupSlotSpace, proportion, mainLeft, sz, Double.NaN);

                PointF2 gradEndPoint = markerPosition(mainPanel, drawnOriginX, groupSlotSpace, proportion, mainLeft, sz);
                Object[] labelInfo = new Object[]{
                        (Integer) sidx,
                        (Integer) i0,
                        (PointF2) gradEndPoint
                };
                ListUtils.add(markerList, labelInfo);
            }

        }
        // Labels are placed only after every shape of this method has been painted, so no later
        // shape here covers an earlier label.
        drawLabelsFromList(pc, mainPanel, markerList);
    }

    /**
     * Depth form of drawLinearSeries for a category axis of type 2. The extent is split into one
     * slot per period between the axis limits, counting both ends, and each collected category
     * value is painted in the slot found by counting periods from the axis minimum.
     */
    private static void drawLinearSeriesAlt(DrawingCanvas pc, ShapeNode mainPanel, float mainLeft, double vmax)
            throws Exception {
        SeriesCollection nvChildPanels = mainPanel.getChildPanels();
        GridLayout area = mainPanel.getChartArea();
        int count = nvChildPanels.getCount();
        Axis2 valAxis = mainPanel.getTopEdge();
        Axis2 catAxis = mainPanel.getStartEdge();

        ArrayList markerList = new ArrayList();
        float groupSlotWidth;
        int maxVal = (int) catAxis.getMaxValue();
        int minVal = (int) catAxis.getMinValue();
        int unit = catAxis.getUnitType();
        // dateSpan counts both end periods, so limits 11 periods apart give 12 slots, and a gap of
        // 240 gives 20 per slot.
        int dateSpan = LayoutUtils.diffDates(unit, maxVal, minVal, mainPanel.isAnchored()) + 1;
        groupSlotWidth = area.getGap() / dateSpan;
        double axisMax = valAxis.isLogScale() ? MathUtil.log10(valAxis.getMaxValue()) : valAxis.getMaxValue();
        double axisMin = valAxis.isLogScale() ? MathUtil.log10(valAxis.getMinValue()) : valAxis.getMinValue();
        double axisPos = valAxis.isLogScale() ? MathUtil.log10(vmax) : vmax;
        float groupSlotSpace = area.getScaledExtent(true, dateSpan, count);
        float proportion = area.getAdjustedHeight();

        float verticalSpacing = (groupSlotSpace * mainPanel.getVerticalSpacing()) / 100;

        // Category values always come from the first value list here, whatever the series' spacing
        // mode.
        ArrayList dates = ValueListUtils.collect(mainPanel.getChildPanels().getFirstValues(), mainPanel.isAnchored());
        int slotCountIdx = dates.size();

        // Each collected category value maps to a slot by counting periods from the axis minimum
        // after snapping the value to the start of its period.
        for (int i = 0; i < slotCountIdx; ++i) {
            int slotIndex = LayoutUtils.diffDates(
                    unit,
                    LayoutUtils.startOfPeriod(unit, ValueConverter.toInt(BoxedValue.unbox(dates.get(i))), mainPanel.isAnchored()),
                    (int) catAxis.getMinValue(),
                    mainPanel.isAnchored());

            // The row position starts one row past its base, and each series subtracts one row
            // before use. The first series therefore sits at top - (slotWidth * slotIndex +
            // spacing / 2), the same place as si = 0 in drawLinearSeries.
            float drawnOriginX = groupSlotWidth * slotIndex + verticalSpacing / 2;
            drawnOriginX = area.getTop() - drawnOriginX + groupSlotSpace;
            List snapshots = nvChildPanels.getAllSeries();
            for (int si = 0; si < snapshots.size(); ++si) {
                ChartContext2 series = (ChartContext2) snapshots.get(si);
                int sidx = series.getIndex6();
                // The row is consumed before the skip test, so a missing or hidden point leaves
                // its row empty instead of shifting the next series into it.
                drawnOriginX -= groupSlotSpace;
                DataPointList points = series.getShapes();
                int i0 = i;
                if (catAxis.isReversed())
                    i0 = slotCountIdx - 1 - i0;
                ShapeNode3 point = points.getPoint(i0);
                if (point == null || point.isHidden() || point.hasEmptyText()) continue;
                // The length uses the chart area's width as in drawLinearSeries and is negated on
                // a reversed value axis.
                float sz = (float) ((valAxis.scaleValue(point.getValue()) - axisPos) / (axisMax - axisMin) * area.getWidth());
                if (valAxis.isReversed())
                    sz = -sz;

                drawBarShape(pc, point, mainPanel, drawnOriginX, groupSlotSpace, proportion, mainLeft, sz, Double.NaN);
                // The anchor is taken with the already decremented row position, so it matches the
                // painted shape.
                PointF2 gradEndPoint = markerPosition(mainPanel, drawnOriginX, groupSlotSpace, proportion, mainLeft, sz);
                Object[] labelInfo = new Object[]{
                        (Integer) sidx,
                        (Integer) i0,
                        (PointF2) gradEndPoint
                };
                ListUtils.add(markerList, labelInfo);
            }

        }
        drawLabelsFromList(pc, mainPanel, markerList);
    }

    /**
     * Depth form of a stacked chart: all series of a category share one row, and
     * StackLayoutUtils.distributeShift turns each visible point into a starting offset and a
     * length. The shapes of one category are buffered, ordered by insertSortedItem on their outer
     * end and painted in that order; labels are placed after all categories.
     */
    static void drawInvertedSeries(DrawingCanvas pc, ShapeNode mainPanel,
                                   double vmax, int pointCount) throws Exception {
        SeriesCollection nvChildPanels = mainPanel.getChildPanels();
        Axis2 valAxis = mainPanel.getTopEdge();
        Axis2 catAxis = mainPanel.getStartEdge();

        float mainLeft = 0;
        // mainLeft is the x of value zero. On a normal axis it lies |min / (max - min)| of the
        // width from the left edge, so an axis from -50 to 150 over 400 px starting at 0 gives
        // 100. A reversed axis uses |max / (max - min)|, giving 300.
        if (mainPanel.getTopEdge().isReversed())
            mainLeft = mainPanel.getChartArea().getLeft() + (float) Math.abs(valAxis.getMaxValue() / (float) (valAxis.getMaxValue() - valAxis.getMinValue())) * mainPanel.getChartArea().getWidth();
        else
            mainLeft = mainPanel.getChartArea().getLeft() + (float) Math.abs(valAxis.getMinValue() / (float) (valAxis.getMaxValue() - valAxis.getMinValue())) * mainPanel.getChartArea().getWidth();

        if (catAxis.getAxisType() == 2) {
            drawInvertedSeriesAlt(pc, mainPanel, mainLeft, vmax);
            return;
        }

        ArrayList markerList = new ArrayList();
        float groupSlotWidth = mainPanel.getChartArea().getGap() / pointCount;
        double axisMax = valAxis.isLogScale() ? MathUtil.log10(valAxis.getMaxValue()) : valAxis.getMaxValue();
        double axisMin = valAxis.isLogScale() ? MathUtil.log10(valAxis.getMinValue()) : valAxis.getMinValue();
        double axisPos = valAxis.isLogScale() ? MathUtil.log10(vmax) : vmax;
        // Passing 1 as the series count gives a single row per category that every series shares,
        // which is why drawnOriginX below has no per-series term.
        float groupSlotSpace = mainPanel.getChartArea().getScaledExtent(true, pointCount, 1);
        float proportion = mainPanel.getChartArea().getAdjustedHeight();

        float verticalSpacing = (groupSlotSpace * mainPanel.getVerticalSpacing()) / 100;

        for (int i = 0; i < pointCount; ++i) {
            // radialEntries buffers the shapes of one category; it is filled in sorted order and
            // cleared after the category is painted.
            ArrayList radialEntries = new ArrayList();
            List snapshots = nvChildPanels.getAllSeries();
            for (int si = 0; si < snapshots.size(); ++si) {
                ChartContext2 series = (ChartContext2) snapshots.get(si);
                int sidx = series.getIndex6();
                float drawnOriginX = mainPanel.getChartArea().getTop() - (groupSlotWidth * i + verticalSpacing / 2);
                DataPointList points = series.getShapes();
                int i0 = i;
                if (catAxis.isReversed())
                    i0 = pointCount - 1 - i0;
                ShapeNode3 point = points.getPoint(i0);
                int plotId = si;
                if (point == null || point.isHidden() || point.hasEmptyText())
                    continue;
                double value = point.getValue();
                double countVal = value;
                double totval = 0;

                // distributeShift returns its results through one-element arrays: countVal and
                // totval are replaced, and only when it returns true is the point painted or
                // labelled.
                double[] count = {countVal};
                double[] total = {totval};
                boolean hasTotal = StackLayoutUtils.distributeShift(count, total, snapshots, plotId, i0, valAxis.getMaxValue(), valAxis.getMinValue());
                countVal = count[0];
                totval = total[0];

                if (hasTotal) {
                    // Both results are turned into pixels over the value range. On a normal axis
                    // the shape starts at mainLeft + (thickness - baseLocation) and runs
                    // baseLocation further; a reversed axis mirrors this and negates the length.
                    // With mainLeft 100, thickness 80 and baseLocation 30, the shape runs from 150
                    // to 180; reversed, it runs from 50 back to 20.
                    float baseLocation = (float) (countVal / (axisMax - axisMin) * mainPanel.getChartArea().getWidth());
                    float thickness = (float) (totval / (axisMax - axisMin) * mainPanel.getChartArea().getWidth());

                    float barStart;
                    if (valAxis.isReversed()) {
                        barStart = mainLeft - (thickness - baseLocation);
                        baseLocation = -baseLocation;
                    } else {
                        barStart = mainLeft + (thickness - baseLocation);
                    }
                    float startPointX = barStart + baseLocation;
                    // Both ends are clamped to the chart area, and the length is then taken from
                    // the clamped ends, so a shape spilling over is shortened. With the area from
                    // 0 to 400, ends 380 and 420 become 380 and 400, giving a length of 20.
                    if (barStart < mainPanel.getChartArea().getLeft())
                        barStart = mainPanel.getChartArea().getLeft();
                    if (barStart > mainPanel.getChartArea().getLeft() + mainPanel.getChartArea().getWidth())
                        barStart = mainPanel.getChartArea().getLeft() + mainPanel.getChartArea().getWidth();
                    if (startPointX < mainPanel.getChartArea().getLeft())
                        startPointX = mainPanel.getChartArea().getLeft();
                    if (startPointX > mainPanel.getChartArea().getLeft() + mainPanel.getChartArea().getWidth())
                        startPointX = mainPanel.getChartArea().getLeft() + mainPanel.getChartArea().getWidth();
                    // startPointY is a length, not a coordinate: the signed distance between the
                    // two clamped ends.
                    float startPointY = startPointX - barStart;

                    // nodeData slots are fixed: point, row position as Float, start as Float,
                    // length as Float, totval as Double. insertSortedItem reads slots 2 and 3, and
                    // the painting loop below casts each slot back, so boxing must keep these
                    // types.
                    Object[] nodeData = {
                            point,
                            drawnOriginX,
                            barStart,
                            startPointY,
                            totval
                    };

                    insertSortedItem(countVal, nodeData, radialEntries, valAxis);

                    // The label anchor is derived from the middle of the clamped shape by
                    // markerPositionAlt.
                    PointF2 endPoint = markerPositionAlt(mainPanel, drawnOriginX, groupSlotSpace, proportion, barStart, startPointY);
                    Object[] labelInfo = new Object[]{
                            (Integer) sidx,
                            (Integer) i0,
                            (PointF2) endPoint
                    };
                    ListUtils.add(markerList, labelInfo);
                }
            }
            // Shapes are painted in the order insertSortedItem gave them: ascending outer end,
            // with ties ordered by sign.
            for (int ni = 0; ni < radialEntries.size(); ++ni) {
                Object[] nodeData = (Object[]) radialEntries.get(ni);
                drawBarShape(pc, (ShapeNode3) nodeData[0], mainPanel, (Float) nodeData[1],
                        groupSlotSpace, proportion, (Float) nodeData[2], (Float) nodeData[3], (Double) nodeData[4]);
            }

            radialEntries.clear();
        }

        drawLabelsFromList(pc, mainPanel, markerList);
    }

    /**
     * Stacked depth form for a category axis of type 2. Rows are placed by period count from the
     * axis minimum, one row per category value from the first value list; stacking, sorting and
     * labelling follow drawInvertedSeries.
     */
    private static void drawInvertedSeriesAlt(DrawingCanvas pc, ShapeNode mainPanel,
                                              float mainLeft, double vmax) throws Exception {
        SeriesCollection nvChildPanels = mainPanel.getChildPanels();
        int count = nvChildPanels.getCount();
        Axis2 valAxis = mainPanel.getTopEdge();
        Axis2 catAxis = mainPanel.getStartEdge();

        ArrayList markerList = new ArrayList();
        float groupSlotWidth;
        int maxVal = (int) catAxis.getMaxValue();
        int minVal = (int) catAxis.getMinValue();
        int unit = catAxis.getUnitType();
        int dateSpan = LayoutUtils.diffDates(unit, maxVal, minVal, mainPanel.isAnchored()) + 1;

        groupSlotWidth = mainPanel.getChartArea().getGap() / dateSpan;
        double axisMax = valAxis.isLogScale() ? MathUtil.log10(valAxis.getMaxValue()) : valAxis.getMaxValue();
        double axisMin = valAxis.isLogScale() ? MathUtil.log10(valAxis.getMinValue()) : valAxis.getMinValue();
        double axisPos = valAxis.isLogScale() ? MathUtil.log10(vmax) : vmax;
        float groupSlotSpace = mainPanel.getChartArea().getScaledExtent(true, dateSpan, 1);
        float proportion = mainPanel.getChartArea().getAdjustedHeight();

        float verticalSpacing = (groupSlotSpace * mainPanel.getVerticalSpacing()) / 100;

        ArrayList dates = ValueListUtils.collect(mainPanel.getChildPanels().getFirstValues(), mainPanel.isAnchored());
        int slotCountIdx = dates.size();
        for (int i = 0; i < slotCountIdx; ++i) {
            ArrayList radialEntries = new ArrayList();

            // The slot index counts periods from the category axis minimum after snapping each
            // value to the start of its period; a value three periods past the minimum gets a row
            // offset of 3 * groupSlotWidth.
            int slotIndex = LayoutUtils.diffDates(
                    unit,
                    LayoutUtils.startOfPeriod(unit, ValueConverter.toInt(BoxedValue.unbox(dates.get(i))), mainPanel.isAnchored()),
                    (int) catAxis.getMinValue(),
                    mainPanel.isAnchored());

            // Without the per-series offset used in drawLinearSeriesAlt, every series of the
            // category shares this single row.
            float drawnOriginX = groupSlotWidth * slotIndex + verticalSpacing / 2;
            drawnOriginX = mainPanel.getChartArea().getTop() - drawnOriginX;
            List snapshots = nvChildPanels.getAllSeries();
            for (int si = 0; si < snapshots.size(); ++si) {
                ChartContext2 series = (ChartContext2) snapshots.get(si);
                int sidx = series.getIndex6();
                DataPointList points = series.getShapes();
                int i0 = i;
                if (catAxis.isReversed())
                    i0 = slotCountIdx - 1 - i0;
                ShapeNode3 point = points.getPoint(i0);
                int plotId = si;
                if (point == null || point.isHidden() || point.hasEmptyText())
                    continue;
                double value = point.getValue();
                double countVal = value;
                double totval = 0;

                double[] val = {countVal};
                double[] total = {totval};
                boolean hasTotal = StackLayoutUtils.distributeShift(val, total, snapshots, plotId, i0, valAxis.getMaxValue(), valAxis.getMinValue());
                countVal = val[0];
                totval = total[0];

                if (hasTotal) {
                    float baseLocation = (float) (countVal / (axisMax - axisMin) * mainPanel.getChartArea().getWidth());
                    float thickness = (float) (totval / (axisMax - axisMin) * mainPanel.getChartArea().getWidth());

                    float barStart;
                    if (valAxis.isReversed()) {
                        barStart = mainLeft - (thickness - baseLocation);
                        baseLocation = -baseLocation;
                    } else {
                        barStart = mainLeft + (thickness - baseLocation);
                    }
                    float startPointX = barStart + baseLocation;
                    if (barStart < mainPanel.getChartArea().getLeft())
                        barStart = mainPanel.getChartArea().getLeft();
                    if (barStart > mainPanel.getChartArea().getLeft() + mainPanel.getChartArea().getWidth())
                        barStart = mainPanel.getChartArea().getLeft() + mainPanel.getChartArea().getWidth();
                    if (startPointX < mainPanel.getChartArea().getLeft())
                        startPointX = mainPanel.getChartArea().getLeft();
                    if (startPointX > mainPanel.getChartArea().getLeft() + mainPanel.getChartArea().getWidth())
                        startPointX = mainPanel.getChartArea().getLeft() + mainPanel.getChartArea().getWidth();
                    float startPointY = startPointX - barStart;

                    Object[] nodeData = {
                            point,
                            drawnOriginX,
                            barStart,
                            startPointY,
                            totval
                    };

                    insertSortedItem(countVal, nodeData, radialEntries, valAxis);

                    PointF2 endPoint = markerPositionAlt(mainPanel, drawnOriginX, groupSlotSpace, proportion, barStart, startPointY);
                    Object[] labelInfo = new Object[]{
                            (Integer) sidx,
                            (Integer) i0,
                            (PointF2) endPoint
                    };
                    ListUtils.add(markerList, labelInfo);
                }
            }
            for (int ni = 0; ni < radialEntries.size(); ++ni) {
                Object[] nodeData = (Object[]) radialEntries.get(ni);
                drawBarShape(pc, (ShapeNode3) nodeData[0], mainPanel, (Float) nodeData[1],
                        groupSlotSpace, proportion, (Float) nodeData[2], (Float) nodeData[3], (Double) nodeData[4]);
            }

            radialEntries.clear();
        }

        drawLabelsFromList(pc, mainPanel, markerList);
    }

    /**
     * Depth form of a percentage stack: each category's points are scaled to their share of the
     * absolute total of all series at that point before StackLayoutUtils.distributePercentShift
     * places them. Buffering, sorted painting and deferred labels work as in drawInvertedSeries.
     */
    static void drawReversedSeries(DrawingCanvas pc, ShapeNode mainPanel,
                                   double vmax, int pointCount) throws Exception {
        SeriesCollection nvChildPanels = mainPanel.getChildPanels();
        Axis2 valAxis = mainPanel.getTopEdge();
        Axis2 catAxis = mainPanel.getStartEdge();

        float mainLeft = 0;
        // mainLeft is the x of value zero. A normal axis measures |max / (max - min)| of the width
        // back from the right edge, so an axis from -50 to 150 over 400 px starting at 0 gives 400
        // - 300 = 100. A reversed axis measures the same fraction from the left edge, giving 300.
        if (mainPanel.getTopEdge().isReversed())
            mainLeft = mainPanel.getChartArea().getLeft() + (float) Math.abs(valAxis.getMaxValue() / (float) (valAxis.getMaxValue() - valAxis.getMinValue())) * mainPanel.getChartArea().getWidth();
        else
            mainLeft = mainPanel.getChartArea().getLeft() + mainPanel.getChartArea().getWidth() -
                    (float) Math.abs(valAxis.getMaxValue() / (float) (valAxis.getMaxValue() - valAxis.getMinValue())) * mainPanel.getChartArea().getWidth();

        if (catAxis.getAxisType() == 2) {
            drawReversedSeriesAlt(pc, mainPanel, mainLeft, vmax);
            return;
        }

        ArrayList markerList = new ArrayList();
        float groupSlotWidth = mainPanel.getChartArea().getGap() / pointCount;
        double axisMax = valAxis.isLogScale() ? MathUtil.log10(valAxis.getMaxValue()) : valAxis.getMaxValue();
        double axisMin = valAxis.isLogScale() ? MathUtil.log10(valAxis.getMinValue()) : valAxis.getMinValue();
        double axisPos = valAxis.isLogScale() ? MathUtil.log10(vmax) : vmax;
        float groupSlotSpace = mainPanel.getChartArea().getScaledExtent(true, pointCount, 1);
        float proportion = mainPanel.getChartArea().getAdjustedHeight();

        float verticalSpacing = (groupSlotSpace * mainPanel.getVerticalSpacing()) / 100;

        for (int i = 0; i < pointCount; ++i) {
            // negEntries buffers and orders the shapes of one category exactly like radialEntries
            // in drawInvertedSeries.
            ArrayList negEntries = new ArrayList();
            List snapshots = nvChildPanels.getAllSeries();
            for (int si = 0; si < snapshots.size(); ++si) {
                ChartContext2 series = (ChartContext2) snapshots.get(si);
                int sidx = series.getIndex6();
                float drawnOriginX = mainPanel.getChartArea().getTop() - (groupSlotWidth * i + verticalSpacing / 2);
                DataPointList points = series.getShapes();
                int i0 = i;
                if (catAxis.isReversed())
                    i0 = pointCount - 1 - i0;
                ShapeNode3 point = points.getPoint(i0);
                int plotId = si;
                if (point == null || point.isHidden() || point.hasEmptyText())
                    continue;
                // total is the sum of absolute values of all series at this point; a total of 0
                // skips the point, with no shape and no label.
                double total = StackLayoutUtils.sumAbsolute(snapshots, i0);
                if (total == 0)
                    continue;
                double value = point.getValue();
                double countVal = value;
                double totval = countVal;

                double[] val = {countVal};
                double[] totalVal = {totval};
                // distributePercentShift receives the absolute total and the value axis and
                // returns its results through one-element arrays; only a true result leads to a
                // shape and a label.
                boolean hasTotal = StackLayoutUtils.distributePercentShift(val, totalVal, snapshots, plotId, i0, valAxis, total);
                countVal = val[0];
                totval = totalVal[0];

                if (hasTotal) {
                    // Both results become percentages of the total before scaling to pixels. With
                    // a total of 60 and countVal 20, baseLocation is 33.3 units, or 133 px on an
                    // axis from 0 to 100 over 400 px.
                    float baseLocation = (float) (countVal * 100 / total / (axisMax - axisMin) * mainPanel.getChartArea().getWidth());
                    float thickness = (float) (totval * 100 / total / (axisMax - axisMin) * mainPanel.getChartArea().getWidth());

                    float barStart;
                    if (valAxis.isReversed()) {
                        barStart = mainLeft - (thickness - baseLocation);
                        baseLocation = -baseLocation;
                    } else {
                        barStart = mainLeft + (thickness - baseLocation);
                    }
                    float startPointX = barStart + baseLocation;
                    if (barStart < mainPanel.getChartArea().getLeft())
                        barStart = mainPanel.getChartArea().getLeft();
                    if (barStart > mainPanel.getChartArea().getLeft() + mainPanel.getChartArea().getWidth())
                        barStart = mainPanel.getChartArea().getLeft() + mainPanel.getChartArea().getWidth();
                    if (startPointX < mainPanel.getChartArea().getLeft())
                        startPointX = mainPanel.getChartArea().getLeft();
                    if (startPointX > mainPanel.getChartArea().getLeft() + mainPanel.getChartArea().getWidth())
                        startPointX = mainPanel.getChartArea().getLeft() + mainPanel.getChartArea().getWidth();
                    float startPointY = startPointX - barStart;

                    Object[] nodeData = {
                            point,
                            drawnOriginX,
                            barStart,
                            startPointY,
                            totval
                    };

                    insertSortedItem(countVal, nodeData, negEntries, valAxis);

                    PointF2 startPoint = markerPositionAlt(mainPanel, drawnOriginX, groupSlotSpace, proportion, barStart, startPointY);
                    Object[] labelInfo = new Object[]{
                            (Integer) sidx,
                            (Integer) i0,
                            (PointF2) startPoint
                    };
                    ListUtils.add(markerList, labelInfo);
                }
            }
            for (int ni = 0; ni < negEntries.size(); ++ni) {
                Object[] nodeData = (Object[]) negEntries.get(ni);
                drawBarShape(pc, (ShapeNode3) nodeData[0], mainPanel, (Float) nodeData[1],
                        groupSlotSpace, proportion, (Float) nodeData[2], (Float) nodeData[3], (Double) nodeData[4]);
            }

            negEntries.clear();
        }

        drawLabelsFromList(pc, mainPanel, markerList);
    }

    /**
     * Percentage stacked depth form for a category axis of type 2. Rows come from period counts as
     * in drawInvertedSeriesAlt, and values are scaled to the absolute total as in
     * drawReversedSeries.
     */
    private static void drawReversedSeriesAlt(DrawingCanvas pc, ShapeNode mainPanel,
                                              float mainLeft, double vmax) throws Exception {
        SeriesCollection nvChildPanels = mainPanel.getChildPanels();
        Axis2 valAxis = mainPanel.getTopEdge();
        Axis2 catAxis = mainPanel.getStartEdge();

        ArrayList markerList = new ArrayList();
        float groupSlotWidth;
        int maxVal = (int) catAxis.getMaxValue();
        int minVal = (int) catAxis.getMinValue();
        int unit = catAxis.getUnitType();
        int dateSpan = LayoutUtils.diffDates(unit, maxVal, minVal, mainPanel.isAnchored()) + 1;

        groupSlotWidth = mainPanel.getChartArea().getGap() / dateSpan;

        double axisMax = valAxis.isLogScale() ? MathUtil.log10(valAxis.getMaxValue()) : valAxis.getMaxValue();
        double axisMin = valAxis.isLogScale() ? MathUtil.log10(valAxis.getMinValue()) : valAxis.getMinValue();
        double axisPos = valAxis.isLogScale() ? MathUtil.log10(vmax) : vmax;

        float groupSlotSpace = mainPanel.getChartArea().getScaledExtent(true, dateSpan, 1);
        float proportion = mainPanel.getChartArea().getAdjustedHeight();

        float verticalSpacing = (groupSlotSpace * mainPanel.getVerticalSpacing()) / 100;

        ArrayList dates = ValueListUtils.collect(mainPanel.getChildPanels().getFirstValues(), mainPanel.isAnchored());
        int slotCountIdx = dates.size();
        for (int i = 0; i < slotCountIdx; ++i) {
            ArrayList negEntries = new ArrayList();

            int slotIndex = LayoutUtils.diffDates(
                    unit,
                    LayoutUtils.startOfPeriod(unit, ValueConverter.toInt(BoxedValue.unbox(dates.get(i))), mainPanel.isAnchored()),
                    (int) catAxis.getMinValue(),
                    mainPanel.isAnchored());

            float drawnOriginX = groupSlotWidth * slotIndex + verticalSpacing / 2;
            drawnOriginX = mainPanel.getChartArea().getTop() - drawnOriginX;

            List snapshots = nvChildPanels.getAllSeries();
            for (int si = 0; si < snapshots.size(); ++si) {
                ChartContext2 series = (ChartContext2) snapshots.get(si);
                int sidx = series.getIndex6();
                DataPointList points = series.getShapes();
                int i0 = i;
                if (catAxis.isReversed())
                    i0 = slotCountIdx - 1 - i0;
                ShapeNode3 point = points.getPoint(i0);
                int plotId = si;
                if (point == null || point.isHidden() || point.hasEmptyText())
                    continue;
                // A point whose group sums to 0 in absolute value is skipped before any division
                // by the total.
                double total = StackLayoutUtils.sumAbsolute(snapshots, i0);
                if (total == 0)
                    continue;
                double value = point.getValue();
                double countVal = value;
                double totval = countVal;

                double[] val = {countVal};
                double[] totalVal = {totval};
                boolean hasTotal = StackLayoutUtils.distributePercentShift(val, totalVal, snapshots, plotId, i0, valAxis, total);
                countVal = val[0];
                totval = totalVal[0];

                if (hasTotal) {
                    // Scaling to pixels repeats drawReversedSeries: a percentage of the total,
                    // then a share of the value range times the chart width.
                    float baseLocation = (float) (countVal * 100 / total / (axisMax - axisMin) * mainPanel.getChartArea().getWidth());
                    float thickness = (float) (totval * 100 / total / (axisMax - axisMin) * mainPanel.getChartArea().getWidth());

                    float barStart;
                    if (valAxis.isReversed()) {
                        barStart = mainLeft - (thickness - baseLocation);
                        baseLocation = -baseLocation;
                    } else {
                        barStart = mainLeft + (thickness - baseLocation);
                    }
                    float startPointX = barStart + baseLocation;
                    if (barStart < mainPanel.getChartArea().getLeft())
                        barStart = mainPanel.getChartArea().getLeft();
                    if (barStart > mainPanel.getChartArea().getLeft() + mainPanel.getChartArea().getWidth())
                        barStart = mainPanel.getChartArea().getLeft() + mainPanel.getChartArea().getWidth();
                    if (startPointX < mainPanel.getChartArea().getLeft())
                        startPointX = mainPanel.getChartArea().getLeft();
                    if (startPointX > mainPanel.getChartArea().getLeft() + mainPanel.getChartArea().getWidth())
                        startPointX = mainPanel.getChartArea().getLeft() + mainPanel.getChartArea().getWidth();
                    float startPointY = startPointX - barStart;

                    Object[] nodeData = {
                            point,
                            drawnOriginX,
                            barStart,
                            startPointY,
                            totval
                    };

                    insertSortedItem(countVal, nodeData, negEntries, valAxis);

                    PointF2 startPoint = markerPositionAlt(mainPanel, drawnOriginX, groupSlotSpace, proportion, barStart, startPointY);
                    Object[] labelInfo = new Object[]{
                            (Integer) sidx,
                            (Integer) i0,
                            (PointF2) startPoint
                    };
                    ListUtils.add(markerList, labelInfo);
                }
            }
            for (int ni = 0; ni < negEntries.size(); ++ni) {
                Object[] nodeData = (Object[]) negEntries.get(ni);
                drawBarShape(pc, (ShapeNode3) nodeData[0], mainPanel, (Float) nodeData[1],
                        groupSlotSpace, proportion, (Float) nodeData[2], (Float) nodeData[3], (Double) nodeData[4]);
            }

            negEntries.clear();
        }

        drawLabelsFromList(pc, mainPanel, markerList);
    }

    /**
     * Inserts a shape into a list kept in ascending order of outer end (start plus length, from
     * slots 2 and 3). It goes before the first entry whose end is larger. On an equal end the
     * value's sign decides: on a reversed axis a non-negative value goes before that entry and a
     * negative one after it, and on a normal axis the other way round. With ends 50 and 120, an
     * entry ending at 80 goes to index 1; an entry ending beyond all others is appended, as is the
     * first entry.
     */
    private static void insertSortedItem(double value, Object[] nodeData, ArrayList entries, Axis2 axis) {
        axis.getPlotArea();

        // end position of the element
        float length = (Float) nodeData[2] + (Float) nodeData[3];
        if (entries.size() != 0) {
            for (int i = 0; i < entries.size(); ++i) {
                Object[] nodeData2 = (Object[]) entries.get(i);
                float length2 = (Float) nodeData2[2] + (Float) nodeData2[3];
                if (length < length2) {
                    entries.add(i, nodeData);
                    return;
                } else if (length == length2) {
                    if (axis.isReversed()) {
                        if (value >= 0) {
                            entries.add(i, nodeData);
                            return;
                        } else {
                            entries.add(i + 1, nodeData);
                            return;
                        }
                    } else {
                        if (value < 0) {
                            entries.add(i, nodeData);
                            return;
                        } else {
                            entries.add(i + 1, nodeData);
                            return;
                        }
                    }
                } else if (i == entries.size() - 1) {
                    ListUtils.add(entries, nodeData);
                    return;
                }
            }
        } else {
            ListUtils.add(entries, nodeData);
        }
    }

    /**
     * Finds the label anchor for a shape from drawLinearSeries. Its horizontal position comes from
     * the corner point at the bar's end, and its vertical position from a fixed corner raised by
     * half the row plus a slant term. The end depth mainLeft + sz is compared with the chart
     * area's centre to choose the corner kind and the depth passed to computeCornerPoint.
     */
    private static PointF2 markerPosition(ShapeNode mainPanel, float drawnOriginX, float groupSlotSpace, float proportion,
                                          float mainLeft, float sz) {
        float endDepth = mainLeft + sz;
        float midPointX = mainPanel.getChartArea().getCenter();
        PointF2 topFront = null;
        // Left of the centre, the depth is twice the distance to the centre, and the corner kind
        // is 0 for a bar ending left of mainLeft (negative sz) and 3 otherwise. Right of the
        // centre, kinds 1 and 2 are used the same way. With centre 200 and end 150 the depth is
        // 100.
        if (endDepth <= midPointX) {
            float oz = 2 * (midPointX - endDepth);
            int coord = mainLeft > endDepth ? 0 : 3;
            topFront = SeriesLayout4.computeCornerPoint(mainPanel, drawnOriginX, oz, proportion, coord);
        } else {
            int coord = mainLeft > endDepth ? 1 : 2;
            topFront = SeriesLayout4.computeCornerPoint(mainPanel, drawnOriginX, 2 * (endDepth - midPointX), proportion, coord);
        }

        // The vertical reference is the kind 0 corner at depth 1 for this row, independent of
        // where the bar ends.
        PointF2 cornerPoint = SeriesLayout4.computeCornerPoint(mainPanel, drawnOriginX, 1, proportion, 0);
        // mz is the row's proportion times the sine of the panel's stroke width read as degrees.
        // With proportion 20 and 30 degrees, mz is 10, and with a row of 20 the anchor sits (20 +
        // 10) / 2 = 15 above the corner's y.
        float mz = proportion * (float) Math.sin(mainPanel.getStrokeWidth() * Math.PI / 180);
        PointF2 markerPos = new PointF2(topFront.getX(), cornerPoint.getY() - (groupSlotSpace + mz) / 2);
        return markerPos;
    }

    /**
     * Anchor for stacked shapes: uses the middle of the shape (start plus half its length) and the
     * middle of the row (half a row back from drawnOriginX). A shape starting at 150 with length
     * 30 gives 165. Left of the chart centre, corner kind 0 is used, otherwise kind 1, with twice
     * the distance to the centre as depth.
     */
    private static PointF2 markerPositionAlt(ShapeNode mainPanel, float drawnOriginX, float groupSlotSpace, float proportion,
                                             float drawnOriginY, float drawnOriginHeight) {
        float endDepth = drawnOriginY + drawnOriginHeight / 2;
        float midPointX = mainPanel.getChartArea().getCenter();
        if (endDepth <= midPointX) {
            return SeriesLayout4.computeCornerPoint(mainPanel, drawnOriginX - groupSlotSpace / 2, 2 * (midPointX - endDepth), proportion, 0);
        }
        return SeriesLayout4.computeCornerPoint(mainPanel, drawnOriginX - groupSlotSpace / 2, 2 * (endDepth - midPointX), proportion, 1);
    }

    /**
     * Places the labels collected by the depth methods, each entry holding series index, point
     * index and anchor point. Each label is measured against the start edge and the chart width,
     * centred on its anchor, given rounded bounds and laid out, then reserved and placed. Unlike
     * positionLabel, there is no out-of-plot test.
     */
    private static void drawLabelsFromList(DrawingCanvas pc, ShapeNode mainPanel, ArrayList markerList)
            throws Exception {
        SeriesCollection nvChildPanels = mainPanel.getChildPanels();
        for (int i = 0; i < markerList.size(); ++i) {
            Object[] labelInfo = (Object[]) markerList.get(i);

            int sidx = (Integer) labelInfo[0];
            int i0 = (Integer) labelInfo[1];
            PointF2 endPoint = (PointF2) labelInfo[2];
            // The label object comes from the series through getTextFrame2, not from the point,
            // and its bounds are overwritten for every entry of that series. Each entry must
            // therefore be laid out and placed before the next one is read.
            ItemLabel label = nvChildPanels.getSeries(sidx).getTextFrame2();
            TextSize sz = LabelFormatter2.measure(pc, mainPanel.getStartEdge(), nvChildPanels, sidx, i0, (int) mainPanel.getChartArea().getWidth());
            // The rectangle is centred on the anchor: a 30 x 12 label at (100, 50) covers (85, 44)
            // to (115, 56).
            RectangleF2 rect = new RectangleF2(endPoint.getX() - sz.getWidth() / 2f,
                    endPoint.getY() - sz.getHeight() / 2f, sz.getWidth(), sz.getHeight());

            label.getContextInternal().bounds = new Rectangle2(
                    MathUtil.round(rect.getX()),
                    MathUtil.round(rect.getY()),
                    MathUtil.ceil(rect.getWidth()),
                    MathUtil.ceil(rect.getHeight()));

            label.getContextInternal().updateLayout();
            LabelFormatter2.reserve(mainPanel, sidx, i0);
            // place receives the unrounded rectangle, while the rounded one stays in the label's
            // context.
            LabelFormatter2.place(pc, mainPanel.getStartEdge(), nvChildPanels, sidx, i0, rect);
        }
    }

    /**
     * Chooses the shape for a point by its series' chart type: types 0, 1 and 2 give a box through
     * drawBoxShape, types 3, 4 and 5 a cylinder through drawRadialShape, and other types draw
     * nothing. extraRight scales the face at mainLeft and extraLeft the face at the far end; both
     * start at 1.
     */
    private static void drawBarShape(DrawingCanvas pc, ShapeNode3 point, ShapeNode mainPanel,
                                     float drawnOriginX, float groupSlotSpace, float proportion, float mainLeft, float sz, double baseVal)
            throws Exception {
        // The series is reached from the point through its layer, so the chart type is that of the
        // series owning the point.
        ChartContext2 series = point.getLayer().getChartContext();
        double extraLeft = 1;
        double extraRight = 1;

        switch (series.getChartType()) {
            case 0:
                drawBoxShape(pc, point, mainPanel, drawnOriginX, groupSlotSpace, proportion, mainLeft, sz,
                        (float) extraLeft, (float) extraRight);
                break;
            // Types 1 and 4 shrink the far face to zero unless the series is typed or of picture
            // type; in that case both faces get ratios from sumSigns.
            case 1:
                if (!series.isTyped() && !series.isPictureType()) {
                    extraLeft = 0;
                } else {
                    double[] total = {0};
                    double[] totval = {0};
                    SeriesLayout4.sumSigns(series.getOwner(), point.getChartType(), total, totval);
                    // The total is picked by the sign of the point's value. extraLeft gets (total
                    // - baseVal) / total and extraRight gets (total - (baseVal - value)) / total,
                    // and a zero total gives 1. With total 100, baseVal 40 and value 25, these are
                    // 0.6 and 0.85.
                    if (point.getValue() > 0) {
                        extraLeft = total[0] == 0 ? 1 : (total[0] - baseVal) / total[0];
                        extraRight = total[0] == 0 ? 1 : (total[0] - (baseVal - point.getValue())) / total[0];
                    } else {
                        extraLeft = totval[0] == 0 ? 1 : (totval[0] - baseVal) / totval[0];
                        extraRight = totval[0] == 0 ? 1 : (totval[0] - (baseVal - point.getValue())) / totval[0];
                    }
                }
                drawBoxShape(pc, point, mainPanel, drawnOriginX, groupSlotSpace, proportion, mainLeft, sz,
                        (float) extraLeft, (float) extraRight);
                break;
            // Types 2 and 5 take their totals from findExtremes when the series is typed and from
            // sumSigns for picture types. Otherwise the far face uses computeRatio and the near
            // face stays at 1.
            case 2:
                if (series.isTyped()) {
                    double[] total = {0};
                    double[] totval = {0};
                    SeriesLayout4.findExtremes(series.getOwner(), point.getChartType(), total, totval);
                    if (point.getValue() > 0) {
                        extraLeft = total[0] == 0 ? 1 : (total[0] - baseVal) / total[0];
                        extraRight = total[0] == 0 ? 1 : (total[0] - (baseVal - point.getValue())) / total[0];
                    } else {
                        extraLeft = totval[0] == 0 ? 1 : (totval[0] - baseVal) / totval[0];
                        extraRight = totval[0] == 0 ? 1 : (totval[0] - (baseVal - point.getValue())) / totval[0];
                    }
                } else if (series.isPictureType()) {
                    double[] total = {0};
                    double[] totval = {0};
                    SeriesLayout4.sumSigns(series.getOwner(), point.getChartType(), total, totval);
                    if (point.getValue() > 0) {
                        extraLeft = total[0] == 0 ? 1 : (total[0] - baseVal) / total[0];
                        extraRight = total[0] == 0 ? 1 : (total[0] - (baseVal - point.getValue())) / total[0];
                    } else {
                        extraLeft = totval[0] == 0 ? 1 : (totval[0] - baseVal) / totval[0];
                        extraRight = totval[0] == 0 ? 1 : (totval[0] - (baseVal - point.getValue())) / totval[0];
                    }
                } else {
                    extraLeft = (float) SeriesLayout4.computeRatio(point);
                    extraRight = 1;
                }
                drawBoxShape(pc, point, mainPanel, drawnOriginX, groupSlotSpace, proportion, mainLeft, sz,
                        (float) extraLeft, (float) extraRight);
                break;
            // Type 3 keeps both factors at 1, like type 0.
            case 3:
                drawRadialShape(pc, point, mainPanel, drawnOriginX, groupSlotSpace, proportion, mainLeft,
                        sz, (float) extraLeft, (float) extraRight);
                break;
            case 4:
                if (!series.isTyped() && !series.isPictureType()) {
                    extraLeft = 0;
                } else {
                    double[] total = {0};
                    double[] totval = {0};
                    SeriesLayout4.sumSigns(series.getOwner(), point.getChartType(), total, totval);
                    if (point.getValue() > 0) {
                        extraLeft = total[0] == 0 ? 1 : (total[0] - baseVal) / total[0];
                        extraRight = total[0] == 0 ? 1 : (total[0] - (baseVal - point.getValue())) / total[0];
                    } else {
                        extraLeft = totval[0] == 0 ? 1 : (totval[0] - baseVal) / totval[0];
                        extraRight = totval[0] == 0 ? 1 : (totval[0] - (baseVal - point.getValue())) / totval[0];
                    }
                }
                drawRadialShape(pc, point, mainPanel, drawnOriginX, groupSlotSpace, proportion, mainLeft,
                        sz, (float) extraLeft, (float) extraRight);
                break;
            case 5:
                if (series.isTyped()) {
                    double[] total = {0};
                    double[] totval = {0};
                    SeriesLayout4.findExtremes(series.getOwner(), point.getChartType(), total, totval);
                    if (point.getValue() > 0) {
                        extraLeft = total[0] == 0 ? 1 : (total[0] - baseVal) / total[0];
                        extraRight = total[0] == 0 ? 1 : (total[0] - (baseVal - point.getValue())) / total[0];
                    } else {
                        extraLeft = totval[0] == 0 ? 1 : (totval[0] - baseVal) / totval[0];
                        extraRight = totval[0] == 0 ? 1 : (totval[0] - (baseVal - point.getValue())) / totval[0];
                    }
                } else if (series.isPictureType()) {
                    double[] total = {0};
                    double[] totval = {0};
                    SeriesLayout4.sumSigns(series.getOwner(), point.getChartType(), total, totval);
                    if (point.getValue() > 0) {
                        extraLeft = total[0] == 0 ? 1 : (total[0] - baseVal) / total[0];
                        extraRight = total[0] == 0 ? 1 : (total[0] - (baseVal - point.getValue())) / total[0];
                    } else {
                        extraLeft = totval[0] == 0 ? 1 : (totval[0] - baseVal) / totval[0];
                        extraRight = totval[0] == 0 ? 1 : (totval[0] - (baseVal - point.getValue())) / totval[0];
                    }
                } else {
                    extraLeft = (float) SeriesLayout4.computeRatio(point);
                    extraRight = 1;
                }
                drawRadialShape(pc, point, mainPanel, drawnOriginX, groupSlotSpace, proportion, mainLeft,
                        sz, (float) extraLeft, (float) extraRight);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the eight corners of a box and paints its faces. Corners 0 and 3 belong to the face
     * at mainLeft, and 1 and 2 to the face at mainLeft + sz; corners 4 to 7 repeat 0 to 3 shifted
     * toward smaller y by that face's height mz. Corners 0 to 3 are appended to point.children and
     * 4 to 7 to point.extraItems, after whatever those lists already hold.
     */
    private static void drawBoxShape(DrawingCanvas pc, ShapeNode3 point, ShapeNode mainPanel,
                                     float drawnOriginX, float groupSlotSpace, float proportion, float mainLeft, float sz,
                                     float extraLeft, float extraRight) throws Exception {
        DisposableNode dt = point.getText();

        PointF2[] corners = new PointF2[8];
        MathUtil.fillArray(corners);
        float midPointX = mainPanel.getChartArea().getCenter();
        float depth = mainLeft;
        int sideOffset = 3;
        PointF2 startPoint = PointF2.empty();
        // The first pass builds the face at mainLeft with the extraRight factor, and the second
        // builds the face at mainLeft + sz with extraLeft. tx re-centres a narrowed face: with a
        // row of 20 and a factor of 0.5 it moves by 20 * 0.5 / 2 = 5.
        float oz = proportion * extraRight;
        float mz = groupSlotSpace * extraRight;
        float tx = drawnOriginX - groupSlotSpace * (1 - extraRight) / 2;
        for (int i = 0; i < 2; ++i) {
            // The face's position relative to the chart centre selects the corner kinds: 0 and 3
            // with depth 2 * (centre - position) on the left half, and 1 and 2 with 2 * (position
            // - centre) on the right half.
            if (depth <= midPointX) {
                float fz = 2 * (midPointX - depth);
                corners[i] = SeriesLayout4.computeCornerPoint(mainPanel, tx, fz, oz, 0);
                corners[i + 4].setX(corners[i].getX());
                corners[i + 4].setY(corners[i].getY() - mz);

                corners[i + sideOffset] = SeriesLayout4.computeCornerPoint(mainPanel, tx, fz, oz, 3);

                corners[i + sideOffset + 4].setX(corners[i + sideOffset].getX());
                corners[i + sideOffset + 4].setY(corners[i + sideOffset].getY() - mz);
            } else {
                float fz = 2 * (depth - midPointX);
                corners[i] = SeriesLayout4.computeCornerPoint(mainPanel, tx, fz, oz, 1);
                corners[i + 4].setX(corners[i].getX());
                corners[i + 4].setY(corners[i].getY() - mz);

                corners[i + sideOffset] = SeriesLayout4.computeCornerPoint(mainPanel, tx, fz, oz, 2);

                corners[i + sideOffset + 4].setX(corners[i + sideOffset].getX());
                corners[i + sideOffset + 4].setY(corners[i + sideOffset].getY() - mz);
            }

            // After the first pass the side slot switches from 3 to 1, so the second face fills
            // corners 1 and 2.
            sideOffset = 1;
            depth += sz;
            tx = drawnOriginX - groupSlotSpace * (1 - extraLeft) / 2;
            oz = proportion * extraLeft;
            mz = groupSlotSpace * extraLeft;
        }
        ListUtils.add(point.children, new PointF2(corners[0].getX(), corners[0].getY()));
        ListUtils.add(point.children, new PointF2(corners[1].getX(), corners[1].getY()));
        ListUtils.add(point.children, new PointF2(corners[2].getX(), corners[2].getY()));
        ListUtils.add(point.children, new PointF2(corners[3].getX(), corners[3].getY()));
        ListUtils.add(point.extraItems, new PointF2(corners[4].getX(), corners[4].getY()));
        ListUtils.add(point.extraItems, new PointF2(corners[5].getX(), corners[5].getY()));
        ListUtils.add(point.extraItems, new PointF2(corners[6].getX(), corners[6].getY()));
        ListUtils.add(point.extraItems, new PointF2(corners[7].getX(), corners[7].getY()));

        // The outline pen is created from the fill and released in the finally block whatever
        // happens while painting.
        GraphicsState2 strokePen = ShapeDrawer2.createDashPen(point.getFill2());
        try {
            // A nonzero length paints the face spanning corners 0, 1, 5, 4 with the plain surface
            // and the face spanning 4, 5, 6, 7 with a surface scaled by 0.6666667, then outlines
            // both.
            if (sz != 0) {
                AntiDiagonalPaintContext paint0 = new AntiDiagonalPaintContext();

                paint0.addPolygon(new PointF2[]{corners[0], corners[1], corners[5], corners[4]});
                Brush2 brush0 = SurfaceFactory.createSurface(dt, BitmapDecoder.boundsOf(paint0));
                try {
                    pc.fill(brush0, paint0);
                }
                finally {
                    if (brush0 != null) brush0.release();
                }

                AntiDiagonalPaintContext paint2 = new AntiDiagonalPaintContext();
                paint2.addPolygon(new PointF2[]{corners[4], corners[5], corners[6], corners[7]});
                Brush2 brush2 = SurfaceFactory.createScaledSurface(dt, BitmapDecoder.boundsOf(paint2), 0.6666667f);
                try {
                    pc.fill(brush2, paint2);
                }
                finally {
                    if (brush2 != null) brush2.release();
                }
                pc.stroke(strokePen, paint0);
                pc.stroke(strokePen, paint2);

            }

            // One end face follows the sign of sz: positive uses corners 1, 2, 6, 5 at 0.5, and
            // negative uses corners 0, 3, 7, 4 at 0. A zero length uses the same corners 0, 3, 7,
            // 4 at 0.5, and that is then the only face painted.
            if (sz > 0) {
                AntiDiagonalPaintContext paint1 = new AntiDiagonalPaintContext();
                paint1.addPolygon(new PointF2[]{corners[1], corners[2], corners[6], corners[5]});
                Brush2 brush1 = SurfaceFactory.createScaledSurface(dt, BitmapDecoder.boundsOf(paint1), 0.5f);
                try {
                    pc.fill(brush1, paint1);
                }
                finally {
                    if (brush1 != null) brush1.release();
                }
                pc.stroke(strokePen, paint1);
            } else if (sz < 0) {
                AntiDiagonalPaintContext paint1 = new AntiDiagonalPaintContext();

                paint1.addPolygon(new PointF2[]{corners[0], corners[3], corners[7], corners[4]});
                Brush2 brush1 = SurfaceFactory.createScaledSurface(dt, BitmapDecoder.boundsOf(paint1), 0f);
                try {
                    pc.fill(brush1, paint1);
                }
                finally {
                    if (brush1 != null) brush1.release();
                }
                pc.stroke(strokePen, paint1);
            } else {
                AntiDiagonalPaintContext paint1 = new AntiDiagonalPaintContext();

                paint1.addPolygon(new PointF2[]{corners[0], corners[3], corners[7], corners[4]});
                Brush2 brush1 = SurfaceFactory.createScaledSurface(dt, BitmapDecoder.boundsOf(paint1), 0.5f);
                try {
                    pc.fill(brush1, paint1);
                }
                finally {
                    if (brush1 != null) brush1.release();
                }
                pc.stroke(strokePen, paint1);
            }
        } finally {
            if (strokePen != null) strokePen.release();
        }
    }


    /**
     * Paints a cylinder between the planes at mainLeft and mainLeft + sz. Two outlines of 361
     * points, keyed by whole degrees from 0 to 360, are sampled at the two positions. The side is
     * filled as strips between them, then the outlines and edge lines are stroked. Points 0 to 359
     * of the outlines are appended to point.extraItems and point.children.
     */
    private static void drawRadialShape(DrawingCanvas pc, ShapeNode3 point, ShapeNode mainPanel,
                                        float drawnOriginX, float groupSlotSpace, float proportion, float mainLeft, float sz, float extraLeft, float extraRight)
            throws Exception {
        DisposableNode dt = point.getText();
        float drawnOriginY = mainLeft;
        float midPointX = mainPanel.getChartArea().getCenter();
        HashMap backside = new HashMap();
        HashMap frontside = new HashMap();
        // ox is the row's centre, half a row back from drawnOriginX.
        float ox = drawnOriginX - groupSlotSpace / 2;

        // sample the back and front ellipses in one degree steps
        for (int i = 0; i <= 90; i = i + 1) {
            // Each degree gives four points at once, at angles 180 - i, 180 + i, i and 360 - i,
            // with the half-width scaled by sin and the depth term by cos. At i = 90, sin 1 puts
            // the points half a row times the factor either side of ox, and cos 0 makes the depth
            // term 0. The containsKey checks keep the first point written for the angles produced
            // twice: 90, 180 and 270.
            double rad = i * Math.PI / 180;
            float fz2 = (float) (proportion * extraRight * Math.cos(rad));
            float tx = (float) (ox - groupSlotSpace * extraRight / 2 * Math.sin(rad));
            float ox2 = (float) (ox + groupSlotSpace * extraRight / 2 * Math.sin(rad));

            // As in drawBoxShape, the plane's side of the chart centre picks corner kinds 0 and 3
            // or 1 and 2, with twice the distance to the centre as depth.
            if (drawnOriginY <= midPointX) {
                float fz1 = 2 * (midPointX - drawnOriginY);

                if (!backside.containsKey(180 - i))
                    backside.put(180 - i, SeriesLayout4.computeCornerPoint(mainPanel, tx, fz1, fz2, 0));
                if (!backside.containsKey(180 + i))
                    backside.put(180 + i, SeriesLayout4.computeCornerPoint(mainPanel, ox2, fz1, fz2, 0));
                if (!backside.containsKey(i))
                    backside.put(i, SeriesLayout4.computeCornerPoint(mainPanel, tx, fz1, fz2, 3));
                if (!backside.containsKey(360 - i))
                    backside.put(360 - i, SeriesLayout4.computeCornerPoint(mainPanel, ox2, fz1, fz2, 3));
            } else {
                float fz1 = 2 * (drawnOriginY - midPointX);

                if (!backside.containsKey(180 - i))
                    backside.put(180 - i, SeriesLayout4.computeCornerPoint(mainPanel, tx, fz1, fz2, 1));
                if (!backside.containsKey(180 + i))
                    backside.put(180 + i, SeriesLayout4.computeCornerPoint(mainPanel, ox2, fz1, fz2, 1));
                if (!backside.containsKey(i))
                    backside.put(i, SeriesLayout4.computeCornerPoint(mainPanel, tx, fz1, fz2, 2));
                if (!backside.containsKey(360 - i))
                    backside.put(360 - i, SeriesLayout4.computeCornerPoint(mainPanel, ox2, fz1, fz2, 2));
            }

            // The front outline is sampled the same way at mainLeft + sz, using extraLeft instead
            // of extraRight.
            float drawnOriginY2 = drawnOriginY + sz;
            float fz3 = (float) (proportion * extraLeft * Math.cos(rad));
            float tx2 = (float) (ox - groupSlotSpace * extraLeft / 2 * Math.sin(rad));
            float ox3 = (float) (ox + groupSlotSpace * extraLeft / 2 * Math.sin(rad));
            if (drawnOriginY2 <= midPointX) {
                float fz1 = 2 * (midPointX - drawnOriginY2);

                if (!frontside.containsKey(180 - i))
                    frontside.put(180 - i, SeriesLayout4.computeCornerPoint(mainPanel, tx2, fz1, fz3, 0));
                if (!frontside.containsKey(180 + i))
                    frontside.put(180 + i, SeriesLayout4.computeCornerPoint(mainPanel, ox3, fz1, fz3, 0));
                if (!frontside.containsKey(i))
                    frontside.put(i, SeriesLayout4.computeCornerPoint(mainPanel, tx2, fz1, fz3, 3));
                if (!frontside.containsKey(360 - i))
                    frontside.put(360 - i, SeriesLayout4.computeCornerPoint(mainPanel, ox3, fz1, fz3, 3));
            } else {
                float fz1 = 2 * (drawnOriginY2 - midPointX);

                if (!frontside.containsKey(180 - i))
                    frontside.put(180 - i, SeriesLayout4.computeCornerPoint(mainPanel, tx2, fz1, fz3, 1));
                if (!frontside.containsKey(180 + i))
                    frontside.put(180 + i, SeriesLayout4.computeCornerPoint(mainPanel, ox3, fz1, fz3, 1));
                if (!frontside.containsKey(i))
                    frontside.put(i, SeriesLayout4.computeCornerPoint(mainPanel, tx2, fz1, fz3, 2));
                if (!frontside.containsKey(360 - i))
                    frontside.put(360 - i, SeriesLayout4.computeCornerPoint(mainPanel, ox3, fz1, fz3, 2));
            }
        }

        // Angle 360 is left out because, with sin 0, it is built from the same inputs as angle 0.
        for (int i = 0; i < 360; ++i) {
            ListUtils.add(point.extraItems, backside.get(Integer.valueOf(i)));
            ListUtils.add(point.children, frontside.get(Integer.valueOf(i)));
        }

        PointF2 point1 = null;
        PointF2 point2 = null;
        int index1 = 0;
        int index2 = 0;
        PointF2[] point1A = {point1};
        PointF2[] point2A = {point2};
        int[] index1A = {0};
        int[] index2A = {0};
        // findExtremes gives, for each outline, the point with the largest y (point1, index1) and
        // the point with the smallest y (point2, index2); these bound the visible side and serve
        // as the ends of the side lines.
        findExtremes(backside, point1A, point2A, index1A, index2A);
        point1 = point1A[0];
        point2 = point2A[0];
        index1 = index1A[0];
        index2 = index2A[0];

        PointF2 point1b = null;
        PointF2 point2b = null;
        int index1b = 0;
        int index2b = 0;
        PointF2[] point1bAI = {point1b};
        PointF2[] point2bAI = {point2b};
        int[] index1bAI = {0};
        int[] index2bAI = {0};
        findExtremes(frontside, point1bAI, point2bAI, index1bAI, index2bAI);
        point1b = point1bAI[0];
        point2b = point2bAI[0];
        index1b = index1bAI[0];
        index2b = index2bAI[0];

        if (sz != 0) {
            // For a nonzero length, the side is drawn from 90 - shift to 270 - shift degrees,
            // where shift is the panel's stroke width, in steps of 7.5 degrees. A step is doubled
            // at certain offsets from the start. The first step is shortened to shift % 7.5 when
            // shift is not a multiple: with shift 10 the strips start at 80, the first is 2.5
            // degrees wide, and the next starts at 82.5.
            int startAngle = 90;
            int continueAngle = 270;
            float rate = 0.5f;

            int shift = mainPanel.getStrokeWidth();

            float steps = 7.5f;
            float step;
            // draw the visible side of the cylinder in shaded strips
            for (float i = startAngle - shift; i <= continueAngle - shift; i = i + (step - steps) + steps) {
                int angle1 = (int) (i % 360);
                PointF2 a1 = (PointF2) backside.get(angle1);
                PointF2 b1 = (PointF2) frontside.get(angle1);
                // The first strip starts at the smallest-y points of the two outlines instead of
                // at the sampled angle, and any strip that reaches the end angle closes on the
                // largest-y points.
                if (i == startAngle - shift) {
                    a1 = point2;
                    b1 = point2b;
                }
                step = steps;
                if (i - startAngle == 30 && shift <= 30 || i - startAngle == 75 || i - startAngle == 120 && shift > 30)
                    step = 2 * steps;
                if (i == startAngle - shift && shift % steps != 0)
                    step = shift % steps;
                // A strip crossing the end angle is cut back to that angle, taken modulo 360.
                int angle2 = i + step > continueAngle - shift ? ((continueAngle - shift) % 360) : (int) ((i + step) % 360);
                PointF2 a2 = (PointF2) backside.get(angle2);
                PointF2 b2 = (PointF2) frontside.get(angle2);

                if (i + step >= continueAngle - shift) {
                    a2 = point1;
                    b2 = point1b;
                }

                // Each strip is the quadrilateral a1, a2, b2, b1, built from straight segments.
                AntiDiagonalPaintContext p1 = new AntiDiagonalPaintContext();

                PointF2[] s1 = new PointF2[(int) step + 1];
                MathUtil.fillArray(s1);
                int j = 0;
                for (int is = (int) i; is <= (int) i + (int) step; ++is) {
                    s1[j] = (PointF2) backside.get(is % 360);
                    ++j;
                }
                p1.addLineSegment(a1, a2);
                p1.addLineSegment(a2, b2);

                PointF2[] s2 = new PointF2[(int) step + 1];
                MathUtil.fillArray(s2);
                j = 0;
                for (int is = (int) i + (int) step; is >= (int) i; --is) {
                    s2[j] = (PointF2) frontside.get(is % 360);
                    ++j;
                }
                p1.addLineSegment(b2, b1);
                p1.addLineSegment(b1, a1);

                // The shade factor varies linearly with the angle past the start. For a shift of 0
                // to 30 it rises from 0.9166667 by 0.5 per 180 degrees up to 30 degrees past the
                // start, then falls from 1.0833334; larger shifts start at 0.6666666 and turn at
                // 120 degrees. At shift 0 the strip at 90 degrees gets 0.9166667 and the one 30
                // degrees further gets about 1.0.
                float singleBrush;
                if (shift >= 0 && shift <= 30) {
                    if (i - startAngle <= 30)
                        singleBrush = 0.9166667f + 0.5f * ((i - startAngle) / 180f);
                    else
                        singleBrush = 1.0833334f - 0.5f * ((i - startAngle) / 180f);
                } else if (i - startAngle <= 120) {
                    singleBrush = 0.6666666f + 0.5f * ((i - startAngle) / 180f);
                } else {
                    singleBrush = 1.3333334f - 0.5f * ((i - startAngle) / 180f);
                }
                // A factor of exactly 1 is lowered to 0.9888889 before the surface is built.
                if (singleBrush == 1f)
                    singleBrush -= 0.011111111f;

                Brush2 singleBrush0 = SurfaceFactory.createScaledSurface(dt, BitmapDecoder.boundsOf(p1), singleBrush);

                // The strip's four edges are drawn with a pen built on the strip's own brush
                // before the fill, and the brush is disposed after each strip.
                GraphicsState2 outlinePen = new GraphicsState2(singleBrush0);

                pc.drawLine(outlinePen, a1, b1);
                pc.drawLine(outlinePen, a2, b2);
                pc.drawLine(outlinePen, b2, b1);
                pc.drawLine(outlinePen, a1, a2);

                pc.fill(singleBrush0, p1);
                if (singleBrush0 != null) singleBrush0.dispose();
            }
        }
        // The end outlines and side lines share one pen from createDashPen built on the point's
        // fill, released in the finally block.
        GraphicsState2 strokePen = ShapeDrawer2.createDashPen(point.getFill2());
        try {
            // The maps always hold the 361 keys 0 to 360 produced by the sampling loop, so each
            // array has 361 slots and the copy loop fills every one.
            PointF2[] backsideArray = new PointF2[backside.size()];
            PointF2[] frontsideArray = new PointF2[frontside.size()];
            MathUtil.fillArray(backsideArray);
            MathUtil.fillArray(frontsideArray);
            // Getting points from hashmap
            for (int i = 0; i <= 360; ++i) {
                backsideArray[i] = (PointF2) backside.get(i);
                frontsideArray[i] = (PointF2) frontside.get(i);
            }

            AntiDiagonalPaintContext singlePaint0 = new AntiDiagonalPaintContext();
            singlePaint0.addCurve(backsideArray);

            AntiDiagonalPaintContext singlePaint1 = new AntiDiagonalPaintContext();
            singlePaint1.addCurve(frontsideArray);

            // With a nonzero rotation angle the outlines are filled and stroked. A positive length
            // fills and strokes the far outline at 0.70 and arcs the near outline between index1
            // and index2. A negative length fills and strokes the near outline at 0 and arcs the
            // far one, and a zero length fills and strokes the near outline at 0.70. The surface
            // bounds always come from the far outline. With no rotation, only the straight line
            // between each outline's two extreme points is drawn.
            if (mainPanel.getRotationAngle() != 0) {
                if (sz > 0) {
                    Brush2 brush0 = SurfaceFactory.createScaledSurface(dt, BitmapDecoder.boundsOf(singlePaint1), 0.70f);
                    try {
                        pc.fill(brush0, singlePaint1);
                    }
                    finally {
                        if (brush0 != null) brush0.release();
                    }

                    pc.stroke(strokePen, singlePaint1);

                    SeriesLayout4.drawPointArc(pc, index1, index2, backside, strokePen);
                } else if (sz < 0) {
                    Brush2 brush0 = SurfaceFactory.createScaledSurface(dt, BitmapDecoder.boundsOf(singlePaint1), 0f);
                    try {
                        pc.fill(brush0, singlePaint0);
                    }
                    finally {
                        if (brush0 != null) brush0.release();
                    }

                    pc.stroke(strokePen, singlePaint0);

                    SeriesLayout4.drawPointArc(pc, index1, index2, frontside, strokePen);
                } else {
                    Brush2 brush0 = SurfaceFactory.createScaledSurface(dt, BitmapDecoder.boundsOf(singlePaint1), 0.70f);
                    try {
                        pc.fill(brush0, singlePaint0);
                    }
                    finally {
                        if (brush0 != null) brush0.release();
                    }

                    pc.stroke(strokePen, singlePaint0);
                }
            } else {
                pc.drawLineCoords(strokePen, point2.getX(), point2.getY(), point1.getX(), point1.getY());
                pc.drawLineCoords(strokePen, point2b.getX(), point2b.getY(), point1b.getX(), point1b.getY());
            }

            // For a nonzero length, the two side lines join the smallest-y points and the
            // largest-y points of the two outlines.
            if (sz != 0) {
                // sides
                pc.drawLineCoords(strokePen, point2.getX(), point2.getY(), point2b.getX(), point2b.getY());
                pc.drawLineCoords(strokePen, point1.getX(), point1.getY(), point1b.getX(), point1b.getY());
            }
        } finally {
            if (strokePen != null) strokePen.release();
        }
    }

    /**
     * Scans one outline and returns, through one-element arrays, its point with the largest y
     * together with that point's angle key, and its point with the smallest y together with its
     * key. PointF2.empty marks a slot not yet set. Comparisons are strict, so on ties the first
     * point met in cursor order is kept.
     */
    private static void findExtremes(HashMap side, PointF2[] point1, PointF2[] point2, int[] index1, int[] index2) {
        point1[0] = PointF2.empty();
        point2[0] = PointF2.empty();
        index1[0] = 0;
        index2[0] = 0;
        MapCursor cursor2 = MapUtils.cursor(side);
        while (cursor2.hasNext()) {
            PointF2 point = (PointF2) cursor2.next();
            if (PointF2.equalsPoint(point1[0], PointF2.empty()) || point.getY() > point1[0].getY()) {
                point1[0] = point;
                index1[0] = (Integer) cursor2.key();
            }

            if (PointF2.equalsPoint(point2[0], PointF2.empty()) || point.getY() < point2[0].getY()) {
                point2[0] = point;
                index2[0] = (Integer) cursor2.key();
            }
        }
    }

}
