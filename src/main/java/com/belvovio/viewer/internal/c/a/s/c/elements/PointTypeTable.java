/*
 * Maps point-type names to int indices and back through one shared StringIndex.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class PointTypeTable {
    private static final StringIndex pointTypeNames = new StringIndex(1, new String[] {
        "all",
        "doc",
        "node",
        "norm",
        "nonNorm",
        "asst",
        "nonAsst",
        "parTrans",
        "pres",
        "sibTrans"
    });

    /**
     * A name not in the table yields 0 rather than the result of indexOf, so every unknown name
     * maps to 0.
     */
    public static int lookupIndex(String name) {
        return pointTypeNames.contains(name)
            ? pointTypeNames.indexOf(name)
            : 0;
    }

    public static String nameOf(int index) {
        return pointTypeNames.nameAt((index));
    }
}
