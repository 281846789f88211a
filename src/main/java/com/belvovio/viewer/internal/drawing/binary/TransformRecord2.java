/*
 * Record holding only a Rectangle2 matrix created with it, returned live by getMatrix or passed to
 * copyMatrixTo; the no-argument constructor passes code 62 to BaseRecord2.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Rectangle2;

public final class TransformRecord2 extends BaseRecord2 {
    private Rectangle2 matrix = new Rectangle2();

    public TransformRecord2(Element2 source) {
        super(source);
    }

    public TransformRecord2() {
        super(62);
    }

    public Rectangle2 getMatrix() {
        return this.matrix;
    }

    public void copyMatrixTo(Rectangle2 target) {
        target.copyFrom(this.matrix);
    }
}
