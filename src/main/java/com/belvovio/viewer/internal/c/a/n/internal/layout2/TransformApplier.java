/*
 * Elements that apply a Matrix2 to their own geometry; PathGeometry2 requires every child to be
 * one.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout2;

import com.belvovio.viewer.internal.c.a.n.internal.common.Matrix2;

public interface TransformApplier {
    void applyTransform(Matrix2 value);
}
