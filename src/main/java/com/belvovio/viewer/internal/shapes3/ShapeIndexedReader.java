/*
 * Operation key with an integer index that can be read and set.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeIndexedReader extends OperationKey
{
    int getIndex();
    void setIndex(int value);
}
