/*
 * Extent record holding only a Rectangle2 matrix, returned live by getMatrix or passed to
 * copyMatrixTo; the no-argument constructor passes code 29 to AbstractExtentRecord.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Rectangle2;

public final class StrokeRecord2 extends AbstractExtentRecord {
    private Rectangle2 matrix = new Rectangle2();

    public StrokeRecord2(Element2 source) {
        super(source);
    }

    public StrokeRecord2() {
        super(29);
    }

    public Rectangle2 getMatrix() {
        return matrix;
    }

    public void copyMatrixTo(Rectangle2 target) {
        target.copyFrom(matrix);
    }
}
