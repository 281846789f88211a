/*
 * A plain holder pairing an integer index with a BitFlags target, with no behaviour of its own.
 */
package com.belvovio.viewer.internal.shapes;

class ShapeRef
{
    int index;
    BitFlags target;
}
