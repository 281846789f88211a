/*
 * Gives an enum constant a label: the value of its class's EnumName annotation if there is one,
 * otherwise the constant's declared name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.annotations.EnumName;

public final class BitmapFile {
    public static String getAnnotationName(Enum<?> enumValue) {
        // The annotation is read from the runtime class, not from the field, so all constants of
        // an enum whose constants have no bodies get the same annotated value.
        EnumName attr = enumValue.getClass().getAnnotation(EnumName.class);
        if (attr != null) {
            return attr.value();
        }

        return enumValue.name();
    }

    public static String getDisplayName(Enum<?> enumValue) {
        String value = getAnnotationName(enumValue);
        if (value == null) {
            value = enumValue.toString();
        }

        return value;
    }

    private BitmapFile() {
    }
}
