/*
 * Lays AbstractFrame items out in rows, then distributes the finished rows over the format's
 * columns. beginColumn or addColumnItem starts a paragraph, and appendItem places items left to
 * right. With wrapping on, startNewColumn moves to the next row, and flushColumn shifts the
 * pending items by alignment, margin and paragraph spacing before storing them as an ElementState
 * block. finishPage closes the paragraph, and balanceColumns runs once at the end to split the
 * stored blocks into equal-height columns and offset every item. splitParagraph and splitTextRuns
 * prepare a single-line ColumnLayout by cutting it into pieces, which are rebuilt and re-merged
 * while adjacent ones still fit the page width.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

/// <summary>
/// Column-based layout engine used for text rendering.
/// Places layout items in rows, wraps them, aligns them and balances them across columns.
/// </summary>
class SheetColumnLayout {
    /**
     * Pen position: X advances by each appended item's width, and Y is the top of the current row.
     */
    private PointF2 currentSize = new PointF2();
    /**
     * Vertical extent of the current row; each item's (x, y) line-format pair is folded in through
     * PointF4.add, and sumComponents() gives the row height used to move down.
     */
    private PointF4 currentExtent = new PointF4();
    private final ItemList<AbstractFrame> items;
    /**
     * For each column, the index in columnBlocks of its first block. Entries other than 0 stay 0
     * until balanceColumns fills them.
     */
    private final int[] columnStarts;
    private final int columnCount;
    /**
     * Grows in appendItem (widest row) and in flushColumn (lowest item bottom), and is never
     * reduced.
     */
    private PointF2 contentSize = new PointF2(); // (maxRight, bottom)
    /**
     * Extent passed to beginColumn, kept so a wrapped row can reset currentExtent to it.
     */
    private PointF4 pageExtent = new PointF4();
    private float columnWidth;
    /**
     * Left start of the paragraph's rows; wrapped rows restart here rather than at 0.
     */
    private float originX;
    private ParagraphProperties settings;
    /**
     * Incremented by finishPage; space-before is added only while it is above 0, so the first
     * paragraph gets none.
     */
    private int pageIndex = 0;
    /**
     * Number of wraps since beginColumn; space-before is applied only to the first row, where this
     * is 0.
     */
    private int breakCount;
    /**
     * In splitParagraph, whether each visible node closes its own piece instead of starting the
     * next one.
     */
    private boolean allowSplit;

    private TextFrameFormat sheet;
    private ItemList<ElementState> columnBlocks;

    public final PointF2 pageBounds = new PointF2(); // page width and height
    /**
     * Taken from format.isWrap(); enables moving an overflowing item to a new row in appendItem
     * and the splitting in splitParagraph.
     */
    public final boolean fitToWidth;

    /**
     * Set when an appended ColumnLayout holds a hidden CalloutLayout; it changes the margin
     * scaling in flushColumn and is cleared after each flush.
     */
    private boolean pendingBreak;

    /// <summary>
    /// Initializes a new instance of the <see cref="SheetColumnLayout"/> class.
    /// </summary>
    /// <param name="pageSize">Initial size of the page <see cref="PointF2"/>.</param>
    /// <param name="format">Text column format including number of columns and spacing settings.</param>
    /// <param name="allowSplit">Flag indicating whether column splitting is allowed.</param>
    public SheetColumnLayout(PointF2 pageSize, TextFrameFormat format, boolean allowSplit)
    {
        pageSize.copyTo(this.pageBounds);
        this.fitToWidth = format.isWrap();
        this.sheet = format;
        this.columnCount = sheet.getColumnCount();
        PointF2.Zero.copyTo(this.contentSize);
        PointF2.Zero.copyTo(this.currentSize);
        this.allowSplit = allowSplit;
        this.originX = 0.0f;
        PointF4.ZERO.copyTo(this.pageExtent);
        PointF4.ZERO.copyTo(this.currentExtent);
        this.items = new ItemList<AbstractFrame>();
        this.columnBlocks = new ItemList<ElementState>();
        // Width shared equally after removing the gaps, e.g. page width 300, spacing 20, 3
        // columns: (300 - 40) / 3 = 86.67. columnCount must be at least 1, or the array write on
        // the next lines fails.
        this.columnWidth = (pageSize.X - sheet.getColumnSpacingValue() * (columnCount - 1)) / columnCount;
        this.columnStarts = new int[columnCount];
        this.columnStarts[0] = 0;
    }

    /// <summary>
    /// Gets the current size of the content layout <see cref="PointF2"/>.
    /// </summary>
    /// <value>
    /// The size of the content <see cref="PointF2"/>.
    /// </value>
    public final PointF2 getContentSize() {
        return contentSize;
    }

    /**
     * Returns true as soon as any pending item reports isLocked(); an empty row gives false. The
     * iterator is disposed in the finally block even on early return.
     */
    private boolean anyItemVisible() {
        Iterator iterator = items.getEnumerator();
        try {
            while (iterator.hasNext()) {
                if (((AbstractFrame) iterator.next()).isLocked())
                    return true;
            }
            return false;
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    private boolean isPendingBreak() {
        return pendingBreak;
    }

    private void setPendingBreak(boolean value) {
        pendingBreak = value;
    }

    /// <summary>
    /// Begins a new text column.
    /// </summary>
    /// <param name="extent">The extent rectangle of the column.</param>
    /// <param name="startX">Start position of the column in X axis.</param>
    /// <param name="props">Text formatting properties for the paragraph.</param>
    public final void beginColumn(PointF4 extent, float startX, ParagraphProperties props) {
        this.originX = startX;
        currentSize.X = startX;
        // The previous row's height is added before currentExtent is overwritten below, so the new
        // paragraph starts under it; swapping these steps would lose that height.
        currentSize.Y += currentExtent.sumComponents();
        extent.copyTo(this.pageExtent);
        extent.copyTo(this.currentExtent);
        settings = props;
        // Resetting this makes the first row of the new paragraph eligible for space-before in
        // flushColumn.
        breakCount = 0;
    }

    /// <summary>
    /// Adds an item to the beginning of a new column <see cref="AbstractFrame"/>.
    /// </summary>
    /// <param name="layoutItem">Text layout element to add <see cref="AbstractFrame"/>.</param>
    /// <param name="props">Text formatting properties for layout element.</param>
    public final void addColumnItem(AbstractFrame layoutItem, ParagraphProperties props) {
        // Uses the item's line format as the paragraph extent (x, y) and its z as the start X,
        // then pins the item at X 0 on the new row's Y.
        Vector3F vector = layoutItem.getLineFormat().copy();
        beginColumn(new PointF4(vector.x, vector.y), vector.z, props);
        layoutItem.setFillFormat(new PointF2(0.0f, currentSize.Y));
        items.addItem(layoutItem);
    }

    /// <summary>
    /// Finalizes current page layout <see cref="AbstractFrame"/>.
    /// </summary>
    public final void finishPage() {
        // Passing true adds space-after. Clearing settings means beginColumn or addColumnItem must
        // run again before another non-empty flush, because flushColumn reads settings.
        flushColumn(true);
        settings = null;
        pageIndex++;
    }

    /// <summary>
    /// Adds new text layout item <see cref="AbstractFrame"/> to current column layout.
    /// </summary>
    /// <param name="item">Text layout item <see cref="AbstractFrame"/>.</param>
    public final void appendItem(AbstractFrame item) {
        PointF2 adjustedSize = new PointF2();
        // A justified WordWrapLayout always begins on a fresh row.
        if (TypeUtil.isInstance(item, WordWrapLayout.class)
            && ((WordWrapLayout) item).justified)
            startNewColumn();
        // One-element array used as an out parameter; layoutItem replaces its element with the
        // remaining width and height.
        PointF2[] chunkedSize = new PointF2[] { adjustedSize };
        layoutItem(item, false, chunkedSize);
        chunkedSize[0].copyTo(adjustedSize);
        // Wrap check, e.g. page width 200, pen X 150, item width 80: remaining 50 < 80, so the
        // item is measured from originX on the next row. If it fits there, a new row starts and it
        // is laid out again at the new pen position; if it fits nowhere, it stays on the current
        // row. A pen at X 0 never wraps.
        if (fitToWidth
            && item.getLineFormat().z > adjustedSize.X
            && currentSize.X > 0) {
            // try start it from the left
            chunkedSize[0] = adjustedSize;
            layoutItem(item, true, chunkedSize);
            chunkedSize[0].copyTo(adjustedSize);
            if (item.getLineFormat().z <= adjustedSize.X)
                startNewColumn();
            chunkedSize[0] = adjustedSize;
            layoutItem(item, false, chunkedSize);
            chunkedSize[0].copyTo(adjustedSize);
        }
        Vector3F vector = item.getLineFormat().copy();
        PointF4 itemExtent = new PointF4(vector.x, vector.y);
        // The item is placed at the pen position before the pen advances past it.
        item.setFillFormat(currentSize.copy());
        currentSize.X += vector.z;
        PointF4.add(currentExtent.copy(), itemExtent.copy()).copyTo(currentExtent);
        items.addItem(item);
        if (TypeUtil.isInstance(item, ColumnLayout.class)) {
            // Scans direct line items, and one level down inside GroupItem children, for a hidden
            // CalloutLayout. The break at the direct level ends the whole scan, while the inner
            // break only ends that group's loop.
            for (ShapeNode lineItem : ((ColumnLayout) item).context.lineItems) {
                if (TypeUtil.isInstance(lineItem, CalloutLayout.class)) {
                    if (((CalloutLayout) lineItem).context.hidden) {
                        setPendingBreak(true);
                        break;
                    }
                }
                // need to go deeper
                if (TypeUtil.isInstance(lineItem, GroupItem.class)) {
                    Iterator iterator = lineItem.children.iterateItems();
                    try {
                        while (iterator.hasNext()) {
                            ShapeNode child = (ShapeNode) iterator.next();
                            if (TypeUtil.isInstance(child, CalloutLayout.class)) {
                                if (((CalloutLayout)child).context.hidden) {
                                    setPendingBreak(true);
                                    break;
                                }
                            }
                        }
                    } finally {
                        if (TypeUtil.isAssignable(iterator, Disposable.class))
                            ((Disposable) iterator).dispose();
                    }
                }
            }
        }
        contentSize.X = MathUtils.maxFloat(contentSize.X, currentSize.X);
    }

    private void startNewColumn() {
        // Flushes before moving the pen, because flushColumn reads currentSize.X for centring; no
        // space-after is added between wrapped rows.
        flushColumn(false);
        currentSize = new PointF2(originX, currentSize.Y + currentExtent.sumComponents());
        pageExtent.copyTo(currentExtent);
        breakCount++;
    }

    private void flushColumn(boolean setAfterSpace) {
        // Empty row: nothing is stored, and pendingBreak keeps its value.
        if (items.size() <= 0)
            return;

        float textSize = 0.0f;
        // Alignment value 1 centres the row, e.g. page width 200 with the row ending at 140 shifts
        // every item right by 30. currentSize.X includes originX.
        if (settings.getAlignment() == 1)
            textSize = (pageBounds.X - currentSize.X) / 2;
        // Height taken before margin scaling, so percentage spacing is based on the unscaled row.
        float spaceBefore = currentExtent.sumComponents();
        // The raw value is a percentage factor applied to both extent parts, e.g. 120 gives 1.2,
        // or 1.2 / 0.772 ≈ 1.554 while a break is pending. It is skipped if any pending item is
        // locked.
        if (settings.getMarginLeftRaw() > 0.0f && !anyItemVisible()) {
            float num = settings.getMarginLeftRaw() * 0.01f;

            if (isPendingBreak() && num != 1.0f)
                num /= 0.772f;

            currentExtent.X *= num;
            currentExtent.Y *= num;
        }

        if (breakCount == 0 && pageIndex > 0) {
            float adjustedSpace = scaleSpacing(settings.getSpaceBefore(), spaceBefore);
            // Because && binds tighter than ||, space is zeroed either when it is positive and the
            // row is a lone ColumnLayout, or when the row has two items and the second is a
            // WordWrapLayout with empty text, whatever the space value.
            if (adjustedSpace > 0.0f
                && TypeUtil.isInstance(items.get_Item(0), ColumnLayout.class) && items.size() == 1
                || items.size() == 2 && TypeUtil.isInstance(items.get_Item(1), WordWrapLayout.class)
                && StringUtil.isEmpty(TypeUtil.cast(items.get_Item(1), WordWrapLayout.class).textRun.text)) {
                adjustedSpace = 0.0f;
            }
            currentExtent.X += adjustedSpace;
        }
        if (setAfterSpace) {
            float adjustedSpace = scaleSpacing(settings.getSpaceAfter(), spaceBefore);
            currentExtent.Y += adjustedSpace;
        }

        Iterator iterator = items.getEnumerator();
        try {
            while (iterator.hasNext()) {
                AbstractFrame layoutItem = (AbstractFrame) iterator.next();
                // Each item moves down by the row's extent X minus its own line-format x, and
                // right by the alignment offset; contentSize.Y tracks the lowest resulting bottom
                // (top + x + y).
                float topPadding = currentExtent.X - layoutItem.getLineFormat().x;
                PointF2 truncatedSize = layoutItem.getFillFormat()
                    .copy();
                truncatedSize.Y += topPadding;
                truncatedSize.X += textSize;
                layoutItem.setFillFormat(truncatedSize.copy());
                contentSize.Y = MathUtils.maxFloat(contentSize.Y, truncatedSize.Y + layoutItem.getLineFormat().x + layoutItem.getLineFormat().y);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        // Stores the row's position, extent and item list as one block for balanceColumns, then
        // clears the pending list and the break flag for the next row.
        columnBlocks.addItem(new ElementState(this.currentSize.copy(), this.currentExtent.copy(), items));
        this.items.clear();
        this.setPendingBreak(false);
    }

    final void balanceColumns() {
        // The page height is the smallest column height allowed.
        float maxWidth = pageBounds.Y;
        if (columnBlocks.size() > 0 && columnCount > 1) {
            boolean complete = false;
            ElementState last = columnBlocks.get_Item(columnBlocks.size() - 1);
            // Starting column height is the total span from the first block's top to the last
            // block's bottom divided by the column count, raised to the page height if smaller.
            // Example: five 100-high blocks spanning 0 to 500, 2 columns, page height 200 gives
            // 250.
            float minWidth = (last.getFont().Y + last.getColor().sumComponents() - columnBlocks.get_Item(0).getFont().Y) / columnCount;
            if (minWidth < maxWidth)
                minWidth = maxWidth;
            // Greedy fill: each column takes blocks until one ends at least 0.1 beyond its start
            // plus the height, and that block opens the next column. If blocks remain after the
            // last column, the height grows by the smallest overshoot and the fill repeats. In the
            // example, 250 overshoots by 50, so the height becomes 300, giving columns of blocks
            // 0–2 and 3–4.
            do {
                int position = 0;
                float optimal = Float.MAX_VALUE;
                for (int i = 0; i < columnCount; ++i) {
                    this.columnStarts[i] = position;
                    if (position >= columnBlocks.size())
                        continue;
                    float beginning = columnBlocks.get_Item(position).getFont().Y;
                    for (; position < columnBlocks.size(); ++position) {
                        ElementState item = columnBlocks.get_Item(position);
                        float difference = item.getFont().Y + item.getColor().sumComponents() - beginning - minWidth;
                        //exclude round errors
                        if (difference >= 0.1f) {
                            optimal = MathUtils.minFloat(optimal, difference);
                            break;
                        }
                    }
                }
                if (position >= columnBlocks.size() || optimal <= 0.1f)
                    complete = true;
                else
                    minWidth += optimal;
            } while (!complete);
        }
        // Adds each column's offset to the fill format of every item in its blocks; the offsets
        // are added to the existing values, so a second call would shift everything again. With
        // one column or no blocks, columnStarts stays all 0, so column 0 takes every block.
        for (int i = 0; i < columnCount; ++i) {
            // A column ends where the next one starts; the last column runs to the end of the
            // block list.
            int beginning = i + 1 < columnStarts.length ? columnStarts[i + 1] : columnBlocks.size();
            PointF2 point = columnOffset(i, beginning).copy();
            for (int position = columnStarts[i]; position < beginning; ++position) {
                ElementState item = columnBlocks.get_Item(position);
                Iterator iterator = item.getElements().getEnumerator();
                try {
                    while (iterator.hasNext()) {
                        AbstractFrame layoutItem = (AbstractFrame) iterator.next();
                        PointF2 difference = layoutItem.getFillFormat()
                            .copy();
                        difference.Y += point.Y;
                        difference.X += point.X;
                        layoutItem.setFillFormat(difference.copy());
                    }
                } finally {
                    if (TypeUtil.isAssignable(iterator, Disposable.class))
                        ((Disposable) iterator).dispose();
                }
            }
        }
    }

    private PointF2 columnOffset(int index, int beginning) {
        // X moves by whole column widths plus gaps. Y lifts the column so its first block's top
        // becomes 0; an empty column gets no vertical shift.
        float defaultWidth = (columnWidth + sheet.getColumnSpacingValue()) * index;
        float defaultHeight = 0.0f;
        int position = this.columnStarts[index];
        if (position < beginning)
            defaultHeight = -columnBlocks.get_Item(position).getFont().Y;
        return new PointF2(defaultWidth, defaultHeight);
    }

    private void layoutItem(AbstractFrame layoutItem, boolean saveSize, PointF2[] outSize) {
        // With saveSize true, it measures from the start of the next row (originX, below the
        // current extent) without moving the pen; otherwise it measures from the pen.
        PointF2 pointF2 = (saveSize ? new PointF2(originX, currentSize.Y + currentExtent.sumComponents()) : currentSize).copy();
        // Space left to the page's right and bottom edges, clamped so overflow gives 0 rather than
        // a negative size.
        outSize[0] = new PointF2(pageBounds.X - pointF2.X, pageBounds.Y - pointF2.Y);
        outSize[0].X = MathUtils.maxFloat(outSize[0].X, 0.0f);
        outSize[0].Y = MathUtils.maxFloat(outSize[0].Y, 0.0f);
        // A flipped item is laid out only when the pen is past the row start and still left of the
        // page's right edge; other items are always laid out. The second argument tells the item
        // whether it is first in the row.
        if (!layoutItem.isFlipped() || pointF2.X - originX > 0.0f && pointF2.X < pageBounds.X)
            layoutItem.layoutLine(outSize[0].copy(), items.size() == 0, pointF2.X);
    }

    /**
     * A positive factor is a percentage of the spacing, e.g. 150 with spacing 20 gives 0.01 × 20 ×
     * 150 = 30. A negative factor is an absolute amount, e.g. -12 gives 12, and 0 gives no space.
     */
    static float scaleSpacing(float factor, float currentSpacing) {
        if (factor > 0)
            return (0.01f * currentSpacing) * factor;
        else
            return -factor;
    }

    final ColumnLayout splitTextRuns(ColumnLayout column) {
        // A null input is returned as is.
        if (column == null)
            return column;
        //split by lines
        for (ShapeNode line : column.context.lineItems) {
            for (int i = 0; i < line.children
                .size(); ++i) {
                TextRunLayout textRun = TypeUtil.cast(line.children
                            .get_Item(i), TextRunLayout.class);
                if (textRun != null) {
                    String emitText = textRun.text;
                    int index = StringUtil.indexOf(emitText, new char[]{});
                    // When the search hits at position 0, the run itself is marked as a line
                    // break.
                    if (index == 0)
                        textRun.setLineBreak(true);
                    // Replaces the run by up to three runs: the text before index, the piece
                    // starting at index (marked as a line break), and the text after index + 1.
                    // Each new run copies the original's font format, data and context, and empty
                    // pieces are skipped.
                    if (index >= 0 && emitText.length() > 1) {
                        int offset = 0;
                        String subtext = StringUtil.substring(emitText, 0, index);
                        String specialChar = StringUtil.substring(emitText, index, 1);
                        String remainingText = StringUtil.substringFrom(emitText, index + 1);
                        if (!StringUtil.isEmpty(subtext)) {
                            MathText newSimpleText = new MathText(subtext, textRun.getFont().getFormat());
                            TextRunLayout newTextRun = new TextRunLayout(newSimpleText, textRun.getData(), textRun.context.getContext(), subtext);
                            // Each insertion at i + offset pushes the original run right, so after
                            // the inserts it sits at i + offset and is removed there.
                            line.childNodes
                                .insertItem(i + offset++, newTextRun);
                        }
                        if (!StringUtil.isEmpty(specialChar)) {
                            MathText newSimpleText = new MathText(specialChar, textRun.getFont().getFormat());
                            TextRunLayout newTextRun = new TextRunLayout(newSimpleText, textRun.getData(), textRun.context.getContext(), specialChar);
                            newTextRun.setLineBreak(true);
                            line.childNodes
                                .insertItem(i + offset++, newTextRun);
                        }
                        if (!StringUtil.isEmpty(remainingText)) {
                            MathText newSimpleText = new MathText(remainingText, textRun.getFont().getFormat());
                            TextRunLayout newTextRun = new TextRunLayout(newSimpleText, textRun.getData(), textRun.context.getContext(), remainingText);
                            line.childNodes
                                .insertItem(i + offset++, newTextRun);
                        }
                        if (offset > 0)
                            line.childNodes
                                .removeAt(i + offset);
                    }
                }
            }
        }
        return column;
    }

    final ItemList<ColumnLayout> splitParagraph(ColumnLayout column) {
        // The pen X is captured first, because the merge below tests whether the first pieces
        // still fit on the current row.
        float startPosition = this.currentSize.X;
        float minX = Float.MAX_VALUE;
        column = splitTextRuns(column);
        // Returns the column unchanged, wrapped in a one-element list (even when null), unless
        // wrapping is on and the column has exactly one line.
        if (column == null ||
            !fitToWidth ||
            column.context.lineItems.length > 1) {
            ItemList<ColumnLayout> result1 = new ItemList<ColumnLayout>();
            result1.addItem(column);
            return result1;
        }
        ItemList<ColumnLayout> result = new ItemList<ColumnLayout>();
        ItemList<ShapeNode> itemToAdd = new ItemList<ShapeNode>();
        for (ShapeNode line : column.context.lineItems) {
            ZoneRule container = new ZoneRule();
            itemToAdd.clear();
            for (int i = 0; i < line.children
                .size(); ++i) {
                ShapeNode item = line.children
                            .get_Item(i);
                // Each node is transformed with the page size before its visibility is tested.
                item.transformChildren(new PointF2(pageBounds.X, pageBounds.Y));
                // A piece closes at every visible node and at the line's last node. With
                // allowSplit, the visible node ends its piece; otherwise it falls through and
                // becomes the first node of the next piece.
                if (item.isVisible() || i == line.children
                    .size() - 1) {
                    if (allowSplit || i == line.children
                        .size() - 1)
                        itemToAdd.addItem(item);
                    Iterator iterator = itemToAdd.getEnumerator();
                    try {
                        while (iterator.hasNext()) {
                            ShapeNode nodeToAdd = (ShapeNode) iterator.next();
                            // Each collected node's content is wrapped in its own ZoneRule inside
                            // the piece's container.
                            container.addElement(new ZoneRule(nodeToAdd.content, true));
                        }
                    } finally {
                        if (TypeUtil.isAssignable(iterator, Disposable.class))
                            ((Disposable) iterator).dispose();
                    }
                    GradientStopComparator paragraph =
                        new GradientStopComparator(container);
                    // Rebuilds the piece as its own layout using the source column's context and
                    // level, then lays it out at page size. Its first line's bounds X is stored
                    // with setRotation and read back as the piece width in the merge loop; minX
                    // keeps the leftmost first-line X.
                    LineLayoutManager layout = createSection(new MathParagraph(paragraph), column.context);
                    ColumnLayout layoutToAdd = new ColumnLayout(layout, paragraph.getJustification(), layout.factory.getConfig());
                    layoutToAdd.setLevel(column.getLevel());
                    layoutToAdd.layoutLine(pageBounds.copy(), false, 0.0f);
                    layoutToAdd.setRotation(layoutToAdd.context.lineItems[0].getBounds().X);
                    if (minX > layoutToAdd.context.lineItems[0].getLocation().X)
                        minX = layoutToAdd.context.lineItems[0].getLocation().X;
                    result.addItem(layoutToAdd);
                    container = new ZoneRule();
                    itemToAdd = new ItemList<ShapeNode>();
                    if (allowSplit)
                        continue;
                }
                itemToAdd.addItem(item);
            }
        }
        // merge adjacent pieces while together they still fit into the page width
        for (int i = 0; i < result.size(); ++i) {
            // Merges a piece with the next one while start + both widths stay under the page
            // width, e.g. page 200, start 50, widths 60 and 70 give 180 < 200, so they merge. --i
            // then retries the merged piece against the following one. When a pair does not fit,
            // the start resets to 0, since later pieces begin a new row.
            if (i < result.size() - 1 &&
                startPosition +
                    result.get_Item(i)
                        .getRotation() +
                    result.get_Item(i + 1)
                        .getRotation() <
                    pageBounds.X) {
                ZoneRule containerToAdd = (ZoneRule) result.get_Item(i + 1)
                        .context.container.getItem(0);
                containerToAdd.resetParent();
                ZoneRule container = (ZoneRule) result.get_Item(i)
                        .context.container.getItem(0);
                container.resetParent();
                container.appendContainer((MathNode) containerToAdd);
                GradientStopComparator paragraph =
                    new GradientStopComparator(container);
                LineLayoutManager layout = createSection(new MathParagraph(paragraph), column.context);
                ColumnLayout layoutToAdd = new ColumnLayout(layout, paragraph.getJustification(), layout.factory.getConfig());
                layoutToAdd.setLevel(column.getLevel());
                layoutToAdd.layoutLine(pageBounds.copy(), false, 0.0f);
                if (minX > layoutToAdd.context.lineItems[0].getLocation().X)
                    minX = layoutToAdd.context.lineItems[0].getLocation().X;
                layoutToAdd.setRotation(layoutToAdd.context.lineItems[0].getBounds().X);
                // Inserting at i pushes the old pair to i + 1 and i + 2; removing i + 2 first
                // keeps index i + 1 pointing at the other piece.
                result.insertItem(i, layoutToAdd);
                result.removeAt(i + 2);
                result.removeAt(i + 1);
                --i;
            } else
                startPosition = 0.0f;
        }
        // Only when the paragraph was actually split are pieces flagged as flipped, which makes
        // layoutItem skip them at a row start. Level 4 pieces are moved to the leftmost piece's X
        // and set to level 1.
        if (result.size() > 1) {
            Iterator iterator = result.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    ColumnLayout textRunLayouts = (ColumnLayout) iterator.next();
                    textRunLayouts.setFlipped(true);
                    if (textRunLayouts.getLevel() == 4) {
                        // align to the leftmost piece
                        textRunLayouts.context.lineItems[0].setLocation(
                            new PointF2(minX, textRunLayouts.context.lineItems[0].getLocation().Y)
                        );
                        textRunLayouts.setLevel(1);
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    final LineLayoutManager createSection(MathParagraph container, LineLayoutManager style) {
        // The paragraph's container must be a GradientStopComparator, or the cast throws. The new
        // manager reuses the given style's layout, factory and context.
        GradientStopComparator compatibleContainer = (GradientStopComparator) container.getContainer();
        return new LineLayoutManager(compatibleContainer, style.getLayout(),
            style.factory,
            style.context.getContext());
    }
}
