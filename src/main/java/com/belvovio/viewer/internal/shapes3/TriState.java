/*
 * Registers the named byte values NotDefined (-1), False (0) and True (1) with EnumHelper for
 * TriState; the private constructor prevents instances.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Enumeration for tri-state values.
 */
public final class TriState extends EnumHelper {
    static {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(TriState.class, Byte.class) {
            {
                this.addValue("NotDefined", -1L);
                this.addValue("False", 0L);
                this.addValue("True", 1L);
            }
        });
    }

    private TriState() {
    }
}
