/*
 * Pairs a mutable name with an integer index as a ShapeMarker. The one-argument constructor starts
 * the index at 0, and both constructors set their fields through the setters.
 */
package com.belvovio.viewer.internal.shapes3;

class NamedIndex implements ShapeMarker {
    private String name;
    private int index;

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int value) {
        this.index = value;
    }

    public NamedIndex(String name, int index) {
        setName(name);
        setIndex(index);
    }

    public NamedIndex(String name) {
        this(name, 0);
    }
}
