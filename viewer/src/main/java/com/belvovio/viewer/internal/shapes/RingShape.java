/*
 * Plain data holder with seven int fields and a 16-element int array, and no methods.
 */
package com.belvovio.viewer.internal.shapes;

class RingShape {
    int count;
    int[] values = new int[16];
    int mark;
    int low;
    int high;
    int previous;
    int next;
    int position;
}
