/*
 * Keeps two maps in step so each stored pair can be looked up from either side: forward maps first
 * to second and reverse maps second to first. put writes each direction only when that key is new,
 * so the first pairing seen for a key wins, and each lookup reads just one of the maps.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.core.office.slides.exceptions.KeyNotFoundException;

public class BiDictionary<Type1, Type2> {

    private final Dictionary2<Type1, Type2> forward = new Dictionary2<Type1, Type2>();
    private final Dictionary2<Type2, Type1> reverse = new Dictionary2<Type2, Type1>();

    /**
     * Example: put(a, x) then put(a, y) leaves forward at a to x but adds y to a in reverse, so
     * getFirstOf(y) returns a while getSecondOf(a) still returns x.
     */
    public void put(Type1 first, Type2 second) {
        boolean containsKey1 = forward.containsKey(first);
        boolean containsKey2 = reverse.containsKey(second);

        if (!containsKey1) {
            forward.set_Item(first, second);
        }

        if (!containsKey2) {
            reverse.set_Item(second, first);
        }
    }

    public boolean hasFirst(Type1 t) {
        return forward.containsKey(t);
    }

    public Type2 getSecondOrDefault(Type1 t, Type2 defaultValue) {
        Type2[] result = (Type2[]) new Object[1];
        boolean missing = false == forward.tryGetValue(t, result);
        Type2 out2 = result[0];
        return missing ? defaultValue : out2;

    }

    public Type2 getSecondOf(Type1 t) {
        Type2[] result = (Type2[]) new Object[1];
        boolean missing = false == forward.tryGetValue(t, result);
        Type2 out2 = result[0];

        if (missing)
            throw new KeyNotFoundException();

        return out2;
    }

    public Type1 getFirstOf(Type2 u) {
        Type1[] result = (Type1[]) new Object[1];
        boolean missing = false == reverse.tryGetValue(u, result);
        Type1 out1 = result[0];
        if (missing)
            throw new KeyNotFoundException();

        return out1;
    }
}
