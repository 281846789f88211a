/*
 * Converts MarqueeBehavior values to and from the keywords scroll, slide and alternate. format
 * switches on the value's number. tryParse normalizes the text, looks up its index in the static
 * table and stores the matching constant in the caller's array.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.bundled.libs.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.bundled.libs.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.bundled.libs.ps.internal.css.MarqueeBehavior;

class MarqueeBehaviorConverter extends AbstractKeywordConverter<MarqueeBehavior> {

    private static final FunctionNameTable keywords = new FunctionNameTable("scroll", "slide", "alternate");

    @Override
    public String format(MarqueeBehavior value) {
        // Numbers 0, 1 and 2 give scroll, slide and alternate; anything else throws
        // ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "scroll";
            case 1:
                return "slide";
            case 2:
                return "alternate";
        }
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String value, MarqueeBehavior[] result) {
        // When nothing matches, false is returned and result[0] keeps whatever it held before the
        // call.
        switch (keywords.indexOf(StringFormatter.normalize(value))) {
            case 0:
                result[0] = MarqueeBehavior.SCROLL;
                return true;
            case 1:
                result[0] = MarqueeBehavior.SLIDE;
                return true;
            case 2:
                result[0] = MarqueeBehavior.ALTERNATE;
                return true;
        }
        return false;
    }
}
