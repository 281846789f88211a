/*
 * Converts column-fill values to and from the keywords balance and auto; tryParse lowercases its
 * input and writes the matched constant into value[0].
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.internal.css.ColumnFill;

class ColumnFillConverter extends AbstractKeywordConverter<ColumnFill> {

    /**
     * Table positions match format's codes here, so index 0 is balance in both directions.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable("balance", "auto");

    @Override
    public String format(ColumnFill value) {
        switch (value.getValue()) {
            case 0:
                return "balance";
            case 1:
                return "auto";
            default:
                // Any code other than 0 or 1 throws ArgumentException.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, ColumnFill[] value) {
        switch (keywords.indexOf(StringFormatter.toLowerInvariant(keyword))) {
            case 0:
                value[0] = ColumnFill.BALANCE;
                return true;
            case 1:
                value[0] = ColumnFill.AUTO;
                return true;
        }
        // Unmatched input returns false and leaves value[0] as the caller set it.
        return false;
    }

}
