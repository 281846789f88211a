/*
 * Builds cell text from a DateValue. The date is formatted with field code 21 unless it is the
 * epoch, which counts as undefined. The text value is appended, after a space if a date was
 * written, when the date is undefined or the style differs from UNSET.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;

class DateTextFormatter extends CellFormatter {

    @Override
    String formatValue(DateValue value) {
        TextBuilder builder = new TextBuilder();
        boolean undefinedDate = CommonUtils.isEpoch(value.getRich().getDateTime());
        if (!undefinedDate)
            builder.appendString(DateFormatter.formatField(value.getRich().getDateTime(), 21, StringDecoder.decode(new byte[]{-105})));

        if (undefinedDate || !EnumValue.isSameAs(value.getStyle(), EnumValue.UNSET)) {
            if (builder.getLength() > 0)
                builder.appendChar(' ');
            builder.appendString(value.getTextValue());
        }
        return builder.toString();
    }
}
