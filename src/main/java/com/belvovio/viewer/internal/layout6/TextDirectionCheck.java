/*
 * Name filter that accepts null or empty names and otherwise only names whose first char has code
 * 80 and which PointMath.tryParse reads as a value not below EnumValue.ZERO; the parse runs only
 * after the first-char test passes.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.core.layout.timeline.base.arrays.StringHelper;

class TextDirectionCheck implements NameFilter {
    @Override
    public final boolean accepts(String name) {
        if (StringHelper.isNullOrEmpty(name)) {
            return true;
        }

        EnumValue decodedTime = new EnumValue();
        EnumValue[] validityRef = new EnumValue[]{decodedTime};

        boolean styleValid = name.charAt(0) == 80 && PointMath.tryParse(name, validityRef) && EnumValue.greaterOrEqual(validityRef[0], EnumValue.ZERO);
        decodedTime = validityRef[0];

        return styleValid;
    }
}
