/*
 * Lays out and draws a table: leading rows come from the series of a sheet's visible paragraphs,
 * and trailing rows from the item lists of the option's columns. The constructor measures padding,
 * counts visible columns and builds one text layout per series. layoutRows must run before render:
 * it fixes the column width, builds the trailing rows and accumulates the total height. render
 * draws the trailing rows with column borders, then the leading rows with their borders below
 * them, and shifts the whole drawing into place.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.core.text.layout.internal.ListUtil;
import com.belvovio.viewer.internal.core.text.layout.internal.Matrix3;

import java.util.ArrayList;
import java.util.HashMap;

final class TableLayout {
    private ChartElement options;
    private BoundsRect bounds;
    private PageContent sheet;
    private TableContext context;

    /**
     * Total table height; it starts at zero and only layoutRows adds to it, through layoutVertical
     * and layoutFixedRows.
     */
    private float height;
    /**
     * Divisor in computeColumnWidth; zero visible columns give an infinite or NaN width rather
     * than an exception.
     */
    private int visibleCount;
    private float columnWidth;
    private float contentWidth;
    /**
     * Height of the trailing block only, with the gap after its last row removed.
     */
    private float rowsHeight;
    private float padding;

    private boolean autoSize;

    /**
     * Leading rows are built from series in the constructor, and trailing rows from column items
     * in layoutVertical.
     */
    private ArrayList<LayoutRow> leadingCells = new ArrayList<>();
    private ArrayList<LayoutRow> trailingCells = new ArrayList<>();

    TableLayout(PageContent sheet, ChartElement options, TableContext context, BoundsRect bounds, boolean autoSize) throws Exception {
        this.sheet = sheet;
        this.context = context;
        this.bounds = bounds;
        this.autoSize = autoSize;
        this.options = options;

        // Measured once; every row gap is 2 * (padding / 4), that is half the padding.
        this.padding = LayoutUtils.measureHeight(this.sheet.getPageSettings().getStory(), this.context);
        this.visibleCount = countVisible(options.getContext().getValues());

        buildCells();
    }

    private void buildCells() throws Exception {

        // Filled only when the page settings are scaled; the lookup in the second pass checks the
        // same condition.
        HashMap<Series, AxisScaler> scalers = new HashMap<>();

        float scaleX = 0f;
        float scaleY = 0f;
        float scale = NodeHelper.computeScale(this.sheet.getPageSettings().getStory(), this.context);

        double dpi = this.sheet.getPageSettings().getStory().getFont().getSize().getValue();
        if (this.sheet.getPageSettings().isScaled()) {
            for (MathNode2 paragraph : this.sheet.getVisibleParagraphs()) {
                for (Series row : paragraph.getRows()) {
                    AxisScaler scaler = NodeHelper.createScaler(
                        paragraph,
                        row.getCount(),
                        row.getFormat(),
                        scale,
                        dpi,
                        this.context);

                    // The largest factors across all series are kept, so every label layout uses
                    // the same scale.
                    scaleX = Math.max(scaleX, scaler.getScaleX());
                    scaleY = Math.max(scaleY, scaler.getScaleY());

                    scalers.put(row, scaler);
                }
            }
        }

        // Each label layout gets a third of the horizontal extent as its wrap width.
        float docRowLength = Float.intBitsToFloat((int) this.context.getLength()) / 3f;

        int offset = 0;
        for (MathNode2 paragraph : this.sheet.getVisibleParagraphs()) {
            // In layout mode, indexes count down from count - 1 and each cell is inserted at
            // position offset. With three series at offset 0, the cells get indexes 2, 1, 0 and
            // end up in the list as index 0, 1, 2, which reverses the series order.
            int fixedOffset = paragraph.hasLayoutMode() ? paragraph.getRows().getCount() - 1 : 0;
            for (Series row : paragraph.getRows()) {
                AxisScaler scaler = this.sheet.getPageSettings().isScaled() ? (AxisScaler) ArchiveUtil.getValue(scalers, row) : null;

                RenderContext2 renderCtx = new RenderContext2(
                    this.sheet.getPageSettings().getStory(),
                    new ShapeAttributes(),
                    this.context.getCursor().getStyles().getTextFormat(),
                    this.context.getCursor().getStyles().getDefaultViewState(),
                    this.context.getCursor().getCellRenderOptions(),
                    docRowLength);

                PageTextLayout layout = PageTextLayout.createLayout(
                    row.getName(),
                    renderCtx,
                    scaler,
                    this.padding,
                    this.context);

                layout.layout(scaleX, scaleY, this.padding * .45f, 0, this.context);

                LayoutRow cell = LayoutRow.createStyled(this, row, layout, fixedOffset + offset);

                if (paragraph.hasLayoutMode()) {
                    this.leadingCells.add(offset, cell);

                    fixedOffset--;
                } else {
                    ListUtil.addItem(this.leadingCells, cell);

                    fixedOffset++;
                }

                // contentWidth ends as the widest label (low 32 bits of its position) plus the
                // cursor spacing; row cells are drawn to the right of it.
                this.contentWidth = Math.max(this.contentWidth, Float.intBitsToFloat((int) layout.getPosition()) + this.context.getCursor().spacing);
            }
            // Advancing by the row count makes the next paragraph's indexes start after this
            // one's.
            offset += paragraph.getRows().getCount();
        }
    }

    final void layoutRows(boolean fixedHeight, float spaceAfter, float rowDepth)
        throws Exception {
        boolean isDeepCell = this.context.getDepth() == 2;
        // The start position is computed absolutely when options are deep-inherited or the height
        // is not fixed.
        boolean layoutFixedHeight = this.options.isDeepInherited() || !fixedHeight;

        // The value chosen here becomes the spacing argument of computeColumnWidth: 0 for
        // auto-size, 76200 for a non-fixed cell not at depth 2, otherwise rowDepth.
        float requiredHeight = autoSize ?
            .0f :
            !fixedHeight && !isDeepCell
                ? 76200f
                : rowDepth;

        float origCellSpace = autoSize ? .0f : computeStart(layoutFixedHeight, fixedHeight, spaceAfter);
        // Stored so that render can reuse it when autoSize is off.
        this.columnWidth = computeColumnWidth(requiredHeight, origCellSpace);

        float cellWidth = this.columnWidth;

        layoutVertical(cellWidth);
        layoutFixedRows(cellWidth);
    }

    private void layoutVertical(float cellWidth) throws Exception {
        // Starting at 1 means one trailing row is always built, even when no column has items.
        int maxSize = 1;
        for (ComparableValue c : getColumns()) {
            maxSize = Math.max(maxSize, c.getItemCount());
        }

        for (int i = 0; i < maxSize; i++) {
            // Row i gathers the i-th item of every column, visible or not.
            ComparableValue[] cells = new ComparableValue[getColumns().length];
            for (int j = 0; j < cells.length; j++) {
                cells[j] = getColumns()[j].getItemAt(i);
            }

            LayoutRow element = LayoutRow.createPlain(this, i);
            element.addItems(cellWidth, cells, this.options.hasNoFill());

            // Example: three rows of extent 100 with padding 40 add 3 * 120 = 360; removing the
            // last gap leaves 340, and height then grows by getNextY, 360.
            this.rowsHeight += element.getExtent() + 2f * (this.padding / 4f);

            ListUtil.addItem(this.trailingCells, element);
        }

        this.rowsHeight -= 2f * (this.padding / 4f);
        this.height += getNextY();
    }

    private void layoutFixedRows(float cellWidth) throws Exception {
        for (LayoutRow element : this.leadingCells) {
            element.addItems(cellWidth, getColumns(), this.options.hasNoFill());
            // Each leading row adds its extent plus half the padding, so height covers the
            // trailing block, its gap and all leading rows.
            this.height += element.getExtent() + 2f * (this.padding / 4f);
        }
    }

    final DrawingShape render(float cellWidth, float spaceAfter, float layoutHeight, boolean updateCumulative, float docHeight)
        throws Exception {
        // With autoSize the width is recomputed from the render arguments; otherwise the value
        // from layoutRows is used.
        float origRowSpace = this.autoSize ? computeColumnWidth(cellWidth, spaceAfter) : this.columnWidth;

        DrawingShape drawing = new DrawingShape();
        renderRows(origRowSpace, drawing);
        renderFixed(origRowSpace, drawing);

        float offsetY = computeOffset(updateCumulative, layoutHeight, docHeight);
        // The drawing is shifted so the label column ends at cellWidth, or it sits at a fixed
        // 76200 otherwise.
        float offsetX = (updateCumulative || this.autoSize) ?
            cellWidth - this.contentWidth :
            76200f;
        drawing.add(new Matrix3());
        drawing.getTransform().translate(offsetX, offsetY, 0);
        return drawing;
    }

    private float computeOffset(boolean updateCumulative, float layoutHeight, float docHeight) throws Exception {
        float offsetY = this.bounds.getHeight();
        float lineWidth = ArchiveUtil.pointsToUnits(1.0);
        // Non-auto example: without updateCumulative the result is height + 76200; with it and
        // deep inheritance, height + 76200 - lineWidth; with it and no deep inheritance, just
        // height. With autoSize and no updateCumulative the sign flips, so the offset becomes
        // bounds height + docHeight + lineWidth.
        float consumed = this.autoSize ?
            updateCumulative ? layoutHeight : -(docHeight + lineWidth) :
            (this.height + (updateCumulative && !this.options.isDeepInherited() ? 0f : 76200f - lineWidth)) + (updateCumulative ? 0f : lineWidth);
        return offsetY - consumed;
    }

    private float computeStart(boolean isAbsolute, boolean fixedHeight, float start) {
        // Ten pixels, plus 76200 when the height is not fixed.
        float requiredWidth = ArchiveUtil.pixelsToUnits(10) + (fixedHeight ? 0f : 76200f);

        // Only an absolute start outside depth 2 is derived from the bounds' right edge, the
        // horizontal extent and the base size; otherwise the caller's start is used.
        return isAbsolute && this.context.getDepth() != 2 ?
            this.bounds.getRight() - Float.intBitsToFloat((int) this.context.getLength()) + this.context.getBaseSize() + requiredWidth :
            start;
    }

    private void renderRows(float origRowSpace, DrawingShape drawing) throws Exception {
        float top = 0;
        DrawingShape columnsDrawing = new DrawingShape();
        for (LayoutRow row : this.trailingCells) {
            DrawingShape shape = row.buildShape(origRowSpace, this.contentWidth);
            shape.add(new Matrix3());
            shape.getTransform().translate(0, top, 0);
            drawing.add(shape);
            // Rows advance by the same step used in layoutVertical, so the drawn positions match
            // the measured rowsHeight.
            top += row.getExtent() + 2f * (this.padding / 4f);
        }

        // Column borders are drawn once over the whole trailing block, as row 0.
        renderColumns(origRowSpace, this.rowsHeight, 0, columnsDrawing);
        drawing.add(columnsDrawing);
    }

    private void renderFixed(float origRowSpace, DrawingShape drawing) throws Exception {
        // Leading rows begin below the trailing block and its trailing gap.
        float top = getNextY();
        for (LayoutRow row : this.leadingCells) {
            DrawingShape shape = row.buildShape(origRowSpace, this.contentWidth);
            // The label border is treated as column 0 of 1, so it is both first and last column.
            renderBorders(new BoundsRect(0, 0, this.contentWidth, row.getExtent() + 2f * (this.padding / 4f)), row.getIndex(), 0, 1, shape);
            renderColumns(origRowSpace, row.getExtent(), row.getIndex(), shape);
            shape.add(new Matrix3());
            shape.getTransform().translate(0, top, 0);
            drawing.add(shape);
            top += row.getExtent() + 2f * (this.padding / 4f);
        }
    }

    final ShapeLayout createCellPart(float cellWidth, ComparableValue cell) throws Exception {
        if (cell == null) {
            return ShapeLayout.createEmpty();
        }
        String text = getCellText(cellWidth, cell);

        // Non-empty cells with end index 2 are measured unwrapped with padding; all others are
        // measured wrapped to cellWidth.
        float w = (double) cell.getEndIndex() == (double) 2 && !cell.isEmptyValue() ?
            LayoutUtils.measurePaddedTextWidth(text, this.sheet.getPageSettings().getStory(), this.context) :
            NodeHelper.measureWrappedWidth(text, this.sheet.getPageSettings().getStory(), this.context, cellWidth);

        // The layout width never drops below cellWidth minus two pixels.
        w = Math.max(cellWidth - ArchiveUtil.pixelsToUnits(2), w);

        ParagraphInfo frame = LayoutUtils.parseDelimited(text);

        RenderContext2 renderCtx = new RenderContext2(
            this.sheet.getPageSettings().getStory(),
            this.sheet.getPageSettings().getAttributes(),
            this.context.getCursor().getStyles().getTextFormat(),
            this.context.getCursor().getStyles().getViewState(),
            this.context.getCursor().getCellRenderOptions(),
            w);

        ShapeLayout l = ShapeLayout.buildLayoutSimple(
            frame,
            renderCtx,
            this.context,
            false);

        return l;
    }

    private String getCellText(float cellWidth, ComparableValue cell) throws Exception {
        String text = cell.getStringValue();
        NumericValue numericCell;
        // The cast means end index 2 cells must be NumericValue instances.
        if ((double) cell.getEndIndex() == (double) 2 && NumberFormats.isGeneral((numericCell = (NumericValue) cell).getFormat())) {
            // shorten the number until it fits into the cell
            float len = LayoutUtils.measureTextWidth(text, this.sheet.getPageSettings().getStory(), this.context);
            // Precisions 9 down to 0 are tried until the text fits; if even precision 0 is too
            // wide, that last text is returned.
            int i = 9;
            while (len > cellWidth && i >= 0) {
                text = IntFormatter.format(numericCell.getValue(), i--);
                len = LayoutUtils.measureTextWidth(text, this.sheet.getPageSettings().getStory(), this.context);
            }
        }
        return text;
    }

    private static int countVisible(ComparableValue[] columns) {
        int visible = 0;
        for (int i = 0; i < columns.length; i++) {
            // Columns with end index 0 are neither counted nor drawn.
            if (columns[i].getEndIndex() != 0) {
                visible++;
            }
        }
        return visible;
    }

    private float computeColumnWidth(float spacing, float position) {
        float totalWidth = this.bounds.getWidth();
        // Example without autoSize: width 1000, position 100, spacing 50, available width 200 and
        // four visible columns give (1000 - 100 - 200) / 4 = 175.
        totalWidth -= this.autoSize ?
            position + spacing :
            position + Math.max(spacing, getAvailableWidth());
        return totalWidth / (float) this.visibleCount;
    }

    private void renderColumns(float cellWidth, float lineHeight, int row, DrawingShape drawing)
        throws Exception {
        int visible = 0;

        // Cells start right after the label column, and only visible columns advance the position
        // and the counter used for first and last.
        float position = this.contentWidth;
        for (int i = 0; i < getColumns().length; i++) {
            if (getColumns()[i].getEndIndex() != 0) {
                BoundsRect rect = new BoundsRect(position, 0f, cellWidth, lineHeight + 2f * (this.padding / 4f));
                renderBorders(rect, row, visible, this.visibleCount, drawing);
                position += cellWidth;
                visible++;
            }
        }
    }

    private void renderBorders(BoundsRect bounds, int row, int column, int columns, DrawingShape drawing)
        throws Exception {
        boolean firstRow = row == 0;
        // The last row is judged against the leading rows only.
        boolean lastRow = row == this.leadingCells.size() - 1;
        boolean firstColumn = column == 0;
        boolean lastColumn = column == columns - 1;

        // Left and top edges need the outer border or their own flag; right and bottom edges need
        // the outer border.
        boolean drawLeft = (this.sheet.getPageSettings().hasOuterBorder() && firstColumn) || (this.sheet.getPageSettings().hasLeftBorder() && firstColumn);
        boolean drawRight = this.sheet.getPageSettings().hasOuterBorder() && lastColumn;
        boolean drawTop = (this.sheet.getPageSettings().hasOuterBorder() && firstRow) || (this.sheet.getPageSettings().hasTopBorder() && firstRow);
        boolean drawBottom = this.sheet.getPageSettings().hasOuterBorder() && lastRow;

        if (drawLeft) {
            addLine(
                GeometryMath.pack(bounds.getLeft(), bounds.getBottom()),
                GeometryMath.pack(bounds.getLeft(), bounds.getTop()),
                drawing);
        }

        if (drawRight) {
            addLine(
                GeometryMath.pack(bounds.getRight(), bounds.getBottom()),
                GeometryMath.pack(bounds.getRight(), bounds.getTop()),
                drawing);
        }

        if (drawTop) {
            addLine(
                GeometryMath.pack(bounds.getLeft(), bounds.getTop()),
                GeometryMath.pack(bounds.getRight(), bounds.getTop()),
                drawing);
        }

        if (drawBottom) {
            addLine(
                GeometryMath.pack(bounds.getLeft(), bounds.getBottom()),
                GeometryMath.pack(bounds.getRight(), bounds.getBottom()),
                drawing);
        }
    }

    private void addLine(long left, long right, DrawingShape drawing) throws Exception {
        DecorationRenderer line = DecorationRenderer.fromPoints(left, right);
        // Every line takes its style from the first run laid out from the sheet attributes with
        // the cursor's line options.
        line.setStyle(LayoutUtils.layoutFirstRun(
            this.sheet.getPageSettings().getAttributes(),
            this.context.getCursor().getLineOptions(),
            0));
        drawing.add(line);
    }

    final float getAvailableWidth() {
        // Used in computeColumnWidth as the minimum space reserved when autoSize is off.
        return this.contentWidth - this.context.getDefaultRowHeight();
    }

    final float getRowsHeight() {
        // Returns the total height, including the leading rows, not rowsHeight.
        return this.height;
    }

    private float getNextY() {
        // The trailing block height plus one row gap, which is where the leading rows start.
        return this.rowsHeight + 2f * (this.padding / 4f);
    }

    private ComparableValue[] getColumns() throws Exception {
        // The same array that countVisible read at construction, fetched again on each call.
        return this.options.getContext().getValues();
    }
}
