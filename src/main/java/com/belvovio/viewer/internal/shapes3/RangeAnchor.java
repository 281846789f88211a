/*
 * Holds a public integer pair set from the two constructor arguments and a public BoundingBox
 * offset, both freely replaceable.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.icc.util.Pair;

class RangeAnchor {
    public Pair<Integer> anchor = new Pair<Integer>();
    public BoundingBox offset = new BoundingBox();

    public RangeAnchor(int bottomRightX, int bottomRightY) {
        this.anchor = new Pair<Integer>(bottomRightX, bottomRightY);
    }
}
