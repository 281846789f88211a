/*
 * Compares a layout node with a byte slice and returns an int result.
 */
package com.belvovio.viewer.internal.layout6;

interface Comparer2 {

    int compare(LayoutNode2 node, ByteSlice2 slice);

}
