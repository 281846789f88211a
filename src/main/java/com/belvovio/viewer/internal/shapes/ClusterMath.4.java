package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.system.Casts;
import com.belvovio.viewer.internal.shapes.platform.system.MathUtil;
import com.belvovio.viewer.internal.shapes.platform.system.StringUtils;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;

// Draws axis tick marks and category axis labels.
final class ClusterMath {
    private static double RATIO_LIMIT = 0.98;
    private static double EPSILON = 1e-10;
    private static float LABEL_SPACING_FACTOR = 1.9F;
    private static float labelGap = 2.2F;

    /**
     * Draws major, then minor ticks along the panel height from the first corner. If dx is
     * positive, it repeats them dx to the right.
     */
    private static void drawTickMarks(DrawingCanvas g, int dx, Axis axis) {
        PageView view = axis.getView();
        PageMetrics metrics = view.getPanelP();
        if ((axis.getMajorTickMark() == 2) && (axis.getMinorTickMark() == 2))
            return; // none
        if (!axis.getAxisLine().isVisible())
            return;
        PointF2[] edges = CalloutLayout.getCorners(view);
        // This loop runs at most twice: once at the original edge and once shifted by dx. Because
        // dx is then zeroed, the second pass breaks. edges[0] is moved in place.
        while (true) {
            // major tick marks
            boolean side = false, cross = false;
            // Mark codes: 0 draws both sides, 1 only the side, 3 only the cross; any other value
            // draws nothing.
            switch (axis.getMajorTickMark()) {
                case 0:
                    side = true;
                    cross = true;
                    break;
                case 1:
                    side = true;
                    break;
                case 3:
                    cross = true;
                    break;
            }

            PointF2 A, B;
            // A reversed axis swaps the ends so stepping starts at the top edge.
            if (axis.isReversed()) {
                A = new PointF2(edges[0].getX(), edges[0].getY() - metrics.getHeight());
                B = new PointF2(edges[0].getX(), edges[0].getY());
            }
            else {
                A = new PointF2(edges[0].getX(), edges[0].getY());
                B = new PointF2(edges[0].getX(), edges[0].getY() - metrics.getHeight());
            }
            double a = axis.getBaseUnit(),
                    a0 = axis.getMinValue(),
                    a1 = axis.getMaxValue();

            // date axis: count the base units between the bounds
            double incr = 0;
            if ((axis.getAxisType() == 0) && (axis.getCategoryType() == 2)) {
                // The date difference gets one added so the count includes both bounds.
                incr = ClusterMath.dateDifference((int) a,
                        (int) a1,
                        (int) a0,
                        axis.getView().getDateSystem()) + 1;
            }
            else {
                incr = a1 - a0;
            }
            // Pixels per base unit, negative when B lies above A. For example, a height of 200
            // over incr 10 gives -20 per unit.
            float yincr = (float) ((B.getY() - A.getY()) / incr);

            float x = A.getX();
            float y = A.getY();
            // A tick is drawn while y lies between A and B in either direction, or rounds to
            // either end, so float drift cannot drop the last tick. Each step is yincr times the
            // base units in one major unit, counted from the minimum value.
            for (; ((A.getY() <= y) && (y <= B.getY()))
                    || ((A.getY() >= y) && (y >= B.getY()))
                    || (MathUtil.round(y) == MathUtil.round(A.getY()))
                    || (MathUtil.round(y) == MathUtil.round(B.getY())); y += yincr * dateDifference((int) a, ClusterMath.addDateInterval(axis.getBaseUnit(), axis.getMajorUnitScale(), (int) axis.getMajorUnit(), (int) axis.getMinValue(), axis.getView().getDateSystem()), (int) axis.getMinValue(), axis.getView().getDateSystem())) {
                if (side)
                    axis.getAxisLine().drawLine(x, y, x + axis.getMajorTickLength(), y);
                if (cross)
                    axis.getAxisLine().drawLine(x - axis.getMajorTickLength(), y, x, y);
            }

            // minor tick marks, x remains
            side = false;
            cross = false;
            switch (axis.getMinorTickMark()) {
                case 0:
                    side = true;
                    cross = true;
                    break;
                case 1:
                    side = true;
                    break;
                case 3:
                    cross = true;
                    break;
            }


            y = A.getY();
            for (; ((A.getY() <= y) && (y <= B.getY())) || ((A.getY() >= y) && (y >= B.getY())) || (MathUtil.round(y) == MathUtil.round(A.getY())) || (MathUtil.round(y) == MathUtil.round(B.getY())); y += yincr * dateDifference((int) a, ClusterMath.addDateInterval(axis.getBaseUnit(), axis.getMinorUnitScale(), (int) axis.getMinorUnit(), (int) axis.getMinValue(), axis.getView().getDateSystem()), (int) axis.getMinValue(), axis.getView().getDateSystem())) {
                if (side)
                    axis.getAxisLine().drawLine(x, y, x + axis.getMinorTickLength(), y);
                if (cross)
                    axis.getAxisLine().drawLine(x - axis.getMinorTickLength(), y, x, y);
            }


            // shift the start point once by dx and draw again
            if (dx <= 0)
                break;
            edges[0].setX(edges[0].getX() + dx);
            dx = 0;
        }
    }

    /**
     * Draws the category axis line at the crossing point, then one label per category, then the
     * hatch lines.
     */
    static void drawAxisLabels2(DrawingCanvas g, Axis axis) throws Exception {
        if (axis.getView().getAuxSurface().isHidden())
            return;
        PageView view = axis.getView();
        view.getPanelP();
        PointF2[] edges = CalloutLayout.getEdges(view);

        // correct the edges as the axis is going to be drawn somewhat lower...
        Axis otherAxis = view.getSideBar();

        double a = otherAxis.getScaleMaximum();
        double b = otherAxis.getScaleMinimum();
        double val = otherAxis.getCrossesAt();
        boolean revd = (otherAxis.getMinValue() == otherAxis.getStartValue());

        double split = 0;
        if (otherAxis.isReversed())
            split = a - val;
        else
            split = val - b;
        // split is the fraction of the other axis's range between its start and the crossing
        // point. For example, min 0, max 100 and crossing at 25 give 0.25; on a 200 px panel dx
        // becomes 50.
        split /= a - b;
        // The cast truncates toward zero, so dx loses any fraction of a pixel.
        int dx = (int) (split * view.getPanelP().getHeight());

        // The line is drawn where the other axis crosses, dx pixels above the edges.
        if (dx != 0)
            axis.getAxisLine().drawLine(edges[0].getX(), edges[0].getY() - dx, edges[1].getX(), edges[1].getY() - dx);
        if (view.getCellGap() >= 0)
            axis.getAxisLine().drawLine(edges[0].getX(), edges[0].getY(), edges[1].getX(), edges[1].getY());

        if (axis.getTickLabelPosition() == 2) {
            // draw above the axis
            edges[0].setY(edges[0].getY() - dx);
            edges[1].setY(edges[1].getY() - dx);
        }

        view.getElements();
        TextFormat format = axis.getTextFormat();
        view.getElements().getScale();
        float textFontHeight = axis.getTextFormat().getFontHeight();

        double labelAngle;
        // A vertical axis is handled here so atan never divides by a zero width.
        if (edges[1].getX() == edges[0].getX())
            labelAngle = java.lang.Math.PI / 2; // 90 grad, up
        else
            labelAngle = Math.atan(Math.abs((edges[0].getY() - edges[1].getY()) / (edges[1].getX() - edges[0].getX())));

        // These are the per-category steps along the axis and are negative when the axis runs left
        // or up.
        float Xoffset = (edges[1].getX() - edges[0].getX()) / axis.categories.size();
        float Yoffset = (edges[1].getY() - edges[0].getY()) / axis.categories.size();

        boolean hasNonEmptyLabels = false;
        // one label per category
        String item = "";
        for (int i = 0; i < axis.categories.size(); i++) {
            // on a reversed axis the labels are taken from the other end
            int idx = i;
            // Only the text index flips; i still decides the slot position.
            if (axis.isReversed())
                idx = axis.categories.size() - 1 - idx;

            item = formatCellValue(axis, axis.categories.get(idx));
            // This is set before the skip checks, so hidden or skipped labels still count as
            // non-empty.
            if (!StringUtils.isNullOrEmpty(item))
                hasNonEmptyLabels = true;

            if (axis.getTickLabelPosition() == 3) // none
                continue;
            // skip labels, if needed
            if (idx % axis.getTickLabelSpacing() != 0)
                continue;

            {
                RectangleF2 labelrect = new RectangleF2(0, 0, 0, 0);
                if (view.getCellGap() >= 0) {
                    // labels directly below the horiz axis?

                    if (edges[0].getY() == edges[1].getY()) {
                        // With a negative step the slot's left edge is at i+1, keeping the
                        // rectangle's origin at its left.
                        labelrect.setX(Xoffset < 0 ? edges[0].getX() + (i + 1) * Xoffset : edges[0].getX() + i * Xoffset);


                        labelrect.setY(edges[0].getY() + textFontHeight);

                        // One label covers spacing categories, so its slot width scales with the
                        // spacing.
                        float lngx = Math.abs(Xoffset * axis.getTickLabelSpacing());
                        labelrect.setWidth(lngx);


                        labelrect.setHeight(axis.labelHeight);
                    }
                    else {

                        // labels below the rotated axis
                        if (labelAngle <= Math.PI / 4) {


                            // in 45 grad and below, the labels are arranged
                            // directly below the axis
                            if (Xoffset > 0) {
                                labelrect.setX(edges[0].getX() + (i + 1) * Xoffset);
                                labelrect.setY(edges[0].getY() + (i + 1) * Yoffset);
                            }
                            else {
                                labelrect.setX(edges[0].getX() + (i + 1) * Xoffset);
                                labelrect.setY((Yoffset > 0) ? edges[0].getY() + (i + 1) * Yoffset : edges[0].getY() + i * Yoffset);
                            }


                            labelrect.setWidth(Math.abs(Xoffset));
                            labelrect.setHeight(axis.labelHeight);
                        }

                        else
                        // steep axis: the label is shifted sideways by the text height
                        // projected with the axis angle
                        {
                            {
                                labelrect.setX((Yoffset > 0) ? edges[0].getX() + i * Xoffset : edges[0].getX() + (i + 1) * Xoffset);

                                // The sign of Xoffset*Yoffset tells which way the axis leans and
                                // so which side the label goes to.
                                labelrect.setX(Xoffset * Yoffset <= 0 ? labelrect.getX() + textFontHeight * (float) Math.sin(labelAngle) : labelrect.getX() - textFontHeight * (float) Math.sin(labelAngle) - axis.labelWidth);
                                labelrect.setY((Yoffset > 0) ? edges[0].getY() + i * Yoffset : edges[0].getY() + (i + 1) * Yoffset);

                                // This centres the label along the slot's height, scaled by the
                                // axis angle.
                                labelrect.setY(labelrect.getY() + (Math.abs(Yoffset) - axis.labelHeight) * (float) Math.sin(labelAngle) / 2);
                            }

                            labelrect.setWidth(axis.labelWidth);
                            labelrect.setHeight(axis.labelHeight);
                        }
                    }
                }
                else
                // negative cell gap: labels above the axis
                if (view.getCellGap() < 0 && !revd && axis.getTickLabelPosition() == 2) {

                    // labels directly above the horiz axis?

                    if (edges[0].getY() == edges[1].getY()) {
                        labelrect.setX(Xoffset > 0 ? edges[0].getX() + i * Xoffset : edges[0].getX() + (i + 1) * Xoffset);

                        // The top edge lies the label height plus one font height above the axis.
                        labelrect.setY(edges[0].getY() - axis.labelHeight - textFontHeight);

                        float lngx = Math.abs(Xoffset);
                        labelrect.setWidth(lngx);


                        labelrect.setHeight(axis.labelHeight);
                    }
                    else {

                        // labels above the rotated axis
                        if (labelAngle <= Math.PI / 4) {

                            // in 45 grad and below, the labels are arranged
                            // directly above the axis
                            if (Xoffset > 0) {
                                labelrect.setX(edges[0].getX() + i * Xoffset);
                                labelrect.setY((Yoffset < 0) ? edges[0].getY() + (i + 1) * Yoffset : edges[0].getY() + i * Yoffset);
                            }
                            else {
                                labelrect.setX(edges[0].getX() + (i + 1) * Xoffset);
                                labelrect.setY((Yoffset < 0) ? edges[0].getY() + (i + 1) * Yoffset : edges[0].getY() + i * Yoffset);
                            }
                            // This lifts the rectangle by its height so it sits above the axis.
                            labelrect.setY(labelrect.getY() - axis.labelHeight);

                            labelrect.setWidth(Math.abs(Xoffset));
                            labelrect.setHeight(axis.labelHeight);
                        }

                        else
                        // steep axis: the label is shifted sideways by the text height
                        // projected with the axis angle
                        {
                            {
                                labelrect.setX((Yoffset < 0) ? edges[0].getX() + i * Xoffset : edges[0].getX() + (i + 1) * Xoffset);

                                labelrect.setX(Xoffset * Yoffset >= 0 ? labelrect.getX() + textFontHeight * (float) Math.sin(labelAngle) : labelrect.getX() - textFontHeight * (float) Math.sin(labelAngle) - axis.labelWidth);
                                labelrect.setY((Yoffset < 0) ? edges[0].getY() + i * Yoffset : edges[0].getY() + (i + 1) * Yoffset);

                                labelrect.setY(labelrect.getY() - (Math.abs(Yoffset) - axis.labelHeight) * (float) Math.sin(labelAngle) / 2);

                                labelrect.setY(labelrect.getY() - axis.labelHeight);
                            }

                            labelrect.setWidth(axis.labelWidth);
                            labelrect.setHeight(axis.labelHeight);
                        }
                    }
                }
                // Every label ends up labelWidth by labelHeight, whatever the branch. When no
                // branch set a position, it stays at 0,0.
                labelrect.setWidth(axis.labelWidth);
                labelrect.setHeight(axis.labelHeight);
                drawRotatedText(g, Rectangle2.round(labelrect), item, format.getRotation(), Casts.as(format.getFont(), FontStyle.class), format.getBrush(), format.getPen(), 1, 1, view.isEditable());
            }

        }

        // dx is passed on so the hatch lines match the shifted axis.
        drawHatchLines(g, axis, dx, axis.categories.size(), 1, hasNonEmptyLabels);
    }
}
