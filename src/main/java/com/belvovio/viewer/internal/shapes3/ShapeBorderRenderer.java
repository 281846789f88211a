/*
 * Paints the outline lines of a plot area when an axis is set. drawBorders builds a line style
 * from the axis line format and a color, and stops if that style is not visible. It then passes
 * short end ticks and full side or top lines to the painter from layout.getRenderer3D(), each time
 * with a fresh copy of the plot bounds and a pair of offsets. Which lines are drawn, and with
 * which offsets, depends on whether the chart type is horizontal, whether the data table is
 * orthogonal, and how axes A and C are shown.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.arrays2.MathUtils;

class ShapeBorderRenderer extends PlotArea {
    public ShapeBorderRenderer(ChartLayout3 chartLayout, Serializer serializer) {
        super(chartLayout, serializer);
    }

    @Override
    void drawBorders() {
        if (axis == null) {
            return;
        }
        ArgbColor lineColor = ArgbColor.empty;
        // The color comes from resolveFontForIndex only when this renderer's axis is the chart's
        // tertiary axis; otherwise it stays ArgbColor.empty.
        if (axis == layout.getChartElement().getTertiaryAxis()) {
            lineColor = layout.getChartElement().resolveFontForIndex((byte) 0);
        }
        lineColor = lineColor.duplicate();
        DefaultBlock markers = (DefaultBlock) axis.getFormat().getLine();
        GraphicsPath path = new GraphicsPath();
        path.addRectangle(new RectangleF2(getLeft(), getTop(), getRight() - getLeft(), getBottom() - getTop()));
        LineFormat2 lineStyle = ShapeRenderer5.createMeasure(lineColor.duplicate(), markers, layout, .5f);
        // An invisible style ends the method before any offset is computed or anything is painted.
        if (!lineStyle.isVisible()) {
            return;
        }
        // yt is the negated depth offset and is used only for the short ticks; xt stays 0 unless
        // the data table is not orthogonal.
        float yt = -getDepthOffset();
        float xt = 0;
        RectangleF2 rect = layout.getPlotBounds().copy();
        // For a non-orthogonal table, xt is pulled back by the series depth scaled by the depth
        // percent, plus that amount scaled by the first group's gap percent. For example, depth
        // 40, depth percent 100 and gap percent 150 give overlap 40, gapWidth 60 and xt -100. The
        // & 0xFFFF keeps only the low 16 bits as an unsigned value.
        if (!layout.getChartElement().getDataTable().isOrthogonal()) {
            float overlap = (layout.getTertiaryMarkers().getSeriesDepth() *
                    ((layout.getChartElement().getDataTable().getDepthPercent() & 0xFFFF) / 100f));
            float gapWidth = overlap * ((layout.getChartElement().getSeriesSource().getGroups().get(0).getGroupFormat().getGapPercent() & 0xFFFF) / 100f);
            xt = -(overlap + gapWidth);
            layout.getPlotBounds().copyTo(rect);
        }
        PresentationPainter painter = layout.getRenderer3D();
        // thickWidth is the smaller of 0.5 and the line width, so each end tick is at most 0.5
        // long.
        float thickWidth = (float) MathUtils.minDouble(.5d, lineStyle.getWidth());
        // Horizontal types get a tick at the top-left and one at the bottom-right, then the full
        // left and right sides.
        if (ChartFlags.isHorizontal(layout.getChartElement().getType())) {
            GraphicsPath shadedPoints = new GraphicsPath();
            shadedPoints.addLine(getLeft(), getTop(), getLeft(), getTop() + thickWidth);
            painter.paintText(rect.copy(), null, lineStyle,
                    shadedPoints, yt, xt);
            shadedPoints = new GraphicsPath();
            shadedPoints.addLine(getRight(), getBottom(), getRight(), getBottom() + thickWidth);
            painter.paintText(rect.copy(), null, lineStyle,
                    shadedPoints, yt, xt);
            // In the orthogonal case the left side is offset by getDepthOffset and the right side
            // by xt, which is still 0 because xt changes only for non-orthogonal tables.
            if (layout.getChartElement().getDataTable().isOrthogonal()) {
                shadedPoints = new GraphicsPath();
                shadedPoints.addLine(getLeft(), getTop(), getLeft(),
                        getBottom());
                painter.paintText(rect.copy(), null, lineStyle,
                        shadedPoints, 0, getDepthOffset());
                shadedPoints = new GraphicsPath();
                shadedPoints.addLine(getRight(), getTop(), getRight(), getBottom());
                painter.paintText(rect.copy(), null, lineStyle,
                        shadedPoints, 0, xt);
            } else {
                // In the non-orthogonal case the left side is drawn with no offset and the right
                // side with the negative xt computed above.
                shadedPoints = new GraphicsPath();
                shadedPoints.addLine(getLeft(), getTop(), getLeft(),
                        getBottom());
                painter.paintText(rect.copy(), null, lineStyle,
                        shadedPoints, 0, 0);
                shadedPoints = new GraphicsPath();
                shadedPoints.addLine(getRight(), getTop(), getRight(), getBottom());
                painter.paintText(rect.copy(), null, lineStyle,
                        shadedPoints, 0, xt);
            }
        } else {
            // Only the top coordinate is shifted by 0.1; bottom, left and right are used as
            // returned.
            float top = getTop() + 0.1f;
            float bottom = getBottom();
            float left = getLeft();
            float right = getRight();
            GraphicsPath shadedPoints = null;
            // The double negation means that axis C exists and its appearance is visible; only
            // then is the top-left tick drawn.
            if (layout.getAxisC() != null && !(!layout.getAxisC().getAppearance().isVisible())) {
                shadedPoints = new GraphicsPath();

                // The finally block disposes the tick path even if painting throws.
                try {
                    shadedPoints.addLine(left, top, left, top + thickWidth);
                    painter.paintText(rect.copy(), null, lineStyle, shadedPoints, yt, xt);
                } finally {
                    if (shadedPoints != null) {
                        shadedPoints.dispose();
                    }
                }
            }

            shadedPoints = new GraphicsPath();

            try {
                shadedPoints.addLine(right, bottom + thickWidth, right, bottom);
                painter.paintText(rect.copy(), null, lineStyle, shadedPoints, yt, xt);
            } finally {
                if (shadedPoints != null) {
                    shadedPoints.dispose();
                }
            }

            // The top edge is drawn up to twice. It is drawn once with offset xt when axis C is
            // absent or has no line. It is drawn again when axis A is absent or not visible, with
            // the depth offset for an orthogonal table and with no offset otherwise.
            if (layout.getChartElement().getDataTable().isOrthogonal()) {
                shadedPoints = new GraphicsPath();
                shadedPoints.addLine(left, top, right, top);
                if (layout.getAxisC() == null || !layout.getAxisC().getAppearance().hasLine()) {
                    painter.paintText(rect.copy(), null, lineStyle, shadedPoints, 0, xt);
                }
                if (layout.getAxisA() == null || !layout.getAxisA().getAppearance().isVisible()) {
                    painter.paintText(rect.copy(), null, lineStyle, shadedPoints, 0,
                            getDepthOffset());
                }
            } else {
                shadedPoints = new GraphicsPath();
                shadedPoints.addLine(left, top, right, top);
                if (layout.getAxisC() == null || !layout.getAxisC().getAppearance().hasLine()) {
                    painter.paintText(rect.copy(), null, lineStyle, shadedPoints, 0, xt);
                }
                if (layout.getAxisA() == null || !layout.getAxisA().getAppearance().isVisible()) {
                    painter.paintText(rect.copy(), null, lineStyle, shadedPoints, 0, 0);
                }
            }
        }
    }
}
