/*
 * Mutable holder of an offset, a length and a value flag, starting at zero and false.
 */
package com.belvovio.viewer.internal.shapes;

class CursorState
{
    int offset = 0;
    int length = 0;
    boolean hasValue = false;

    public CursorState(){}
}
