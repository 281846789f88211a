/*
 * Builds a TableSection layout node from a TableInfo record. It copies the table's id, shading,
 * header and border settings, hands the cell data to populateNodes, and adds one TableColumn per
 * column. It then appends one row node per RowInfo, each built through the CommandFactory.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.records2.RowInfo;
import com.belvovio.viewer.internal.records2.TableInfo;

/**
 * Creates a table section from a table info.
 */
class TableNodeFactory extends DocumentNodeBuilder {
    private final CommandFactory commandFactory;

    public TableNodeFactory(CommandFactory commandFactory, Document document, TableInfo tableInfo) {
        super(document, tableInfo);
        this.commandFactory = commandFactory;
    }

    /**
     * Creates a table section from a table info.
     *
     * @return Returns created table section.
     */
    public TableSection createTableNode() {
        TableSection target = new TableSection();

        target.setNodeId(((TableInfo) getHierarchy()).getId());
        target.setLayoutProps(((TableInfo) getHierarchy()).getShadingColor());
        target.setRepeatHeader(((TableInfo) getHierarchy()).isAutoFit());
        target.setBorderEnd(((TableInfo) getHierarchy()).getRowProperties());
        target.setBorderStart(((TableInfo) getHierarchy()).getCellProperties());

        populateNodes(((TableInfo) getHierarchy()).getCells(), target);

        // The column count comes from the record, and the flags array and tab values are indexed
        // up to that count.
        for (int i = 0; i < ((TableInfo) getHierarchy()).getColumnCount(); i++) {
            // Each column has one bit in the flags array.
            boolean autoWidth = ((TableInfo) getHierarchy()).getLeftBorder() != null &&
                    (TypeCast.toInt(Byte.valueOf(((TableInfo) getHierarchy()).getLeftBorder().getColumnFlags()[i / 8]), 6) & 1 << i % 8) != 0;

            float width;
            if (((TableInfo) getHierarchy()).getTabs() != null) {
                width = ((TableInfo) getHierarchy()).getTabs().getValues()[i];
            } else {
                // When tab values are missing, every column gets a width of 0.
                width = 0;
            }

            TableColumn column = new TableColumn();
            column.setWidth(DisplayUnitsConverter.halfInchToPoint(width));
            column.setAutoWidth(autoWidth);

            target.getColumns().addItem(column);
        }

        for (RowInfo row : ((TableInfo) getHierarchy()).getRows()) {
            target.appendChildLast((LayoutNode) commandFactory.createRowFactory(getDocument(), row).build());
        }

        return target;
    }

    @Override
    public Object build() {
        return createTableNode();
    }
}
