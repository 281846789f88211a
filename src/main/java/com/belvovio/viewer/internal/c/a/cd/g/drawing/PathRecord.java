/*
 * Holds a ShapeRecord path and int flags stored as given; StyleRecord uses this record as its
 * stroke style.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public class PathRecord extends Element2 {
    private int flags;
    private ShapeRecord path;

    public final void setFlags(int value) {
        flags = value;
    }

    public final ShapeRecord getPath() {
        return path;
    }

    public final void setPath(ShapeRecord value) {
        path = value;
    }
}
