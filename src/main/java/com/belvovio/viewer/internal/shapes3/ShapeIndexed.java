/*
 * Operation key with an integer ordinal that can be read and set.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeIndexed extends OperationKey
{
    int getOrdinal();
    void setOrdinal(int value);
}
