/*
 * Builds a TableCell layout node from a StyleRecord3 cell record. It copies the id, spacing,
 * shading, border, protection and fill, then builds one child node per paragraph or line record
 * through the CommandFactory. RowWriter performs the reverse conversion.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.layout4.internal.records2.Element2;
import com.belvovio.viewer.internal.records2.LineRecord;
import com.belvovio.viewer.internal.records2.ParagraphStyle;
import com.belvovio.viewer.internal.records2.StyleRecord3;

/**
 * Creates a table cell from a style record.
 */
class RowNodeFactory extends DocumentNodeBuilder {
    private final CommandFactory commandFactory;

    public RowNodeFactory(CommandFactory commandFactory, Document document, StyleRecord3 cellRecord) {
        super(document, cellRecord);
        this.commandFactory = commandFactory;
    }

    /**
     * Creates a table cell from a style record.
     *
     * @return Returns a table cell.
     */
    public TableCell createRowNode() {
        TableCell target = new TableCell();

        target.setNodeId(((StyleRecord3) getHierarchy()).getId());
        // The record stores spacing in half-inch units, and it is converted to points for the
        // node's weight; RowWriter converts it back.
        target.setWeight(DisplayUnitsConverter.halfInchToPoint(((StyleRecord3) getHierarchy()).getSpacing()));
        target.setLayoutProps(((StyleRecord3) getHierarchy()).getShadingColor());
        target.setBorderStyle(((StyleRecord3) getHierarchy()).getBorderStyle());
        target.setReadOnly(((StyleRecord3) getHierarchy()).isProtected());
        target.setCellBackground(((StyleRecord3) getHierarchy()).getFillData());

        // appendChildLast keeps the children in record order; elements other than ParagraphStyle
        // and LineRecord get no node.
        for (Element2 child : ((StyleRecord3) getHierarchy()).getList()) {
            if (child instanceof ParagraphStyle) {
                target.appendChildLast((LayoutNode) commandFactory.createParagraphFactory(getDocument(), (ParagraphStyle) child).build());
            } else if (child instanceof LineRecord) {
                target.appendChildLast((LayoutNode) commandFactory.createLineFactory(getDocument(), (LineRecord) child).build());
            }
        }

        return target;
    }

    @Override
    public Object build() {
        return createRowNode();
    }
}
