/*
 * Plain holder for a count starting at zero, a ratio and bit flags.
 */
package com.belvovio.viewer.internal.shapes;

class ValueHolder3 {
    int count = 0;
    double ratio;
    BitFlags data;
}
