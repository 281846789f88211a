/*
 * Formats a date cell as its day position counted from the start day in getRow(), wrapped into 1
 * to 7.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;

class WeekdayNameFormat extends CellFormatter {
    @Override
    String formatValue(DateValue value) {
        int dow = value.getDay();
        int start = getRow();
        int relativeDay = dow - start + 1;
        // Example: day 2 with start 3 gives 0, which wraps to 7; day 5 with start 3 gives 3.
        if (relativeDay <= 0) {
            relativeDay = relativeDay + 7;
        }
        String result = IntFormatter.format(relativeDay);
        return result;
    }
}
