/*
 * Shape2 subclass that passes code 3, and its collection twice, to Shape2.
 */
package com.belvovio.viewer.internal.shapes;

public class PivotRecord extends Shape2 {
    PivotRecord(ShapeCollection2 list) {
        super(list, 3, list);
    }
}
