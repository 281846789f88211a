/*
 * Contract for objects that supply their coordinates as an int array.
 */
package com.belvovio.viewer.internal.pdf;

public interface IntArrayProvider
{

    int[] getCoordinates();
}
