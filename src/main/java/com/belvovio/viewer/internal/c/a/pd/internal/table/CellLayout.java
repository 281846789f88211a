/*
 * Splits one table cell's item list of boxes, glue and penalties into segments at feasible breaks,
 * and measures each segment with the cell's border insets and spacing. The constructor pads the
 * list and then fills two Step records: currentStep holds the break under consideration and
 * nextStep holds the one after it, which loadNextStep fills by walking a shared cursor. Callers
 * advance or seek with a length limit, accept a break with tryBreakAt, and then call buildSegment
 * and moveNext. tryBreakAt sets activeIndex, and several queries answer differently depending on
 * whether currentStep is that accepted break. incrementPass and updateSpacing swap the spacing
 * that is folded into the loaded step lengths between passes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.table;

import com.belvovio.viewer.internal.c.a.pd.internal.cache.Cursor;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.ListCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.css.LineMetrics2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout11.Spacing;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ElementLists;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.IndentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LineItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.MarkedItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.PathNode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.ConstructorLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.SystemArray;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class CellLayout
{
    private SystemArray grid;
    /**
     * The cell's item list, taken from grid and padded in place by padRuns; every step's start and
     * end index into it.
     */
    private GenericList<LayoutItem> runs;
    private Cursor<LayoutItem> cursor;
    /**
     * Index of the last row the cell spans: the anchor row plus the row span, minus one.
     */
    private int endIndex;
    /**
     * Content measure reported by getHeight; it starts as the whole list's measure and tryBreakAt
     * reduces it to what lies after the accepted break.
     */
    private int extent;
    private int startOffset;
    /**
     * Cumulative index of the break last accepted by tryBreakAt; it is -1 until then, so no step
     * counts as active.
     */
    private int activeIndex;
    private int topPadding;
    private int bottomPadding;
    private int leftPadding;
    private int rightPadding;
    private int contentLeft;
    private int contentTop;
    private int contentRight;
    /**
     * Trailing amount included in every step length; incrementPass and updateSpacing subtract the
     * old value before adding the new one, so the loaded lengths stay consistent.
     */
    private int spacing;
    private boolean wasSplit;
    private PathNode breakKind;
    private int passCount;
    private Step startStep;
    private Step currentStep;
    private Step nextStep;

    /**
     * TextRun reports its stored width rather than its padded length, and SpacerRun counts as
     * zero, so padding added by padRuns is left out of this measure.
     */
    static int measureElement(LengthValue lengthValue)
    {
        if (lengthValue instanceof TextRun)
        {
            return ((TextRun) lengthValue).width;
        }

        return lengthValue instanceof SpacerRun ? 0 : lengthValue.getLength();
    }

    CellLayout(SystemArray systemArray, ConstructorLoader constructorLoader, int anchorStartIndex, int offset, TableRowLayout tableRowLayout)
    {
        this.passCount = 0;
        this.grid = systemArray;
        final LineMetrics2 metrics = systemArray.getCellElement().getBorderMetrics();
        final ParagraphBox box = systemArray.getParagraphBox();
        // The four insets come from the border metrics; each content value below adds the grid's
        // space for pass 0 to one of them.
        this.topPadding = metrics.getVerticalInset(false, box);
        this.bottomPadding = metrics.getVerticalInset(true, box);
        this.leftPadding = metrics.getHorizontalInset(false, box);
        this.rightPadding = metrics.getHorizontalInset(true, box);
        this.contentLeft = this.topPadding + systemArray.getLeadingSpace(0, 0);
        this.contentTop = this.bottomPadding + systemArray.getLeadingSpace(0, 2);
        this.contentRight = this.leftPadding + systemArray.getEdgeSpace(0);
        this.spacing = this.rightPadding + systemArray.getTrailingSpace(0, 2);
        this.runs = systemArray.getItems();
        this.padRuns(systemArray.getCellElement().getSpacingResolver().resolve(tableRowLayout),constructorLoader.getSpacing());
        this.cursor = new ListCursor<LayoutItem>(this.runs);
        this.activeIndex = -1;
        // For example, offset 5 and a list measure of 40 give startOffset 45 and extent 40.
        this.startOffset = offset + ElementLists.measureSegment(this.runs);
        this.endIndex = anchorStartIndex + systemArray.getCellElement().getRowSpan() - 1;
        this.breakKind = PathNode.DEFAULT;
        this.extent = this.startOffset - offset;
        // nextStep starts with index equal to offset, so its cumulative index lines up with
        // startOffset; end -1 means no item has been consumed yet.
        this.nextStep = new Step(offset);
        this.startStep = new Step(this.nextStep);
        // Loads the first break and copies it into currentStep, then prefetches the following
        // break unless the first one already reached the last item.
        this.loadNextStep();
        this.currentStep = new Step(this.nextStep);
        if (this.nextStep.end < this.runs.size() - 1)
        {
            this.loadNextStep();
        }
    }

    // Pads the run list so that it covers the larger of the two spacings.
    private void padRuns(Spacing before, Spacing after)
    {
        // The walk stops once the boxes, glue and break lengths counted reach the larger leading
        // amount.
        int adjustedNeed = MathHelper.max(before.getLeading(), after.getLeading());
        if (adjustedNeed > 0)
        {
            Cursor<LayoutItem> cursor = new ListCursor<LayoutItem>(this.runs);
            int matched = 0;
            boolean hasStartSpacer = false;
            while (cursor.hasNext() && matched < adjustedNeed)
            {
                LengthValue lengthValue = (LengthValue) cursor.next();
                if (lengthValue.isBox())
                {
                    hasStartSpacer = true;
                    matched += lengthValue.getLength();
                }
                else if (lengthValue.isGlue())
                {
                    if (hasStartSpacer)
                    {
                        // A glue right after a box gets a zero-penalty TextRun of the shortfall
                        // inserted before it; for example, a need of 12 after an 8-long box
                        // inserts a length of 4.
                        this.runs.insertItem(cursor.nextIndex() - 1,new TextRun(adjustedNeed - matched));
                    }
                    hasStartSpacer = false;
                    matched += lengthValue.getLength();
                }
                else
                {
                    hasStartSpacer = false;
                    // A break item that would still fall short is replaced by a TextRun that
                    // copies its penalty, kind, style and source but takes the shortfall as its
                    // length and keeps the old length as its width.
                    if (matched + lengthValue.getLength() < adjustedNeed)
                    {
                        cursor.set(new TextRun((IndentItem) lengthValue,adjustedNeed - matched));
                    }
                }
            }
        }
        // If the grid's minimum length is below the largest leading or total need, a SpacerRun of
        // the difference is appended to the end of the list.
        int needed = MathHelper.max(adjustedNeed, MathHelper.max(before.getTotal(), after.getTotal()));
        if (this.grid.getMinimumLength() < needed)
        {
            this.runs.addItem(new SpacerRun(needed - this.grid.getMinimumLength()));
        }
    }

    SystemArray getGrid()
    {
        return this.grid;
    }

    boolean isEndIndex(int index)
    {
        return index == this.endIndex;
    }

    int getHeight()
    {
        // Returns zero only when the accepted break is the final one, meaning nothing of the cell
        // remains.
        if (!this.isCurrentActive() || this.currentStep.end != this.runs.size() - 1)
        {
            return this.contentTop + this.extent + this.contentRight;
        }
        return 0;
    }

    // Scans forward to the next feasible break and records it in nextStep.
    private void loadNextStep()
    {
        // Only the per-break values are reset; index and start are kept, so index keeps
        // accumulating the measure from the start of the cell.
        this.nextStep.offset = 0;
        this.nextStep.lineIndex = 0;
        this.nextStep.leadingWidth = 0;
        this.nextStep.status = 9;
        if (nextStep.pendingItems != null)
        {
            nextStep.pendingItems.clear();
        }

        boolean done = false;
        boolean afterBox = false;
        boolean hasContent = false;
        while (!done && this.cursor.hasNext())
        {
            LengthValue lengthValue = (LengthValue) this.cursor.next();
            if (lengthValue.isPenalty())
            {
                afterBox = false;
                // Penalties at or above the limit are skipped as forbidden breaks unless their
                // kind is 0x68; any other penalty ends the scan and supplies the break's offset,
                // its penalty as lineIndex, and its kind as status when one is present.
                if (lengthValue.getPenalty() >= LengthValue.PENALTY_LIMIT && ((IndentItem) lengthValue).getKind() != 0x68)
                {
                    continue;
                }

                done = true;
                IndentItem indent = (IndentItem) lengthValue;
                this.nextStep.offset = indent.getLength();
                this.nextStep.lineIndex = indent.getPenalty();
                if (indent.hasKind())
                {
                    this.nextStep.status = indent.getKind();
                }
            }
            else if (lengthValue.isGlue())
            {
                // Glue right after a box is a break point and ends the scan without its length
                // being added; other glue adds to index, and glue before the first box also counts
                // toward leadingWidth.
                if (afterBox)
                {
                	done = true;
                }
                else
                {
                	this.nextStep.index += lengthValue.getLength();
                    if (!hasContent)
                    {
                    	this.nextStep.leadingWidth += lengthValue.getLength();
                    }
                }
                afterBox = false;
            }
            else
            {
                // Markers are gathered so that collectStepItems can hand them out once this break
                // is accepted.
                if (lengthValue instanceof MarkedItem && ((MarkedItem) lengthValue).hasMarkers())
                {
                    if (this.nextStep.pendingItems == null)
                    {
                    	this.nextStep.pendingItems = new GenericList<LayoutMarker>();
                    }
                    this.nextStep.pendingItems.addRange(((MarkedItem) lengthValue).getMarkers());
                }

                afterBox = true;
                hasContent = true;
                this.nextStep.index += lengthValue.getLength();
            }
        }

        // end includes the break item itself; for example, contentLeft 2, index 30, offset 0 and
        // spacing 3 give a length of 35.
        this.nextStep.end = this.cursor.nextIndex() - 1;
        this.nextStep.length = this.contentLeft + this.nextStep.index + this.nextStep.offset + this.spacing;
    }

    int getCurrentOffset()
    {
        return this.currentStep.length;
    }

    int getEnd()
    {
        return this.contentLeft + this.startOffset + this.leftPadding + this.grid.getEdgeSpace(1);
    }

    /**
     * Moves currentStep across each prefetched break whose length fits the limit, stopping at a
     * break whose status differs from the default 9 or at the last item; currentStep keeps its own
     * leadingWidth.
     */
    private void advance(int limit)
    {
        if (this.currentStep.end < this.runs.size() - 1)
        {
            while (this.nextStep.length <= limit && this.currentStep.status == 9)
            {
                final int currentLength = this.currentStep.leadingWidth;
                this.currentStep.copyFrom(this.nextStep);
                this.currentStep.leadingWidth = currentLength;
                if (this.nextStep.end >= this.runs.size() - 1)
                {
                    return;
                }
                this.loadNextStep();
            }
        }
    }

    void advanceTo(int limit)
    {
        this.advance(limit);
    }

    /**
     * Shares advance with advanceTo.
     */
    void seekTo(int len)
    {
        this.advance(len);
    }

    /**
     * Acts only after the current break was accepted: that break becomes startStep, and the next
     * break becomes current, starting right after it; if not active, the current length is
     * returned unchanged.
     */
    int moveNext()
    {
        if (this.isCurrentActive())
        {
            this.startStep.copyFrom(this.currentStep);
            if (this.currentStep.end >= this.runs.size() - 1)
            {
                // A start equal to the list size marks the cell as exhausted, and buildSegment
                // checks for it.
                this.currentStep.start = this.runs.size();
                return -1;
            }
            this.currentStep.copyFrom(this.nextStep);
            this.currentStep.start = this.startStep.end + 1;
            this.nextStep.start = this.currentStep.start;
            if (this.nextStep.end < this.runs.size() - 1)
            {
                this.loadNextStep();
            }
        }
        return this.currentStep.length;
    }

    private boolean isCurrentActive()
    {
        return this.activeIndex == this.currentStep.index;
    }

    int tryBreakAt(int width)
    {
        if (this.currentStep.length <= width)
        {
            this.activeIndex = this.currentStep.index;
            // For example, startOffset 45, an accepted index of 30 and a next leadingWidth of 2
            // leave an extent of 13.
            this.extent = this.startOffset - this.activeIndex - this.nextStep.leadingWidth;
            return this.currentStep.status;
        }
        return 9;
    }

    /**
     * For example, replacing a spacing of 3 with 5 adds 2 to both loaded lengths.
     */
    void incrementPass()
    {
        ++this.passCount;
        this.currentStep.length -= this.spacing;
        this.nextStep.length -= this.spacing;
        this.spacing = this.rightPadding + this.grid.getTrailingSpace(this.passCount, 2);
        this.currentStep.length += this.spacing;
        this.nextStep.length += this.spacing;
    }

    void updateSpacing(int width)
    {
        // For the cell's last spanned row, spacing switches to the sum getEnd uses and wasSplit is
        // set for LinePart; otherwise contentTop takes the next pass's leading space.
        if (this.isEndIndex(width))
        {
            this.currentStep.length -= this.spacing;
            this.spacing = this.leftPadding + this.grid.getEdgeSpace(1);
            this.currentStep.length += this.spacing;
            this.wasSplit = true;
        }
        else
        {
            this.contentTop = this.bottomPadding + this.grid.getLeadingSpace(this.passCount + 1, 2);
        }
    }

    boolean isAtEnd(int n)
    {
        return this.currentStep.length <= n && this.currentStep.end == this.runs.size() - 1;
    }

    LinePart buildSegment()
    {
        // breakKind stays DEFAULT unless the current step reaches the last item.
        if (this.currentStep.end + 1 == this.runs.size())
        {
            this.breakKind = this.grid.getFinalBreakKind();
        }
        int startPadding;
        // Only the first segment, which starts at item 0, uses the grid's leading space plus
        // topPadding.
        if (this.currentStep.start == 0)
        {
            startPadding = this.grid.getLeadingSpace(0, 1) + this.topPadding;
        }
        else
        {
            startPadding = this.contentTop;
        }
        // For example, a current index of 30, a leadingWidth of 2 and a startStep index of 10 give
        // a width of 18.
        int width = this.currentStep.index - this.currentStep.leadingWidth - this.startStep.index;
        // An inactive or exhausted cell yields a part ending at startStep.end, with zero leading
        // width and zero width, that carries startStep's break offset.
        if (!this.isCurrentActive() || this.currentStep.start == this.runs.size())
        {
            return new LinePart(this.grid, this.currentStep.start, this.startStep.end, this.wasSplit, 0, 0, this.startStep.offset, this.contentLeft, startPadding, this.contentRight, this.spacing);
        }
        return new LinePart(this.grid, this.currentStep.start, this.currentStep.end, this.wasSplit, this.currentStep.leadingWidth, width, this.currentStep.offset, this.contentLeft, startPadding, this.contentRight, this.spacing);
    }

    void collectStepItems(GenericList<LayoutMarker> genericList)
    {
        // The list is cleared after the transfer, so repeated calls do not hand out the same
        // markers twice.
        if (this.isCurrentActive() && this.currentStep.pendingItems != null)
        {
            genericList.addRange(this.currentStep.pendingItems);
            this.currentStep.pendingItems.clear();
        }
    }

    PathNode getBreakKind()
    {
        return this.breakKind;
    }

    int getLeadingOffset()
    {
        // This is the penalty value of the accepted break, or of the previous break when none is
        // active.
        if (this.isCurrentActive())
        {
            return this.currentStep.lineIndex;
        }
        return this.startStep.lineIndex;
    }

    @Override
    public String toString()
    {
        // Row and column are shown one-based.
        return StringHelper.concat(new String[]{"Cell ", IntParser.format(this.grid.getRowIndex() + 1), ".", IntParser.format(this.grid.getColumnIndex() + 1)});
    }

    /**
     * One candidate break: start and end are item indices, index is the cumulative measure, and
     * length adds the insets and spacing; offset, lineIndex and status come from the break
     * penalty, and leadingWidth comes from the leading glue.
     */
    private static class Step
    {

        int start;

        int end;

        int index;

        int length;

        int offset;

        int lineIndex;

        GenericList<LayoutMarker> pendingItems;

        int status;

        int leadingWidth;

        Step(int initialIndex)
        {
            this.index = initialIndex;
            this.end = -1;
        }

        Step(Step other)
        {
            this.copyFrom(other);
        }

        /**
         * Copies every value field, but appends the other step's markers to this list instead of
         * replacing them, creating the list when needed.
         */
        void copyFrom(Step other)
        {
            this.start = other.start;
            this.end = other.end;
            this.index = other.index;
            this.length = other.length;
            this.offset = other.offset;
            this.lineIndex = other.lineIndex;
            if (other.pendingItems != null)
            {
                if (this.pendingItems == null)
                {
                    this.pendingItems = new GenericList<LayoutMarker>();
                }
                this.pendingItems.addRange(other.pendingItems);
            }
            this.leadingWidth = other.leadingWidth;
            this.status = other.status;
        }

        @Override
        public String toString()
        {
            return StringHelper.concat(new String[]{"Step: start=", IntParser.format(this.start), " end=", IntParser.format(this.end), " length=", IntParser.format(this.length)});
        }
    }

    /**
     * Break item that padRuns inserts or substitutes; width is the original length for a
     * substitute and 0 for an inserted item.
     */
    private static class TextRun extends IndentItem
    {

        int width;

        TextRun(IndentItem indentItem, int maxAvailable)
        {
            super(maxAvailable, indentItem.getPenalty(), indentItem.isFlagged(), indentItem.getKind(), indentItem.getStyle(), indentItem.getSource());
            this.width = indentItem.getLength();
        }

        TextRun(int n)
        {
            super(n, 0, false, null, true);
            this.width = 0;
        }
    }

    /**
     * Filler that padRuns appends to reach the needed length.
     */
    private static class SpacerRun extends LineItem
    {

        SpacerRun(int n)
        {
            super(n, null, true);
        }
    }
}
