/*
 * Exposes a width and height per index, an int array of values, and an opcode.
 */
package com.belvovio.viewer.internal.c.a.s.c.callbacks;

public interface PixelSource
{
    int getWidthAt(final int index);
    
    int getHeightAt(final int index);
    
    int[] getValues();
    
    int getOpcode();
}
