/*
 * Base for ranges of consecutive character codes that map each code to a Point3D2, shaped like
 * WidthRange but with points in place of widths. Subclasses decide acceptance in setPoint and
 * growth in insertPoint, and addPoint runs the two in that order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts7;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;

abstract class GlyphWidthRange implements GlyphRangeSource {
    protected int first;
    protected int last;

    protected GlyphWidthRange(int f, int l) {
        first = f;
        last = l;
    }

    @Override
    public int getFirst() {
        return first;
    }

    @Override
    public int getLast() {
        return last;
    }

    @Override
    public abstract Point3D2 getPoint(int character);

    @Override
    public abstract boolean setPoint(int character, Point3D2 p3D2);

    @Override
    public boolean addPoint(int character, Point3D2 p3D2) {
        // Each of the two calls receives its own p3D2.copy() result. insertPoint runs only when
        // setPoint returns true.
        if (setPoint(character, p3D2.copy())) {
            insertPoint(character, p3D2.copy());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean contains(int character) {
        return character >= getFirst() && character <= getLast();
    }

    @Override
    public abstract PdfObject[] toPdfObjects();

    protected abstract void insertPoint(int character, Point3D2 p3D2);
}
