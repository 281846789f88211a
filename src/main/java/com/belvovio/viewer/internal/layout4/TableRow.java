package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.layout4.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;

/**
 * Represents table row.
 * A composite node that contains an iterable collection of table cells.
 *
 * @see TableCell
 */
public final class TableRow extends CompositeNode2<TableCell> {
    private DateTime layoutProps;

    /**
     * Initializes a new instance of the {@code TableRow} class.
     */
    public TableRow() {
        super(12);
        this.layoutProps = new DateTime();
        this.setLayoutProps(DateTime.getEmpty());
    }

    DateTime getLayoutProps() {
        return this.layoutProps.copy();
    }

    void setLayoutProps(DateTime layoutProps) {
        this.layoutProps = layoutProps.copy();
    }

    /**
     * Passes this node to the visitor between the row start and end notifications.
     *
     * @param visitor The document visitor.
     */
    @Override
    public void accept(DocumentVisitor visitor) {
        visitor.visitTableRowStart(this);
        super.accept(visitor);
        visitor.visitTableRowEnd(this);
    }

    /**
     * Gets the minimum inner width of this node.
     *
     * @return The minimum inner width.
     */
    @Override
    float getMinInnerWidth() {
        float result = 0;

        // Each cell contributes its own minimum inner width plus its left and right margins.
        for (final TableCell cell : (Iterable<TableCell>) this) {
            final Margins margins = cell.getMargins();
            result += cell.getMinInnerWidth() + margins.getLeft() + margins.getRight();
        }

        return result;
    }

    /**
     * Gets the best size of the inner frame of this node.
     *
     * @param parentInnerSize The allowed size of the node.
     * @return The best size of the inner frame of the node.
     */
    @Override
    SizeF2 calculateInnerSize(SizeF2 parentInnerSize) {
        // A copy is passed here because the loop below overwrites the width of the caller's
        // parentInnerSize.
        SizeF2 computedInnerSize = getInitialInnerSize(parentInnerSize.copy());

        final TableSection table = (TableSection) getParentNode();

        int column = 0;
        for (LayoutNode parentNode : (Iterable<LayoutNode>) this) {
            // Each cell is measured at its column's effective width, or at 1.0 when the row has no
            // parent table. The row must not hold more cells than the table has columns.
            parentInnerSize.setWidth(table != null ? ((TableColumn) table.getColumns().get_Item(column)).getEffectiveWidth() : 1.0f);

            final SizeF2 measureSize = parentNode.actualizeSize(maxInnerSize(parentInnerSize.copy()));
            computedInnerSize = PageSizes.add(computedInnerSize, measureSize);

            ++column;
        }

        return computedInnerSize;
    }
}
