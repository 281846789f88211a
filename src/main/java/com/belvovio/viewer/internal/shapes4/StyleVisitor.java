/*
 * Declares one callback that receives a Fill passed as a matrix.
 */
package com.belvovio.viewer.internal.shapes4;

public interface StyleVisitor
{
    void applyMatrix(com.belvovio.viewer.internal.paint4.Fill matrix);
}
