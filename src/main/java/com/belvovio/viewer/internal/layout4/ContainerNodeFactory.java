package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.records2.RowInfo;
import com.belvovio.viewer.internal.records2.StyleRecord3;

/**
 * Creates a table row from a row info.
 */
class ContainerNodeFactory extends DocumentNodeBuilder {
    private final CommandFactory commandFactory;

    public ContainerNodeFactory(CommandFactory commandFactory, Document document, RowInfo rowInfo) {
        super(document, rowInfo);
        this.commandFactory = commandFactory;
    }

    /**
     * Creates a table row from a row info.
     *
     * @return Returns a table row.
     */
    public TableRow createContainerNode() {
        TableRow target = new TableRow();
        target.setNodeId(((RowInfo) getHierarchy()).getId());
        target.setLayoutProps(((RowInfo) getHierarchy()).getShadingColor());

        // Cells are appended in record order, each built by the command factory's cell factory.
        for (StyleRecord3 cell : ((RowInfo) getHierarchy()).getCells()) {
            target.appendChildLast((LayoutNode) commandFactory.createCellFactory(getDocument(), cell).build());
        }

        return target;
    }

    @Override
    public Object build() {
        return createContainerNode();
    }
}
