/*
 * Computes and draws the geometry of percent-stacked series inside a plot rectangle, where each
 * point's share of its category total sets its height. Both methods find the pixel row of the
 * value axis zero line from the axis range. They then walk every category, add the same-sign
 * values of the preceding series to get the stack end, and divide by the sum of absolute values
 * across all series. Bar layout produces clipped rectangles and passes each series' rectangles to
 * connectSeries. Line layout produces points for polylines, drop lines, high-low lines and up-down
 * bars. Both return glyph records for the drawn points and feed error bar anchors to the
 * worksheet's DrawingState.
 */
package com.belvovio.viewer.internal.charting.engine.rendering;

import com.belvovio.viewer.internal.charting.engine.rendering.drawing.primitives.ValueConverter;
import com.belvovio.viewer.internal.charting.engine.rendering.drawing.primitives.ValueUnboxer;
import com.belvovio.viewer.internal.charting.engine.rendering.drawing.primitives.collections.ListUtils;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.charting.engine.rendering.graphics.pens.GraphicsPen;

import java.util.ArrayList;
import java.util.List;

// Layout of percent-stacked series: bar rectangles, line points, error bar anchors,
// drop lines, high-low lines and up-down bars.
final class SeriesLayout
{

    /**
     * Lays out one series of type 16 as percent-stacked bars, one per category, and draws each
     * bar. Returns Object[5] glyph records of series index, category index, clipped rectangle,
     * category axis and an above-zero flag. Returns an empty list when the worksheet is not among
     * the type 16 series of its hierarchy.
     */
    private static ArrayList layoutClusteredBars(DrawingCanvas canvas, Worksheet worksheet, Rectangle2 bounds) throws Exception
    {
        ShapeNode chart = worksheet.getDocument();
        // Spacing mode 1 selects the start and top edges and the primary categories; any other
        // value selects the end and bottom edges and the secondary categories.
        int hierarchy = worksheet.getSpacingMode();
        int type = 16;
        chart.getChildPanels().getCount();

        SeriesCollection series = chart.getChildPanels();

        // Overlap and gap width arrive as percentages and become ratios here, so an overlap of 50
        // gives 0.5 and a gap width of 150 gives 1.5.
        float elementMargin = worksheet.getOverlap() / 100.0F;
        float innerMargin = worksheet.getGapWidth() / 100.0F;

        Axis2 axis;
        Axis2 valueAxis;
        int actualCount;
        ArrayList elements;
        if (hierarchy == 1)
        {
            axis = chart.getStartEdge();
            valueAxis = chart.getTopEdge();
            actualCount = series.countSeries(1, type);
            elements = CategoryHelper.toCategoryList(chart.getChildPanels().getPrimaryCategories(), worksheet.getDocument().isAnchored());
        }
        else
        {
            axis = chart.getEndEdge();
            valueAxis = chart.getBottomEdge();
            actualCount = series.countSeries(2, type);
            elements = CategoryHelper.toCategoryList(chart.getChildPanels().getSecondaryCategories(), worksheet.getDocument().isAnchored());
        }

        float x = 0;
        // position of the value axis zero line
        float y;
        // Zero line row: with the axis from -50 to 100 and a height of 300, the row is top + 100 /
        // 150 * 300 = top + 200, measured from the bottom instead when the axis is reversed.
        if (!valueAxis.isReversed())
        {
            y = bounds.getTop() + (float)valueAxis.getMaximum() / (float)(valueAxis.getMaximum() - valueAxis.getMinimum()) * bounds.getHeight();
        }
        else
        {
            y = bounds.getBottom() - (float)valueAxis.getMaximum() / (float)(valueAxis.getMaximum() - valueAxis.getMinimum()) * bounds.getHeight();
        }

        valueAxis.getMinimum();
        valueAxis.getMaximum();

        ArrayList glyphs = new ArrayList();

        int count2 = elements.size();

        int axisType = axis.getCategoryType();
        int min = (int)axis.getMinimum();
        int max = (int)axis.getMaximum();
        int count = 0;
        int count3;
        // Number of category slots across the width: the category distance plus one when bars sit
        // between tick marks, otherwise the bare distance raised to at least 1 so the division
        // below stays finite.
        if (axis.isBetweenCategories() || chart.isCategoryShifted())
            count3 = CategoryScale.distance(axisType, max, min, worksheet.getDocument().isAnchored()) + 1;
        else
        {
            count3 = CategoryScale.distance(axisType, max, min, worksheet.getDocument().isAnchored());
            if (count3 == 0)
                count3 = 1;
        }

        // Pixel width of one category slot, for example 400 pixels over 4 slots gives 100.
        double pixelsPerUnit = (double)bounds.getWidth() / count3;

        // Carried across categories; connectSeries may replace the list through the one-element
        // holder array.
        ArrayList ceiro = new ArrayList();
        // One pass per category; each pass places this worksheet's bar for that category.
        for (int ipode = 0; ipode < count2; ipode++)
        {
            // Can be null when the series has no point at this category; then no bar is built but
            // connectSeries still runs with an empty list.
            ShapeNode3 zepa = worksheet.getShapes().getPoint(ipode);
            // slot width from the overlap and gap width ratios
            float slotW = (float)(pixelsPerUnit / (actualCount - elementMargin * (actualCount - 1) + innerMargin));
            // With a slot of 100 pixels, 3 series, overlap 0 and gap 1.5, the bar slot is 100 / (3
            // - 0 + 1.5) = 22.2 pixels. The gap share then comes to 33.3 pixels.
            float barW = slotW * elementMargin;
            float interspaceW = slotW * innerMargin;
            // Pixel offset of this category from the axis minimum, found by converting the
            // category value to an axis value and multiplying its distance by the slot width.
            float freak = (float)(pixelsPerUnit * CategoryScale.distance(axisType,
                    CategoryScale.toAxisValue(axisType,
                    ValueConverter.toDouble(ValueUnboxer.unbox(elements.get(ipode))),
                    worksheet.getDocument().isAnchored()), min, worksheet.getDocument().isAnchored()));
            // When categories sit on tick marks, each slot is centred on its tick, so the offset
            // moves back half a slot.
            if (!axis.isBetweenCategories() && !chart.isCategoryShifted())
                freak -= (float)(pixelsPerUnit / 2.0);

            float barCalculatedY = 0;
            float barCalculatedX;
            // Left edge of the first series' bar: half the gap in from the slot edge plus one
            // pixel. On a reversed axis it is mirrored from the right, with the bar width also
            // subtracted.
            if (axis.isReversed())
                barCalculatedX = ((bounds.getLeft() + bounds.getWidth()) - freak) - (interspaceW / 2.0F) - slotW - 1.0F;
            else
                barCalculatedX = bounds.getLeft() + freak + (interspaceW / 2.0F) + 1.0F;

            List packedSeries = series.getSeriesOfType(hierarchy, type);
            // Position of this worksheet among the type 16 series; it decides both the horizontal
            // offset and which series count as preceding in the stack.
            int point = series.indexOf(worksheet, hierarchy, new int[] { 16 });
            if (point == -1)
                return new ArrayList();
            int seriesIndex = worksheet.getIndex6();
            // Each series shifts by slotW * (1 - overlap), so an overlap of 1 stacks all bars on
            // one x and an overlap of 0 sets them side by side.
            if (axis.isReversed())
                barCalculatedX = barCalculatedX - (point * (slotW - barW));
            else
                barCalculatedX = barCalculatedX + (point * (slotW - barW));

            ArrayList pointsmacios = new ArrayList();
            if (zepa != null)
            {
                double value = zepa.getValue();
                double actualValue = value;

                // sum of absolute values of all series at this point
                double maxAmount = 0;

                // stack the values of the preceding series with the same sign
                if (value >= 0)
                {
                    for (int hent = 0; hent < point; hent++)
                    {
                        ShapeNode3 slart = ((Worksheet)packedSeries.get(hent)).getShapes().getPoint(ipode);
                        if (slart == null)
                            continue;
                        double value3 = slart.getValue();

                        // Positive stacks collect only strictly positive preceding values, while
                        // negative stacks collect values of zero or below.
                        if (value3 > 0)
                            actualValue += value3;
                    }
                }
                else
                {
                    for (int hent = 0; hent < point; hent++)
                    {
                        ShapeNode3 slart = ((Worksheet)packedSeries.get(hent)).getShapes().getPoint(ipode);
                        if (slart == null)
                            continue;
                        double value3 = slart.getValue();

                        if (value3 <= 0)
                            actualValue += value3;
                    }
                }

                for (int hent = 0; hent < packedSeries.size(); hent++)
                {
                    ShapeNode3 slart = ((Worksheet)packedSeries.get(hent)).getShapes().getPoint(ipode);
                    if (slart == null)
                        continue;
                    maxAmount += Math.abs(slart.getValue());
                }

                // A category whose series all have zero or missing values is skipped whole, which
                // avoids dividing by zero and also skips connectSeries for it.
                if (maxAmount == 0)
                    continue;

                if (maxAmount == 0)
                    continue;

                // Bar height in pixels: value 20 of a total 80 is 25 percent, and on a 0 to 100
                // axis with height 300 that is 25 / 100 * 300 = 75 pixels.
                float para = (float)(Math.abs(value) * 100.0 / maxAmount / (valueAxis.getMaximum() - valueAxis.getMinimum()) * bounds.getHeight());
                // Distance from the zero line to the far end of the stack so far, for example a
                // cumulative 50 of 80 gives 187.5 pixels with the same axis.
                float parab = (float)(Math.abs(actualValue) * 100.0 / maxAmount / (valueAxis.getMaximum() - valueAxis.getMinimum()) * bounds.getHeight());

                // A zero-height bar is not drawn, but its glyph record is still produced.
                int zero = 0;
                if (para == 0.0F)
                    zero = 1;

                DrawingState printer = worksheet.getHeaderPart();
                // Error bar anchors are added only when the DrawingState exists, its line cap is
                // not 2 and the point is not blank.
                if (printer != null && printer.getLineCap() != 2 && !zepa.isBlank())
                {
                    // Anchor starts at the bar's horizontal centre on the zero line and moves to
                    // the stack end below.
                    PointF2 paznioque = new PointF2(barCalculatedX + slotW / 2.0F, y);

                    double f2val = 0;
                    double f2val2 = 0;
                    float encarangada = 0;
                    float encarangada2 = 0;

                    if (printer != null)
                    {
                        // Line width selects the error amount: 0 takes per-point source and target
                        // values (0 beyond either list's end), 1 a fixed amount from getOpacity,
                        // and 2 that amount as a percentage of the point value.
                        switch (printer.getLineWidth())
                        {
                            case 0:
                                f2val = printer.getSourceList().size() > ipode ? printer.toDouble(printer.getSourceList().get(ipode)) : 0.0;
                                f2val2 = printer.getTargetList().size() > ipode ? printer.toDouble(printer.getTargetList().get(ipode)) : 0.0;
                                break;
                            case 1:
                                f2val = printer.getOpacity();
                                f2val2 = f2val;
                                break;
                            case 2:
                                f2val = printer.getOpacity() * value / 100.0;
                                f2val2 = f2val;
                                break;
                            default:
                                break;
                        }

                        // Amounts are rescaled to percent of the category total and then to
                        // pixels, the same way as the bar height.
                        f2val2 = f2val2 * 100.0 / maxAmount;
                        encarangada = (float)(f2val * 100.0 / maxAmount) / (float)(valueAxis.getMaximum() - valueAxis.getMinimum()) * bounds.getHeight();
                        encarangada2 = (float)f2val2 / (float)(valueAxis.getMaximum() - valueAxis.getMinimum()) * bounds.getHeight();

                        // The anchor moves away from the zero line by the stack end, down for
                        // values of zero or below and up for positive ones, mirrored on a reversed
                        // axis.
                        if (!valueAxis.isReversed())
                        {
                            if (value <= 0)
                                paznioque.setY(paznioque.getY() + parab);
                            else
                                paznioque.setY(paznioque.getY() - parab);
                        }
                        else
                        {
                            if (value <= 0)
                                paznioque.setY(paznioque.getY() - parab);
                            else
                                paznioque.setY(paznioque.getY() + parab);
                        }
                    }
                    printer.addItem(paznioque, encarangada, encarangada2);
                }

                float printY;
                // Top edge of the bar. A positive bar spans from y - parab down to y - parab +
                // para. A negative bar ends at y + parab and so starts para above it; the reversed
                // axis mirrors both.
                if (!valueAxis.isReversed())
                {
                    if (value < 0)
                        printY = y + parab - para;
                    else
                        printY = y - parab;
                }
                else
                {
                    if (value < 0)
                        printY = y - parab;
                    else
                        printY = y + parab - para;
                }

                // With a visible border the rectangle height becomes exactly para; otherwise one
                // extra pixel is added.
                if (zepa.getFill2().isVisible())
                    para -= 1.0F;

                // zeno gets clipped to the plot area while zeno2 keeps the unclipped geometry for
                // the above-zero test.
                RectangleF2 zeno = new RectangleF2(barCalculatedX, printY, slotW, para + 1.0F);
                RectangleF2 zeno2 = new RectangleF2(zeno.getX(), zeno.getY(), zeno.getWidth(), zeno.getHeight());
                // clip the bar to the plot area
                if (zeno.getY() < bounds.getTop())
                {
                    zeno.setHeight(zeno.getHeight() - (bounds.getTop() - zeno.getY()));
                    zeno.setY(bounds.getTop());
                }
                // The bottom is trimmed only when it overruns by more than one pixel, and then it
                // is cut back to exactly the bottom edge.
                if (zeno.getBottom() > bounds.getBottom() + 1)
                {
                    zeno.setHeight(zeno.getHeight() - (zeno.getBottom() - bounds.getBottom()));
                }

                // Bars wholly left or right of the plot area produce neither drawing nor glyph.
                if (zeno.getRight() >= bounds.getLeft() && zeno.getLeft() <= bounds.getRight())
                {
                    // Only one side is clipped: the left when the bar starts before it, otherwise
                    // the right.
                    if (zeno.getX() < bounds.getLeft())
                    {
                        zeno.setWidth(zeno.getWidth() - (bounds.getLeft() - zeno.getX()));
                        zeno.setX(bounds.getLeft());
                    }
                    else if (zeno.getRight() > bounds.getRight())
                        zeno.setWidth(zeno.getWidth() - (zeno.getRight() - bounds.getRight()));

                    // skip bars clipped to less than a third of the slot
                    if (zeno.getWidth() + 1.0F >= (slotW - 1.0F) / 3.0F)
                    {
                        // Reached only when the clipped width plus one is at least a third of
                        // slotW minus one, so for slotW 22.2 the clipped width must be about 6.07
                        // pixels or more.
                        if (zero == 0 && !zepa.isBlank())
                            drawBarItem(canvas, zepa, zeno, chart.selectPen(worksheet.isLocationLocked()).getColor(seriesIndex), y, valueAxis);

                        // whether the bar lies above the zero line
                        boolean pp;
                        // The bar counts as above zero when its unclipped centre lies above the
                        // zero line. A zero value falls back to the axis direction: above unless
                        // the axis is reversed.
                        if (zeno2.getY() + zeno2.getHeight() / 2.0F < y)
                            pp = true;
                        else if (value != 0.0)
                            pp = false;
                        else if (valueAxis.isReversed())
                            pp = false;
                        else
                            pp = true;

                        // Glyph record layout read by consumers: series index, category index,
                        // clipped rectangle, category axis, above-zero flag.
                        Object[] gon = new Object[5];
                        gon[0] = seriesIndex;
                        gon[1] = ipode;
                        gon[2] = zeno;
                        gon[3] = axis;
                        gon[4] = pp;

                        if (!zepa.isBlank())
                            ListUtils.add(glyphs, (Object)gon);

                        // With auto spacing on, the rectangle and its flag are appended as a pair
                        // for connectSeries.
                        if (worksheet.isAutoSpacing())
                        {
                            ListUtils.add(pointsmacios, zeno);
                            ListUtils.add(pointsmacios, Boolean.valueOf(pp));
                        }
                    }
                }
            }

            // Wraps ceiro so connectSeries can swap in a new list, which is read back for the next
            // category.
            ArrayList[] ceiroHolder = {ceiro};
            connectSeries(canvas, worksheet, ceiroHolder, pointsmacios);
            ceiro = ceiroHolder[0];
        }
        // Glyphs from every category, excluding blank points and bars skipped by clipping.
        return glyphs;
    }


    /**
     * Lays out percent-stacked line series of types 39 and 42 as points per category and draws
     * their polylines, drop lines, high-low lines and up-down bars. Returns Object[4] glyph
     * records of series index, category index, point and category axis for this worksheet's
     * visible in-range points. Axes of scale type 2 go to layoutSeriesPoints instead.
     */
    static ArrayList layoutSeriesBars(DrawingCanvas canvas, Worksheet worksheet, Rectangle2 bounds,
            float bandWidth, int actualCount) throws Exception
    {
        ShapeNode pen = worksheet.getDocument();
        // Series types that take part in the stacking and in the high-low and up-down extents.
        int[] deferred = new int[2];
        deferred[0] = 39;
        deferred[1] = 42;
        int hierarchy = worksheet.getSpacingMode();
        Axis2 horizontalAxis;
        Axis2 axis;
        if (hierarchy == 1)
        {
            horizontalAxis = pen.getStartEdge();
            axis = pen.getTopEdge();
        }
        else
        {
            horizontalAxis = pen.getEndEdge();
            axis = pen.getBottomEdge();
        }
        if (horizontalAxis.getScaleType() == 2)
        {
            return layoutSeriesPoints(canvas, worksheet, bounds, bandWidth);
        }
        else
        {
            // Zero line row, computed the same way as for the bars from the value axis range.
            float top = 0;
            float y;
            if (!axis.isReversed())
            {
                y = bounds.getTop() + (float)axis.getMaximum() / (float)(axis.getMaximum() - axis.getMinimum()) * bounds.getHeight();
            }
            else
            {
                y = bounds.getBottom() - (float)axis.getMaximum() / (float)(axis.getMaximum() - axis.getMinimum()) * bounds.getHeight();
            }

            SeriesCollection psiq = pen.getChildPanels();
            float innerMargin = worksheet.getGapWidth() / 100.0F;
            double abs = axis.getMinimum();
            double abs1 = axis.getMaximum();
            // Drop lines use the border format and high-low lines the glow format; the two anchors
            // serve as the box formats for the two directions of up-down bars.
            boolean reminiscences = worksheet.hasDropLines();
            LineFormat chose = worksheet.getBorderFormat();
            LineFormat godards = worksheet.getGlowFormat();
            ElementLayout area = worksheet.getPrimaryAnchor();
            ElementLayout zoo = worksheet.getSecondaryAnchor();

            ArrayList glyphs = new ArrayList();

            int num = 0;

            // A fixed axis maximum overrides the point count for spacing, though the loops still
            // run actualCount categories.
            int yes = actualCount;
            if (horizontalAxis.hasFixedMaximum)
                yes = (int)horizontalAxis.getMaximum();

            int bibue2;
            // Points on tick marks span one interval fewer than there are categories, with at
            // least one interval.
            if (!horizontalAxis.isBetweenCategories() && !pen.isCategoryShifted())
            {
                bibue2 = yes - 1;
                if (bibue2 == 0)
                    bibue2 = 1;
            }
            else
                bibue2 = yes;

            // Pixels between categories, for example 400 pixels over 5 categories on tick marks
            // gives 400 / 4 = 100.
            double figs = (double)bounds.getWidth() / bibue2;
            // Point lists of each included series, in inclusion order, read back by the
            // per-category extent pass.
            ArrayList hopeful = new ArrayList();

            // This worksheet's points, with null for missing points, passed to drawVisiblePoints.
            ArrayList amos = new ArrayList();

            List aAm = psiq.getSeriesOfTypes(hierarchy, deferred);

            for (int counter = 0; counter < aAm.size(); counter++)
            {
                Worksheet curchart = (Worksheet)aAm.get(counter);
                // While rendering, only this worksheet is processed. Otherwise other series are
                // processed only when up-down bars or high-low lines need their points.
                if ((!pen.isRendering() || curchart.equals(worksheet))
                        && (worksheet.hasUpDownBars() || worksheet.hasHighLowLines() || curchart.equals(worksheet)))
                {
                    // Position of this series in the stack, which sets which series count as
                    // preceding.
                    int num2 = psiq.indexOf(curchart, hierarchy, deferred);

                    int seriesIndex = curchart.getIndex6();

                    // heilikin holds one point or null per category, and heilikin2 records the
                    // category index of each entry.
                    ArrayList heilikin = new ArrayList();
                    IndexTracker heilikin2 = new IndexTracker();

                    DataPointList manticos = curchart.getShapes();
                    for (int make = 0; make < actualCount; make++)
                    {
                        ShapeNode3 grinda = manticos.getPoint(make);
                        // Missing points keep a null so that list positions stay aligned with
                        // category indexes.
                        if (grinda == null)
                        {
                            ListUtils.add(heilikin, (Object)null);
                            heilikin2.add(make);
                            if (curchart.equals(worksheet))
                            {
                                ListUtils.add(amos, (Object)null);
                            }
                            continue;
                        }

                        // Point x offset: category 2 with 100-pixel spacing gives 201, plus 50
                        // when points sit between tick marks.
                        double fig2 = (float)figs * make + 1.0F;
                        if (horizontalAxis.isBetweenCategories() || pen.isCategoryShifted())
                            fig2 += (double)(float)(figs / 2.0);

                        double centerX;
                        if (horizontalAxis.isReversed())
                            centerX = bounds.getLeft() + bounds.getWidth() - fig2;
                        else
                            centerX = bounds.getLeft() + fig2;

                        // Here a value of zero stacks with positive values, and negative values
                        // collect preceding values of zero or below.
                        double xil = grinda.getValue();
                        double max2 = xil;
                        double max = 0;

                        // stack the values of the preceding series with the same sign
                        for (int heath = 0; heath < num2; heath++)
                        {
                            ShapeNode3 slk = ((Worksheet)aAm.get(heath)).getShapes().getPoint(make);
                            if (slk == null)
                            {
                                continue;
                            }
                            double fred = slk.getValue();

                            if (xil >= 0.0)
                            {
                                if (fred > 0)
                                    max2 += fred;
                                else
                                    continue;
                            }
                            else
                            {
                                if (fred <= 0)
                                    max2 += fred;
                                else
                                    continue;
                            }
                        }

                        // sum of absolute values of all series at this point
                        for (int heath = 0; heath < aAm.size(); heath++)
                        {
                            ShapeNode3 slk = ((Worksheet)aAm.get(heath)).getShapes().getPoint(make);
                            if (slk == null)
                                continue;
                            max += Math.abs(slk.getValue());
                        }

                        float div;
                        // Stack end in pixels; a zero category total gives 0, so the point sits on
                        // the zero line.
                        if (max == 0.0)
                            div = 0.0F;
                        else
                            div = (float)Math.abs(max2) * 100.0F / (float)max / (float)(axis.getMaximum() - axis.getMinimum()) * bounds.getHeight();

                        DrawingState printer = worksheet.getHeaderPart();
                        // Anchors are computed for every processed series but added only for this
                        // worksheet's non-blank points.
                        if (printer != null && printer.getLineCap() != 2)
                        {
                            PointF2 de = new PointF2((float)centerX, y);
                            double f2val = 0;
                            double f2val2 = 0;
                            float encarangada = 0;
                            float encarangada2 = 0;
                            if (printer != null && !grinda.isBlank())
                            {
                                switch (printer.getLineWidth())
                                {
                                    case 0:
                                        f2val = printer.getSourceList().size() > make ? printer.toDouble(printer.getSourceList().get(make)) : 0.0;
                                        f2val2 = printer.getTargetList().size() > make ? printer.toDouble(printer.getTargetList().get(make)) : 0.0;
                                        break;
                                    case 1:
                                        f2val = printer.getOpacity();
                                        f2val2 = f2val;
                                        break;
                                    case 2:
                                        f2val = printer.getOpacity() * xil / 100.0;
                                        f2val2 = f2val;
                                        break;
                                    default:
                                        break;
                                }

                                // Each rescaling checks for a zero total first, so an all-zero
                                // category yields zero-length error amounts.
                                f2val2 = max == 0.0 ? 0.0 : f2val2 * 100.0 / max;
                                encarangada = max == 0.0 ? 0.0F : (float)(f2val * 100.0 / max)
                                        / (float)(axis.getMaximum() - axis.getMinimum()) * bounds.getHeight();
                                encarangada2 = (float)f2val2 / (float)(axis.getMaximum() - axis.getMinimum()) * bounds.getHeight();

                                if (!axis.isReversed())
                                {
                                    if (xil < 0)
                                        de.setY(de.getY() + div);
                                    else
                                        de.setY(de.getY() - div);
                                }
                                else
                                {
                                    if (xil < 0)
                                        de.setY(de.getY() - div);
                                    else
                                        de.setY(de.getY() + div);
                                }
                            }

                            if (curchart.equals(worksheet) && !grinda.isBlank())
                            {
                                printer.addItem(de, encarangada, encarangada2);
                            }
                        }

                        float aid2;

                        // Point row: the stack end measured from the zero line, upward for values
                        // of zero or more unless the axis is reversed.
                        if (!axis.isReversed())
                        {
                            if (xil < 0)
                                aid2 = y + div;
                            else
                                aid2 = y - div;
                        }
                        else
                        {
                            if (xil < 0)
                                aid2 = y - div;
                            else
                                aid2 = y + div;
                        }

                        PointF2 Rw = new PointF2((float)centerX, aid2);
                        ListUtils.add(heilikin, Rw);

                        heilikin2.add(make);

                        if (curchart.equals(worksheet))
                        {
                            // Drop line from the point to the vertical coordinate passed as
                            // bandWidth.
                            if (reminiscences)
                                ShapeDrawer2.drawLine(canvas, (float)centerX, aid2, (float)centerX, bandWidth, chose);
                            ListUtils.add(amos, Rw);
                            // Glyphs are recorded only for non-blank points whose value lies in
                            // the axis range, checked against the maximum and minimum.
                            if (!grinda.isBlank() && isValueInRange(grinda, abs1, abs))
                            {
                                Object[] gon = new Object[4];
                                gon[0] = seriesIndex;
                                gon[1] = make;
                                gon[2] = Rw;
                                gon[3] = horizontalAxis;
                                ListUtils.add(glyphs, (Object)gon);
                            }
                        }
                    }

                    // The polyline is drawn only for this worksheet, with a dash pen that is
                    // disposed after use.
                    if (curchart.equals(worksheet))
                    {
                        GraphicsPen duck = ShapeDrawer2.createDashPen(curchart.getFillFormat2());
                        drawPolylines(canvas, curchart, heilikin, heilikin2, duck, bounds);

                        duck.dispose();
                    }

                    ListUtils.add(hopeful, (Object)heilikin);
                }
            }

            // per category: extent of the series values for high-low lines and up-down bars
            for (int bel = 0; bel < actualCount; bel++)
            {
                // faydit and faydit2 mark that one and then two points were seen; loyd keeps the
                // largest pixel row and vinch the smallest.
                int faydit = 0;
                int faydit2 = 0;
                float loyd = 0;
                float vinch = 0;
                float xFaydit = 0;

                int heist = 0;
                int heist2 = 0;

                // values of the first and the last series
                float PAntene = 0;
                float roses = 0;

                // Entries count when the list holds a point at this category and the data point is
                // missing or neither hidden nor excluded.
                for (int mio = 0; mio < hopeful.size(); mio++)
                {
                    ArrayList gaf = (ArrayList)hopeful.get(mio);

                    ShapeNode3 slk = ((Worksheet)aAm.get(mio)).getShapes().getPoint(bel);
                    if ((slk == null || !slk.isHidden() && !slk.isExcluded()) && gaf.size() > bel && gaf.get(bel) != null)
                    {
                        PointF2 bon = (PointF2)gaf.get(bel);
                        xFaydit = bon.getX();

                        if (faydit == 0)
                        {
                            loyd = bon.getY();
                            faydit = 1;
                        }
                        else if (faydit2 == 0)
                        {
                            if (loyd < bon.getY())
                            {
                                vinch = loyd;
                                loyd = bon.getY();
                                faydit2 = 1;
                            }
                            else
                            {
                                vinch = bon.getY();
                                faydit2 = 1;
                            }
                        }
                        else
                        {
                            if (loyd < bon.getY())
                                loyd = bon.getY();
                            if (vinch > bon.getY())
                                vinch = bon.getY();
                        }

                        // The up-down bar needs both the first series and the last series of
                        // this group.
                        if (mio == 0)
                        {
                            // The first list supplies the opening row and the list at the last
                            // series index the closing row; both must be present for an up-down
                            // bar.
                            PAntene = bon.getY();
                            heist = 1;
                        }
                        else if (mio == aAm.size() - 1)
                        {
                            roses = bon.getY();
                            heist2 = 1;
                        }
                    }
                }

                // Needs at least two counted points; x comes from the last counted point.
                if (worksheet.hasHighLowLines() && faydit != 0 && faydit2 != 0)
                {
                    float[] aaf2 = {xFaydit};
                    float[] faf1 = {loyd};
                    aaf2[0] = xFaydit;
                    float[] faf2 = {vinch};

                    // The same array is passed for both x coordinates; clampToBounds may adjust
                    // the endpoints in place and returns whether the line should be drawn.
                    boolean draw = clampToBounds(axis.getPosition(), bounds, aaf2, faf1, aaf2, faf2);

                    float a1 = aaf2[0];
                    float a2 = faf1[0];
                    xFaydit = aaf2[0];
                    float a3 = faf2[0];

                    if (draw)
                        ShapeDrawer2.drawLine(canvas, xFaydit, a2, xFaydit, a3, godards);
                }

                if (worksheet.hasUpDownBars() && heist != 0 && heist2 != 0)
                {
                    // Up-down bar width from spacing and gap, for example 100 / (1 + 1.5) = 40
                    // pixels, truncated to an integer.
                    int zn = (int)(figs / (1.0F + innerMargin));
                    RectangleF2 research = new RectangleF2();

                    // The box spans between the two rows; the secondary anchor is used when the
                    // first series' row is at or above the last one's, and the primary anchor
                    // otherwise.
                    if (PAntene <= roses)
                    {
                        research.setWidth(zn);
                        research.setHeight(roses - PAntene);
                        research.setX(xFaydit - research.getWidth() / 2.0F);
                        research.setY(PAntene);

                        drawItemBox(canvas, zoo, research);
                    }
                    else
                    {
                        research.setWidth(zn);
                        research.setHeight(PAntene - roses);
                        research.setX(xFaydit - research.getWidth() / 2.0F);
                        research.setY(roses);
                        drawItemBox(canvas, area, research);
                    }
                }
            }

            // Draws the markers for this worksheet's points after all lines and bars, so they end
            // up on top.
            drawVisiblePoints(canvas, worksheet, amos, bounds);
            return glyphs;
        }
    }

}
