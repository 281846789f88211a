/*
 * Converts border-collapse keywords to and from ValueSet2e. Both format and the keywords list use
 * 0 for "collapse" and 1 for "separate", and tryParse normalizes the input before looking it up.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.core.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.ValueSet2e;

class BorderCollapseConverter extends EnumConverter<ValueSet2e> {

    private static final StringIndex keywords = new StringIndex("collapse", "separate");

    @Override
    public String format(ValueSet2e value) {
        switch (value.getValue()) {
            case 0:
                return "collapse";
            case 1:
                return "separate";
            // Any number other than 0 or 1 throws ArgumentException.
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Returns false and leaves value[0] unchanged for an unknown keyword; on a match it stores
     * Item0 or Item1.
     */
    @Override
    public boolean tryParse(String keyword, ValueSet2e[] value) {
        switch (keywords.indexOf(StringHelper.normalize(keyword))) {
            case 0:
                value[0] = ValueSet2e.Item0;
                return true;
            case 1:
                value[0] = ValueSet2e.Item1;
                return true;
            default:
                return false;
        }
    }
}
