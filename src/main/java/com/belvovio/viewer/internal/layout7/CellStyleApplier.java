/*
 * Rule that sets its stored level value on the attributes of the grid cell picked by its target's
 * column.
 */
package com.belvovio.viewer.internal.layout7;

final class CellStyleApplier extends PropertyRule {
    private int level;

    CellStyleApplier(GridPosition ref, int style, int properties) {
        super(ref, 1, "");
        addSetting(2);
        addFlag(style);
        this.level = properties;
    }

    @Override
    final void applyRule(SlotTable2 grid) {
        // Only the target's column is used to choose the cell.
        ReaderState cell = grid.getCell(getTarget().getColumn());
        cell.getSource().getAttributes().setLevelValue(this.level);
    }
}
