/*
 * Declares conversions from int to name and from name to int, plus a parse that returns a boolean
 * and passes its result back through an array.
 */
package com.belvovio.viewer.internal.c.a.s.c.lookup;

public interface ValueLookup {
    public String nameOf(int value);

    public int indexOf(String value);

    public boolean tryParse(String name, int[] outResult);
}
