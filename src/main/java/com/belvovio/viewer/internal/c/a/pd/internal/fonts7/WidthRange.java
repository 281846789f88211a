/*
 * Base for a run of consecutive character codes, first to last inclusive, each with a width that
 * subclasses store and turn into PDF objects. addWidth is the entry point: it asks setWidth
 * whether the code is accepted, then calls insertWidth to record it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts7;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;

abstract class WidthRange implements WidthRangeSource {
    protected int first;
    protected int last;


    protected WidthRange(int f, int l) {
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
    public abstract double getWidth(int character);

    @Override
    public abstract boolean setWidth(int character, double doubleWidth);

    @Override
    public boolean addWidth(int character, double doubleWidth) {
        if (setWidth(character, doubleWidth)) {
            insertWidth(character, doubleWidth);
            return true;
        } else
            return false;
    }

    @Override
    public boolean contains(int character) {
        // Both bounds are inclusive, so first 32 and last 34 contain three codes.
        return character >= getFirst() && character <= getLast();
    }

    @Override
    public abstract PdfObject[] toPdfObjects();

    protected abstract void insertWidth(int character, double doubleWidth);
}
