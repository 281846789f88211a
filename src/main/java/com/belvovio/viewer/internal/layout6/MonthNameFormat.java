/*
 * Formats a date cell as the text IntFormatter produces for the date's month number.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;

class MonthNameFormat extends CellFormatter {
    @Override
    String formatValue(DateValue value) {
        int month = value.getMonth();
        String result = IntFormatter.format(month);
        return result;
    }
}
