/*
 * Converts PlayDirection values to and from the keywords reverse and forward. It formats by the
 * value's number and parses by looking up the normalized text in a static table.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.bundled.libs.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.bundled.libs.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.bundled.libs.ps.internal.css.PlayDirection;

class PlayDirectionConverter extends AbstractKeywordConverter<PlayDirection> {

    private static final FunctionNameTable keywords = new FunctionNameTable("reverse", "forward");

    @Override
    public String format(PlayDirection value) {
        // Number 0 gives reverse and 1 gives forward, matching the table's order; any other number
        // throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "reverse";
            case 1:
                return "forward";
        }
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String value, PlayDirection[] result) {
        // Index 0 yields REVERSE and index 1 yields FORWARD; anything else returns false without
        // writing result.
        switch (keywords.indexOf(StringFormatter.normalize(value))) {
            case 0:
                result[0] = PlayDirection.REVERSE;
                return true;
            case 1:
                result[0] = PlayDirection.FORWARD;
                return true;
        }
        return false;
    }
}
