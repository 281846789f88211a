/*
 * Operation key with an integer index and an active flag, both settable.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeIndexedEditor extends OperationKey
{
    int getIndex();
    void setIndex(int value);
    boolean isActive();
    void setActive(boolean value);
}
