/*
 * Emits HTML table markup while the base walker visits tables, rows and cells, and forwards block
 * and paragraph events to the border writer. Entering a table opens the table element, sometimes
 * inside a div for direction or alignment, and pushes a flag pair. Leaving it writes a width
 * placeholder row when needed, pops the pair and closes what was opened. Row callbacks wrap rows
 * in thead or tbody and skip tr for hidden rows, and cell callbacks open and close td with any
 * rotation div between.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;

import java.util.Iterator;

final class HtmlTableWriter extends ElementStackWalker {
    private Document2 pageLayout;
    private DocumentContext3 writer;
    private DirectionHandler elementFilter;
    private HtmlOptions options;
    private BlockStyler borderWriter;
    /**
     * Holds one ToggleFlags per open table. startFlag is what isParentInline reports, and endFlag
     * records that a wrapping div was opened and must be closed when the table ends.
     */
    private NodeStack<ToggleFlags> elementStack;

    HtmlTableWriter(Document2 pageLayout, DocumentContext3 writer, DirectionHandler elementFilter, HtmlOptions options, BlockStyler borderWriter, boolean enableScope) {
        super(enableScope);
        this.pageLayout = pageLayout;
        this.writer = writer;
        this.elementFilter = elementFilter;
        this.options = options;
        this.borderWriter = borderWriter;
        this.elementStack = new NodeStack<ToggleFlags>();
    }

    @Override
    protected final void onElementEnter(FieldBegin column) throws Exception {
        this.borderWriter.onBlockBegin(column);
        boolean visibleBorders = HtmlTableWriter.hasVisibleBorders(column);
        ToggleFlags entry = new ToggleFlags();
        this.elementStack.push(entry);
        // The flag holds only when the outer borders match a visible default border, the table has
        // no cell spacing and no placeholder row is needed.
        entry.startFlag = visibleBorders && !column.hasCellSpacing() && !this.isSkippedRow();
        // A direction change opens the wrapping div first, so the alignment step below reuses it
        // instead of nesting a second div.
        if (this.elementFilter.isDirectionChanged(column)) {
            this.getOutput().openElement("div", 0);
            this.elementFilter.applyDirection(column);
            entry.endFlag = true;
        }
        if (this.options.getOutputMode() == 0) {
            // The default alignment is 2 for right-to-left tables and 0 otherwise. A right-to-left
            // table with alignment 0 differs from that default, so it gets a text-align style on
            // the wrapping div.
            int defaultAlignment = column.getFirstRow().getRowProperties().getTableProperties().isRightToLeft() ? 2 : 0;
            int alignmentValue = column.getFirstRow().getRowProperties().getTableProperties().getAlignment();
            if (alignmentValue != defaultAlignment) {
                if (!entry.endFlag) {
                    this.getOutput().openElement("div", 0);
                    entry.endFlag = true;
                }
                CssStyle2 style = new CssStyle2();
                style.setProperty("text-align", StyleValues.toHorizontalAlign(alignmentValue));
                this.writer.getCurrentPosition().writeStyle(style);
            }
        }
        this.getOutput().openElement("table", 0);
        // Outside single-file mode, cellspacing is the table's cell spacing converted from points
        // to pixels and rounded, or 0 without spacing, and padding is written as 0.
        if (!this.options.isSingleFile()) {
            int spacing = 0;
            if (column.hasCellSpacing()) {
                double theSpacing = NodeHelper.getCellSpacing(column);
                spacing = DoubleComparer.roundToInt(ArchiveUtil.pointToPixel(theSpacing));
            }
            this.getOutput().addIntStyleProperty("cellspacing", spacing);
            this.getOutput().addIntStyleProperty("cellpadding", 0);
        }
        double indent = column.getIndent();
        // Top-level tables below compatibility level 15 lose the first cell's left indent, plus
        // half the width of its side 1 border when that border has a line style. For example,
        // indent 10, left indent 2 and width 1 give 7.5.
        if (!column.isNested() && this.pageLayout.getSettings().getCompatibilityLevel() < 15) {
            ChartFormat markerId = column.getFirstRow().getFirstCell().getFormat();
            indent -= markerId.getLeftIndent();
            if (column.getFirstRow().getFirstCell() != null) {
                BorderInfo rightPadding = markerId.getBorders().getBorder(1);
                if (rightPadding.getLineStyle() != 0) {
                    indent -= (double) (rightPadding.getLineWidth() / 2.0f);
                }
            }
        }
        // This table's flags were pushed above, so isParentInline here reads this table's own
        // startFlag.
        this.writer.getCurrentPosition().writeTableStyle(column, indent, this.isParentInline());
    }

    @Override
    protected final void visitElement(FieldBegin column) {
        // The placeholder row must come before the closing table tag. The pop matches the push in
        // onElementEnter, so nested tables unwind in order.
        this.writeRowPlaceholder();
        this.getOutput().closeNamedElement("table");
        ToggleFlags entry = this.elementStack.pop();
        if (entry.endFlag) {
            this.getOutput().closeNamedElement("div");
        }
        this.borderWriter.onBlockEnd(column);
    }

    @Override
    protected final void onBegin() {
        // Group tags are written even for hidden rows, which keeps them balanced with onFinish,
        // since it closes them whatever the row's visibility.
        if (this.currentFrame().getCurrentRow().startsGroup()) {
            if (this.currentFrame().getCurrentRow().isHeader()) {
                this.getOutput().openElement("thead", 0);
            } else {
                this.getOutput().openElement("tbody", 0);
            }
        }
        if (this.currentFrame().getCurrentRow().isHidden()) {
            return;
        }

        this.getOutput().openElement("tr", 0);
        this.writer.getCurrentPosition().writeRowStyle(this.currentFrame().getCurrentRow());
    }

    @Override
    protected final void onFinish() {
        if (!this.currentFrame().getCurrentRow().isHidden()) {
            this.getOutput().closeNamedElement("tr");
        }
        if (this.currentFrame().getCurrentRow().endsGroup()) {
            if (this.currentFrame().getCurrentRow().isHeader()) {
                this.getOutput().closeNamedElement("thead");
            } else {
                this.getOutput().closeNamedElement("tbody");
            }
        }
    }

    @Override
    protected final void onNodeClose() {
        this.getOutput().openElement("td", 0);
        CellAttributes cell = this.currentFrame().getCurrentCell();
        // addAttribute leaves out spans of 1 or less, because 1 is the HTML default.
        this.addAttribute("colspan", cell.getColSpan());
        this.addAttribute("rowspan", cell.getRowSpan());
        this.writer.getCurrentPosition().writeCellStyle(cell, this.isParentInline(), !this.currentFrame().getTable().hasCellSpacing());
        this.borderWriter.onParagraphEnd();
        // Rotated text gets an inner div with a rotation style. onLeafClose repeats the same text
        // direction test to close that div before the td.
        if (NodeHelper.isRotated(cell.getProperties().getTextDirection())) {
            this.getOutput().openElement("div", 0);
            CssStyle2 style = new CssStyle2();
            NodeHelper.applyRotation(style, cell.getOrientation());
            if (this.options.isFullDocument()) {
                style.setProperty("-aw-ignore", "true");
            }
            this.getOutput().addStyleReference(style.toStyleString());
        }
    }

    @Override
    protected final void onLeafClose() {
        if (NodeHelper.isRotated(this.currentFrame().getCurrentCell().getProperties().getTextDirection())) {
            this.getOutput().closeNamedElement("div");
        }

        this.borderWriter.onParagraphStart();
        this.getOutput().closeNamedElement("td");
    }

    /**
     * Returns true only when the first cell's default border is visible and matches side 3 of
     * every first-row cell, side 0 of every last-row cell, and sides 1 and 2 of each row's first
     * and last cell. A table with no first row or first cell yields false.
     */
    private static boolean hasVisibleBorders(FieldBegin column) throws Exception {
        if (column.getFirstRow() == null || column.getFirstRow().getFirstCell() == null) {
            return false;
        }
        BorderInfo border = column.getFirstRow().getFirstCell().getFormat().getBorders().getDefaultBorder();
        if (!border.isVisible()) {
            return false;
        }
        if (!HtmlTableWriter.checkRowBorders(column.getFirstRow(), 3, border)) {
            return false;
        }
        if (!HtmlTableWriter.checkRowBorders(column.getLastRow(), 0, border)) {
            return false;
        }
        Iterator iterator = column.getRows().iterator();
        while (iterator.hasNext()) {
            Paragraph4 row = (Paragraph4) iterator.next();
            if (!HtmlTableWriter.checkCellBorder(row.getFirstCell(), 1, border)) {
                return false;
            }
            if (!HtmlTableWriter.checkCellBorder(row.getLastCell(), 2, border)) {
                return false;
            }
        }
        return true;
    }

    private static boolean checkRowBorders(Paragraph4 row, int side, BorderInfo border) throws Exception {
        Iterator iterator = row.getTabs().iterator();
        while (iterator.hasNext()) {
            CellNode cell = (CellNode) iterator.next();
            if (!HtmlTableWriter.checkCellBorder(cell, side, border)) {
                return false;
            }
        }
        return true;
    }

    private static boolean checkCellBorder(CellNode cell, int side, BorderInfo border) throws Exception {
        BorderInfo actual = cell.getFormat().getBorders().getBorder(side);
        return actual.isSameAs(border);
    }

    private void addAttribute(String name, int value) {
        if (value > 1) {
            this.getOutput().addIntStyleProperty(name, value);
        }
    }

    /**
     * When the frame needs a width row or has no rows, startFlag is suppressed and the placeholder
     * row is written.
     */
    private boolean isSkippedRow() {
        return this.currentFrame().needsWidthRow() || !this.currentFrame().hasRows();
    }

    // Writes an empty row that carries the column widths
    private void writeRowPlaceholder() {
        if (!this.isSkippedRow()) {
            return;
        }

        this.getOutput().openElement("tr", 0);
        CssStyle2 style = new CssStyle2();
        style.setLength("height", 0.0, 4);
        this.writer.getCurrentPosition().writeStyle(style);
        // Each column gets one td with its point width and cleared borders, inside a row whose
        // height is zero.
        for (int i = 0; i < this.currentFrame().getColumnCount(); ++i) {
            this.getOutput().openElement("td", 0);
            CssStyle2 style2 = new CssStyle2();
            style2.setLength("width", this.getPointSize(i), 4);
            style2.setBorder(CssValue.EMPTY, null, null);
            this.writer.getCurrentPosition().writeStyle(style2);
            this.getOutput().closeNamedElement("td");
        }
        this.getOutput().closeNamedElement("tr");
    }

    private DocumentTreeBuilder getOutput() {
        return this.writer.getFontContext();
    }

    private boolean isParentInline() {
        if (this.elementStack.size() == 0) {
            return false;
        }
        ToggleFlags head = this.elementStack.peek();
        return head.startFlag;
    }
}
