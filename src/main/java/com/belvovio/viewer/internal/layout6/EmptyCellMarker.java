/*
 * Sets a cell's IS_EMPTY flag to true when the cell has a parent whose IntegerType77 number is 0,
 * and otherwise leaves the cell unchanged, including when it has no parent.
 */
package com.belvovio.viewer.internal.layout6;

class EmptyCellMarker
{
    final void markEmpty(Cell5 cell)
    {
        if (cell.getParent() == null)
        {
            return;
        }
        if (cell.getParent().getNumber(CellTypes.IntegerType77.getKeyId()).intValue() == 0)
        {
            cell.setValue(CellKey.IS_EMPTY.getKeyId(), true);
        }
    }
}
