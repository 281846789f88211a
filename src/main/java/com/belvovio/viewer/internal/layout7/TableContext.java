/*
 * Keeps the shared state for laying out one table: the format state, the resource cache taken from
 * the render context, a ModelFactory built around this object, and a packed value derived from the
 * render timestamp. Nested DrawingShape containers are tracked on a stack whose top is the current
 * target. insertColumnAt and addColumn place an item in the current container and make it the new
 * top, and popColumn returns to the parent. A fixed array holds per-index shapes created on
 * demand, and the maximum column index is computed lazily from the document's table body.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.ByteArrayCache;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.ListElement;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;

class TableContext {
    /**
     * Starts as EMPTY, which makes acceptsFlag accept every value; setFlagsIfEmpty replaces it
     * only while it is still empty.
     */
    private BoundsRect flags = BoundsRect.EMPTY;
    private RtfFormatState document;
    private ResourceCache settings;
    private ModelFactory cursor;
    /**
     * computeWidth and computeHalfWidth read the low 32 bits of this value as float bits.
     */
    private long length = 0;
    /**
     * The top of this stack is what currentColumns returns, so every insert, add and remove acts
     * on the innermost container.
     */
    private NodeStack<DrawingShape> columnStack = new NodeStack<DrawingShape>();
    /**
     * Has DEFAULT_COLUMN_COUNT (26) slots filled lazily by getColumnAt; an index outside 0..25
     * throws ArrayIndexOutOfBoundsException.
     */
    private DrawingShape[] columns;
    /**
     * Zero means not yet computed, so getMaxColumnIndex repeats the scan on each call while the
     * result stays 0.
     */
    private int maxColumnIndex;
    private ByteArrayCache<byte[]> imageCache = new ByteArrayCache<byte[]>();
    private float defaultRowHeight;
    private float defaultColumnWidth;
    private int depth;
    private float baseSize;
    private static int DEFAULT_COLUMN_COUNT = 26;

    /**
     * Creates new instance of TableContext class.
     *
     * @param rtfDocument   The document.
     * @param renderContext The rendering context.
     */
    TableContext(RtfFormatState rtfDocument, RenderContext4 renderContext) {
        document = rtfDocument;
        cursor = new ModelFactory(this);
        settings = renderContext.getContext();
        // The low 32 bits of the timestamp are reinterpreted as a float, and that float and the
        // FloatBits.unpackHigh result both go through ArchiveUtil.toLong before being packed into
        // length.
        float f = Float.intBitsToFloat((int) renderContext.getTimestamp());
        length = FloatBits.pack(ArchiveUtil.toLong(f), ArchiveUtil.toLong(FloatBits.unpackHigh(renderContext.getTimestamp())));
        // A root container is pushed first so currentColumns has something to peek before any
        // column is added.
        columnStack.push(new DrawingShape());
        columns = new DrawingShape[DEFAULT_COLUMN_COUNT];
    }

    /**
     * Inserts the specified column at the specified position.
     *
     * @param index The zero-based index at which item should be inserted.
     * @param joinPrioritySum  The item to insert.
     */
    final void insertColumnAt(int index, DrawingShape joinPrioritySum) {
        // An index at or past the end appends instead, e.g. with 3 items an index of 3 or 5 goes
        // through addColumn.
        if (index >= currentColumns().getCount()) {
            addColumn(joinPrioritySum);
            return;
        }
        currentColumns().insert(index, joinPrioritySum);
        // The inserted item becomes the stack top, so later additions go into it until popColumn.
        columnStack.push(joinPrioritySum);
    }

    final void addColumn(DrawingShape joinPrioritySum) {
        currentColumns().add(joinPrioritySum);
        pushColumn(joinPrioritySum);
    }

    final void pushColumn(DrawingShape joinPrioritySum) {
        columnStack.push(joinPrioritySum);
    }

    /**
     * Gets the column at the specified index, creating it when absent.
     *
     * @param index Column index.
     * @return The column.
     */
    final DrawingShape getColumnAt(int index) {
        // Slots are created on first access, so repeated calls with the same index return the same
        // instance.
        int i = index;
        TableContext self = this;
        if (columns[i] == null) {
            TableContext alias = this;
            columns[i] = new DrawingShape();
        }
        TableContext alias = this;
        return columns[i];
    }

    final void popColumn() {
        // Pops the current container, then finds it in the new top; it is removed only when it
        // holds no items and sits at a position above 0, so an empty first child is kept.
        DrawingShape joinPrioritySum = currentColumns();
        columnStack.pop();
        int position = currentColumns().indexOfItem((ListElement) joinPrioritySum);
        if (joinPrioritySum.getCount() == 0 && position > 0) {
            currentColumns().removeAt(position);
        }
    }

    /**
     * Computes maximum column index.
     */
    private void computeMaxColumnIndex() {
        // Node types 7, 8, 9 and 12 take the largest point count among their rows; every other
        // type takes its row item count minus one.
        for (MathNode2 nodeBase : document.getTable().getBody().getChildren())
            switch (nodeBase.nodeType()) {
                case 7:
                case 8:
                case 9:
                case 12:
                    for (Series series : nodeBase.getRows())
                        maxColumnIndex = Math.max(series.getPointCount(), maxColumnIndex);
                    break;
                default:
                    maxColumnIndex = Math.max(nodeBase.getRows().getItemCount() - 1, maxColumnIndex);
                    break;
            }
    }

    /**
     * Checks if table flag is accepted.
     *
     * @param val Table flag.
     * @return <code>true</code> if no flags are set or the flag matches them.
     */
    final boolean acceptsFlag(long val) {
        TableContext self = this;
        // With no flags set every value is accepted; otherwise ArchiveUtil.check decides.
        if (!flags.isEmpty()) {
            TableContext alias = this;
            if (!ArchiveUtil.check(flags, val))
                return false;
        }
        return true;
    }

    /**
     * Gets current table column.
     *
     * @return The current table column.
     */
    final DrawingShape currentColumns() {
        return columnStack.peek();
    }


    final ModelFactory getCursor() {
        return cursor;
    }


    final ResourceCache getSettings() {
        return settings;
    }


    final DrawingMeasurer getFormat() {
        return settings.getMeasurer();
    }


    final long getLength() {
        return length;
    }


    final RtfFormatState getDocument() {
        return document;
    }


    /**
     * Returns the document's column count; nothing is stored here.
     */
    final int getOdfVersion() {
        return document.getColumnCount();
    }

    final float computeWidth() {
        long n2;
        // The low 32 bits of length as a float, divided by 5, plus twice the cursor scale: float
        // 10.0 with scale 1.5 gives 2.0 + 3.0 = 5.0.
        float h2 = Float.intBitsToFloat((int) (n2 = length)) / 5.0f;
        TableContext self = this;
        h2 += 2.0f * cursor.scale;
        return h2;
    }

    final float computeHalfWidth() {
        long n2;
        // Same float as computeWidth but halved, with no scale added: 10.0 gives 5.0.
        return Float.intBitsToFloat((int) (n2 = length)) / 2.0f;
    }


    final int getMaxColumnIndex() {
        // The scan runs again whenever the stored value is still 0.
        if (maxColumnIndex == 0)
            computeMaxColumnIndex();
        return maxColumnIndex;
    }


    final ByteArrayCache<byte[]> getImageCache() {
        return imageCache;
    }

    final DrawingShape[] getColumns() {
        // Returns the backing array itself, so writes through it change this context.
        return columns;
    }


    final BoundsRect getFlags() {
        return flags;
    }


    final void setFlagsIfEmpty(BoundsRect value) {
        if (flags.isEmpty())
            flags = value;
    }


    final float getDefaultRowHeight() {
        return defaultRowHeight;
    }


    final void setDefaultRowHeight(float value) {
        defaultRowHeight = value;
    }


    final float getDefaultColumnWidth() {
        return defaultColumnWidth;
    }


    final void setDefaultColumnWidth(float value) {
        defaultColumnWidth = value;
    }


    final float getBaseSize() {
        return baseSize;
    }


    final void setBaseSize(float value) {
        baseSize = value;
    }


    final int getDepth() {
        return depth;
    }


    final void setDepth(int value) {
        depth = value;
    }

}
