/*
 * Converts clear values to and from their keywords: format switches on the code from getValue,
 * while tryParse lowercases the input and maps its table position to a constant stored in
 * value[0].
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.internal.css.Clear;

class ClearConverter extends AbstractKeywordConverter<Clear> {

    /**
     * The table is alphabetical, not in getValue order, so positions and codes differ: "None"
     * becomes "none", sits at index 2 and gives Clear.NONE, whereas format writes "none" for code
     * 3.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable("both", "left", "none", "right");

    @Override
    public String format(Clear value) {
        switch (value.getValue()) {
            case 0:
                return "left";
            case 1:
                return "right";
            case 2:
                return "both";
            case 3:
                return "none";
            default:
                // Codes outside 0 to 3 throw ArgumentException.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, Clear[] value) {
        switch (keywords.indexOf(StringFormatter.toLowerInvariant(keyword))) {
            case 0:
                value[0] = Clear.BOTH;
                return true;
            case 1:
                value[0] = Clear.LEFT;
                return true;
            case 2:
                value[0] = Clear.NONE;
                return true;
            case 3:
                value[0] = Clear.RIGHT;
                return true;
        }
        return false;
    }

}
