/*
 * Converts a TableCell back into a StyleRecord3. It copies the id, format, weight, border,
 * protection and background, and writes each OutlineElement or OutlineGroup child through the
 * writer that ElementFactory2 creates for it.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.records2.StyleRecord3;

/**
 * Creates a style record from a table cell.
 */
class RowWriter implements LayoutCommand {
    private final TableCell tableCell;
    private final ElementFactory2 elementFactory;

    public RowWriter(TableCell tableCell, ElementFactory2 elementFactory) {
        this.tableCell = tableCell;
        this.elementFactory = elementFactory;
    }

    /**
     * Creates a style record from a table cell.
     *
     * @return Returns  a style record.
     */
    public StyleRecord3 createRowElement() {
        StyleRecord3 target = new StyleRecord3(tableCell.getNodeId());

        target.setFormat(tableCell.getLayoutProps().toRecord());
        // The weight in points is converted back to half-inch units, the inverse of
        // RowNodeFactory.
        target.setSpacing(DisplayUnitsConverter.pointToHalfInch(tableCell.getWeight()));
        target.setBorderStyle(tableCell.getBorderStyle());
        // Hidden is always written as true and mode as 0, whatever the cell holds.
        target.setHidden(true);
        target.setProtected(tableCell.isReadOnly());
        target.setFillData(tableCell.getCellBackground().toFillData());
        target.setMode((byte) 0);

        // Child order is kept; children of any other type are not written.
        for (ContextFactory childNode : (Iterable<ContextFactory>) tableCell) {
            if (childNode instanceof OutlineElement) {
                LayoutCommand elementWriter = elementFactory.createElementWriter((OutlineElement) childNode);
                target.getList().append(elementWriter.write());
            } else if (childNode instanceof OutlineGroup) {
                LayoutCommand stencilWriter = elementFactory.createGroupWriter((OutlineGroup) childNode);
                target.getList().append(stencilWriter.write());
            }
        }

        return target;
    }

    @Override
    public Object write() {
        return createRowElement();
    }
}
