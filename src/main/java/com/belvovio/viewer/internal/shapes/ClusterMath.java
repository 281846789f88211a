package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.TextFont;
import com.belvovio.viewer.internal.shapes.drawing.Casts;
import com.belvovio.viewer.internal.shapes.drawing.geometry.Point2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.Size2;
import com.belvovio.viewer.internal.color.TextSize;

import java.util.ArrayList;

// Draws the tick marks and labels of chart axes.
final class ClusterMath {

    private static double scaleThreshold = 0.98;

    // Records the bounds that a measured label occupies.
    private static void drawLabelText(Axis axis, String text, RectangleF2 bodyPos) throws Exception {
        // Bounds are recorded only when the tracking mode is non-zero.
        if (axis.getLabelBounds().getTrackingMode() != 0) {
            DrawingCanvas painter = axis.getPageView().getCanvas();
            AxisFormat format = axis.getFormat();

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

            // Angle 0 is tested first, so the multiple-of-90 branch covers only ±90, 180 and
            // similar angles.
            if (format.getRotationAngle() == 0) {
                TextSize measured = MathUtil.measureString(painter, axis.getPageView().getTextRenderer(), text,
                        format.getFont(), bodyPos.getSize());

                // xGap is half of how much wider the layout is than the plain string. The box is
                // aligned right and bottom in bodyPos, then moved left by xGap. With bodyPos at x
                // 10 and width 100, a 60-wide string and an 80-wide layout give xGap 10 and a box
                // starting at x 40.
                float xGap = ((textWidthAdjusted.getWidth() - measured.getWidth()) / 2);

                result = new RectangleF2(bodyPos.getX() + (bodyPos.getWidth() - measured.getWidth()) - xGap,
                        bodyPos.getY() + (bodyPos.getHeight() - measured.getHeight()),
                        measured.getWidth(), measured.getHeight());
            } else if (Math.abs(format.getRotationAngle()) % 90 == 0) {
                // The string is measured in a box with width and height swapped. The recorded box
                // swaps the measured sides back and keeps the corner of bodyPos.
                TextSize measured = MathUtil.measureString(painter, axis.getPageView().textRenderer, text,
                        format.getFont(), new TextSize(bodyPos.getHeight(), bodyPos.getWidth()));

                float xGap = ((textWidthAdjusted.getHeight() - measured.getWidth()) / 2);
                result = new RectangleF2(bodyPos.getX(), bodyPos.getY(), measured.getHeight(), measured.getWidth());
            } else {
                // Any other angle records bodyPos unchanged.
                result = new RectangleF2(bodyPos.getX(),
                        bodyPos.getY(),
                        bodyPos.getWidth(),
                        bodyPos.getHeight());
            }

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
        Axis tickAxis = selectAxisContext(axis);
        boolean drawOutside = false;
        boolean drawInside = false;
        // Mark codes: 0 draws ticks on both sides, 1 defaults to outside and 3 to inside. swapEnds
        // and crossReversed each flip the side for codes 1 and 3, so when both are set the default
        // side comes back. Any other code leaves both flags false, and nothing is drawn.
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

        if (drawOutside) {
            // The outside tick runs from startPos toward larger coordinates and the inside tick
            // toward smaller ones, both at endPos.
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
        if (axis.getMinorTickMark() == 2) {
            return;
        }

        Axis tickAxis = selectAxisContext(axis);
        boolean drawOutside = false;
        boolean drawInside = false;
        // These are the same side rules as the major ticks; code 2 has already returned above.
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

        // This is pixels per minor unit: minorUnit divided by the value range, times the span from
        // tickUnit to clusterUnit. With minorUnit 5, a range of 0 to 100 and a 200-pixel span, it
        // gives 10.
        float tickSpacing = (float) (axis.getMinorUnit()
                / (axis.getMaximum() - axis.getMinimum())
                * (clusterUnit - tickUnit));

        float currentPos;
        if (!axis.isReversed()) {
            currentPos = clusterUnit;
            tickSpacing = -tickSpacing;  // step backwards from the end of the range
        } else {
            currentPos = tickUnit;
        }

        // The first tick is drawn before any range check, so the starting end always gets one.
        while (true) {
            if (drawOutside) {
                axis.getLineRenderer().drawLine(startPos, currentPos, startPos + axis.getMinorTickLength(), currentPos);
            }

            if (drawInside) {
                axis.getLineRenderer().drawLine(startPos - axis.getMinorTickLength(), currentPos, startPos, currentPos);
            }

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
        if (axis.getMinorTickMark() == 2) {
            return;
        }

        Axis tickAxis = selectAxisContext(axis);
        boolean drawOutside = false;
        boolean drawInside = false;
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

        double rangeLogHigh = axis.toLogPosition(log10High);
        double rangeLogLow = axis.toLogPosition(log10Low);

        // The upper log position is divided into getLogTickCount equal steps. With rangeLogHigh 10
        // and 5 ticks the step is 2, and the candidates are 2, 4, 6 and 8; 10 fails the bound of
        // 9.
        double logStep = rangeLogHigh / axis.getLogTickCount();
        // skip positions next to the ends of the range
        double log10Val;
        if (!axis.isReversed()) {
            for (log10Val = logStep; log10Val < rangeLogHigh - logStep * 0.5; log10Val += logStep) {
                // A candidate must lie more than 0.4 step above the lower end, and the loop bound
                // keeps it more than half a step below the upper end.
                if (log10Val > rangeLogLow + logStep * 0.4) {
                    // Positions are linear in log space between getLogMinimum and getLogMaximum.
                    // Here the minimum sits at clusterUnit, and positions move toward tickUnit as
                    // the value grows.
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
            for (log10Val = logStep; log10Val < rangeLogHigh - logStep * 0.5; log10Val += logStep) {
                if (log10Val > rangeLogLow + logStep * 0.4) {
                    // On a reversed axis the log minimum sits at tickUnit, and positions move
                    // toward clusterUnit.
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
        if (MathUtil.isEmpty(drawingArea)) {
            return;
        }
        float adjusted = 0;
        // This is passed as the last argument of drawRotatedText in the horizontal branch. Labels
        // placed before their reference edge, above the area or above clusterPos when ends are
        // swapped, pass 0 instead of 9.
        int originalUnit = 9;

        float offset = 0;

        // Distance between the axis and its labels
        if (axis.labelPosition != 0) {
            float adjustedOffset = axis.getFormat().getLabelOffset();
            offset += adjustedOffset;
        }

        float secondAdjusted = 0f;
        // adjusted is the top of the label box and secondAdjusted is its edge facing the axis.
        // Position 1 puts labels below the area, 2 above it, and 3 beside clusterPos, on the upper
        // side when ends are swapped. Any other position leaves both at 0.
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
        PageView parent = axis.getPageView();

        parent.getChartData();

        AxisFormat style = axis.getFormat();
        ArrayList<LabelEntry> valueList;
        ArrayList<LabelEntry>[] valList;
        // Group 0 reads the primary category entries; any other group reads the secondary ones.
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

        LabelSet labelSet = parent.categoryLabels;
        float textAreaMultiplier = 0f;
        int tickCount = labelSet.count;
        float tickSpan;
        // Labels on tick marks split the width into count - 1 intervals, at least 1, plus half an
        // interval when extraHalfSlot is set. Otherwise each label gets its own slot. For 4 labels
        // over 300 pixels the step is 100 on ticks and 75 between them.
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
        TextSize naCopyBox = new TextSize(axis.labelWidth, axis.labelHeight);

        for (int tickIndex = 0; tickIndex < tickCount; tickIndex++) {
            // On tick marks, curpos moves back half a step so outPos lands on tick i itself.
            // Between tick marks, outPos is the middle of slot i. clusterTemp is always outPos
            // minus half a step. Positions count from the left edge, or from the right edge on a
            // reversed axis: with a 75-pixel step from 0 to 300, label 1 is centred at 112.5, or
            // at 187.5 when reversed.
            double curpos = ((double) tickIndex + 1) * tickStep;

            if (!axis.isBetweenTickMarks() && !axis.getPageView().usesSlotLayout()) {
                curpos -= tickStep / 2.0;
            }
            float startPos;
            float clusterTemp;
            float outPos;
            if (!axis.isReversed()) {
                startPos = (float) ((double) drawingArea.getLeft()
                        + ((double) tickIndex + 1) * tickStep);
                clusterTemp = (float) ((double) (drawingArea.getLeft()) + curpos
                                - tickStep);
                outPos = (float) ((double) drawingArea.getLeft() + curpos
                                       - tickStep / 2);
            } else {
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
            // Ticks past labelLevelCount take their category name, label item and stored size from
            // entry 0, but their text still comes from labelSet.texts[tickIndex].
            if (tickIndex > labelLevelCount) {
                index = 0;
            }

            if (axis.labelPosition != 0) {
                int axisLabelCount = axis.labelItems.size();
                // Only ticks that have a label item draw anything.
                if (tickIndex < axisLabelCount) {
                    String labelText = "";
                    ArgbColor textColor = style.getTextColor();
                    String categoryName = "";
                    boolean isValueSupposedToBeKept = false;

                    // index is either tickIndex or 0, so this check also keeps
                    // valueList.get(index) in range.
                    if (tickIndex < valueList.size()) {
                        categoryName = valueList.get(index).getName();
                        isValueSupposedToBeKept = valueList.get(index).isKept();
                    }

                    labelText = labelSet.texts[tickIndex];
                    textColor = LabelFormatter.resolveColor(
                            axis.labelItems.get(index), categoryName, textColor, axis);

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

                    // The box height is the smaller of labelHeight and the measured text height.
                    if (metrics.getHeight() < axis.labelHeight) {
                        itemHeight = metrics.getHeight();
                    }

                    // The box is labelWidth wide and centred on outPos, because clusterTemp plus
                    // half a step equals outPos.
                    RectangleF2 outputPosition = new RectangleF2(
                            (float) (clusterTemp + tickStep / 2 - axis.labelWidth / 2.0F),
                            adjusted,
                            axis.labelWidth, itemHeight);

                    MathUtil.prepareText(labelText);
                    // The run list only decides between plain and styled drawing for labels at
                    // free angles.
                    ArrayList<Object> parts = MathUtil.splitRuns(labelText, style.getTextFormat(),
                            style.getFontSource(), false);

                    // Text direction is checked before rotation, so any non-zero direction takes
                    // this branch whatever the angle. Its bounds are not recorded through
                    // drawLabelText.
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
                        // Angles other than 0 and ±90, including 180, land here. They are anchored
                        // where the slot centre meets the label edge facing the axis.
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
                        // Only angle 0 reaches this part, since ±90 is handled in the else branch.
                        if (style.getRotationAngle() != 90 && style.getRotationAngle() != -90) {
                            RectangleF2 position = new RectangleF2(
                                    outputPosition.getX(),
                                    outputPosition.getY(),
                                    outputPosition.getWidth(),
                                    outputPosition.getHeight());

                            // A stored size for this label replaces the box size only when both
                            // sides are positive.
                            if (axis.labelSizes != null) {
                                Size2 processedSize = axis.labelSizes[index];
                                if (processedSize != null && processedSize.getWidth() > 0
                                        && processedSize.getHeight() > 0) {
                                    position.setWidth(processedSize.getWidth());
                                    position.setHeight(processedSize.getHeight());
                                }
                            }
                            // Bounds are recorded before the box is widened below.
                            drawLabelText(axis, labelText, position);
                            float teval = position.getHeight() / style.getFont().getHeight();
                            // A box less than 1.5 font heights tall is widened to the full tick
                            // step around its centre when the step is wider. A 60-pixel box in a
                            // 75-pixel step moves 7.5 left and becomes 75 wide.
                            if (style.getRotationAngle() == 0 && teval < 1.5 && horizontalMode == 1) {
                                if (tickStep > position.getWidth()) {
                                    position.setX(position.getX()
                                            - ((float) tickStep - position.getWidth()) / 2.0F);
                                    position.setWidth((float) tickStep);
                                }
                            }
                            // A FontStyle font source is rebuilt as a TextFont from its family
                            // name and the format's size and style. Any other source uses the
                            // format font as it is.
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
                            // At ±90 degrees, measuredTxt is the rotated layout size and
                            // rotatedSize is the unrotated string measured in the swapped box.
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
                            // For chart types 2 and 71, a zero measurement falls back to the
                            // layout height by the font height, so the centring below does not
                            // start from an empty size.
                            if ((parent.getChart().getChartType() == 2
                                    || parent.getChart().getChartType() == 71)
                                    && (rotatedSize.getWidth() == 0 || rotatedSize.getHeight() == 0)) {
                                rotatedSize = new TextSize(measuredTxt.getHeight(), style.getFont().getHeight());
                            }

                            RectangleF2 position = new RectangleF2(
                                    (float) (clusterTemp + (tickStep / 2) - (measuredTxt.getWidth() / 2.0F)),
                                    adjusted,
                                    measuredTxt.getWidth(), measuredTxt.getHeight());

                            // A layout at least twice as wide as the unrotated text height counts
                            // as no-shrink. It skips the upward shift and the width change below.
                            boolean isNoshrink = (measuredTxt.getWidth()
                                    >= rotatedSize.getHeight() * 2) ? true : false;

                            // Above the area, the box first ends at secondAdjusted and then moves
                            // down by half the gap between the layout height and the text length.
                            if (axis.labelPosition == 2) {
                                position.setY(secondAdjusted - measuredTxt.getHeight());
                                position.setY(position.getY()
                                        + (measuredTxt.getHeight() - rotatedSize.getWidth()) / 2);
                            } else {
                                if (!isNoshrink) {
                                    position.setY(position.getY()
                                            - (measuredTxt.getHeight() - rotatedSize.getWidth()) / 2);
                                }
                                // The box is pulled up so its bottom is no lower than one pixel
                                // above the bottom of the plot bounds.
                                if (position.getBottom() > parent.getPlotBounds().getY()
                                        + parent.getPlotBounds().getHeight() - 1) {
                                    position.setY(parent.getPlotBounds().getY()
                                            + parent.getPlotBounds().getHeight() - 1 - position.getHeight());
                                }
                            }

                            // A box narrower than the layout height is set to the unrotated text
                            // height plus one pixel, unless it is no-shrink.
                            if (position.getWidth() < measuredTxt.getHeight()) {
                                if (!isNoshrink) {
                                    position.setWidth(rotatedSize.getHeight() + 1);
                                }
                            }

                            // The recorded bounds are the label box before adjustment, not the
                            // shifted position drawn below.
                            drawLabelText(axis, labelText, outputPosition);

                            drawRotatedText(painter, position, labelText,
                                    style.getRotationAngle(), style.getFont(), textColor, horizontalMode,
                                    verticalMode);
                        }
                    }
                }
            }
        }
    }

}
