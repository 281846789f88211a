/*
 * Converts ListStylePosition values to and from the keywords inside and outside. It formats by the
 * value's number and parses through a normalized lookup in a static keyword table.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.bundled.libs.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.bundled.libs.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.bundled.libs.ps.internal.css.ListStylePosition;

class ListStylePositionConverter extends AbstractKeywordConverter<ListStylePosition> {

    // Keyword order here differs from the value order used by format.
    private static final FunctionNameTable keywords = new FunctionNameTable("inside", "outside");

    @Override
    public String format(ListStylePosition value) {
        // Here number 0 gives outside and 1 gives inside; any other number throws
        // ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "outside";
            case 1:
                return "inside";
        }
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String value, ListStylePosition[] result) {
        // The cases follow the table's indexes, not format's numbers: "inside" is found at index 0
        // and yields INSIDE, and "outside" at index 1 yields OUTSIDE.
        switch (keywords.indexOf(StringFormatter.normalize(value))) {
            case 0:
                result[0] = ListStylePosition.INSIDE;
                return true;
            case 1:
                result[0] = ListStylePosition.OUTSIDE;
                return true;
        }
        return false;
    }
}
