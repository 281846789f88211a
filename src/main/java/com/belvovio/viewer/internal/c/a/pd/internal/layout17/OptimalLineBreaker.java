/*
 * Breaks a run of segments into lines while tracking floats at line starts and line ends in two
 * FloatFlow objects. Every node it creates keeps copies of both flow states, so measuring, ratio
 * and cost steps can compare a candidate node's floats with the current ones. measureRemaining
 * widens or narrows the space as floats appear, computeCost charges for float height, and
 * emitResult turns each chosen node into a SegmentSpec placed at the front of results. Optional
 * LineWidths marks break positions that chooseBetter, canBreakAt and completePending favour.
 * updateBest keeps the cheapest node while a line width is known.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout17;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.style4.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ConverterPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutBox;
import com.belvovio.viewer.internal.html.rendering.FlowItem;

/**
 * Line breaker that takes the floating content at the start
 * and at the end of the lines into account.
 */
public class OptimalLineBreaker extends LineBreaker {
    /**
     * emitResult calls this with the index of the line's last segment and the positive overflow
     * amount, when a line overflows and trimOverflow is off.
     */
    public interface LineListener {
        void onLine(int lineIndex, int width, ConverterPolicy context);
    }

    private OptimalLineBreaker.LineListener listener;
    private Box box;
    private GenericList<SegmentSpec> results = null;
    private LineWidths lineWidths;
    private FloatFlow startFlow;
    private FloatFlow endFlow;
    /**
     * Added once in computeCost when the start flow is flagged, on top of the height-scaled start
     * penalty.
     */
    private int firstFlowPenalty = 5000;
    private int startFlowPenalty = 10000;
    private int endFlowPenalty = 10000;
    /**
     * Memo for refreshRange; cachedStart of -1 means nothing is cached yet.
     */
    private int cachedStart = -1;
    private int cachedEnd = -1;
    private boolean cachedResult = false;
    /**
     * When set, negative gaps from measureRemaining become 0 and the listener is never told about
     * overflow.
     */
    private boolean trimOverflow = false;
    /**
     * In selectBest, once a best node past the first break fits its maxWidth, later nodes are no
     * longer compared with it.
     */
    private boolean greedy = false;
    /**
     * Only assigned as a side effect inside updateBest's condition.
     */
    private int lineCount;
    private LineBreaker.LineNode bestNode;

    /**
     * Starts at 9, so completePending uses the base behaviour until a kind 28 or 104 token is
     * seen.
     */
    private int lastKind = 9;
    private LineBreaker.LineNode pendingNode;

    public OptimalLineBreaker(Box box, LineWidths lineWidths, LineListener listener, int minWidth, int maxWidth, LengthValue left, LengthValue right, boolean optimalFit, boolean trimOverflow, boolean greedy) {
        super(minWidth, maxWidth, true, optimalFit, 0);
        this.box = box;
        this.lineWidths = lineWidths;
        this.listener = listener;
        // Replaces the base cache so onNodeAdded also records float state for each break type.
        cache = new OptimalLineBreaker.FlowCache(this);
        startFlow = new FloatFlow((LengthValue) left.clone());
        endFlow = new FloatFlow((LengthValue) right.clone());
        this.trimOverflow = trimOverflow;
        this.greedy = greedy;
    }

    @Override
    protected void reset() {
        super.reset();
        // Flow state is cleared together with base state so a new run does not see floats from the
        // previous one.
        startFlow.clearStates();
        endFlow.clearStates();
    }

    @Override
    protected LineNode completePending(LineNode current) {
        // Kind 9 clears the pending state, so after it, or without line widths, the base behaviour
        // is used.
        if (pendingNode != null && lastKind != 9 && lineWidths != null) {
            // pendingNode is cleared first so it is consumed only once.
            LineNode result = pendingNode;
            pendingNode = null;

            // Chains new nodes, each one index further, until the break before the node is marked.
            // For example, with pending breakIndex 5 and only index 6 marked, nodes with
            // breakIndex 6 and then 7 are made, and the second is returned.
            for (; !lineWidths.isMarked(result.breakIndex - 1); result = newNode(result.index, result.breakIndex + 1, 1, 0, 0, 0, 0.0D, 0, 0, 0, 0.0D, result)) {
            }

            return result;
        } else {
            return super.completePending(current);
        }
    }

    @Override
    protected LineBreaker.LineNode chooseBetter(LineBreaker.LineNode a, LineBreaker.LineNode b) {
        if (a != null && b != null) {
            if (lineWidths != null) {
                // A marked break position beats an unmarked one. When both or neither are marked,
                // the base comparison decides.
                if (lineWidths.isMarked(a.breakIndex - 1) && !lineWidths.isMarked(b.breakIndex - 1)) {
                    return a;
                }

                if (lineWidths.isMarked(b.breakIndex - 1) && !lineWidths.isMarked(a.breakIndex - 1)) {
                    return b;
                }
            }

            return super.chooseBetter(a, b);
        } else {
            // With one side null the other is returned, so a null best never wins over a real
            // node.
            return a == null ? b : a;
        }
    }

    /**
     * Creates a node that also keeps the current state of both float flows.
     */
    @Override
    public LineBreaker.LineNode newNode(int index, int breakIndex, int flags, int firstWidth, int lineWidth, int secondWidth, double ratio, int stretch, int shrink, int tokenIndex, double cost, LineBreaker.LineNode from) {
        return new OptimalLineBreaker.FlowNode(index, breakIndex, flags, firstWidth, lineWidth, secondWidth, startFlow.snapshot(), endFlow.snapshot(), ratio, stretch, shrink, tokenIndex, cost, from);
    }

    @Override
    protected LineNode newNodeAt(int index, int breakIndex, int flags, int firstWidth, int lineWidth, int secondWidth) {
        // Takes the float states cached for this break type by FlowCache, which has four slots, so
        // flags must be 0 to 3.
        return new OptimalLineBreaker.FlowNode(index, breakIndex, flags, firstWidth, lineWidth, secondWidth, ((OptimalLineBreaker.FlowCache) cache).getStartCache(flags), ((OptimalLineBreaker.FlowCache) cache).getEndCache(flags), cache.getBreakWidth(flags), cache.getBreakStart(flags), cache.getBreakEnd(flags), cache.getBreakPenalty(flags), cache.getBreakRatio(flags), cache.getBreakBase(flags));
    }

    @Override
    protected void applyMarkers(Element2 element) {
        super.applyMarkers(element);
        TransformState state = (TransformState) TypeHelper.tryCast(element, TransformState.class);
        if (state != null && state.isSet()) {
            GenericList items = state.getFloats();
            // The floats are copied before the state's list is cleared, so they still reach
            // startFlow and are not loaded a second time later.
            GenericList floats = new GenericList<>();
            floats.addRange(items);
            items.clear();
            startFlow.load(floats);
        }
    }

    @Override
    protected void processToken(Token token, int firstIndex, int lastIndex) {
        super.processToken(token, firstIndex, lastIndex);
        // Only tokens at exactly PENALTY_LIMIT of kinds 28 and 104 feed updateState from here.
        if (token.getPenalty() == Token.PENALTY_LIMIT) {
            switch (token.getKind()) {
                case 28:
                case 104:
                    updateState(token, firstIndex);
            }
        }

    }

    @Override
    protected int flushFlows(LineNode node, int lastIndex) {
        int result = super.flushFlows(node, lastIndex);
        // Flows are reset after the base flush. When either is still active, the segments from
        // lastIndex back to the node's start are scanned again: start floats and end markers from
        // TransformState segments are re-added.
        startFlow.reset();
        endFlow.reset();
        if (startFlow.isActive() || endFlow.isActive()) {
            for (int i = lastIndex; i >= node.index; --i) {
                Segment segment = segmentAt(i);
                if (TypeHelper.isInstance(segment, TransformState.class) && ((TransformState) segment).isSet()) {
                    startFlow.addFloat(((TransformState) segment).getFloats());
                }

                TransformState state = (TransformState) TypeHelper.tryCast(segment, TransformState.class);
                if (state != null && state.isMarkerSet()) {
                    endFlow.addFloat(state.getMarker());
                }
            }
        }

        return result;
    }

    @Override
    protected void updateState(Segment segment, int index) {
        if (segment.isToken()) {
            int kind = ((Token) segment).getKind();
            switch (kind) {
                case 9:
                    // Kind 9 only records itself, which makes completePending fall back to the
                    // base behaviour.
                    lastKind = kind;
                    break;
                case 28:
                    // A pending node is captured only when the kind changes, so a run of the same
                    // kind keeps the first captured node.
                    if (lastKind != kind) {
                        pendingNode = lineWidthNode();
                    }

                    lastKind = kind;
                    break;
                case 104:
                    if (lastKind != kind) {
                        pendingNode = lineWidthNode();
                    }

                    lastKind = kind;
            }
        }

        // Flows are reset after every state update, whatever the segment kind.
        super.updateState(segment, index);
        startFlow.reset();
        endFlow.reset();
    }

    @Override
    protected boolean canBreakAt(Segment segment, int index, int kind) {
        // Without line widths, or for non-token segments, any position may break.
        if (segment.isToken() && lineWidths != null) {
            Token token = (Token) segment;
            // Zero or negative penalties always allow a break.
            if (token.getPenalty() <= 0) {
                return true;
            } else {
                switch (token.getKind()) {
                    case 9:
                        return true;
                    case 28:
                    case 75:
                        return token.getPenalty() < Token.PENALTY_LIMIT;
                    case 104:
                        // At the penalty limit, a kind 104 token still breaks when the position
                        // before it is unmarked.
                        return token.getPenalty() < Token.PENALTY_LIMIT || !lineWidths.isMarked(index - 1);
                    default:
                        if (token.getPenalty() < Token.PENALTY_LIMIT) {
                            return true;
                        }

                        return false;
                }
            }
        } else {
            return true;
        }
    }

    @Override
    protected int measureRemaining(LineBreaker.LineNode node, Segment segment, int lineWidth, int width) {
        // Starts from the width left after the node's line start; a token's own width is added
        // back.
        int remaining = availableWidth - node.lineStart;
        if (segment.isToken()) {
            remaining += segment.getWidth();
        }

        int gap;
        if (startFlow.isActive()) {
            OptimalLineBreaker.FlowNode flownode = (OptimalLineBreaker.FlowNode) node;
            // The flow is rewound to the node's snapshot, and gap is how much float total has been
            // added since that node.
            startFlow.restore(flownode.startFlow);
            gap = startFlow.getTotal() - flownode.startFlow.getTotal();
            if (gap > 0) {
                // available includes the current float's span. If adding the gap still fits in
                // width, the float is consumed onto this line. For example, width 300, remaining
                // 200, span 20 and gap 50 give 270, which fits, so 30 is returned.
                int available = remaining + startFlow.getCurrent().span;
                if (available + gap <= width) {
                    remaining = available + gap;
                    startFlow.consume();
                } else {
                    boolean isFlowToken = canFlowFit(startFlow, node.index, lineWidth);
                    int flowt;
                    // When the float can't fit, it is still consumed unless a break is possible or
                    // the flow is full and fitStart returns a positive amount; that amount is then
                    // used instead of the whole gap.
                    if (!isFlowToken && !startFlow.isFull() || (flowt = startFlow.fitStart(flownode.startFlow, lineWidth() - available, isFlowToken)) <= 0) {
                        remaining = available + gap;
                        startFlow.consume();
                    } else {
                        remaining = available + flowt;
                    }
                }
            }
        }

        if (endFlow.isActive()) {
            OptimalLineBreaker.FlowNode flownode = (OptimalLineBreaker.FlowNode) node;
            endFlow.restore(flownode.endFlow);
            gap = endFlow.getTotal() - flownode.endFlow.getTotal();
            // End floats are only placed while room is left after the current span; a non-positive
            // fitEnd result leaves remaining unchanged.
            if (gap > 0 && lineWidth() - remaining - endFlow.getCurrent().span > 0) {
                int flowt = endFlow.fitEnd(flownode.endFlow, lineWidth() - remaining - endFlow.getCurrent().span);
                if (flowt > 0) {
                    remaining += endFlow.getCurrent().span + flowt;
                }
            }
        }

        // A negative result means the line is too long by that many units.
        gap = width - remaining;
        if (trimOverflow && gap < 0) {
            gap = 0;
        }

        return gap;
    }

    private boolean canFlowFit(FloatFlow flow, int startIndex, int endIndex) {
        // No float break is possible unless refreshRange finds no break opportunity in the range.
        return !refreshRange(startIndex, endIndex) ? false : flow.canBreak();
    }

    // Caches whether no break opportunity lies between the given indices.
    private boolean refreshRange(int startIndex, int endIndex) {
        // The cached answer is reused in two cases. A range with the same end that starts no
        // earlier than a break-free cached range is reused. A range that contains a cached range
        // that had a break is also reused. Anything else rescans.
        if (cachedStart == -1 || (startIndex < cachedStart || endIndex != cachedEnd || !cachedResult) && (startIndex > cachedStart || endIndex < cachedEnd || cachedResult)) {
            int curr = -1;

            // Skips forward to the first box start after startIndex.
            for (curr = startIndex + 1; !segments.get(curr).isBoxStart(); ++curr) {
            }

            // The scan stops at glue right after a box start, or at a token with penalty below the
            // limit; reaching endIndex means none was found.
            while (curr < endIndex && (!segments.get(curr).isGlue() || !segments.get(curr - 1).isBoxStart()) && (!segments.get(curr).isToken() || ((Segment) segments.get(curr)).getPenalty() >= Segment.PENALTY_LIMIT)) {
                ++curr;
            }

            cachedStart = startIndex;
            cachedEnd = endIndex;
            cachedResult = curr == endIndex;
        }

        return cachedResult;
    }

    /**
     * Computes a ratio for available remaining space.
     * Negative values mean then line should be shrinked.
     * Positive values mean then line should be stretched.
     */
    @Override
    protected double computeRatio(LineBreaker.LineNode node, int segmentWidth) {
        OptimalLineBreaker.FlowNode flownode = (OptimalLineBreaker.FlowNode) node;
        int denom;
        if (segmentWidth > 0) {
            // When stretching, the room is maxWidth minus the node's maximum. It grows by the
            // current float's stretch if floats were added since the node. For example,
            // segmentWidth 30, room 60 and float stretch 15 give a ratio of 0.4.
            denom = maxWidth - node.maximum;
            if (flownode.startFlow.getTotal() < startFlow.getTotal()) {
                denom += startFlow.getCurrent().maxSpan - startFlow.getCurrent().span;
            }

            if (flownode.endFlow.getTotal() < endFlow.getTotal()) {
                denom += endFlow.getCurrent().maxSpan - endFlow.getCurrent().span;
            }

            if (denom > 0) {
                return (double) segmentWidth / (double) denom;
            } else {
                // Without stretch room the ratio is capped at maxRatio instead of dividing by zero
                // or a negative.
                return maxRatio;
            }
        } else if (segmentWidth < 0) {
            // Shrinking mirrors stretching, using minWidth, the node minimum and the float's
            // shrink room, with -maxRatio as the cap.
            denom = minWidth - node.minimum;
            if (flownode.startFlow.getTotal() < startFlow.getTotal()) {
                denom += startFlow.getCurrent().span - startFlow.getCurrent().minSpan;
            }

            if (flownode.endFlow.getTotal() < endFlow.getTotal()) {
                denom += endFlow.getCurrent().span - endFlow.getCurrent().minSpan;
            }

            if (denom > 0) {
                return (double) segmentWidth / (double) denom;
            } else {
                return -maxRatio;
            }
        } else {
            return 0.0D;
        }
    }

    /**
     * Computes cost of current line.
     */
    @Override
    protected double computeCost(LineBreaker.LineNode node, Segment segment, int segmentIndex, double ratio) {
        double cost = 0.0D;
        double badness = MathHelper.abs(ratio);
        if (badness > 1.0D) {
            badness = 1.0D;
        }

        // |ratio| is clamped to 1, so badness runs from 1 to 101. A ratio of 0.5 gives 13.5.
        badness = 1.0D + 100.0D * badness * badness * badness;
        if (segment.isToken()) {
            double penalty = (double) segment.getPenalty();
            if (penalty >= 0.0D) {
                // With penalty 50 and badness 13.5 the cost is 63.5 squared, 4032.25. A negative
                // penalty on a non-final token lowers cost.
                cost = (badness + penalty) * (badness + penalty);
            } else if (!segment.isFinal()) {
                cost = badness * badness - penalty * penalty;
            } else {
                cost = badness * badness;
            }

            // A line that both starts and ends on a space token costs tokenPenalty extra.
            if (((Token) segment).isSpace()
                    && segmentAt(node.index).isToken()
                    && ((Token) segmentAt(node.index)).isSpace()) {
                cost += (double) tokenPenalty;
            }
        } else {
            cost = badness * badness;
        }

        // Any gap of more than one segment between this index and the node's position adds
        // hyphenPenalty.
        if (MathHelper.abs(segmentIndex - node.position) > 1) {
            cost += (double) hyphenPenalty;
        }

        if (startFlow.isActive()) {
            // Taller active floats make the line dearer, scaled by the start and end penalties.
            cost += (double) (startFlow.getHeight() * startFlowPenalty);
            if (startFlow.isFlagged()) {
                cost += (double) firstFlowPenalty;
            }
        }

        if (endFlow.isActive()) {
            cost += (double) (endFlow.getHeight() * endFlowPenalty);
        }

        // Adding the node's cost accumulates cost along the chain of lines.
        return cost + node.cost;
    }

    @Override
    protected void advanceFlows() {
        for (int index = firstIndex(); index < segmentCount; ++index) {
            for (OptimalLineBreaker.FlowNode flow = (OptimalLineBreaker.FlowNode) nodesAt(index); flow != null; flow = (OptimalLineBreaker.FlowNode) flow.next) {
                // Nodes whose snapshot lags behind the current float totals get the new floats
                // placed against the current line width.
                if (flow.startFlow.getTotal() < startFlow.getTotal()) {
                    startFlow.placeStart(flow, this, lineWidth());
                }

                if (flow.endFlow.getTotal() < endFlow.getTotal()) {
                    endFlow.placeEnd(flow, this, lineWidth());
                }
            }
        }

    }

    public GenericList<SegmentSpec> getResults() {
        return this.results;
    }

    public void addResult(SegmentSpec result) {
        if (this.results == null) {
            this.results = new GenericList<>();
        }

        // Each result goes to the front, so the last one added is first in the list.
        this.results.insertItem(0, result);
    }

    public void clearResults() {
        if (this.results != null && this.results.size() != 0) {
            // The list object is kept and only emptied.
            this.results.removeRange(0, this.results.size());
        }

    }

    @Override
    public void onAdjust(int lineWidth, double adjust) {
    }

    @Override
    public void emitResult(LineBreaker.LineNode node, LineWriter writer, int firstInlineSegmentIndex) {
        int space = node.lineWidth;
        // space plus maxWidth below zero means the line overflows.
        if (space + node.maxWidth < 0 && !trimOverflow && listener != null) {
            listener.onLine(node.breakIndex - 1, -space, getContext());
        }

        boolean inInlineBlock = node.breakIndex < firstInlineSegmentIndex;
        int textAlignSetting = inInlineBlock ? classIfInside : classIfOutside;
        double curRatio = node.ratio;
        // Negative ratios and non-stretched inline-block lines drop the extra space. A ratio above
        // 1 is capped at 1 and loses the shrink amount. Otherwise either the ratio is zeroed and
        // space is kept, or, when the align setting is 70, space is dropped.
        if (curRatio < 0.0D) {
            space = 0;
        } else if (curRatio <= 1.0D && inInlineBlock) {
            space = 0;
        } else if (curRatio > 1.0D) {
            curRatio = 1.0D;
            space -= node.shrink;
        } else if (textAlignSetting != 70) {
            curRatio = 0.0D;
        } else {
            space = 0;
        }

        int startBlockN = ((OptimalLineBreaker.FlowNode) node.from).startFlow.getIndex();
        int startBlockIndex = ((OptimalLineBreaker.FlowNode) node.from).startFlow.getNumber();
        // The line's first start float follows the previous node's position. Index -1 means block
        // 0 item 0. Being at the last item of a list moves to the next list's item 0, otherwise
        // the item number goes up by one. For example, index 2 and number 3 in a list of 4 give
        // block 3 item 0.
        if (startBlockN == -1) {
            ++startBlockN;
            startBlockIndex = 0;
        } else if (startFlow.getList(startBlockN) != null && startBlockIndex == startFlow.getList(startBlockN).size() - 1) {
            ++startBlockN;
            startBlockIndex = 0;
        } else {
            ++startBlockIndex;
        }

        // End floats begin one block after the previous node's end index.
        int endBlockN = ((OptimalLineBreaker.FlowNode) node.from).endFlow.getIndex() + 1;
        FlowNode flownode = (FlowNode) node;
        addResult(new SegmentSpec(box, node.index, startBlockN, startBlockIndex,
                flownode.startFlow.getIndex(), flownode.startFlow.getNumber(),
                endBlockN, flownode.endFlow.getIndex(), curRatio, space));

    }

    @Override
    protected int selectBest() {
        OptimalLineBreaker.LineNode best = null;

        for (int i = firstIndex(); i < segmentCount; ++i) {
            for (OptimalLineBreaker.LineNode current = nodesAt(i); current != null; current = current.next) {
                // When greedy, a current best past the first break that fits its maxWidth is no
                // longer compared with later nodes.
                if (!greedy || current.breakIndex <= 1 || best == null || MathHelper.abs(best.lineWidth) >= best.maxWidth) {
                    best = (OptimalLineBreaker.LineNode) chooseBetter(best, current);
                }

                // Every node except the final best is handed back through appendNode.
                if (current != best) {
                    appendNode(i, current);
                }
            }
        }

        // Returns 0 when no node exists.
        return best != null ? best.breakIndex : 0;
    }

    public GenericList<FlowItem> getStartFlows(int breakIndex) {
        return startFlow.getList(breakIndex);
    }

    public GenericList<FlowItem> getEndFlows(int breakIndex) {
        return endFlow.getList(breakIndex);
    }

    public ConverterPolicy getContext() {
        return box.getPolicy();
    }

    @Override
    protected LayoutBox createSpan(int index) {
        // When line widths are known, each span gets the width for its index.
        return lineWidths != null ? new LayoutBox(lineWidths.getLineWidth(index)) : super.createSpan(index);
    }

    @Override
    public int getLineCount() {
        return lineCount;
    }

    @Override
    protected int finishLayout() {
        // bestNode must already be set by updateBest, or this throws NullPointerException;
        // cachedList is cleared after extending the line.
        extendLine(bestNode, segments, bestNode.breakIndex + 1);
        cachedList = null;
        return bestNode.breakIndex;
    }

    @Override
    public void updateBest(int segmentCount, LineBreaker.LineNode node) {
        // lineCount is only assigned when the node is before the last segment and segmentCount is
        // positive. Without a non-zero line width the base rule applies, and a node at the last
        // segment resets lineCount to 0.
        if (node.index >= segments.size() - 1 || segmentCount <= 0 || (lineCount = getLineWidth(segmentCount - 1)) == 0) {
            if (node.index == segments.size() - 1) {
                lineCount = 0;
            }

            super.updateBest(segmentCount, node);
        } else {
            // Keeps the lowest cost; on a tie the earlier node stays.
            if (bestNode == null || node.cost < bestNode.cost) {
                bestNode = node;
            }

        }
    }

    public LineBreaker.LineNode getBestNode() {
        return bestNode;
    }

    private int getLineWidth(int previous) {
        // Without lineWidths this yields 0, which sends updateBest to the base rule.
        return lineWidths == null ? 0 : lineWidths.getWidth(previous);
    }

    protected static class FlowCache extends LineBreaker.LineBreakerCache {
        /**
         * One slot per break type, filled by onNodeAdded with copies of the current flow
         * snapshots.
         */
        private FloatFlow.FlowState[] startCache = new FloatFlow.FlowState[4];
        private FloatFlow.FlowState[] endCache = new FloatFlow.FlowState[4];
        private OptimalLineBreaker owner;

        public FlowCache(OptimalLineBreaker owner) {
            this.owner = owner;
        }

        @Override
        public void onNodeAdded(double cost, LineBreaker.LineNode node, double ratio, int lineWidth, int breakStart, int breakEnd, int breakType) {
            super.onNodeAdded(cost, node, ratio, lineWidth, breakStart, breakEnd, breakType);
            startCache[breakType] = owner.startFlow.snapshot().copy();
            endCache[breakType] = owner.endFlow.snapshot().copy();
        }

        public FloatFlow.FlowState getStartCache(int index) {
            return startCache[index];
        }

        public FloatFlow.FlowState getEndCache(int index) {
            return endCache[index];
        }
    }

    public static class FlowNode extends LineBreaker.LineNode {
        public FloatFlow.FlowState startFlow;
        public FloatFlow.FlowState endFlow;

        public FlowNode(int index, int breakIndex, int flags, int firstWidth, int lineWidth, int secondWidth, FloatFlow.FlowState start, FloatFlow.FlowState end, double ratio, int stretch, int shrink, int tokenIndex, double cost, LineBreaker.LineNode from) {
            super(index, breakIndex, flags, firstWidth, lineWidth, secondWidth, ratio, stretch, shrink, tokenIndex, cost, from);
            // Stores copies made with copy() rather than the passed states.
            startFlow = start.copy();
            endFlow = end.copy();
        }
    }
}
