/*
 * Base for table rows in the grid layout. It holds the row's cell slots, its layout settings, and
 * the content value parsed when style is applied. placeCell records one cell: it checks or extends
 * the column count in the layout source and marks the slots of row-spanning cells. It also passes
 * borders or cell assignments to the columns, sets the settings range and registers the cell.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2;

import com.belvovio.viewer.internal.c.a.pd.internal.content.ContentProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.ContentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public abstract class GridRowBase extends StyledNode implements ContextNode, ContentProvider {
    /**
     * Zero-based slots: column n is stored at index n-1. Padding adds null entries, and a GridCell
     * is stored only for a row-spanning cell.
     */
    public GenericList<GridCell> cells;

    public ContextSettings layout;

    private ContentValue bounds;

    public GridRowBase(CssValue element) {
        super(element);
    }

    @Override
    public void applyStyle(StyleNode node) {
        super.applyStyle(node);
        bounds = ContentValue.parse(node);
    }

    public abstract TableElement getTable();

    @Override
    public ContextSettings getSettings() {
        return layout;
    }

    @Override
    public ContentValue getContentValue() {
        return bounds;
    }

    /**
     * Columns are 1-based and the last column is start + span - 1. For example, start 3 and span 2
     * cover columns 3 and 4, which are indexes 2 and 3.
     */
    protected void placeCell(TableCell cell, boolean covered) {
        int columnStart = cell.getColumnNumber();
        int columnSpan = cell.getColumnSpan();
        int rowSpan = cell.getRowSpan();

        LayoutSource source = getLayoutSource();

        // In a limited source, an overflow past the column limit is only logged; columns and slots
        // are not grown.
        if (source.isLimited()) {
            if ((columnStart + columnSpan) - 1 > source.getColumnLimit())
                ConverterLogger.of(getLayoutContext().getLogger()).logOverflow(this, getLocation());
        } else {
            // Grows the columns and pads with nulls up to the last column. For example, size 2 and
            // last column 4 add two nulls, so the index writes below have slots.
            source.extendColumns((columnStart + columnSpan) - 1);
            while (cells.size() < ((columnStart + columnSpan) - 1)) {
                cells.addItem(null);
            }
        }

        // Columns get borders or cell assignments only in fixed layout, or when the caller passes
        // covered.
        if (source.isFixedLayout() || covered)
            fillCellSpan(cell, columnStart, columnSpan);

        if (rowSpan > 1) {
            for (int i = 0; i < columnSpan; i++) {
                // Replaces each spanned slot with a GridCell holding the row span, for example 3
                // for a cell spanning three rows.
                cells.set_Item((columnStart - 1 + i), new GridCell(rowSpan));
            }
        }

        layout.setRange(columnStart, (columnStart + columnSpan) - 1);
        source.getCellRegistry().addCell(cell);
    }

    /**
     * In fixed layout, each spanned column is given the cell. Otherwise, only a single-column cell
     * whose border style type is not 9 sets its column's border.
     */
    private void fillCellSpan(TableCell cell, int columnStart, int columnSpan) {
        LayoutSource source = getLayoutSource();
        if (!source.isFixedLayout()) {
            if (cell.getBorderStyle().getStyleType() != 9 && columnSpan == 1) {
                for (int i = columnStart; i < columnStart + columnSpan; i++)
                    source.getColumn(i - 1).setBorder(cell.getBorderStyle());
            }
        } else {
            for (int i = columnStart; i < columnStart + columnSpan; i++)
                source.getColumn(i - 1).setCell(cell);
        }
    }
}
