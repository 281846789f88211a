/*
 * Converts visibility keywords to and from ValueSet2c. Both format and the keywords list use 0 for
 * "visible" and 1 for "hidden", and tryParse normalizes the input before looking it up.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.core.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.ValueSet2c;

class VisibilityConverter2 extends EnumConverter<ValueSet2c> {

    private static final StringIndex keywords = new StringIndex("visible", "hidden");

    @Override
    public String format(ValueSet2c value) {
        switch (value.getValue()) {
            case 0:
                return "visible";
            case 1:
                return "hidden";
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
    public boolean tryParse(String keyword, ValueSet2c[] value) {
        switch (keywords.indexOf(StringHelper.normalize(keyword))) {
            case 0:
                value[0] = ValueSet2c.Item0;
                return true;
            case 1:
                value[0] = ValueSet2c.Item1;
                return true;
            default:
                return false;
        }
    }

}
