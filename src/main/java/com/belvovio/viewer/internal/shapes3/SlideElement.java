/*
 * Stores the z-order, group index, style and a BindingHolder matrix for an element owned by a
 * Chart, and exposes them through plain getters and setters.
 */
package com.belvovio.viewer.internal.shapes3;

public class SlideElement extends ChildObject<Chart> implements Serializer {
    int groupIndex;
    int zOrder;
    ShapeFormat2 style;
    private final BindingHolder matrix;

    SlideElement(final Chart parent) {
        super(parent);
        // groupIndex starts at -1 while zOrder keeps Java's default of 0. The style is created
        // last and receives this element.
        this.groupIndex = -1;
        this.matrix = new BindingHolder();
        this.style = new ShapeFormat2(this);
    }

    final BindingHolder getMatrix() {
        return this.matrix;
    }

    @Override
    public final int getZOrder() {
        return this.zOrder;
    }

    @Override
    public final void setZOrder(final int value) {
        this.zOrder = value;
    }

    @Override
    public final ElementStyle2 getStyle() {
        return this.style;
    }

    @Override
    public final int getGroupIndex() {
        return this.groupIndex;
    }

    @Override
    public final void setGroupIndex(final int value) {
        this.groupIndex = value;
    }
}
