/*
 * Computes date-axis ticks for a chart, treating the numeric values as dates and expressing tick
 * spacing in day, month or year units. computeTicks first calls prepareScale, which measures how
 * many labels fit along the axis and derives a step in days from the date span. prepareScale then
 * sets the unit kind, base unit and major unit in that order, each step reading what the previous
 * one stored. Ticks are laid out from the first date, with a labelled tick at each major interval
 * and plain ticks between. All date arithmetic goes through addInterval, offset from a fixed
 * origin rather than chained from the previous tick.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.internal.MathUtil;
import com.belvovio.viewer.internal.crypto.internal.Regex2;

import java.util.ArrayList;

final class DateAxisTicks extends ScaleCalculatorBase {
    DateAxisTicks(ChartElement chart) {
        super(chart);
    }

    /**
     * Unit 1 adds days, 3 adds whole years and anything else adds whole months; the amount is
     * truncated for months and years, so 1.7 months adds one.
     */
    private static FixedDecimal addInterval(FixedDecimal date, double amount, int unit) {
        FixedDecimal result;
        switch (unit) {
            case 1:
                result = date.addDays(amount);
                break;
            case 3:
                result = date.addYears((int) amount);
                break;
            default:
                // a date on the last day of its month stays on the last day of the target month
                result = date.getDay() == FixedDecimal.daysInMonth(date.getYear(), date.getMonth()) ? date.addDays(1.0).addMonths((int) amount).addDays(-1.0) : date.addMonths((int) amount);
                break;
        }
        FixedDecimal resultCopy = result;
        return result;
    }

    @Override
    protected final ComparableValue[] computeTicks(ComparableValue[] values) throws Exception {
        prepareScale(values);
        FixedDecimal start = minDate(values);
        FixedDecimal end = maxDate(values);
        int i = 1;
        FixedDecimal cursor;
        // The count starts at one tick. When one base unit past the truncated start is still
        // before the end, it grows to the smallest i from two upward for which start plus i units
        // is not before the end. For a start and end three days apart in day units, i ends at 3.
        if (FixedDecimal.isBefore(cursor = DateAxisTicks.addInterval(start.truncate(), 1.0, getBaseUnit()), end)) {
            for (FixedDecimal probe = start; FixedDecimal.isBefore(probe, end); probe = DateAxisTicks.addInterval(start.truncate(), i, getBaseUnit())) {
                ++i;
            }
        }
        FixedDecimal origin;
        // Dropping the time of day makes every tick fall on a whole date.
        FixedDecimal tick = origin = new FixedDecimal(start.getYear(), start.getMonth(), start.getDay());
        FixedDecimal labelPos = origin;
        ComparableValue[] ticks = new ComparableValue[i];
        int shift = 1;
        for (int index = 0; index < i; ++index) {
            // Only ticks that land on the next major position get a formatted label; labelPos then
            // moves to origin plus shift major intervals, measured in the unit kind.
            if (FixedDecimal.isSame(labelPos, tick)) {
                ChartElement chartRef;
                ticks[index] = new FormattedNumber(index, tick.toDouble(), chart.getLabel(), (chartRef = chart).getDataLabels().getNumberFormat());
                labelPos = DateAxisTicks.addInterval(origin, shift * getUnitSize(), getUnitKind());
                ++shift;
            } else {
                ticks[index] = new NumericCell(index, tick.toDouble(), false);
            }
            // Recomputing from origin instead of adding to the previous tick keeps month-end dates
            // from drifting, such as a 31st stepping to a 30th and staying there.
            tick = DateAxisTicks.addInterval(origin, index + 1, getBaseUnit());
        }
        return finishTicks(ticks);
    }

    private void prepareScale(ComparableValue[] values) throws Exception {
        // With tick marks and a major unit both set and no visible line, the stored units are kept
        // as they are.
        if (chart.getTickMarks() != 0 && chart.getMajorUnit() != 0 && !chart.isLineVisible()) {
            return;
        }
        FixedDecimal start = minDate(values);
        FixedDecimal end;
        int months;
        // Both counts include the first and last period. A start in month 11 of one year and an
        // end in month 2 of the next give years 2 and months 4; spacing is measured in years when
        // there are more than two, otherwise in months.
        int years = (end = maxDate(values)).getYear() - start.getYear() + 1;
        months = (end.getYear() - start.getYear()) * 12 + end.getMonth() - start.getMonth() + 1;
        double spacing = computeSpacing(values, years > 2 ? years : months);
        // From here, months holds the number of month boundaries crossed, which is 3 in that
        // example.
        --months;
        double floor = Math.floor(spacing);
        double span = Math.abs(FixedDecimal.diff(end, start).getDays()) + 1;
        int length = values.length;
        double step;
        // The step is the larger of days per value, used only for more than two values, and days
        // per fitting label. A span of 90 days with 10 values and floor 6 gives max(9, 15) = 15. A
        // zero step, or more fitting labels than days, falls back to half a day.
        if ((step = Math.max(values.length > 2 ? span / length : 0.0, span / floor)) == 0.0 || floor > span) {
            step = 0.5;
        }
        double stepYears = MathUtil.roundUp(step / 365.0);
        boolean autoMajor = chart.getMajorUnit() == 0;
        // Order matters: the unit kind is set from value spacing first, applyDefaultUnit then
        // picks the base unit from the step, and applyMajorUnit reads both.
        applyBaseUnit(values);
        applyDefaultUnit(autoMajor, step, months > 0 && (double) length < floor);
        applyMajorUnit(stepYears, months, step, autoMajor, span, floor);
    }

    /**
     * Maps a step in days to a month count at about 30.4 days per month; 100 days is above 91.0
     * and gives 4.
     */
    private static int pickMonthStep(double value) {
        int step;
        if (value > 213.0) {
            step = 8;
        } else if (value > 182.4) {
            step = 7;
        } else if (value > 151.8) {
            step = 6;
        } else if (value > 121.6) {
            step = 5;
        } else if (value > 91.0) {
            step = 4;
        } else if (value > 60.8) {
            step = 3;
        } else if (value > 30.4) {
            step = 2;
        } else {
            step = 1;
        }
        return step;
    }

    /**
     * Maps a step in days to a major unit in days; 10 gives 14 and 1.5 gives 2.
     */
    private static int pickDayStep(double value) {
        int step;
        if (value > 14.0) {
            step = 21;
        } else if (value > 7.0) {
            step = 14;
        } else if (value > 2.0) {
            step = 7;
        } else if (value > 1.0) {
            step = 2;
        } else {
            step = 1;
        }
        return step;
    }

    private void applyMajorUnit(double years, int months, double step, boolean autoMajor, double span, double floor) {
        if (chart.isLineVisible()) {
            switch (getUnitKind()) {
                case 2: {
                    double ratio;
                    // With a month base unit, this is months per fitting label plus one, so 11
                    // months over floor 4 gives 2 + 1 = 3. Otherwise the step in days is turned
                    // into a month count.
                    setMajorUnit(getBaseUnit() == 2 ? (double) ((int) (ratio = (double) months / floor) + 1) : (double) DateAxisTicks.pickMonthStep(step));
                    return;
                }
                case 3: {
                    setMajorUnit(Math.max(1, (int) MathUtil.roundUp(years)));
                    return;
                }
            }
            setMajorUnit(DateAxisTicks.pickDayStep(step));
            return;
        }
        // Without a visible line, an automatic major unit only moves the base unit. Days are kept
        // if the span in unit sizes fits the label count, months are chosen if it fits in 28-day
        // blocks, and years otherwise. For a span of 400 days, unit size 1 and floor 10, floor(400
        // / 28) = 14 exceeds 10, so years are chosen.
        if (autoMajor) {
            if (getBaseUnit() == 1) {
                if (span / getUnitSize() <= floor) {
                    setBaseUnit(1);
                    return;
                }
                if (Math.floor(span / (getUnitSize() * 28.0)) <= floor) {
                    setBaseUnit(2);
                    return;
                }
                setBaseUnit(3);
                return;
            }
            setBaseUnit(getBaseUnit());
        }
    }

    private void applyBaseUnit(ComparableValue[] values) {
        // Runs only when the tick-mark setting is zero. The tightest gap between dates picks years
        // from 365 days, months from 28 days, and days otherwise.
        if (chart.getTickMarks() == 0) {
            int days;
            if ((double) (days = DateAxisTicks.minDaySpacing(values)) >= 365.0) {
                setUnitKind(3);
                return;
            }
            if ((double) days >= 28.0) {
                setUnitKind(2);
                return;
            }
            setUnitKind(1);
        }
    }

    private void applyDefaultUnit(boolean enabled, double step, boolean fewSteps) {
        if (!enabled) {
            return;
        }
        // A day base unit becomes years above 217 days. It becomes months from 18 days, or when
        // fewer values than fitting labels cross a month boundary, and stays days otherwise. A
        // month base unit is kept, and any other becomes years. A 30-day step from days gives
        // months.
        if (getBaseUnit() == 1) {
            if (!(step > 217.0)) {
                if (!(step >= 18.0) && !fewSteps) {
                    setBaseUnit(1);
                    return;
                }
                setBaseUnit(2);
                return;
            }
        } else if (getBaseUnit() == 2) {
            setBaseUnit(2);
            return;
        }
        setBaseUnit(3);
    }

    private static int minDaySpacing(ComparableValue[] values) {
        // Starting at 365 caps the result, so a single date or widely spread dates yield the year
        // threshold.
        int minSpacing = 365;
        FixedDecimal prev = new FixedDecimal();
        for (int index = 0; index < values.length; ++index) {
            ComparableValue value;
            if ((value = values[index]) == null) continue;
            ComparableValue sameValue = value;
            // Only non-null entries with a number whose isEmptyValue() returns true are compared,
            // and the gap is taken in whole days between consecutive compared entries.
            if (Double.isNaN(value.getValue()) || !value.isEmptyValue()) continue;
            ComparableValue element;
            FixedDecimal current = FixedDecimal.fromDouble((float) (element = values[index]).getValue());
            if (index > 0) {
                minSpacing = Math.min(minSpacing, Math.abs(FixedDecimal.diff(prev, current).getDays()));
            }
            prev = current;
        }
        return minSpacing;
    }

    private double computeSpacing(ComparableValue[] values, int count) throws Exception {
        TableContext table = chart.getStyle();
        BoundsRect bounds = chart.getSettings();
        Angle angle = (Angle) chart.getChartData().getShapeProperties().getRawProperty(8);
        long width = measureAxis(table);
        boolean hasAngle = angle != null;
        int autoFlag = chart.getMajorUnit() == 0 ? 1 : 0;
        float factor;
        // Rotated labels away from a vertical angle are measured from their widest text. The 1.2
        // factor adds spacing outside the secondary group, and for rotated labels only when the
        // angle is non-zero.
        if (hasAngle && !LayoutUtils.isVerticalAngle(chart.getDuration())) {
            width = measureLabels(table, values, bounds);
            factor = !chart.isSecondaryGroup() && DoubleComparer.isNonZero(angle.getDegrees()) ? 1.2f : 1.0f;
        } else {
            factor = !chart.isSecondaryGroup() ? 1.2f : 1.0f;
        }
        if (chart.getChart().getFeatures().isEnabled() && !chart.isSecondaryGroup()) {
            long extentCopy = width;
            int widthBits;
            // The (int) cast keeps the low 32 bits of the packed size and reads them as a float.
            factor = adjustScaleFactor(factor, table, bounds, Float.intBitsToFloat(widthBits = (int) width), hasAngle);
        }
        // An automatic major unit with tick-mark setting 1, unrotated labels and more than two
        // periods uses the label-based count instead of the plain fit.
        if (!hasAngle && autoFlag != 0 && chart.getTickMarks() == 1 && count > 2) {
            return computeStepCount(bounds, width, count, values[0], factor);
        }
        return countStepsFit(bounds, width, factor);
    }

    private int computeStepCount(BoundsRect bounds, long width, int count, ComparableValue value, float factor) throws Exception {
        TableContext table = chart.getStyle();
        ComparableValue[] values = new ComparableValue[]{value};
        new Angle(0.0);
        long labelWidth = measureLabels(table, values, bounds);
        long labelWidthCopy = labelWidth;
        long labelWidthCopy2 = labelWidth;
        int labelBits;
        // Label span is the first value's label width plus a fixed margin, doubled, once for each
        // gap between periods.
        float labelSpan = (Float.intBitsToFloat(labelBits = (int) labelWidth) + ArchiveUtil.scale(4.15)) * 2.0f * (float) (count - 1);
        long widthCopy = width;
        int widthBits;
        float widthSpan = Float.intBitsToFloat(widthBits = (int) width) * (float) (count - 1) * 1.2f;
        // The full period count is kept only when labels overflow the height while the measured
        // widths with 20 percent padding still fit; otherwise the fit count is used.
        int steps = (double) labelSpan > bounds.getHeight() && (double) widthSpan < bounds.getHeight() ? count : countStepsFit(bounds, width, factor);
        if (labelSpan < bounds.getHeight()) {
            // labels do not fit side by side: rotate them by -90 degrees
            ShapeProperties5 shapeProperties = chart.getChartData().getShapeProperties();
            double rotation = -90.0;
            shapeProperties.setWrapStyle(new Angle(-90.0 * 60000.0));
        }
        return steps;
    }

    // number of labels that fit along the axis, or -1 when the label size is zero
    private int countStepsFit(BoundsRect bounds, long width, float factor) {
        // Secondary group axes use the width of the bounds and the unpacked size with no factor;
        // others use the height and the low 32 bits times the factor. An extent of 300 and a unit
        // of 20 with factor 1.2 gives 300 / 24 = 12.
        float extent = chart.isSecondaryGroup() ? bounds.getWidth() : bounds.getHeight();
        float unit;
        if (chart.isSecondaryGroup()) {
            unit = FloatBits.unpack(width);
        } else {
            long widthCopy = width;
            int widthBits;
            unit = Float.intBitsToFloat(widthBits = (int) width) * factor;
        }
        float unitSize = unit;
        if (unit != 0.0f) {
            return (int) (extent / unitSize);
        }
        return -1;
    }

    private float adjustScaleFactor(float factor, TableContext table, BoundsRect bounds, float extent, boolean hasAngle) {
        float margin = table.getCursor().margin;
        long length;
        int lengthBits;
        float lengthValue = Float.intBitsToFloat(lengthBits = (int) (length = table.getLength()));
        // Half of the label extent is checked against the offset at the start, and against the
        // table length past position and margin at the end.
        int startOverflows = (double) bounds.getOffset() < (double) extent / 2.0 ? 1 : 0;
        int endOverflows = (double) (bounds.getPosition() + margin + extent / 2.0f) > (double) lengthValue ? 1 : 0;
        int canAdjust = !LayoutUtils.isVerticalAngle(chart.getDuration()) && !DoubleComparer.isNonZero(chart.getDuration()) && hasAngle ? 0 : 1;
        // Adjustment is skipped for rotated labels on a non-vertical axis with zero duration;
        // otherwise an overflow at either end replaces the factor with 1.1.
        if (endOverflows == 0 && startOverflows == 0 || canAdjust == 0) {
            return factor;
        }
        return 1.1f;
    }

    private long measureLabels(TableContext table, ComparableValue[] values, BoundsRect bounds) throws Exception {
        TextMetrics textMetrics = table.getCursor().getTextSettings().getFontMetrics();
        ViewState viewState = table.getCursor().getTextSettings().getViewState();
        DefaultSpecFactory specFactory = table.getCursor().getSpecFactory();
        String text;
        ShapeLayout layout;
        // The widest word is laid out with the chart's text settings within the bounds height;
        // negative sizes are clamped to zero before height and width are packed together.
        float width = Math.max((layout = ShapeLayout.buildLayoutSimple(LayoutUtils.parseDelimited(text = selectBestLabel(values)), new RenderContext2(chart.getChartData(), chart.getGridLines(), textMetrics, viewState, specFactory, bounds.getHeight()), table, true)).getBounds().getWidth(), 0.0f);
        float height;
        return FloatBits.pack(height = Math.max(layout.getBounds().getHeight(), 0.0f), width);
    }

    private long measureAxis(TableContext table) throws Exception {
        float leading;
        // The axis leading is packed as both components, so either half unpacks to the same value.
        return FloatBits.pack(leading = LayoutUtils.measureLeading(chart.getChartData(), table), leading);
    }

    // the widest word of all formatted date labels
    private String selectBestLabel(ComparableValue[] values) throws Exception {
        FormattedNumber formatted = ArchiveUtil.castTo(values[0], FormattedNumber.class);
        String best = "";
        float bestWidth = 0.0f;
        // The format is chosen from the chart label, whether the title is empty, the first value's
        // own format and the data source format.
        String formatText = formatted == null ? null : formatted.getFormat();
        String dataFormat = chart.getChart().getDataSource() != null && chart.getChart().getDataSource().getPlotSettings().getFormat() != null ? chart.getChart().getDataSource().getPlotSettings().getFormat().getName() : null;
        String format = NumberFormatHelper.chooseFormat(chart.getLabel(), chart.getTitle() == null || chart.getTitle().isEmpty(), formatText, dataFormat);
        ComparableValue[] copy = values;
        int length = values.length;
        for (int i = 0; i < length; ++i) {
            String part;
            float width;
            ComparableValue value;
            if ((value = copy[i]) == null) continue;
            ComparableValue sameValue = value;
            // Uses the same entry filter as minDaySpacing: nulls, NaN and entries whose
            // isEmptyValue() is false are skipped.
            if (Double.isNaN(value.getValue()) || !value.isEmptyValue()) continue;
            ComparableValue element = value;
            String formatted2 = LayoutUtils.formatDate(FixedDecimal.fromDouble((float) value.getValue()), format);
            Regex2 splitter;
            // Splitting on whitespace and commas measures each word separately. The first word of
            // greatest width wins, and an empty string is returned when no entry qualifies.
            String[] parts = (splitter = new Regex2("[\\s,]")).split(formatted2);
            String[] partsCopy1 = parts;
            String[] partsCopy2 = parts;
            int partCount = parts.length;
            for (int j = 0; j < partCount; ++j) {
                if ((width = LayoutUtils.measureTextWidth(part = partsCopy2[j], chart.getChartData(), chart.getStyle())) > bestWidth) {
                    best = part;
                    bestWidth = width;
                }
            }
        }
        return best;
    }

    @Override
    protected final double roundValue(double value) throws Exception {
        // Snaps a value to the origin plus a whole number of base units counted by calendar
        // fields; day units only drop the time of day. An origin on the 31st of month 3 and a
        // value in month 5 give origin plus 2 months, which the month-end rule puts on the last
        // day of month 5.
        FixedDecimal date = FixedDecimal.fromDouble(value).truncate();
        FixedDecimal origin = FixedDecimal.fromDouble(getMinimum()).truncate();
        switch (getBaseUnit()) {
            case 2:
                date = DateAxisTicks.addInterval(origin, (date.getYear() - origin.getYear()) * 12 + (date.getMonth() - origin.getMonth()), 2);
                break;
            case 3:
                date = DateAxisTicks.addInterval(origin, date.getYear() - origin.getYear(), 3);
                break;
        }
        return date.toDouble();
    }

    @Override
    protected final ComparableValue[] createTicks() throws Exception {
        double fontSize = chart.getFontSize();
        if (chart.isFontBold()) {
            // A bold font replaces the step multiplier with half the unit size for the root type
            // and a fifth otherwise, so unit size 10 gives 2; the clamp below keeps it at 1 or
            // more.
            fontSize = chart.isRootType() ? getUnitSize() / 2.0 : getUnitSize() / 5.0;
        }
        if (fontSize < 1.0) {
            fontSize = 1.0;
        }
        FixedDecimal start = minDate(getValues());
        FixedDecimal end = maxDate(getValues());
        int i = 0;
        ArrayList list = new ArrayList();
        // Each tick is offset from the truncated start by the multiplier times i minor units, and
        // a tick landing exactly on the end is included.
        for (FixedDecimal cursor = start; FixedDecimal.isBeforeOrSame(cursor, end); cursor = DateAxisTicks.addInterval(start.truncate(), fontSize * (double) i, chart.getMinorUnit())) {
            ChartElement chartRef;
            ListUtil.add(list, new FormattedNumber(i, cursor.toDouble(), "", (chartRef = chart).getDataLabels().getNumberFormat()));
            ++i;
        }
        ComparableValue[] empty = new ComparableValue[0];
        ArrayList listCopy = list;
        return (ComparableValue[]) list.toArray(empty);
    }

    @Override
    protected final NumericCell createAxisResult(ComparableValue[] values) {
        // With no fill, the extra point goes before the values at index 0, one base unit earlier;
        // otherwise it follows them at index values.length, one unit later.
        int index = chart.hasNoFill() ? 0 : values.length;
        ComparableValue endpoint;
        float edge = shiftByValue(endpoint = getEdgeValue(values), chart.hasNoFill() ? -1 : 1, getBaseUnit());
        boolean visible = hasVisibleEndpoint(values, edge);
        return new NumericCell(index, edge, visible);
    }

    private boolean hasVisibleEndpoint(ComparableValue[] values, float edge) {
        ComparableValue endpoint;
        if ((endpoint = findVisiblePoint(values)) == null) {
            return false;
        }
        // The edge is compared through isAtLeast with the first visible value (no fill) or the
        // last visible value, shifted by the unit size in the unit kind.
        return DoubleComparer.isAtLeast(edge, shiftByValue(endpoint, getUnitSize(), getUnitKind()));
    }

    private ComparableValue findVisiblePoint(ComparableValue[] values) {
        if (chart.hasNoFill()) {
            for (int i = 0; i < values.length; ++i) {
                if (!values[i].isVisible()) continue;
                return values[i];
            }
        } else {
            for (int i = values.length - 1; i >= 0; --i) {
                if (!values[i].isVisible()) continue;
                return values[i];
            }
        }
        return null;
    }

    private static float shiftByValue(ComparableValue value, double amount, int unit) {
        FixedDecimal date;
        return DateAxisTicks.addInterval(date = FixedDecimal.fromDouble(value.getValue()), amount, unit).toDouble();
    }

    private FixedDecimal minDate(ComparableValue[] values) {
        FixedDecimal minimum = FixedDecimal.MIN;
        // An automatic minimum takes the first non-NaN value and an explicit one takes the axis
        // setting; all-NaN values leave FixedDecimal.MIN. adjustIndex then aligns the result to
        // the base unit.
        if (chart.getAxisData().getMin().isAuto()) {
            for (int i = 0; i < values.length; ++i) {
                ComparableValue value;
                if (Double.isNaN((value = values[i]).getValue())) continue;
                minimum = FixedDecimal.fromDouble(values[i].getValue());
                break;
            }
        } else {
            minimum = FixedDecimal.fromDouble(chart.getAxisData().getMin().getValue());
        }
        return LayoutUtils.adjustIndex(minimum, getBaseUnit());
    }

    private FixedDecimal maxDate(ComparableValue[] values) {
        FixedDecimal maximum = FixedDecimal.MAX;
        // An automatic maximum takes the last non-NaN value, or FixedDecimal.MAX when there is
        // none; unlike the minimum, it is not aligned to the base unit.
        if (chart.getAxisData().getMax().isAuto()) {
            for (int i = values.length - 1; i >= 0; --i) {
                ComparableValue value;
                if (Double.isNaN((value = values[i]).getValue())) continue;
                return FixedDecimal.fromDouble(values[i].getValue());
            }
            return maximum;
        }
        maximum = FixedDecimal.fromDouble(chart.getAxisData().getMax().getValue());
        return maximum;
    }
}
