/*
 * Lays out a group of table rows: each anchor cell's content is laid out at the total width of the
 * columns it spans, row heights are then derived from the cells, and the merger resolves the rows
 * into one flow-item list. layoutCells afterwards records the outer borders of the group on the
 * layout context from its first and last rows. Row heights are computed only after every anchor
 * cell has been laid out and attached.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout19;

import com.belvovio.viewer.internal.c.a.pd.internal.borders.BorderSpec;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.FontFactory;
import com.belvovio.viewer.internal.html.rendering.FlowItem;
import com.belvovio.viewer.internal.html.rendering.ItemIterator;
import com.belvovio.viewer.internal.html.rendering.ListEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Trace;
import com.belvovio.viewer.internal.c.a.pd.internal.text2.BreakClassUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.CellBorder;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.Line2;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.Table;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TableCell;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TableRow;
import com.belvovio.viewer.internal.c.a.pd.internal.style4.LengthValue;

public class TableRowLayouter {

    /**
     * Spec used for rows that have no border.
     */
    private static LengthValue unbounded = LengthValue.create(0, 0, Integer.MAX_VALUE);

    private TableRow[] rows;

    private BlockLayoutBox context;

    private BorderConflictResolver merger;

    public TableRowLayouter(BlockLayoutBox context, TableRow[] rows, BorderConflictResolver merger) {
        this.context = context;
        this.rows = rows;
        this.merger = merger;
    }

    /**
     * Requires at least one row; the left and top borders come from the first row, the right and
     * bottom borders from the last.
     */
    public GenericList<FlowItem> layoutCells(LayoutContext layoutContext, int endRowIndex, int spacing) {
        GenericList<FlowItem> items = new GenericList<FlowItem>();
        placeCells(layoutContext, endRowIndex, spacing, items);
        layoutContext.setLeftBorder(rows[0].getLeftEdge());
        layoutContext.setRightBorder(rows[rows.length - 1].getRightEdge());
        // 9 is the default when the row has no border; maxBreakClass then combines it with the row
        // edge.
        int topBorder = 9;
        CellBorder rowBorder = rows[0].getBorder();
        if (rowBorder != null) {
            topBorder = rowBorder.getTopWidth();
        }
        layoutContext.setTopBorder(BreakClassUtil.maxBreakClass(topBorder, rows[0].getTopEdge()));
        int bottomBorder = 9;
        CellBorder rowBorder1 = rows[rows.length - 1].getBorder();
        if (rowBorder1 != null) {
            bottomBorder = rowBorder1.getBottomWidth();
        }
        layoutContext.setBottomBorder(BreakClassUtil.maxBreakClass(bottomBorder, rows[rows.length - 1].getBottomEdge()));
        return items;
    }

    private void placeCells(LayoutContext layoutContext, int endRowIndex, int spacing, GenericList<FlowItem> flowItems) {
        for (int i = 0; i < rows.length; i++) {
            TableRow row = rows[i];
            for (ItemIterator iter = new ListEnumerator<>(row.getCells()); iter.hasNext(); ) {
                TableCell cell = (TableCell) iter.next();
                if (cell.isAnchor()) {
                    Table table = cell.getTable();
                    // The table is reset and its layout applied before content is laid out.
                    table.reset();
                    table.getLayout().apply(context);
                    int width = 0;
                    // Starts at the table's column, so summing colSpan lines gives the spanned
                    // width, e.g. 120 and 80 give 200.
                    ItemIterator seq = new ListEnumerator<>(context.getFormatContext().getLines(), table.getColumnIndex());
                    int colSpan = table.getStyle().getColSpan();
                    for (int columnIndex = 0; columnIndex < colSpan; columnIndex++) {
                        width += ((Line2) seq.next()).getWidthSpec().resolve(context);
                    }
                    // Child context takes the parent's style and the spanned width.
                    LayoutContext cellLC = new LayoutContext(0, layoutContext);
                    cellLC.setStyle(layoutContext.getStyle());
                    cellLC.setWidth(width);
                    GenericList<FlowItem> items = table.getLayout().layoutContent(cellLC, endRowIndex);
                    Trace.trace(items, "table-cell", table.getStyle().getTagName());
                    table.attach(items);
                }
            }
        }
        // Heights must be set before the merger resolves the rows.
        computeRowHeights();
        flowItems.addRange(merger.resolveRows(layoutContext, rows, spacing));
    }

    private void computeRowHeights() {
        LengthValue[] heightSpecs = new LengthValue[this.rows.length];
        for (int rowIndex = 0; rowIndex < this.rows.length; rowIndex++) {
            TableRow row = this.rows[rowIndex];
            // -1 means no cell set an explicit row height.
            int rowHeight = -1;
            LengthValue spec = unbounded;
            LengthValue heightSpec = unbounded;
            CellBorder rowBorder = this.rows[rowIndex].getBorder();
            if (rowBorder != null) {
                BorderSpec layoutSpec = rowBorder.getSpec();
                heightSpec = layoutSpec.resolve(context);
                spec = layoutSpec.resolve(context);
            }
            heightSpecs[rowIndex] = heightSpec;
            ItemIterator cellItem = new ListEnumerator<>(row.getCells());
            while (cellItem.hasNext()) {
                TableCell cell = (TableCell) cellItem.next();
                // Only visible, unmerged cells in column 0 count toward the height.
                if (cell.isMerged() || cell.getColumnIndex() != 0 || !cell.isVisible()) {
                    continue;
                }
                Table table = cell.getTable();
                int width = 0;
                BorderSpec cellSpec = table.getStyle().getLayoutSpec();
                if (!cellSpec.getLeft(context).isAuto()) {
                    width = cellSpec.getLeft(context).getValue().resolve(context);
                }
                // When both sides are set the right value replaces the left.
                if (!cellSpec.getRight(context).isAuto()) {
                    width = cellSpec.getRight(context).getValue().resolve(context);
                }
                // A row span of 0 raises the value to at least the row spec's maximum.
                if (cell.getRowSpan() == 0) {
                    width = MathHelper.max(width, spec.getMax());
                }
                width = MathHelper.max(width, table.getWidth());
                int spacing = table.getExtra();
                int minHeight = 0;
                FontFactory fontFactory = table.getStyle().getFontFactory();
                minHeight += fontFactory.getVerticalEdge(false, table.getLayout()) + fontFactory.getHorizontalEdge(false, table.getLayout());
                // E.g. value 40, edges 6 and extra 4 give 50.
                int height = width + minHeight + spacing;
                // Rows already covered by the cell's row span take their share first.
                for (int k = rowIndex - 1; k > rowIndex - cell.getRowSpan(); k--) {
                    // Walks back rowSpan - 1 rows, e.g. span 3 at row 4 subtracts rows 3 and 2;
                    // span 1 subtracts nothing.
                    height -= heightSpecs[k].getMax();
                }
                // The minimum is only ever raised, never lowered.
                if (height > heightSpecs[rowIndex].getMin()) {
                    heightSpecs[rowIndex] = heightSpecs[rowIndex].withMin(height);
                }
                if (table.getLayout().getTableStyle().getKind() == 12) {
                    // For style kind 12 the row height is the largest span offset plus edges among
                    // such cells.
                    int minTexHeight = table.getLayout().getSpanOffset() + (fontFactory.getVerticalEdge(false, table.getLayout()) + fontFactory.getVerticalEdge(false));
                    if (minTexHeight > rowHeight) {
                        rowHeight = minTexHeight;
                    }
                }
            }
            // An explicit row height takes precedence over the spec's minimum.
            row.setHeight((rowHeight == -1 ? heightSpecs[rowIndex].getMin() : rowHeight));
            row.setHeightSpec(heightSpecs[rowIndex]);
            row.setLimit(spec);
        }
    }
}
