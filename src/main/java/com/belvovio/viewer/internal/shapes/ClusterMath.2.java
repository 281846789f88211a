package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.Size2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.common.Casts;
import com.belvovio.viewer.internal.common.UnitConverter;
import com.belvovio.viewer.internal.drawing2.GraphicsState;

import java.util.ArrayList;
import java.util.List;

/**
 * Axis drawing helpers: tick marks, value and category labels, and multi-level category label lists.
 */
final class ClusterMath {

    private static double labelScale = 0.98;

    private static double epsilon = 1.0E-10;

    private static float DEFAULT_WIDTH = 0.01f;

    private static float LABEL_SPACING_FACTOR = 1.9f;

    static void drawValueLabels2(DrawingCanvas canvas, Axis Axis, boolean isFlipped, float crossPosition, Rectangle2 plotArea, Series series) throws Exception {
        if (MathUtil.isEmpty(plotArea)) {
            return;
        }

        // The series is prepared before its cell data is read.
        series.prepare();
        PageView chartContext = Axis.getChartContext();
        AxisFormat format = Axis.getFormat();

        // Without a first cell, the label text is empty, visibility defaults to true and custom
        // formatting stays off.
        CellContext labelCell = series.getCellData().getCell(0);
        String customLabel = labelCell != null ? labelCell.getText() : "";
        boolean cellVisible = labelCell != null ? labelCell.isVisible() : true;
        boolean useCustomLabels = format.isCustomFormat() && labelCell != null;

        AxisLayout layout = Axis.getLayout();
        float labelPos = 0.0F;
        // The gap between the axis line and the labels is twice the axis padding, for example 6
        // for a padding of 3.
        float tickSpace = (float) (2.0D * (double) Axis.getPadding());
        float halfSlotWidth = Axis.slotWidth / 2.0F;

        // Label mode 1 puts labels below the plot, mode 2 above it and mode 3 at the crossing
        // position, on the side given by isFlipped. The cursor is set past the far edge of the
        // label row.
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
        // On log axes, the limits and the step are taken into log space so spacing and the step
        // test work linearly.
        double displayMax = Axis.isLogScale() ? Axis.toLog(Axis.getMaxValue()) : Axis.getMaxValue();
        double displayMin = Axis.isLogScale() ? Axis.toLog(Axis.getMinValue()) : Axis.getMinValue();
        double stepSize = Axis.isLogScale() ? Axis.toLog(Axis.getLabelStep()) : Axis.getLabelStep();

        int labelPrecision = MathUtil.getDecimalDigits(stepSize);

        if (!Axis.isReversed()) {
            for (int i = 0; i < labelValues.size(); ++i) {
                boolean displayLabel = true;
                // Indices 0 and 1 are checked against the following value, and later indices
                // against the previous one. A label is shown only when its gap to that neighbour
                // passes the near-integer test against the step, rounded to the neighbours'
                // decimal digits.
                double tickValue = displayMin + stepSize * (labelValues.size() - 1 - i);
                double labelValue = UnitConverter.toDouble(labelValues.get(i));

                // Skip values that are not a whole number of steps away from their neighbour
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
                    // Linear mapping from value to pixels. With x = 50, width 400 and range
                    // 0..100, a value of 25 lands at 150. The reversed branch below puts it at
                    // 350.
                    float pixelPos = (float) (plotArea.getX() + (labelValue - displayMin) / (displayMax - displayMin) * plotArea.getWidth());
                    if (Axis.labelMode != 0) {
                        double displayVal = labelValue;
                        // Rounding to the step's decimal digits hides floating noise such as
                        // 0.30000000000000004. Step precisions of 15 digits or more are left
                        // unrounded.
                        if (labelPrecision < 15) {
                            displayVal = MathUtil.round(labelValue, labelPrecision);
                        }

                        // Positions are computed in log space, so the shown value is converted
                        // back only after rounding.
                        if (Axis.isLogScale()) {
                            displayVal = Axis.fromLog(displayVal);
                        }

                        // On percent axes, the custom format is replaced with "0%" for this and
                        // every later label, and no display-unit scaling is applied.
                        if (Axis.isPercent()) {
                            customLabel = "0%";
                        } else {
                            // Display units rescale linear values: 2500 with a power of -3 shows
                            // as 2.5. Log values are shown unscaled.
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
                        drawRotatedText(canvas, Rectangle2.fromRectangleF(labelBounds), displayText, format.getRotation(), Casts.cast(format.getFontStyle(), FontStyle.class), format.getFont(), labelColour, 1, 1, chartContext.isEditable());
                    }
                }
            }
        } else {
            for (int i = labelValues.size() - 1; i >= 0; --i) {
                boolean displayLabel = true;
                double labelValue = UnitConverter.toDouble(labelValues.get(i));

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
                        drawRotatedText(canvas, Rectangle2.fromRectangleF(labelBounds), displayText, format.getRotation(), Casts.cast(format.getFontStyle(), FontStyle.class), format.getFont(), labelColour, 1, 1, chartContext.isEditable());
                    }
                }
            }
        }

        // Called once after every label has been drawn.
        layout.flush();
    }

    private static void drawMajorTicks(DrawingCanvas g, Axis Axis, boolean isReversed, float axisPosition, float plotStart, float plotEnd, Rectangle2 plotArea) {
        if (Axis.getTickPosition() == 2) {
            return;
        }

        Axis oppositeAxis = getOppositeAxis(Axis);

        // Decide on which side(s) of the axis line the tick marks go
        boolean drawOutside = false;
        boolean drawInside = false;
        switch (Axis.getTickPosition()) {
            // Tick position 0 draws on both sides and 2 draws none (handled by the early return
            // above). Positions 1 and 3 start on opposite sides and swap when the axis is
            // reversed. When the opposite axis is inverted, the side is set directly from
            // isReversed.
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

        double maxLog = Axis.isLogScale() ? Axis.toLog(Axis.getMaxValue()) : Axis.getMaxValue();
        double minLog = Axis.isLogScale() ? Axis.toLog(Axis.getMinValue()) : Axis.getMinValue();
        // Major step converted to pixels. A step of 20 over the range 0..100 on a 400-pixel span
        // gives 80 pixels per tick.
        float pixelSpacing = (float) ((Axis.isLogScale() ? Axis.toLog(Axis.getMajorStep()) : Axis.getMajorStep()) / (maxLog - minLog) * (double) (plotEnd - plotStart));
        // The isReversed parameter only picks the side of the tick marks. The walking direction
        // comes from Axis.isReversed().
        float currentPos = Axis.isReversed() ? plotEnd : plotStart;
        if (Axis.isReversed()) {
            pixelSpacing = -pixelSpacing;
        }

        // The first tick is always drawn, at the start edge or at the end edge when reversed.
        // Drawing stops as soon as the position leaves [plotStart, plotEnd].
        do {
            if (drawOutside) {
                Axis.getLinePainter().drawLine(currentPos, axisPosition, currentPos, axisPosition - Axis.getTickLength());
            }

            if (drawInside) {
                Axis.getLinePainter().drawLine(currentPos, axisPosition, currentPos, axisPosition + Axis.getTickLength());
            }

            currentPos += pixelSpacing;
        } while (plotStart <= currentPos && currentPos <= plotEnd);
    }

    private static void drawMinorTicks(DrawingCanvas canvas, Axis Axis, boolean isReversed, float anchorPos, float plotStart, float plotEnd, double rangeMax, double rangeMin) {
        if (Axis.getTickPosition() == 2) {
            return;
        }

        Axis oppositeAxis = getOppositeAxis(Axis);

        boolean drawOutside = false;
        boolean drawInside = false;
        // The same side rules as for major ticks.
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

        // The range arrives in log space. Minor ticks are stepped in linear values and mapped back
        // through toLog, so they bunch up towards each decade end.
        double linearMin = Axis.fromLog(rangeMin);
        double linearMax = Axis.fromLog(rangeMax);
        // Steps are counted from zero up to linearMax, not from linearMin. With linearMax 100 and
        // 5 divisions, the step is 20 and the candidates are 20, 40, 60 and 80.
        double minorStep = linearMax / (double) Axis.getMinorDivisions();
        double currentVal = minorStep;

        if (!Axis.isReversed()) {
            // The half-step margin stops the loop before linearMax even with floating error. The
            // 0.4-step margin below likewise skips a tick that would sit on or just above
            // linearMin.
            while (currentVal < linearMax - 0.5D * minorStep) {
                if (currentVal > linearMin + 0.4D * minorStep) {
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

    static void drawAxisLabels(DrawingCanvas canvas, Axis Axis, boolean isFlipped, float crossPosition, Rectangle2 plotBounds, int totalTicks) throws Exception {
        if (MathUtil.isEmpty(plotBounds)) {
            return;
        }

        // Label mode 2 is handed to drawValueLabels. Modes 1 and 3 are laid out here.
        if (Axis.getLabelMode() == 2) {
            drawValueLabels(canvas, Axis, isFlipped, crossPosition, plotBounds);
        } else {
            PageView chartContext = Axis.getChartContext();
            float labelHorizAlign = 0.0F;
            float labelVertPos = 0.0F;
            float labelOffset = Axis.getPadding() + Axis.getTickLength() + Axis.getFormat().getLabelSpacing();
            float labelHalfHeight = Axis.slotHeight / 2.0F;
            int horizAlignFlag = 8;
            // Mode 1 places labels left of the plot and mode 2 right of it, with align flag 7. In
            // mode 3, isFlipped picks the side of the crossing position.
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
            // Centred or enabled layouts give one slot per tick. Otherwise the ticks mark
            // boundaries, so there is one slot fewer. A single tick is clamped to one slot so the
            // division that follows never divides by zero.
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
            if (Axis.getSeriesGroup() == 0) {
                labelItems = chartContext.getElements().getPrimaryLabels();
                labelLevels = chartContext.getElements().getPrimaryLabelLevels();
            } else {
                labelItems = chartContext.getElements().getSecondaryLabels();
                labelLevels = chartContext.getElements().getSecondaryLabelLevels();
            }

            boolean hasCustomLabels = false;
            if (format.isCustomFormat() && labelItems.size() > 0) {
                hasCustomLabels = true;
            }

            for (int i = 0; i < totalTicks; ++i) {
                double tickOffset = (double) (i + 1) * dSlotSize;
                if (Axis.isCentered() || Axis.getChartContext().isEnabled()) {
                    tickOffset += dSlotSize / 2.0D;
                }

                float labelYOffset;
                float tickPos;
                if (Axis.isReversed()) {
                    tickPos = (float) ((double) plotBounds.getY() + (double) (i + 1) * dSlotSize);
                    labelYOffset = (float) ((double) plotBounds.getY() + tickOffset - dSlotSize);
                    labelYOffset = (float) ((double) plotBounds.getY() + tickOffset - dSlotSize);
                } else {
                    tickPos = (float) ((double) plotBounds.getY() + (double) plotBounds.getHeight() - (double) (i + 1) * dSlotSize);
                    // With four ticks over a 300-pixel plot and no centring, the slot is 100 and i
                    // = 0 gives y + 300 - 100 + 100, the bottom edge itself. With centring the
                    // slot is 75 and the same index lands at y + 300 - 37.5, the middle of the
                    // first slot.
                    labelYOffset = (float) ((double) plotBounds.getY() + (double) plotBounds.getHeight() - tickOffset + dSlotSize);
                    labelYOffset = (float) ((double) plotBounds.getY() + (double) plotBounds.getHeight() - tickOffset + dSlotSize);
                }

                int alignFlag = horizAlignFlag;
                // Only every getLabelInterval()-th index gets a label, and only while a value
                // exists for it.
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
                        // Custom formats missing for an index fall back to an empty format and a
                        // hidden label.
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
                    if (Axis.customSizes == null) {
                        labelSize = new TextSize(Axis.slotWidth, Axis.slotHeight);
                    } else {
                        // When customSizes is set, it must hold an entry for every labelled index.
                        labelSize = new TextSize(Axis.customSizes[i].getWidth(), Axis.customSizes[i].getHeight());
                    }

                    float labelExtent = 0.0F;
                    if (Axis.getFormat().getRotation() == 0) {
                        labelExtent = labelSize.getHeight();
                    } else if (Math.abs(Axis.getFormat().getRotation()) == 90) {
                        labelExtent = labelSize.getWidth();
                    }

                    // A label taller than 1.5 font heights in its reading direction switches from
                    // flag 8 to 1. With a 10-point font, the limit is 15.
                    if (labelExtent > Axis.getFormat().getFont().getSize() * 1.5F && alignFlag == 8) {
                        alignFlag = 1;
                    }

                    RectangleF2 labelBounds = new RectangleF2(labelHorizAlign, labelYOffset - labelHalfHeight, Axis.labelWidth, Axis.labelHeight);
                    boolean rightToLeft = MathUtil.isRightToLeft(labelText);
                    ArrayList textRuns = MathUtil.parseRichText(labelText, format.getWrapWidth(), format.getFontStyle(), false);
                    if (textRuns.size() > 0
                            && (Math.abs(format.getRotation()) == 90 || format.getRotation() == 0)) {
                        // Saving before translate and rotate lets the restore undo both for the
                        // next label.
                        GraphicsState saveState = canvas.saveState();
                        RectangleF2 layoutBounds = labelBounds;

                        if (format.getRotation() != 0) {
                            float centreX = layoutBounds.getX() + layoutBounds.getWidth() / 2.0F;
                            float centreY = layoutBounds.getY() + layoutBounds.getHeight() / 2.0F;
                            // For vertical text, the box is swapped to height x width and centred
                            // on the origin before rotating. A 40 x 20 box becomes (-10, -20, 20,
                            // 40).
                            layoutBounds = new RectangleF2(-layoutBounds.getHeight() / 2.0F, -layoutBounds.getWidth() / 2.0F, layoutBounds.getHeight(), layoutBounds.getWidth());
                            canvas.translate(centreX, centreY);
                            canvas.rotate((float) (-format.getRotation()));
                        }

                        int horizontalAlign = 1;
                        int verticalAlign = 1;

                        NameList paragraphs = new NameList();
                        MathUtil.buildParagraphs(textRuns, paragraphs, format.getFont(), labelColour, new StyleState());

                        IntRange alignment = new IntRange();
                        alignment.setStart(TextLayoutHelper.toAlignmentCode(horizontalAlign));
                        alignment.setEnd(TextLayoutHelper.toAlignmentCode(verticalAlign));

                        TextFlowLayout textLayout = new TextFlowLayout(layoutBounds, alignment, paragraphs, format.getFont(), rightToLeft);
                        textLayout.fontSubstitution = Casts.cast(format.getFontStyle(), FontStyle.class);
                        textLayout.listener = chartContext.getShadow().getListener();

                        textLayout.draw(canvas, chartContext.isEditable());
                        canvas.restoreState(saveState);
                    } else if (format.getRotation() == 0 || format.getRotation() == 90 || format.getRotation() == -90) {
                        // Shortening applies only on level 1 with unrotated, plain text and a
                        // nonzero label angle, and only under the listed chart rotations and
                        // handler settings.
                        if (Axis.getChartContext().getHandler().getSettings().isActive() && Axis.getLabelAngle() != 0 && format.getRotation() == 0 && !format.isItalic() && !format.isUnderline() && Axis.getLevel() == 1 && (Axis.getChartContext().getRotation() == 7 || Axis.getChartContext().getRotation() == 6) && !Axis.getChartContext().getHandler().isFixed()) {
                            TextSize measured = canvas.measureText(labelText, format.getFont());
                            float textWidth = measured.getWidth();
                            boolean truncated = false;
                            // Truncation applies only when the text is wider than its box and two
                            // lines of it would not fit in one slot, so wrapping is not an option.
                            if (textWidth > labelBounds.getWidth() && measured.getHeight() * 2.0F > dSlotSize) {
                                // The box grows leftward only as far as x = 0. With x = 10, width
                                // 60 and text 80 wide, the shift is 10 and the box becomes 70
                                // wide, and trimming covers the remaining overflow.
                                float labelShiftX = Math.min(labelBounds.getX(), textWidth - labelBounds.getWidth());

                                labelBounds.setX(labelBounds.getX() - labelShiftX);
                                labelBounds.setWidth(labelBounds.getWidth() + labelShiftX);

                                // Shorten the text until it fits, then mark it with an ellipsis
                                while (textWidth > labelBounds.getWidth() + 0.5F && labelText.length() > 1) {
                                    labelText = labelText.substring(0, 0 + (labelText.length() - 1));
                                    textWidth = canvas.measureText(labelText + "...", format.getFont()).getWidth();
                                    truncated = true;
                                }

                                if (truncated) {
                                    labelText = labelText + "...";
                                }
                            }
                        }

                        drawLabelText(Axis, labelText, labelBounds);
                        drawRotatedText(canvas, Rectangle2.fromRectangleF(labelBounds), labelText, format.getRotation(), Casts.cast(format.getFontStyle(), FontStyle.class), format.getFont(), labelColour, alignFlag, 1, chartContext.isEditable());
                    } else if (textRuns.size() == 0) {
                        // Rotations other than 0 and 90 or -90 are anchored at a point instead of
                        // a box.
                        drawAxisLabel(canvas, labelText, new PointF2(labelVertPos, labelYOffset), new TextSize(Axis.labelWidth, Axis.labelHeight), format.getRotation(), format.getFont(), labelColour, Axis.getLevel());
                    } else {
                        drawStyledAxisLabel(canvas, labelText, new PointF2(labelVertPos, labelYOffset), new TextSize(Axis.labelWidth, Axis.labelHeight), format.getRotation(), format.getFont(), labelColour, Axis.getLevel(), format);
                    }
                }
            }

            if (labelLevels != null && labelLevels.length > 0 && labelItems.size() > 0 && Axis.labelMode != 0) {
                // Category levels sit beyond the first labels by one label offset per level plus
                // one. An offset of 8 with 2 levels gives 24.
                float levelOffset = labelOffset * (float) (labelLevels.length + 1);
                boolean labelsBefore = false;
                float axisX = plotBounds.getX();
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
                // Levels are walked from the bottom edge upward, or from the top edge when
                // reversed.
                if (!Axis.isReversed()) {
                    levelStart = plotBounds.getBottom();
                } else {
                    levelStart = plotBounds.getY();
                }

                drawLabelLists(canvas, labelLevels, labelsBefore, Axis, format, dSlotSize, plotBounds, labelOffset, axisX, labelHorizAlign, levelStart);
            }
        }
    }

    /**
     * Draws each category level as a column of 90-degree labels. Each label spans its item's
     * slots, with a separator line between items.
     */
    private static void drawLabelLists(
            DrawingCanvas gc, ArrayList[] ruleSets, boolean isTopLabel,
            Axis Axis, AxisFormat format, double ticks, Rectangle2 bounds, float padding, float axisX, float fltPlotStart, float position) throws Exception {

        PageView chartContext = Axis.getChartContext();
        float currentX = fltPlotStart;
        float levelStart = position;

        for (int i = 0; i < ruleSets.length; ++i) {
            Size2 rotated = new Size2(0, 0);
            List levelItems = ruleSets[i];

            for (int fltWidth = 0; fltWidth < levelItems.size(); ++fltWidth) {
                LabelItem item = (LabelItem) levelItems.get(fltWidth);
                // An item covers getSpan(item) slots, and ticks here is the slot size in pixels,
                // not a count.
                float span = (float) (getSpan(item) * ticks);
                String text = LabelFormatter.format(chartContext.getBorder(), item.getValue(), item.getFormat(), item.isVisible(), chartContext.isAnchored());
                rotated = TextLayoutHelper.measureTextLayoutInBox(
                        chartContext.getPart(), text, 90,
                        format.getFont(), new TextSize(bounds.getSize().getWidth(), span), 1, 1, format.getMaxLines(), chartContext.isEditable());
                // When isTopLabel is true, the label box starts at currentX and later levels move
                // right. Otherwise the box ends at currentX and levels move left.
                float labelX = isTopLabel ? currentX : currentX - rotated.getWidth();
                float labelY;
                if (!Axis.isReversed()) {
                    // The label is centred vertically on its span. A span of 2 slots at 75 pixels
                    // each is 150, so the centre sits 75 pixels past position.
                    labelY = position - span / 2.0F - rotated.getHeight() / 2;
                } else {
                    labelY = position + span / 2.0F - rotated.getHeight() / 2;
                }

                drawRotatedText(gc, Rectangle2.fromRectangleF(
                        new RectangleF2(labelX, labelY, rotated.getWidth(), rotated.getHeight())),
                        text, 90,
                        Casts.cast(format.getFontStyle(), FontStyle.class),
                        format.getFont(), format.getTextColor(), 1, 9, chartContext.isEditable());

                // A separator is drawn at the start edge of every item. The line after the loop
                // closes the last item.
                Axis.getLinePainter().drawLine(axisX, position, currentX, position);
                // Grid type 2 suppresses the child separators.
                if (Axis.getGridType() != 2) {
                    float nextX;
                    if (isTopLabel) {
                        nextX = currentX + (padding + rotated.getWidth());
                    } else {
                        nextX = currentX - (padding + rotated.getWidth());
                    }

                    drawSeparators(gc, item.getChildren(), axisX, nextX, position, Axis, ticks);
                }

                if (!Axis.isReversed()) {
                    position -= span;
                } else {
                    position += span;
                }
            }

            Axis.getLinePainter().drawLine(axisX, position, currentX, position);
            // Each level walks the same axis range again from its starting edge.
            position = levelStart;
            if (isTopLabel) {
                // The next level starts past the width measured for the last label of this level,
                // plus the padding. An empty level keeps the 0 x 0 size and moves by the padding
                // alone.
                currentX += rotated.getWidth() + padding;
            } else {
                currentX -= rotated.getWidth() + padding;
            }
        }

    }

    /**
     * Draws a line at the end of each child item, accumulating spans from startY in the axis
     * direction.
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
}
