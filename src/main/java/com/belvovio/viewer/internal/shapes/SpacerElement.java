/*
 * A stateless FillBase that reports fill type 6; copyFrom has nothing to copy.
 */
package com.belvovio.viewer.internal.shapes;

public class SpacerElement extends FillBase {
    SpacerElement() {
    }

    @Override
    int getFillType() {
        return 6;
    }

    @Override
    void copyFrom(FillBase fill, CopyContext context) {
    }
}
