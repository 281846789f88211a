/*
 * Translates the four persist type names, from "persistPropertyBag" to "persistStorage", into int
 * codes and back through one StringIndex, passing any name straight to indexOf without a contains
 * check.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ObjectPersistType {
    private static final StringIndex persistNames = new StringIndex(new String[]{"persistPropertyBag",
            "persistStream", "persistStreamInit", "persistStorage"});

    public static int parseValue(String propertyName) {
        return persistNames.indexOf(propertyName);
    }

    public static String formatValue(int persistType) {
        return persistNames.nameAt(persistType);
    }
}
