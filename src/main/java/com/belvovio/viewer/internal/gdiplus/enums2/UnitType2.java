/*
 * Registers seven unit-of-measure names with codes 0 through 6 and Integer as the value type.
 */
package com.belvovio.viewer.internal.gdiplus.enums2;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies the unit of measure for the given data.
 */
public final class UnitType2 extends EnumHelper {
    static {
        register(new SimpleEnumInfo(UnitType2.class, Integer.class) {
            {
                // World takes 0 and Millimeter the highest code, 6; because the codes are
                // consecutive, the count of names equals the highest code plus one, 7.
                addValue("UnitTypeWorld", 0);
                addValue("UnitTypeDisplay", 1);
                addValue("UnitTypePixel", 2);
                addValue("UnitTypePoint", 3);
                addValue("UnitTypeInch", 4);
                addValue("UnitTypeDocument", 5);
                addValue("UnitTypeMillimeter", 6);
            }
        });
    }

    /**
     * Private; the class only carries the static registration.
     */
    private UnitType2() {}
}
