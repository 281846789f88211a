/*
 * Static helpers for choosing among DateValue instances: fixed lower and upper date bounds, strict
 * comparisons against them, earlier/later pickers that can treat dates before minDate as absent,
 * and a month index table.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.document.layout.system.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.collections7.Dictionary2;

class DateFunctions {
    public static final String sharedText = StringDecoder.decode(new byte[] {});
    public static final EnumValue defaultRowHeight = EnumValue.fromValue(24.0).duplicate();
    public static final EnumValue unitScale = EnumValue.fromValue(1.0).duplicate();
    public static final DateValue maxDate = new DateValue(2049, 12, 31, 23, 59, 0);
    public static final DateValue minDate = new DateValue(1983, 12, 31);
    /**
     * Position 0 holds -1 and positions 1 to 12 hold 0 to 11, so getMonthIndex(12) returns 11;
     * indices outside 0..12 throw ArrayIndexOutOfBoundsException.
     */
    private static final Integer[] monthIndices = new Integer[] {-1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
    private static final Dictionary2<Integer, Integer> monthNextMap;

    static {
        // Filled once at class load, mapping each value 0..11 to the value one higher.
        monthNextMap = new Dictionary2<Integer, Integer>();
        monthNextMap.addItem(0, 1);
        monthNextMap.addItem(1, 2);
        monthNextMap.addItem(2, 3);
        monthNextMap.addItem(3, 4);
        monthNextMap.addItem(4, 5);
        monthNextMap.addItem(5, 6);
        monthNextMap.addItem(6, 7);
        monthNextMap.addItem(7, 8);
        monthNextMap.addItem(8, 9);
        monthNextMap.addItem(9, 10);
        monthNextMap.addItem(10, 11);
        monthNextMap.addItem(11, 12);
    }

    /**
     * Returns the first of date1 and date2 that is strictly after DateValue.MIN_VALUE; date3 is
     * returned unchecked as the fallback.
     */
    static DateValue firstNonZeroDate(DateValue date1, DateValue date2, DateValue date3) {
        if (DateValue.isGreater(date1, DateValue.MIN_VALUE)) {
            return date1;
        }
        else if (DateValue.isGreater(date2, DateValue.MIN_VALUE)) {
            return date2;
        }
        else {
            return date3;
        }
    }

    static Integer[] getMonthIndices() {
        // Hands out the shared array itself, so writes through it change later getMonthIndex
        // results.
        return monthIndices;
    }

    static int getMonthIndex(int index) {
        return monthIndices[index];
    }

    static boolean isBetweenLimits(DateValue date1) {
        // Both bounds are exclusive: a date equal to minDate or maxDate yields false.
        return DateValue.isGreater(date1, minDate) && DateValue.isLess(date1, maxDate);
    }

    static DateValue pickLater(DateValue date1, DateValue date2) {
        // On equal dates both pickLater and pickEarlier return date2.
        return DateValue.isGreater(date1, date2) ? date1 : date2;
    }

    static DateValue pickEarlier(DateValue date1, DateValue date2) {
        return DateValue.isLess(date1, date2) ? date1 : date2;
    }

    static DateValue pickLaterIgnoringMin(DateValue date1, DateValue date2) {
        // A date before minDate counts as absent, so the other date is returned even if it is also
        // before minDate; a date equal to minDate still counts.
        if (DateValue.isLess(date1, minDate)) {
            return date2;
        }
        else if (DateValue.isLess(date2, minDate)) {
            return date1;
        }
        else {
            return DateValue.isLess(date1, date2) ? date2 : date1;
        }
    }

    static DateValue pickEarlierIgnoringMin(DateValue date1, DateValue date2) {
        if (DateValue.isLess(date1, minDate)) {
            return date2;
        }
        else if (DateValue.isLess(date2, minDate)) {
            return date1;
        }
        else {
            return DateValue.isLess(date1, date2) ? date1 : date2;
        }
    }
}
