/*
 * Converts a TableSection back into a TableInfo. It copies the id, shading, header and border
 * settings, counts rows and columns, and converts the grid cells through the element factory's
 * context. It then encodes column widths and auto-width flags and writes each row through its row
 * writer.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.records2.ColumnLocks;
import com.belvovio.viewer.internal.records2.ColumnMultipliers;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.records2.ExceptionFactory;
import com.belvovio.viewer.internal.records2.TableInfo;

/**
 * Creates a table info from a table section.
 */
class TableWriter implements LayoutCommand {
    private final TableSection tableSection;
    private final ElementFactory2 elementFactory;

    public TableWriter(TableSection tableSection, ElementFactory2 elementFactory) {
        this.tableSection = tableSection;
        this.elementFactory = elementFactory;
    }

    /**
     * Creates a table info from a table section.
     *
     * @return Returns a table info.
     */
    public TableInfo createTableElement() {
        TableInfo target = new TableInfo(tableSection.getNodeId());

        target.setShadingColor(tableSection.getLayoutProps().toRecord());
        target.setRowCount(Enumerables.count(tableSection));
        target.setColumnCount(tableSection.getColumns().size());
        target.setAutoFit(tableSection.isRepeatHeader());
        target.setRowProperties(tableSection.getBorderEnd());
        target.setCellProperties(tableSection.getBorderStart());
        target.setCells(elementFactory.getContext().convertNodes(tableSection.getNodeId(), tableSection.getGridRows()));

        // One-element array used as an out parameter: buildColumnGrid returns the widths and
        // stores the flags record, or null, in it.
        ColumnLocks[] leftBorderHolder = {null};
        target.setTabs(buildColumnGrid(leftBorderHolder));
        target.setLeftBorder(leftBorderHolder[0]);

        for (TableRow tableRow : (Iterable<TableRow>) tableSection) {
            LayoutCommand rowWriter = elementFactory.createRowWriter(tableRow);
            target.getRows().append(rowWriter.write());
        }

        return target;
    }

    private ColumnMultipliers buildColumnGrid(ColumnLocks[] leftBorderHolder) {
        // Runs before the arrays are sized, so a table with 0 or more than 255 columns throws
        // instead of producing records.
        validateColumnCount();

        float[] multipliers = new float[tableSection.getColumns().size()];
        // One flag byte per 8 columns, rounded up; 10 columns give 2 bytes.
        byte[] executableColumnFlags = new byte[TypeCast.toInt(MathUtils.ceiling(tableSection.getColumns().size() / 8.0), 14)];

        for (int i = 0; i < tableSection.getColumns().size(); i++) {
            TableColumn column = (TableColumn) tableSection.getColumns().get_Item(i);

            if (column.isAutoWidth()) {
                // Sets bit i % 8 of byte i / 8; for example, auto-width column 9 adds 2 to byte 1.
                executableColumnFlags[i / 8] += TypeCast.toByte(Double.valueOf(MathUtils.pow(2.0, i % 8)), 14);
            }
            // Widths are stored in half-inch units with a floor of 1, so a zero-width column is
            // written as 1.
            multipliers[i] = Math.max(DisplayUnitsConverter.pointToHalfInch(column.getWidth()), 1.0F);
        }

        // Column flags are only written when at least one column is auto-width.
        leftBorderHolder[0] = null;
        for (byte flag : executableColumnFlags) {
            if (flag != 0) {
                // The flags record holds the column count as a byte along with the whole flags
                // array.
                leftBorderHolder[0] = new ColumnLocks((byte) tableSection.getColumns().size(), executableColumnFlags);
                break;
            }
        }

        return new ColumnMultipliers(multipliers);
    }

    private void validateColumnCount() {
        if (tableSection.getColumns().size() <= 0xFF && tableSection.getColumns().size() >= 1) {
            return;
        }

        throw ExceptionFactory.createErrorK(String.format("The number of columns in a table MUST be from %d through %d.", 1, 0xFF));
    }

    @Override
    public Object write() {
        return createTableElement();
    }
}
