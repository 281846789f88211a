/*
 * Gathers text segments and block items of a table layout into lines and emits one Element2 per
 * line. addSegment records, for each item index, the first and last LinePart and a running span.
 * layoutLine derives the line's extent from those spans and a list of heights keyed by column,
 * places each text run and bordered block, then advances height. beginRun and flush bracket a run
 * with pending metrics: boxes added through addPending in between get an appearance from the
 * height at beginRun to the height after the flushing line. A flushing layout resets the table,
 * the column base and the height list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.table;

import com.belvovio.viewer.internal.c.a.pd.internal.cache.Cursor;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.ListCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.DestinationEvents;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ElementLists;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ItemWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutState;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ScalingVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.Grid;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.Row;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.RunInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.RunItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.TableItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.TableModel;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.TableStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.css.LineMetrics2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.l88p.TypeHelper;

public class LineBuilder {
    /**
     * Total extent of all lines laid out so far; each layoutLine adds its computed indent.
     */
    private int height = 0;

    /**
     * Value of height when the current run began; pending boxes start here.
     */
    private int mark = 0;

    private LineLayouter context;

    private LayoutState source;

    private int itemCount;

    private TableModel table = null;

    private LineMetrics2 pendingRun;

    private GenericList<Element2> pendingBoxes;

    /**
     * Per item index, padding of the first part plus extent and height of each later part in the
     * current line.
     */
    private int[] spans;

    /**
     * Per item index flags that choose the padding in addSegment and style 1 rather than 0 for a
     * leading edge.
     */
    private boolean[] dirty;

    private LinePart[] leftItems;

    private LinePart[] rightItems;

    /**
     * Table count when the current line's first segment arrived; -1 until then and again after a
     * flush. widths is indexed relative to it.
     */
    private int firstIndex;

    /**
     * Set from the first firstIndex only. After a flush it becomes Integer.MAX_VALUE, which the -1
     * check never replaces, so comparisons against it fail from then on.
     */
    private int minIndex;

    /**
     * Height values keyed by column minus firstIndex, appended by fillWidths and read by getWidth.
     */
    private GenericList<Integer> widths = new GenericList<>();

    LineBuilder(LineLayouter context, LayoutState source) {
        this.context = context;
        this.source = source;
        this.itemCount = context.getBoundary().getCount();
        // All per-item arrays are sized once from the boundary count, so every part's index must
        // be below it.
        this.spans = new int[this.itemCount];
        this.dirty = new boolean[this.itemCount];
        this.leftItems = new LinePart[this.itemCount];
        this.rightItems = new LinePart[this.itemCount];
        this.firstIndex = -1;
        this.minIndex = -1;
    }

    void beginRun(RunInfo info) {
        LineMetrics2 attributes = info.getMetrics();
        if (attributes.isPending()) {
            this.pendingRun = attributes;
            if (this.pendingBoxes == null)
                this.pendingBoxes = new GenericList<>();
        }
        // Recorded for every run, pending or not.
        this.mark = this.height;
    }

    void flush(boolean flush, boolean fragment) {
        // The line is laid out first, so height already includes it when the pending boxes get
        // their extent height - mark.
        layoutLine(flush, fragment);
        if (this.pendingRun != null) {
            TableRowLayout context = this.context.getContext();
            Enumerator i;
            for (i = new ListCursor<>(this.pendingBoxes); i.hasNext(); ) {
                Element2 element = (Element2) i.next();
                LayoutWriter.writeAppearance(element, this.pendingRun, context, -element.getLeftInset(), this.mark - element
                        .getRightOffset(), context.getIndent(), this.height - this.mark);
            }
            // pendingBoxes is non-null here because beginRun creates it whenever it sets
            // pendingRun.
            this.pendingRun = null;
            this.pendingBoxes.clear();
        }
    }

    int getHeight() {
        return this.height;
    }

    void addSegment(TextSegment segment) {
        if (this.table == null) {
            this.table = segment.getTable();
        } else {
            TableModel ti = segment.getNewTable();
            // Only a table with more entries replaces the current one. The current line is laid
            // out without flushing before the switch, so its parts are placed against the table
            // they were gathered with.
            if (ti.getCount() > this.table.getCount()) {
                layoutLine(false, false);
                this.table = ti;
            }
        }
        if (this.firstIndex < 0) {
            this.firstIndex = this.table.getCount();
            if (this.minIndex < 0)
                this.minIndex = this.firstIndex;
        }
        Enumerator j;
        for (j = new ListCursor<>(segment.parts); j.hasNext(); ) {
            LinePart part = (LinePart) j.next();
            int i = part.text.getIndex();
            // The first part for an index takes its padding and becomes the left part. Later parts
            // add their extent, and every part adds its height and becomes the right part.
            if (this.leftItems[i] == null) {
                this.leftItems[i] = part;
                this.spans[i] = part.getPadding(this.dirty[i]);
            } else {
                this.spans[i] += part.getExtent();
            }
            this.spans[i] += part.getHeight();
            this.rightItems[i] = part;
        }
    }

    private void layoutLine(boolean flush, boolean fragment) {
        // Pads the height list to the current column with today's height, for example firstIndex
        // 2, count 4, height 30 on an empty list gives [30, 30, 30].
        fillWidths(this.table.getCount(), this.height);
        boolean isFirstLine = true;
        boolean isLastLine = true;
        int indent = 0;
        int i;
        for (i = 0; i < this.itemCount; i++) {
            TableItem item = this.table.getItem(i);
            if (!item.isBlock()) {
                // Only unspanned items that are flushed or forced, and that received a part, set
                // the line's indent.
                if (item.getSpan() == 0 && (flush || item.isForced()) && this.leftItems[i] != null) {
                    int height = this.spans[i] + this.rightItems[i].getDepth() +
                            this.rightItems[i].getPaddingAfter(flush);
                    int width = getWidth(MathHelper.max(this.leftItems[i].text.getStartIndex(), this.firstIndex));
                    // For example, with height 100, a width entry of 100 and a part height of 20,
                    // the indent becomes at least 20.
                    int maxIndent = MathHelper.max(indent, width + height - this.height);
                    // Unless the resolved layout style is kind 9, the table padding also sets a
                    // floor for the indent.
                    if (this.table.getStyle() != null && this.table.getStyle().getLayout()
                            .getStyle().resolve(this.context.getContext())
                            .getKind() != 9) {
                        indent = MathHelper.max(this.table.getPadding().getValue(), maxIndent);
                    } else {
                        indent = MathHelper.max(maxIndent, width + height - this.height);
                    }
                }
                if (this.leftItems[i] != null && !this.leftItems[i].isFirst())
                    isFirstLine = false;
                if (this.rightItems[i] != null && !this.rightItems[i].isLast())
                    isLastLine = false;
            }
        }
        Element2 element = new Element2();
        TableRowLayout context = this.context.getContext();
        TableStyle style = this.table.getStyle();
        if (style != null)
            LayoutWriter.writeDocumentInfo(element, style.getInfo());
        // context.box points at this line's element during placement and is restored afterwards.
        Element2 current = context.box;
        current.append(element);
        context.box = element;
        element.setWidth(context.getIndent());
        for (i = 0; i < this.itemCount; i++) {
            TableItem item = this.table.getItem(i);
            if (item.isBlock() && !this.context.isVertical()) {
                // Edge styles: 2 for a line that is not first or last, otherwise 1 or 0 from the
                // dirty flag for the leading edge and from flush for the trailing edge.
                placeObject((DefaultBlock) item, this.table.getCount(), i, indent, isFirstLine ? (this.dirty[i] ? 1 : 0) : 2, isLastLine ? (flush ? 1 : 0) : 2, fragment);
                this.dirty[i] = false;
                continue;
            }
            if (item.getSpan() == 0 && (flush || item.isForced()) && this.leftItems[i] != null) {
                placeText(this.leftItems[i].text, this.leftItems[i].start, this.rightItems[i].end, indent, this.leftItems[i]
                                .isFirst() ? (this.dirty[i] ? 1 : 0) : 2,
                        this.rightItems[i].isLast() ? (flush ? 1 : 0) : 2, fragment);
                this.leftItems[i] = null;
                // Clears dirty for every row the item's block covers, starting at i.
                for (int j = i; j < i + item.getBlock().getRowCount(); j++)
                    this.dirty[j] = false;
            }
        }
        element.setHeight(indent);
        element.setKind(2);
        context.box = current;
        // Happens after placement, so placeText and placeObject still see the height before this
        // line.
        this.height += indent;
        if (flush) {
            this.table = null;
            this.firstIndex = -1;
            this.widths.clear();
            this.minIndex = Integer.MAX_VALUE;
        }
    }

    private static int measureSpan(RunItem item, int startIndex, int endIndex) {
        // An empty range measures 0.
        if (startIndex > endIndex)
            return 0;
        Cursor iterator = new ListCursor<>(item.getItems(), startIndex);
        // advance to the first auto-sized value in the range
        boolean nonF = false;
        while (iterator.nextIndex() <= endIndex && !nonF) {
            LengthValue v = (LengthValue) iterator.next();
            nonF = v.isAuto();
        }
        int width = 0;
        // If the walk stopped on an auto value, auto and fixed lengths before endIndex are summed,
        // and the value at endIndex is added through CellLayout. Otherwise the width stays 0.
        if (((LengthValue) iterator.previous()).isAuto()) {
            while (iterator.nextIndex() < endIndex) {
                LengthValue u = (LengthValue) iterator.next();
                if (u.isAuto() || u.isFixed())
                    width += u.getLength();
            }
            width += CellLayout.measureElement((LengthValue) iterator.next());
        }
        return width;
    }

    private void placeText(RunItem item, int start, int end, int indent, int leftOffset, int rightOffset, boolean overflow) {
        int colCount = this.table.getCount();
        int firstCol;
        int width;
        // An item starting at or after the line's base column keeps its own column, and its width
        // is that column's height step, or indent if it lies beyond the table. An earlier item is
        // clamped to the base with width 0.
        if (item.getStartIndex() >= this.firstIndex) {
            firstCol = item.getStartIndex();
            if (firstCol < colCount) {
                width = getWidth(firstCol + 1) - getWidth(firstCol);
            } else {
                width = indent;
            }
        } else {
            firstCol = this.firstIndex;
            width = 0;
        }
        int[] widths = null;
        if (!this.context.getContext().getIndent2().getChildContext() && item.isSplittable()) {
            // per-column distances from the first column on; the last entry holds the line's own height
            widths = new int[colCount - firstCol + 1];
            int prev = getWidth(firstCol);
            int i;
            for (i = 0; i < colCount - firstCol; i++) {
                int curr = getWidth(firstCol + i + 1);
                widths[i] = curr - prev;
                prev = curr;
            }
            widths[colCount - firstCol] = indent;
        }
        int offset = getWidth(firstCol);
        // Room from the item's column entry to the bottom of this line. For example, indent 20,
        // height 100 and entry 80 give 40.
        int height = indent + this.height - offset;
        ParagraphBox paragraphBox = item.getBox();
        paragraphBox.setOffset(this.context.getItemOffset(item));
        paragraphBox.setIndent(offset);
        paragraphBox.setUsedWidth(measureSpan(item, start, end));
        paragraphBox.setAvailableHeight(height);
        int d0 = ElementLists.valueAt(item.getItems(), start);
        // Items are written only for a non-negative end.
        if (end >= 0)
            ItemWriter.write(item.getItems(), start, end, d0);
        int outerWidth = this.table.getPadding().getValue();
        if (firstCol < colCount)
            outerWidth += getWidth(colCount) - getWidth(firstCol);
        // True when the table padding plus the column span differs from the item's full measured
        // span. In vertical mode, twice createFloatBox is added to the span.
        boolean overWidth = this.context.isVertical() ? ((
                outerWidth != measureSpan(item, 0, item.getItems().size() - 1) + this.context.getContext().

                createFloatBox() * 2)) : (
                outerWidth != measureSpan(item, 0, item.getItems().size() - 1));
        // Column indices are passed relative to the item's start index, and the ScalingVisitor
        // covers start through end.
        paragraphBox.layout(new ScalingVisitor(item.getItems(), start, end + 1), this.source, widths, firstCol - item


                .getStartIndex(), colCount - item
                .getStartIndex(), leftOffset, rightOffset, firstCol == this.minIndex, overflow, this, width,

                overWidth, this.table.getAlign());
    }

    /**
     * Called with the table count as rowCount and the item index as columnIndex.
     */
    private void placeObject(DefaultBlock block, int rowCount, int columnIndex, int indent, int leftStyle, int rightStyle, boolean overflow) {
        LineMetrics2.Measure left = block.getBorder(leftStyle);
        LineMetrics2.Measure right = block.getBorderAt(rightStyle);
        LineMetrics2.Measure top = block.getTopBorder();
        LineMetrics2.Measure bottom = block.getBottomBorder();
        // A block whose four borders all have zero weight produces no element.
        if (left.getWeight() == 0 && right.getWeight() == 0 && top.getWeight() == 0 && bottom.getWeight() == 0)
            return;
        TableRowLayout context = this.context.getContext();
        Grid grid = context.getIndent2();
        Row leftRow = this.context.getBoundary().getItem(columnIndex + 1);
        boolean isFirstColumn = (rowCount == this.minIndex);
        boolean isFirstRow = (columnIndex == 0);
        boolean isLastRow = (columnIndex == grid.getCount() - 1);
        // inner borders are shared with the neighbour, so only half their weight counts
        int topWidth = isFirstRow ? top.getWeight() : (top.getWeight() / 2);
        int bottomWidth = isLastRow ? bottom.getWeight() : (bottom.getWeight() / 2);
        int leftWidth = (rowCount == 0) ? left.getWeight() : (left.getWeight() / 2);
        int rightWidth = (rowCount == context.getBottomOffset() - 1) ? right.getWeight() : (right
                .getWeight() / 2);
        int width = leftRow.getBorderInfo().getWidth(context);
        // The element's height is the line indent minus the left and right border shares.
        int height = indent - leftWidth - rightWidth;
        Element2 element = new Element2();
        element.setKind(2);
        element.setProperty(DestinationEvents.MARKER_KEY, TypeHelper.wrap(Boolean.valueOf(true)));
        element.setWidth(width);
        element.setHeight(height);
        element.setLeft(this.context.getOffset(columnIndex) + topWidth, false, false);
        element.setRight(getWidth(rowCount) - leftWidth, false, false);
        LayoutWriter.writeOptionalSubObjects(element, left, right, top, bottom, new boolean[]{isFirstColumn, overflow, isFirstRow, isLastRow});
        context.addChild(element);
    }

    void addPending(Element2 element) {
        // Needs a prior beginRun with pending metrics, because pendingBoxes is created only there.
        this.context.getContext().addToRoot(element);
        this.pendingBoxes.addItem(element);
    }

    private void fillWidths(int count, int item) {
        // Appends copies of item until the list reaches index count - firstIndex. Existing entries
        // keep their earlier values.
        for (int i = this.widths.size(); i <= count - this.firstIndex; i++)
            this.widths.addItem(Integer.valueOf(item));
    }

    private int getWidth(int count) {
        // count must be at least firstIndex and covered by a prior fillWidths.
        return this.widths.get_Item(count - this.firstIndex).intValue();
    }

    void markAllDirty() {
        for (int i = 0; i < this.dirty.length; i++)
            this.dirty[i] = true;
    }

    void clearDirty() {
        for (int i = 0; i < this.dirty.length; i++)
            this.dirty[i] = false;
    }
}
