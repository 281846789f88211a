/*
 * Mutable pair of ints, x and y, with no behaviour of its own.
 */
package com.belvovio.viewer.internal.shapes;

final class IntPair2
{

    
    int x;
    
    int y;

    public IntPair2()
    {
    }
}
