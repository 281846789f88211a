/*
 * Works out where the tick marks and labels of chart axes go and draws them onto a DrawingCanvas.
 * Each tick routine first turns a tick-mark setting into inside and outside flags: 0 means both
 * sides, and 1 or 3 means one side. It then steps along the axis span in pixel increments derived
 * from the axis unit and value range. Each label routine chooses a text, a colour and a rectangle
 * for every tick or category. It records that rectangle in the axis label bounds through
 * drawLabelText, then passes the text to a rotated, styled or flow-layout drawing call. Grouped
 * category labels go through drawLabelLists, which calls drawSeparators for the children of each
 * item.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.TextFont;
import com.belvovio.viewer.internal.shapes.drawing.Casts;
import com.belvovio.viewer.internal.shapes.drawing.geometry.Point2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.Size2;
import com.belvovio.viewer.internal.color.TextSize;

import java.util.ArrayList;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.common.UnitConverter;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import java.util.List;
import com.belvovio.viewer.internal.color.TextStyle;
import com.belvovio.viewer.internal.shapes.platform.system.MathUtil;
import com.belvovio.viewer.internal.shapes.platform.system.StringUtils;

// Draws axis tick marks and category axis labels.
// Lays out and draws the tick labels of a chart axis.
/**
 * Axis drawing helpers: tick marks, value and category labels, and multi-level category label lists.
 */
// Draws the tick marks and labels of chart axes.
final class ClusterMath {

    private static double scaleThreshold = 0.98;

    // Records the bounds that a measured label occupies.
    private static void drawLabelText(Axis axis, String text, RectangleF2 bodyPos) throws Exception {
        // A tracking mode of 0 records nothing, so callers can pass every label here without
        // checking the mode themselves. Only the axis label bounds change. The text is not drawn
        // by this method.
        if (axis.getLabelBounds().getTrackingMode() != 0) {
            DrawingCanvas painter = axis.getPageView().getCanvas();
            AxisFormat format = axis.getFormat();

            // textWidthAdjusted is the full layout size for the format's rotation and text
            // direction inside the page's label area. In the unrotated case below it supplies the
            // gap used to centre the recorded rectangle.
            Size2 textWidthAdjusted = TextLayoutHelper.measureTextLayout(painter,
                    text,
                    format.getRotationAngle(),
                    format.getFont(),
                    axis.getPageView().getLayout().labelArea.getSize(),
                    1,
                    1,
                    format.getTextDirection(),
                    axis.getPageView().getTextRenderer());
            RectangleF2.getEmpty();
            RectangleF2 result;

            // For unrotated text, the recorded rectangle keeps the measured string size and sits
            // at the right and bottom of bodyPos. It is then moved left by half the difference
            // between the layout width and the string width. Example: bodyPos x 100 and width 80,
            // string width 50 and layout width 60 give xGap 5 and x = 100 + 30 - 5 = 125.
            if (format.getRotationAngle() == 0) {
                TextSize measured = MathUtil.measureString(painter, axis.getPageView().getTextRenderer(), text,
                        format.getFont(), bodyPos.getSize());

                float xGap = ((textWidthAdjusted.getWidth() - measured.getWidth()) / 2);

                result = new RectangleF2(bodyPos.getX() + (bodyPos.getWidth() - measured.getWidth()) - xGap,
                        bodyPos.getY() + (bodyPos.getHeight() - measured.getHeight()),
                        measured.getWidth(), measured.getHeight());
            } else if (Math.abs(format.getRotationAngle()) % 90 == 0) {
                // Angle 0 is handled above, so this branch takes the other multiples of 90. The
                // string is measured in a box with width and height swapped. The recorded
                // rectangle uses the measured height as its width and the measured width as its
                // height, anchored at the top-left corner of bodyPos.
                TextSize measured = MathUtil.measureString(painter, axis.getPageView().textRenderer, text,
                        format.getFont(), new TextSize(bodyPos.getHeight(), bodyPos.getWidth()));

                float xGap = ((textWidthAdjusted.getHeight() - measured.getWidth()) / 2);
                result = new RectangleF2(bodyPos.getX(), bodyPos.getY(), measured.getHeight(), measured.getWidth());
            } else {
                // Any other angle records a rectangle with the same position and size as bodyPos.
                result = new RectangleF2(bodyPos.getX(),
                        bodyPos.getY(),
                        bodyPos.getWidth(),
                        bodyPos.getHeight());
            }

            // The rectangle is added to the axis label bounds, which accumulate over every call
            // made while tracking is on.
            axis.getLabelBounds().addBounds(result);
        }
    }

    /**
     * Draws a major tick mark at the given position.
     */
    private static void drawEdgeTicks(DrawingCanvas painter,
                                      Axis axis,
                                      boolean swapEnds,
                                      float startPos,
                                      float endPos) {
        // Only the crossReversed flag of the axis returned by selectAxisContext is read here, to
        // mirror the side the ticks go on.
        Axis tickAxis = selectAxisContext(axis);
        boolean drawOutside = false;
        boolean drawInside = false;
        // Major tick mark 0 draws both sides. Mark 1 starts outside and mark 3 starts inside.
        // swapEnds flips that side, and crossReversed flips it again, so the two flips together
        // cancel. Example: mark 1 with both swapEnds and crossReversed true ends with drawOutside
        // true. Values that match no case leave both flags false, so nothing is drawn.
        switch (axis.getMajorTickMark()) {
            case 0:
                drawOutside = true;
                drawInside = true;
                break;
            case 1:
                drawOutside = true;
                if (swapEnds) {
                    drawOutside = false;
                    drawInside = true;
                    if (tickAxis.crossReversed) {
                        drawInside = false;
                        drawOutside = true;
                    }
                } else if (tickAxis.crossReversed) {
                    drawInside = true;
                    drawOutside = false;
                }
                break;
            case 3:
                drawInside = true;
                if (swapEnds) {
                    drawInside = false;
                    drawOutside = true;
                    if (tickAxis.crossReversed) {
                        drawOutside = false;
                        drawInside = true;
                    }
                } else if (tickAxis.crossReversed) {
                    drawInside = false;
                    drawOutside = true;
                }
                break;
        }

        // Only the first coordinate of each segment varies. The outside segment runs from startPos
        // to startPos plus the major tick length, and the inside segment runs from startPos minus
        // that length to startPos. Both are at endPos.
        if (drawOutside) {
            axis.getLineRenderer().drawLine(startPos, endPos, startPos + axis.getMajorTickLength(), endPos);
        }
        if (drawInside) {
            axis.getLineRenderer().drawLine(startPos - axis.getMajorTickLength(), endPos, startPos, endPos);
        }
    }

    /**
     * Draws the periodic tick marks of a linear axis.
     */
    private static void drawLinearTicks(DrawingCanvas painter,
                                        Axis axis,
                                        boolean swapEnds,
                                        float startPos,
                                        float tickUnit,
                                        float clusterUnit) {
        // Minor tick mark 2 means no minor ticks, so the method returns before computing any
        // spacing.
        if (axis.getMinorTickMark() == 2) {
            return;
        }

        Axis tickAxis = selectAxisContext(axis);
        boolean drawOutside = false;
        boolean drawInside = false;
        // The side selection is the same as for major ticks, but here it is driven by the minor
        // tick mark setting.
        switch (axis.getMinorTickMark()) {
            case 0:
                drawOutside = true;
                drawInside = true;
                break;
            case 1:
                drawOutside = true;
                if (swapEnds) {
                    drawOutside = false;
                    drawInside = true;
                    if (tickAxis.crossReversed) {
                        drawInside = false;
                        drawOutside = true;
                    }
                } else if (tickAxis.crossReversed) {
                    drawInside = true;
                    drawOutside = false;
                }
                break;
            case 3:
                drawInside = true;
                if (swapEnds) {
                    drawInside = false;
                    drawOutside = true;
                    if (tickAxis.crossReversed) {
                        drawOutside = false;
                        drawInside = true;
                    }
                } else if (tickAxis.crossReversed) {
                    drawInside = false;
                    drawOutside = true;
                }
                break;
        }

        // tickSpacing converts one minor unit into pixels: the minor unit divided by the value
        // range, times the pixel span clusterUnit - tickUnit. Example: minor unit 5 on a 0..100
        // axis over a 200-pixel span gives 10 pixels.
        float tickSpacing = (float) (axis.getMinorUnit()
                / (axis.getMaximum() - axis.getMinimum())
                * (clusterUnit - tickUnit));

        float currentPos;
        // A non-reversed axis starts at clusterUnit and walks toward tickUnit with a negated step.
        // A reversed axis starts at tickUnit and walks upward, so ticks cover the same span in
        // either case.
        if (!axis.isReversed()) {
            currentPos = clusterUnit;
            tickSpacing = -tickSpacing;  // step backwards from the end of the range
        } else {
            currentPos = tickUnit;
        }

        // The tick at the start position is drawn before the range test. So once the method gets
        // past the mark check, at least one tick is drawn.
        while (true) {
            if (drawOutside) {
                axis.getLineRenderer().drawLine(startPos, currentPos, startPos + axis.getMinorTickLength(), currentPos);
            }

            if (drawInside) {
                axis.getLineRenderer().drawLine(startPos - axis.getMinorTickLength(), currentPos, startPos, currentPos);
            }

            // The loop ends at the first position outside tickUnit..clusterUnit. With the 10-pixel
            // example over 0..200 it draws ticks at 200, 190, down to 0, which is 21 ticks, and
            // stops when the position reaches -10.
            currentPos += tickSpacing;

            // Continue while inside the range
            if (!(tickUnit <= currentPos && currentPos <= clusterUnit)) {
                break;
            }
        }
    }

    /**
     * Draws the periodic tick marks of a logarithmic axis.
     */
    private static void drawLogarithmicTicks(DrawingCanvas painter,
                                             Axis axis,
                                             boolean swapEnds,
                                             float startPos,
                                             float tickUnit,
                                             float clusterUnit,
                                             double log10High,
                                             double log10Low) {
        // Minor tick mark 2 draws nothing on a logarithmic axis either.
        if (axis.getMinorTickMark() == 2) {
            return;
        }

        Axis tickAxis = selectAxisContext(axis);
        boolean drawOutside = false;
        boolean drawInside = false;
        // The side selection is identical to drawLinearTicks and uses the minor tick mark setting.
        switch (axis.getMinorTickMark()) {
            case 0:
                drawOutside = true;
                drawInside = true;
                break;
            case 1:
                drawOutside = true;
                if (swapEnds) {
                    drawOutside = false;
                    drawInside = true;
                    if (tickAxis.crossReversed) {
                        drawInside = false;
                        drawOutside = true;
                    }
                } else if (tickAxis.crossReversed) {
                    drawInside = true;
                    drawOutside = false;
                }
                break;
            case 3:
                drawInside = true;
                if (swapEnds) {
                    drawInside = false;
                    drawOutside = true;
                    if (tickAxis.crossReversed) {
                        drawOutside = false;
                        drawInside = true;
                    }
                } else if (tickAxis.crossReversed) {
                    drawInside = false;
                    drawOutside = true;
                }
                break;
        }

        // The two log bounds are converted with toLogPosition. The converted upper bound divided
        // by getLogTickCount gives an even step that starts from zero rather than from the lower
        // bound.
        double rangeLogHigh = axis.toLogPosition(log10High);
        double rangeLogLow = axis.toLogPosition(log10Low);

        // Example: an upper position of 100 with a tick count of 10 gives a logStep of 10. The
        // candidates are 10, 20, up to 90, because the loop stops before 95. Only candidates above
        // rangeLogLow + 4 are drawn, which keeps ticks away from both ends.
        double logStep = rangeLogHigh / axis.getLogTickCount();
        // skip positions next to the ends of the range
        double log10Val;
        // Each candidate is converted back with fromLogPosition and mapped linearly between
        // getLogMinimum and getLogMaximum onto the pixel span. A non-reversed axis measures down
        // from clusterUnit, and a reversed axis measures up from tickUnit.
        if (!axis.isReversed()) {
            for (log10Val = logStep; log10Val < rangeLogHigh - logStep * 0.5; log10Val += logStep) {
                if (log10Val > rangeLogLow + logStep * 0.4) {
                    // Example: a value halfway between the log minimum and maximum, with tickUnit
                    // 0 and clusterUnit 200, gives a position of 100 in either direction.
                    float positionF = (float) (clusterUnit - (axis.fromLogPosition(log10Val) - axis.getLogMinimum())
                            * (clusterUnit - tickUnit) / (axis.getLogMaximum() - axis.getLogMinimum()));
                    if (drawOutside) {
                        axis.getLineRenderer().drawLine(startPos, positionF, startPos + axis.getMinorTickLength(), positionF);
                    }
                    if (drawInside) {
                        axis.getLineRenderer().drawLine(startPos - axis.getMinorTickLength(), positionF, startPos, positionF);
                    }
                }
            }
        } else {
            // The candidates and the end filter are the same as in the non-reversed loop. Only the
            // origin and direction of the pixel mapping differ.
            for (log10Val = logStep; log10Val < rangeLogHigh - logStep * 0.5; log10Val += logStep) {
                if (log10Val > rangeLogLow + logStep * 0.4) {
                    float positionF = (float) (tickUnit + (axis.fromLogPosition(log10Val) - axis.getLogMinimum())
                            * (clusterUnit - tickUnit) / (axis.getLogMaximum() - axis.getLogMinimum()));
                    if (drawOutside) {
                        axis.getLineRenderer().drawLine(startPos, positionF, startPos + axis.getMinorTickLength(), positionF);
                    }
                    if (drawInside) {
                        axis.getLineRenderer().drawLine(startPos - axis.getMinorTickLength(), positionF, startPos, positionF);
                    }
                }
            }
        }
    }

    /**
     * Draws the labels along an axis.
     */
    static void drawAxisLabels(DrawingCanvas painter,
                                       Axis axis,
                                       boolean shouldSwapEnds,
                                       float clusterPos,
                                       Rectangle2 drawingArea,
                                       int labelLevelCount,
                                       boolean isRotated) throws Exception {
        // An empty drawing area produces no labels and records no bounds.
        if (MathUtil.isEmpty(drawingArea)) {
            return;
        }
        // adjusted becomes the top of the label row and secondAdjusted the row edge nearest the
        // axis. originalUnit is the last mode argument given to drawRotatedText for unrotated
        // text. It is 9 for rows below the axis and 0 for rows above it.
        float adjusted = 0;
        int originalUnit = 9;

        float offset = 0;

        // Distance between the axis and its labels
        if (axis.labelPosition != 0) {
            float adjustedOffset = axis.getFormat().getLabelOffset();
            offset += adjustedOffset;
        }

        float secondAdjusted = 0f;
        // Position 1 puts the row below the drawing area and 2 puts it above the top edge.
        // Position 3 puts it at clusterPos, on the side chosen by shouldSwapEnds. Example for
        // position 2: top 50, offset 4 and labelHeight 12 give adjusted 34 and secondAdjusted 46.
        // Any other value leaves both at 0.
        if (axis.labelPosition == 1) {
            adjusted += drawingArea.getBottom() + offset;
            secondAdjusted = drawingArea.getBottom() + offset;
        } else if (axis.labelPosition == 2) {
            adjusted += drawingArea.getTop() - offset - axis.labelHeight;
            originalUnit = 0;
            secondAdjusted = drawingArea.getTop() - offset;
        } else if (axis.labelPosition == 3) {
            if (shouldSwapEnds) {
                adjusted += clusterPos - offset - axis.labelHeight;
                originalUnit = 0;
                secondAdjusted = clusterPos - offset;
            } else {
                adjusted += clusterPos + offset;
                secondAdjusted = clusterPos + offset;
            }
        }
        // The page view supplies the chart data, the canvas, the text renderer and the plot bounds
        // used below.
        PageView parent = axis.getPageView();

        parent.getChartData();

        AxisFormat style = axis.getFormat();
        ArrayList<LabelEntry> valueList;
        ArrayList<LabelEntry>[] valList;
        // Group 0 reads the primary category entries and levels, and any other group reads the
        // secondary ones.
        if (axis.getGroupIndex() == 0) {
            valueList = parent.getChartData().getCategoryEntries();
            valList = parent.getChartData().getCategoryLevels();
        } else {
            valueList = parent.getChartData().getSecondaryCategoryEntries();
            valList = parent.getChartData().getSecondaryCategoryLevels();
        }

        boolean usePlainValues = false;
        boolean useSourceValues = false;
        int valueIndex = 0;
        if (style.isLinkedToSource() && valueList.size() > 0) {
            usePlainValues = true;
        }

        if (valList != null && valList.length > 0 && valueList.size() > 0) {
            useSourceValues = true;
        }

        // tickCount comes from the page's category label set, not from the category entry list,
        // and it bounds the per-tick loop.
        LabelSet labelSet = parent.categoryLabels;
        float textAreaMultiplier = 0f;
        int tickCount = labelSet.count;
        float tickSpan;
        // When labels sit on tick marks and the page does not use slot layout, the width is
        // divided into count - 1 steps, at least 1, plus half a step if extraHalfSlot is set.
        // Otherwise it is divided into count steps. Example: 5 labels over 400 pixels give 100
        // pixels on ticks and 80 between them.
        if (!axis.isBetweenTickMarks() && !parent.usesSlotLayout()) {
            tickSpan = tickCount - 1;
            if (tickSpan == 0) {
                tickSpan = 1;
            }

            if (axis.extraHalfSlot) {
                tickSpan += 0.5F;
            }
        } else {
            tickSpan = tickCount;
        }

        double tickStep = (double) drawingArea.getWidth() / tickSpan;

        ArrayList adjCtx = null;
        // naCopyBox is the fixed label cell size used to measure each label's layout height.
        TextSize naCopyBox = new TextSize(axis.labelWidth, axis.labelHeight);

        // curpos starts at the far edge of slot tickIndex. In on-tick layouts it moves back half a
        // step, so the label centres on the tick instead of the slot.
        for (int tickIndex = 0; tickIndex < tickCount; tickIndex++) {
            double curpos = ((double) tickIndex + 1) * tickStep;

            if (!axis.isBetweenTickMarks() && !axis.getPageView().usesSlotLayout()) {
                curpos -= tickStep / 2.0;
            }
            float startPos;
            float clusterTemp;
            float outPos;
            // On a non-reversed axis, startPos is the far edge of the slot, clusterTemp its near
            // edge and outPos its centre. clusterTemp and outPos shift by half a step in on-tick
            // layouts. Example: left 0, step 100, index 1 and labels between tick marks give
            // startPos 200, clusterTemp 100 and outPos 150.
            if (!axis.isReversed()) {
                startPos = (float) ((double) drawingArea.getLeft()
                        + ((double) tickIndex + 1) * tickStep);
                clusterTemp = (float) ((double) (drawingArea.getLeft()) + curpos
                                - tickStep);
                outPos = (float) ((double) drawingArea.getLeft() + curpos
                                       - tickStep / 2);
            } else {
                // A reversed axis measures the same distances back from the right edge, so index 0
                // lands at the right end.
                startPos =
                        (float) ((double) (drawingArea.getLeft() + drawingArea.getWidth())
                                         - ((double) tickIndex + 1) * tickStep);

                clusterTemp = (float) ((double) (drawingArea.getLeft()
                                                         + drawingArea.getWidth()) - curpos);
                outPos = (float) ((double) (drawingArea.getLeft()
                                                    + drawingArea.getWidth()) - curpos
                                          + (tickStep / 2));
            }

            int index = tickIndex;
            if (adjCtx != null) {
                index = ((CellContext) adjCtx.get(tickIndex)).getIndexInRow();
            }
            // Ticks beyond labelLevelCount read their category entry, label item and size at index
            // 0. The label text still comes from labelSet.texts at the tick index.
            if (tickIndex > labelLevelCount) {
                index = 0;
            }

            // Both conditions must hold for a label to be drawn: the label position is nonzero and
            // a matching axis label item exists.
            if (axis.labelPosition != 0) {
                int axisLabelCount = axis.labelItems.size();
                if (tickIndex < axisLabelCount) {
                    String labelText = "";
                    ArgbColor textColor = style.getTextColor();
                    String categoryName = "";
                    boolean isValueSupposedToBeKept = false;

                    // The category name is read only while the tick index is inside valueList.
                    // Otherwise it stays empty for the colour lookup.
                    if (tickIndex < valueList.size()) {
                        categoryName = valueList.get(index).getName();
                        isValueSupposedToBeKept = valueList.get(index).isKept();
                    }

                    labelText = labelSet.texts[tickIndex];
                    // resolveColor receives the label item, the category name and the format's
                    // text colour, and that colour is the starting value for the label.
                    textColor = LabelFormatter.resolveColor(
                            axis.labelItems.get(index), categoryName, textColor, axis);

                    // itemHeight is the cell height, reduced to the measured layout height when
                    // the text needs less.
                    float itemHeight = axis.labelHeight;

                    Size2 metrics = TextLayoutHelper.measureTextLayout(painter,
                            labelText,
                            style.getRotationAngle(),
                            style.getFont(),
                            naCopyBox,
                            1,
                            1,
                            style.getTextDirection(),
                            parent.getTextRenderer());

                    if (metrics.getHeight() < axis.labelHeight) {
                        itemHeight = metrics.getHeight();
                    }

                    // outputPosition centres a box labelWidth wide on the slot or tick: x =
                    // clusterTemp + step / 2 - labelWidth / 2, with its top at adjusted.
                    RectangleF2 outputPosition = new RectangleF2(
                            (float) (clusterTemp + tickStep / 2 - axis.labelWidth / 2.0F),
                            adjusted,
                            axis.labelWidth, itemHeight);

                    MathUtil.prepareText(labelText);
                    // parts holds the styled runs of the label. An empty list selects the plain
                    // drawAxisLabel call for text at an arbitrary angle.
                    ArrayList<Object> parts = MathUtil.splitRuns(labelText, style.getTextFormat(),
                            style.getFontSource(), false);

                    // A nonzero text direction takes priority over rotation. The text is measured
                    // in outputPosition and drawn wrapped, horizontally centred on outPos, with
                    // word wrap taken from the axis label options.
                    if (style.getTextDirection() != 0) {
                        // vertical text
                        Size2 measuredTxt = TextLayoutHelper.measureTextLayout(painter,
                                labelText,
                                style.getRotationAngle(),
                                style.getFont(),
                                outputPosition.getSize(),
                                1,
                                1,
                                style.getTextDirection(),
                                parent.getTextRenderer());

                        TextLayoutHelper.drawWrappedText(painter,
                                labelText,
                                style.getFont(),
                                textColor,
                                outPos - (measuredTxt.getWidth() / 2),
                                adjusted,
                                measuredTxt.getWidth(), measuredTxt.getHeight(),
                                style.getTextDirection(),
                                axis.getLabelOptions()
                                        .isWordWrap());
                    } else if (style.getRotationAngle() != 0
                            && style.getRotationAngle() != 90 && style.getRotationAngle() != -90) {
                        // Angles other than 0 and ±90 are drawn around the point (outPos,
                        // secondAdjusted), which lies on the axis-side edge of the row under the
                        // slot centre.
                        if (parts.size() == 0) {
                            drawAxisLabel(parent.getCanvas(), labelText, new Point2(outPos, secondAdjusted),
                                    new TextSize(axis.labelWidth, itemHeight), style.getRotationAngle(),
                                    style.getFont(), textColor, axis.getLabelAlignment());
                        } else {
                            drawStyledAxisLabel(parent.getCanvas(), labelText, new Point2(outPos, secondAdjusted),
                                    new TextSize(axis.labelWidth, itemHeight), style.getRotationAngle(),
                                    style.getFont(), textColor, axis.getLabelAlignment(), style);
                        }
                    } else {
                        int horizontalMode = 1;
                        int verticalMode = 1;
                        // In this branch the angle is 0, 90 or -90, so this test selects unrotated
                        // text.
                        if (style.getRotationAngle() != 90 && style.getRotationAngle() != -90) {
                            RectangleF2 position = new RectangleF2(
                                    outputPosition.getX(),
                                    outputPosition.getY(),
                                    outputPosition.getWidth(),
                                    outputPosition.getHeight());

                            // A size in labelSizes with positive width and height replaces the
                            // default box size for that index. Null or non-positive sizes keep the
                            // default.
                            if (axis.labelSizes != null) {
                                Size2 processedSize = axis.labelSizes[index];
                                if (processedSize != null && processedSize.getWidth() > 0
                                        && processedSize.getHeight() > 0) {
                                    position.setWidth(processedSize.getWidth());
                                    position.setHeight(processedSize.getHeight());
                                }
                            }
                            // Bounds are recorded before the box is widened below, so the recorded
                            // area keeps the label's own width.
                            drawLabelText(axis, labelText, position);
                            // teval is the box height in font heights. A box less than 1.5 lines
                            // tall and narrower than the step is widened to the full step and kept
                            // centred. Example: x 120, width 60 and step 100 become x 100 and
                            // width 100.
                            float teval = position.getHeight() / style.getFont().getHeight();
                            if (style.getRotationAngle() == 0 && teval < 1.5 && horizontalMode == 1) {
                                if (tickStep > position.getWidth()) {
                                    position.setX(position.getX()
                                            - ((float) tickStep - position.getWidth()) / 2.0F);
                                    position.setWidth((float) tickStep);
                                }
                            }
                            // When the font source is a FontStyle, a TextFont is built from its
                            // family name with the format's size and style, and the font created
                            // from it is used. Otherwise the format's font is used as it is.
                            FontStyle pdfStyle = Casts.tryCast(style.getFontSource(), FontStyle.class);
                            if (pdfStyle != null) {
                                TextFont textFont = new TextFont(pdfStyle.getFamilyName(), style.getFont().getSize(),
                                        style.getFont().getStyle());
                                drawRotatedText(painter, position, labelText,
                                        style.getRotationAngle(), textFont.createFont(true), textColor, horizontalMode,
                                        originalUnit);
                            } else {
                                drawRotatedText(painter, position, labelText,
                                        style.getRotationAngle(), style.getFont(), textColor, horizontalMode,
                                        originalUnit);
                            }
                        } else {
                            // For ±90 text, measuredTxt is the rotated layout size. rotatedSize
                            // below is the plain string size measured in a box with swapped sides.
                            Size2 measuredTxt = TextLayoutHelper.measureTextLayout(painter,
                                    labelText,
                                    style.getRotationAngle(),
                                    style.getFont(),
                                    outputPosition.getSize(),
                                    horizontalMode,
                                    verticalMode,
                                    style.getTextDirection(),
                                    parent.getTextRenderer());

                            TextSize rotatedSize =
                                    MathUtil.measureString(painter, parent.getTextRenderer(), labelText,
                                            style.getFont(),
                                            new TextSize(outputPosition.getHeight(), outputPosition.getWidth()));
                            // For chart types 2 and 71, a string measurement with zero width or
                            // height is replaced by the layout height and the font height.
                            if ((parent.getChart().getChartType() == 2
                                    || parent.getChart().getChartType() == 71)
                                    && (rotatedSize.getWidth() == 0 || rotatedSize.getHeight() == 0)) {
                                rotatedSize = new TextSize(measuredTxt.getHeight(), style.getFont().getHeight());
                            }

                            // position centres the measured layout on the slot or tick, starting
                            // at the row top.
                            RectangleF2 position = new RectangleF2(
                                    (float) (clusterTemp + (tickStep / 2) - (measuredTxt.getWidth() / 2.0F)),
                                    adjusted,
                                    measuredTxt.getWidth(), measuredTxt.getHeight());

                            // isNoshrink is true when the layout is at least twice as wide as the
                            // string's measured height. Outside position 2 such labels skip the
                            // vertical adjustment, and in every position they keep their width.
                            boolean isNoshrink = (measuredTxt.getWidth()
                                    >= rotatedSize.getHeight() * 2) ? true : false;

                            // Above the area, the box first ends at secondAdjusted and then moves
                            // down by half the difference between the layout height and the string
                            // width. Example: secondAdjusted 100, layout height 40 and string
                            // width 30 give y 60, then 65.
                            if (axis.labelPosition == 2) {
                                position.setY(secondAdjusted - measuredTxt.getHeight());
                                position.setY(position.getY()
                                        + (measuredTxt.getHeight() - rotatedSize.getWidth()) / 2);
                            } else {
                                if (!isNoshrink) {
                                    position.setY(position.getY()
                                            - (measuredTxt.getHeight() - rotatedSize.getWidth()) / 2);
                                }
                                // The bottom of the box is clamped to one pixel above the bottom
                                // of the plot bounds, moving the box up when needed.
                                if (position.getBottom() > parent.getPlotBounds().getY()
                                        + parent.getPlotBounds().getHeight() - 1) {
                                    position.setY(parent.getPlotBounds().getY()
                                            + parent.getPlotBounds().getHeight() - 1 - position.getHeight());
                                }
                            }

                            // A box narrower than the layout height is widened to the string
                            // height plus one, unless isNoshrink is set.
                            if (position.getWidth() < measuredTxt.getHeight()) {
                                if (!isNoshrink) {
                                    position.setWidth(rotatedSize.getHeight() + 1);
                                }
                            }

                            // Here the recorded bounds are outputPosition, not the adjusted
                            // position used for drawing.
                            drawLabelText(axis, labelText, outputPosition);

                            // Both mode values passed here are 1, the same values used to measure
                            // the layout.
                            drawRotatedText(painter, position, labelText,
                                    style.getRotationAngle(), style.getFont(), textColor, horizontalMode,
                                    verticalMode);
                        }
                    }
                }
            }
        }
    }

    private static double labelScale = 0.98;

    private static double epsilon = 1.0E-10;

    private static float DEFAULT_WIDTH = 0.01f;

    private static float LABEL_SPACING_FACTOR = 1.9f;

    /**
     * Draws numeric labels along a horizontal value axis. Each value in Axis.values is checked
     * against a neighbour for a whole-number step, placed by linear interpolation across plotArea,
     * formatted and drawn in a slot centred on its position. The axis layout is flushed at the
     * end.
     */
    static void drawValueLabels2(DrawingCanvas canvas, Axis Axis, boolean isFlipped, float crossPosition, Rectangle2 plotArea, Series series) throws Exception {
        // An empty plot area draws nothing and leaves the layout cursor unchanged.
        if (MathUtil.isEmpty(plotArea)) {
            return;
        }

        // The series is prepared before its cell data is read. Cell 0 supplies the custom format
        // text and the visibility flag used when the axis format is custom.
        series.prepare();
        PageView chartContext = Axis.getChartContext();
        AxisFormat format = Axis.getFormat();

        // Without a cell, the custom text is empty, visibility defaults to true and custom labels
        // stay off.
        CellContext labelCell = series.getCellData().getCell(0);
        String customLabel = labelCell != null ? labelCell.getText() : "";
        boolean cellVisible = labelCell != null ? labelCell.isVisible() : true;
        boolean useCustomLabels = format.isCustomFormat() && labelCell != null;

        AxisLayout layout = Axis.getLayout();
        float labelPos = 0.0F;
        // tickSpace is twice the axis padding. It is the gap between the plot edge and the label
        // slot, and it is also taken off the slot height.
        float tickSpace = (float) (2.0D * (double) Axis.getPadding());
        float halfSlotWidth = Axis.slotWidth / 2.0F;

        // labelMode 1 puts the labels below the plot, 2 above it, and 3 at crossPosition on the
        // side given by isFlipped. The layout cursor is moved past the label band each time.
        // Example: bottom 300, padding 2 and slotHeight 20 give labelPos 304 and cursor 324.
        if (Axis.labelMode == 1) {
            labelPos = plotArea.getBottom() + tickSpace;
            layout.getCursor().axisCursor.setPosition((int) (labelPos + Axis.slotHeight));
        } else if (Axis.labelMode == 2) {
            labelPos = plotArea.getY() - Axis.slotHeight;
            layout.getCursor().axisCursor.setPosition((int) labelPos - layout.getCursor().getSize());
        } else if (Axis.labelMode == 3) {
            if (isFlipped) {
                labelPos = crossPosition - Axis.slotHeight;
                layout.getCursor().axisCursor.setPosition((int) labelPos - layout.getCursor().getSize());
            } else {
                labelPos = crossPosition + tickSpace;
                layout.getCursor().axisCursor.setPosition((int) (labelPos + Axis.slotHeight));
            }
        }

        layout.getCursor().axisCursor.setExtent(plotArea.getRight() - layout.getCursor().axisCursor.getExtent());
        ArrayList labelValues = Axis.values;
        // On a log axis, the bounds and the label step are converted with toLog, so positions and
        // spacing are computed in log space.
        double displayMax = Axis.isLogScale() ? Axis.toLog(Axis.getMaxValue()) : Axis.getMaxValue();
        double displayMin = Axis.isLogScale() ? Axis.toLog(Axis.getMinValue()) : Axis.getMinValue();
        double stepSize = Axis.isLogScale() ? Axis.toLog(Axis.getLabelStep()) : Axis.getLabelStep();

        // labelPrecision is the decimal count of the step. Values are rounded to it only when it
        // is below 15.
        int labelPrecision = MathUtil.getDecimalDigits(stepSize);

        // A non-reversed axis visits values from the first one, and pixel positions grow with the
        // value.
        if (!Axis.isReversed()) {
            for (int i = 0; i < labelValues.size(); ++i) {
                boolean displayLabel = true;
                double tickValue = displayMin + stepSize * (labelValues.size() - 1 - i);
                double labelValue = UnitConverter.toDouble(labelValues.get(i));

                // Skip values that are not a whole number of steps away from their neighbour
                if (i - 1 > 0) {
                    // Indices 0 and 1 both compare with the following value, because i - 1 > 0 is
                    // false for them. Higher indices compare with the preceding value.
                    int powerDiff = MathUtil.getMaxDecimalDigits(labelValue, (Double) labelValues.get(i - 1));
                    double gap = MathUtil.subtract(labelValue, (Double) labelValues.get(i - 1));

                    // The step is rounded to the larger decimal count of the two neighbouring
                    // values before being compared with the absolute gap.
                    if (!DoubleUtils.isNearInteger(Math.abs(gap), MathUtil.round(stepSize, powerDiff))) {
                        displayLabel = false;
                    }
                } else if (i + 1 < labelValues.size()) {
                    int powerDiff = MathUtil.getMaxDecimalDigits(labelValue, (Double) labelValues.get(i + 1));
                    double gap = MathUtil.subtract(labelValue, (Double) labelValues.get(i + 1));

                    if (!DoubleUtils.isNearInteger(Math.abs(gap), MathUtil.round(stepSize, powerDiff))) {
                        displayLabel = false;
                    }
                }

                if (displayLabel) {
                    // pixelPos interpolates linearly: x + (value - min) / (max - min) * width.
                    // Example: min 0, max 100, value 25, x 50 and width 400 give 150.
                    float pixelPos = (float) (plotArea.getX() + (labelValue - displayMin) / (displayMax - displayMin) * plotArea.getWidth());
                    // Label mode 0 still runs the neighbour test, but nothing is drawn or
                    // recorded.
                    if (Axis.labelMode != 0) {
                        double displayVal = labelValue;
                        if (labelPrecision < 15) {
                            displayVal = MathUtil.round(labelValue, labelPrecision);
                        }

                        // On a log axis, the rounded value is converted back with fromLog, so the
                        // displayed number is in data units.
                        if (Axis.isLogScale()) {
                            displayVal = Axis.fromLog(displayVal);
                        }

                        // On a percent axis, the custom format text becomes "0%" and no
                        // display-unit scaling is applied. The change carries over to later
                        // labels. Otherwise a linear value is multiplied by ten to the display
                        // unit power. Example: power 3 turns 2.5 into 2500.
                        if (Axis.isPercent()) {
                            customLabel = "0%";
                        } else {
                            displayVal = Axis.isLogScale() ? displayVal : displayVal * Math.pow(10.0D, Axis.getLayout().getDisplayUnitPower());
                        }

                        String labelText = "";
                        ArgbColor textColour = format.getTextColor();
                        String displayText;
                        ArgbColor labelColour;
                        // Custom formats go through LabelFormatter with the cell's format text and
                        // visibility. Otherwise formatCellValue and the axis number format decide
                        // the text and the colour.
                        if (useCustomLabels) {
                            displayText = LabelFormatter.format(chartContext.getBorder(), Double.valueOf(displayVal), customLabel, cellVisible, chartContext.isAnchored());
                            labelColour = LabelFormatter.resolveColor(Double.valueOf(displayVal), customLabel, textColour, Axis);
                        } else {
                            displayText = formatCellValue(Axis, Double.valueOf(displayVal));
                            labelColour = LabelFormatter.resolveColor(Double.valueOf(displayVal), format.getNumberFormat(), textColour, Axis);
                        }

                        // The slot is slotWidth wide and centred on pixelPos, starts at labelPos,
                        // and its height is reduced by tickSpace.
                        RectangleF2 labelBounds = new RectangleF2(pixelPos - halfSlotWidth, labelPos, Axis.slotWidth, Axis.slotHeight - tickSpace);
                        // The bounds are recorded before the text is drawn into the same
                        // rectangle.
                        drawLabelText(Axis, displayText, labelBounds);
                        drawRotatedText(canvas, Rectangle2.fromRectangleF(labelBounds), displayText, format.getRotation(), com.belvovio.viewer.internal.common.Casts.cast(format.getFontStyle(), FontStyle.class), format.getFont(), labelColour, 1, 1, chartContext.isEditable());
                    }
                }
            }
        } else {
            // A reversed axis visits values from the last one and measures positions from
            // displayMax, so the largest value sits at plotArea.getX().
            for (int i = labelValues.size() - 1; i >= 0; --i) {
                boolean displayLabel = true;
                double labelValue = UnitConverter.toDouble(labelValues.get(i));

                // The neighbour test is the same as in the forward loop, including the shared
                // comparison for indices 0 and 1.
                if (i - 1 > 0) {
                    int powerDiff = MathUtil.getMaxDecimalDigits(labelValue, (Double) labelValues.get(i - 1));
                    double gap = MathUtil.subtract(labelValue, (Double) labelValues.get(i - 1));

                    if (!DoubleUtils.isNearInteger(Math.abs(gap), MathUtil.round(stepSize, powerDiff))) {
                        displayLabel = false;
                    }
                } else if (i + 1 < labelValues.size()) {
                    int powerDiff = MathUtil.getMaxDecimalDigits(labelValue, (Double) labelValues.get(i + 1));
                    double gap = MathUtil.subtract(labelValue, (Double) labelValues.get(i + 1));

                    if (!DoubleUtils.isNearInteger(Math.abs(gap), MathUtil.round(stepSize, powerDiff))) {
                        displayLabel = false;
                    }
                }

                if (displayLabel) {
                    // Example: min 0, max 100, value 25, x 50 and width 400 give 350, the mirror
                    // of the forward case.
                    float pixelPos = (float) (plotArea.getX() + (displayMax - labelValue) / (displayMax - displayMin) * plotArea.getWidth());
                    if (Axis.labelMode != 0) {
                        double displayVal = labelValue;
                        if (labelPrecision < 15) {
                            displayVal = MathUtil.round(labelValue, labelPrecision);
                        }

                        if (Axis.isLogScale()) {
                            displayVal = Axis.fromLog(displayVal);
                        }

                        if (Axis.isPercent()) {
                            customLabel = "0%";
                        } else {
                            displayVal = Axis.isLogScale() ? displayVal : displayVal * Math.pow(10.0D, Axis.getLayout().getDisplayUnitPower());
                        }

                        String labelText = "";
                        ArgbColor textColour = format.getTextColor();
                        String displayText;
                        ArgbColor labelColour;
                        if (useCustomLabels) {
                            displayText = LabelFormatter.format(chartContext.getBorder(), Double.valueOf(displayVal), customLabel, cellVisible, chartContext.isAnchored());
                            labelColour = LabelFormatter.resolveColor(Double.valueOf(displayVal), customLabel, textColour, Axis);
                        } else {
                            displayText = formatCellValue(Axis, Double.valueOf(displayVal));
                            labelColour = LabelFormatter.resolveColor(Double.valueOf(displayVal), format.getNumberFormat(), textColour, Axis);
                        }

                        RectangleF2 labelBounds = new RectangleF2(pixelPos - halfSlotWidth, labelPos, Axis.slotWidth, Axis.slotHeight - tickSpace);
                        drawLabelText(Axis, displayText, labelBounds);
                        drawRotatedText(canvas, Rectangle2.fromRectangleF(labelBounds), displayText, format.getRotation(), com.belvovio.viewer.internal.common.Casts.cast(format.getFontStyle(), FontStyle.class), format.getFont(), labelColour, 1, 1, chartContext.isEditable());
                    }
                }
            }
        }

        // The flush runs after both loops, even when label mode 0 drew nothing.
        layout.flush();
    }

    /**
     * Draws major ticks across a horizontal axis at axisPosition. It starts at plotStart, or
     * plotEnd on a reversed axis, and steps by the major step converted to pixels.
     */
    private static void drawMajorTicks(DrawingCanvas g, Axis Axis, boolean isReversed, float axisPosition, float plotStart, float plotEnd, Rectangle2 plotArea) {
        // Tick position 2 means no ticks.
        if (Axis.getTickPosition() == 2) {
            return;
        }

        // The inverted flag of the opposite axis mirrors the side the ticks go on.
        Axis oppositeAxis = getOppositeAxis(Axis);

        // Decide on which side(s) of the axis line the tick marks go
        boolean drawOutside = false;
        boolean drawInside = false;
        // Position 0 draws both sides. Position 1 draws outside, or inside when isReversed is
        // true. If the opposite axis is inverted, the result is inside when not reversed and
        // outside when reversed. Position 3 is the mirror image of 1.
        switch (Axis.getTickPosition()) {
            case 0:
                drawOutside = true;
                drawInside = true;
                break;

            case 1:
                drawOutside = true;
                if (isReversed) {
                    drawOutside = false;
                    drawInside = true;
                }

                if (oppositeAxis.inverted) {
                    if (!isReversed) {
                        drawOutside = false;
                        drawInside = true;
                    } else {
                        drawOutside = true;
                        drawInside = false;
                    }
                }
                break;

            case 3:
                drawInside = true;
                if (isReversed) {
                    drawInside = false;
                    drawOutside = true;
                }

                if (oppositeAxis.inverted) {
                    if (!isReversed) {
                        drawOutside = true;
                        drawInside = false;
                    } else {
                        drawOutside = false;
                        drawInside = true;
                    }
                }
                break;

            default:
                break;
        }

        // Spacing is step / (max - min) * pixel span, all in log space on a log axis. Example:
        // step 10 over 0..50 with a 250-pixel span gives 50 pixels.
        double maxLog = Axis.isLogScale() ? Axis.toLog(Axis.getMaxValue()) : Axis.getMaxValue();
        double minLog = Axis.isLogScale() ? Axis.toLog(Axis.getMinValue()) : Axis.getMinValue();
        float pixelSpacing = (float) ((Axis.isLogScale() ? Axis.toLog(Axis.getMajorStep()) : Axis.getMajorStep()) / (maxLog - minLog) * (double) (plotEnd - plotStart));
        // The axis's own isReversed() chooses the starting end and the sign of the step. The
        // isReversed parameter only chooses the tick side above.
        float currentPos = Axis.isReversed() ? plotEnd : plotStart;
        if (Axis.isReversed()) {
            pixelSpacing = -pixelSpacing;
        }

        // The first tick is drawn before any test, and the loop stops at the first position
        // outside plotStart..plotEnd. With the 50-pixel example over 0..250 it draws six ticks.
        do {
            if (drawOutside) {
                // Outside ticks end at axisPosition minus the tick length and inside ticks at
                // axisPosition plus it. Both are vertical at currentPos.
                Axis.getLinePainter().drawLine(currentPos, axisPosition, currentPos, axisPosition - Axis.getTickLength());
            }

            if (drawInside) {
                Axis.getLinePainter().drawLine(currentPos, axisPosition, currentPos, axisPosition + Axis.getTickLength());
            }

            currentPos += pixelSpacing;
        } while (plotStart <= currentPos && currentPos <= plotEnd);
    }

    /**
     * Draws the minor ticks of a logarithmic horizontal axis between the log-space bounds rangeMin
     * and rangeMax.
     */
    private static void drawMinorTicks(DrawingCanvas canvas, Axis Axis, boolean isReversed, float anchorPos, float plotStart, float plotEnd, double rangeMax, double rangeMin) {
        // This test uses the same tick position setting as the major ticks, and 2 draws nothing.
        if (Axis.getTickPosition() == 2) {
            return;
        }

        Axis oppositeAxis = getOppositeAxis(Axis);

        boolean drawOutside = false;
        boolean drawInside = false;
        // The side selection matches drawMajorTicks, including the flip for an inverted opposite
        // axis.
        switch (Axis.getTickPosition()) {
            case 0:
                drawOutside = true;
                drawInside = true;
                break;

            case 1:
                drawOutside = true;
                if (isReversed) {
                    drawOutside = false;
                    drawInside = true;
                }

                if (oppositeAxis.inverted) {
                    if (!isReversed) {
                        drawOutside = false;
                        drawInside = true;
                    } else {
                        drawOutside = true;
                        drawInside = false;
                    }
                }
                break;

            case 3:
                drawInside = true;
                if (isReversed) {
                    drawInside = false;
                    drawOutside = true;
                }

                if (oppositeAxis.inverted) {
                    if (!isReversed) {
                        drawOutside = true;
                        drawInside = false;
                    } else {
                        drawOutside = false;
                        drawInside = true;
                    }
                }
                break;

            default:
                break;
        }

        // The bounds are converted back to linear values. The linear maximum divided by the minor
        // division count gives an even step that starts from zero.
        double linearMin = Axis.fromLog(rangeMin);
        double linearMax = Axis.fromLog(rangeMax);
        double minorStep = linearMax / (double) Axis.getMinorDivisions();
        double currentVal = minorStep;

        if (!Axis.isReversed()) {
            // Candidates stay at least half a step below the maximum and more than 0.4 of a step
            // above the minimum. Example: linearMax 1000 with 10 divisions gives step 100 and
            // candidates 100 to 900, drawn only where they exceed linearMin + 40.
            while (currentVal < linearMax - 0.5D * minorStep) {
                if (currentVal > linearMin + 0.4D * minorStep) {
                    // Each candidate is taken back to log space and mapped linearly between
                    // getPlotMin and getPlotMax onto the pixel span.
                    float pixelPos = (float) ((double) plotStart + (Axis.toLog(currentVal) - Axis.getPlotMin()) * (double) (plotEnd - plotStart) / (Axis.getPlotMax() - Axis.getPlotMin()));
                    if (drawOutside) {
                        Axis.getLinePainter().drawLine(pixelPos, anchorPos, pixelPos, anchorPos - Axis.getTickLength());
                    }

                    if (drawInside) {
                        Axis.getLinePainter().drawLine(pixelPos, anchorPos, pixelPos, anchorPos + Axis.getTickLength());
                    }
                }
                currentVal += minorStep;
            }
        } else {
            while (currentVal < linearMax - 0.5D * minorStep) {
                if (currentVal > linearMin + 0.4D * minorStep) {
                    // The reversed case uses the same candidates but measures back from plotEnd.
                    float pixelPos = (float) ((double) plotEnd - (Axis.toLog(currentVal) - Axis.getPlotMin()) * (double) (plotEnd - plotStart) / (Axis.getPlotMax() - Axis.getPlotMin()));
                    if (drawOutside) {
                        Axis.getLinePainter().drawLine(pixelPos, anchorPos, pixelPos, anchorPos - Axis.getTickLength());
                    }

                    if (drawInside) {
                        Axis.getLinePainter().drawLine(pixelPos, anchorPos, pixelPos, anchorPos + Axis.getTickLength());
                    }
                }
                currentVal += minorStep;
            }
        }
    }

    /**
     * Draws the labels beside a vertical axis. When getLabelMode() is 2 the work goes to
     * drawValueLabels. Otherwise each tick gets a slot along the plot height, each shown value is
     * drawn with flow layout, rotated text or angled text, and then grouped category lists are
     * drawn when levels exist.
     */
    static void drawAxisLabels(DrawingCanvas canvas, Axis Axis, boolean isFlipped, float crossPosition, Rectangle2 plotBounds, int totalTicks) throws Exception {
        if (MathUtil.isEmpty(plotBounds)) {
            return;
        }

        if (Axis.getLabelMode() == 2) {
            drawValueLabels(canvas, Axis, isFlipped, crossPosition, plotBounds);
        } else {
            PageView chartContext = Axis.getChartContext();
            float labelHorizAlign = 0.0F;
            float labelVertPos = 0.0F;
            // labelOffset is the gap from the plot edge to the labels: padding plus tick length
            // plus label spacing.
            float labelOffset = Axis.getPadding() + Axis.getTickLength() + Axis.getFormat().getLabelSpacing();
            float labelHalfHeight = Axis.slotHeight / 2.0F;
            int horizAlignFlag = 8;
            // labelMode 1 puts labels left of the plot, 2 right of its right edge, and 3 beside
            // crossPosition on the side given by isFlipped. horizAlignFlag is 8 on the left and 7
            // on the right. labelVertPos is the anchor for angled text. Example: x 80, labelWidth
            // 40 and offset 10 give box x 30 and anchor 70.
            if (Axis.labelMode == 1) {
                labelHorizAlign = plotBounds.getX() - Axis.labelWidth - labelOffset;
                labelVertPos = plotBounds.getX() - labelOffset;
            } else if (Axis.labelMode == 2) {
                labelHorizAlign = plotBounds.getRight() + labelOffset;
                labelVertPos = plotBounds.getRight() + labelOffset;
                horizAlignFlag = 7;
            } else if (Axis.labelMode == 3) {
                if (isFlipped) {
                    labelHorizAlign = crossPosition + labelOffset;
                    labelVertPos = crossPosition + labelOffset;
                    horizAlignFlag = 7;
                } else {
                    labelHorizAlign = crossPosition - labelOffset - Axis.labelWidth;
                    labelVertPos = crossPosition - labelOffset;
                }
            }

            int labelBuffer = 0;

            int labelCount;
            // Centred labels or an enabled context use one slot per tick. Otherwise the height is
            // split into totalTicks - 1 slots, at least 1. Example: height 300 and 4 ticks give 75
            // or 100 pixels.
            if (Axis.isCentered() || chartContext.isEnabled()) {
                labelCount = totalTicks;
            } else {
                labelCount = totalTicks - 1;
                if (labelCount == 0) {
                    labelCount = 1;
                }
            }

            double dSlotSize = (double) plotBounds.getHeight() / (double) labelCount;
            AxisFormat format = Axis.getFormat();
            ArrayList labelItems;
            ArrayList[] labelLevels;
            // Series group 0 uses the primary label items and levels, and any other group uses the
            // secondary ones.
            if (Axis.getSeriesGroup() == 0) {
                labelItems = chartContext.getElements().getPrimaryLabels();
                labelLevels = chartContext.getElements().getPrimaryLabelLevels();
            } else {
                labelItems = chartContext.getElements().getSecondaryLabels();
                labelLevels = chartContext.getElements().getSecondaryLabelLevels();
            }

            // Custom labels need both a custom format and at least one label item.
            boolean hasCustomLabels = false;
            if (format.isCustomFormat() && labelItems.size() > 0) {
                hasCustomLabels = true;
            }

            // tickOffset is the slot's far edge, plus half a slot when centred. labelYOffset then
            // lands one slot back: at the slot centre when centred, or on the tick otherwise.
            for (int i = 0; i < totalTicks; ++i) {
                double tickOffset = (double) (i + 1) * dSlotSize;
                if (Axis.isCentered() || Axis.getChartContext().isEnabled()) {
                    tickOffset += dSlotSize / 2.0D;
                }

                float labelYOffset;
                float tickPos;
                // A reversed axis counts slots down from the top, and a normal one counts up from
                // the bottom. Example: y 0, height 300, slot 100, index 0, not centred gives
                // labelYOffset 300 normally and 0 when reversed.
                if (Axis.isReversed()) {
                    tickPos = (float) ((double) plotBounds.getY() + (double) (i + 1) * dSlotSize);
                    labelYOffset = (float) ((double) plotBounds.getY() + tickOffset - dSlotSize);
                    labelYOffset = (float) ((double) plotBounds.getY() + tickOffset - dSlotSize);
                } else {
                    tickPos = (float) ((double) plotBounds.getY() + (double) plotBounds.getHeight() - (double) (i + 1) * dSlotSize);
                    labelYOffset = (float) ((double) plotBounds.getY() + (double) plotBounds.getHeight() - tickOffset + dSlotSize);
                    labelYOffset = (float) ((double) plotBounds.getY() + (double) plotBounds.getHeight() - tickOffset + dSlotSize);
                }

                // Each label starts from the mode's alignment and may switch to 1 below without
                // affecting later labels.
                int alignFlag = horizAlignFlag;
                // A label is drawn only in a nonzero label mode, on every getLabelInterval-th
                // tick, and while a value exists at that index.
                if (Axis.labelMode != 0 && i % Axis.getLabelInterval() == 0 && i < Axis.values.size()) {
                    String blankText = "";
                    ArgbColor textColour = format.getTextColor();

                    String labelText;
                    ArgbColor labelColour;
                    if (!hasCustomLabels) {
                        labelText = formatCellValue(Axis, Axis.values.get(i));
                        labelColour = LabelFormatter.resolveColor(Axis.values.get(i), format.getNumberFormat(), textColour, Axis);
                    } else {
                        String numberFormat = "";
                        boolean formatVisible = false;
                        // When there is no label item at the index, the format is empty and
                        // visibility is false.
                        if (i < labelItems.size()) {
                            numberFormat = ((LabelItem) labelItems.get(i)).getFormat();
                        }

                        if (i < labelItems.size()) {
                            formatVisible = ((LabelItem) labelItems.get(i)).isVisible();
                        }

                        labelText = LabelFormatter.format(chartContext.getBorder(), Axis.values.get(i), numberFormat, formatVisible, chartContext.isAnchored());
                        labelColour = LabelFormatter.resolveColor(Axis.values.get(i), numberFormat, textColour, Axis);
                    }

                    TextSize labelSize;
                    // labelSize is the custom size for the index when customSizes exists,
                    // otherwise the slot size. It is used only for the alignment decision below.
                    if (Axis.customSizes == null) {
                        labelSize = new TextSize(Axis.slotWidth, Axis.slotHeight);
                    } else {
                        labelSize = new TextSize(Axis.customSizes[i].getWidth(), Axis.customSizes[i].getHeight());
                    }

                    float labelExtent = 0.0F;
                    // Rotation 0 uses the height and ±90 uses the width. Other angles leave 0. A
                    // label taller than 1.5 font sizes with alignment 8 switches to alignment 1.
                    // Example: font size 10 and extent 16 switch.
                    if (Axis.getFormat().getRotation() == 0) {
                        labelExtent = labelSize.getHeight();
                    } else if (Math.abs(Axis.getFormat().getRotation()) == 90) {
                        labelExtent = labelSize.getWidth();
                    }

                    if (labelExtent > Axis.getFormat().getFont().getSize() * 1.5F && alignFlag == 8) {
                        alignFlag = 1;
                    }

                    // The box is labelWidth by labelHeight, and its top is half the slot height
                    // above labelYOffset.
                    RectangleF2 labelBounds = new RectangleF2(labelHorizAlign, labelYOffset - labelHalfHeight, Axis.labelWidth, Axis.labelHeight);
                    // The right-to-left flag is passed to TextFlowLayout for the run order.
                    boolean rightToLeft = MathUtil.isRightToLeft(labelText);
                    ArrayList textRuns = MathUtil.parseRichText(labelText, format.getWrapWidth(), format.getFontStyle(), false);
                    // Styled runs at 0 or ±90 degrees use TextFlowLayout. The canvas state is
                    // saved first and restored afterwards, so the translate and rotate do not
                    // carry over to later labels.
                    if (textRuns.size() > 0
                            && (Math.abs(format.getRotation()) == 90 || format.getRotation() == 0)) {
                        GraphicsState saveState = canvas.saveState();
                        RectangleF2 layoutBounds = labelBounds;

                        // For ±90, the canvas moves to the box centre and rotates by the negated
                        // angle, and the layout box swaps sides around the origin. Example: a
                        // 40x20 box at (30,90) gives centre (50,100) and layout box
                        // (-10,-20,20,40).
                        if (format.getRotation() != 0) {
                            float centreX = layoutBounds.getX() + layoutBounds.getWidth() / 2.0F;
                            float centreY = layoutBounds.getY() + layoutBounds.getHeight() / 2.0F;
                            layoutBounds = new RectangleF2(-layoutBounds.getHeight() / 2.0F, -layoutBounds.getWidth() / 2.0F, layoutBounds.getHeight(), layoutBounds.getWidth());
                            canvas.translate(centreX, centreY);
                            canvas.rotate((float) (-format.getRotation()));
                        }

                        // Both alignment codes are 1 and are converted with toAlignmentCode into
                        // the start and end of the range passed to the layout.
                        int horizontalAlign = 1;
                        int verticalAlign = 1;

                        NameList paragraphs = new NameList();
                        MathUtil.buildParagraphs(textRuns, paragraphs, format.getFont(), labelColour, new StyleState());

                        IntRange alignment = new IntRange();
                        alignment.setStart(TextLayoutHelper.toAlignmentCode(horizontalAlign));
                        alignment.setEnd(TextLayoutHelper.toAlignmentCode(verticalAlign));

                        TextFlowLayout textLayout = new TextFlowLayout(layoutBounds, alignment, paragraphs, format.getFont(), rightToLeft);
                        textLayout.fontSubstitution = com.belvovio.viewer.internal.common.Casts.cast(format.getFontStyle(), FontStyle.class);
                        textLayout.listener = chartContext.getShadow().getListener();

                        textLayout.draw(canvas, chartContext.isEditable());
                        canvas.restoreState(saveState);
                    } else if (format.getRotation() == 0 || format.getRotation() == 90 || format.getRotation() == -90) {
                        // Truncation is considered only when all of these hold: handler settings
                        // active, nonzero label angle, unrotated text, not italic or underlined,
                        // axis level 1, context rotation 6 or 7, and handler not fixed.
                        if (Axis.getChartContext().getHandler().getSettings().isActive() && Axis.getLabelAngle() != 0 && format.getRotation() == 0 && !format.isItalic() && !format.isUnderline() && Axis.getLevel() == 1 && (Axis.getChartContext().getRotation() == 7 || Axis.getChartContext().getRotation() == 6) && !Axis.getChartContext().getHandler().isFixed()) {
                            TextSize measured = canvas.measureText(labelText, format.getFont());
                            float textWidth = measured.getWidth();
                            boolean truncated = false;
                            // When the text is wider than the box and two lines would not fit in
                            // the slot, the box grows leftward by the overflow, but never past x
                            // 0. Example: x 30, width 40 and text 60 give a shift of 20, so x 10
                            // and width 60.
                            if (textWidth > labelBounds.getWidth() && measured.getHeight() * 2.0F > dSlotSize) {
                                float labelShiftX = Math.min(labelBounds.getX(), textWidth - labelBounds.getWidth());

                                labelBounds.setX(labelBounds.getX() - labelShiftX);
                                labelBounds.setWidth(labelBounds.getWidth() + labelShiftX);

                                // Shorten the text until it fits, then mark it with an ellipsis
                                while (textWidth > labelBounds.getWidth() + 0.5F && labelText.length() > 1) {
                                    // Each pass drops the last character and measures again with
                                    // the ellipsis appended. There is a 0.5-pixel tolerance, and
                                    // at least one character always remains.
                                    labelText = labelText.substring(0, 0 + (labelText.length() - 1));
                                    textWidth = canvas.measureText(labelText + "...", format.getFont()).getWidth();
                                    truncated = true;
                                }

                                // The ellipsis is appended only when at least one character was
                                // removed.
                                if (truncated) {
                                    labelText = labelText + "...";
                                }
                            }
                        }

                        // The bounds are recorded before drawing, and the possibly switched
                        // alignment flag goes to drawRotatedText.
                        drawLabelText(Axis, labelText, labelBounds);
                        drawRotatedText(canvas, Rectangle2.fromRectangleF(labelBounds), labelText, format.getRotation(), com.belvovio.viewer.internal.common.Casts.cast(format.getFontStyle(), FontStyle.class), format.getFont(), labelColour, alignFlag, 1, chartContext.isEditable());
                    } else if (textRuns.size() == 0) {
                        // Other angles use drawAxisLabel for plain text and drawStyledAxisLabel
                        // when runs exist. Both are anchored at (labelVertPos, labelYOffset) and
                        // receive the axis level.
                        drawAxisLabel(canvas, labelText, new PointF2(labelVertPos, labelYOffset), new TextSize(Axis.labelWidth, Axis.labelHeight), format.getRotation(), format.getFont(), labelColour, Axis.getLevel());
                    } else {
                        drawStyledAxisLabel(canvas, labelText, new PointF2(labelVertPos, labelYOffset), new TextSize(Axis.labelWidth, Axis.labelHeight), format.getRotation(), format.getFont(), labelColour, Axis.getLevel(), format);
                    }
                }
            }

            // Grouped lists need levels, label items and a nonzero label mode. levelOffset =
            // labelOffset * (levels + 1) moves the first list past all the level gaps.
            if (labelLevels != null && labelLevels.length > 0 && labelItems.size() > 0 && Axis.labelMode != 0) {
                float levelOffset = labelOffset * (float) (labelLevels.length + 1);
                boolean labelsBefore = false;
                float axisX = plotBounds.getX();
                // labelsBefore is true when the lists sit left of the axis. axisX is the line the
                // separators start from. In mode 3 it is crossPosition.
                if (Axis.labelMode == 1) {
                    labelHorizAlign = plotBounds.getX() - Axis.slotWidth - levelOffset;
                    labelsBefore = true;
                    axisX = plotBounds.getX();
                } else if (Axis.labelMode == 2) {
                    labelHorizAlign = plotBounds.getRight() + levelOffset + Axis.slotWidth;
                    labelsBefore = false;
                    axisX = plotBounds.getRight();
                } else if (Axis.labelMode == 3) {
                    if (isFlipped) {
                        labelHorizAlign = crossPosition + levelOffset + Axis.slotWidth;
                        labelsBefore = false;
                    } else {
                        labelHorizAlign = crossPosition - levelOffset - Axis.slotWidth;
                        labelsBefore = true;
                    }

                    axisX = crossPosition;
                }

                float levelStart;
                // The lists start from the plot bottom on a normal axis and from the top on a
                // reversed one.
                if (!Axis.isReversed()) {
                    levelStart = plotBounds.getBottom();
                } else {
                    levelStart = plotBounds.getY();
                }

                // dSlotSize is passed as the per-slot pixel size that each item's span is
                // multiplied by.
                drawLabelLists(canvas, labelLevels, labelsBefore, Axis, format, dSlotSize, plotBounds, labelOffset, axisX, labelHorizAlign, levelStart);
            }
        }
    }

    /**
     * Draws each level of grouped category labels as a column of 90-degree text beside the axis.
     * Each item covers a span of leaf slots, and a line marks every boundary between items.
     */
    private static void drawLabelLists(
            DrawingCanvas gc, ArrayList[] ruleSets, boolean isTopLabel,
            Axis Axis, AxisFormat format, double ticks, Rectangle2 bounds, float padding, float axisX, float fltPlotStart, float position) throws Exception {

        PageView chartContext = Axis.getChartContext();
        // currentX is the axis-side edge of the current column. levelStart keeps the starting
        // coordinate, so each level restarts from it.
        float currentX = fltPlotStart;
        float levelStart = position;

        for (int i = 0; i < ruleSets.length; ++i) {
            Size2 rotated = new Size2(0, 0);
            List levelItems = ruleSets[i];

            for (int fltWidth = 0; fltWidth < levelItems.size(); ++fltWidth) {
                LabelItem item = (LabelItem) levelItems.get(fltWidth);
                // span is the item's length in pixels: its slot count from getSpan times the slot
                // size. Example: an item covering 3 slots of 25 pixels spans 75.
                float span = (float) (getSpan(item) * ticks);
                String text = LabelFormatter.format(chartContext.getBorder(), item.getValue(), item.getFormat(), item.isVisible(), chartContext.isAnchored());
                // The text is measured at 90 degrees in a box as wide as the plot and as tall as
                // the span, with the format's line limit.
                rotated = TextLayoutHelper.measureTextLayoutInBox(
                        chartContext.getPart(), text, 90,
                        format.getFont(), new TextSize(bounds.getSize().getWidth(), span), 1, 1, format.getMaxLines(), chartContext.isEditable());
                // Columns left of the axis end at currentX, and columns right of it start there.
                float labelX = isTopLabel ? currentX : currentX - rotated.getWidth();
                float labelY;
                // The text is centred on the span's midpoint, going up from position on a normal
                // axis and down on a reversed one.
                if (!Axis.isReversed()) {
                    labelY = position - span / 2.0F - rotated.getHeight() / 2;
                } else {
                    labelY = position + span / 2.0F - rotated.getHeight() / 2;
                }

                drawRotatedText(gc, Rectangle2.fromRectangleF(
                        new RectangleF2(labelX, labelY, rotated.getWidth(), rotated.getHeight())),
                        text, 90,
                        com.belvovio.viewer.internal.common.Casts.cast(format.getFontStyle(), FontStyle.class),
                        format.getFont(), format.getTextColor(), 1, 9, chartContext.isEditable());

                // A line from the axis to the column edge marks where each item begins.
                Axis.getLinePainter().drawLine(axisX, position, currentX, position);
                // Unless the grid type is 2, the item's children get separator lines that reach
                // beyond this column by the padding plus its width.
                if (Axis.getGridType() != 2) {
                    float nextX;
                    if (isTopLabel) {
                        nextX = currentX + (padding + rotated.getWidth());
                    } else {
                        nextX = currentX - (padding + rotated.getWidth());
                    }

                    drawSeparators(gc, item.getChildren(), axisX, nextX, position, Axis, ticks);
                }

                // position moves past the item's span, so the next item starts where this one
                // ends.
                if (!Axis.isReversed()) {
                    position -= span;
                } else {
                    position += span;
                }
            }

            // A closing line marks the end of the level. Then position resets and the next column
            // moves out by the width of the level's last item plus the padding.
            Axis.getLinePainter().drawLine(axisX, position, currentX, position);
            position = levelStart;
            if (isTopLabel) {
                currentX += rotated.getWidth() + padding;
            } else {
                currentX -= rotated.getWidth() + padding;
            }
        }

    }

    /**
     * Draws one line per child item, at the running end of each child's span from startY, from
     * xStart to xEnd. Example: spans 2 and 3 with step 20 from y 300 give lines at 260 and 200 on
     * a normal axis.
     */
    private static void drawSeparators(
            DrawingCanvas canvas, ItemList5 items,
            float xStart, float xEnd, float startY,
            Axis Axis, double step) {

        float currentY = startY;

        for (int i = 0; i < items.getCount(); ++i) {
            LabelItem item = (LabelItem) items.get(i);
            float offset = (float) (getSpan(item) * step);
            if (!Axis.isReversed()) {
                currentY -= offset;
            } else {
                currentY += offset;
            }

            Axis.getLinePainter().drawLine(xStart, currentY, xEnd, currentY);
        }
    }

    private static double reductionRatio = 0.98;

    private static float minimumStep = 0.01F;

    /**
     * Draws category labels along the axis edge returned by CalloutLayout.getCorners. Each label
     * box is placed by interpolating between the two corners. Hatch lines and any grouped label
     * rows are drawn afterwards.
     */
    static void drawLabels(DrawingCanvas g, Axis axis, int nbrPoints, Rectangle2 rectDdimension, boolean isCanvas)
            throws Exception {
        // An extended aux surface draws nothing. Category type 2 is drawn by drawWrappedLabels
        // instead.
        if (axis.getPageView().getAuxSurface().isExtended())
            return;
        if (axis.getCategoryType() == 2) {
            drawWrappedLabels(g, axis);
            return;
        }

        PageView wall = axis.getPageView();

        wall.getPanelP();
        // Corners 0 and 1 are the ends of the axis edge. The code below may shift their y
        // coordinates in place.
        PointF2[] wallAndAxisCorners = CalloutLayout.getCorners(wall);

        // The side-bar axis decides where this axis crosses it. scaleRatio is the crossing point's
        // fraction of its range, measured from the maximum when the side-bar is reversed. Example:
        // range 0..100 crossing at 25 gives 0.25, or 0.75 reversed.
        Axis sideBar = wall.getSideBar();
        double max = sideBar.getMaximum();
        double min = sideBar.getMinimum();
        double crossAt = sideBar.getCrossesAt();
        boolean crossAtMin = false;
        if (sideBar.getMinValue() == sideBar.getCrossValue())
            crossAtMin = true;

        double scaleRatio;
        if (sideBar.isReversed())
            scaleRatio = (max - crossAt) / (max - min);
        else
            scaleRatio = (crossAt - min) / (max - min);

        int sideBarShift = 0;
        // sideBarShift turns that fraction into pixels of the panel height, truncated by the int
        // cast. Example: 0.25 of 200 gives 50.
        sideBarShift = (int) (scaleRatio * wall.getPanelP().getHeight());

        // A nonzero shift adds an axis line at the crossing. A non-negative cell gap also adds one
        // along the corners.
        if (sideBarShift != 0)
            axis.getAxisLine().addLine(wallAndAxisCorners[0].getX(), wallAndAxisCorners[0].getY() - sideBarShift,
                    wallAndAxisCorners[1].getX(), wallAndAxisCorners[1].getY() - sideBarShift);

        if (wall.getCellGap() >= 0)
            axis.getAxisLine().addLine(wallAndAxisCorners[0].getX(), wallAndAxisCorners[0].getY(),
                    wallAndAxisCorners[1].getX(), wallAndAxisCorners[1].getY());

        // Position 2 moves both corners up by the shift, so the labels follow the crossing line.
        if (axis.getPosition() == 2) {
            wallAndAxisCorners[0].setY(wallAndAxisCorners[0].getY() - sideBarShift);
            wallAndAxisCorners[1].setY(wallAndAxisCorners[1].getY() - sideBarShift);
        }

        wall.getElements();

        AxisFormat axisFormat = axis.getFormat();

        // textfrac holds the per-value label items whose format codes can override the axis
        // format.
        ArrayList textfrac = wall.getElements().getAttributes();

        // dist is the gap between the axis line and the labels. Except at position 3 it includes
        // the tick length and the tick gap.
        float dist = axis.getFormat().getLabelOffset();

        if (axis.getPosition() != 3)
            dist += (float) (axis.getTickLength() + axis.getTickGap());

        boolean measureFlag = false;
        int nbrSteps;
        // Between-category layout, or an enabled wall, divides the edge into nbrPoints steps.
        // Otherwise it uses nbrPoints - 1 steps, at least 1.
        if (axis.isBetweenCategories() || wall.isEnabled())
            measureFlag = true;

        if (measureFlag)
            nbrSteps = nbrPoints;
        else {
            nbrSteps = nbrPoints - 1;
            if (nbrSteps == 0)
                nbrSteps = 1;
        }

        // alpha is the edge's angle from horizontal in radians, pi/2 for a vertical edge. It
        // separates flat placement from steep placement at pi/4.
        double alpha;
        if (wallAndAxisCorners[1].getX() == wallAndAxisCorners[0].getX())
            alpha = Math.PI / 2;
        else
            alpha = Math.atan(
                    Math.abs((wallAndAxisCorners[0].getY() - wallAndAxisCorners[1].getY())
                            / (wallAndAxisCorners[1].getX() - wallAndAxisCorners[0].getX())));

        double beta = 180 * alpha / Math.PI;

        // xSteps and ySteps are the per-step offsets along the edge and may be negative. Example:
        // corners at x 100 and 500 with 4 steps give xSteps 100.
        float xSteps = (wallAndAxisCorners[1].getX() - wallAndAxisCorners[0].getX()) / nbrSteps;
        float ySteps = (wallAndAxisCorners[1].getY() - wallAndAxisCorners[0].getY()) / nbrSteps;

        PointF2 labelRotationCenter = PointF2.empty();

        int j;
        for (int i = 0; i < nbrPoints; i++) {

            j = i;
            // A reversed axis takes label j from the other end, while the position i still counts
            // from corner 0.
            if (axis.isReversed())
                j = nbrPoints - 1 - i;

            String text = "";
            ArgbColor aRGB = axisFormat.getFontColor();
            // Indices beyond the value list keep an empty text and the font colour.
            if (j < axis.values.size()) {
                text = formatCellValue(axis, axis.values.get(j));
                aRGB = LabelFormatter.resolveColor(axis.values.get(j), axisFormat.getNumberFormat(), aRGB, axis);

                // per-series number formats override the axis format
                if (axisFormat.usesSeriesFormats() && (textfrac.size() > 0)) {
                    String fraction = "";
                    boolean show = false;
                    // An index beyond the attribute list falls back to an empty format and show
                    // set to false.
                    if (j < textfrac.size()) {
                        fraction = ((LabelItem) textfrac.get(j)).getFormatCode();
                        show = ((LabelItem) textfrac.get(j)).isLinkedToSource();
                    }
                    text = LabelFormatter.format(wall.getBorder(), axis.values.get(j), fraction, show,
                            wall.isAnchored());

                    aRGB = LabelFormatter.resolveColor(axis.values.get(j), fraction, aRGB, axis);
                }
            }

            // Position 3 draws no labels. The interval test uses j, the value index, not the
            // position index.
            if (axis.getPosition() != 3) {
                if (j % axis.getLabelInterval() != 0)
                    continue;

                RectangleF2 rectangle = new RectangleF2(0, 0, 0, 0);

                boolean calculated = false;

                // Between categories, a flat edge gets a box starting at the step's left end, dist
                // below the edge and labelInterval steps wide. Only this case sets calculated and
                // the rotation centre. Example: corner x 100, xSteps 50, interval 2 and i 1 give x
                // 150, width 100 and centre x 200.
                if (measureFlag) {
                    if (wall.getCellGap() >= 0) {
                        if (wallAndAxisCorners[0].getY() == wallAndAxisCorners[1].getY()) {
                            rectangle.setX(xSteps < 0 ? wallAndAxisCorners[0].getX() + (i + 1) * xSteps
                                    : wallAndAxisCorners[0].getX() + i * xSteps);

                            rectangle.setY(wallAndAxisCorners[0].getY() + dist);

                            rectangle.setWidth(Math.abs(xSteps * axis.getLabelInterval()));

                            rectangle.setHeight(axis.labelHeight);

                            calculated = true;

                            labelRotationCenter.setX((xSteps < 0) ? (rectangle.getX() - xSteps / 2)
                                    : (rectangle.getX() + xSteps * axis.getLabelInterval() / 2));

                            labelRotationCenter.setY(rectangle.getY());

                        } else if (alpha <= Math.PI / 4) {
                            // An edge at most 45 degrees from horizontal gets one step-wide box
                            // per label that follows the edge.
                            rectangle.setX(xSteps < 0 ? wallAndAxisCorners[0].getX() + (i + 1) * xSteps
                                    : wallAndAxisCorners[0].getX() + i * xSteps);

                            rectangle.setY(ySteps > 0 ? wallAndAxisCorners[0].getY() + (i + 1) * ySteps
                                    : wallAndAxisCorners[0].getY() + i * ySteps);

                            rectangle.setWidth(Math.abs(xSteps));
                            rectangle.setHeight(axis.labelHeight);
                        } else {
                            // A steeper edge puts a labelWidth box beside the edge, offset by dist
                            // times sin(alpha) to the side given by the signs of the steps, and
                            // vertically centred within the step.
                            rectangle.setX(ySteps > 0 ? wallAndAxisCorners[0].getX() + i * xSteps
                                    : wallAndAxisCorners[0].getX() + (i + 1) * xSteps);

                            rectangle.setX(
                                    xSteps * ySteps <= 0 ? rectangle.getX() + dist * (float) Math.sin(alpha)
                                            : rectangle.getX() - dist * (float) Math.sin(alpha) - axis.labelWidth);
                            rectangle.setY(ySteps > 0 ? wallAndAxisCorners[0].getY() + i * ySteps
                                    : wallAndAxisCorners[0].getY() + (i + 1) * ySteps);

                            rectangle.setY(rectangle.getY()
                                    + (Math.abs(ySteps) - axis.labelHeight) * (float) Math.sin(alpha) / 2);

                            rectangle.setWidth(axis.labelWidth);
                            rectangle.setHeight(axis.labelHeight);
                        }
                    } else if ((wall.getCellGap() < 0) && (!crossAtMin) && (axis.getPosition() == 2)) {
                        // With a negative cell gap, a crossing away from the minimum and position
                        // 2, the boxes go above the edge and mirror the cases above. A negative
                        // gap without those conditions leaves the box at zero size.
                        if (wallAndAxisCorners[0].getY() == wallAndAxisCorners[1].getY()) {
                            rectangle.setX(xSteps > 0 ? wallAndAxisCorners[0].getX() + i * xSteps
                                    : wallAndAxisCorners[0].getX() + (i + 1) * xSteps);

                            rectangle.setY(wallAndAxisCorners[0].getY() - axis.labelHeight - dist);

                            rectangle.setWidth(Math.abs(xSteps));
                            rectangle.setHeight(axis.labelHeight);
                        } else if (alpha <= Math.PI / 4) {
                            rectangle.setX(xSteps < 0 ? wallAndAxisCorners[0].getX() + (i + 1) * xSteps
                                    : wallAndAxisCorners[0].getX() + i * xSteps);

                            rectangle.setY(ySteps < 0 ? wallAndAxisCorners[0].getY() + (i + 1) * ySteps
                                    : wallAndAxisCorners[0].getY() + i * ySteps);

                            rectangle.setY(rectangle.getY() - axis.labelHeight);
                            rectangle.setWidth(Math.abs(xSteps));
                            rectangle.setHeight(axis.labelHeight);
                        } else {
                            rectangle.setX(ySteps < 0 ? wallAndAxisCorners[0].getX() + i * xSteps
                                    : wallAndAxisCorners[0].getX() + (i + 1) * xSteps);

                            rectangle.setX(
                                    xSteps * ySteps >= 0 ? rectangle.getX() + dist * (float) Math.sin(alpha)
                                            : rectangle.getX() - dist * (float) Math.sin(alpha) - axis.labelWidth);
                            rectangle.setY(ySteps < 0 ? wallAndAxisCorners[0].getY() + i * ySteps
                                    : wallAndAxisCorners[0].getY() + (i + 1) * ySteps);

                            rectangle.setY(rectangle.getY()
                                    - (Math.abs(ySteps) - axis.labelHeight) * (float) Math.sin(alpha) / 2);

                            rectangle.setY(rectangle.getY() - axis.labelHeight);
                            rectangle.setWidth(axis.labelWidth);
                            rectangle.setHeight(axis.labelHeight);
                        }

                    }
                } else {
                    // In on-tick layout each box is centred on its tick at i steps, instead of
                    // spanning a step.
                    if (wall.getCellGap() >= 0) {
                        if (wallAndAxisCorners[0].getY() == wallAndAxisCorners[1].getY()) {

                            // On a flat edge the box is labelWidth wide. Stepping right centres it
                            // on the tick, and stepping left starts it half a step past the tick.
                            float dx = axis.labelWidth;
                            rectangle.setX(xSteps < 0 ? wallAndAxisCorners[0].getX() + i * xSteps + xSteps / 2
                                    : wallAndAxisCorners[0].getX() + i * xSteps - dx / 2);

                            rectangle.setY(wallAndAxisCorners[0].getY() + dist);

                            rectangle.setWidth(dx);
                            rectangle.setHeight(axis.labelHeight);
                        } else if (alpha <= Math.PI / 4) {
                            // On a shallow edge the box is one step wide, centred on the tick, and
                            // dist below the edge point.
                            rectangle.setX(wallAndAxisCorners[0].getX() + i * xSteps - Math.abs(xSteps) / 2);

                            rectangle.setY(wallAndAxisCorners[0].getY() + i * ySteps + dist);

                            rectangle.setWidth(Math.abs(xSteps));
                            rectangle.setHeight(axis.labelHeight);
                        } else {
                            // On a steep edge the box sits beside the tick, offset as in the
                            // between-category case, and is vertically centred on the tick.
                            rectangle.setX(wallAndAxisCorners[0].getX() + i * xSteps);

                            rectangle.setX(
                                    xSteps * ySteps <= 0 ? rectangle.getX() + dist * (float) Math.sin(alpha)
                                            : rectangle.getX() - dist * (float) Math.sin(alpha) - axis.labelWidth);
                            rectangle.setY(wallAndAxisCorners[0].getY() + i * ySteps - axis.labelHeight / 2);

                            rectangle.setWidth(axis.labelWidth);
                            rectangle.setHeight(axis.labelHeight);
                        }
                    } else if ((wall.getCellGap() < 0) && (!crossAtMin) && (axis.getPosition() == 2)) {
                        // These above-edge boxes mirror the on-tick cases, using the same
                        // conditions as the between-category branch.
                        if (wallAndAxisCorners[0].getY() == wallAndAxisCorners[1].getY()) {
                            rectangle.setX(xSteps > 0 ? wallAndAxisCorners[0].getX() + i * xSteps - xSteps / 2
                                    : wallAndAxisCorners[0].getX() + i * xSteps + xSteps / 2);

                            rectangle.setY(wallAndAxisCorners[0].getY() - axis.labelHeight - dist);

                            rectangle.setWidth(Math.abs(xSteps));
                            rectangle.setHeight(axis.labelHeight);
                        } else if (alpha <= Math.PI / 4) {
                            rectangle.setX(wallAndAxisCorners[0].getX() + i * xSteps - Math.abs(xSteps) / 2);

                            rectangle.setY(wallAndAxisCorners[0].getY() + i * ySteps);

                            rectangle.setY(rectangle.getY() - (axis.labelHeight + dist));
                            rectangle.setWidth(Math.abs(xSteps));
                            rectangle.setHeight(axis.labelHeight);
                        } else {
                            rectangle.setX(wallAndAxisCorners[0].getX() + i * xSteps);

                            rectangle.setX(
                                    xSteps * ySteps >= 0 ? rectangle.getX() + dist * (float) Math.sin(alpha)
                                            : rectangle.getX() - dist * (float) Math.sin(alpha) - axis.labelWidth);
                            rectangle.setY(wallAndAxisCorners[0].getY() + i * ySteps - axis.labelHeight / 2);

                            rectangle.setWidth(axis.labelWidth);
                            rectangle.setHeight(axis.labelHeight);
                        }

                    }
                }

                // Both alignment codes start at 1. Only the unrotated fallback path changes
                // yMiddle.
                int xLeftJustified = 1;
                int yMiddle = 1;

                // isAsian is passed to the flow layout. flowObjects are the text runs split by
                // text direction and font style.
                boolean isAsian = TextRunBuilder.hasAsianText(text);
                ArrayList flowObjects = TextRunBuilder.split(text, axisFormat.getTextDirection(),
                        axisFormat.getFontStyle(), false);

                // Runs at 0 or ±90 degrees are laid out by TextFlowLayout inside a saved canvas
                // state. For ±90 they are rotated about the box centre, as in drawAxisLabels.
                if (flowObjects.size() > 0
                        && (Math.abs(axisFormat.getRotation()) == 90 || axisFormat.getRotation() == 0)) {
                    // Lay the text out as flow objects, rotated about the label centre if needed
                    GraphicsState oldState = g.save();

                    RectangleF2 newrect = rectangle;

                    if (axisFormat.getRotation() != 0) {
                        float cx = newrect.getX() + newrect.getWidth() / 2;
                        float cy = newrect.getY() + newrect.getHeight() / 2;

                        newrect = new RectangleF2(-newrect.getHeight() / 2, -newrect.getWidth() / 2,
                                newrect.getHeight(), newrect.getWidth());
                        g.translate(cx, cy);
                        g.rotate((float) -axisFormat.getRotation());
                    }

                    NameList atoms = new NameList();
                    TextRunBuilder.buildAtoms(flowObjects, atoms, axisFormat.getTextFont(), aRGB, new StyleState());

                    IntRange flowType = new IntRange();
                    flowType.setStart(TextLayoutHelper.toAlignmentCode(xLeftJustified));
                    flowType.setEnd(TextLayoutHelper.toAlignmentCode(yMiddle));

                    TextFlowLayout lines = new TextFlowLayout(newrect, flowType, atoms, axisFormat.getTextFont(),
                            isAsian);
                    lines.fontSubstitution = com.belvovio.viewer.internal.common.Casts.cast(axisFormat.getFontStyle(), FontStyle.class);
                    lines.listener = wall.getShadow().getRenderer();

                    lines.draw(g, wall.isEditable());

                    g.restore(oldState);
                } else if (axisFormat.getWrapWidth() != 0) {
                    // Wrap the text to the format's wrap width
                    Size2 fontSize = TextLayoutHelper.measureTextLayout(g, text, axisFormat.getRotation(),
                            axisFormat.getTextFont(), rectangle.getSize(), xLeftJustified, yMiddle,
                            axisFormat.getWrapWidth(), wall.isEditable());

                    // The wrapped text is drawn at the box's top-left corner with the size just
                    // measured for that box.
                    TextLayoutHelper.drawWrappedText(g, text, axisFormat.getTextFont(), aRGB, rectangle.getX(),
                            rectangle.getY(), fontSize.getWidth(), fontSize.getHeight(), axisFormat.getWrapWidth(),
                            axis.getTextOptions().getWrapMode());

                } else if (axisFormat.getRotation() != 0 && axisFormat.getRotation() != 90
                        && axisFormat.getRotation() != -90 && calculated) {
                    // Other angles are drawn around labelRotationCenter. They reach here only when
                    // calculated is set, which only the flat between-category case does.
                    if (flowObjects.size() == 0) {
                        drawAxisLabel(g, text, labelRotationCenter, new TextSize(axis.labelWidth, axis.labelHeight),
                                axisFormat.getRotation(), axisFormat.getTextFont(), aRGB, axis.getLabelAlignment());
                    } else {
                        drawStyledAxisLabel(g, text, labelRotationCenter,
                                new TextSize(axis.labelWidth, axis.labelHeight), axisFormat.getRotation(),
                                axisFormat.getTextFont(), aRGB, axis.getLabelAlignment(), axisFormat);
                    }
                } else {
                    // In the unrotated fallback, orientation 1 uses vertical code 9, orientation 0
                    // uses 0, and any other orientation keeps 1.
                    if (axisFormat.getRotation() == 0) {
                        if (axis.orientation == 1) {
                            yMiddle = 9;
                        } else if (axis.orientation == 0) {
                            yMiddle = 0;
                        }
                    }

                    Size2 measured = TextLayoutHelper.measureTextLayout(g, text, axisFormat.getRotation(),
                            axisFormat.getTextFont(), rectangle.getSize(), 1, 1, axisFormat.getWrapWidth(),
                            wall.isEditable());

                    // The box height shrinks or grows to the measured layout height before it is
                    // rounded to integers.
                    rectangle.setHeight(measured.getHeight());

                    Rectangle2 bounds = Rectangle2.fromRectangleF(rectangle);
                    drawStyledText(g, bounds, text, axisFormat.getRotation(),
                            com.belvovio.viewer.internal.common.Casts.cast(axisFormat.getFontStyle(), FontStyle.class), axisFormat.getTextFont(), aRGB,
                            xLeftJustified, yMiddle, TextStyle.getDefault(), wall.isEditable());
                }
            }
        }

        // Hatch lines are drawn after all labels, with the same side-bar shift.
        drawHatchLines(g, axis, sideBarShift, nbrPoints, 0, true);

        ArrayList[] s = wall.getElements().getLabelRows();

        wall.getSideBar().isReversed();

        float start = wallAndAxisCorners[0].getY();

        int additionalSteps = 9;

        // Grouped rows are laid out only when there is at least one row, at least one attribute
        // item and a position other than 3. The edge must also be flat.
        if ((s != null) && (s.length > 0) && textfrac.size() > 0 && axis.getPosition() != 3) {
            LabelItem item = (LabelItem) s[0].get(0);
            String fraction = LabelFormatter.format(wall.getBorder(), item.getValue(), item.getFormatCode(),
                    item.isLinkedToSource(), wall.isAnchored());

            TextLayoutHelper.measureTextLayout(axis.getPageView().getPart(), fraction, 0, axisFormat.getTextFont(),
                    new TextSize(rectDdimension.getWidth(), rectDdimension.getHeight()), 1, 1,
                    axisFormat.getWrapWidth(), wall.isEditable());

            // Rows start at corner 0 on a normal axis and at corner 1 on a reversed one.
            float x = !axis.isReversed() ? wallAndAxisCorners[0].getX() : wallAndAxisCorners[1].getX();

            // yEnd lies one dist for each row plus one below the edge, plus the cell height.
            // Example: start 300, dist 5, 2 rows and cell height 20 give 335.
            float yEnd = start + dist * (s.length + 1) + axis.cellHeight;

            boolean reversedRows = false;

            if (wallAndAxisCorners[0].getY() == wallAndAxisCorners[1].getY())
                layoutLabelRows(g, s, x, yEnd, dist, reversedRows, axis, xSteps, axisFormat, additionalSteps,
                        start, rectDdimension, isCanvas);
        }
    }

    // Places each label by its own value, measured in unit steps from the axis minimum
    private static void drawWrappedLabels(DrawingCanvas g, Axis axis) throws Exception {
        // The axis line setup matches drawLabels, but the crossing shift is computed from the
        // side-bar's min, max and cross values.
        PageView wall = axis.getPageView();
        wall.getPanelP();
        PointF2[] wallAndAxisCorners = CalloutLayout.getCorners(wall);

        // crossOffset is the crossing point's distance from the side-bar minimum, or from its
        // maximum when reversed. As a fraction of the range times the panel height it gives
        // sideBarShift.
        double crossOffset;
        if (wall.getSideBar().isReversed()) {
            crossOffset = wall.getSideBar().getMaxValue() - wall.getSideBar().getCrossValue();
        } else {
            crossOffset = wall.getSideBar().getCrossValue() - wall.getSideBar().getMinValue();
        }
        int sideBarShift = 0;
        sideBarShift = (int) (crossOffset / (wall.getSideBar().getMaxValue() - wall.getSideBar().getMinValue())
                * wall.getPanelP().getHeight());

        // A nonzero shift adds an axis line at the crossing. A non-negative cell gap adds one
        // along the corners.
        if (sideBarShift != 0)
            axis.getAxisLine().addLine(wallAndAxisCorners[0].getX(), wallAndAxisCorners[0].getY() - sideBarShift,
                    wallAndAxisCorners[1].getX(), wallAndAxisCorners[1].getY() - sideBarShift);

        if (wall.getCellGap() >= 0)
            axis.getAxisLine().addLine(wallAndAxisCorners[0].getX(), wallAndAxisCorners[0].getY(),
                    wallAndAxisCorners[1].getX(), wallAndAxisCorners[1].getY());

        // Position 2 moves both corners by the shift, so the boxes follow the crossing line.
        if (axis.getPosition() == 2) {
            wallAndAxisCorners[0].setY(wallAndAxisCorners[0].getY() - sideBarShift);
            wallAndAxisCorners[1].setY(wallAndAxisCorners[1].getY() - sideBarShift);
        }

        wall.getElements();

        AxisFormat axisFormat = axis.getFormat();

        ArrayList textfrac = wall.getElements().getAttributes();

        float dist = axis.getFormat().getLabelOffset();

        // Here tick length and gap are added only when the page view is not enabled.
        if (axis.getPosition() != 3 && !axis.getPageView().isEnabled())
            dist += (float) (axis.getTickLength() + axis.getTickGap());

        // alpha again separates flat placement from steep placement at pi/4.
        double alpha;
        if (wallAndAxisCorners[1].getX() == wallAndAxisCorners[0].getX())
            alpha = Math.PI / 2;
        else
            alpha = Math.atan(
                    Math.abs((wallAndAxisCorners[0].getY() - wallAndAxisCorners[1].getY())
                            / (wallAndAxisCorners[1].getX() - wallAndAxisCorners[0].getX())));

        double beta = 180 * alpha / Math.PI;

        // The bounds are truncated to int. dateDifference with the unit type counts the base units
        // between them, and that count sets the steps. Between-category layout adds one. Otherwise
        // at least 1 is kept. Example: 10 units give 11 steps or 10.
        int maxValue = (int) axis.getMaxValue();
        int minValue = (int) axis.getMinValue();
        int type = axis.getUnitType();

        boolean measureFlag = axis.isBetweenCategories() || wall.isEnabled();
        int nbrIntervals;

        if (measureFlag)
            nbrIntervals = dateDifference(type, maxValue, minValue, axis.getPageView().isAnchored()) + 1;
        else {
            nbrIntervals = dateDifference(type, maxValue, minValue, axis.getPageView().isAnchored());
            if (nbrIntervals == 0)
                nbrIntervals = 1;
        }

        // ySteps is the vertical step along the edge for each date unit.
        float xSteps = (wallAndAxisCorners[1].getX() - wallAndAxisCorners[0].getX()) / nbrIntervals;
        float ySteps = (wallAndAxisCorners[1].getY() - wallAndAxisCorners[0].getY()) / nbrIntervals;

        ArrayList labels = axis.values;
        float cellWidthShift;

        // cellWidthShift spreads labels evenly in x by label count: width / count between
        // categories, or width / (count - 1) on ticks, at least 1. Example: 400 pixels and 5
        // labels give 80 or 100.
        if (measureFlag)
            cellWidthShift = (wallAndAxisCorners[1].getX() - wallAndAxisCorners[0].getX()) / labels.size();
        else
            cellWidthShift = (wallAndAxisCorners[1].getX() - wallAndAxisCorners[0].getX()) / Math.max(labels.size() - 1, 1);

        int j;

        for (int i = 0; i < labels.size(); i++) {
            j = i;
            if (axis.isReversed())
                j = labels.size() - 1 - i;

            int nbrScales = dateDifference(type, UnitConverter.toInt(axis.values.get(i)), minValue,
                    axis.getPageView().isAnchored());
            float newYSteps = ySteps * nbrScales;

            int firstFlag = 0;
            String text = "";
            ArgbColor aRGB = axisFormat.getFontColor();
            // Text and colour come from j, the reversed index, while the box position uses i.
            if (j < axis.values.size()) {
                text = formatCellValue(axis, axis.values.get(j));
                aRGB = LabelFormatter.resolveColor(axis.values.get(j), axisFormat.getNumberFormat(), aRGB, axis);

                // per-series number formats override the axis format
                if (axisFormat.usesSeriesFormats() && textfrac.size() > 0) {
                    // When per-series formats are used, every label reads its format from the
                    // first attribute item.
                    String fraction = ((LabelItem) textfrac.get(firstFlag)).getFormatCode();
                    boolean show = ((LabelItem) textfrac.get(firstFlag)).isLinkedToSource();
                    text = LabelFormatter.format(wall.getBorder(), axis.values.get(j), fraction, show,
                            wall.isAnchored());
                    aRGB = LabelFormatter.resolveColor(axis.values.get(j), fraction, aRGB, axis);
                }
            }

            // Position 3 draws no labels, but the dash lines after the loop are still drawn.
            if (axis.getPosition() != 3) {
                RectangleF2 rectangle = new RectangleF2(0, 0, 0, 0);

                // Placement mirrors drawLabels. cellWidthShift is the horizontal step, and
                // cellWidth and cellHeight replace the label size.
                if (measureFlag) {
                    if (wall.getCellGap() >= 0) {
                        if (wallAndAxisCorners[0].getY() == wallAndAxisCorners[1].getY()) {
                            rectangle.setX(cellWidthShift < 0
                                    ? wallAndAxisCorners[0].getX() + (i + 1) * cellWidthShift
                                    : wallAndAxisCorners[0].getX() + i * cellWidthShift);

                            rectangle.setY(wallAndAxisCorners[0].getY() + dist);

                            rectangle.setWidth(Math.abs(cellWidthShift));

                            rectangle.setHeight(axis.cellHeight);
                        } else if (alpha <= Math.PI / 4) {
                            rectangle.setX(cellWidthShift < 0
                                    ? wallAndAxisCorners[0].getX() + (i + 1) * cellWidthShift
                                    : wallAndAxisCorners[0].getX() + i * cellWidthShift);

                            rectangle.setY(ySteps > 0 ? wallAndAxisCorners[0].getY() + (i + 1) * ySteps
                                    : wallAndAxisCorners[0].getY() + i * ySteps);

                            rectangle.setWidth(axis.cellWidth);
                            rectangle.setHeight(axis.cellHeight);
                        } else {
                            rectangle.setX(ySteps > 0 ? wallAndAxisCorners[0].getX() + i * cellWidthShift
                                    : wallAndAxisCorners[0].getX() + (i + 1) * cellWidthShift);

                            rectangle.setX(cellWidthShift * ySteps <= 0
                                    ? rectangle.getX() + dist * (float) Math.sin(alpha)
                                    : rectangle.getX() - dist * (float) Math.sin(alpha) - axis.cellWidth);
                            rectangle.setY(ySteps > 0 ? wallAndAxisCorners[0].getY() + i * ySteps
                                    : wallAndAxisCorners[0].getY() + (i + 1) * ySteps);

                            rectangle.setY(rectangle.getY()
                                    + (Math.abs(ySteps) - axis.cellHeight) * (float) Math.sin(alpha) / 2);

                            rectangle.setWidth(axis.cellWidth);
                            rectangle.setHeight(axis.cellHeight);
                        }
                    } else if ((wall.getCellGap() < 0) && (crossOffset != 0.0) && (axis.getPosition() == 2)) {
                        // With a negative cell gap, the boxes go above the edge only when the
                        // crossing offset is nonzero and the position is 2.
                        if (wallAndAxisCorners[0].getY() == wallAndAxisCorners[1].getY()) {
                            rectangle.setX(cellWidthShift > 0 ? wallAndAxisCorners[0].getX() + i * cellWidthShift
                                    : wallAndAxisCorners[0].getX() + (i + 1) * cellWidthShift);

                            rectangle.setY(wallAndAxisCorners[0].getY() - axis.cellHeight - dist);

                            rectangle.setWidth(axis.cellWidth);
                            rectangle.setHeight(axis.cellHeight);
                        } else if (alpha <= Math.PI / 4) {
                            rectangle.setX(cellWidthShift < 0
                                    ? wallAndAxisCorners[0].getX() + (i + 1) * cellWidthShift
                                    : wallAndAxisCorners[0].getX() + i * cellWidthShift);

                            rectangle.setY(ySteps < 0 ? wallAndAxisCorners[0].getY() + (i + 1) * ySteps
                                    : wallAndAxisCorners[0].getY() + i * ySteps);

                            rectangle.setY(rectangle.getY() - axis.cellHeight);
                            rectangle.setWidth(axis.cellWidth);
                            rectangle.setHeight(axis.cellHeight);
                        } else {
                            rectangle.setX(ySteps < 0 ? wallAndAxisCorners[0].getX() + i * cellWidthShift
                                    : wallAndAxisCorners[0].getX() + (i + 1) * cellWidthShift);

                            rectangle.setX(cellWidthShift * ySteps >= 0
                                    ? rectangle.getX() + dist * (float) Math.sin(alpha)
                                    : rectangle.getX() - dist * (float) Math.sin(alpha) - axis.cellWidth);
                            rectangle.setY(ySteps < 0 ? wallAndAxisCorners[0].getY() + i * ySteps
                                    : wallAndAxisCorners[0].getY() + (i + 1) * ySteps);

                            rectangle.setY(rectangle.getY()
                                    - (Math.abs(ySteps) - axis.cellHeight) * (float) Math.sin(alpha) / 2);

                            rectangle.setY(rectangle.getY() - axis.cellHeight);
                            rectangle.setWidth(axis.cellWidth);
                            rectangle.setHeight(axis.cellHeight);
                        }

                    }
                } else {
                    // On-tick placement centres the boxes on the ticks at i steps, as in
                    // drawLabels.
                    if (wall.getCellGap() >= 0) {
                        if (wallAndAxisCorners[0].getY() == wallAndAxisCorners[1].getY()) {
                            rectangle.setX(cellWidthShift < 0
                                    ? wallAndAxisCorners[0].getX() + i * cellWidthShift + cellWidthShift / 2
                                    : wallAndAxisCorners[0].getX() + i * cellWidthShift - cellWidthShift / 2);

                            rectangle.setY(wallAndAxisCorners[0].getY() + dist);

                            rectangle.setWidth(Math.abs(cellWidthShift));
                            rectangle.setHeight(axis.cellHeight);
                        } else if (alpha <= Math.PI / 4) {
                            rectangle.setX(wallAndAxisCorners[0].getX() + i * cellWidthShift
                                    - Math.abs(cellWidthShift) / 2);

                            rectangle.setY(wallAndAxisCorners[0].getY() + i * ySteps + dist);

                            rectangle.setWidth(Math.abs(cellWidthShift));
                            rectangle.setHeight(axis.cellHeight);
                        } else {
                            rectangle.setX(wallAndAxisCorners[0].getX() + i * cellWidthShift);

                            rectangle.setX(cellWidthShift * ySteps <= 0
                                    ? rectangle.getX() + dist * (float) Math.sin(alpha)
                                    : rectangle.getX() - dist * (float) Math.sin(alpha) - axis.cellWidth);
                            rectangle.setY(wallAndAxisCorners[0].getY() + i * ySteps - axis.cellHeight / 2);

                            rectangle.setWidth(axis.cellWidth);
                            rectangle.setHeight(axis.cellHeight);
                        }
                    } else if ((wall.getCellGap() < 0) && (crossOffset != 0.0) && (axis.getPosition() == 2)) {

                        // Above-edge on-tick boxes subtract the cell height and dist instead of
                        // adding dist.
                        if (wallAndAxisCorners[0].getY() == wallAndAxisCorners[1].getY()) {
                            rectangle.setX(cellWidthShift > 0
                                    ? wallAndAxisCorners[0].getX() + i * cellWidthShift - cellWidthShift / 2
                                    : wallAndAxisCorners[0].getX() + i * cellWidthShift + cellWidthShift / 2);

                            rectangle.setY(wallAndAxisCorners[0].getY() - axis.cellHeight - dist);

                            rectangle.setWidth(Math.abs(cellWidthShift));
                            rectangle.setHeight(axis.cellHeight);
                        } else if (alpha <= Math.PI / 4) {
                            rectangle.setX(wallAndAxisCorners[0].getX() + i * cellWidthShift
                                    - Math.abs(cellWidthShift) / 2);

                            rectangle.setY(wallAndAxisCorners[0].getY() + i * ySteps);

                            rectangle.setY(rectangle.getY() - (axis.cellHeight + dist));
                            rectangle.setWidth(Math.abs(cellWidthShift));
                            rectangle.setHeight(axis.cellHeight);
                        } else {
                            rectangle.setX(wallAndAxisCorners[0].getX() + i * cellWidthShift);

                            rectangle.setX(cellWidthShift * ySteps >= 0
                                    ? rectangle.getX() + dist * (float) Math.sin(alpha)
                                    : rectangle.getX() - dist * (float) Math.sin(alpha) - axis.cellWidth);
                            rectangle.setY(wallAndAxisCorners[0].getY() + i * ySteps - axis.cellHeight / 2);

                            rectangle.setWidth(axis.cellWidth);
                            rectangle.setHeight(axis.cellHeight);
                        }

                    }
                }

                // Each placed box is rounded through fromRectangleF and drawn at the format's
                // rotation with both alignment codes set to 1.
                drawRotatedText(g, Rectangle2.fromRectangleF(rectangle), text, axisFormat.getRotation(),
                        com.belvovio.viewer.internal.common.Casts.cast(axisFormat.getFontStyle(), FontStyle.class), axisFormat.getTextFont(), aRGB, 1, 1,
                        wall.isEditable());
            }
        }

        // Dash lines follow the labels and use the same side-bar shift.
        drawDashLines(g, axis, sideBarShift);
    }

    private static double RATIO_LIMIT = 0.98;

    private static double EPSILON = 1e-10;

    private static float labelGap = 2.2F;

    /**
     * Draws major and then minor ticks on a vertical axis at the x of corner 0, stepping in y
     * across the panel height. When dx is positive, the whole pass repeats once with corner 0
     * moved by dx.
     */
    private static void drawTickMarks(DrawingCanvas g, int dx, Axis axis) {
        PageView view = axis.getView();
        PageMetrics metrics = view.getPanelP();
        // Nothing is drawn when both the major and minor marks are 2, or when the axis line is
        // hidden.
        if ((axis.getMajorTickMark() == 2) && (axis.getMinorTickMark() == 2))
            return; // none
        if (!axis.getAxisLine().isVisible())
            return;
        // Corner 0 gives the x of the ticks and the y of one end of the run.
        PointF2[] edges = CalloutLayout.getCorners(view);
        while (true) {
            // major tick marks
            boolean side = false, cross = false;
            // Here 0 draws both segments, 1 only the side segment from x to x plus the tick
            // length, and 3 only the cross segment from x minus the length to x.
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
            // A and B are the ends of the tick run, one panel height apart. A reversed axis starts
            // at the far end.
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
            // A date axis, which is axis type 0 with category type 2, counts base units between
            // the bounds plus one. Other axes use max - min. yincr is the pixels per unit.
            // Example: 200 pixels over 0..50 give 4.
            if ((axis.getAxisType() == 0) && (axis.getCategoryType() == 2)) {
                incr = ClusterMath.dateDifference((int) a,
                        (int) a1,
                        (int) a0,
                        axis.getView().getDateSystem()) + 1;
            }
            else {
                incr = a1 - a0;
            }
            float yincr = (float) ((B.getY() - A.getY()) / incr);

            float x = A.getX();
            float y = A.getY();
            // The loop runs while y lies between A and B in either direction or rounds to either
            // end. Each step is yincr times the base units from the minimum to the minimum plus
            // one major interval. Example: yincr 4 and a 10-unit interval give 40 pixels.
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


            // The minor ticks restart at A and step by the minor interval in the same way, at the
            // same x.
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
            // Setting dx to zero after the shift limits the repeat to one extra pass.
            edges[0].setX(edges[0].getX() + dx);
            dx = 0;
        }
    }

    /**
     * Draws one label per entry of axis.categories along the edge from CalloutLayout.getEdges. It
     * first adds axis lines at the side-bar crossing and along the edge, and draws hatch lines
     * last.
     */
    static void drawAxisLabels2(DrawingCanvas g, Axis axis) throws Exception {
        // A hidden aux surface draws neither the axis lines nor the labels.
        if (axis.getView().getAuxSurface().isHidden())
            return;
        PageView view = axis.getView();
        view.getPanelP();
        PointF2[] edges = CalloutLayout.getEdges(view);

        // correct the edges as the axis is going to be drawn somewhat lower...
        Axis otherAxis = view.getSideBar();

        // split is the crossing point's fraction of the side-bar scale, measured from the maximum
        // when reversed. dx is that fraction of the panel height in whole pixels. Example: scale
        // 0..100, crossing 40 and height 250 give 100.
        double a = otherAxis.getScaleMaximum();
        double b = otherAxis.getScaleMinimum();
        double val = otherAxis.getCrossesAt();
        // revd is true when the side-bar minimum equals its start value, and it blocks the
        // above-axis placement.
        boolean revd = (otherAxis.getMinValue() == otherAxis.getStartValue());

        double split = 0;
        if (otherAxis.isReversed())
            split = a - val;
        else
            split = val - b;
        split /= a - b;
        int dx = (int) (split * view.getPanelP().getHeight());

        if (dx != 0)
            axis.getAxisLine().drawLine(edges[0].getX(), edges[0].getY() - dx, edges[1].getX(), edges[1].getY() - dx);
        if (view.getCellGap() >= 0)
            axis.getAxisLine().drawLine(edges[0].getX(), edges[0].getY(), edges[1].getX(), edges[1].getY());

        // Tick-label position 2 moves both edges by dx, so the labels line up with the crossing
        // line.
        if (axis.getTickLabelPosition() == 2) {
            // draw above the axis
            edges[0].setY(edges[0].getY() - dx);
            edges[1].setY(edges[1].getY() - dx);
        }

        view.getElements();
        TextFormat format = axis.getTextFormat();
        view.getElements().getScale();
        // The font height also serves as the gap between the edge and the labels.
        float textFontHeight = axis.getTextFormat().getFontHeight();

        double labelAngle;
        // The angle chooses between shallow placement, at 45 degrees or less, and steep placement.
        if (edges[1].getX() == edges[0].getX())
            labelAngle = java.lang.Math.PI / 2; // 90 grad, up
        else
            labelAngle = Math.atan(Math.abs((edges[0].getY() - edges[1].getY()) / (edges[1].getX() - edges[0].getX())));

        // Xoffset and Yoffset divide the edge into one step per category. Example: an edge from 0
        // to 400 with 8 categories gives 50.
        float Xoffset = (edges[1].getX() - edges[0].getX()) / axis.categories.size();
        float Yoffset = (edges[1].getY() - edges[0].getY()) / axis.categories.size();

        boolean hasNonEmptyLabels = false;
        // one label per category
        String item = "";
        for (int i = 0; i < axis.categories.size(); i++) {
            // on a reversed axis the labels are taken from the other end
            int idx = i;
            if (axis.isReversed())
                idx = axis.categories.size() - 1 - idx;

            // hasNonEmptyLabels is set before the skip tests, so hidden or skipped labels with
            // text still count for the hatch lines.
            item = formatCellValue(axis, axis.categories.get(idx));
            if (!StringUtils.isNullOrEmpty(item))
                hasNonEmptyLabels = true;

            if (axis.getTickLabelPosition() == 3) // none
                continue;
            // skip labels, if needed
            if (idx % axis.getTickLabelSpacing() != 0)
                continue;

            {
                RectangleF2 labelrect = new RectangleF2(0, 0, 0, 0);
                // A non-negative cell gap puts the boxes below the edge. A negative gap puts them
                // above it only when revd is false and the tick-label position is 2. Otherwise x
                // and y stay 0.
                if (view.getCellGap() >= 0) {
                    // labels directly below the horiz axis?

                    if (edges[0].getY() == edges[1].getY()) {
                        // On a flat edge the box starts at the step's left end, whichever
                        // direction the steps run.
                        labelrect.setX(Xoffset < 0 ? edges[0].getX() + (i + 1) * Xoffset : edges[0].getX() + i * Xoffset);


                        labelrect.setY(edges[0].getY() + textFontHeight);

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
                                labelrect.setX(edges[0].getX() + i * Xoffset);
                                labelrect.setY((Yoffset > 0) ? edges[0].getY() + (i + 1) * Yoffset : edges[0].getY() + i * Yoffset);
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
                                // On a steep edge the box is pushed sideways by the font height
                                // projected with sin of the angle, to the side given by the step
                                // signs.
                                labelrect.setX((Yoffset > 0) ? edges[0].getX() + i * Xoffset : edges[0].getX() + (i + 1) * Xoffset);

                                labelrect.setX(Xoffset * Yoffset <= 0 ? labelrect.getX() + textFontHeight * (float) Math.sin(labelAngle) : labelrect.getX() - textFontHeight * (float) Math.sin(labelAngle) - axis.labelWidth);
                                labelrect.setY((Yoffset > 0) ? edges[0].getY() + i * Yoffset : edges[0].getY() + (i + 1) * Yoffset);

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
                        // Above the edge, the box moves up by its height plus the font height.
                        labelrect.setX(Xoffset > 0 ? edges[0].getX() + i * Xoffset : edges[0].getX() + (i + 1) * Xoffset);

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
                // Every box gets labelWidth and labelHeight here, just before drawing. Only the x
                // and y chosen above remain.
                labelrect.setWidth(axis.labelWidth);
                labelrect.setHeight(axis.labelHeight);
                // The box is rounded to integer coordinates and drawn with the text format's font,
                // brush and pen, with both alignment codes set to 1.
                drawRotatedText(g, Rectangle2.round(labelrect), item, format.getRotation(), com.belvovio.viewer.internal.shapes.platform.system.Casts.as(format.getFont(), FontStyle.class), format.getBrush(), format.getPen(), 1, 1, view.isEditable());
            }

        }

        // Hatch lines use dx, the category count and mode 1, and are told whether any category
        // produced text.
        drawHatchLines(g, axis, dx, axis.categories.size(), 1, hasNonEmptyLabels);
    }

}
