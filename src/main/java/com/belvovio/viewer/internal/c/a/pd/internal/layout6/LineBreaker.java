/*
 * Chooses line breaks over a list of items with a breakpoint search inherited from the base class,
 * while two LineCursor objects track how far left and right floats have been placed. Each
 * BreakNode, and each StateCache entry, stores its own copy of both cursor positions.
 * computeRemainingWidth, computeStretch and computeBadness restore or read those positions to
 * charge float width and float penalties to each candidate line. Optional LineLimits steer
 * canBreakAt, pickBetter, extendNode and getLineSpan. recordBreak turns each chosen node into a
 * LayoutEngine.LineItem, and addResult inserts it at the front, so the list runs in reverse order
 * of the recordBreak calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout6;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.BorderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout11.Spacing;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.floats.LineSpan;

/// <summary>
/// Breaks text into lines, taking into account left and right floats
/// and optional line limits.
/// </summary>
public class LineBreaker extends LineBreakerBase {
    /**
     * recordBreak calls this with the zero-based line index (lineNumber - 1), the negated
     * adjustment and the context's frame, for lines whose adjustment plus threshold is negative.
     */
    public interface LineListener {
        void onLine(int pageIndex, int remaining, BorderStyle layoutOptions);
    }

    /**
     * Keeps a copy() of both cursor positions taken when the node is built, which
     * computeRemainingWidth later feeds back into the shared cursors through setPosition.
     */
    static class BreakNode extends BreakpointNode {
        public LineCursor.Position2 leftState;
        public LineCursor.Position2 rightState;

        public BreakNode(int start, int end, int line, int left, int right,
                         int number, LineCursor.Position2 leftStat, LineCursor.Position2 rightStat, double ratio,
                         int adjust, int penalty, int overflow, double demerits,
                         BreakpointNode previous) {
            super(start, end, line, left, right, number, ratio,
                    adjust, penalty, overflow, demerits, previous);
            leftState = leftStat.copy();
            rightState = rightStat.copy();
        }
    }

    /**
     * Extends the base per-line cache with float cursor positions. The arrays hold four entries,
     * so record and the getters only accept indexes 0 to 3.
     */
    protected static class StateCache extends BaseStateCache {
        private LineCursor.Position2[] leftStates = new LineCursor.Position2[4];
        private LineCursor.Position2[] rightStates = new LineCursor.Position2[4];
        private LineBreaker owner;

        StateCache(LineBreaker owner) {
            this.owner = owner;
        }

        @Override
        public void record(double ratio, BreakpointNode node, double demerits,
                           int end, int penalty, int adjustment, int index) {
            super.record(ratio, node, demerits, end, penalty, adjustment,
                    index);
            // Reads the owner's cursors when record runs, so the snapshot matches the float state
            // of the line that was just scored.
            leftStates[index] = owner.leftFloats.getPosition().copy();
            rightStates[index] = owner.rightFloats.getPosition().copy();
        }

        public int getLeftCount(int line) {
            return leftStates[line].getLength();
        }

        public int getLeftOffset(int line) {
            return leftStates[line].getIndex();
        }

        public int getLeftEnd(int line) {
            return leftStates[line].getElement();
        }

        public LineCursor.Position2 getLeftState(int line) {
            return leftStates[line];
        }

        public LineCursor.Position2 getRightState(int line) {
            return rightStates[line];
        }
    }


    /**
     * Supplies the frame returned by getLayoutOptions and is passed into every LineItem that
     * recordBreak builds.
     */
    private LayoutNode context;

    /**
     * Stays null until the first addResult, so getResults can return null.
     */
    private GenericList<LayoutEngine.LineItem> results = null;

    private LineCursor leftFloats;
    private LineCursor rightFloats;

    // Adjust the scoring of lines with floats
    private int floatStartPenalty = 5000;
    /**
     * Charged in computeBadness once for each float line still pending on that side;
     * floatStartPenalty is added when the left cursor hasNextLine.
     */
    private int leftFloatPenalty = 10000;
    private int rightFloatPenalty = 10000;
    private LineLimits lineLimits;  // optional, may be null
    private LineListener listener;  // optional, may be null

    /**
     * Memo for isRangeClear: the last index and pos searched and whether that range was clear; -1
     * means no search has run yet.
     */
    private int cachedFrom = -1;
    private int cachedTo = -1;
    private boolean cachedResult = false;
    // Clamp a negative remaining width to zero
    private boolean allowOverflow = false;

    private boolean balanceLines = false;
    /**
     * Set in onNodeActive from the line limit of the previous position, and reset to 0 when a node
     * reaches the last item.
     */
    private int finalLineCount;
    /**
     * Lowest-demerit node held back by onNodeActive under a line limit; finishBestNode backtracks
     * from it.
     */
    private BreakpointNode bestNode;
    private int lastType = 9;  // kind of the last indent item seen
    /**
     * Node captured by onItem when the kind changes to 28 or 104; extendNode consumes it once.
     */
    private BreakpointNode pendingNode;

    /**
     * Both spacings are cloned, so each cursor gets its own Spacing object.
     */
    public LineBreaker(LayoutNode context, LineLimits lineLimits,
                       LineListener listener,int lineWidth, int lastLineWidth,
                       Spacing leftSpacing, Spacing rightSpacing,
                       boolean expand, boolean allowOverflow, boolean balanceLines)
    {
        super(lineWidth, lastLineWidth, true, expand, 0);
        this.context = context;
        this.lineLimits = lineLimits;
        this.listener = listener;
        // Must be a StateCache, because createCachedNode casts stateCache to read the float
        // positions back.
        stateCache = new StateCache(this);
        leftFloats = new LineCursor((Spacing)leftSpacing.clone());
        rightFloats = new LineCursor((Spacing)rightSpacing.clone());

        this.allowOverflow = allowOverflow;
        this.balanceLines = balanceLines;
    }

    @Override
    protected void reset() {
        super.reset();
        leftFloats.reset();
        rightFloats.reset();
    }

    //region Determine breakpoints
    //region Node chain

    @Override
    protected BreakpointNode extendNode(BreakpointNode node) {
        // A pending node is replayed only after a kind 28 or 104 item, while the last indent kind
        // is not 9 and line limits are set. It is cleared before use so it is consumed once. The
        // chain then grows one empty line at a time (zero ratio, penalty and demerits) until the
        // limit for lineNumber - 1 reports exceeded.
        if(pendingNode != null && lastType != 9 && lineLimits != null) {
            BreakpointNode current = pendingNode;
            pendingNode = null;
            while(!lineLimits.exceeds(current.lineNumber - 1)) {
                // advance to a new line before continuing
                current = createNode(current.index, current.lineNumber + 1,
                        1, 0, 0, 0, 0.0, 0, 0, 0, 0.0, current);
            }
            // Returns the end of the grown chain, or the pending node itself if the limit was
            // already exceeded; super.extendNode is skipped in this branch.
            return current;
        }
        else {
            return super.extendNode(node);
        }

    }

    /**
     * A null side loses to the other. Under line limits, a node whose previous line exceeds its
     * limit wins over one that does not. When both or neither exceed, the base rule decides.
     */
    @Override
    protected BreakpointNode pickBetter(BreakpointNode node1, BreakpointNode node2) {
        if (node1 == null || node2 == null) {
            return (node1 == null? node2 : node1);
        }

        if(lineLimits != null) {

            if (lineLimits.exceeds(node1.lineNumber - 1) && !lineLimits.exceeds(node2.lineNumber - 1)) {
                return node1;
            }
            if (lineLimits.exceeds(node2.lineNumber - 1) && !lineLimits.exceeds(node1.lineNumber - 1)) {
                return node2;
            }
        }
        return super.pickBetter(node1, node2);
    }

    /**
     * The arguments are passed through in the same order. The current cursor positions are added,
     * and BreakNode stores copies of them.
     */
    @Override
    public BreakpointNode createNode(int index, int position, int lineNo,
                                     int number, int count, int end, double ratio,
                                     int adjust, int penalty, int overflow, double demerits,
                                     BreakpointNode previous) {
        return new BreakNode(index, position, lineNo, number, count, end,
                leftFloats.getPosition(), rightFloats.getPosition(),
                ratio, adjust, penalty, overflow, demerits, previous);
    }

    /**
     * Rebuilds a node from the cache entries recorded for lineNo, so record must already have run
     * for that index.
     */
    @Override
    protected BreakpointNode createCachedNode(int index, int position,
                                              int lineNo, int number, int count, int end) {
        return new BreakNode(index, position, lineNo, number, count, end,
                ((StateCache)stateCache).getLeftState(lineNo),
                ((StateCache)stateCache).getRightState(lineNo),
                stateCache.getRatio(lineNo), stateCache.getAdjustment(lineNo),
                stateCache.getPenalty(lineNo), stateCache.getThreshold(lineNo),
                stateCache.getDemerits(lineNo), stateCache.getPrevious(lineNo));
    }

    //endregion

    @Override
    protected void onParagraphEnd(ContentItem lineItem) {
        super.onParagraphEnd(lineItem);
        // Only a FloatItem carrying left floats changes the cursor; all other items just get the
        // base handling.
        FloatItem floatItem = TypeHelper.as(lineItem, FloatItem.class);
        if (floatItem != null && floatItem.hasLeftFloats()) {
            GenericList lines = floatItem.getLeftFloats();
            // Copying first keeps the lines handed to the cursor intact after the item's own list
            // is cleared, so the floats are held only by the cursor from then on.
            GenericList clone = new GenericList<>();
            clone.addRange(lines);
            lines.clear();
            leftFloats.appendLines(clone);
        }
    }

    /**
     * Forced items (value equal to INFINITE_PENALTY) of kind 104 or 28 are also routed to onItem,
     * so lastType and pendingNode update for them.
     */
    @Override
    protected void onElement(IndentItem item, int index, int count) {
        super.onElement(item, index, count);
        if (item.getValue() == IndentItem.INFINITE_PENALTY
                && (item.getKind() == 104 ||
                item.getKind() == 28)) {
            onItem(item, index);
        }
    }

    @Override
    protected int placeFloats(BreakpointNode node, int index) {
        int result = super.placeFloats(node, index);

        // Clears the dirty flags after the base placement, before floats are removed.
        leftFloats.clearDirty();
        rightFloats.clearDirty();

        if (leftFloats.hasRuns() || rightFloats.hasRuns()) {
            // Walks backwards from index to the node's start, removing from the cursors every
            // float line that FloatItems in this range carry.
            for(int i = index; i >= node.index; i--) {
                LengthValue item = itemAt(i);
                if (item instanceof FloatItem
                        && ((FloatItem)item).hasLeftFloats()) {
                    leftFloats.removeLines(((FloatItem)item).getLeftFloats());
                }
                FloatItem floatItem = TypeHelper.as(item, FloatItem.class);
                if (floatItem != null
                        && floatItem.hasRightFloats()) {
                    rightFloats.removeLines(floatItem.getRightFloats());
                }
            }
        }
        return result;
    }

    @Override
    protected void onItem(LengthValue item, int index) {
        // Kind 9 resets lastType. Kinds 28 and 104 capture the current node only when the kind
        // differs from the last one. For the sequence 9, 28, 28, 104, pendingNode is set at the
        // first 28 and again at 104.
        if (item.isIndentItem()) {
            int kind = ((IndentItem)item).getKind();
            switch (kind) {
                case 9:
                    lastType = kind;
                    break;
                case 28:
                case 104:
                    if (lastType != kind) {
                        pendingNode = currentNode();
                    }
                    lastType = kind;
                    break;
            }
        }
        super.onItem(item, index);
        leftFloats.clearDirty();
        rightFloats.clearDirty();
    }

    @Override
    protected boolean canBreakAt(LengthValue item, int index, int contentIndex) {
        // Non-indent items, and any item when there are no line limits, can always break.
        // Non-positive values and kind 9 can too. Kinds 28 and 75 need a value below
        // INFINITE_PENALTY.
        if (item.isIndentItem() && lineLimits != null) {
            IndentItem indentItem = (IndentItem)item;
            if (indentItem.getValue() <= 0) {
                return true;
            }
            int kind = indentItem.getKind();
            switch (kind) {
                case 9:
                    return true;
                case 28:
                case 75:
                    return indentItem.getValue() < IndentItem.INFINITE_PENALTY;
                case 104:
                    // A forced kind 104 item may still break while the limit at index - 1 is not
                    // exceeded; here the item index is passed, not a line number.
                    if (indentItem.getValue() <IndentItem.INFINITE_PENALTY ||
                            !lineLimits.exceeds(index - 1)) {
                        return true;
                    }
                    else {
                        return false;
                    }
                default:
                    if (indentItem.getValue() < IndentItem.INFINITE_PENALTY) {
                        return true;
                    }
                    return false;
            }
        }
        return true;
    }

    @Override
    protected int computeRemainingWidth(BreakpointNode node,
                                        LengthValue item, int pos, int remaining) {
        BreakNode breakNode = (BreakNode)node;
        // Width already used on the line, plus the item's own width for indent items. For example,
        // pageWidth 500 and totalWidth 300 with an indent width of 10 give 210, and a remaining
        // value of 400 becomes 190 when no floats apply.
        int accumulated = pageWidth - breakNode.totalWidth;
        if (item.isIndentItem()) {
            accumulated += item.getWidth();
        }

        if (leftFloats.hasRuns()) {
            // The cursors are shared by every node, so they are moved to this node's snapshot
            // before any float length is measured.
            leftFloats.setPosition(breakNode.leftState);

            // Float length still to place beyond the node's snapshot. If it fits within remaining
            // together with the offset, all of it is consumed and the cursor moves to its end.
            int overhang = leftFloats.getTotalLength() - breakNode.leftState.getLength();
            if (overhang > 0) {
                int keepWidth = accumulated + leftFloats.getOwner().element;
                if (keepWidth + overhang <= remaining) {
                    accumulated = keepWidth + overhang;
                    leftFloats.moveToEnd();
                }
                else {
                    // A partial advance is tried only when the scan from the node to pos is clear
                    // or the cursor is dirty. A non-positive advance falls back to charging the
                    // whole overhang.
                    boolean boxWrapsNewLine = canPlaceFloat(leftFloats, breakNode.index, pos);
                    int advance;
                    if ((boxWrapsNewLine || leftFloats.isDirty())
                            && (advance = leftFloats.advance(breakNode.leftState,
                            getLineWidth() - keepWidth,
                            boxWrapsNewLine)) > 0) {
                        accumulated = keepWidth + advance;
                    }
                    else {
                        accumulated = keepWidth + overhang;
                        leftFloats.moveToEnd();
                    }
                }
            }
        }

        if (rightFloats.hasRuns()) {
            rightFloats.setPosition(breakNode.rightState);
            boolean hasFloats = rightFloats.getTotalLength() - breakNode.rightState.getLength() > 0;
            // Right floats advance only into width that is still free after the left side and the
            // right offset.
            if (hasFloats && getLineWidth() - accumulated - rightFloats.getOwner().element > 0) {

                int advance = rightFloats.advanceByWidth(breakNode.rightState,
                        getLineWidth() - accumulated - rightFloats.getOwner().element);
                if (advance > 0) {
                    accumulated += rightFloats.getOwner().element + advance;
                }
            }
        }
        remaining -= accumulated;
        // The result is negative when the content overflows; allowOverflow turns that into zero.
        if (allowOverflow && remaining < 0) {
            remaining = 0;
        }
        return remaining;
    }



    private boolean canPlaceFloat(LineCursor rightFloats, int index, int pos) {
        return isRangeClear(index, pos) && rightFloats.hasNext();
    }

    private boolean isRangeClear(int index, int pos) {
        // Cache the last search range
        if (cachedFrom == -1 || ((index < cachedFrom || pos != cachedTo || !cachedResult)
                && (index > cachedFrom || pos < cachedTo || cachedResult))) {
            int i = index + 1;
            // First skips forward to the first glue at or after index + 1. It then scans until
            // pos, a line item directly after glue, or an indent item whose value is below
            // LengthValue.MIN_VALUE; the range counts as clear only if the scan reached pos.
            while (!items.getItem(i).isGlue()) {
                i++;
            }
            while (i < pos && (!items.getItem(i).isLineItem()
                    || !items.getItem(i - 1).isGlue())
                    && (!items.getItem(i).isIndentItem()
                    || ((LengthValue)items.getItem(i)).getValue() >= LengthValue.MIN_VALUE)) {
                i++;
            }
            cachedFrom = index;
            cachedTo = pos;
            cachedResult = (i == pos);
        }

        return cachedResult;
    }


    @Override
    protected double computeStretch(BreakpointNode node, int glueWidth) {
        BreakNode breakNode = (BreakNode)node;
        if (glueWidth > 0) {
            // For stretching, the available width grows by each side's float extra (owner minus
            // element) while that side still has floats pending for this node. A non-positive
            // width yields maxStretch.
            int width = leftEdge - node.startOffset;

            if (breakNode.leftState.getLength() < leftFloats.getTotalLength()) {
                width += leftFloats.getOwner().owner - leftFloats.getOwner().element;
            }
            if (breakNode.rightState.getLength() < rightFloats.getTotalLength()) {
                width += rightFloats.getOwner().owner - rightFloats.getOwner().element;
            }
            if (width > 0) {
                return TypeHelper.scale(glueWidth, 9) / width;
            }
            return maxStretch;
        }
        else if (glueWidth < 0) {
            // Shrinking uses rightEdge and the element minus index difference instead. A
            // non-positive width yields -maxStretch.
            int width = rightEdge - node.endOffset;

            if (breakNode.leftState.getLength() < leftFloats.getTotalLength()) {
                width += (leftFloats.getOwner().element - leftFloats.getOwner().index);
            }
            if (breakNode.rightState.getLength() < rightFloats.getTotalLength()) {
                width +=  (rightFloats.getOwner().element - rightFloats.getOwner().index);
            }
            if (width > 0) {
                return TypeHelper.scale(glueWidth, 9) / width;
            }
            return -maxStretch;
        }
        else {
            return 0;
        }
    }

    @Override
    protected double computeBadness(BreakpointNode node, LengthValue item,
                                    int glueWidth, double ratio) {
        double demerits = 0;

        // Compute the squared badness on the line
        double clampedRatio = MathHelper.abs(ratio);
        if (clampedRatio > 1) {
            // Limit overstretch
            clampedRatio = 1;
        }
        // With a ratio of 0.5 the badness is 1 + 100 × 0.125 = 13.5. Any ratio beyond ±1 scores as
        // 101.
        double badness = 1 + 100 * clampedRatio * clampedRatio * clampedRatio;

        // Apply squared penalty
        double penalty;
        if (item.isIndentItem()) {
            double value = item.getValue();
            if (value >= 0) {
                // A non-negative penalty is added before squaring; a value of 50 with badness 13.5
                // gives 63.5² = 4032.25. A negative non-fixed value is subtracted as value².
                double linePenalty = badness + value;
                penalty = linePenalty * linePenalty;
            }
            else if (!item.isFixed()) {
                penalty = badness * badness - value * value;
            }
            else {
                penalty = badness * badness;
            }
        }
        else {
            penalty = badness * badness;
        }

        // Two flexible items in a row
        if (item.isIndentItem()
                && ((IndentItem)item).isFlexible()
                && itemAt(node.index).isIndentItem()
                && ((IndentItem)itemAt(node.index)).isFlexible()) {
            penalty += hyphenPenalty;
        }
        // Adds consecutivePenalty when the glue width differs from the node's lineStart by more
        // than 1.
        if (MathHelper.abs(glueWidth - node.lineStart) > 1) {
            penalty += consecutivePenalty;
        }

        // Penalties for pending floats
        if (leftFloats.hasRuns()) {
            penalty += leftFloats.getLinesRemaining() * leftFloatPenalty;
            if (leftFloats.hasNextLine()) {
                penalty += floatStartPenalty;
            }
        }
        if (rightFloats.hasRuns()) {
            penalty += rightFloats.getLinesRemaining() * rightFloatPenalty;
        }
        // Adding the node's demerits makes the score cumulative along the chain of breaks.
        return penalty + node.demerits;
    }

    @Override
    protected void updateFloatStates() {
        // Let the pending floats adjust to each active node
        for (int pos = getStartIndex(); pos < activeCount; pos++) {
            // Every node on every active list whose float snapshot lags behind the cursor's total
            // length is refitted against the line width.
            for (BreakNode node = (BreakNode) nodesAt(pos); node != null; node = (BreakNode) node.next) {
                if (node.leftState.getLength() < leftFloats.getTotalLength()) {
                    leftFloats.fitLeft(node, this, getLineWidth());
                }
                if (node.rightState.getLength() < rightFloats.getTotalLength()) {
                    rightFloats.fitRight(node, this, getLineWidth());
                }
            }
        }
    }

    //region Callback methods

    @Override
    public void onRatio(int i, double totalShrink) {
        // Intentionally empty
    }

    @Override
    public void recordBreak(BreakpointNode node, LayoutItemList items, int max) {
        int shrink = node.adjustment;
        if (shrink + node.threshold < 0 && !allowOverflow && listener != null) {
            listener.onLine(node.lineNumber - 1, -shrink, getLayoutOptions());
        }
        // Lines before max use lineWidth; the others use lastLineWidth.
        int width = (node.lineNumber < max ? lineWidth : lastLineWidth);
        double ratio = node.ratio;
        // A negative ratio clears shrink. A ratio up to 1 on a line before max also clears it. A
        // ratio above 1 is capped at 1 and shrink drops by the penalty; for example, ratio 1.4
        // with adjustment 30 and penalty 10 gives ratio 1 and shrink 20. For other lines, width
        // decides between zeroing the ratio and zeroing shrink.
        if (ratio < 0) {
            shrink = 0;
        }
        else if (ratio <= 1 && node.lineNumber < max) {
            shrink = 0;
        }
        else if (ratio > 1) {
            ratio = 1;
            shrink = shrink - node.penalty;
        }
        else if (width != 70) {
            ratio = 0;
        }
        else {
            shrink = 0;
        }

        // Get the start values for the line by examining the left state
        // at the previous breakpoint
        BreakNode previous = (BreakNode)node.previous;
        // The line's left floats start just after where the previous break stopped. Index -1
        // starts at run 0, element 0. The last element of a run moves to the next run; for
        // example, index 2, element 4 with a run size of 5 becomes index 3, element 0. Any other
        // position takes the next element of the same run.
        int leftIndex = previous.leftState.getIndex();
        int leftElement = previous.leftState.getElement();
        if (leftIndex == -1) {
            leftIndex++;
            leftElement = 0;
        }
        else if (leftFloats.getRun(leftIndex) != null
                && leftElement == leftFloats.getRun(leftIndex).size() - 1) {
            leftIndex++;
            leftElement = 0;
        }
        else {
            leftElement++;
        }
        int rightIndex = previous.rightState.getIndex();
        // The right start is derived from the previous right index, not its element.
        int rightElement = rightIndex + 1;
        BreakNode current = (BreakNode)node;
        addResult(new LayoutEngine.LineItem(context, node.index,
                leftIndex, leftElement, current.leftState.getIndex(),
                current.leftState.getElement(),
                rightElement, current.rightState.getIndex(), ratio,
                shrink));
    }

    @Override
    protected int findBestBreakIndex() {
        BreakpointNode best = null;
        for (int pos = getStartIndex(); pos < activeCount; pos++) {
            BreakpointNode node = nodesAt(pos);

            // A node that is best when visited stays active even if a later node replaces it.
            // Every other visited node is deactivated.
            while (node != null) {
                if (!balanceLines || node.lineNumber <= 1 || best == null
                        || MathHelper.abs(best.adjustment) >= best.threshold) {
                    best = pickBetter(best, node);
                }
                if (node != best) {
                    deactivate(pos, node);
                }


                node = node.next;
            }
        }
        // At least one active node must exist, or best is still null here.
        return best.lineNumber;
    }

    //endregion

    //region Results
    public GenericList<LayoutEngine.LineItem> getResults() {
        return results;
    }

    public void addResult(LayoutEngine.LineItem lineItem) {
        if (results == null) {
            results = new GenericList<LayoutEngine.LineItem>();
        }
        // Inserting at index 0 reverses the call order of recordBreak.
        results.insertItem(0, lineItem);
    }

    public void clearResults() {
        // Empties the list but keeps it; a list that was never created stays null.
        if (results != null && results.size() != 0) {
            results.removeRange(0, results.size());
        }
    }

    GenericList<LayoutItem> getLeftFloats(int index){
        return leftFloats.getRun(index);
    }

    public GenericList<LayoutItem> getRightFloats(int index) {
        return rightFloats.getRun(index);
    }

    //endregion
    //region utils
    public BorderStyle getLayoutOptions() {
        // getLayoutOptions returns the context's frame, which recordBreak passes to the listener.
        return context.getFrame();
    }

    @Override
    protected LineSpan getLineSpan(int line) {
        // With line limits set, each line's span comes from them rather than from the base class.
        if (lineLimits != null) {
            return new LineSpan(lineLimits.getSpan(line));
        }
        return super.getLineSpan(line);
    }

    @Override
    public int getFinalLineCount() { return finalLineCount; }

    @Override
    protected int finishBestNode() {
        // Requires onNodeActive to have stored a bestNode, and passes its lineNumber + 1 to
        // backtrack as the line maximum.
        backtrack(bestNode, items, bestNode.lineNumber + 1);
        currentContainer = null;
        return bestNode.lineNumber;
    }

    @Override
    public void onNodeActive(int pos, BreakpointNode node) {
        // finalLineCount is only assigned when the first two tests pass. A non-zero limit diverts
        // the node into the bestNode candidate slot, keeping the lowest demerits, and the base
        // class never sees it. Every other node goes to the base class.
        if (node.index < items.size() - 1 && pos > 0
                && (finalLineCount = getLineLimit(pos - 1)) != 0) {
            // Store the best node active
            if (bestNode == null || node.demerits < bestNode.demerits) {
                bestNode = node;
            }
        }
        else {
            if (node.index == items.size() - 1) {
                finalLineCount = 0;
            }
            super.onNodeActive(pos, node);
        }
    }

    BreakpointNode getBestNode() {
        return bestNode;
    }

    /**
     * Returns 0 when there are no limits, which onNodeActive treats as no limit.
     */
    private int getLineLimit(int index) {
        if (lineLimits == null) {
            // This context does not have limits
            return 0;
        }
        return lineLimits.getLimit(index);
    }

    //endregion
}
