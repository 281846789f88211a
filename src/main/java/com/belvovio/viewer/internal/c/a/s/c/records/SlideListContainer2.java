/*
 * Container of record type 4102 whose order keys place type 4101 first. getSlideList returns the
 * child of type 4101 cast to ShapeOptionsContainer.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class SlideListContainer2 extends EscherContainer {
    private static final int[] containerRecordTypes =
            new int[]{4101, Integer.MAX_VALUE};

    public SlideListContainer2() {
        getHeader().setRecordType(4102);
        getChildren().addItem(new ShapeOptionsContainer());
    }

    /**
     * Unlike the no-argument constructor, this one adds no child.
     */
    public SlideListContainer2(int priority) {
        getHeader().setRecordType(4102);
    }

    @Override
    protected int[] getOrderKeys() {
        return containerRecordTypes;
    }

    public final ShapeOptionsContainer getSlideList() {
        return (ShapeOptionsContainer) findChildValue(4101);
    }
}
