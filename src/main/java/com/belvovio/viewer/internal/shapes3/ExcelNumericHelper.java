/*
 * Static helpers for chart and spreadsheet numbers: integer conversion, logarithmic rescaling of
 * chart points, decimal-aware rounding, clipping of stacked values to axis limits, rectangle
 * checks, and conversion between dates and 1900- or 1904-based day serials. countSignificantDigits
 * feeds subtractRounded and addRounded, and allocateSpanByPercent turns axis bounds into the
 * limits used by allocateSpanWithinLimits. The static methods keep no state. The class has no
 * fields, so copies are fresh default instances and any two instances compare equal.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.TimeSpan2;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.NumberFormatInfo2;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.IntRect;

class ExcelNumericHelper extends AbstractValueProvider {
    public ExcelNumericHelper() {
    }

    /**
     * Rounds up with MathUtils.ceiling before handing the value to TypeUtil.toInt, so 2.1 becomes
     * 3.0 first.
     */
    static int truncateToInt14(double value) {
        return TypeUtil.toInt(MathUtils.ceiling(value), 14);
    }

    /**
     * Rounds down first, so 2.9 becomes 2.0 and -2.1 becomes -3.0 before conversion.
     */
    static int floorToInt14(double value) {
        return TypeUtil.toInt(MathUtils.floor(value), 14);
    }

    /**
     * Adds 0.5 and leaves the rest to TypeUtil.toInt, so 2.5 is passed on as 3.0 and 2.4 as 2.9.
     */
    static int roundHalfUpToInt14(double value) {
        return TypeUtil.toInt(value + 0.5D, 14);
    }

    /**
     * Converts point coordinates to logarithms for log-scaled axes: end values when the x axis is
     * logarithmic and the legend type is in range nine, and values whenever the y axis is
     * logarithmic. A point with a non-positive coordinate has no logarithm and is marked
     * forced-empty instead. Does nothing when legend is null or its type is in group six or eight;
     * ax and ay must not be null.
     */
    static void adjustCellSpacing(ItemList<ChartCategory> va, ChartCategory legend, ChartAxis2 ax, ChartAxis2 ay) {
        if (legend == null || ElementTypeUtils.isGroupSix(legend.getModel().getType()) || ElementTypeUtils.isGroupEight(legend.getModel().getType())) {
            return;
        }

        int x;
        if (ax.getElement() != null && ax.getElement().isLogScale() && ElementTypeUtils.isRangeNine(legend.getModel().getType())) {
            for (x = 0; x < va.size(); ++x) {
                for (int i = 0; i < va.get_Item(x).getPoints().size(); ++i) {
                    ChartPoint2 p = (ChartPoint2) va.get_Item(x).getPoints().get_Item(i);
                    // Null points are skipped in both passes.
                    if (p != null) {
                        if (p.computeEnd() > 0.0D) {
                            p.setOverrideEnd(MathUtils.logBase(p.computeEnd(), ax.getElement().getLogBase()));
                        } else {
                            p.setForcedEmpty(true);
                        }
                    }
                }
            }
        }

        if (ay.getElement() != null && ay.getElement().isLogScale()) {
            for (x = 0; x < va.size(); ++x) {
                for (int i = 0; i < va.get_Item(x).getPoints().size(); ++i) {
                    ChartPoint2 p = (ChartPoint2) va.get_Item(x).getPoints().get_Item(i);
                    if (p != null) {
                        if (p.computeValue() > 0.0D) {
                            p.setOverrideValue(MathUtils.logBase(p.computeValue(), ay.getElement().getLogBase()));
                        } else {
                            p.setForcedEmpty(true);
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns one plus the number of characters after the invariant decimal separator, capped at
     * 15; a value with no fraction gives 1, and text such as 0.125 gives 4.
     */
    static int countSignificantDigits(double value) {
        char separator = ObjectConverter.parseChar(NumberFormatInfo2.getReadOnlyInvariant().getNumberDecimalSeparator());
        int digits = 1;
        String expanded = "";
        String text = DoubleHelper.toStringInvariant(value);
        int upperExponentIndex = StringUtil.indexOf(text, "E");
        int lowerExponentIndex = StringUtil.indexOf(text, "e");
        // Expand exponent notation into plain digits before counting the decimals.
        if (upperExponentIndex > 0 || lowerExponentIndex > 0) {
            String[] parts;
            if (upperExponentIndex > 0) {
                parts = StringUtil.split(text, 'E');
            } else {
                parts = StringUtil.split(text, 'e');
            }

            // The mantissa's sign is dropped so that the separator index and the length count
            // digits only.
            if (parts[0].charAt(0) == '-') {
                parts[0] = StringUtil.substring(parts[0], 1);
            }

            int separatorIndex = StringUtil.indexOf(parts[0], separator);
            int exponent = MathUtils.absInt(ObjectConverter.parseInt(parts[1]));
            if (separatorIndex > 0) {
                expanded = StringUtil.concat(StringUtil.substring(parts[0], 0, separatorIndex), StringUtil.substring(parts[0], separatorIndex + 1));
                int shift;
                // A negative exponent moves the separator left, adding leading zeros until it can
                // sit after the first digit. For 1.5E-05, expanded is 15 and shift is 5, giving
                // 0000015 and then 0.000015, which counts 7.
                if (parts[1].charAt(0) == '-') {
                    shift = exponent - (separatorIndex - 1);
                    if (shift > 0) {
                        for (; shift > 0; --shift) {
                            expanded = StringUtil.concat("0", expanded);
                        }

                        expanded = StringUtil.concat(CharUtils.charToString(expanded.charAt(0)), Character.valueOf(separator), StringUtil.substring(expanded, 1));
                    } else if (shift < 0) {
                        expanded = StringUtil.concat(StringUtil.substring(expanded, 0, separatorIndex + shift), Character.valueOf(separator), StringUtil.substring(expanded, separatorIndex + shift));
                    }
                } else {
                    // A positive exponent only appends zeros and leaves no separator, so for
                    // 1.5E+20 the count stays 1.
                    for (shift = exponent; shift > 0; --shift) {
                        expanded = StringUtil.concat(expanded, "0");
                    }
                }
            } else {
                expanded = parts[0];
                int shift;
                if (parts[1].charAt(0) == '-') {
                    // Same handling for a mantissa without a separator: 1E-05 becomes 000001 and
                    // then 0.00001, which counts 6.
                    shift = exponent - (expanded.length() - 1);
                    if (shift > 0) {
                        for (; shift > 0; --shift) {
                            expanded = StringUtil.concat("0", expanded);
                        }

                        expanded = StringUtil.concat(CharUtils.charToString(expanded.charAt(0)), Character.valueOf(separator), StringUtil.substring(expanded, 1));
                    } else if (shift < 0) {
                        expanded = StringUtil.concat(StringUtil.substring(expanded, 0, expanded.length() + shift), Character.valueOf(separator), StringUtil.substring(expanded, expanded.length() + shift));
                    }
                } else {
                    for (shift = exponent; shift > 0; --shift) {
                        expanded = StringUtil.concat(expanded, "0");
                    }
                }
            }

            text = expanded;
        }

        int separatorPosition = StringUtil.indexOf(text, separator, 0);
        if (separatorPosition > 0) {
            for (int i = separatorPosition + 1; i < text.length(); ++i) {
                ++digits;
            }
        }

        if (digits > 15) {
            digits = 15;
        }

        return digits;
    }

    /**
     * Rounds the difference to the larger digit count of the operands, so for 0.3 - 0.1, where
     * both count 2, roundToDigits gets 2.
     */
    static double subtractRounded(double a, double b) {
        int nd0 = countSignificantDigits(a);
        int nd1 = countSignificantDigits(b);
        return MathUtils.roundToDigits(a - b, nd0 > nd1 ? nd0 : nd1);
    }

    /**
     * Like subtractRounded, but clamps the count to the range 0 to 15 before rounding the sum.
     */
    static double addRounded(double a, double b) {
        int nd0 = countSignificantDigits(a);
        int nd1 = countSignificantDigits(b);
        int nd = nd0 > nd1 ? nd0 : nd1;
        if (nd > 15) {
            nd = 15;
        }

        if (nd < 0) {
            nd = 0;
        }

        return MathUtils.roundToDigits(a + b, nd);
    }

    /**
     * Clips value[0] so that, stacked on the same-signed values of the first count series at
     * pointIndex, it stays within upperLimit (zero or positive values) or lowerLimit (negative
     * values). value and total are one-element in/out arrays, and total[0] ends as the stack
     * height after value[0] is added. Returns false with value[0] zeroed when the limit has the
     * opposite sign or the earlier points already pass it.
     */
    static boolean allocateSpanWithinLimits(double[] value, double[] total, ItemList<ChartCategory> va, int count, int pointIndex, double upperLimit, double lowerLimit) {
        total[0] = 0.0D;
        if (value[0] >= 0.0D) {
            if (!(value[0] > 0.0D && upperLimit <= 0.0D) && (value[0] != 0.0D || !(upperLimit < 0.0D))) {
                for (int i = 0; i < count; ++i) {
                    ChartPoint2 p = (ChartPoint2) va.get_Item(i).getPoints().get_Item(pointIndex);
                    if (p != null) {
                        double pointValue = p.computeValue();
                        if (pointValue >= 0.0D) {
                            // If the earlier points alone pass the limit, the stack is capped at
                            // upperLimit and nothing is left for value.
                            if (total[0] + pointValue <= upperLimit) {
                                total[0] += pointValue;
                            } else {
                                total[0] = upperLimit;
                                value[0] = 0.0D;
                                return false;
                            }
                        }
                    }
                }

                // Example: upperLimit 100, earlier points 30 and 50, value 40. total reaches 80,
                // and 80 + 40 exceeds 100, so value[0] becomes 20 and total[0] becomes 100, and
                // the call still returns true.
                if (value[0] + total[0] <= upperLimit) {
                    total[0] += value[0];
                } else {
                    value[0] = upperLimit - total[0];
                    total[0] = upperLimit;
                }

                return true;
            } else {
                value[0] = 0.0D;
                total[0] = 0.0D;
                return false;
            }
        } else if (!(value[0] < 0.0D && lowerLimit >= 0.0D) && (value[0] != 0.0D || !(lowerLimit > 0.0D))) {
            for (int i = 0; i < count; ++i) {
                ChartPoint2 p = (ChartPoint2) va.get_Item(i).getPoints().get_Item(pointIndex);
                if (p != null) {
                    double pointValue = p.computeValue();
                    if (pointValue < 0.0D) {
                        if (total[0] + pointValue >= lowerLimit) {
                            total[0] += pointValue;
                        } else {
                            total[0] = lowerLimit;
                            value[0] = 0.0D;
                            return false;
                        }
                    }
                }
            }

            if (value[0] + total[0] >= lowerLimit) {
                total[0] += value[0];
            } else {
                value[0] = lowerLimit - total[0];
                total[0] = lowerLimit;
            }

            return true;
        } else {
            value[0] = 0.0D;
            total[0] = 0.0D;
            return false;
        }
    }

    /**
     * Sums the absolute values of every series' point at pointIndex, so 3 and -2 give 5; null
     * points add nothing.
     */
    static double sumColumnWidths(ItemList<ChartCategory> va, int pointIndex) {
        double sum = 0.0D;

        for (int i = 0; i < va.size(); ++i) {
            ChartPoint2 p = (ChartPoint2) va.get_Item(i).getPoints().get_Item(pointIndex);
            if (p != null) {
                sum += MathUtils.absDouble(p.computeValue());
            }
        }

        return sum;
    }

    /**
     * The limits are percentages of the axis end and start values: end 200, start -50 and percent
     * 50 give limits of 100 and -25.
     */
    static boolean allocateSpanByPercent(double[] value, double[] total, ItemList<ChartCategory> va, int count, int pointIndex, double percent, ChartAxis2 axis) {
        boolean flag = allocateSpanWithinLimits(value, total, va, count, pointIndex, axis.getEndValue() * percent / 100.0D, axis.getStartValue() * percent / 100.0D);
        return flag;
    }

    /**
     * A rectangle with zero or negative width or height counts as empty.
     */
    static boolean isEmpty(IntRect rect) {
        return rect.getWidth() <= 0 || rect.getHeight() <= 0;
    }

    static IntRect cloneRange(IntRect rect) {
        return new IntRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Converts a day serial to a date, and serials above 2958465.99 map to
     * DateTimeValue.MAX_VALUE. In the 1904 system 1462 days are added first, so a 1904 serial of 0
     * becomes 1462 before conversion.
     */
    static DateTimeValue dateFromSerial(double serial, boolean date1904) {
        if (serial > 2958465.99D) {
            return DateTimeValue.MAX_VALUE;
        } else {
            if (date1904) {
                serial += 1462.0D;
            }

            // Serials before 60 skip the nonexistent 1900-02-29.
            if (serial < 60.0D) {
                ++serial;
            }

            return DateTimeValue.fromOADate(serial);
        }
    }

    /**
     * Reverse of dateFromSerial: returns the days from the epoch of the chosen system, with the
     * time of day as a fraction, or -1 when the date is out of range. In the 1904 system the epoch
     * is 1904-01-01, and earlier dates give -1.
     */
    static double dateToSerial(DateTimeValue date, boolean date1904) {
        DateTimeValue maxDate;
        TimeSpan2 span;
        if (date1904) {
            maxDate = new DateTimeValue(1904, 1, 1);
            span = DateTimeValue.subtract(date, maxDate).cloneValue();
            return span.getTotalDays() < 0.0D ? -1.0D : span.getTotalDays();
        } else {
            maxDate = new DateTimeValue();
            DateTimeValue epoch = new DateTimeValue();
            // Dates after 1900-03-01 count from 1899-12-30, and earlier ones, including 1900-03-01
            // itself, count from 1899-12-31.
            span = DateTimeValue.subtract(date, new DateTimeValue(1900, 3, 1)).cloneValue();
            if (span.getTotalDays() > 0.0D) {
                epoch = new DateTimeValue(1899, 12, 30);
            } else {
                epoch = new DateTimeValue(1899, 12, 31);
            }

            maxDate = new DateTimeValue(9999, 12, 31, 23, 59, 59, 999);
            DateTimeValue.subtract(maxDate, date).copyTo(span);
            // Dates after 9999-12-31 23:59:59.999 give -1.
            if (span.getTotalDays() < 0.0D) {
                return -1.0D;
            } else {
                DateTimeValue.subtract(date, epoch).copyTo(span);
                if (span.getTotalDays() < 0.0D) {
                    return -1.0D;
                } else {
                    double serial = span.getTotalDays();
                    // 1900-03-01 is 60 days from 1899-12-31, and the extra day makes it 61.
                    // 1900-02-28 gives 59 and 1900-03-02 gives 62, so no date maps to serial 60.
                    if (date.getYear() == 1900 && date.getMonth() == 3 && date.getDay() == 1) {
                        serial += 1.0D;
                    }

                    return serial;
                }
            }
        }
    }

    /**
     * There are no fields to copy, so newCopy, clone and Clone all return a fresh default
     * instance.
     */
    public void copyFields(ExcelNumericHelper target) {
    }

    public ExcelNumericHelper newCopy() {
        ExcelNumericHelper copy = new ExcelNumericHelper();
        this.copyFields(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return this.newCopy();
    }

    /**
     * Always true, so equals treats any two ExcelNumericHelper instances as equal.
     */
    private boolean isEqualTo(ExcelNumericHelper other) {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        } else if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        } else {
            return !(obj instanceof ExcelNumericHelper) ? false : this.isEqualTo((ExcelNumericHelper)obj);
        }
    }

    @Override
    public Object Clone() {
        return this.newCopy();
    }
}
