/*
 * Registers seventeen function names with EnumHelper, mapping each to an Integer value from 0 to
 * 16 in declaration order.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class NamedFunction extends EnumHelper {

    static {

        // Registration runs in the static initializer, so the mapping exists only once this class
        // has been initialized; the private constructor keeps the class from being instantiated.
        EnumHelper
                .register(new SimpleEnumInfo(NamedFunction.class, Integer.class) {
                    {
                        this.addValue("Sum", 0L);
                        this.addValue("Product", 1L);
                        this.addValue("Mid", 2L);
                        this.addValue("Absolute", 3L);
                        this.addValue("Min", 4L);
                        this.addValue("Max", 5L);
                        this.addValue("If", 6L);
                        this.addValue("Mod", 7L);
                        this.addValue("ATan2", 8L);
                        this.addValue("Sin", 9L);
                        this.addValue("Cos", 10L);
                        this.addValue("CosATan2", 11L);
                        this.addValue("SinATan2", 12L);
                        this.addValue("Sqrt", 13L);
                        this.addValue("SumAngle", 14L);
                        this.addValue("Ellipse", 15L);
                        this.addValue("Tan", 16L);
                    }
                });
    }

    private NamedFunction() {
    }
}
