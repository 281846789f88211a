/*
 * Converts between a 3D shape kind name and its integer code through one StringIndex; fromName
 * returns 0 for any name not in the table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class Shape3DTypes {
    private static final StringIndex shapeKinds = new StringIndex(1, new String[] {
            "cuboid",
            "cylinder",
            "cone",
            "pyramid"
    });

    public static int fromName(String self) {
        return shapeKinds.contains(self) ? shapeKinds.indexOf(self) : 0;
    }

    public static String toName(int self) {
        return shapeKinds.nameAt(self);
    }
}
