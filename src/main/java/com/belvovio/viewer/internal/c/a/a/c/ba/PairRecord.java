/*
 * Links a CategoryItem start with a ParentRecord end. ParentRecord in turn points to a
 * ShapeRecord, so a pair reaches shape data through its end.
 */
package com.belvovio.viewer.internal.c.a.a.c.ba;

public class PairRecord extends BaseRecord {

    private CategoryItem start;


    public final CategoryItem getStart() {
        return this.start;
    }

    public final void setStart(CategoryItem value) {
        this.start = value;
    }

    private ParentRecord end;


    public final ParentRecord getEnd() {
        return this.end;
    }

    public final void setEnd(ParentRecord value) {
        this.end = value;
    }
}
