/*
 * Copies an option value between a shape's index and an option element, in either direction.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.OptionElement;

class ValueCopier {
    public static void applyValue(ShapeIndexed shape, OptionElement val) {
        // A null element leaves the index unchanged. storeValue has no such check.
        if (val == null) {
            return;
        }

        shape.setIndex(val.getOption());
    }

    public static void storeValue(ShapeIndexed shape, OptionElement val) {
        val.setOption(shape.getIndex());
    }
}
