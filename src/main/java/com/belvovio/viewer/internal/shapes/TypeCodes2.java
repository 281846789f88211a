/*
 * Maps a class to a numeric type code by exact class match, so subclasses and unlisted classes
 * fall back to 1 like Object, and Int32Value and Integer share 9; a null argument throws
 * NullPointerException.
 */
package com.belvovio.viewer.internal.shapes;

class TypeCodes2 {
    public static int typeCodeOf(Class type) {
        if (type.equals(Byte.class)) return 6;
        if (type.equals(Boolean.class)) return 3;
        if (type.equals(Character.class)) return 4;
        if (type.equals(Short.class)) return 7;
        if (type.equals(Int32Value.class)) return 9;
        if (type.equals(Integer.class)) return 9;
        if (type.equals(Long.class)) return 11;
        if (type.equals(Float.class)) return 13;
        if (type.equals(Double.class)) return 14;
        if (type.equals(String.class)) return 18;
        if (type.equals(Object.class)) return 1;
        if (type.equals(CalendarDate.class)) return 16;
        return 1;
    }
}
