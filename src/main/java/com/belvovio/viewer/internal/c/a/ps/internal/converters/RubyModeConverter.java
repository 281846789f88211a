/*
 * Converts RubyMode values to and from the keywords exclude-ruby and include-ruby. format switches
 * on the value's number, and tryParse looks up the normalized text in a static table and maps the
 * index to a constant.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.bundled.libs.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.bundled.libs.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.bundled.libs.ps.internal.css.RubyMode;

class RubyModeConverter extends AbstractKeywordConverter<RubyMode> {

    private static final FunctionNameTable keywords = new FunctionNameTable("exclude-ruby", "include-ruby");

    @Override
    public String format(RubyMode value) {
        // 0 gives exclude-ruby and 1 gives include-ruby; any other number throws
        // ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "exclude-ruby";
            case 1:
                return "include-ruby";
        }
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String value, RubyMode[] result) {
        // Only indexes 0 and 1 write result[0] and return true; any other index returns false.
        switch (keywords.indexOf(StringFormatter.normalize(value))) {
            case 0:
                result[0] = RubyMode.EXCLUDE_RUBY;
                return true;
            case 1:
                result[0] = RubyMode.INCLUDE_RUBY;
                return true;
        }
        return false;
    }
}
