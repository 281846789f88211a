/*
 * Mutable holder of scale, offset, step and ratio, defaulting to 6, 0, 1 and 0.
 */
package com.belvovio.viewer.internal.shapes;

class Spacing2
{
    int scale = 6;
    int offset = 0;
    int step = 1;
    double ratio;
}
