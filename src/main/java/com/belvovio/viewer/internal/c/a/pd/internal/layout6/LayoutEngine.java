/*
 * Lays out content in passes: each pass asks the subclass for layout items, wraps them in a
 * BreakList, runs a fresh LineBreaker over each list and hands every resulting line to placeItems,
 * which formats it through applyFormat. When a breaker reports a final line count, the lines found
 * are placed and restartAt gathers the remaining items, which go back through collectBreakers as a
 * trailer, and the loop over break lists starts again. The breakers field is shared state that
 * exists only while layout runs. BreakList records how many closing items it appended, so later
 * steps can strip them before re-splitting or placing lines.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout6;

import com.belvovio.viewer.internal.c.a.pd.internal.cache.Cursor;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.ListCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.CollectionHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.layout11.Spacing;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

public abstract class LayoutEngine {
    /**
     * An item list tagged with a break class (position) and the engine mode it was built under
     * (level, taken from getMode() in collectBreakers).
     */
    static class BreakList extends TextBlockList {

        private int position;
        private int level;
        private LayoutEngine owner;
        /**
         * fillToBreak stops dropping leading items once the size reaches this count, and
         * placeItems starts the first line's scan at this offset.
         */
        int skipCount = 0;
        /**
         * Number of closing items fillToBreak appended, 1 or 3; placeItems, balanceBreaker and
         * collectBreakers subtract it to reach the real content.
         */
        int addedCount = 0;

        public int getPosition() {
            return position;
        }

        public int getLevel() {
            return level;
        }

        public BreakList(int position, int level, LayoutEngine owner) {
            this.position = position;
            this.level = level;
            this.owner = owner;
        }

        @Override
        public LayoutItemList finish() {
            return fillToBreak((LayoutStyle) null);
        }

        /**
         * Drops leading non-break items so the list starts at a break, then appends closing items.
         * Example: [text, text, break, text] with skipCount 0 becomes [break, text] plus the
         * closing items. If nothing is left beyond skipCount the list is cleared and null is
         * returned, which callers read as no content.
         */
        public LayoutItemList fillToBreak(LayoutStyle environment) {
            while (size() > skipCount) {
                if (((LengthValue) CollectionHelper.peekFirst(this)).isBreak()) {
                    break;
                } else {
                    CollectionHelper.removeFirst(this);
                }
            }

            if (size() > skipCount) {
                // A floating engine at level 163 gets a single negative-unit indent; every other
                // case gets a positive-unit indent, a move element and a negative-unit indent
                // carrying the style. These counts must match the 1 or 3 items collectBreakers
                // removes from a trailer.
                if (getLevel() == 163 && owner.isFloating()) {
                    addItem(new IndentItem(0, -LengthValue.UNIT, false, environment, false));
                    this.addedCount = 1;
                } else {
                    addItem(new IndentItem(0, LengthValue.UNIT, false, null, false));
                    addItem(new MoveElement(0, 10000000, 0, null, false));
                    addItem(new IndentItem(0, -LengthValue.UNIT, false, environment, false));
                    this.addedCount = 3;
                }

                return this;
            } else {
                clear();
                return null;
            }
        }

        /**
         * Trims and closes this list in place, then copies the result into a new BreakList with
         * the same position, level, owner and addedCount.
         */
        public BreakList split(LayoutStyle environment) {
            LayoutItemList split = fillToBreak(environment);
            if (split != null) {
                BreakList copy = new BreakList(position, level, owner);
                copy.addRange(split);
                copy.addedCount = this.addedCount;
                return copy;
            }

            return null;
        }
    }

    /**
     * One line produced by the LineBreaker. getIndex is the item index that ends the line, and
     * ratio and extraSpace drive indentation, marker spacing and float adjustment.
     */
    static class LineItem extends PathRecord {
        double ratio;
        int extraSpace;
        int minSpace;
        int maxSpace;
        int stretchLimit;
        int shrinkLimit;
        int penalty;
        int kind;

        LineItem(LayoutNode node, int index, int minSpace, int maxSpace, int stretchLimit, int shrinkLimit, int penalty, int kind, double ratio, int extraSpace) {
            super(node, index);
            this.ratio = ratio;
            this.extraSpace = extraSpace;
            this.minSpace = minSpace;
            this.maxSpace = maxSpace;
            this.stretchLimit = stretchLimit;
            this.shrinkLimit = shrinkLimit;
            this.penalty = penalty;
            this.kind = kind;
        }

    }

    /**
     * Break lists gathered in the current pass. The list is cleared before each pass and on
     * restart.
     */
    private GenericList<BreakList> breakers;
    /**
     * Goes false as soon as any pass yields a break list and is not set back to true afterwards.
     */
    private boolean complete = true;

    protected Spacing leftEdge = Spacing.ZERO;
    protected Spacing rightEdge = Spacing.ZERO;
    protected int spacing;
    private int gap;

    LayoutEngine() {
    }

    /**
     * Turns break class codes into names for messages; unknown codes come back as "??? (n)".
     */
    static String breakTypeName(int breakClass) {
        switch (breakClass) {
            case 5:
                return "ALL";
            case 8:
                return "ANY";
            case 9:
                return "AUTO";
            case 28:
                return "COLUMN";
            case 44:
                return "EVEN PAGE";
            case 75:
                return "LINE";
            case 95:
                return "NONE";
            case 100:
                return "ODD PAGE";
            case 104:
                return "PAGE";

            default:
                return StringHelper.concat(new String[]{"??? (", IntParser.toString(breakClass), ")"});
        }
    }

    protected abstract int getMode();

    protected abstract boolean hasMore();

    protected abstract <T> void applyFormat(ElementEnumerator<T> elements, LayoutState state);

    protected abstract LayoutNode getStartNode();

    protected abstract LayoutNode getEndNode();

    protected boolean canSplit() {
        return true;
    }

    protected boolean isFloating() {
        return false;
    }

    protected LayoutContainer getFrame() {
        return null;
    }

    protected LineBreaker.LineListener getColumnSettings() {
        return null;
    }

    /**
     * collectBreakers passes the engine's spacing as the level argument.
     */
    protected abstract GenericList<LayoutItem> createItems(LayoutState environ, int level);

    /**
     * collectBreakers calls this when restarting with a non-null style; the base version throws,
     * so that restart path fails unless a subclass overrides it.
     */
    protected GenericList<LayoutItem> createItemsFrom(LayoutState environ, int level, LayoutStyle style, LayoutNode node) {
        throw new NotSupportedException("TODO: implement acceptable fallback");
    }

    public boolean isComplete() {
        return complete;
    }

    /**
     * Called by placeItems before each line, with the break class that line starts under.
     */
    protected void onBreak(BreakList breakList, int breakClass) {
    }

    /**
     * Called by placeItems for a line whose item range is empty.
     */
    protected void onSkip() {
    }

    protected abstract void layoutItem(LineBreaker lineBreaker, LineItem lineItem);

    protected LayoutState createContext(LayoutState parent) {
        return new LayoutState(0, parent);
    }

    protected void resetContext(LayoutState ctx) {
    }

    protected void collectBreakersDefault(GenericList<LayoutItem> elements) {
        LayoutLogger.log(elements, "breaker", null);
    }

    /**
     * Modes 162 and 163 use spacing 70 and every other mode uses 135. Gap is 135 unless the engine
     * is floating with spacing 70. Example: floating at mode 163 gives spacing 70 and gap 70,
     * while non-floating at mode 162 gives 70 and 135.
     */
    public void layout(int layoutWidth, boolean justify, LayoutState parent) {
        LayoutState context = createContext(parent);
        context.setSpacing(Spacing.of(layoutWidth));
        if (getMode() == 162)
            this.spacing = 70;
        else if (getMode() == 163)
            this.spacing = 70;
        else
            this.spacing = 135;
        this.gap = 135;

        if (isFloating() && this.spacing == 70)
            this.gap = 70;

        // Leading is set before any pass, because createItems receives this context.
        context.setLeading(this.spacing);

        this.breakers = new GenericList<BreakList>();

        // The first pass starts under break class 8, which breakTypeName calls "ANY"; each pass
        // returns the class for the next one.
        int startBreaker = 8;
        while (hasMore()) {
            this.breakers.clear();
            startBreaker = processPass(context, startBreaker);
            this.complete = (this.complete && (this.breakers.size() == 0));

            // Setting i to -1 after a restart makes the loop re-read the freshly collected
            // breakers from index 0.
            for (int i = 0; i < this.breakers.size(); i++) {
                BreakList breakList = this.breakers.get_Item(i);
                collectBreakersDefault(breakList);

                LineBreaker breaker =
                        new LineBreaker(getStartNode(), getFrame(), getColumnSettings(), spacing, gap, leftEdge, rightEdge
                                , canSplit(), justify, isFloating());

                BreakList trial;
                // Mode 162 first runs balanceBreaker, which adjusts floats and returns a rebuilt
                // list; other modes break the original list directly.
                if (getMode() == 162)
                    trial = balanceBreaker(breakList, breaker, layoutWidth);
                else
                    trial = breakList;

                breaker.setLineBox(layoutWidth);

                int count = breaker.breakLine(trial, 1.0, true, BreakContext.BF_COUNT);

                // A nonzero final line count sends the found lines to placeBreakers, then
                // restartAt collects the remainder from the breaker's best node. Otherwise the
                // subclass places the lines through placeBreaker.
                if (breaker.getFinalLineCount() != 0) {
                    placeBreakers(breaker, count, breakList, trial);
                    this.breakers.clear();
                    startBreaker = restartAt(context, breaker, trial);
                    // Restart with the breakers collected from the restart position.
                    i = -1;
                } else {
                    placeBreaker(breaker, count, breakList, trial);
                }

            }
        }

        // Dropped so no stale lists outlive the call.
        this.breakers = null;
    }

    /**
     * Walks the style chain through getNext and reports whether any style has a node that is not
     * split. A null next ends the walk with false.
     */
    private boolean isContinuing(LayoutStyle style) {
        LayoutNode node = style.getNode();
        if ((node != null) && !node.isSplit()) {
            return true;
        }

        LayoutStyle next = style.getNext();
        return next != null && isContinuing(next);
    }

    protected abstract void placeBreaker(LineBreaker lineBreaker, int count, BreakList breakList, BreakList trial);

    protected void placeBreakers(LineBreaker breaker, int count, BreakList breakList, BreakList trial) {
        placeItems(breaker, 0, count, breakList, trial);
    }

    protected void placeItems(LineBreaker lineBreaker, int lineNumber, int count, BreakList breakList, BreakList trial) {
        int start = 0;
        int indent = 0;
        int prevIndex = -1;
        for (int lineId = lineNumber; lineId < (lineNumber + count); lineId++) {
            LineItem lineItem = (LineItem) lineBreaker.getResults().get_Item(lineId);
            int breakClass;
            if (lineId == 0)
                breakClass = trial.getPosition();
            else {
                ElementBase base = trial.elementAt(indent);
                if (base.isIndentItem())
                    breakClass = ((IndentItem) base).getBreakClass();
                else
                    breakClass = 28;
            }

            int lineIndex = lineItem.getIndex();
            // The first line begins after the skipCount items that fillToBreak kept.
            int finish = start + ((start == 0) ? trial.skipCount : 0);

            onBreak(trial, breakClass);

            int mode = getMode();

            // On the final item of breakList the closing items are excluded. Example: size 10,
            // addedCount 3 and lineIndex 9 give indent 6, stepped back to 5 if item 6 is a move
            // element.
            indent = lineIndex - ((lineIndex == (breakList.size() - 1)) ? trial.addedCount : 0);
            if (((LengthValue) trial.get_Item(indent)).isMoveElement())
                indent--;

            // Moves finish forward to the first break item at or after start, so the formatted
            // range begins at a break.
            Cursor items = new ListCursor<>(trial, finish);
            while (items.hasNext() && !((LengthValue) items.next()).isBreak()) {
                finish++;
            }

            if (finish <= indent) {
                LayoutState lineContext = new LayoutState(0, null);
                lineContext.setRatio(lineItem.ratio);
                // Mode 23 indents by half the extra space and mode 3 by all of it. Mode 163
                // spreads it over the gaps between positive-valued break markers on every line
                // except the last. Example: extraSpace 90 with three such markers gives 45 per
                // gap. At least two markers are required, which also keeps the divisor at least 1.
                if ((lineItem.extraSpace != 0) && (mode == 23)) {
                    lineContext.setIndent(lineItem.extraSpace / 2);
                } else if ((lineItem.extraSpace != 0) && (mode == 3)) {
                    lineContext.setIndent(lineItem.extraSpace);
                } else if ((lineItem.extraSpace != 0) && (mode == 163) && (lineId < (count - 1))) {
                    int markerCount = 0;
                    Cursor markers = new ListCursor<>(trial, finish);
                    while (markers.nextIndex() <= indent) {
                        LengthValue lv = (LengthValue) ((LayoutItem) markers.next()).getItem();
                        if (lv.isBreak()) {
                            if (lv.getValue() > 0)
                                markerCount++;
                        }
                    }

                    if (markerCount >= 2)
                        lineContext.setExtra(lineItem.extraSpace / (markerCount - 1));
                }

                // A width of 0 from computeSpacing means no margin item had a positive width, so
                // spacing is left unset.
                if (mode == 162) {
                    int width = computeSpacing(trial, finish, indent);
                    if (width != 0)
                        lineContext.setSpacing(Spacing.of(width));
                }

                // prevIndex is the previous line's last item, or -1 for the first line.
                BreakMarkers.mark(trial, finish, lineIndex, prevIndex);

                // Covers finish through indent inclusive, because the end bound is exclusive.
                ScalingVisitor scaler = new ScalingVisitor(trial, finish, indent + 1);
                applyFormat(scaler, lineContext);
            } else {
                onSkip();
            }

            // Runs for every line, including lines skipped above.
            layoutItem(lineBreaker, lineItem);

            prevIndex = indent;
            start = lineItem.getIndex() + 1;
        }
    }

    /**
     * Default leaves the break class unchanged; collectBreakers calls this once items exist.
     */
    protected int beginPass(LayoutState context, int breakClass) {
        return breakClass;
    }

    protected int processPass(LayoutState context, int breakClass) {
        return collectBreakers(context, breakClass, null, null, null);
    }

    /**
     * Items come from one of three sources. A null trailer means fresh items from createItems. A
     * trailer with no offset is used alone, minus the closing items fillToBreak appended. With an
     * offset, createItemsFrom builds the items and the trailer is placed in front.
     */
    protected int collectBreakers(LayoutState context, int breakClass, LayoutStyle offset, LayoutNode node,
                                  GenericList<LayoutItem> trailer) {
        GenericList elements;
        resetContext(context);
        context.setOffset(0);

        if (trailer == null)
            elements = this.createItems(context, spacing);
        else if (offset == null) {
            elements = trailer;
            Cursor pos = new ListCursor<>(elements, elements.size());

            // Drop the closing items appended when the trailer was split off: one for a floating
            // engine at mode 163, otherwise three.
            int added = Math.min(((getMode() == 163) && isFloating()) ? 1 : 3, elements.size());
            for (int i = 0; i < added; i++) {
                pos.previous();
                pos.remove();
            }
        } else {
            elements = createItemsFrom(context, this.spacing, offset, node);
            elements.insertRange(0, trailer);
        }

        if (elements != null) {
            // An empty item list still runs beginPass, so its break class carries over to the next
            // pass.
            if (elements.size() == 0) {
                return beginPass(context, breakClass);
            }

            // The list keeps the incoming break class, before beginPass or a leading indent can
            // change it.
            BreakList list = new BreakList(breakClass, getMode(), this);
            breakClass = beginPass(context, breakClass);

            LayoutStyle style;

            if (!ElementLists.isBreakOnly(elements)) {
                style = null;
            } else {
                // A list that isBreakOnly accepts starts with an indent item, which is removed.
                // Its style goes to split and its class sets the result. Classes 28, 44 and 100
                // are kept, 104 ("PAGE") becomes 8 ("ANY"), and any other class throws.
                IndentItem indent = (IndentItem) CollectionHelper.removeFirst(elements);
                style = indent.getStyle();
                switch (indent.getBreakClass()) {
                    case 28:
                        breakClass = 28;
                        break;

                    case 44:
                        breakClass = 44;
                        break;

                    case 100:
                        breakClass = 100;
                        break;

                    case 104:
                        breakClass = 8;
                        break;

                    default:
                        throw new InvalidOperationException(StringHelper.concat(new String[]{"Invalid break class: ",
                                IntParser.toString(indent.getBreakClass())}));
                }
            }

            list.addRange(elements);
            // A null result means nothing remained past skipCount, so no break list is added.
            BreakList broken = list.split(style);
            if (broken != null) {
                this.breakers.addItem(broken);
            }
        }

        return breakClass;
    }

    /**
     * The breaker's best node must hold a StartMarker, or a NotSupportedException is thrown.
     * Restart items are gathered from the style chain after that marker.
     */
    private int restartAt(LayoutState context, LineBreaker breaker, BreakList breakers) {
        int start = breaker.getBestNode().index;
        LayoutStyle position = breaker.getNodeAt(start).getStyle();

        if (!TypeHelper.isInstance(position, BreakMarkers.StartMarker.class))
            throw new NotSupportedException("Don't know how to restart at position " + position);

        LayoutStyle style = position.getNext();
        LayoutNode top = null;

        GenericList elements = new GenericList<>();
        // While styles continue, items after the best node are copied from the first break onward,
        // and the break itself is included. Copying stops after the first item whose style does
        // not continue. If that last style is a StartMarker, the next style becomes the restart
        // offset; otherwise the offset is null.
        if (isContinuing(style)) {
            if (breaker.getFinalLineCount() > 0) {
                SystemArray.wrap(this.getEndNode().getItems().getParent().getCallback()).nonRestartableContentFlowingToNarrowerPage
                        (this);
            }

            elements = new GenericList<>();
            boolean hasBreak = false;

            Enumerator iterator = new ListCursor<>(breakers, start + 1);
            LayoutStyle last = null;
            while (iterator.hasNext() && ((last == null) || isContinuing(last))) {
                start++;
                LengthValue current = (LengthValue) iterator.next();
                last = current.getStyle();

                if (current.isBreak()) {
                    hasBreak = true;
                    elements.addItem(current);
                } else if (hasBreak) {
                    elements.addItem(current);
                }

            }

            style = (TypeHelper.isInstance(last, BreakMarkers.StartMarker.class)) ? last.getNext() : null;
        }

        if (style != null) {
            // Priority -1 skips forward past null styles, EndMarkers and StartMarkers whose next
            // style also has priority -1. It then walks that style's chain to the offset's node,
            // and the node after it becomes top.
            if (style.getPriority() == -1) {
                Enumerator values = new ListCursor<>(breakers, start + 1);

                LayoutStyle w;
                do {
                    w = ((LengthValue) values.next()).getStyle();

                    if (w == null)
                        continue;
                    if (TypeHelper.isInstance(w, BreakMarkers.EndMarker.class))
                        continue;
                    if (TypeHelper.isInstance(w, BreakMarkers.StartMarker.class)) {
                        if (w.getNext().getPriority() == -1)
                            continue;
                    }

                    break;
                } while (true);

                top = style.getNode();
                LayoutNode node = w.getNode();
                while (node != top) {
                    w = w.getNext();
                    node = w.getNode();
                }

                top = w.getNext().getNode();
            }
        }

        // Restarts under break class 28. A null style sends the collected items down
        // collectBreakers' trailer-only path.
        return collectBreakers(context, 28, style, top, elements);
    }

    /**
     * Averages the positive widths of margin items from start to end inclusive, raised to the
     * largest minimum metric, including items of width 0. Example: widths 100, 0 and 140 with
     * minimums 50, 130 and 60 give an average of 120, raised to 130. The result is 0 when no width
     * is positive.
     */
    private static int computeSpacing(LayoutItemList breakers, int start, int end) {
        int markers = 0;
        int totalWidth = 0;
        int sMax = 0;

        Cursor values = new ListCursor<>(breakers, start);

        while (values.nextIndex() <= end) {
            MarginItem marker = TypeHelper.cast((LengthValue) values.next(), MarginItem.class);

            if (marker == null)
                continue;

            MarginItem measure = marker;
            if (measure.getWidthValue() > 0) {
                markers++;
                totalWidth += marker.getWidthValue();
            }

            if (measure.getMetrics().getMinimum() > sMax)
                sMax = measure.getMetrics().getMinimum();
        }

        int spacing = 0;
        if ((totalWidth > 0) && (markers > 0)) {
            spacing = totalWidth / markers;
            if (spacing < sMax)
                spacing = sMax;
        }

        return spacing;
    }

    /**
     * For each result line, moves up to the next break are applied first, then the cursor steps
     * back. Move elements up to the line's end are then sorted: START and END wait in leftList,
     * BOTTOM adds to rightFloats and bottomList, and FIXED is ignored. Every break after the first
     * moves the waiting items into rightList and adds their size to leftFloats.
     */
    private BreakList balanceBreaker(BreakList breakList, LineBreaker breaker, int lineWidth) {
        breaker.setLineBox(lineWidth);

        Cursor floats = new ListCursor<>(breakList);
        Cursor state = new ListCursor<>(breaker.getResults());
        LengthValue loc = null;
        while (state.hasNext()) {
            LineItem lineItem = (LineItem) state.next();

            int adjust = 0;

            while (floats.hasNext()) {
                LengthValue current = (LengthValue) ((LayoutItem) floats.next()).getItem();

                if (current.isBreak())
                    break;

                if (current.isMoveElement())
                    ((ReferenceElement) current.getNode()).applyMove((MoveElement) current);
            }

            floats.previous();

            Spacing leftFloats = Spacing.ZERO;
            Spacing rightFloats = Spacing.ZERO;

            GenericList leftList = new GenericList<>();
            GenericList rightList = new GenericList<>();
            GenericList bottomList = new GenericList<>();

            boolean hasBreak = false;

            while (floats.hasNext() && (floats.nextIndex() <= lineItem.getIndex())) {
                loc = (LengthValue) floats.next();

                if (loc.isMoveElement()) {
                    MoveElement element = (MoveElement) loc;
                    ActiveBlock block = element.getBlock();

                    if (block.equals(ActiveBlock.START) || block.equals(ActiveBlock.END)) {
                        leftList.addItem(element);
                    } else if (block.equals(ActiveBlock.BOTTOM)) {
                        rightFloats = rightFloats.addWidth(loc.getWidth()).addHeight(loc.getHeight());
                        bottomList.addItem(element);
                    } else if (block.equals(ActiveBlock.FIXED)) {
                        // Ignored.
                    }
                } else if (loc.isBreak()) {
                    if (!hasBreak) {
                        hasBreak = true;
                    } else {
                        while (leftList.size() != 0) {
                            MoveElement element = (MoveElement) leftList.get_Item(0);
                            leftList.removeAt(0);

                            leftFloats = leftFloats.addWidth(element.getWidth()).addHeight(element.getHeight());
                            rightList.addItem(element);
                        }
                    }
                }
            }

            // If the last item examined is an indent with a positive value, that value is applied
            // to its node.
            if (loc.isIndentItem() && (loc.getValue() > 0))
                ((ReferenceElement) loc.getNode()).apply(loc.getValue(), loc);

            // The first branch needs a nonzero ratio with positive extra space no larger than
            // leftFloats' width; negative extra space at least leftFloats' height also qualifies,
            // with no ratio check. It then spreads the space over rightList only. Otherwise, with
            // a nonzero ratio, bottomList is adjusted first and the remainder goes to rightList.
            if ((lineItem.ratio != 0
                    && lineItem.extraSpace > 0 && lineItem.extraSpace <= leftFloats.getWidth())
                    || (lineItem.extraSpace < 0 && lineItem.extraSpace >= leftFloats.getHeight())) {

                adjust += distributeSpace(rightList, lineItem.extraSpace, (lineItem.extraSpace > 0) ? leftFloats.getWidth()
                        : -leftFloats.getHeight());
            } else if (lineItem.ratio != 0) {
                adjust += distributeWidth(bottomList, lineItem.extraSpace, (lineItem.extraSpace > 0) ? rightFloats.getWidth()
                        : -rightFloats.getHeight());
                adjust += distributeSpace(rightList, lineItem.extraSpace - adjust, (lineItem.extraSpace - adjust) > 0
                        ? leftFloats.getWidth() : -leftFloats.getHeight());
            }
        }

        // Rebuilds the list from copies of the original items minus its closing items, then finish
        // re-trims it and appends closing items again. The results are cleared so breakLine starts
        // from nothing.
        BreakList result = new BreakList(breakList.getPosition(), breakList.getLevel(), this);
        result.addRange(this.getEndNode().copyItems(breakList.getRange(0, breakList.size() - breakList.addedCount), 0));
        result.finish();

        LayoutLogger.log(result, "breaker-effective", null);

        breaker.getResults().clear();
        return result;
    }

    /**
     * Each float's target is its cumulative width or height share of spread, times space. apply
     * receives only the difference from what has already been assigned, so rounding does not build
     * up. Example: widths 30 and 70 with spread 100 and space 50 request 15, then 35. The return
     * value is the sum of apply's results.
     */
    private static int distributeSpace(GenericList<MoveElement> floats, int space, int spread) {
        Cursor iterator = new ListCursor<>(floats);
        int assigned = 0;
        int move = 0;
        while (iterator.hasNext()) {
            MoveElement floater = (MoveElement) iterator.next();

            move += (space > 0) ? floater.getWidth() : floater.getHeight();

            assigned +=
                    ((ReferenceElement) floater.getNode()).apply(TypeHelper.castToInt(Float.valueOf(
                            TypeHelper.castToFloat(Integer.valueOf(move), 9) * space / spread), 13) - assigned, floater);
        }

        return assigned;
    }

    /**
     * Computes the same cumulative shares as distributeSpace; balanceBreaker uses it for the
     * bottom floats.
     */
    private static int distributeWidth(GenericList<MoveElement> floats, int space, int spread) {
        Cursor iterator = new ListCursor<>(floats);
        int assigned = 0;
        int move = 0;
        while (iterator.hasNext()) {
            MoveElement floater = (MoveElement) iterator.next();

            move += (space > 0) ? floater.getWidth() : floater.getHeight();

            assigned +=
                    ((ReferenceElement) floater.getNode()).apply(TypeHelper.castToInt(Float.valueOf(
                            TypeHelper.castToFloat(Integer.valueOf(move), 9) * space / spread), 13) - assigned, floater);
        }

        return assigned;
    }
}
