/*
 * Registers a fixed table of eleven named values, from "NotDefined" = 0 through "etSibTrans" = 10,
 * with EnumHelper, using Integer as the underlying type. The class serves only as a registration
 * key and cannot be instantiated.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class ElementKind extends EnumHelper {
    private static class SimpleEnumInfo extends EnumHelper.SimpleEnumInfo {
        public SimpleEnumInfo(Class values, Class underlyingType) {
            super(values, underlyingType);
            addValue("NotDefined", 0L);
            addValue("etAll", 1L);
            addValue("etDoc", 2L);
            addValue("etNode", 3L);
            addValue("etNorm", 4L);
            addValue("etNonNorm", 5L);
            addValue("etAsst", 6L);
            addValue("etNonAsst", 7L);
            addValue("etParTrans", 8L);
            addValue("etPres", 9L);
            addValue("etSibTrans", 10L);
        }
    }

    static {
        // Registration runs once, when the class is loaded.
        EnumHelper.register(new ElementKind.SimpleEnumInfo(ElementKind.class, Integer.class));
    }

    private ElementKind() {
    }
}
