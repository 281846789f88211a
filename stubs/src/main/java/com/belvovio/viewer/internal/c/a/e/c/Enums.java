// Stand-in for an absent class of the bundled engine: lists the values of an enumeration class (its public static int constants, read by reflection).
package com.belvovio.viewer.internal.c.a.e.c;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Values of enumerations.
 */
public final class Enums {
    private Enums() {
    }

    /** The values of the enumeration, in ascending order. */
    public static Object[] getValues(final Class<?> type) {
        List<Object> values = new ArrayList<>();
        for (Field field : type.getFields()) {
            int mod = field.getModifiers();
            if (Modifier.isStatic(mod) && Modifier.isFinal(mod) && field.getType() == int.class) {
                try {
                    values.add(field.getInt(null));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        values.sort((x, y) -> Integer.compare((Integer) x, (Integer) y));
        return values.toArray();
    }
}
