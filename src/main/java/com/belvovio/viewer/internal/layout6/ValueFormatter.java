/*
 * Formats a DateValue's underlying value through the current culture's formatter, passing this
 * cell's column and row, and returns IntFormatter's text.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.calendar3.CultureData;

class ValueFormatter extends CellFormatter {
    @Override
    String formatValue(DateValue value) {
        return IntFormatter.format(CultureData.getCurrent().getFormatter().format(value.getValue(), this.getColumn(), this.getRow()));
    }
}
