/*
 * Converts the two visibility keywords to Visibility constants and formats Visibility values,
 * using the keyword table for parsing and a separate switch for formatting.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.embedded.lib.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.embedded.lib.ps.internal.enums.FunctionNameTable;
import com.belvovio.viewer.internal.embedded.lib.ps.internal.values.Visibility;

class VisibilityConverter extends AbstractKeywordConverter<Visibility> {

    /**
     * Parsing positions: hide 0, show 1.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable(
            "hide",
            "show"
    );

    @Override
    public String format(Visibility value) {
        // Keyed on getValue(): 0 returns "show", 1 returns "hide", and anything else throws
        // ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "show";
            case 1:
                return "hide";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String input, Visibility[] result) {
        // Normalized "show" is found at index 1 and yields SHOW; no match returns false.
        switch (keywords.indexOf(StringFormatter.normalize(input))) {
            case 0:
                result[0] = Visibility.HIDE;
                return true;
            case 1:
                result[0] = Visibility.SHOW;
                return true;
            default:
                return false;
        }
    }
}
