/*
 * Holds a series of chart points that is edited on a copy, and derives display data from it: text
 * labels, rounded time stamps and shares of a total. Every read goes through getActiveSeries,
 * which returns the working series once one exists and otherwise the base series passed in. add
 * and resize first install a copy of the base as the working series and then edit that copy.
 * formatLabels replaces the working series with text labels built from the numeric items, and
 * rounds date values to a unit chosen from the spread of the data. getScaledValue fills an array
 * of each value's share of the absolute sum on its first call, corrects it for percent rounding
 * and keeps it.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArrayReverser;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimalResult;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.layout7.internal.MathUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.Iterator;

final class TickLabelSet implements Cloneable, Iterable<ComparableValue>
{
    private SectionList baseSeries;
    /**
     * Null until an edit or formatLabels creates it; once it is set, every read uses it instead of
     * baseSeries.
     */
    private SectionList workingSeries;
    /**
     * Fallback format for labels; only getName fills it, from the base series label.
     */
    private String cachedFormat;
    /**
     * Filled on the first getScaledValue call and reused after that; nothing in this class resets
     * it.
     */
    private double[] scaledValues;
    
    TickLabelSet(final SectionList section) {
        this.baseSeries = section;
        this.workingSeries = null;
    }
    
    final void add(final ComparableValue comparableValue) {
        this.ensureWorking();
        this.getActiveSeries().addItem(comparableValue);
    }
    
    final TickLabelSet copy() {
        return this.withSeries(this.baseSeries.copy());
    }
    
    /**
     * Shallow-clones this set, points the clone at the given base and gives it its own copy of any
     * working series, so later edits to either working series stay apart; cachedFormat and
     * scaledValues carry over as they are.
     */
    final TickLabelSet withSeries(final SectionList section) {
        final TickLabelSet tickLabelSet;
        (tickLabelSet = (TickLabelSet)this.memberwiseClone()).baseSeries = section;
        if (this.workingSeries != null) {
            tickLabelSet.workingSeries = this.workingSeries.copy();
        }
        return tickLabelSet;
    }
    
    /**
     * Does nothing when the first valid point is flagged empty or hasItems reports true. Otherwise
     * it sizes the working series to count with at least one slot, so 0 or a negative count
     * becomes 1, and then expands it.
     */
    final void reserveCount(final int count) {
        if (this.isFirstFlagged() || this.getActiveSeries().hasItems()) {
            return;
        }
        this.resize(Math.max(count, 1));
        this.prepareWorking();
    }
    
    final ComparableValue getPoint(final int index) {
        return resolvePoint(this.getActiveSeries(), index);
    }
    
    /**
     * With no list, builds a 1-based text label from the index, so index 4 gives "5". For kind 1
     * or 3, a missing item becomes a NumericCell at the index with value index + 1. Other kinds
     * return the item, which may be null.
     */
    static ComparableValue resolvePoint(final SectionList list, final int index) {
        if (list == null) {
            return new IndexedStringValue(index, Integer.toString(index + 1));
        }
        final ComparableValue item;
        if ((item = list.getItem(index)) == null && (list.getKind() == 1 || list.getKind() == 3)) {
            return new NumericCell(index, index + 1);
        }
        return item;
    }
    
    final ComparableValue getBasePoint(final int index) {
        return resolvePoint(this.baseSeries, index);
    }
    
    final void formatLabels(final String format, final boolean flag) {
        // Only kind 2 series are turned into labels; other kinds keep their points.
        if (this.getActiveSeries().getKind() != 2) {
            return;
        }
        this.buildLabels(this.getActiveSeries(), 1, format, flag);
    }
    
    final ComparableValue[] getPoints() {
        // Null points are skipped, so the result can be shorter than getCount and positions need
        // not match indexes; the second array trims the unused tail.
        final ComparableValue[] points = new ComparableValue[this.getActiveSeries().getLength()];
        int count = 0;
        for (int i = 0; i < this.getActiveSeries().getLength(); ++i) {
            final ComparableValue point;
            if ((point = this.getPoint(i)) != null) {
                points[count++] = point;
            }
        }
        final ComparableValue[] result;
        System.arraycopy(points, 0, result = new ComparableValue[count], 0, count);
        return result;
    }
    
    final double absoluteSum() {
        // Null and NaN points count as zero, so the values 3, -2 and NaN sum to 5.
        double sum = 0.0;
        for (final ComparableValue comparableValue : this.getActiveSeries()) {
            double value = 0.0;
            if (!ComparableValue.isNullOrNan(comparableValue)) {
                value = comparableValue.getValue();
            }
            sum += Math.abs(value);
        }
        return sum;
    }
    
    final ComparableValue getFirstValid() {
        final int indexOfFirstValid;
        if ((indexOfFirstValid = this.indexOfFirstValid()) < 0) {
            return null;
        }
        return this.getActiveSeries().getItem(indexOfFirstValid);
    }
    
    final double getScaledValue(final int index, final String format) {
        // The format only matters on the first call; later calls return the cached shares whatever
        // format they pass.
        if (this.scaledValues == null) {
            this.computeScaled(format);
        }
        if (index >= this.scaledValues.length) {
            return 0.0;
        }
        return this.scaledValues[index];
    }
    
    @Override
    public final Iterator<ComparableValue> iterator() {
        return this.getActiveSeries().iterator();
    }
    
    private void prepareWorking() {
        this.getActiveSeries().hasItems();
        this.ensureWorking();
        // ensureWorking runs first, so expand always acts on the working copy and not on the base
        // series.
        this.getActiveSeries().expand();
    }
    
    private int indexOfFirstValid() {
        // Scans indexes 0 through getMaxIndex inclusive and returns -1 when every item is null or
        // NaN.
        for (int i = 0; i <= this.getActiveSeries().getMaxIndex(); ++i) {
            if (!ComparableValue.isNullOrNan(this.getActiveSeries().getItem(i))) {
                return i;
            }
        }
        return -1;
    }
    
    private void buildLabels(final SectionList list, final int mode, final String format, final boolean flag) {
        // Items that are not FormattedNumber are dropped, and the new list replaces any earlier
        // working series; mode is not read.
        final SectionList workingSeries = new SectionList(1);
        for (final ComparableValue comparableValue : list) {
            final FormattedNumber formattedNumber;
            if ((formattedNumber = ArchiveUtil.safeCast(comparableValue, FormattedNumber.class)) == null) {
                continue;
            }
            workingSeries.addItem(this.formatLabel(formattedNumber, format, flag));
        }
        this.workingSeries = workingSeries;
    }
    
    private IndexedStringValue formatLabel(final FormattedNumber formattedNumber, final String format, final boolean flag) {
        // A value is treated as a date when it passes isInRange and is either flagged empty or has
        // a date format, and the format is not blank or general. Such a value with a non-zero end
        // index is formatted as a time. Otherwise a usable format gives numeric text, and anything
        // else falls back to the item's string value. The label keeps the item's start index.
        final String chosenFormat = NumberFormatHelper.chooseFormat(format, flag, formattedNumber.getFormat(), this.cachedFormat);
        final boolean dateLike = isInRange(formattedNumber.getValue()) && (formattedNumber.isEmptyValue() || NumberFormatHelper.isDateFormat(chosenFormat)) && !NumberFormatHelper.isBlankOrGeneral(chosenFormat);
        final String text;
        if (dateLike && formattedNumber.getEndIndex() != 0 && !Double.isNaN(formattedNumber.getValue())) {
            text = this.formatTime(formattedNumber.getValue(), chosenFormat);
        }
        else if (!NumberFormatHelper.isBlankOrGeneral(chosenFormat) && !Double.isNaN(formattedNumber.getValue())) {
            text = IntFormatter.format(formattedNumber.getValue(), chosenFormat);
        }
        else {
            text = formattedNumber.getStringValue();
        }
        return new IndexedStringValue(formattedNumber.getStartIndex(), text);
    }
    
    private static boolean isInRange(final double value) {
        // The lower bound is inclusive and the upper bound exclusive, so negative values never
        // format as dates.
        return value >= 0.0 && value < 2958466.0;
    }
    
    private String formatTime(final double value, final String format) {
        if (value < 0.0) {
            return "";
        }
        final boolean timeFormat = NumberFormatHelper.isTimeFormat(format);
        final FixedDecimal time = NodeHelper.toFixedDecimal(value);
        final long timeUnit;
        final FixedDecimal fixedDecimal;
        // Time formats print the exact value; other formats round it to the unit from
        // pickTimeUnit, or leave it unchanged when that unit is zero.
        if (timeFormat) {
            timeUnit = 0L;
        }
        else {
            timeUnit = this.pickTimeUnit();
        }
        if (timeUnit != 0L) {
            // roundDiv followed by the multiplication snaps the ticks to a multiple of the unit;
            // with the day unit, a tick count equal to 1.6 days becomes 2 days.
            fixedDecimal = new FixedDecimal(roundDiv(time.getTicks(), timeUnit) * timeUnit);
        }
        else {
            fixedDecimal = time;
        }
        return LayoutUtils.formatDate(fixedDecimal, format);
    }
    
    // Tick lengths of a day, an hour, a minute and a second.
    private long pickTimeUnit() {
        final long step;
        // Returns the largest of these units that the step reaches after rounding. roundDiv(step,
        // unit) > 0 holds once step is at least unit/2 - 1, so a step of 12 hours already selects
        // days. A step under about half a second is returned as it is.
        if (roundDiv(step = this.computeStep(), 864000000000L) > 0L) {
            return 864000000000L;
        }
        if (roundDiv(step, 36000000000L) > 0L) {
            return 36000000000L;
        }
        if (roundDiv(step, 600000000L) > 0L) {
            return 600000000L;
        }
        if (roundDiv(step, 10000000L) > 0L) {
            return 10000000L;
        }
        return step;
    }
    
    /**
     * Returns the average spacing of the valid values over getMaxIndex + 1 slots, in ticks; values
     * from 0 to 10 days over five slots give a step of 2 days.
     */
    private long computeStep() {
        double min = Double.MAX_VALUE;
        double max = -1.7976931348623157E308;
        for (final ComparableValue comparableValue : this.getActiveSeries()) {
            if (ComparableValue.isNullOrNan(comparableValue)) {
                continue;
            }
            min = Math.min(min, comparableValue.getValue());
            max = Math.max(max, comparableValue.getValue());
        }
        final double stepDays = (max - min) / (this.getActiveSeries().getMaxIndex() + 1);
        final FixedDecimal zero = FixedDecimal.fromDays(0.0);
        final FixedDecimalResult fixedDecimalResult = FixedDecimal.subtract(FixedDecimal.fromDays(stepDays), zero);
        return fixedDecimalResult.getTickCount();
    }
    
    private static long roundDiv(final long value, final long divisor) {
        // Divides with rounding half up, and the extra 1 also lifts values just below the half:
        // roundDiv(4, 10) is (4 + 5 + 1) / 10 = 1, while roundDiv(3, 10) is 0.
        return (value + divisor / 2L + 1L) / divisor;
    }
    
    // Scales the values to fractions of their absolute sum; for percent formats the
    // rounding error is spread over the values with the largest remainders.
    private void computeScaled(final String format) {
        this.scaledValues = new double[this.getActiveSeries().getLength()];
        final NumericCell[] roundedUp = new NumericCell[this.getActiveSeries().getLength()];
        final NumericCell[] roundedDown = new NumericCell[this.getActiveSeries().getLength()];
        final double absoluteSum = this.absoluteSum();
        double roundedSum = 0.0;
        final int decimals = countDecimals(format);
        for (int i = 0; i < this.getActiveSeries().getLength(); ++i) {
            final ComparableValue point = this.getPoint(i);
            final double factor;
            // A sum equal to 1 within tolerance is used as it is, so values that are already
            // fractions are not rescaled.
            if (DoubleComparer.areEqual(1.0, absoluteSum)) {
                factor = 1.0;
            }
            else {
                factor = 1.0 / absoluteSum;
            }
            final double scaled = ComparableValue.isNullOrNan(point) ? 0.0 : point.getValue() * factor;
            this.scaledValues[i] = scaled;
            final double rounded;
            // A positive remainder means the value was rounded up. Its size, kept to 15 digits, is
            // stored against the point's index in the matching array.
            final double remainder = (rounded = MathUtil.round(scaled, decimals, 1)) - scaled;
            roundedSum += Math.abs(rounded);
            if (!DoubleComparer.isZero(remainder)) {
                ((remainder > 0.0) ? roundedUp : roundedDown)[i] = new NumericCell(i, ArchiveUtil.roundToDigits(Math.abs(remainder), 15));
            }
        }
        final double difference = 1.0 - roundedSum;
        final double abs = Math.abs(difference);
        // No correction is made when the rounded shares already sum to 1, when the gap is under
        // one hundredth, or when the format is not a percent format.
        if (DoubleComparer.isZero(difference)) {
            return;
        }
        if (abs * 100.0 < 1.0) {
            return;
        }
        if (!NumberFormatHelper.isPercentFormat(format)) {
            return;
        }
        // The correction is one step of the last shown decimal, with the sign of the gap: 0.01 for
        // "0%" when the rounded sum is too small, and -0.01 when it is too large.
        final double correction = 1.0 / Math.pow(10.0, decimals) * (difference / abs);
        final NumericCell[] candidates;
        // A sum that is too small is raised on values that were rounded down, and one that is too
        // large is lowered on values that were rounded up. compact gathers the used entries at the
        // end and reverse flips them. The loop then takes round(abs * 100) entries from the end
        // and adds the step to the unrounded share at each entry's index. If six equal shares each
        // round to 0.17, the sum is 1.02 and two of them get -0.01.
        final int compact = compact(candidates = ((correction > 0.0) ? roundedDown : roundedUp));
        ArrayReverser.reverse(candidates, compact, candidates.length - compact);
        for (int j = 0; j < (int)Math.round(abs * 100.0); ++j) {
            this.scaledValues[candidates[candidates.length - (j + 1)].getStartIndex()] += correction;
        }
    }
    
    // Moves the empty slots to the front and returns their count.
    private static int compact(final NumericCell[] cells) {
        int nullCount = 0;
        // Each empty slot is swapped with the first filled slot after the empty prefix, so the
        // filled entries do not keep their order: A, null, B, null, C becomes null, null, B, A, C.
        for (int i = 0; i < cells.length; ++i) {
            if (cells[i] == null) {
                cells[i] = cells[nullCount];
                cells[nullCount++] = null;
            }
        }
        return nullCount;
    }
    
    // Each percent sign adds two decimal places to the digits after the separator.
    private static int countDecimals(final String format) {
        int percentCount = 0;
        final char separator = IntFormatter.getDecimalSeparator();
        // Formats one third to see how many fraction digits the format prints. If "0.0%" gives
        // "33.3%", the percent sign adds 2 and the one digit after the separator adds 1, giving 3.
        final String formatted = IntFormatter.format(0.3333333333333333, format);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < formatted.length(); ++i) {
            final char ch;
            if ((ch = formatted.charAt(i)) == '%') {
                ++percentCount;
            }
            if (Character.isDigit(ch) || ch == separator) {
                sb.append(ch);
            }
        }
        final String digits = sb.toString();
        int decimals = percentCount << 1;
        final int separatorIndex;
        // A separator counts only when at least one digit comes before it; the fraction digits are
        // the characters that follow it in the collected string.
        if ((separatorIndex = digits.indexOf(separator)) > 0) {
            decimals += digits.length() - (separatorIndex + 1);
        }
        return Math.min(decimals, 15);
    }
    
    private void ensureWorking() {
        // The copy is made once; later calls keep any existing working series, including a label
        // list from formatLabels.
        if (this.workingSeries != null) {
            return;
        }
        this.workingSeries = this.baseSeries.copy();
    }
    
    final int getCount() {
        return this.getActiveSeries().getLength();
    }
    
    final void resize(final int length) {
        this.ensureWorking();
        this.getActiveSeries().setLength(length);
    }
    
    final int getMinIndex() {
        return this.getActiveSeries().getItemCount();
    }
    
    final int getMaxIndex() {
        return this.getActiveSeries().getMaxIndex();
    }
    
    final boolean isEmpty() {
        return this.getActiveSeries().hasItems();
    }
    
    final String getName() {
        // Reads the base series label, not the working series, and computes it again whenever the
        // cached value has no text.
        if (!StringUtils.hasText(this.cachedFormat)) {
            this.cachedFormat = NumberFormatHelper.normalizeNumberFormat(this.baseSeries.getLabel());
        }
        return this.cachedFormat;
    }
    
    final int getKind() {
        return this.getActiveSeries().getKind();
    }
    
    final boolean isFirstFlagged() {
        final ComparableValue firstValid;
        // True when the first point that is neither null nor NaN reports isEmptyValue, and false
        // when no such point exists.
        return (firstValid = this.getFirstValid()) != null && firstValid.isEmptyValue();
    }
    
    private SectionList getActiveSeries() {
        if (this.workingSeries != null) {
            return this.workingSeries;
        }
        return this.baseSeries;
    }
    
    private Object memberwiseClone() {
        try {
            // Object.clone copies fields shallowly; the checked exception is wrapped in an
            // unchecked one.
            return this.clone();
        }
        catch (CloneNotSupportedException wrapped) {
            throw new IllegalStateException(wrapped);
        }
    }
}
