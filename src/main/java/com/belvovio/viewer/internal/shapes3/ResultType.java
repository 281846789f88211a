/*
 * Registers four named values with EnumHelper over an Integer underlying type: Boolean, Number,
 * String and Reference, numbered 0 to 3. The private constructor blocks instances.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

final class ResultType
        extends EnumHelper {
    static {
        register(new SimpleEnumInfo(ResultType.class, Integer.class) {
            {
                addValue("Boolean", 0L);
                addValue("Number", 1L);
                addValue("String", 2L);
                addValue("Reference", 3L);
            }
        });
    }

    private ResultType() {
    }
}
