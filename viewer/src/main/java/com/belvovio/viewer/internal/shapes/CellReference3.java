/*
 * Pairs an index with a target CellArea; plain data with no behavior.
 */
package com.belvovio.viewer.internal.shapes;

class CellReference3
{
    int index;
    CellArea target;
}
