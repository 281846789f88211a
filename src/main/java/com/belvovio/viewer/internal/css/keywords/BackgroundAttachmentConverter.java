/*
 * Converts background-attachment keywords to and from ValueSet2b. Both format and the keywords
 * list use 0 for "scroll" and 1 for "fixed", and tryParse normalizes the input before looking it
 * up.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.core.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.ValueSet2b;

class BackgroundAttachmentConverter extends EnumConverter<ValueSet2b> {

    private static final StringIndex keywords = new StringIndex("scroll", "fixed");

    @Override
    public String format(ValueSet2b value) {
        switch (value.getValue()) {
            case 0:
                return "scroll";
            case 1:
                return "fixed";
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
    public boolean tryParse(String keyword, ValueSet2b[] value) {
        switch (keywords.indexOf(StringHelper.normalize(keyword))) {
            case 0:
                value[0] = ValueSet2b.Item0;
                return true;
            case 1:
                value[0] = ValueSet2b.Item1;
                return true;
            default:
                return false;
        }
    }
}
