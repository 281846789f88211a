package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.layout4.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.List;
import com.belvovio.viewer.internal.layout4.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.records2.Alignment;
import com.belvovio.viewer.internal.records2.Enumerables;

/**
 * Represents table section.
 * A composite node that contains an iterable collection of table rows.
 */
public final class TableSection extends CompositeNode2<TableRow> implements BlendSpec, CellRange {

    private final List<TableColumn> columns;
    private DateTime layoutProps;
    private boolean repeatHeader;
    private List<LayoutContext> gridRows;
    private Alignment borderStart;
    private Alignment borderEnd;

    /**
     * Initializes a new instance of the {@code TableSection} class.
     */
    public TableSection() {
        super(11);
        columns = new List<TableColumn>();
        this.layoutProps = new DateTime();
        // The end border gets the default alignment and the start border the centered one.
        this.setBorderEnd(Alignment.createDefault());
        this.setBorderStart(Alignment.createCentered());
        // This replaces the DateTime created above with the empty value.
        this.setLayoutProps(DateTime.getEmpty());

        this.gridRows = new List<LayoutContext>();
    }

    DateTime getLayoutProps() {
        return this.layoutProps.copy();
    }

    void setLayoutProps(DateTime layoutProps) {
        this.layoutProps = layoutProps.copy();
    }

    /**
     * Gets a flag indicating if the table section's header row will be duplicated at the top of the page if it is divided across multiple pages.
     *
     * @return true if repeat header; otherwise, false.
     */
    public boolean isRepeatHeader() {
        return repeatHeader;
    }

    /**
     * Sets a flag indicating if the table section's header row will be duplicated at the top of the page if it is divided across multiple pages.
     *
     * @param value true if repeat header; otherwise, false.
     */
    public void setRepeatHeader(boolean value) {
        repeatHeader = value;
    }

    /**
     * Gets the table columns.
     *
     * @return The table columns.
     */
    public IGenericList<TableColumn> getColumns() {
        return this.columns;
    }

    /**
     * Gets the table grid.
     *
     * @return The table grid.
     */
    @Override
    public final List<LayoutContext> getGridRows() {
        return gridRows;
    }

    /**
     * Gets the alignment of the start border.
     *
     * @return The alignment of the start border.
     */
    Alignment getBorderStart() {
        return borderStart;
    }

    /**
     * Sets the alignment of the start border.
     *
     * @param borderStart The alignment of the start border.
     */
    void setBorderStart(Alignment borderStart) {
        this.borderStart = borderStart;
    }

    /**
     * Gets the alignment of the end border.
     *
     * @return The alignment of the end border.
     */
    Alignment getBorderEnd() {
        return borderEnd;
    }

    /**
     * Sets the alignment of the end border.
     *
     * @param borderEnd The alignment of the end border.
     */
    void setBorderEnd(Alignment borderEnd) {
        this.borderEnd = borderEnd;
    }

    /**
     * Passes this node to the visitor between the table start and end notifications.
     *
     * @param visitor The document visitor.
     */
    @Override
    public void accept(DocumentVisitor visitor) {
        visitor.visitTableStart(this);
        super.accept(visitor);
        visitor.visitTableEnd(this);
    }

    /**
     * Calculates non-wrappable parts of this node width.
     *
     * @return The calculated width.
     */
    @Override
    float calculateTagsWidth() {
        return LineLayoutBuilder.estimateRowWidth(getGridRows(), 10.0F);
    }

    /**
     * Gets the initial size of the inner frame of this node.
     *
     * @param parentInnerSize The allowed size of the node.
     * @return The initial size of the inner frame of the node.
     */
    @Override
    SizeF2 getInitialInnerSize(SizeF2 parentInnerSize) {
        // This has a side effect: zero-width columns are measured and their widths stored before
        // being summed. Only the width is accumulated, and the height stays at the SizeF2 default.
        adjustColumnWidths();

        SizeF2 initial = new SizeF2();

        if (columns != null) {
            for (final TableColumn column : columns) {
                // Each column contributes its effective width, never its raw width. Three
                // zero-width columns total 123.
                initial.setWidth(initial.getWidth() + column.getEffectiveWidth());
            }
        }

        return initial;
    }

    /**
     * Calculates optimal column widths.
     */
    final void adjustColumnWidths() {
        for (int column = 0; column < getColumns().size(); column++) {
            float width = ((TableColumn) getColumns().get_Item(column)).getWidth();
            // A width within Float.MIN_VALUE of zero counts as unset, and only such columns are
            // measured. The measured width is stored, so a later call does not measure again.
            if (Math.abs(width) <= Float.MIN_VALUE) {
                for (final TableRow row : (Iterable<TableRow>) this) {
                    // Cells are measured with unbounded space, and the widest across all rows
                    // wins. Every row needs at least as many cells as there are columns.
                    width = Math.max(width, ((TableCell) Enumerables.elementAt(row, column)).actualizeSize(new SizeF2(Float.MAX_VALUE, Float.MAX_VALUE)).getWidth());
                }

                ((TableColumn) getColumns().get_Item(column)).setWidth(width);
            }
        }
    } //AdjustColumnWidths
}
