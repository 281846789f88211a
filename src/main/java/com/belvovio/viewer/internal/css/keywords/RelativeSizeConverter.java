/*
 * Converts RelativeSize values to "larger" or "smaller" and back. toKeyword gives code 0 "larger"
 * and code 1 "smaller", but the list puts "smaller" first, so tryParse's position 0 maps to
 * SMALLER.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.core.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.RelativeSize;

class RelativeSizeConverter extends EnumConverter<RelativeSize> {

    private static final StringIndex keywords = new StringIndex("smaller", "larger");

    @Override
    public String toKeyword(RelativeSize value) {

        // Only codes 0 and 1 are accepted; anything else throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "larger";
            case 1:
                return "smaller";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, RelativeSize[] result) {

        // A miss returns false without touching result[0].
        switch (keywords.indexOf(StringHelper.toLowerInvariant(keyword))) {
            case 0:
                result[0] = RelativeSize.SMALLER;
                return true;
            case 1:
                result[0] = RelativeSize.LARGER;
                return true;
            default:
                return false;
        }
    }
}
