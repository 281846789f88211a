/*
 * Holds mutable layout state for a page: a kind byte, an offset and a length, two MathNode slots
 * with a Point3 between them, a list of MathNode items and a final Point3. Each field has a plain
 * getter and setter. reset clears only the four single-node references, so the owner must set
 * kind, offset, length and items again if they should change when the instance is reused.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

class PageState {
    /**
     * kind starts at 0, offset and length start at 0 by Java default, and every object field stays
     * null until it is set.
     */
    private byte kind = 0;
    private int offset;
    private int length;
    private MathNode first;
    private Point3 second;
    private MathNode third;
    private GenericList<MathNode> items;
    private Point3 last;

    byte getKind() {
        return this.kind;
    }

    void setKind(byte kind) {
        this.kind = kind;
    }

    int getOffset() {
        return this.offset;
    }

    void setOffset(int offset) {
        this.offset = offset;
    }

    int getLength() {
        return this.length;
    }

    void setLength(int length) {
        this.length = length;
    }

    MathNode getFirst() {
        return this.first;
    }

    void setFirst(MathNode first) {
        this.first = first;
    }

    Point3 getSecond() {
        return this.second;
    }

    void setSecond(Point3 second) {
        this.second = second;
    }

    MathNode getThird() {
        return this.third;
    }

    void setThird(MathNode third) {
        this.third = third;
    }

    GenericList<MathNode> getItems() {
        return this.items;
    }

    /**
     * The list reference is stored as given, so later changes made through the caller's list are
     * visible here.
     */
    void setItems(GenericList<MathNode> items) {
        this.items = items;
    }

    Point3 getLast() {
        return this.last;
    }

    void setLast(Point3 last) {
        this.last = last;
    }

    // Drops the node references; the item list is kept.
    void reset() {
        this.first = null;
        this.second = null;
        this.third = null;
        this.last = null;
    }
}
