/*
 * Callback contract receiving Matrix2 instances one at a time through visit.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;

public interface MatrixVisitor {
    void visit(Matrix2 matrix);
}
