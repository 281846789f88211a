/*
 * Chooses one of a format's sections for a value: formatSection routes text to pickByText, dates
 * to pickByStyle and everything else to pickByNumber, and a minDays of 1 or 2 forces the text or
 * date route whatever the value's type.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.core.sheets.layout.runtime.system.StringHelper;

/**
 Picks the number-format section that applies to a value: by text, by date or
 by the sign of a number.
 */
class NumberFormatSelector {

    private static String pickByStyle(DateValue datetDate, IndexedList<String> sections) {
        // The third section is used only when it exists and isEpoch accepts the date's value.
        if (sections.size() > 2 && CommonUtils.isEpoch(datetDate.getValue())) {
            return sections.getAt(2);
        }
        return sections.getAt(0);
    }

    private static String pickByNumber(Object value, IndexedList<String> sections) {
        if (sections.size() == 1) {
            return sections.getAt(0);
        }

        // A null value takes the fourth section when there is one, then the third, else the first.
        if (value == null) {
            if (sections.size() > 3) {
                return sections.getAt(3);
            }

            if (sections.size() > 2) {
                return sections.getAt(2);
            }

            return sections.getAt(0);
        }

        final double d = TypeHelper.requireNonNull(value, double.class).doubleValue();
        // Double.MIN_VALUE is the smallest positive double, so this holds only for 0.0 and -0.0;
        // with sections ["0","-0","z"], 0.0 picks "z", -5.0 picks "-0" and 7.0 picks "0".
        if (MathHelper.abs(d) < Double.MIN_VALUE) {
            if (sections.size() > 2) {
                return sections.getAt(2);
            }
            return sections.getAt(0);
        } else {
            if (d < 0) {
                return sections.getAt(1);
            }
            return sections.getAt(0);
        }
    }

    static String formatSection(Object value, IndexedList<String> sections, int minDays) {
        if (TypeHelper.isInstanceOf(value, String.class) || minDays == 1) {
            return pickByText(value == null ? null : value.toString(), sections);
        }

        if (TypeHelper.isInstanceOf(value, DateValue.class) || minDays == 2) {
            return pickByStyle(TypeHelper.requireNonNull(value, DateValue.class).getValue(), sections);
        }

        return pickByNumber(value, sections);
    }

    private static String pickByText(String value, IndexedList<String> sections) {
        // Null or empty text uses the second section when there are at least two.
        if (sections.size() > 1 && StringHelper.isNullOrEmpty(value)) {
            return sections.getAt(1);
        } else {
            return sections.getAt(0);
        }
    }
}
