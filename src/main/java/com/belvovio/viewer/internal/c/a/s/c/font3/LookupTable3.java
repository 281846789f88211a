/*
 * Holds a name with a list of long values and a list of int values, all fixed at construction. The
 * lists are kept as given, so a caller who changes one later also changes what getLongValues
 * returns.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.s.a.collections.ItemList;

public class LookupTable3 {
    private final String name;
    private final ItemList<Long> longValues;
    private final ItemList<Integer> intValues;

    public LookupTable3(String name, ItemList<Long> longValues, ItemList<Integer> intValues) {
        this.name = name;
        this.longValues = longValues;
        this.intValues = intValues;
    }

    public final ItemList<Long> getLongValues() {
        return longValues;
    }

    public final String getName() {
        return name;
    }
}
