/*
 * Converts user-select values to and from the keywords none and all, matching input without regard
 * to case and returning the constant through value[0].
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.internal.css.UserSelect;

class UserSelectConverter extends AbstractKeywordConverter<UserSelect> {

    /**
     * Only these two keywords are recognised; anything else, such as "text", makes tryParse return
     * false.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable("none", "all");

    @Override
    public String format(UserSelect value) {
        switch (value.getValue()) {
            case 0:
                return "none";
            case 1:
                return "all";
            default:
                // Codes other than 0 and 1 throw ArgumentException.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, UserSelect[] value) {
        // Lowercasing first lets "ALL" match index 1 and yield UserSelect.ALL.
        switch (keywords.indexOf(StringFormatter.toLowerInvariant(keyword))) {
            case 0:
                value[0] = UserSelect.NONE;
                return true;
            case 1:
                value[0] = UserSelect.ALL;
                return true;
        }
        return false;
    }

}
