/*
 * Lays out one table cell. It builds the cell's output frame and emits border frames around it.
 * The constructor decides once whether the cell has any content. layoutContent lays out the child
 * boxes in turn and collects their segments. It records the leading first and trailing segments in
 * the shared layoutState and pads the result up to the sizer's line height. layoutCell opens the
 * cell frame lazily through getCellBox and draws borders in the collapsed, separate or
 * spanning-grid style. It adds padding and alignment fragments, lays out the items, then flushes
 * and clears the frame. The int setters must run before layoutCell, since getCellBox,
 * createCellFrame and the border grid read the fields they store.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout19;

import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.PropertyKeys;
import com.belvovio.viewer.internal.c.a.pd.internal.values.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ValueUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.BorderInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.style4.BorderSpec;
import com.belvovio.viewer.internal.c.a.pd.internal.style4.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.TextNode;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.BorderSource;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.CellEdges;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.Line2;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.LayoutSource;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TableCell;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TableLayoutState;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Box;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.BoxLayoutHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.BreakerFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.CollapseState;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.FragmentUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutHost;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.PdfContentWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Segment;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.SizeMode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.text2.ListHelper;
import com.belvovio.viewer.internal.html.rendering.FlowItem;

public class TableCellLayout2 extends LayoutBox implements LayoutHost {
    /**
     * Shared table state that supplies the row and column indexes, margins and border widths, and
     * receives segments and carry from layoutContent.
     */
    public TableLayoutState layoutState;
    /**
     * Reassigned for every child box in layoutContent from the box context's border spacing,
     * widened by the sizer measure and offset by the total spacing, so the last box decides the
     * final value.
     */
    public LengthValue cellMargin;
    
    /**
     * Created by getCellBox on demand and set back to null at the end of layoutCell, so each
     * layoutCell call builds a new frame.
     */
    private ContentSequence cellBox;      // Generated content sequence
    /**
     * Stored by setSpacing; the left coordinate base of the cell frame and edge frames, and the
     * starting x of each row in the spanning border grid.
     */
    private int verticalSpacing;
    /**
     * Stored by setInnerWidth; the top coordinate of the cell frame and edge frames, and the
     * starting y of the spanning border grid.
     */
    private int topOffset;
    /**
     * Derived in layoutContent as the position minus the total spacing; the height of a
     * non-spanning cell frame and the value of getAvailableWidth.
     */
    private int leftOffset;
    /**
     * Stored by setAvailableWidth2; layoutCell subtracts the start and end border widths from it
     * to get the inner width.
     */
    private int availableWidth;
    /**
     * Stored by setBottomOffset; compared with the content width to size the compact alignment
     * fragment.
     */
    private int minWidth;
    /**
     * Starts true and only the constructor clears it.
     */
    private boolean empty;                // Whether cell has any content
    
    public TableCellLayout2(TableCell cellItem, TableLayoutState state) {
        super(cellItem);
        this.layoutState = state;
        this.empty = true;
        
        // The cell stays empty unless a child holds a non-text node or non-empty text
        TableCell cell = getInnerWidth();
        // Only grandchildren are inspected, and a child whose getChildren returns null adds
        // nothing. A TextNode with an empty buffer keeps the cell empty, one holding "x" clears
        // the flag, and any non-text grandchild clears it too.
        if (cell.hasChildren()) {
            for (CssValue.ValueIterator iter = cell.getChildren(); iter.hasNext();) {
                CssValue child = iter.next();
                CssValue.ValueIterator subIter = child.getChildren();
                if (subIter != null) {
                    while (subIter.hasNext()) {
                        CssValue subChild = subIter.next();
                        if (TypeHelper.isInstance(subChild, TextNode.class)) {
                            TextNode textNode = TypeHelper.cast(subChild, TextNode.class);
                            if (textNode.buffer.length() != 0) {
                                empty = false;
                            }
                        } else {
                            empty = false;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Creates the grid frame at [row][col] on first use and marks it with EMPTY_CELL and content
     * type 2, the same way as the cell frame. Later calls for the same slot add further sides to
     * that frame. mayOverlap picks COLLAPSED or SEPARATED for the BorderSpec.
     */
    private static void applyBorder(ContentSequence[][] ttframes, int row, int col,
            int side, BorderInfo border, boolean mayOverlap) {
        if (ttframes[row][col] == null) {
            ttframes[row][col] = new ContentSequence();
            ttframes[row][col].setProperty(PropertyKeys.EMPTY_CELL, Boolean.valueOf(true));
            ttframes[row][col].setContentType(2);
        }
        
        ttframes[row][col].setProperty(side, new BorderSpec(
                border.getType(),
                border.getWidth(),
                border.getColor().toColorValue(),
                mayOverlap ? BorderSpec.COLLAPSED : BorderSpec.SEPARATED,
                border.parent
        ));
    }
    
    /**
     * This and the three helpers below add a signed delta to one coordinate or size of a frame, so
     * negative values shrink it or shift it back.
     */
    private static void offsetX(ContentSequence frame, int offset) {
        frame.setLeft(frame.getLeft() + offset, false, false);
    }
    
    private static void offsetY(ContentSequence frame, int offset) {
        frame.setTop(frame.getTop() + offset, false, false);
    }
    
    private static void adjustHeight(ContentSequence frame, int diff) {
        frame.setHeight(frame.getHeight() + diff);
    }
    
    private static void adjustWidth(ContentSequence frame, int diff) {
        frame.setWidth(frame.getWidth() + diff);
    }
    
    /**
     * Returns the base node cast to TableCell; almost every cell query in this class goes through
     * it.
     */
    public TableCell getInnerWidth() {
        return (TableCell) node;
    }
    
    public boolean isEmpty() {
        return empty;
    }
    
    /**
     * Picks between the collapsed and separate border branches in getTotalSpacing and layoutCell.
     */
    private boolean usesCollapsedBorders() {
        return getTableStyle().isCollapsed();
    }
    
    public LayoutSource getTableStyle() {
        return getInnerWidth().getTable();
    }
    
    public BlockLayoutBox getSpacingInfo() {
        return (BlockLayoutBox) blockBox;
    }
    
    /**
     * Returns the position that layoutContent set from the available height and may enlarge for
     * fixed-height rows.
     */
    public int getBorderInfo() {
        return getPosition();
    }
    
    @Override
    public boolean hasFixedHeight() {
        // True only when the table is spanning and the current row's line is wrapped.
        LayoutSource tableStyle = getTableStyle();
        if (tableStyle.isSpanning()) {
            return tableStyle.getLine(layoutState.getRowIndex()).isWrapped();
        }
        return false;
    }
    
    @Override
    public int getTotalSpacing() {
        // Besides returning the sum, this rewrites the spacingBefore and spacingAfter fields on
        // every call, so later readers such as createCellFrame see the most recent values.
        int[] margins = layoutState.getMargins();
        spacingBefore = margins[0];
        spacingAfter = margins[1];
        
        if (usesCollapsedBorders()) {
            int borderWidth = getTableStyle().getBorderModel().getEdges().getTop()
                    .getStyle().getBorderWidth(this);
            // Integer halving drops an odd pixel: margins {4, 6} with a top border width of 3
            // become 5 and 7.
            spacingBefore += borderWidth / 2;
            spacingAfter += borderWidth / 2;
        } else {
            spacingBefore /= 2;
            // In the separate model the first row also gets the block's start indent.
            if (layoutState.getRowIndex() == 0) {
                spacingBefore += getSpacingInfo().getStartIndent();
            }
            spacingAfter /= 2;
            // The end indent is added once the row index plus the cell's column span reaches the
            // table's row count.
            if (layoutState.getRowIndex() + getInnerWidth().getColumnSpan()
                    == getTableStyle().getRowCount()) {
                spacingAfter += getSpacingInfo().getEndIndent();
            }
        }
        
        // Cell padding from the cell's own spacing is added in both border models.
        spacingBefore += getInnerWidth().getSpacing().getStartSpacing(false, this);
        spacingAfter += getInnerWidth().getSpacing().getEndSpacing(false, this);
        
        return spacingBefore + spacingAfter;
    }
    
    @Override
    public GenericList<FlowItem> layoutContent(LayoutContext context, int position) {
        // Captured once so each child context gets only the margin accumulated since this call
        // started.
        LengthValue initialMargin = context.getMargin();
        
        // Example: available height 100 and total spacing 8 give leftOffset 92, while a zero
        // height leaves leftOffset at 0.
        setPosition(context.getAvailableHeight());
        leftOffset = getPosition();
        if (leftOffset != 0) {
            leftOffset -= getTotalSpacing();
        }
        
        GenericList segments = null;
        GenericList textSegments = new GenericList<>();
        GenericList allSegments = new GenericList<>();
        Box prevBox = null;
        
        Box currentBox;
        while ((currentBox = nextBox()) != null) {
            // Each box gets a fresh child context positioned at the current leftOffset.
            LayoutContext boxContext = new LayoutContext(0, context);
            boxContext.setMargin(context.getMargin().subtract(initialMargin));
            boxContext.setOffset(leftOffset);
            
            segments = currentBox.layout(boxContext, position);
            
            int sizerWidth = getSizer().measure(this);
            cellMargin = boxContext.getBorderSpacing().withWidth(sizerWidth);
            
            int rowHeight = boxContext.getAvailableHeight();
            // A zero row height falls back to the pixel value of the just-computed cell margin.
            if (rowHeight == 0) {
                rowHeight = cellMargin.toPixels();
            }
            
            int height = rowHeight + getTotalSpacing();
            cellMargin = cellMargin.withOffset(getTotalSpacing());
            
            // For fixed-height rows, a position smaller than the required height is raised to it
            // and leftOffset is recomputed to match.
            if (getBorderInfo() < height && hasFixedHeight()) {
                setPosition(height);
                leftOffset = getBorderInfo() - getTotalSpacing();
            }
            
            if (boxContext.isBreakPending()) {}
            
            // Overflow is handed to layoutState only while no text segments have been collected
            // yet.
            if (textSegments.size() == 0 && boxContext.isOverflow()) {
                layoutState.addSegment(boxContext.getOffsetX());
                boxContext.clearOverflow();
            }
            
            // A fragment is emitted between boxes unless the collected segments already end at
            // block level.
            if (prevBox != null && !FragmentUtils.endsWithBlockLevel(textSegments)) {
                emitFragment(textSegments, context, boxContext);
            }
            
            ListHelper.addAll(textSegments, segments);
            
            // A box that produced no segments skips the carry transfer and does not become
            // prevBox.
            if (segments.size() == 0) {
                continue;
            }
            
            // A pending break moves its carry to the outer context, and that carry is given to
            // endLayout after the loop.
            if (boxContext.isBreakPending()) {
                context.setCarry(boxContext.getCarry());
                boxContext.clearCarry();
            }
            
            prevBox = currentBox;
        }
        
        layoutState.endLayout(context.getCarry());
        
        GenericList lineBoxList = getBoxList();
        // The baseline is the first line box's top when that box is leading, otherwise the flow
        // width of the last box's segments.
        if (((Box) lineBoxList.get_Item(0)).isLeading()) {
            setBaseline(((Box) lineBoxList.get_Item(0)).getTop());
        } else {
            setBaseline(FragmentUtils.getFlowWidth(segments));
        }
        
        if (textSegments.size() != 0) {
            copyFragments(textSegments, allSegments);
        } else {
            // With no text segments, one zero-size Element2 wrapping the cell box is added so the
            // list has an item to inspect below.
            allSegments.addItem(new Element2(0, getCellBox(new LayoutElement(this)), true));
        }
        
        BreakerFilter.applyBreaks(allSegments);
        
        // A leading first segment moves into layoutState and leaves the list, while a leading last
        // segment is recorded and has its offset zeroed but stays.
        if (((Segment) allSegments.get_Item(0)).isLeading()) {
            layoutState.setFirstSegment(((Token) allSegments.get_Item(0)).getSegment());
            allSegments.removeAt(0);
        }
        
        Segment trailingSegment = (Segment) ListHelper.last(allSegments);
        if (trailingSegment.isLeading()) {
            Token lastToken = (Token) trailingSegment;
            layoutState.setLastSegment(lastToken.getSegment());
            lastToken.setOffset(0);
        }
        
        setComplete(true);
        
        int requiredWidth = FragmentUtils.getFlowWidth(allSegments);
        int fontSpacing = getSizer().getLineHeight();
        
        // Example: flow width 10 and line height 14 append a 4-unit Element2 so the cell is at
        // least one line tall.
        if (requiredWidth < fontSpacing) {
            allSegments.addItem(new Element2(fontSpacing - requiredWidth, 
                getCellBox(new LayoutElement(this)), true));
            
            // When the margin is zero in every unit, a positive sizer measure m gives
            // LengthValue.create(1, m, m).
            if (cellMargin.pixels == 0 && cellMargin.percent == 0 && cellMargin.stars == 0) {
                int measured = getSizer().measure(this);
                if (measured > 0) {
                    cellMargin = LengthValue.create(1, measured, measured);
                }
            }
        }
        
        return allSegments;
    }
    
    /**
     * These setters store into fields whose names differ from the setters' names: topOffset,
     * verticalSpacing, minWidth and availableWidth respectively.
     */
    public void setInnerWidth(int topOffset) {
        this.topOffset = topOffset;
    }
    
    public void setSpacing(int spacing) {
        this.verticalSpacing = spacing;
    }
    
    public void setBottomOffset(int minWidth) {
        this.minWidth = minWidth;
    }
    
    public void setAvailableWidth2(int availableWidth) {
        this.availableWidth = availableWidth;
    }
    
    /**
     * Builds the cell frame and its borders in order: edge frames, then the model-specific
     * borders, tab stops, border style, padding, the compact alignment fragment and the laid-out
     * items. It finishes by flushing and clearing the frame.
     */
    public <T> void layoutCell(
            ElementIterator<T> iterator,
            LayoutContext context,
            int[] columnSpacings,
            int columnSpan,
            int colIndex,
            int totalColumns,
            int rowSpan,
            boolean topEdge,
            boolean bottomEdge,
            LineLayouter layouter,
            int charCount,
            boolean compact,
            int shrinkStart) {
        
        // Opens the cell frame if absent and adds it to blockBox; the return value is not needed
        // here.
        getCellBox((ContentItem) null);
        
        initialize();
        
        int leftBorder = layoutState.getStartBorderWidth(columnSpan, totalColumns);
        int rightBorder = layoutState.getEndBorderWidth(colIndex, rowSpan);
        FontFactory cellSpacing = layoutState.getCell().getSpacing();
        
        // Example: availableWidth 200 with borders 2 and 3 gives 195, from which the cell's start
        // and end border sizes are taken to get contentWidth.
        int innerWidth = availableWidth - leftBorder - rightBorder;
        int contentWidth = innerWidth - cellSpacing.getStartBorder(totalColumns == 2, this)
                - cellSpacing.getEndBorder(rowSpan == 2, this);
        
        // Edge frames are placed before the cell's own borders, using leftBorder as the top offset
        // and innerWidth as the frame width inside createCellFrame.
        applyEdgeBorders(layouter, charCount, leftBorder, innerWidth);
        
        // Apply borders
        if (usesCollapsedBorders()) {
            // Under collapsed borders, an empty cell gets no edge styles unless it is floating.
            if (!empty || getInnerWidth().isFloating()) {
                if (leftBorder > 0) {
                    // The frame is shifted by half the table's inner edge width, so a width of 4
                    // shifts by 2.
                    int colDivider = getInnerWidth().getTable().getBorderModel().getInnerEdge()
                            .getStyle().getWidth() / 2;
                    offsetY(cellBox, colDivider);
                }
                
                PdfContentWriter.writeEdgeStyles(
                        cellBox,
                        getInnerWidth().getSpacing(),
                        leftBorder == 0,
                        rightBorder == 0,
                        false,
                        false,
                        this
                );
            }
        } else {
            // Separate borders
            boolean atRowStart = layoutState.getRowIndex() == 0;
            // Same last-row rule as in getTotalSpacing.
            boolean atRowEnd = layoutState.getRowIndex() + getInnerWidth().getColumnSpan()
                    == getTableStyle().getRowCount();
            
            if (!layoutState.isSpanning()) {
                // The shift back by the start border is skipped on the last pass.
                if (!layoutState.isLastPass()) {
                    offsetY(cellBox, -leftBorder);
                }
                
                // Order matters: writeBorderSides reads top, bottom, row start and row end in this
                // order.
                boolean[] positions = {topEdge, bottomEdge, atRowStart, atRowEnd};
                
                PdfContentWriter.writeBorderSides(
                        cellBox,
                        layoutState.getColumnBorder(totalColumns),
                        layoutState.getRowBorder(rowSpan),
                        layoutState.getTopEdge(),
                        layoutState.getBottomEdge(),
                        positions
                );
            } else {
                offsetY(cellBox, leftBorder);
                
                int rowsTotal = getInnerWidth().getRowSpan();
                int colsTotal = getInnerWidth().getColumnSpan();
                
                // Frames exist only in slots where applyBorder ran, so many entries stay null.
                ContentSequence[][] ttframes = new ContentSequence[rowsTotal][];
                for (int i = 0; i < rowsTotal; i++) {
                    ttframes[i] = new ContentSequence[colsTotal];
                }
                
                // The row-cell entry at index columnSpan supplies the edges for the first grid
                // row's top borders.
                CellEdges[] edges = TypeHelper.castArray(layoutState.getRowCells().get_Item(columnSpan), CellEdges[].class);
                
                // Top borders of the first row
                for (int i = 0; i < colsTotal; i++) {
                    BorderInfo topBorder = edges[i].getLeftBorder(totalColumns);
                    int half = topBorder.getWidth() / 2;
                    
                    // Borders narrower than 2 have a zero half and are skipped, so a width of 5
                    // applies with half 2 but a width of 1 draws nothing.
                    if (half > 0) {
                        applyBorder(ttframes, columnSpan, i, PropertyKeys.TOP_BORDER, 
                            topBorder, topEdge);
                        
                        // Away from column 0 the frame shifts back and narrows by half the border
                        // width, while in column 0 it narrows by the full width.
                        if (layoutState.getColumnIndex() != 0) {
                            offsetY(ttframes[columnSpan][i], -half);
                            adjustWidth(ttframes[columnSpan][i], -half);
                        } else {
                            adjustWidth(ttframes[columnSpan][i], -topBorder.getWidth());
                        }
                    }
                }
                
                // Bottom borders of the last row
                edges = TypeHelper.castArray(layoutState.getRowCells().get_Item(colIndex), CellEdges[].class);
                
                for (int i = 0; i < colsTotal; i++) {
                    BorderInfo btmBorder = edges[i].getRightBorder(rowSpan);
                    int half = btmBorder.getWidth() / 2;
                    
                    if (half > 0) {
                        applyBorder(ttframes, colIndex, i, PropertyKeys.BOTTOM_BORDER, 
                            btmBorder, bottomEdge);
                        adjustWidth(ttframes[colIndex][i], -half);
                    }
                }
                
                // Process borders on left and right sides
                for (int i = columnSpan; i <= colIndex; i++) {
                    edges = TypeHelper.castArray(layoutState.getRowCells().get_Item(i), CellEdges[].class);
                    BorderInfo leftBorder2 = edges[0].getFirstBorder();
                    int half = leftBorder2.getWidth() / 2;
                    
                    if (half > 0) {
                        applyBorder(ttframes, i, 0, PropertyKeys.LEFT_BORDER, 
                            leftBorder2, atRowStart);
                        
                        // At row start the left frame also moves past the start indent and shrinks
                        // by it.
                        if (atRowStart) {
                            offsetX(ttframes[i][0], half + getSpacingInfo().getStartIndent());
                            adjustHeight(ttframes[i][0], -half - getSpacingInfo().getStartIndent());
                        } else {
                            offsetX(ttframes[i][0], half);
                            adjustHeight(ttframes[i][0], -half);
                        }
                    }
                    
                    BorderInfo rightBorder2 = edges[edges.length - 1].getLastBorder();
                    half = rightBorder2.getWidth() / 2;
                    
                    if (half > 0) {
                        applyBorder(ttframes, i, edges.length - 1, PropertyKeys.RIGHT_BORDER, 
                            rightBorder2, atRowEnd);
                        
                        if (atRowEnd) {
                            // At row end the right frame also shrinks by the end indent.
                            adjustHeight(ttframes[i][edges.length - 1], -half - getSpacingInfo().getEndIndent());
                        } else {
                            adjustHeight(ttframes[i][edges.length - 1], -half);
                        }
                    }
                }
                
                // Position the border frames and add them to the block
                int yBase = topOffset;
                
                for (int i = columnSpan; i <= colIndex; i++) {
                    int xBase = verticalSpacing;
                    int rows = columnSpacings[i - columnSpan];
                    
                    for (int j = 0; j < edges.length; j++) {
                        int cols = getTableStyle().getLine(layoutState.getRowIndex() + j)
                                .getBoxStyle().getSize(getCellWidth());
                        
                        // Each created frame is moved to its grid origin, grown by the cell's line
                        // size and row spacing, and added to blockBox.
                        if (ttframes[i][j] != null) {
                            ContentSequence frame = ttframes[i][j];
                            offsetY(frame, yBase);
                            offsetX(frame, xBase);
                            adjustHeight(frame, cols);
                            adjustWidth(frame, rows);
                            blockBox.addCell(frame);
                        }
                        
                        xBase += cols;
                    }
                    
                    yBase += rows;
                }
            }
        }
        
        PdfContentWriter.writeTabStops(cellBox, getInnerWidth().getFlags());
        
        // Without a defined border style on the cell, a fixed Encoding2 value is wrapped and used
        // instead.
        if (getInnerWidth().getBorderStyle().isDefined()) {
            cellBox.setBorderStyle(getInnerWidth().getBorderStyle());
        } else {
            cellBox.setBorderStyle(ValueUtils.wrap(Encoding2.create(
                9, "AUTO")));
        }
        
        // Padding uses the same two flags as the contentWidth calculation above.
        PdfContentWriter.writeEdgePadding(
                cellBox,
                cellSpacing,
                totalColumns == 2,
                rowSpan == 2,
                false,
                false,
                this
        );
        
        // The alignment fragment is added before the items. Example: contentWidth 100 and minWidth
        // 60 give a width of 20 for index 84 and 40 for index 20. Index 12 derives the width from
        // shrinkStart minus the start border size, start border and right spacing.
        if (compact && minWidth < contentWidth) {
            if (getInnerWidth().getCellIndex() == 84) {
                ContentSequence blankFragment = new ContentSequence();
                blankFragment.setWidth((contentWidth - minWidth) / 2);
                cellBox.append(blankFragment);
            } else if (getInnerWidth().getCellIndex() == 20) {
                ContentSequence blankFragment = new ContentSequence();
                blankFragment.setWidth(contentWidth - minWidth);
                cellBox.append(blankFragment);
            } else if (getInnerWidth().getCellIndex() == 12) {
                ContentSequence blankFragment = new ContentSequence();
                blankFragment.setWidth(shrinkStart - cellSpacing.getStartBorderSize(totalColumns == 2)
                        - cellSpacing.getStartBorder(totalColumns == 2, this) - getSpacingRight());
                cellBox.append(blankFragment);
            }
        }
        
        // The width is fixed to contentWidth only after the items are laid out.
        BoxLayoutHelper.layoutItems(this, iterator, context);
        cellBox.setWidth(contentWidth);
        
        // Cell spacing is written except for empty, non-floating cells under collapsed borders.
        if (!usesCollapsedBorders() || !empty || getInnerWidth().isFloating()) {
            PdfContentWriter.writeCellSpacing(cellBox, getInnerWidth().getSpacing(), this);
        }
        
        flushFrame();
        // Cleared after the flush so the next getCellBox call builds a new frame instead of
        // reusing this one.
        cellBox = null;
        resetState();
    }
    
    /**
     * Adds up to three frames built by createCellFrame. A visible row border becomes a pending
     * item raised by spacingBefore, and a visible table border goes to the layouter. A visible
     * border from the border source is added to blockBox and written with writeEdgeBorder.
     */
    private void applyEdgeBorders(LineLayouter layouter,
            int charCount, int offsetLeft, int offsetTop) {
        Line2 line = getTableStyle().getLine(layoutState.getRowIndex());
        
        if (line.getBorder().isVisible()) {
            ContentSequence edgeFrame = createCellFrame(offsetTop, offsetLeft);
            ((BlockLayoutBox) blockBox).addPendingItem(line, edgeFrame, -spacingBefore);
        }
        
        if (layoutState.getTable().getBorder().isVisible()) {
            layouter.addRenderItem(createCellFrame(offsetTop, offsetLeft));
        }
        
        BorderSource betData = layoutState.getBorderSource();
        
        if (betData != null && betData.getBorder().isVisible()) {
            ContentSequence edgeFrame = createCellFrame(offsetTop, offsetLeft);
            ((BlockLayoutBox) blockBox).addBox(edgeFrame);
            
            PdfContentWriter.writeEdgeBorder(
                    edgeFrame,
                    betData.getBorder(),
                    blockBox,
                    -verticalSpacing - spacingBefore,
                    -offsetLeft,
                    blockBox.getOffset(),
                    charCount
            );
        }
    }
    
    /**
     * Height is leftOffset plus the start and end padding, so leftOffset 92 with padding 3 and 5
     * gives 100. The frame starts leftEdge before the cell frame and bottom below topOffset.
     * spacingBefore comes from the latest getTotalSpacing call.
     */
    private ContentSequence createCellFrame(int columns, int bottom) {
        FontFactory cellSpacing = getInnerWidth().getSpacing();
        int leftEdge = cellSpacing.getStartSpacing(false, this);
        int rightEdge = cellSpacing.getEndSpacing(false, this);
        
        ContentSequence edgeFrame = new ContentSequence();
        PdfContentWriter.writeStyleFlags(edgeFrame, getTableStyle().getStyleFlags());
        PdfContentWriter.writeFontReference(edgeFrame, getTableStyle().getFontRef());
        edgeFrame.setContentType(2);
        
        edgeFrame.setHeight(leftOffset + leftEdge + rightEdge);
        edgeFrame.setWidth(columns);
        edgeFrame.setLeft(verticalSpacing + spacingBefore - leftEdge, false, false);
        edgeFrame.setTop(topOffset + bottom, false, false);
        
        return edgeFrame;
    }
    
    @Override
    public ContentItem getCellBox(ContentItem param) {
        // The parameter is not read. The left edge uses spacingBefore as it stands before the
        // height step, which in the spanning branch calls getTotalSpacing and rewrites it.
        if (cellBox == null) {
            cellBox = new ContentSequence();
            cellBox.setProperty(PropertyKeys.EMPTY_CELL, Boolean.valueOf(true));
            PdfContentWriter.writeStyleFlags(cellBox, getInnerWidth().getStyleFlags());
            PdfContentWriter.writeFontReference(cellBox, getInnerWidth().getFontRef());
            cellBox.setContentType(2);
            cellBox.setLeft(verticalSpacing + spacingBefore, false, false);
            cellBox.setTop(topOffset, false, false);
            
            LayoutSource tableStyle = getTableStyle();
            if (tableStyle.isSpanning()) {
                int colIndex = layoutState.getColumnIndex();
                Line2 row = tableStyle.getLine(layoutState.getRowIndex());
                int defaultWidth = row.defaultWidth;
                // A per-column override replaces the row default, so default 40, override 55 for
                // this column and total spacing 8 give a height of 47.
                if (row.widthOverrides.containsKey(colIndex)) {
                    defaultWidth = row.widthOverrides.get_Item(colIndex).intValue();
                }
                cellBox.setHeight(defaultWidth - getTotalSpacing());
            } else {
                cellBox.setHeight(leftOffset);
            }
            
            blockBox.addBox(cellBox);
            // The nested call finds cellBox already set and returns at once.
            getCellBox(cellBox);
        }
        
        return cellBox;
    }
    
    @Override
    public void append(ContentItem item) {
        // Items arriving while no cell frame is open are dropped; each item must be a
        // ContentSequence.
        if (cellBox != null) {
            cellBox.append((ContentSequence) item);
        }
    }
    
    /**
     * The cell takes no share of extra space, and collapseSpace below does nothing.
     */
    @Override
    public int distributeSpace(int extraSpace, Segment segment) {
        return 0;
    }
    
    @Override
    public void collapseSpace(CollapseState state) {
    }
    
    /**
     * Width, bottom and height modes are all AUTO.
     */
    @Override
    public SizeMode getWidthMode() {
        return SizeMode.AUTO;
    }
    
    @Override
    public SizeMode getBottomMode() {
        return SizeMode.AUTO;
    }
    
    @Override
    public SizeMode getHeightMode() {
        return SizeMode.AUTO;
    }
    
    @Override
    public int getAvailableWidth() {
        // Returns the height-derived offset that layoutContent computed, not availableWidth.
        return leftOffset;
    }
    
    @Override
    public int getPriority() {
        // Width of the open cell frame, or -1 between layoutCell calls.
        if (cellBox != null) {
            return cellBox.getWidth();
        }
        return -1;
    }
    
    @Override
    public boolean supportsBorders() {
        return true;
    }
    
    @Override
    public boolean isSplittable() {
        return true;
    }
    
    /**
     * Null until layoutContent assigns it.
     */
    public LengthValue getCellMargin() {
        return cellMargin;
    }
}
