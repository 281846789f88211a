/*
 * Supplies a path descriptor, a Matrix2 fill paint and a validity check.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.drawing2.Matrix2;

public interface PaintProvider {
    PathElement toPathDescriptor();

    Matrix2 getFillPaint();

    boolean isValid();
}
