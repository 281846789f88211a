/*
 * Holds a master slide's layout entries; the addSlide override only passes the entry to
 * SlideCollection2.
 */
package com.belvovio.viewer.internal.shapes3;

public final class MasterShapeCollection extends SlideCollection2 implements ShapeList {
    MasterShapeCollection(MasterSlide parent) {
        super(parent);
    }

    @Override
    void addSlide(ShapeChild s) {
        super.addSlide(s);
    }
}
