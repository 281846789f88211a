/*
 * Lays out a table shape and paints it through a renderer. layoutRows turns requested row heights
 * and measured cell text into cumulative row boundaries, then hands each cell's text provider its
 * final content size. updateLayout runs that layout and resizes the table's box to the column and
 * row totals, with flags that skip repeat or nested runs. renderChildren draws the table in up to
 * three passes, each through paintCellContent: layer 2 for each leading or trailing effect, layer
 * 1 for the base drawing, and layer 4 for the overlay effect. Each pass pushes the table
 * transform, lays rows out again, and draws fills, borders, diagonals and per-cell text areas. It
 * pops the transform and drops the per-cell context cache at the end.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;

class CategoryMath extends ShapeRenderer8 {
    /**
     * Set by markMeasured and cleared by reset and at the start of each paintCellContent pass;
     * while set, updateLayout(true) does nothing.
     */
    private boolean layoutComplete;
    /**
     * Guard against nested updateLayout calls; it is set only while layoutRows and setBox run and
     * is cleared in a finally block.
     */
    private boolean layoutInProgress;
    /**
     * Set once updateLayout has resized the box; until reset or clearApplied clears it, every
     * updateLayout call returns at once, whatever measureOnly says.
     */
    private boolean layoutApplied;
    /**
     * Per-pass cache of cell contexts, created on first lookup and nulled in reset and at the end
     * of paintCellContent.
     */
    private Dictionary2<TableCell, ShapeContext3> cellCache;

    public CategoryMath(Table2 shape) {
        super(shape);
    }

    public final Table2 getTable() {
        return (Table2) getShape();
    }

    /**
     * cumulativeHeights[i] is the top of row i and cumulativeHeights[rowCount] is the table
     * height. Rows are taken in order, so a boundary raised by a spanning cell in an earlier row
     * is kept when later rows add their minimums. Example: two rows requesting 10 each, and a cell
     * in row 0 with endRow 2, text height 30 and vertical margins 2+2. After row 0 the boundaries
     * are [0, 10, 34]. Row 1 gives 10+10=20, which is below 34, so the extra height lands entirely
     * in the last spanned row (24).
     */
    public final void layoutRows(ShapeRenderContext context) {
        RowCollection rows = getTable().rows;
        int rowCount = rows.size();
        int colCount = getTable().columns.size();
        // An empty table leaves totalHeight and heightsValid untouched.
        if (rowCount < 1) {
            return;
        }

        double[] cumulativeHeights = new double[rowCount + 1];
        for (int i = 0; i <= rowCount; i++) {
            cumulativeHeights[i] = 0.0;
        }

        // Accumulate minimum row heights
        for (int r = 0; r < rowCount; r++) {
            // Each row is at least 2 units tall, even if it requests less or zero.
            double heightWithMin = cumulativeHeights[r] + MathUtils.maxDouble(rows.getRowAt(r).getRequestedHeight(), 2.0);
            if (cumulativeHeights[r + 1] < heightWithMin) {
                cumulativeHeights[r + 1] = heightWithMin;
            }

            // Expand row heights for multi-row spanning cells
            TableRow2 row = rows.getRowAt(r);
            // The column index advances by span, so each master cell is visited once per row;
            // merged copies skip ahead by their master's column span.
            for (int c = 0; c < colCount; ) {
                TableCell cell = row.getEntryAt(c);
                if (cell.isMergedCopy()) {
                    c += cell.getMasterCell().getColSpan();
                } else {
                    cell.setDirtyFlag(false);
                    TextFrame textFrame = (TextFrame) cell.getContent();
                    // Vertical types 1, 2, 4, 5 and 6 only refresh the provider. Every other type
                    // measures the text against the cell's inner width (width minus the left and
                    // right margins) with zero height.
                    switch (cell.getTextVerticalType()) {
                        case 1:
                        case 2:
                        case 4:
                        case 5:
                        case 6:
                            textFrame.textProvider.refresh();
                            break;
                        default:
                            PointD fontSize = new PointD(
                                    cell.getWidth() - cell.getMarginLeft() - cell.getMarginRight(),
                                    0.0);
                            textFrame.textProvider.applyFont(fontSize.toPointF().toPoint(), context);
                            break;
                    }
                    // The measured text height is read from the provider's secondary font after
                    // the refresh or applyFont above.
                    double contentHeight = textFrame.textProvider.getSecondaryFont().height;
                    int endRow = cell.getEndRow();
                    double requiredHeight = contentHeight + (cumulativeHeights[r] + cell.getMarginTop()
                            + cell.getMarginBottom());
                    // The bottom of a cell is the boundary at its end row, so a spanning cell
                    // raises only that boundary and never shrinks it.
                    cumulativeHeights[endRow] = MathUtils.maxDouble(cumulativeHeights[endRow], requiredHeight);
                    c += cell.getColSpan();
                }
            }
        }

        // Assign heights to individual rows
        for (int r = 0; r < rowCount; r++) {
            TableRow2 row = rows.getRowAt(r);
            // The second pass turns boundaries into row tops and heights and clears each row's
            // layoutDirty flag.
            row.top = cumulativeHeights[r];
            row.setActualHeight(cumulativeHeights[r + 1] - cumulativeHeights[r]);
            row.layoutDirty = false;

            for (int c = 0; c < colCount; ) {
                TableCell cell = row.getEntryAt(c);
                if (cell.isMergedCopy()) {
                    c += cell.getMasterCell().getColSpan();
                } else {
                    int endRow = cell.getEndRow();
                    PointD contentSize = PointD.ZERO.copy();
                    contentSize.x = cell.getWidth() - cell.getMarginLeft() - cell.getMarginRight();
                    // The content height runs from this row's top to the cell's end-row boundary,
                    // minus the top and bottom margins, so spanning cells get their whole span.
                    contentSize.y = cumulativeHeights[endRow] - cumulativeHeights[r]
                            - cell.getMarginTop() - cell.getMarginBottom();

                    PageRenderer textProvider = ((TextFrame) cell.getContent()).textProvider;
                    switch (cell.getTextVerticalType()) {
                        case 1:
                        case 2:
                        case 4:
                        case 5:
                        case 6:
                            // For the same vertical types as in the measuring pass, width and
                            // height are swapped before applyFont, so the provider gets (height,
                            // width).
                            contentSize.swapCoordinates();
                            break;
                        default:
                            break;
                    }
                    textProvider.applyFont(contentSize.toPointF().toPoint(), context);
                    c += cell.getColSpan();
                }
            }
        }

        // Columns are invalidated and the row total is recorded; heightsValid marks the stored
        // heights as current.
        getTable().columns.invalidate();
        rows.totalHeight = cumulativeHeights[rowCount];
        rows.heightsValid = true;
    }

    /**
     * Scans every row-and-column slot through getCell, merged copies included, and returns true as
     * soon as any text frame has a numbered run.
     */
    private boolean hasPrimaryCellContent() {
        for (int row = 0; row < getTable().getRows().size(); row++) {
            for (int col = 0; col < getTable().getColumns().size(); col++) {
                TableCell cell = (TableCell) getTable().getCell(col, row);
                if (cell.getContent() != null && ((TextFrame) cell.getContent()).hasNumberedRun()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false at the first text frame that ShapeLayoutHelper.isConsistent rejects; a table
     * with no content yields true.
     */
    private boolean allCellsDisplayable() {
        for (int row = 0; row < getTable().getRows().size(); row++) {
            for (int col = 0; col < getTable().getColumns().size(); col++) {
                TableCell cell = (TableCell) getTable().getCell(col, row);
                if (cell.getContent() != null && !ShapeLayoutHelper.isConsistent((TextFrame) cell.getContent())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns true when any cell's text frame still reports its layout as dirty.
     */
    private boolean hasSecondaryCellContent() {
        for (int row = 0; row < getTable().getRows().size(); row++) {
            for (int col = 0; col < getTable().getColumns().size(); col++) {
                TableCell cell = (TableCell) getTable().getCell(col, row);
                if (cell.getContent() != null && ((TextFrame) cell.getContent()).isLayoutDirty()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    void prepare() {
        // Measure-only update: it is skipped once markMeasured has run or the layout has been
        // applied.
        updateLayout(true);
    }

    // Lays out table rows, synchronizes width/height with shape, and caches result
    final void updateLayout(boolean measureOnly) {
        // Returns when a measure-only call finds the table already measured, or when the box has
        // already been applied by any call.
        if ((measureOnly && layoutComplete) || layoutApplied) {
            return;
        }
        if (layoutInProgress) {
            return;
        }
        layoutInProgress = true;
        try {
            // Laid out with a null render context, unlike the paint pass, which passes its own
            // context.
            layoutRows(null);
            ShapeFrame2 currentFrame = getBox();
            // Keeps position, flips and rotation, and replaces the size with the total column
            // width and the total row height.
            ShapeFrame2 newFrame = new ShapeFrame2(
                    currentFrame.getX(),
                    currentFrame.getY(),
                    (float) getTable().columns.getTotalWidth(),
                    (float) getTable().rows.getTotalHeight(),
                    currentFrame.getHorizontalFlip(),
                    currentFrame.getVerticalFlip(),
                    currentFrame.getRotation());
            getTable().setBox(newFrame);
            layoutApplied = true;
        } finally {
            // Cleared in finally, so an exception during layout does not block every later
            // updateLayout call.
            layoutInProgress = false;
        }
    }

    /**
     * Clearing both flags and the cache makes the next updateLayout call run in full.
     */
    final void reset() {
        layoutApplied = false;
        layoutComplete = false;
        cellCache = null;
    }

    /**
     * Lets measure-only updates skip until reset or the next paint pass clears the flag.
     */
    final void markMeasured() {
        layoutComplete = true;
    }

    /**
     * Allows the next updateLayout call to lay out and resize the box again, provided a
     * measure-only call is not also marked measured.
     */
    final void clearApplied() {
        layoutApplied = false;
    }

    @Override
    void renderChildren(BaseTextRenderer renderer, ShapeRenderContext context, StrokeStyle strokeStyle) {
        // A locked table draws nothing, effects included.
        if (getTable().isLocked()) {
            return;
        }
        // Leading and trailing effects are painted before the base layer and the overlay after it,
        // so the base drawing sits between them.
        paintBeforeCells(renderer, context, strokeStyle);
        paintCellContent(renderer, context, strokeStyle, (byte) 1, null);
        paintAfterCells(renderer, context, strokeStyle);
    }

    /**
     * Bit 1 of layerFlags draws fills, borders, diagonal-up lines and per-cell text areas; bit 2
     * routes paths to paintDecoration; bit 4 routes them to paintOverlay. The effect is used only
     * by those two helpers.
     */
    private void paintCellContent(BaseTextRenderer renderer, ShapeRenderContext context,
                                  StrokeStyle strokeStyle, byte layerFlags, EffectType effect) {
        if (!shouldPaint(getTable().getStyle().getEffects(), layerFlags)) {
            return;
        }
        // On the base layer, when some cell has a numbered run, not every frame is consistent, no
        // frame is dirty and a parent shape exists, the parent shape's context is rendered instead
        // and the table's own drawing is skipped. The parent is attached to the previous group
        // member only for that render and then set back to null.
        if (hasPrimaryCellContent() && !allCellsDisplayable()) {
            if ((layerFlags & 1) != 0) {
                if (!hasSecondaryCellContent() && getTable().getParentShape() != null) {
                    getTable().getParentShape().setParent(getTable().getPreviousGroupMember());
                    getTable().getParentShape().getContext().render(renderer, context, strokeStyle);
                    getTable().getParentShape().setParent(null);
                    return;
                }
            }
        }

        // Clears the measured flag so that a later updateLayout(true) lays the table out again.
        layoutComplete = false;
        ShapeFrame2 frame = getBox();
        float posX = frame.getX();
        float posY = frame.getY();
        float width = frame.getWidth();
        float height = frame.getHeight();
        // A NaN anywhere in the box aborts before any transform is pushed, so no popTransform is
        // owed.
        if (FloatUtil.isNaN(posX) || FloatUtil.isNaN(posY) || FloatUtil.isNaN(width) || FloatUtil.isNaN(height)) {
            return;
        }

        // Apply table transformation (flip, rotation, translation)
        Matrix2 transformMatrix = new Matrix2(
                frame.getHorizontalFlip() == 1 ? -1.0f : 1.0f,
                0.0f,
                0.0f,
                frame.getVerticalFlip() == 1 ? -1.0f : 1.0f,
                frame.getHorizontalFlip() == 1 ? frame.getCenterX() * 2.0f : 0.0f,
                frame.getVerticalFlip() == 1 ? frame.getCenterY() * 2.0f : 0.0f
        );
        if (!FloatUtil.isNaN(frame.getRotation())) {
            // When exactly one axis is flipped, the mirror reverses the sense of rotation, so the
            // angle is negated; flipping both axes keeps it.
            boolean flipBoth = (frame.getHorizontalFlip() == 1) ^ (frame.getVerticalFlip() == 1);
            float rotationAngle = flipBoth ? -frame.getRotation() : frame.getRotation();
            transformMatrix.rotateAround(rotationAngle, new FloatPoint(frame.getCenterX(), frame.getCenterY()), 0);
        }
        // The copy lacks the position translate and serves as the base for the per-cell text
        // transforms further down.
        Matrix2 originalMatrix = transformMatrix.copy();
        transformMatrix.applyTranslate(posX, posY);
        // This push is matched by the popTransform at the end of the method.
        renderer.concatTransform(transformMatrix);

        int rowCount = getTable().rows.size();
        int colCount = getTable().columns.size();

        LayoutNode layoutContainer = (LayoutNode) getTable().getParentNode();
        FormatProvider formatProvider = layoutContainer.getTextFormatProvider();
        // Layout runs again with the real render context, so row tops, heights and text sizes
        // match this pass.
        layoutRows(context);

        DrawState backgroundDrawState = null;
        ShapeGroup4 mergeData = getTable().getMergeData();
        DrawState fillDrawState = null;
        TextFormat textFormatting = null;
        // Formatting from the merge data's timeline wins when its format holder has entries;
        // otherwise the table model's formatting is used.
        if (mergeData != null && mergeData.getTimeline().getFormatHolder().getCount() != 0) {
            textFormatting = mergeData.getTimeline().getFormatHolder()
                    .resolveFormat(layoutContainer, formatProvider);
        } else {
            textFormatting = getTable().getTableModel().getFormatting();
        }

        // Both states cover a box at the origin with the table's size; with no formatting both
        // stay null, so the table fill draws with a null state and paintOverlay skips the table.
        if (textFormatting != null) {
            fillDrawState = DrawState.fromPaint(
                    new ShapeContext3(
                            new ShapeFrame2(0.0f, 0.0f, frame.getWidth(), frame.getHeight(),
                                    frame.getHorizontalFlip(), frame.getVerticalFlip(), frame.getRotation()),
                            null, null, layoutContainer, context
                    ),
                    textFormatting
            );

            backgroundDrawState = DrawState.fromBrushStyle(
                    new ShapeContext3(
                            new ShapeFrame2(0.0f, 0.0f, frame.getWidth(), frame.getHeight(),
                                    frame.getHorizontalFlip(), frame.getVerticalFlip(), frame.getRotation()),
                            null, null, layoutContainer, context
                    ),
                    (FillFormatEffectiveData) textFormatting.getFormat()
            );
        }

        if ((layerFlags & 1) != 0) {
            renderer.fillRect(new RectangleF2(0.0f, 0.0f, frame.getWidth(), frame.getHeight()), null, fillDrawState);
        }

        if ((layerFlags & 4) != 0) {
            GraphicsPath path = new GraphicsPath();
            try {
                path.addRectangle(new RectangleF2(0.0f, 0.0f, frame.getWidth(), frame.getHeight()));
                // paintOverlay on the table outline does nothing unless backgroundDrawState exists
                // with a non-zero mode.
                paintOverlay(renderer, path, effect, backgroundDrawState, null, frame);
            } finally {
                if (path != null) {
                    path.dispose();
                }
            }
        }

        // Render cell fills
        renderer.setInverted(false);
        for (int r = 0; r < rowCount; r++) {
            TableRow2 row = getTable().rows.getRowAt(r);
            double rowTop = row.getTop();
            for (int c = 0; c < colCount; ) {
                TableCell cell = row.getEntryAt(c);
                if (cell.isMergedCopy()) {
                    c += cell.getMasterCell().getColSpan();
                } else {
                    // Cell geometry comes from cellBounds, which mirrors x for right-to-left
                    // tables; the cell's own height is used, not the row boundaries.
                    ShapeFrame2 cellFrame = cellBounds(cell, rowTop);
                    RectangleF2 fillRect = cellFrame.toRectangle().copy();
                    DrawState cellDrawState = DrawState.fromBrushStyleOrDefault(
                            getCachedCell(cell, rowTop, context),
                            cell.getBorders().getStyle().getFillFormat()
                    );

                    // A cell with its own fill gets that fill re-anchored to the cell frame;
                    // otherwise the table-wide fill state is used, which may be null.
                    DrawState effectiveState = cellDrawState != null
                            ? cellDrawState.copyWith(cellFrame)
                            : fillDrawState;

                    GraphicsPath path = new GraphicsPath();
                    try {
                        path.addRectangle(fillRect.copy());
                        if ((layerFlags & 2) != 0) {
                            paintDecoration(renderer, path, effect, effectiveState, null, frame);
                        }

                        if ((layerFlags & 1) != 0) {
                            renderer.fillRect(fillRect.copy(), null, effectiveState);
                        }

                        if ((layerFlags & 4) != 0
                                && (r == 0 && (backgroundDrawState == null || backgroundDrawState.getMode() == 0))) {
                            paintOverlay(renderer, path, effect, effectiveState, null, frame);
                        }
                    } finally {
                        if (path != null) {
                            path.dispose();
                        }
                    }

                    c += cell.getColSpan();
                }
            }
        }

        // Render borders (vertical then horizontal)
        LineFormat2 lineFormat = null;
        renderer.setInverted(true);
        float linePos = 0.0f;
        for (int c = 0; c <= colCount; c++) {
            lineFormat = null;
            float colX = getColumnX(colCount, c);

            for (int r = 0; r < rowCount; r++) {
                float rowY = getRowY(r);

                // c == colCount is the outer edge, where the last column's cell supplies the
                // border; otherwise the boundary lies between cell c-1 (start) and cell c (end).
                boolean isInternalVertical = c < colCount;
                TableCell cell = isInternalVertical
                        ? getTable().getOrCreateCell(c, r)
                        : getTable().getOrCreateCell(c - 1, r);

                ShapeContext3 cellContext = getCachedCell(cell, rowY, context);
                TableCell startCell = null;
                if (!isInternalVertical) {
                    startCell = cell;
                } else if (c >= 1) {
                    startCell = getTable().getOrCreateCell(c - 1, r);
                }

                TableCell endCell = null;
                if (isInternalVertical && c < colCount) {
                    endCell = cell;
                }

                // The resolved border comes from the two neighbours: at c == 0 there is no start
                // cell, and at the outer edge there is no end cell.
                LineFormat4 cellLineFormat = (LineFormat4) Table2.resolveEndBorder(startCell, endCell, true);
                LineFormat2 newLine = null;

                // Inside a merged region, a merged copy whose master starts in another column gets
                // no line, so no border cuts through the merge.
                if (!isInternalVertical
                        || !cell.isMergedCopy()
                        || (cell.isMergedCopy() && cell.getMasterCell().getColumnIndex() == c)) {
                    newLine = new LineFormat2(cellContext, cellLineFormat.getEffectiveData(), 0);
                }

                if (newLine != lineFormat) {
                    GraphicsPath path = new GraphicsPath();
                    try {
                        path.addLine(new FloatPoint(colX, linePos), new FloatPoint(colX, rowY));

                        if ((layerFlags & 2) != 0) {
                            paintDecoration(renderer, path, effect, null, lineFormat, frame);
                        }

                        if ((layerFlags & 1) != 0) {
                            drawLine(new FloatPoint(colX, linePos), new FloatPoint(colX, rowY), lineFormat, renderer);
                        }
                    } finally {
                        if (path != null) {
                            path.dispose();
                        }
                    }

                    // The next segment starts at this row's top with the new format.
                    linePos = rowY;
                    lineFormat = newLine;
                }
            }

            GraphicsPath path = new GraphicsPath();
            try {
                path.addLine(new FloatPoint(colX, linePos), new FloatPoint(colX, (float) getTable().rows.getTotalHeight()));
                if ((layerFlags & 2) != 0) {
                    paintDecoration(renderer, path, effect, null, lineFormat, frame);
                }

                if ((layerFlags & 1) != 0) {
                    drawLine(new FloatPoint(colX, linePos), new FloatPoint(colX, (float) getTable().rows.getTotalHeight()), lineFormat, renderer);
                }
            } finally {
                if (path != null) {
                    path.dispose();
                }
            }
        }

        // Horizontal lines end at the table's far edge: x 0 for right-to-left tables, otherwise
        // the total column width.
        float tableRightX = getTable().isRightToLeft() ? 0.0f : (float) getTable().columns.getTotalWidth();

        // Horizontal borders repeat the vertical scheme across columns, with r == rowCount being
        // the bottom edge at the total height, taken from the last row's cells.
        for (int r = 0; r <= rowCount; r++) {
            lineFormat = null;
            float rowY = r < rowCount
                    ? (float) getTable().rows.getRowAt(r).getTop()
                    : (float) getTable().rows.getTotalHeight();

            for (int c = 0; c < colCount; c++) {
                float colX = getColumnX(colCount, c);
                boolean isBelowRow = r < rowCount;
                TableCell cell = isBelowRow ? getTable().getOrCreateCell(c, r) : getTable().getOrCreateCell(c, r - 1);
                ShapeContext3 cellContext = getCachedCell(cell, rowY, context);

                TableCell startCell = null;
                if (!isBelowRow) {
                    startCell = cell;
                } else if (r >= 1) {
                    startCell = getTable().getOrCreateCell(c, r - 1);
                }

                TableCell endCell = null;
                if (isBelowRow && r < rowCount) {
                    endCell = cell;
                }

                LineFormat4 rowLineFormat = (LineFormat4) Table2.resolveEndBorder(startCell, endCell, false);
                LineFormat2 newLine = null;
                // A merged copy whose master starts in another row gets no line, so merged cells
                // are not split horizontally.
                if (!isBelowRow
                        || !cell.isMergedCopy()
                        || (cell.isMergedCopy() && cell.getMasterCell().getRowIndex() == r)) {
                    newLine = new LineFormat2(cellContext, rowLineFormat.getEffectiveData(), 0);
                }

                if (newLine != lineFormat) {
                    GraphicsPath path = new GraphicsPath();
                    try {
                        path.addLine(new FloatPoint(linePos, rowY), new FloatPoint(colX, rowY));

                        if ((layerFlags & 2) != 0) {
                            paintDecoration(renderer, path, effect, null, lineFormat, frame);
                        }

                        if ((layerFlags & 1) != 0) {
                            drawLine(new FloatPoint(linePos, rowY), new FloatPoint(colX, rowY), lineFormat, renderer);
                        }
                    } finally {
                        if (path != null) {
                            path.dispose();
                        }
                    }

                    lineFormat = newLine;
                    linePos = colX;
                }
            }

            GraphicsPath path = new GraphicsPath();
            try {
                path.addLine(new FloatPoint(linePos, rowY), new FloatPoint(tableRightX, rowY));
                if ((layerFlags & 2) != 0) {
                    paintDecoration(renderer, path, effect, null, lineFormat, frame);
                }

                if ((layerFlags & 1) != 0) {
                    drawLine(new FloatPoint(linePos, rowY), new FloatPoint(tableRightX, rowY), lineFormat, renderer);
                }
            } finally {
                if (path != null) {
                    path.dispose();
                }
            }
        }

        // Diagonal borders
        for (int r = 0; r < rowCount; r++) {
            TableRow2 row = getTable().rows.getRowAt(r);
            double rowTop = row.getTop();
            for (int c = 0; c < colCount; ) {
                TableCell cell = row.getEntryAt(c);
                if (cell.isMergedCopy()) {
                    c += cell.getMasterCell().getColSpan();
                } else {
                    ShapeFrame2 cellFrame = cellBounds(cell, rowTop);
                    RectangleF2 fillRect = cellFrame.toRectangle().copy();
                    ShapeContext3 cellContext = getCachedCell(cell, rowTop, context);

                    // Diagonals run corner to corner of the cell frame: down from top-left to
                    // bottom-right, up from top-right to bottom-left.
                    LineFormat2 diagonalDown = new LineFormat2(cellContext,
                            ((LineFormat4) cell.getBorderSet().getDiagonalDownBorder()).getEffectiveData(), 0);
                    if (diagonalDown != null) {
                        renderer.drawLine(diagonalDown,
                                new FloatPoint(fillRect.getLeft(), fillRect.getTop()),
                                new FloatPoint(fillRect.getRight(), fillRect.getBottom()));
                    }

                    LineFormat2 diagonalUp = new LineFormat2(cellContext,
                            ((LineFormat4) cell.getBorderSet().getDiagonalUpBorder()).getEffectiveData(), 0);
                    // The upward diagonal is drawn only on the base layer.
                    if (diagonalUp != null && (layerFlags & 1) != 0) {
                        renderer.drawLine(diagonalUp,
                                new FloatPoint(fillRect.getRight(), fillRect.getTop()),
                                new FloatPoint(fillRect.getLeft(), fillRect.getBottom()));
                    }
                    c += cell.getColSpan();
                }
            }
        }

        // The base layer gives each master cell a text transform built from the unpositioned table
        // matrix and moved to the cell's inner content origin.
        if ((layerFlags & 1) != 0) {
            for (int r = 0; r < rowCount; r++) {
                TableRow2 row = getTable().rows.getRowAt(r);
                double rowTop = row.getTop();
                for (int c = 0; c < colCount; ) {
                    TableCell cell = row.getEntryAt(c);
                    if (cell.isMergedCopy()) {
                        c += cell.getMasterCell().getColSpan();
                        continue;
                    }

                    ShapeFrame2 cellFrame = cellBounds(cell, rowTop);
                    RectangleF2 fillRect = cellFrame.toRectangle().copy();

                    Matrix2 cellMatrix = originalMatrix.copy();
                    switch (cell.getTextVerticalType()) {
                        // Types 1, 4, 5 and 6 put the origin at the inner top-right corner and
                        // rotate 90 degrees; type 2 uses the inner bottom-left corner and 270
                        // degrees; all others use the inner top-left corner unrotated.
                        case 1:
                        case 4:
                        case 5:
                        case 6:
                            cellMatrix.applyTranslate(
                                    fillRect.getX() + fillRect.getWidth() - (float) cell.getMarginRight(),
                                    fillRect.getY() + (float) cell.getMarginTop());
                            cellMatrix.rotate(90.0f);
                            break;
                        case 2:
                            cellMatrix.applyTranslate(
                                    fillRect.getX() + (float) cell.getMarginLeft(),
                                    fillRect.getY() + fillRect.getHeight() - (float) cell.getMarginBottom());
                            cellMatrix.rotate(270.0f);
                            break;
                        default:
                            cellMatrix.applyTranslate(
                                    fillRect.getX() + (float) cell.getMarginLeft(),
                                    fillRect.getY() + (float) cell.getMarginTop());
                            break;
                    }

                    renderer.concatTransform(cellMatrix);
                    // The clip is the cell's full size in the cell's own coordinates.
                    context.setClipRect(new RectangleF2(0.0f, 0.0f, (float) cell.getWidth(), (float) cell.getHeight()));

                    // Only when the provider reports that it cannot apply to this renderer is the
                    // cell filled with a solid fill, whose colour comes from the presentation's
                    // image manager and whose size is the cell's inner area.
                    if (!((TextFrame) cell.getContent()).textProvider.canApply(renderer, context)) {
                        FillFormat3 fillFormat = new FillFormat3(getTable());
                        fillFormat.setOpacity((byte) 4);
                        fillFormat.getSolidFill().getColorFormat().setColor(
                                ((ImageManager) ((ImageManager) getTable().getPresentation().getImageManager())).getImage());
                        fillFormat.getSolidFill().setMode(1);

                        DrawState fillState = DrawState.fromFillStyle(
                                new ShapeContext3(
                                        new ShapeFrame2(0.0, 0.0,
                                                cellFrame.getWidth() - cell.getMarginLeft() - cell.getMarginRight(),
                                                cellFrame.getHeight() - cell.getMarginTop() - cell.getMarginBottom(),
                                                cellFrame.getHorizontalFlip(),
                                                cellFrame.getVerticalFlip(),
                                                cellFrame.getRotation()),
                                        null, null, layoutContainer, context),
                                fillFormat
                        );

                        renderer.fillRect(new RectangleF2(0.0f, 0.0f, cellFrame.getWidth(), cellFrame.getHeight()),
                                null, fillState);
                    }
                    // Each per-cell transform is popped before the next cell, so the table
                    // transform stays on top.
                    renderer.popTransform();
                    c += cell.getColSpan();
                }
            }
        }

        renderer.popTransform();
        // Dropping the cache makes the next pass rebuild contexts from the new layout.
        cellCache = null;
    }

    /**
     * The base layer always paints. Layer 2 needs a leading or trailing effect and layer 4 needs
     * an overlay effect. Exact equality is used, so a mix of bits 2 and 4 without bit 1 paints
     * nothing.
     */
    private boolean shouldPaint(EffectsCollection effects, byte layerFlags) {
        if ((layerFlags & 1) != 0) {
            return true;
        }
        if (!effects.isEmpty()) {
            if (layerFlags == 2
                    && (effects.getTrailingEffect() != null || effects.getLeadingEffect() != null)) {
                return true;
            }
            if (layerFlags == 4 && effects.getOverlayEffect() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * For right-to-left tables x is mirrored: with table width 300, cell left 50 and width 100, x
     * is 300-100-50 = 150. The frame never carries flips or rotation.
     */
    private ShapeFrame2 cellBounds(TableCell cell, double rowTop) {
        if (getTable().isRightToLeft()) { // RTL layout
            return new ShapeFrame2(
                    getTable().getWidth() - cell.getWidth() - (float) cell.getLeft(),
                    rowTop,
                    cell.getWidth(),
                    cell.getHeight(),
                    (byte) 0,
                    (byte) 0,
                    0.0f);
        } else {
            return new ShapeFrame2(
                    cell.getLeft(),
                    rowTop,
                    cell.getWidth(),
                    cell.getHeight(),
                    (byte) 0,
                    (byte) 0,
                    0.0f);
        }
    }

    /**
     * Leading and trailing effects each get their own layer 2 pass, leading first.
     */
    private void paintBeforeCells(BaseTextRenderer renderer, ShapeRenderContext context, StrokeStyle strokeStyle) {
        EffectsCollection effects = getTable().getStyle().getEffects();
        if (effects.isEmpty()) {
            return;
        }

        if (effects.getLeadingEffect() != null) {
            paintCellContent(renderer, context, strokeStyle, (byte) 2, effects.getLeadingEffect());
        }
        if (effects.getTrailingEffect() != null) {
            paintCellContent(renderer, context, strokeStyle, (byte) 2, effects.getTrailingEffect());
        }
    }

    /**
     * A ScaledTransform effect is rendered through ShapeRenderer4, which drops the line format
     * when a draw state with a non-zero mode is present, so fills take precedence. A
     * FiniteValueWrapper effect is rendered through PathEffectRenderer with both. A null effect
     * draws nothing.
     */
    private void paintDecoration(BaseTextRenderer renderer, GraphicsPath path, EffectType effect,
                                 DrawState drawState, LineFormat2 lineFormat, ShapeTransform2 frame) {
        if (effect == null) return;

        ScaledTransform softEdge = TypeUtil.cast(effect, ScaledTransform.class);
        if (softEdge != null) {
            ShapeRenderer4 edgeRenderer = new ShapeRenderer4(softEdge);
            if (drawState != null && drawState.getMode() != 0) {
                lineFormat = null;
            }
            edgeRenderer.renderWithEffects(renderer, path, drawState, lineFormat);
        }

        FiniteValueWrapper reflection = TypeUtil.cast(effect, FiniteValueWrapper.class);
        if (reflection != null) {
            PathEffectRenderer reflectionRenderer = new PathEffectRenderer(reflection);
            reflectionRenderer.render(renderer, path, drawState, lineFormat, frame);
        }
    }

    /**
     * Only the overlay effect runs after the base layer, as a single layer 4 pass.
     */
    private void paintAfterCells(BaseTextRenderer renderer, ShapeRenderContext context, StrokeStyle strokeStyle) {
        EffectsCollection effects = getTable().getStyle().getEffects();
        if (effects.isEmpty()) {
            return;
        }

        if (effects.getOverlayEffect() != null) {
            paintCellContent(renderer, context, strokeStyle, (byte) 4, effects.getOverlayEffect());
        }
    }

    /**
     * Draws only for an effect of type ShapeTransform3 and a draw state with a non-zero mode;
     * every call in this class passes a null line format.
     */
    private void paintOverlay(BaseTextRenderer renderer, GraphicsPath path, EffectType effect,
                              DrawState drawState, LineFormat2 lineFormat, ShapeTransform2 frame) {
        if (drawState == null || drawState.getMode() == 0) {
            return;
        }
        if (TypeUtil.isInstance(effect, ShapeTransform3.class)) {
            InnerShadowRenderer shadowRenderer = new InnerShadowRenderer((ShapeTransform3) effect);
            shadowRenderer.draw(renderer, path, drawState, lineFormat, frame);
        }
    }

    /**
     * The first lookup fixes a cell's context at the rowTop passed then; later lookups in the same
     * pass return it unchanged, even with a different rowTop.
     */
    private ShapeContext3 getCachedCell(TableCell cell, double rowTop, ShapeRenderContext context) {
        if (cellCache == null) {
            cellCache = new Dictionary2<>();
        }
        if (!cellCache.containsKey(cell)) {
            ShapeFrame2 cellFrame = cellBounds(cell, rowTop);
            ShapeContext3 cellContext = new ShapeContext3(cellFrame.copy(), null, null, getTable().getParentNode(), context);
            cellCache.addItem(cell, cellContext);
        }
        return cellCache.get_Item(cell);
    }

    /**
     * Index colCount is the far edge. In right-to-left tables positions are mirrored from the
     * table width: width 300 and offset 100 give 200.
     */
    private float getColumnX(int colCount, int index) {
        if (index < colCount) {
            Column column = getTable().columns.getColumnAt(index);
            if (getTable().isRightToLeft()) { // RTL
                return (float) (getTable().getWidth() - column.getOffset());
            } else { // LTR
                return (float) column.getOffset();
            }
        }
        if (getTable().isRightToLeft()) {
            return (float) (getTable().getWidth() - getTable().columns.getTotalWidth());
        } else {
            return (float) getTable().columns.getTotalWidth();
        }
    }

    private float getRowY(int index) {
        return (float) getTable().rows.getRowAt(index).getTop();
    }

    /**
     * A null format draws nothing, which is how suppressed border runs are skipped; the points are
     * copied before being passed on.
     */
    private void drawLine(FloatPoint point1, FloatPoint point2, LineFormat2 lineFormat, BaseTextRenderer renderer) {
        if (lineFormat != null) {
            renderer.drawLine(lineFormat, point1.copy(), point2.copy());
        }
    }
}
