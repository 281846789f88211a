/*
 * Contract that transforms an int array given two int bounds and an image width, returning an int
 * array.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

public interface IntArrayTransform {
    int[] transform(int[] numArray, int numFrom, int numTo, int imageWidth);
}
