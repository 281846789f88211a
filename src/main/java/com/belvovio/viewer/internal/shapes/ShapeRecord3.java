/*
 * Shape2 subclass using code 2; its copyFrom adds nothing beyond the Shape2 copy.
 */
package com.belvovio.viewer.internal.shapes;

public class ShapeRecord3 extends Shape2 {
    ShapeRecord3(ShapeCollection2 list) {
        super(list, 2, list);
    }

    void copyFrom(ShapeRecord3 record, CopyContext state) throws Exception {
        super.copyFrom(record, state);
    }
}
