/*
 * Lays out table-like content one row group at a time. addSegment gathers line segments per column
 * and tracks each column's first and last segment and running extent. layoutLines turns the
 * gathered columns into one ContentSequence whose height is the tallest column still to be placed.
 * Vertical positions come from an offsets list indexed relative to firstIndex and padded with the
 * accumulated height, so getOffset needs extendOffsets to have run for the current line count.
 * beginLine, addRenderItem and flush collect items for a pending line and write them once the
 * height added since beginLine is known.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout19;

import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.PropertyKeys;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.BorderInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.html.rendering.BoxList;
import com.belvovio.viewer.internal.html.rendering.ItemIterator;
import com.belvovio.viewer.internal.html.rendering.ListEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.ConstructorLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.Line2;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.LayoutSource;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.LineDecoration;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.LineStart;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.SubjectBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.SystemArray;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.BreakerFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.FragmentUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.PdfContentWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Segment;

public class LineLayouter
{    
    private LayoutContext lineContext;
    /**
     * Total height laid out so far; each layoutLines call adds the height of the sequence it
     * emits.
     */
    private int height = 0;
    private int firstIndex;
    private int lastIndex;
    /**
     * Vertical offset per line index, stored from position firstIndex, so entry k belongs to line
     * firstIndex + k; cleared on a forced layout.
     */
    private GenericList<Integer> offsets = new GenericList<Integer>();
    private int lineCount;
    private int[] widths;
    /**
     * Per-column flag passed to getStartSpacing and used to pick top type 1 instead of 0; set by
     * markAllDirty and reset once the column is laid out.
     */
    private boolean[] dirty;
    /**
     * First and last segment gathered for each column since its last layout; a column counts as
     * pending while its firstItems entry is non-null.
     */
    private LineSegment[] firstItems;
    private LineSegment[] lastItems;
    /**
     * Row box whose lines are being gathered; null until the first addSegment and again after a
     * forced layout.
     */
    private ConstructorLoader currentLines = null;
    /**
     * Height at the last beginLine call; flush places pending items relative to it.
     */
    private int lastHeight = 0;
    private FontFactory pendingLine;
    private GenericList<ContentSequence> pendingItems;
    private LineLayout host;

    /**
     * Each per-column array has one slot per line of the parent box, and column numbers from
     * segment owners index into them. A firstIndex and lastIndex of -1 mean no line has been seen
     * yet.
     */
    public LineLayouter(LineLayout board, LayoutContext lineContext)
    {
        this.host = board;
        this.lineContext = lineContext;
        this.lineCount = board.getParentBox().getLineCount();
        this.widths = new int[this.lineCount];
        this.dirty = new boolean[this.lineCount];
        this.firstItems = new LineSegment[this.lineCount];
        this.lastItems = new LineSegment[this.lineCount];
        this.firstIndex = -1;
        this.lastIndex = -1;
    }

    /**
     * Returns 0 for an empty range. Otherwise it scans from firstSlot until it meets a whitespace
     * segment or passes lastSlot. Only when the last segment visited is whitespace does it add the
     * widths of later whitespace and floating segments before lastSlot, plus the span width of the
     * final one, so a range with no whitespace measures 0.
     */
    private static int measureSpan(SystemArray span, int firstSlot, int lastSlot)
    {
        if (firstSlot > lastSlot)
        {
            return 0;
        }

        BoxList boxes = new ListEnumerator<>(span.getBoxes(), firstSlot);

        boolean done = false;
        while (boxes.nextIndex() <= lastSlot && !done)
        {
            done = ((Segment) boxes.next()).isWhitespace();
        }

        int width = 0;
        Segment current = ((Segment) boxes.previous());
        if (current.isWhitespace())
        {
            while (boxes.nextIndex() < lastSlot)
            {
                Segment item = ((Segment) boxes.next());
                if (item.isWhitespace() || item.isFloating())
                {
                    width += item.getWidth();
                }
            }
            width += TableCellLayout.getSpanWidth(((Segment) boxes.next()));
        }
        return width;
    }

    /**
     * Only a pending font factory is remembered; the pending item list is created once and reused
     * across lines. Recording height here lets flush compute how much height the line added.
     */
    public void beginLine(LineStart lineStart)
    {
        FontFactory line = lineStart.getFontFactory();
        if (line.isPending())
        {
            this.pendingLine = line;
            if (this.pendingItems == null)
            {
                this.pendingItems = new GenericList<ContentSequence>();
            }
        }

        lastHeight = height;
    }

    /**
     * Lays out the gathered lines first so that height is final before pending items are written.
     */
    public void flush(boolean force, boolean last)
    {
        layoutLines(force, last);

        if (this.pendingLine != null)
        {
            BlockLayoutBox box = host.getContext();

            ItemIterator iterator = new ListEnumerator<>(pendingItems);
            while (iterator.hasNext())
            {
                ContentSequence item = (ContentSequence) iterator.next();
                // Each item is shifted left by its own left offset, placed lastHeight minus its
                // top offset down, and given height - lastHeight, the height added since
                // beginLine.
                PdfContentWriter.writeLineBox(item, pendingLine, box, -item.getLeftOffset(), lastHeight - item.getTopOffset(), box.isPaddingStartAuto(), height - lastHeight);
            }

            pendingLine = null;
            // Clearing the line and the list keeps the next flush from writing these items again.
            pendingItems.clear();
        }
    }

    public int getHeight()
    {
        return height;
    }

    /**
     * When the row box changes to one with more lines than the current one, the columns gathered
     * so far are laid out without forcing before the switch, so their offsets refer to the old
     * box.
     */
    public void addSegment(TableContentPosition position)
    {
        if (this.currentLines == null)
        {
            currentLines = position.getCurrentBox();
        }
        else
        {
            ConstructorLoader layout = position.getRowBox();
            if (layout.getLineCount() > currentLines.getLineCount())
            {
                layoutLines(false, false);
                this.currentLines = layout;
            }
        }

        // firstIndex is seeded with the current box line count only when unset. lastIndex is
        // seeded once and then keeps any later value, including the Integer.MAX_VALUE set by a
        // forced layout.
        if (this.firstIndex < 0)
        {
            this.firstIndex = this.currentLines.getLineCount();

            if (this.lastIndex < 0)
            {
                this.lastIndex = this.firstIndex;
            }
        }

        ItemIterator segments = new ListEnumerator<>(position.cells);
        while (segments.hasNext())
        {
            LineSegment segment = (LineSegment) segments.next();
            int col = segment.owner.getColumn();

            // A column's first segment starts its extent from the start spacing, which depends on
            // the dirty flag; later segments add their width. Every segment adds its height and
            // becomes the column's last item.
            if (firstItems[col] == null)
            {
                firstItems[col] = segment;
                widths[col] = segment.getStartSpacing(dirty[col]);
            }
            else
            {
                widths[col] += segment.getWidth();
            }

            widths[col] += segment.getHeight();
            lastItems[col] = segment;
        }
    }


    /**
     * A column takes part only when its slot starts here (row offset 0), ends its row or force is
     * set, and it has gathered segments. Its needed height is its extent plus the last segment's
     * ascent and end spacing, plus the offset of the later of its start line and firstIndex, minus
     * the height already laid out. Example: height 100, start offset 80 and extent 50 need 30.
     */
    private void layoutLines(boolean force, boolean last)
    {
        // Pads offsets with the current height so every line up to the box line count has an entry
        // for getOffset.
        extendOffsets(currentLines.getLineCount(), height);

        boolean first = true;
        boolean stop = true;
        int maxL = 0;
        for (int i = 0; i < lineCount; i++)
        {
            SubjectBlock subject = currentLines.getSlot(i);
            if (!subject.isCell())
            {
                if (subject.getRowOffset() == 0 && (force || subject.endsRow()) && firstItems[i] != null)
                {
                    int width = widths[i] + lastItems[i].getAscent();
                    width += lastItems[i].getEndSpacing(force);
                    int offset = getOffset(MathHelper.max(firstItems[i].owner.getStartIndex(), this.firstIndex));
                    // With a decoration whose resolved display type is not 9, the row is at least
                    // as tall as the layout width.
                    if (currentLines.getDecoration() != null && currentLines.getDecoration().getFormat().getStyleSet().resolve(host.getContext()).getDisplayType() != 9)
                    {
                        maxL = MathHelper.max(maxL, MathHelper.max(currentLines.getLayout().getWidth(), offset + width - height));
                    }
                    else
                    {
                        maxL = MathHelper.max(maxL, offset + width - height);
                    }
                }

                // first stays true only when every gathered column begins with its first segment,
                // and stop only when every one ends with its last; together they pick the border
                // types of cell slots below.
                if (firstItems[i] != null && !firstItems[i].isFirst())
                {
                    first = false;
                }

                if (lastItems[i] != null && !lastItems[i].isLast())
                {
                    stop = false;
                }
            }
        }


        int l = maxL;
        ContentSequence t = new ContentSequence();

        BlockLayoutBox renderContext = host.getContext();
        LineDecoration dec = currentLines.getDecoration();
        if (dec != null)
        {
            PdfContentWriter.writeDecorationStyle(t, dec.getStyle());
            PdfContentWriter.writeDecorationSpacing(t, dec.getSpacing());
        }

        // The new sequence is appended to the current layout box and made the target while cells
        // and segments are laid out, then the parent is restored.
        ContentSequence parent = renderContext.layoutBox;
        parent.append(t);
        renderContext.layoutBox = t;

        t.setStartAuto(renderContext.isPaddingStartAuto());

        for (int i = 0; i < lineCount; i++)
        {
            SubjectBlock slot = currentLines.getSlot(i);
            if (slot.isCell() && !host.isVertical())
            {
                // Type 2 means the cell continues across this pass. Otherwise the top type is 1 or
                // 0 by the dirty flag, and the bottom type by force.
                int topType = (first ? (dirty[i]) ? 1 : 0 : 2);
                int bottomType = (stop ? (force) ? 1 : 0 : 2);

                layoutCell((DefaultBlock) slot, currentLines.getLineCount(), i, l, topType, bottomType, last);
                dirty[i] = false;
            }
            else
            {
                if (slot.getRowOffset() == 0 && (force || slot.endsRow()) && firstItems[i] != null)
                {

                    int topType2 = (firstItems[i].isFirst() ? (dirty[i]) ? 1 : 0 : 2);
                    int bottomType2 = (lastItems[i].isLast() ? (force) ? 1 : 0 : 2);

                    layoutSegment(firstItems[i].owner, firstItems[i].index, lastItems[i].position, l, topType2, bottomType2, last);
                    // Clearing firstItems marks the column as laid out, so the next addSegment
                    // restarts its extent. The dirty flags of every row the span covers are reset
                    // too.
                    firstItems[i] = null;
                    for (int j = i; j < i + slot.getSpan().getRowSpan(); j++)
                    {
                        dirty[j] = false;
                    }
                }
            }
        }

        // l is also added to height, which moves later offsets below this sequence.
        t.setHeight(l);
        t.setMode(2);
        renderContext.layoutBox = parent;
        this.height += l;
        // A forced layout ends the row group. The box and offsets are dropped and firstIndex is
        // unset, so the next addSegment starts a new group.
        if (force)
        {
            this.currentLines = null;
            this.firstIndex = -1;
            this.offsets.clear();
            this.lastIndex = Integer.MAX_VALUE;
        }
    }

    /**
     * Lays out the segments from position to depth of one span. The start line is the span's own
     * start when it lies within the current group, otherwise firstIndex. shiftTop is that start
     * line's height, or the given height when it is the last line.
     */
    private void layoutSegment(SystemArray span, int position, int depth, int height, int topType, int bottomType, boolean last)
    {
        int paddingTop = 0;
        int shiftTop = 0;
        int lastLine = currentLines.getLineCount();
        if (span.getStartIndex() >= firstIndex)
        {
            paddingTop = span.getStartIndex();
            if (paddingTop < lastLine)
            {
                shiftTop = getOffset(paddingTop + 1) - getOffset(paddingTop);
            }
            else
            {
                shiftTop = height;
            }
        }
        else
        {
            paddingTop = this.firstIndex;
        }

        int[] heights = null;
        // With separate borders and a multi-box span, heights holds one entry per line from the
        // start line: the differences of successive offsets, then the given height. Example:
        // offsets 0, 20, 45 across two lines give 20, 25, height.
        if (!host.getContext().getFormatContext().isCollapsedBorders() && span.isMultiBox())
        {
            heights = new int[lastLine - paddingTop + 1];

            int offset = getOffset(paddingTop);
            for (int i = 0; i < lastLine - paddingTop ; i++)
            {
                int topg = getOffset(paddingTop + i + 1);
                heights[i] = topg - offset;
                offset = topg;
            }

            heights[lastLine - paddingTop] = height;
        }

        int page = getOffset(paddingTop);
        // Distance from the start line's offset to the bottom of this pass, since this.height has
        // not yet been increased.
        int shiftBottom = height + this.height - page;

        TableCellLayout2 cellLayout = span.getCellLayout();
        cellLayout.setSpacing(host.getExtentOf(span));
        cellLayout.setInnerWidth(page);
        cellLayout.setBottomOffset(measureSpan(span, position, depth));
        cellLayout.setAvailableWidth2(shiftBottom);
        // Breaks are applied only when depth is not negative, using the float index found before
        // position.
        int floatIndex = FragmentUtils.findPreviousFloatIndex(span.getBoxes(), position);
        if (depth >= 0)
        {
            BreakerFilter.applyBreaks(span.getBoxes(), position, depth, floatIndex);
        }

        // echo is true when the layout width plus the offset spread from the start line to the
        // last line differs from the measured width of the whole span. In vertical mode, twice the
        // spacing is added to that measured width.
        int len = currentLines.getLayout().getWidth();
        if (paddingTop < lastLine)
        {
            len += getOffset(lastLine) - getOffset(paddingTop);
        }


        boolean echo;
        if (host.isVertical())
        {
            echo = len != measureSpan(span, 0, span.getBoxes().size() - 1) +
                host.getContext().getSpacingInfo() * 2;
        }
        else
        {
            echo = len != measureSpan(span, 0, span.getBoxes().size() - 1);
        }

        // Line indices are passed relative to the span's start line, with depth + 1 as the end, a
        // flag for the start line being lastIndex, and this layouter.
        cellLayout.layoutSpan(new Element2(span.getBoxes(), position, depth + 1), lineContext, heights, 
                              paddingTop - span.getStartIndex(), lastLine - span.getStartIndex(), topType, bottomType, 
                              paddingTop == lastIndex, last, this, shiftTop, echo, 
                              currentLines.getCollapseMode());

    }

    /**
     * Adds a box only when at least one border has width. Borders on the outer edges use their
     * full width and inner edges use half. Example: a left border of 5 on a middle column uses 2,
     * by integer division. The box width is the metric of line j + 1 minus the left and right
     * parts, and its height is the available height minus the top and bottom parts.
     */
    private void layoutCell(DefaultBlock cellBox, int layoutHeight, int j, int availableHeight, int t4, int bottomType, boolean last)
    {
        BorderInfo topBorder = cellBox.getTopBorder(t4);
        BorderInfo bottomBorder = cellBox.getBottomBorder(bottomType);
        BorderInfo left = cellBox.getLeftBorder();
        BorderInfo right = cellBox.getRightBorder();

        if ((topBorder.getWidth() != 0) || (bottomBorder.getWidth() != 0) || (left.getWidth() != 0) ||
            (right.getWidth() != 0))
        {
            BlockLayoutBox renderContext = host.getContext();
            LayoutSource dec = renderContext.getFormatContext();

            Line2 footnoteLines = host.getParentBox().getLine(j + 1);
            boolean lastLine = (layoutHeight == lastIndex);
            boolean l1 = (j == 0);
            boolean t3 = (j == dec.getColumnCount() - 1);
            int leftWidth = (l1 ? left.getWidth() : left.getWidth() / 2);
            int rightWidth = (t3 ? right.getWidth() : right.getWidth() / 2);
            int topW = (layoutHeight == 0 ? topBorder.getWidth() : topBorder.getWidth() / 2);
            int bottomW = (layoutHeight == renderContext.getFormatContext().getRowCount() - 1
                               ? bottomBorder.getWidth()
                               : bottomBorder.getWidth() / 2);
            int l = footnoteLines.getMetrics().measure(renderContext) - leftWidth - rightWidth;
            int t = availableHeight - topW - bottomW;

            ContentSequence box = new ContentSequence();
            box.setMode(2);
            box.put(PropertyKeys.BOX_FLAG, true);
            box.setWidth(l);
            box.setHeight(t);
            box.setLeft(host.getExtent(j, 1) + leftWidth, false, false);
            // The box sits at column j's extent plus its left part, and the top part above the
            // line offset.
            box.setTop(getOffset(layoutHeight) - topW, false, false);

            PdfContentWriter.writeBorderSides(box, topBorder, bottomBorder, left, right,
                                              new boolean[] {lastLine, last, l1, t3});
            renderContext.appendItem(box);
        }
    }


    /**
     * The item is added to the context now and kept, so flush can reposition it once the line
     * height is known.
     */
    public void addRenderItem(ContentSequence t)
    {
        host.getContext().addContent(t);
        pendingItems.addItem(t);
    }

    /**
     * Appends this_height until there is an entry for every line from firstIndex to
     * this_lastIndex; existing entries are kept.
     */
    private void extendOffsets(int this_lastIndex, int this_height)
    {
        for (int i = offsets.size(); i <= this_lastIndex - this.firstIndex; i++)
        {
            offsets.addItem(this_height);
        }
    }

    /**
     * index must be at least firstIndex and no greater than the last line passed to extendOffsets.
     */
    private int getOffset(int index)
    {
        return offsets.get_Item(index - this.firstIndex);
    }


    /**
     * Marks every column, so its next start spacing and top border type use the dirty case.
     */
    public void markAllDirty()
    {
        for (int i = 0; i < dirty.length; i++)
        {
            dirty[i] = true;
        }
    }

    public void clearDirty()
    {
        for (int i = 0; i < dirty.length; i++)
        {
            dirty[i] = false;
        }
    }

}
