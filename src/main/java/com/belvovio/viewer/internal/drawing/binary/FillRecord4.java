/*
 * Record holding only a Rectangle2 matrix, returned by reference from getMatrix or handed to
 * copyMatrixTo; the no-argument constructor passes code 42 to BaseRecord2.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Rectangle2;

public final class FillRecord4 extends BaseRecord2 {
    private Rectangle2 matrix = new Rectangle2();

    public FillRecord4(Element2 source) {
        super(source);
    }

    public FillRecord4() {
        super(42);
    }

    public Rectangle2 getMatrix() {
        return this.matrix;
    }

    public void copyMatrixTo(Rectangle2 target) {
        target.copyFrom(this.matrix);
    }
}
