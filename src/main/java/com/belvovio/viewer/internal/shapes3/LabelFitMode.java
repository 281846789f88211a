/*
 * Registers eight named Integer values, 0 through 7, for LabelFitMode with EnumHelper in a static
 * initializer; the private constructor keeps the class from being instantiated.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

final class LabelFitMode extends EnumHelper {

    private LabelFitMode() {
    }

    static {
        register(new EnumHelper.SimpleEnumInfo(LabelFitMode.class, Integer.class) {
            {
                addValue("Any", 0L);
                addValue("NoFit", 1L);
                addValue("ConstantISmall", 2L);
                addValue("ConstantIStandard", 3L);
                addValue("ConstantILarge", 4L);
                addValue("DuckingISmall", 5L);
                addValue("DuckingIStandard", 6L);
                addValue("DuckingILarge", 7L);
            }
        });
    }
}
