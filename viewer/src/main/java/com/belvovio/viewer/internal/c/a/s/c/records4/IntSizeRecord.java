/*
 * Holds a mutable width and height as plain ints; the setters accept any value, including zero and
 * negatives, with no checks.
 */
package com.belvovio.viewer.internal.c.a.s.c.records4;

import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;

public class IntSizeRecord extends DeepCopyable {
    private int width;
    private int height;

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }
}
