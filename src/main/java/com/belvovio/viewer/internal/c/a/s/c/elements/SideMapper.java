/*
 * Maps the side names left, right, inner and outer to integer codes and back; a name not in the
 * table yields 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class SideMapper {
    private static final StringIndex sides = new StringIndex(1, new String[]{
            "left", "right", "inner", "outer"
    });

    public static int indexOf(String name) {
        return sides.contains(name) ? sides.indexOf(name) : 0;
    }

    public static String nameOf(int index) {
        return sides.nameAt(index);
    }
}
