package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.records2.RowInfo;

/**
 * Creates a row info from a table row.
 */
class ContainerWriter implements LayoutCommand {
    private final TableRow tableRow;
    private final ElementFactory2 elementFactory;

    public ContainerWriter(TableRow tableRow, ElementFactory2 elementFactory) {
        this.tableRow = tableRow;
        this.elementFactory = elementFactory;
    }

    /**
     * Creates a row info from a table row.
     *
     * @return Returns a row info.
     */
    public RowInfo createContainerElement() {
        RowInfo target = new RowInfo(tableRow.getNodeId());
        target.setShadingColor(tableRow.getLayoutProps().toRecord());

        // Each cell is written by the cell writer and appended in the same order.
        for (TableCell tableCell : (Iterable<TableCell>) tableRow) {
            LayoutCommand cellWriter = elementFactory.createCellWriter(tableCell);
            target.getCells().append(cellWriter.write());
        }

        return target;
    }

    @Override
    public Object write() {
        return createContainerElement();
    }
}
