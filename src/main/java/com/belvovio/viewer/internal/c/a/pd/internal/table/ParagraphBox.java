/*
 * Lays out paragraph content inside a table cell. layoutContent lays out each child node within
 * the cell's width less its padding. It hands the leading and trailing indents and the floats to
 * the CellLayout container, and returns normalised line items. layoutLine then builds each output
 * line: ensureCurrentBox creates one positioned Element2 at the offsets stored by setSpacing and
 * setIndent, background segments and cell borders are added around it, and inline content is laid
 * out into it before the line is committed. The offsets and setAvailableHeight must be set before
 * layoutLine runs, because createSegment and ensureCurrentBox read them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.table;

import com.belvovio.viewer.internal.c.a.pd.internal.borders.BorderSpec;
import com.belvovio.viewer.internal.c.a.pd.internal.layout11.Spacing;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.CollectionHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.BorderRef;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.DestinationEvents;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.grid.CellLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.grid.GridCell;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.TableCellBox;
import com.belvovio.viewer.internal.c.a.pd.internal.grid.TableGrid;
import com.belvovio.viewer.internal.c.a.pd.internal.grid.TableRowGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.grid.TableRowInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.Cursor;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.ListCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.BoxMode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.ContainerBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ElementBase;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ElementEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.FrameItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.IndentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.InlineLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutNode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutState;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LineItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.LineNormalizer;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.MoveElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ParagraphLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ReferenceElement;
import com.belvovio.viewer.internal.c.a.pd.internal.css.LineMetrics2;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.FoNode;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.TextNode;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 * Paragraph content which is placed within a table cell.
 */
public class ParagraphBox extends ContainerBox implements ReferenceElement {
    /**
     * Cell layout that supplies the row index, margins, grid rows and border widths, and receives
     * the indents and floats found during layout.
     */
    CellLayout container;

    /**
     * Box of the line being built; ensureCurrentBox creates it lazily and layoutLine sets it back
     * to null after committing, so each line gets a fresh box.
     */
    private Element2 currentBox;

    /**
     * Horizontal start offset of this paragraph.
     */
    private int leftOffset;

    /**
     * Vertical start offset of this paragraph.
     */
    private int topOffset;

    /**
     * Determines the remaining height for a paragraph.
     */
    private int remainingHeight;

    /**
     * Space available to the line before the cell borders are taken off.
     */
    private int availableHeight;

    /**
     * Width already used by the line's content; layoutLine compares it with the content width to
     * size a filler.
     */
    private int usedWidth2;
	/**
	 * True while the cell holds only zero-length text nodes; returned by createEmptyBox and used
	 * to skip padding and border widths on empty split cells that do not show empty cells.
	 */
	private boolean firstLineOnly;
	/**
	 * Line area of the last laid-out child, reduced by the cell's total padding.
	 */
	private Spacing lineArea;
	/**
	 * Result of measureChildren for the last child laid out; returned by getBorderInfo.
	 */
	private int trailingSpace;

    /**
     * Scans the grandchildren of the cell: any node that is not a TextNode, or any TextNode with a
     * non-empty buffer, clears the empty flag. Children with a null walker are skipped. For
     * example, a cell whose only grandchildren are two empty text nodes stays empty.
     */
    public ParagraphBox(TableCellBox cell, CellLayout container) {
        super(cell);
        this.container = container;

        // content counts as empty while it only holds empty text nodes
        firstLineOnly = true;
        if (getIndent2().hasChildren()) {
            for (FoNode.NodeWalker walker = getIndent2().children(); walker.hasNext(); ) {
                FoNode.NodeWalker childWalker = walker.next().children();
                if (childWalker == null) continue;
                while (childWalker.hasNext()) {
                    FoNode node = childWalker.next();
                    if (node instanceof TextNode) {
                        if (TypeHelper.<TextNode>as(node, TextNode.class).buffer.getLength() != 0) firstLineOnly = false;
                    } else
                        firstLineOnly = false;
                }
            }
        }
    }

	/**
	 * Casts parent to TableCellBox; a parent of another type throws ClassCastException.
	 */
	public TableCellBox getIndent2() {
        return (TableCellBox) parent;
    }

    public boolean createEmptyBox() {
        return firstLineOnly;
    }

    private boolean isSplit() {
        return createFloatBox().isSplit();
    }

    public TableGrid createFloatBox() {
        return getIndent2().getTable();
    }

	public int getBorderInfo() {
        return trailingSpace;
    }

	/**
	 * Casts area to TableRowLayout, which supplies the top and bottom spacing of the first and
	 * last rows.
	 */
	public TableRowLayout getSpacingInfo() {
        return (TableRowLayout) area;
    }

	/**
	 * Returns availableWidth, the width taken from the state in layoutContent and possibly widened
	 * there when the row can grow.
	 */
	public int getLineHeight() {
        return availableWidth;
    }

    @Override
    public boolean isFloating() {
        // True only when the table has row heights and the row at the container's row index can
        // grow; false otherwise.
        TableGrid box = createFloatBox();
        if (box.hasRowHeights())
            return box.getRow(container.getRowIndex()).canGrow();
        else
            return false;
    }

    /**
     * Sums vertical space over a list of layout items. An item without an element adds spacing
     * plus the recursive total of its children. A break adds spacing once and ends the scan of the
     * current list only. A FrameItem adds its bounds height, and other elements add nothing.
     * Example: a group holding a frame of height 10, followed by a break, with spacing 2: the
     * group adds 2 + 10 = 12, the break adds 2, giving 14.
     */
    private int measureChildren(GenericList<LayoutItem> items, int spacing) {
        int total = 0;
        for (Cursor cursor = new ListCursor<>(items); cursor.moveNext(); ) {
            LayoutItem item = (LayoutItem) cursor.current();
            ElementBase element = item.getElement();
            if (element == null) {
                total = total + spacing + measureChildren(item.getChildren(), spacing);
                continue;
            }

            if (element.isBreak()) {
                total += spacing;
                break;
            }

            if (TypeHelper.is(element, FrameItem.class))
                total += ((FrameItem) element).getBounds().getHeight();
        }
        return total;
    }

    @Override
    public int getTotalWidth() {
        // Both paddings are rebuilt from the margins on every call, so repeated calls return the
        // same sum instead of accumulating.
        int[] margins = container.getMargins();
        paddingBefore = margins[0];
        paddingAfter = margins[1];

        if (isSplit()) {
            // a split cell shares the border spacing evenly on both sides
            int document = createFloatBox().getBorderSpacing().getBlock().getOptimum().getLength().resolve(this);

            paddingBefore += document / 2;
            paddingAfter += document / 2;
        } else {
            // half of each margin lies on this side of the cell border; the
            // first and last rows also take the row layout's spacing
            paddingBefore /= 2;
            if (container.getRowIndex() == 0)
                paddingBefore += getSpacingInfo().getTopSpacing();

            paddingAfter /= 2;
            // Row index plus row span equals the row count only when the cell's span reaches the
            // table's last row.
            if (container.getRowIndex() + getIndent2().getRowSpan() == createFloatBox().getRowCount())
                paddingAfter += getSpacingInfo().getBottomSpacing();
        }

        // calculate the padding spacing of text within the table cell
        paddingBefore += getIndent2().getBorderPadding().getStartPadding(false, this);
        paddingAfter += getIndent2().getBorderPadding().getEndPadding(false, this);

        return paddingBefore + paddingAfter;
    }


    @Override
    public GenericList<LayoutItem> layoutContent(LayoutState state, int level) {
        Spacing spacing = state.getSpacing();

        availableWidth = state.getAvailableWidth();
        // remainingHeight starts as the available width and becomes the content width once padding
        // is taken off.
        remainingHeight = availableWidth;

        // padding is only taken off when a size is given
        if (remainingHeight != 0)
            remainingHeight -= getTotalWidth();

        // pending gathers child output until it is flushed or built into lines; result receives
        // the finished lines.
        GenericList pending = new GenericList<LineItem>();
        GenericList result = new GenericList();

        LayoutNode prev = null;
        LayoutNode child;
        while ((child = nextChild()) != null) {
            // Each child gets a fresh state derived from the parent state, limited to the current
            // content width.
            LayoutState subState = new LayoutState(0, state);
            subState.setSpacing(state.getSpacing().combine(spacing));
            subState.setAvailableWidth(remainingHeight);

            GenericList children = child.layout(subState, level);

            // calculate the trailing spacing between content within a cell
            ParagraphLayout paragraph = TypeHelper.as(child, ParagraphLayout.class);
            if (paragraph != null)
                trailingSpace = measureChildren(children, paragraph.getLineSpacing());
            else
                trailingSpace = measureChildren(children, 0);

            // Outer width the child asked for: its reported width plus this box's padding.
            int width = subState.getAvailableWidth() + getTotalWidth();
            lineArea = subState.getLineArea().reduceBy(getTotalWidth());

            // When a growable row needs more than the current width, the width widens for the
            // following children. Example: available 100, padding 10, child reports 120: width 130
            // exceeds 100, so availableWidth becomes 130 and remainingHeight 120.
            if (getLineHeight() < width && isFloating()) {
                availableWidth = width;
                remainingHeight = getLineHeight() - getTotalWidth();
            }

            if (subState.hasFloats()) {
            }

            // Only the first content's indent goes to the cell, while nothing is pending yet.
            if (pending.size() == 0 && subState.hasIndent()) {
                // hand the indent of the first content over to the cell
                container.applyIndent(subState.getIndent());
                subState.clearIndent();
            }

            // Earlier pending content is flushed before this child's output is appended; nothing
            // is flushed before the first child or while pending is blank.
            if (prev != null && !LayoutHelper.isBlank(pending)) {
                flushPending(pending, state, subState);
            }

            CollectionHelper.addAll(pending, children);

            // Children that produced no items neither become prev nor pass their floats on.
            if (children.size() == 0)
                continue;

            if (subState.hasFloats()) {
                state.addFloats(subState.getFloats());

                subState.clearFloats();
            }

            prev = child;
        }

        // Floats gathered in the parent state over all children are handed to the container once.
        container.setFloats(state.getFloats());

        new GenericList();
        if (pending.size() != 0)
            buildLines(pending, result);
        else {
            // With no content, a single empty line styled from this box becomes the result, so the
            // first and last items read below exist in that case.
            LineItem emptyLine = new LineItem(0, resolveStyle(new LayoutStyle(this)), true);
            result.addItem(emptyLine);
        }

        LineNormalizer.normalize(result);

        // A leading indent is moved into the container and removed from the list; a trailing
        // indent is reported to the container and zeroed but kept. The cast assumes the first item
        // is a LengthValue.
        if (((LengthValue) result.get_Item(0)).isIndent()) {
            container.setLeadingIndent(((IndentItem) result.get_Item(0)).getIndent());

            result.removeAt(0);
        }

        LengthValue last = (LengthValue) CollectionHelper.last(result);
        if (last.isIndent()) {
            IndentItem indent = (IndentItem) last;
            container.setTrailingIndent(indent.getIndent());

            indent.setIndent(0);
        }

        setLaidOut(true);

        // A lone line of zero height, such as the empty line above, gets the computed style's line
        // height.
        if (result.size() == 1 && result.get_Item(0) instanceof LineItem && ((LineItem) result.get_Item(0))
                .getHeight() == 0)
            ((LineItem) result.get_Item(0)).setHeight(getComputedStyle().getLineHeight());

        return result;
    }

    /**
     * Stores topOffset, the vertical start used by ensureCurrentBox, createSegment and the
     * collapsed-border positions.
     */
    public void setIndent(int indent) {
        this.topOffset = indent;
    }

    /**
     * Stores leftOffset, the horizontal start used for the line box, segments and border
     * positions.
     */
    public void setSpacing(int spacing) {
        this.leftOffset = spacing;
    }

    public void setInnerSpacing(int spacing) {
        this.usedWidth2 = spacing;
    }

    /**
     * Sets the width that layoutLine divides between side widths, borders and content.
     */
    public void setAvailableHeight(int height) {
        this.availableHeight = height;
    }

    /**
     * Builds one line in a fixed order: ensure the box, reset, add backgrounds, apply split,
     * separate or collapsed borders, add a filler, lay out inline content, set the width, then
     * commit, clear and release. A side value of 2 selects the start or end border width on that
     * side.
     */
    public <T> void layoutLine(ElementEnumerator<T> enumerator, LayoutState state, int[] widths, int startIndex, int endIndex, int leftSide, int rightSide,
                               boolean leftOpen, boolean rightOpen, LineBuilder lineBuilder, int lineIndex, boolean hasTrailing, int maxWidth) {
        // prepare the current box for layouting paragraph
        ensureCurrentBox((BorderRef) null);

        resetLine();

        int leftWidth = container.getLeftWidth(startIndex, leftSide);
        int rightWidth = container.getRightWidth(endIndex, rightSide);
        LineMetrics2 metrics = container.getCell().getBorderPadding();

        // Example: availableHeight 200 with side widths 10 and 10 gives innerWidth 180; start and
        // end borders of 2 each leave contentWidth 176.
        int innerWidth = availableHeight - leftWidth - rightWidth;
        int contentWidth = innerWidth - metrics.getStartBorder(leftSide == 2, this) - metrics.getEndBorder(rightSide == 2, this);

        addLineBorders(lineBuilder, lineIndex, leftWidth, innerWidth);

        if (isSplit()) {
            // Split cells get spacing and padding only when they have content or show empty cells.
            if (!firstLineOnly || getIndent2().showEmptyCells()) {
                // half of the border spacing goes to each side of a split cell
                if (leftWidth > 0) {
                    int half = getIndent2().getTable().getBorderSpacing().getInline().getLength().getValue() / 2;

                    offsetTop(currentBox, half);
                }

                LayoutWriter.applyPadding(currentBox, getIndent2().getBorderPadding(), leftWidth == 0, rightWidth == 0,
                        false, false, this);
            }
        } else {
            boolean isFirstRow = container.getRowIndex() == 0;
            boolean isLastRow = (container.getRowIndex() + getIndent2().getRowSpan() == createFloatBox().getRowCount());

            // Separate borders: the box moves back by leftWidth unless the container is at its
            // start, then the cell borders are applied with the open, first-row and last-row
            // flags.
            if (!container.isCollapsed()) {
                if (!container.isAtStart())
                    offsetTop(currentBox, -leftWidth);

                boolean[] flags = {leftOpen, rightOpen, isFirstRow, isLastRow};
                LayoutWriter.applyCellBorders(currentBox, container.left(leftSide),
                        container.right(rightSide), container.top(), container.bottom(), flags);
            } else {
                // Collapsed borders: a grid of border boxes, first dimension sized by column span
                // and second by row span, filled lazily by addCellBorder.
                offsetTop(currentBox, leftWidth);

                Element2[][] cells = new Element2[getIndent2().getColumnSpan()][];
                for (int i = 0; i < getIndent2().getColumnSpan(); i++)
                    cells[i] = new Element2[getIndent2().getRowSpan()];

                GridCell[] rowCells = TypeHelper.cast(container.getGridRows()
                        .get_Item(startIndex), GridCell[].class);
                for (int j = 0; j < getIndent2().getRowSpan(); j++) {
                    // Each collapsed border is split at its middle, so half its width (width 3
                    // gives 1) is taken off the box.
                    LineMetrics2.BorderEdge edge = rowCells[j].getLeftBorder(leftSide);
                    int k = edge.getWidth() / 2;
                    if (k > 0) {
                        addCellBorder(cells, startIndex, j, DestinationEvents.LEFT, edge, leftOpen);

                        // After the first part the left border box moves back and narrows by half
                        // the width; in the first part it narrows by the full width.
                        if (container.getPartIndex() != 0) {
                            offsetTop(cells[startIndex][j], -k);

                            extendRight(cells[startIndex][j], -k);
                        } else
                            extendRight(cells[startIndex][j], -edge.getWidth());
                    }
                }

                GridCell[] rightCells = TypeHelper.cast(container.getGridRows()
                        .get_Item(endIndex), GridCell[].class);
                for (int j = 0; j < getIndent2().getRowSpan(); j++) {
                    LineMetrics2.BorderEdge edge = rightCells[j].getRightBorder(rightSide);
                    int k = edge.getWidth() / 2;
                    if (k > 0) {
                        addCellBorder(cells, endIndex, j, DestinationEvents.RIGHT, edge, rightOpen);

                        extendRight(cells[endIndex][j], -k);
                    }
                }

                // Top borders come from the first grid cell and bottom borders from the last, for
                // each index from startIndex to endIndex; the first and last rows also absorb the
                // row layout's spacing.
                for (int row = startIndex; row <= endIndex; row++) {
                    rightCells = TypeHelper.cast(container.getGridRows()
                            .get_Item(row), GridCell[].class);
                    LineMetrics2.BorderEdge topEdge = rightCells[0].getTopBorder();
                    int topHalf = topEdge.getWidth() / 2;
                    if (topHalf > 0) {
                        addCellBorder(cells, row, 0, DestinationEvents.TOP, topEdge, isFirstRow);
                        if (isFirstRow) {
                            offsetLeft(cells[row][0], topHalf + getSpacingInfo().getTopSpacing());
                            extendBottom(cells[row][0], -topHalf - getSpacingInfo().getTopSpacing());
                        } else {
                            offsetLeft(cells[row][0], topHalf);
                            extendBottom(cells[row][0], -topHalf);
                        }
                    }

                    LineMetrics2.BorderEdge bottomEdge = rightCells[rightCells.length - 1].getBottomBorder();
                    int bottomHalf = bottomEdge.getWidth() / 2;
                    if (bottomHalf > 0) {
                        addCellBorder(cells, row, rightCells.length - 1, DestinationEvents.BOTTOM, bottomEdge, isLastRow);

                        if (isLastRow)
                            extendBottom(cells[row][rightCells.length - 1], -bottomHalf - getSpacingInfo().getBottomSpacing());
                        else
                            extendBottom(cells[row][rightCells.length - 1], -bottomHalf);
                    }
                }

                // Positions every border box: top advances by widths[i - startIndex] per outer
                // index and left by each row's resolved extent. Example: widths [50, 60] place the
                // second index at topOffset + 50.
                int top = topOffset;
                for (int i = startIndex; i <= endIndex; i++) {
                    int j = widths[i - startIndex];

                    int left = leftOffset;

                    for (int k = 0; k < rightCells.length; k++) {
                        int spacingCurCol = createFloatBox().getRow(container.getRowIndex() + k).getExtent()
                                .resolve(getContext());
                        if (cells[i][k] != null) {
                            Element2 cellBox = cells[i][k];
                            offsetTop(cellBox, top);
                            offsetLeft(cellBox, left);
                            extendBottom(cellBox, spacingCurCol);
                            extendRight(cellBox, j);

                            area.attachBorder(cellBox);
                        }
                        left += spacingCurCol;
                    }

                    top += j;
                }
            }
        }

        LayoutWriter.applyDirection(currentBox, getIndent2().getDirection());

        LayoutWriter.applyBorders(currentBox, metrics, leftSide == 2, rightSide == 2, false,
                false, this);

        // add a filler element when the used width is below the content width
        if (hasTrailing && usedWidth2 < contentWidth) {
            // Align code 23 gets half the gap as filler and code 3 the whole gap; otherwise
            // last-line code 12 sizes the filler from maxWidth less start indent, start border and
            // trailing space. Example: contentWidth 176, usedWidth2 100, code 23: filler width 38.
            if (getIndent2().getTextAlign() == 23) {
                Element2 filler = new Element2();
                filler.setWidth((contentWidth - usedWidth2) / 2);
                currentBox.appendChild(filler);
            } else if (getIndent2().getTextAlign() == 3) {
                Element2 filler = new Element2();
                filler.setWidth(contentWidth - usedWidth2);
                currentBox.appendChild(filler);
            } else if (getIndent2().getTextAlignLast() == 12) {
                Element2 filler = new Element2();
                filler.setWidth(maxWidth - metrics.getStartIndent(leftSide == 2)
                        - metrics.getStartBorder(leftSide == 2, this) - getBorderInfo());
                currentBox.appendChild(filler);
            }
        }

        // Inline content is laid out after any filler, so the filler precedes it among the box's
        // children.
        InlineLayout.layout(this, enumerator, state);

        currentBox.setWidth(contentWidth);

        // Border widths are skipped only for empty split cells that do not show empty cells.
        if (!isSplit() || !firstLineOnly || getIndent2().showEmptyCells()) {
            LayoutWriter.applyBorderWidth(currentBox, getIndent2().getBorderPadding(), this);
        }

        commitLine();

        // Cleared after commit so the next call to ensureCurrentBox creates a new line box.
        currentBox = null;

        releaseLine();
    }

    /**
     * Adds up to three background segments for the line: the row's, the body's through the line
     * builder, and the row group's, each only when that background is visible.
     */
    private void addLineBorders(LineBuilder lineBuilder, int lineIndex, int offset, int size) {
        TableRowInfo rowInfo = createFloatBox().getRow(container.getRowIndex());
        if (rowInfo.getBackground().isVisible()) {
            Element2 rowBox = createSegment(size, offset);
            ((TableRowLayout) area).addRowBackground(rowInfo, rowBox, -paddingBefore);
        }

        if (container.getBody().getBackground().isVisible())
            lineBuilder.addPending(createSegment(size, offset));

        TableRowGroup rowGroup = container.getRowGroup();
        if (rowGroup != null && rowGroup.getBackground().isVisible()) {
            Element2 segment = createSegment(size, offset);

            ((TableRowLayout) area).addBackground(segment);

            LayoutWriter.applyBackground(segment, rowGroup.getBackground(),
                    area, -leftOffset - paddingBefore, -offset,
                    area.getIndent(), lineIndex);
        }
    }

    /**
     * Creates the border box at a grid slot on first use, marked and with positioning 2, then sets
     * the border on the given side as outer or inner; a second call for the same side overwrites
     * it.
     */
    private static void addCellBorder(Element2[][] cells, int row, int column, int side, LineMetrics2.BorderEdge edge, boolean outer) {
        if (cells[row][column] == null) {
            cells[row][column] = new Element2();
            cells[row][column].setProperty(DestinationEvents.MARKER, TypeHelper.box(Boolean.valueOf(true)));
            cells[row][column].setPositioning(2);
        }

        cells[row][column].setProperty(side,
                new BorderSpec(edge.getStyle(),
                        edge.getWidth(),
                        edge.getColor().toRgb(),
                        outer ? BorderSpec.OUTER
                                : BorderSpec.INNER,
                        edge.priority, 0, 0));
    }

    /**
     * The four helpers shift or grow a box by a signed delta; negative values move it back or
     * shrink it.
     */
    private static void offsetLeft(Element2 box, int delta) {
        box.setX(box.getX() + delta, false, false);
    }

    private static void offsetTop(Element2 box, int delta) {
        box.setY(box.getY() + delta, false, false);
    }

    private static void extendBottom(Element2 box, int delta) {
        box.setHeight(box.getHeight() + delta);
    }

    private static void extendRight(Element2 box, int delta) {
        box.setWidth(box.getWidth() + delta);
    }

    /**
     * Segment height is the content height plus start and end padding; x starts at the padding
     * edge, using paddingBefore from the last getTotalWidth call, and y is topOffset plus the
     * given offset.
     */
    private Element2 createSegment(int size, int offset) {
        LineMetrics2 metrics = getIndent2().getBorderPadding();
        int startPadding = metrics.getStartPadding(false, this);
        int endPadding = metrics.getEndPadding(false, this);

        Element2 segment = new Element2();
        LayoutWriter.applyStyle(segment, createFloatBox()
                .getStyle());
        segment.setPositioning(2);
        segment.setHeight(remainingHeight + startPadding + endPadding);
        segment.setWidth(size);

        segment.setX(leftOffset + paddingBefore - startPadding, false, false);
        segment.setY(topOffset + offset, false, false);

        return segment;
    }

    @Override
	public BorderRef ensureCurrentBox(BorderRef border) {
        // The argument is ignored; one box is created per line and added both to the area and to
        // this box.
        if (currentBox == null) {
            currentBox = new Element2();

            currentBox.setProperty(DestinationEvents.MARKER, TypeHelper.box(Boolean.valueOf(true)));

            LayoutWriter.applyStyle(currentBox, getIndent2().getStyle());
            currentBox.setPositioning(2);
            currentBox.setX(leftOffset + paddingBefore, false, false);
            currentBox.setY(topOffset, false, false);

            // take the row's height, per part where one is given
            TableGrid box = createFloatBox();
            // Tables with row heights use the row's height, or the height for the current part
            // when one is stored, less the total padding; otherwise the content width from
            // layoutContent is used.
            if (box.hasRowHeights()) {
                int partIndex = container.getPartIndex();
                TableRowInfo rowInfo = box.getRow(container.getRowIndex());
                int height = rowInfo.height;
                if (rowInfo.partHeights.containsKey(partIndex))
                    height = rowInfo.partHeights.get_Item(partIndex).intValue();

                currentBox.setHeight(height - getTotalWidth());
            } else
                currentBox.setHeight(remainingHeight);

            area.addElement(currentBox);

            addElement(currentBox);
        }

        return currentBox;
    }

    @Override
    public void attachBorder(BorderRef border) {
        // Only Element2 borders are appended, and only while a line box exists; other calls change
        // nothing.
        if (currentBox != null) {
            Element2 element = TypeHelper.as(border, Element2.class);
            if (element == null)
                return;

            currentBox.appendChild(element);
        }
    }

    @Override
    public int measureItem(int index, LengthValue value) {
        return 0;
    }

    @Override
    public void handleMove(MoveElement element) {
    }

    @Override
	public BoxMode getLeftMode() {
        return BoxMode.DEFAULT;
    }

    @Override
	public BoxMode getTopMode() {
        return BoxMode.DEFAULT;
    }

    @Override
	public BoxMode getRightMode() {
        return BoxMode.DEFAULT;
    }

    /**
     * Returns the content width left after padding in layoutContent.
     */
    @Override
	public int getIndent() {
        return remainingHeight;
    }

    @Override
	public int getNextLevel() {
        // Width of the current line box, or -1 when no line is being built.
        if (currentBox != null)
            return currentBox.getWidth();
        return -1;
    }

    @Override
	public boolean isBreakable() {
        return true;
    }

    @Override
	public boolean canSplit() {
        return true;
    }


    /**
     * Line area from the last child laid out, or null before layoutContent has run on a child.
     */
    public Spacing getLineArea() {
        return lineArea;
    }
}
