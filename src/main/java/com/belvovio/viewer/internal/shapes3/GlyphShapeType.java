/*
 * A static initializer registers an Integer-backed enumeration with EnumHelper: twelve names
 * mapped to the values 0 through 11. The private constructor blocks instances, so the type serves
 * only as the registration key for those names.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

final class GlyphShapeType extends EnumHelper {
    private GlyphShapeType() {
    }

    static {
        // Registration runs once at class initialization. The anonymous instance initializer adds
        // all values before the info object is handed to register.
        EnumHelper.register(new SimpleEnumInfo(GlyphShapeType.class, Integer.class) {
            {
                addValue("Any", 0L);
                addValue("NoFit", 1L);
                addValue("StraightArmsIHorisontal", 2L);
                addValue("StraightArmsIWedge", 3L);
                addValue("StraightArmsIVertical", 4L);
                addValue("StraightArmsISingleSerif", 5L);
                addValue("StraightArmsIDoubleSerif", 6L);
                addValue("NonStraightIHorisontal", 7L);
                addValue("NonStraightIWedge", 8L);
                addValue("NonStraightIVertical", 9L);
                addValue("NonStraightISingleSerif", 10L);
                addValue("NonStraightIDoubleSerif", 11L);
            }
        });
    }
}
