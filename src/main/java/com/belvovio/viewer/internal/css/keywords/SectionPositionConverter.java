/*
 * Maps SectionPosition values to "start", "first" and "last" and parses those keywords back.
 * toKeyword's codes 0 to 2 follow the same order as the list positions that tryParse switches on.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.core.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.SectionPosition;

class SectionPositionConverter extends EnumConverter<SectionPosition> {

    private static final StringIndex keywords = new StringIndex("start", "first", "last");

    @Override
    public String toKeyword(SectionPosition value) {

        // Example: code 2 returns "last"; code 3 or any other unlisted code throws
        // ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "start";
            case 1:
                return "first";
            case 2:
                return "last";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, SectionPosition[] result) {

        // The lowercase list is searched with the toLowerInvariant form of keyword. A miss returns
        // false and does not write result[0].
        switch (keywords.indexOf(StringHelper.toLowerInvariant(keyword))) {
            case 0:
                result[0] = SectionPosition.START;
                return true;
            case 1:
                result[0] = SectionPosition.FIRST;
                return true;
            case 2:
                result[0] = SectionPosition.LAST;
                return true;
            default:
                return false;
        }
    }
}
