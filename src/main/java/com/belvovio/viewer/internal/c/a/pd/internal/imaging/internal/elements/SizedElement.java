/*
 * Holds a mutable record of an integer kind, a width, a height and a name. Both constructors set
 * every field through the public setters, so a new instance never stores a null name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.elements;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.SizeF2;

public class SizedElement {
    private int kind;
    private float width;
    private float height;
    private String name;

    public final int getKind() {
        return kind;
    }

    public final void setKind(int value) {
        kind = value;
    }

    public final float getWidth() {
        return width;
    }

    public final void setWidth(float value) {
        width = value;
    }

    public final float getHeight() {
        return height;
    }

    public final void setHeight(float value) {
        height = value;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public SizedElement(int kind, float width, float height, String name) {
        setKind(kind);
        setWidth(width);
        setHeight(height);
        // A null name is replaced by StringUtils.EMPTY, so getName returns null only after
        // setName(null) is called later.
        setName(name != null ? name : StringUtils.EMPTY);
    }

    public SizedElement(int kind, SizeF2 size, String name) {
        // Copies the width and height out of the given SizeF2 and delegates to the main
        // constructor, so size must not be null.
        this(kind, size.getWidth(), size.getHeight(), name);
    }
}
