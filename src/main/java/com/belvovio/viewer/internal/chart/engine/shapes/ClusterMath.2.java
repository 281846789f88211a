package com.belvovio.viewer.internal.chart.engine.shapes;

import com.belvovio.viewer.internal.chart.engine.shapes.base.system.Casts;
import com.belvovio.viewer.internal.chart.engine.shapes.base.system.UnitConverter;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextStyle;

import java.util.ArrayList;

/**
 * Static helpers that place axis lines, tick marks and tick labels inside plot bounds for value,
 * category and date axes.
 */
final class ClusterMath {
    /**
     * Share of the major interval that two neighbouring ticks must be apart for the forward pass
     * of drawValueTicks to draw the later one.
     */
    private static double labelScale = 0.98;
    /**
     * Relative tolerance for matching a tick gap against the major interval.
     */
    private static double epsilon = 1.0E-10;
    /**
     * Slack in pixels so edge ticks that land a hair outside the bounds through float rounding are
     * still drawn.
     */
    private static float DEFAULT_WIDTH = 0.01f;

    static void drawValueTicks(DrawingCanvas canvas, Axis axis, boolean inverted, float position, Rectangle2 bounds, Series series) {
        // Empty bounds leave the axis line untouched.
        if (MathUtil.isEmpty(bounds)) {
            return;
        }
        
        // Shift past the crossing axis line and its tick marks
        if (axis.crossingAxis != null) {
            if (axis.tickLabelPosition == 1) {
                position += (float) (axis.crossingAxis.line.getWidth() + axis.getTickLength());
            }
            else if (axis.tickLabelPosition == 2) {
                position -= (float) (axis.crossingAxis.line.getWidth() + axis.getTickLength());
            }
        }
        
        axis.getAxisLine().setPoints(bounds.getX(), position, bounds.getRight(), position);
        ArrayList values = axis.tickValues;
        // On logarithmic axes the extremes and interval are taken into log space, so positions
        // below are linear in the log.
        double maxValue = axis.isLogarithmic() ? axis.toLogScale(axis.getMaximum()) : axis.getMaximum();
        double minValue = axis.isLogarithmic() ? axis.toLogScale(axis.getMinimum()) : axis.getMinimum();
        double interval = axis.isLogarithmic() ? axis.toLogScale(axis.getMajorUnit()) : (double) axis.getMajorUnit();
        
        if (!axis.isReversed()) {
            int i;
            for (i = 0; i < values.size(); ++i) {
                double value = UnitConverter.toDouble(values.get(i));
                double scaledValue = axis.isLogarithmic() ? axis.fromLogScale(value) : value;
                // Index 0 and 1 are compared with the next entry and later indexes with the
                // previous one. A single tick has no neighbour and is always drawn.
                if (i - 1 > 0) {
                    double diff = Math.abs(MathUtil.subtract(value, UnitConverter.toDouble(values.get(i - 1))));
                    // A tick closer than 98% of the interval to its neighbour is skipped. Example:
                    // interval 10 gives a threshold of 9.8, so a gap of 9.9 is kept.
                    if (diff < interval * ClusterMath.labelScale) {
                        continue;
                    }
                } else if (i + 1 < values.size()) {
                    double diff = Math.abs(MathUtil.subtract(value, UnitConverter.toDouble(values.get(i + 1))));
                    if (diff < interval * ClusterMath.labelScale) {
                        continue;
                    }
                }
                
                // Linear map: min goes to the left edge and max to the right. Example: min 0, max
                // 100, x 10, width 200, value 25 give 10 + 0.25 * 200 = 60.
                float pos = (float) ((double) bounds.getX() + (value - minValue) / (maxValue - minValue) * (double) bounds.getWidth());
                // Minor ticks fill the span between the previous and the current tick, starting
                // from the second tick.
                if (axis.isLogarithmic() && i > 0) {
                    ClusterMath.drawMinorTicks(canvas, axis, inverted, position, bounds.getX(), bounds.getRight(),
                            UnitConverter.toDouble(values.get(i - 1)), UnitConverter.toDouble(values.get(i)));
                }
                ClusterMath.drawTickLine(canvas, axis, inverted, pos, position, bounds);
            }
        } else {
            int i;
            for (i = values.size() - 1; i >= 0; --i) {
                double value = UnitConverter.toDouble(values.get(i));
                double scaledValue = axis.isLogarithmic() ? axis.fromLogScale(value) : value;
                if (i - 1 > 0) {
                    double diff = Math.abs(MathUtil.subtract(value, UnitConverter.toDouble(values.get(i - 1))));
                    // This direction keeps a tick only when the gap equals the interval exactly,
                    // with no tolerance.
                    if (diff != interval) {
                        continue;
                    }
                } else if (i + 1 < values.size()) {
                    double diff = Math.abs(MathUtil.subtract(value, UnitConverter.toDouble(values.get(i + 1))));
                    if (diff != interval) {
                        continue;
                    }
                }
                
                // Mirrored map: max goes to the left edge.
                float pos = (float) ((double) bounds.getX() + (maxValue - value) / (maxValue - minValue) * (double) bounds.getWidth());
                if (axis.isLogarithmic() && i < values.size() - 1) {
                    ClusterMath.drawMinorTicks(canvas, axis, inverted, position, bounds.getX(), bounds.getRight(),
                            UnitConverter.toDouble(values.get(i)), UnitConverter.toDouble(values.get(i + 1)));
                }
                ClusterMath.drawTickLine(canvas, axis, inverted, pos, position, bounds);
            }
        }
        // Linear axes get major ticks here; log axes got minor ticks inside the loop.
        if (!axis.isLogarithmic()) {
            ClusterMath.drawMajorTicks(canvas, axis, inverted, position, bounds.getX(), bounds.getRight(), bounds);
        }
    }

    static void drawCategoryTicks(DrawingCanvas canvas, Axis axis, boolean inverted, float position, Rectangle2 bounds, int categoryCount) {
        if (MathUtil.isEmpty(bounds)) {
            return;
        }
        
        // Axes of category type 2 are spaced by date differences rather than evenly.
        if (axis.getCategoryType() == 2) {
            ClusterMath.drawCategoryLabels(canvas, axis, inverted, position, bounds);
            return;
        }
        axis.getAxisLine().setPoints(position, bounds.getY(), position, bounds.getBottom());
        
        PageView semAx = axis.getPageView();
        int slotCount = 0;
        // With between-tick placement or an enabled page view there is one slot per category;
        // otherwise slots span the gaps between categories. Example: 5 categories give 4 slots, so
        // a height of 200 gives 50 per slot. A single category is clamped to one slot so the
        // division stays finite.
        if (axis.isBetweenTicks() || semAx.isEnabled()) {
            slotCount = categoryCount;
        } else {
            slotCount = categoryCount - 1;
            if (slotCount == 0) {
                slotCount = 1;
            }
        }
        
        double slotWidth = bounds.getHeight() / (double) slotCount;
        
        for (int i = 0; i < categoryCount; ++i) {
            float tickPos;
            if (axis.isReversed()) {
                tickPos = (float) ((double) bounds.getY() + slotWidth * (double) (i + 1));
            } else {
                tickPos = (float) ((double) (bounds.getY() + bounds.getHeight()) - slotWidth * (double) (i + 1));
            }
            
            // The starting edge always gets its own ticks, whatever the skip.
            if (i == 0) {
                float pos = axis.isReversed() ? bounds.getY() : bounds.getBottom();
                if (pos >= bounds.getY() && pos <= bounds.getY() + bounds.getHeight()) {
                    ClusterMath.drawEdgeTicks(canvas, axis, inverted, position, pos);
                }
                if (!axis.isReversed()) {
                    // Tick marks sit half a skip group past the edge. Example: slot 50 and skip 2
                    // give an offset of 50.
                    pos = pos + (float) (slotWidth * (double) axis.getTickSkip() / 2.0);
                } else {
                    pos = pos - (float) (slotWidth * (double) axis.getTickSkip() / 2.0);
                }
                if (pos >= bounds.getY() && pos <= bounds.getY() + bounds.getHeight()) {
                    ClusterMath.drawTickMarks(canvas, axis, inverted, position, pos, bounds);
                }
            }
            
            // getTickSkip() must be nonzero here, since integer modulo by zero throws
            // ArithmeticException. Only every tickSkip-th category boundary gets ticks.
            if ((i + 1) % axis.getTickSkip() == 0) {
                if (tickPos >= bounds.getY() && tickPos <= bounds.getY() + bounds.getHeight()) {
                    ClusterMath.drawEdgeTicks(canvas, axis, inverted, position, tickPos);
                }
                
                float newPos = tickPos;
                if (!axis.isReversed()) {
                    newPos = newPos + (float) (slotWidth * (double) axis.getTickSkip() / 2.0);
                } else {
                    newPos = newPos - (float) (slotWidth * (double) axis.getTickSkip() / 2.0);
                }
                if (newPos >= bounds.getY() && newPos <= bounds.getY() + bounds.getHeight()) {
                    ClusterMath.drawTickMarks(canvas, axis, inverted, position, newPos, bounds);
                }
            }
        }
    }

    private static void drawCategoryLabels(DrawingCanvas canvas, Axis axis, boolean inverted, float position, Rectangle2 bounds) {
        ArrayList categories = axis.tickValues;
        PageView semAx = axis.getPageView();
        
        axis.getAxisLine().setPoints(position, bounds.getY(), position, bounds.getBottom());
        
        int i = 0;
        float adjustment = 0.0f;
        float tempEdge = 0.0f;
        float edgePos;
        float tickPos;
        
        int maxDateInt = (int) axis.getMaximum();
        int minDateInt = (int) axis.getMinimum();
        
        int totalSteps = 0;
        int dateUnits = axis.getBaseUnit();
        
        // Slot count comes from the date span between min and max, plus one in the same cases as
        // drawCategoryTicks, and is clamped to at least one.
        if (semAx.getSettings().isBetweenCategories() || semAx.isEnabled()) {
            totalSteps = ClusterMath.dateDifference(dateUnits, maxDateInt, minDateInt, axis.getPageView().isAnchored()) + 1;
        } else {
            totalSteps = ClusterMath.dateDifference(dateUnits, maxDateInt, minDateInt, axis.getPageView().isAnchored());
            if (totalSteps == 0) {
                totalSteps = 1;
            }
        }
        
        double stepSize = bounds.getHeight() / (double) totalSteps;
        
        if (axis.isReversed()) {
            edgePos = bounds.getY();
        } else {
            edgePos = bounds.getY() + bounds.getHeight();
        }
        
        for (i = 0; i < categories.size(); ++i) {
            int catDate = UnitConverter.toInt(axis.tickValues.get(i));
            int nextDate = ClusterMath.addDateInterval(axis.getBaseUnit(), axis.getMajorUnitScale(), (int) axis.getMajorUnit(), catDate, axis.getPageView().isAnchored());
            
            // Each category moves the edge by the date length of one major interval, so uneven
            // units such as months give uneven spacing.
            float offset = (float) (stepSize * (double) ClusterMath.dateDifference(dateUnits, nextDate, catDate, axis.getPageView().isAnchored()));
            if (axis.isReversed()) {
                edgePos += offset;
            } else {
                edgePos -= offset;
            }
            if (i == 0) {
                float tempPos = axis.isReversed() ? bounds.getY() : bounds.getBottom();
                ClusterMath.drawEdgeTicks(canvas, axis, inverted, position, tempPos);
            }
            // Edge ticks follow the skip, with DEFAULT_WIDTH slack at both ends of the bounds.
            if (i % axis.getTickSkip() == 0 && edgePos + ClusterMath.DEFAULT_WIDTH >= bounds.getY() && edgePos - ClusterMath.DEFAULT_WIDTH <= bounds.getY() + bounds.getHeight()) {
                ClusterMath.drawEdgeTicks(canvas, axis, inverted, position, edgePos);
            }
        }
        
        if (axis.isReversed()) {
            tickPos = bounds.getY();
        } else {
            tickPos = bounds.getY() + bounds.getHeight();
        }
        
        int prevDate = minDateInt;
        int currentDate = ClusterMath.addDateInterval(axis.getBaseUnit(), axis.getMajorUnitScale(), (int) axis.getMajorUnit(), minDateInt, axis.getPageView().isAnchored());
        
        // The loop stops only once tickPos leaves the bounds, so each minor step from
        // addDateInterval must give a nonzero dateDifference, or tickPos never moves and the loop
        // never ends.
        while (true) {
            boolean isMajor = true;
            int nextDate = ClusterMath.addDateInterval(axis.getBaseUnit(), axis.getMinorUnitScale(), (int) axis.getMinorUnit(), prevDate, axis.getPageView().isAnchored());
            
            // A minor step that lands exactly on the pending major date is marked not major, and
            // the major date moves on one major interval.
            if (nextDate == currentDate) {
                currentDate = ClusterMath.addDateInterval(axis.getBaseUnit(), axis.getMajorUnitScale(), (int) axis.getMajorUnit(), currentDate, axis.getPageView().isAnchored());
                isMajor = false;
            }
            
            // This keeps currentDate ahead of the minor walk, so the equality test above can match
            // again on a later step.
            if (nextDate >= currentDate) {
                currentDate = ClusterMath.addDateInterval(axis.getBaseUnit(), axis.getMajorUnitScale(), (int) axis.getMajorUnit(), currentDate, axis.getPageView().isAnchored());
            }
            
            float offset = (float) (stepSize * (double) ClusterMath.dateDifference(dateUnits, nextDate, prevDate, axis.getPageView().isAnchored()));
            if (axis.isReversed()) {
                tickPos += offset;
            } else {
                tickPos -= offset;
            }
            
            if (isMajor) {
                if (tickPos >= bounds.getY() && tickPos <= bounds.getY() + bounds.getHeight()) {
                    ClusterMath.drawTickMarks(canvas, axis, inverted, position, tickPos, bounds);
                }
            }
            
            prevDate = nextDate;
            if (!(tickPos >= bounds.getY() && tickPos <= bounds.getY() + bounds.getHeight())) break;
        }
    }

    /**
     * Tick values are cast straight to Double, so other boxed types throw ClassCastException. Each
     * gap must equal the major unit rounded to the neighbours' precision.
     */
    static void drawValueLabels(DrawingCanvas canvas, Axis axis, boolean inverted, float position, Rectangle2 bounds, Series series) {
        if (MathUtil.isEmpty(bounds)) {
            return;
        }
        axis.getAxisLine().setPoints(bounds.getX(), position, bounds.getRight(), position);
        
        if (!axis.isReversed()) {
            int i;
            for (i = 0; i < axis.tickValues.size(); ++i) {
                double value = (Double) axis.tickValues.get(i);
                if (i - 1 > 0) {
                    int precision = MathUtil.getPrecision(value, (Double) axis.tickValues.get(i - 1));
                    if (Math.abs(MathUtil.subtract(value, (Double) axis.tickValues.get(i - 1))) != MathUtil.round(axis.getMajorUnit(), precision)) {
                        continue;
                    }
                } else if (i + 1 < axis.tickValues.size()) {
                    int precision = MathUtil.getPrecision(value, (Double) axis.tickValues.get(i + 1));
                    if (Math.abs(MathUtil.subtract(value, (Double) axis.tickValues.get(i + 1))) != MathUtil.round(axis.getMajorUnit(), precision)) {
                        continue;
                    }
                }
                ClusterMath.drawTickLine(canvas, axis, inverted,
                        (float) ((double) bounds.getX() + (value - axis.getMinimum()) / (axis.getMaximum() - axis.getMinimum()) * (double) bounds.getWidth()),
                        position, bounds);
            }
        } else {
            int i;
            for (i = axis.tickValues.size() - 1; i >= 0; --i) {
                double value = (Double) axis.tickValues.get(i);
                if (i - 1 > 0) {
                    int precision = MathUtil.getPrecision(value, (Double) axis.tickValues.get(i - 1));
                    if (Math.abs(MathUtil.subtract(value, (Double) axis.tickValues.get(i - 1))) != MathUtil.round(axis.getMajorUnit(), precision)) {
                        continue;
                    }
                } else if (i + 1 < axis.tickValues.size()) {
                    int precision = MathUtil.getPrecision(value, (Double) axis.tickValues.get(i + 1));
                    if (Math.abs(MathUtil.subtract(value, (Double) axis.tickValues.get(i + 1))) != MathUtil.round(axis.getMajorUnit(), precision)) {
                        continue;
                    }
                }
                ClusterMath.drawTickLine(canvas, axis, inverted,
                        (float) ((double) bounds.getX() + (axis.getMaximum() - value) / (axis.getMaximum() - axis.getMinimum()) * (double) bounds.getWidth()),
                        position, bounds);
            }
        }
        // Major ticks are drawn always here, and positions use the raw minimum and maximum with no
        // log conversion.
        ClusterMath.drawMajorTicks(canvas, axis, inverted, position, bounds.getX(), bounds.getRight(), bounds);
    }

    static void drawHorizontalTicks(DrawingCanvas canvas, Axis axis, boolean inverted, float position, Rectangle2 bounds, Series series) {
        if (MathUtil.isEmpty(bounds)) {
            return;
        }
        
        axis.getAxisLine().setPoints(position, bounds.getBottom(), position, bounds.getY());
        
        ArrayList categories = axis.tickValues;
        double maxValue = axis.isLogarithmic() ? axis.toLogScale(axis.getMaximum()) : axis.getMaximum();
        double minValue = axis.isLogarithmic() ? axis.toLogScale(axis.getMinimum()) : axis.getMinimum();
        double interval = axis.isLogarithmic() ? axis.toLogScale(axis.getMajorUnit()) : (double) axis.getMajorUnit();
        
        // Digit count of the interval, used to decide whether the spacing test is reliable.
        int precision = MathUtil.getDigitCount(interval);
        
        if (!axis.isReversed()) {
            int i;
            for (i = categories.size() - 1; i >= 0; --i) {
                // The label value is rebuilt from the minimum instead of read from the list; the
                // stored entry is used only for the spacing test. Example: min 0, interval 20, six
                // entries: i = 5 gives 0 and i = 0 gives 100.
                double tickValue = minValue + interval * (double) (categories.size() - 1 - i);
                // Relative spacing test: a tick is kept when |interval - gap| / interval is at
                // most epsilon. At 15 or more digits the test is skipped, since double carries
                // only about 15 to 17 significant digits.
                if (precision >= 15 || (i - 1 > 0
                        ? !(Math.abs(MathUtil.subtract(interval, Math.abs(MathUtil.subtract(UnitConverter.toDouble(categories.get(i)), UnitConverter.toDouble(categories.get(i - 1))))))
                                / interval > ClusterMath.epsilon)
                        : i + 1 >= categories.size() || !(Math.abs(MathUtil.subtract(interval, Math.abs(MathUtil.subtract(UnitConverter.toDouble(categories.get(i)), UnitConverter.toDouble(categories.get(i + 1))))))
                                / interval > ClusterMath.epsilon))) {
                    float pos = (float) ((double) bounds.getY() + (maxValue - tickValue) / (maxValue - minValue) * (double) bounds.getHeight());
                    if (axis.isLogarithmic() && i > 0) {
                        ClusterMath.drawLogarithmicTicks(canvas, axis, inverted, position, bounds.getY(), bounds.getBottom(),
                                UnitConverter.toDouble(categories.get(i - 1)), UnitConverter.toDouble(categories.get(i)));
                    }
                    ClusterMath.drawEdgeTicks(canvas, axis, inverted, position, pos);
                }
            }
        } else {
            int i;
            for (i = 0; i < categories.size(); ++i) {
                double value = UnitConverter.toDouble(categories.get(i));
                double scaledValue = axis.isLogarithmic() ? axis.fromLogScale(value) : value;
                if (i - 1 > 0
                        ? !(Math.abs(MathUtil.subtract(interval, Math.abs(MathUtil.subtract(value, UnitConverter.toDouble(categories.get(i - 1))))))
                                / interval > ClusterMath.epsilon)
                        : i + 1 >= categories.size() || !(Math.abs(MathUtil.subtract(interval, Math.abs(MathUtil.subtract(value, UnitConverter.toDouble(categories.get(i + 1))))))
                                / interval > ClusterMath.epsilon)) {
                    // Reversed axes use the stored value and put the minimum at the top.
                    float pos = (float) ((double) bounds.getY() + (value - minValue) / (maxValue - minValue) * (double) bounds.getHeight());
                    if (axis.isLogarithmic() && i < categories.size() - 1) {
                        ClusterMath.drawLogarithmicTicks(canvas, axis, inverted, position, bounds.getY(), bounds.getBottom(),
                                UnitConverter.toDouble(categories.get(i)), UnitConverter.toDouble(categories.get(i + 1)));
                    }
                    ClusterMath.drawEdgeTicks(canvas, axis, inverted, position, pos);
                }
            }
        }
        if (!axis.isLogarithmic()) {
            ClusterMath.drawLinearTicks(canvas, axis, inverted, position, bounds.getY(), bounds.getBottom());
        }
    }

    static void drawAxisLabels(DrawingCanvas canvas, Axis axis, boolean inverted, float position, Rectangle2 bounds, Series series, int depthBufferOffset) throws Exception {
        if (MathUtil.isEmpty(bounds)) {
            return;
        }
        
        PageView page = axis.getPageView();
        // The series is updated before its cells are read for the label format.
        series.update();
        
        AxisFormat labelFormat = axis.getLabelFormat();
        CellContext seriesLabel = series.getCells().get(0);
        String lblName = seriesLabel != null ? seriesLabel.getFormatCode() : "";
        // With no first cell the format code is empty and cellRef is true. The linked format is
        // used only when the source is linked and the cell exists.
        boolean cellRef = seriesLabel != null ? seriesLabel.isLinked() : true;
        boolean useLabelCell = labelFormat.isSourceLinked() && seriesLabel != null;
        
        LayoutBox layout = axis.getLayout();
        float startX = 0.0f;
        int textAlign = 8;
        // Example: tick length 5, label gap 3, depth offset 0 give 2 * 5 + 3 + 0 = 13.
        float tickOffset = (float) (2 * axis.getTickLength() + axis.getLabelGap()) + depthBufferOffset;
        // Centres the label box on the tick: half the label height, plus the format offset divided
        // by 10000.
        float yOffset = axis.labelHeight / 2.0f + labelFormat.getOffset() / 10000;
        
        // Sets the label start and the label-area x for each label position; position 0 leaves
        // startX at 0, but those labels are skipped later.
        if (axis.tickLabelPosition == 1) {
            startX = (float) bounds.getX() - axis.labelWidth;
            layout.getLabelArea().bounds.setX((int) startX - layout.getLabelArea().bounds.getWidth());
        } else if (axis.tickLabelPosition == 2) {
            startX = (float) bounds.getRight() + tickOffset;
            textAlign = 7;
            layout.getLabelArea().bounds.setX((int) (startX + axis.labelWidth));
        } else if (axis.tickLabelPosition == 3) {
            if (inverted) {
                startX = position + tickOffset;
                textAlign = 7;
                layout.getLabelArea().bounds.setX((int) (startX + axis.labelWidth));
            } else {
                startX = position - axis.labelWidth;
                layout.getLabelArea().bounds.setX((int) startX - layout.getLabelArea().bounds.getWidth());
            }
        }
        
        layout.getLabelArea().bounds.setY(bounds.getY());
        ArrayList categories = axis.tickValues;
        double maxValue = axis.isLogarithmic() ? axis.toLogScale(axis.getMaximum()) : axis.getMaximum();
        double minValue = axis.isLogarithmic() ? axis.toLogScale(axis.getMinimum()) : axis.getMinimum();
        double interval = axis.isLogarithmic() ? axis.toLogScale(axis.getMajorUnit()) : (double) axis.getMajorUnit();
        int maxPrecision = MathUtil.getDigitCount(maxValue);
        int minPrecision = MathUtil.getDigitCount(minValue);
        int ivPrecision = MathUtil.getDigitCount(interval);
        
        // The rounding precision is the largest digit count of max, min and interval, so labels at
        // the extremes keep their digits.
        if (maxPrecision > ivPrecision) ivPrecision = maxPrecision;
        if (minPrecision > ivPrecision) ivPrecision = minPrecision;
        
        if (!axis.isReversed()) {
            int i;
            for (i = categories.size() - 1; i >= 0; --i) {
                double tickValue = minValue + interval * (double) (categories.size() - 1 - i);
                // Unlike the reversed branch, index 0 and 1 are always kept when there are at most
                // two ticks.
                if (ivPrecision >= 15 || (i - 1 > 0
                        ? !(Math.abs(MathUtil.subtract(interval, Math.abs(MathUtil.subtract(UnitConverter.toDouble(categories.get(i)), UnitConverter.toDouble(categories.get(i - 1))))))
                                / interval > ClusterMath.epsilon)
                        : i + 1 >= categories.size() || categories.size() <= 2 || !(Math.abs(MathUtil.subtract(interval, Math.abs(MathUtil.subtract(UnitConverter.toDouble(categories.get(i)), UnitConverter.toDouble(categories.get(i + 1))))))
                                / interval > ClusterMath.epsilon))) {
                    float tickPos = (float) ((double) bounds.getY() + (maxValue - tickValue) / (maxValue - minValue) * (double) bounds.getHeight());
                    // Ticks above the top edge are skipped here. The reversed branch does no such
                    // test.
                    if (tickPos < bounds.getY() || axis.tickLabelPosition == 0) continue;
                    if (ivPrecision < 15) {
                        // Rounding removes the error left by min + k * interval. Example: 0.1 * 3
                        // gives 0.30000000000000004, and rounding to one or more digits gives 0.3.
                        tickValue = MathUtil.round(tickValue, ivPrecision);
                    }
                    // Rounding is done in log space, then the value goes back to data units for
                    // formatting.
                    tickValue = axis.isLogarithmic() ? axis.fromLogScale(tickValue) : tickValue;
                    if (axis.isPercentage()) {
                        // lblName is not reset, so once "0%" is set it stays for every later label
                        // in this call. Percentage values also skip display-unit scaling.
                        lblName = "0%";
                    } else {
                        // Display-unit scaling applies to linear axes only. Example: power 3 turns
                        // 2.5 into 2500.
                        tickValue = axis.isLogarithmic() ? tickValue : (tickValue *= Math.pow(10.0, (double) axis.getLayout().getDisplayUnitPower()));
                    }
                    ArgbColor pointColor = labelFormat.getFontColor();
                    String textStr;
                    ArgbColor textColor;
                    if (useLabelCell) {
                        textStr = LabelFormatter.format(page.getBorder(), tickValue, lblName, cellRef, page.isAnchored());
                        textColor = LabelFormatter.getColor(tickValue, lblName, pointColor, axis);
                    } else {
                        textStr = ClusterMath.formatCellValue(axis, tickValue);
                        textColor = LabelFormatter.getColor(tickValue, labelFormat.getNumberFormat(), pointColor, axis);
                    }
                    // Non-reversed labels add depthBufferOffset back to the width; the reversed
                    // branch does not.
                    RectangleF2 textRect2 = new RectangleF2(startX, tickPos - yOffset, axis.labelWidth - tickOffset + depthBufferOffset, axis.labelHeight);
                    drawLabelText(axis, textStr, textRect2);
                    // Widens the drawn box by one pixel. With alignment 8 it also shifts left by
                    // one, so the right edge stays put: x 10 and width 40 become x 9 and width 41,
                    // both ending at 50.
                    if (axis.tickLabelPosition != 3) {
                        if (textAlign == 8) {
                            textRect2.setX(textRect2.getX() - 1.0f);
                            textRect2.setWidth(textRect2.getWidth() + 1.0f);
                        }
                        if (textAlign == 7) {
                            textRect2.setWidth(textRect2.getWidth() + 1.0f);
                        }
                    }
                    ClusterMath.drawStyledText(canvas, Rectangle2.fromRectangleF(textRect2), textStr, labelFormat.getFontName(),
                            Casts.cast(labelFormat.getFont(), FontClass.class), labelFormat.getFontSize(), textColor,
                            textAlign, 1, TextStyle.getDefault(), page.isEditable());
                }
            }
        } else {
            int i;
            for (i = 0; i < categories.size(); ++i) {
                double tickValue = UnitConverter.toDouble(categories.get(i));
                if (i - 1 > 0
                        ? !(Math.abs(MathUtil.subtract(interval, Math.abs(MathUtil.subtract(tickValue, UnitConverter.toDouble(categories.get(i - 1))))))
                                / interval > ClusterMath.epsilon)
                        : i + 1 >= categories.size() || !(Math.abs(MathUtil.subtract(interval, Math.abs(MathUtil.subtract(tickValue, UnitConverter.toDouble(categories.get(i + 1))))))
                                / interval > ClusterMath.epsilon)) {
                    float tickPos = (float) ((double) bounds.getY() + (tickValue - minValue) / (maxValue - minValue) * (double) bounds.getHeight());
                    if (axis.tickLabelPosition == 0) continue;
                    if (ivPrecision < 15) {
                        tickValue = MathUtil.round(tickValue, ivPrecision);
                    }
                    tickValue = axis.isLogarithmic() ? axis.fromLogScale(tickValue) : tickValue;
                    if (axis.isPercentage()) {
                        lblName = "0%";
                    } else {
                        tickValue = axis.isLogarithmic() ? tickValue : (tickValue *= Math.pow(10.0, (double) axis.getLayout().getDisplayUnitPower()));
                    }
                    ArgbColor pointColor = labelFormat.getFontColor();
                    String textStr;
                    ArgbColor textColor;
                    if (useLabelCell) {
                        textStr = LabelFormatter.format(page.getBorder(), tickValue, lblName, cellRef, page.isAnchored());
                        textColor = LabelFormatter.getColor(tickValue, lblName, pointColor, axis);
                    } else {
                        textStr = ClusterMath.formatCellValue(axis, tickValue);
                        textColor = LabelFormatter.getColor(tickValue, labelFormat.getNumberFormat(), pointColor, axis);
                    }
                    RectangleF2 textRect2 = new RectangleF2(startX, tickPos - yOffset, axis.labelWidth - tickOffset, axis.labelHeight);
                    drawLabelText(axis, textStr, textRect2);
                    if (axis.tickLabelPosition != 3) {
                        if (textAlign == 8) {
                            textRect2.setX(textRect2.getX() - 1.0f);
                            textRect2.setWidth(textRect2.getWidth() + 1.0f);
                        }
                        if (textAlign == 7) {
                            textRect2.setWidth(textRect2.getWidth() + 1.0f);
                        }
                    }
                    ClusterMath.drawStyledText(canvas, Rectangle2.fromRectangleF(textRect2), textStr, labelFormat.getFontName(),
                            Casts.cast(labelFormat.getFont(), FontClass.class), labelFormat.getFontSize(), textColor,
                            textAlign, 1, TextStyle.getDefault(), page.isEditable());
                }
            }
        }
        // The layout is committed only after all labels are placed. Empty bounds return early,
        // before the series update and this commit.
        layout.commit();
    }
}
