/*
 * Breaks a run of layout items into lines and hands each finished line to subclass hooks.
 * layoutLines drives the work: computeNextPosition, through computeBreakPosition, collects
 * breakers into sentinel-closed BreakLists in the shared pending list, and an OptimalLineBreaker
 * is run over each list. layoutBreakRangeWithState then turns the chosen segments into per-line
 * LayoutContexts and calls emitElement. When a breaker reports lines, restartAtPosition rebuilds
 * the remaining input from the breaker's best node and processing of pending starts over. For
 * break class 162, rebuildBreaks redistributes each line's glue before layout; subclasses supply
 * the breakers, the break class and the emit and layout hooks.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout17;

import com.belvovio.viewer.internal.c.a.pd.internal.text2.ListHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.style4.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InitializationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.html.rendering.BoxList;
import com.belvovio.viewer.internal.html.rendering.FlowItem;
import com.belvovio.viewer.internal.html.rendering.ItemCursor;
import com.belvovio.viewer.internal.html.rendering.ListEnumerator;

public abstract class LineBreaker2
{
    /**
     * Set by layoutLines from the break class: 70 for classes 162 and 163, otherwise 73. It is
     * passed to createBreakers and to each OptimalLineBreaker.
     */
    protected int breakMode;
    /**
     * Together with classAfter, passed unchanged to every OptimalLineBreaker that layoutLines
     * creates.
     */
    protected LengthValue classBefore = LengthValue.ZERO;
    protected LengthValue classAfter = LengthValue.ZERO;
    /**
     * Holds the BreakLists produced for the current position. It is non-null only while
     * layoutLines runs, so computeBreakPosition, which adds to it, may only be reached from there.
     */
    private GenericList<BreakList> pending;

    /**
     * Gives a printable name for a break class, used in messages; any unlisted value yields "???
     * (n)", e.g. 7 gives "??? (7)".
     */
    public static String breakClassName(int clazz)
    {
        switch (clazz)
        {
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
                return StringHelper.concat(new String[]{"??? (", IntParser.toString(clazz), ")"});
        }
    }

    protected abstract int getBreakClass();

    protected abstract boolean hasMoreLines();

    /**
     * Becomes false the first time any position yields a pending break list, and stays false for
     * the rest of this object's life.
     */
    private boolean fits = true;

    protected abstract <T> void emitElement(ElementIterator<T> iterator, LayoutContext layoutContext);

    protected abstract Box getFirstClass();

    protected abstract Box getLastClass();

    protected boolean isSplittable()
    {
        return true;
    }

    /**
     * When true and the break class is 163, break lists close with one sentinel instead of three;
     * when true and breakMode is 70, fallbackClass becomes 70.
     */
    protected boolean isCollapsible()
    {
        return false;
    }

    /**
     * The null default is passed straight to each OptimalLineBreaker, as is the one from
     * getBlockInfo.
     */
    protected LineWidths getFloatInfo()
    {
        return null;
    }

    protected OptimalLineBreaker.BlockInfo getBlockInfo()
    {
        return null;
    }

    protected abstract GenericList<FlowItem> createBreakers(LayoutContext layoutContext, int breakMode);

    protected GenericList<FlowItem> createRestrictedBreakers(
            LayoutContext layoutContext,
            int breakMode,
            LayoutElement li,
            Box clear)
    {
        throw new NotSupportedException3("TODO: implement acceptable fallback");
    }

    public boolean isFits()
    {
        return this.fits;
    }

    /**
     * Called once per line, before that line is emitted, with the full list and the tag derived
     * for the line.
     */
    protected void onBreakAdded(BreakList breaks, int lastTag)
    {
    }

    /**
     * Called in place of emitElement when no break item lies between the line's start and its end.
     */
    protected void onOverflow()
    {
    }

    protected abstract void layoutSegment(OptimalLineBreaker lineBreaker, SegmentSpec spec);

    /**
     * Each layoutLines call gets its own context, whose width and break mode are set right after.
     */
    protected LayoutContext createLineState(LayoutContext positionContext)
    {
        return new LayoutContext(0, positionContext);
    }

    protected void resetLineState(LayoutContext positionContext)
    {
    }

    protected void traceBreakers(GenericList<FlowItem> breakers)
    {
        Trace.trace(breakers, "breaker", null);
    }

    /**
     * Set to 73 by default and to 70 only for collapsible breakers in mode 70; handed to every
     * OptimalLineBreaker.
     */
    private int fallbackClass;

    public void layoutLines(int availableWidth, boolean trace, LayoutContext positionContext)
    {
        LayoutContext layoutContext = createLineState(positionContext);

        layoutContext.setWidth(LengthValue.fromInt(availableWidth));
        int breakClass = getBreakClass();
        // Break classes 162 and 163 use mode 70; every other class uses mode 73.
        if (breakClass == 162)
            this.breakMode = 70;
        else if (breakClass == 163)
            this.breakMode = 70;
        else
            this.breakMode = 73;
        this.fallbackClass = 73;
        if (isCollapsible() && this.breakMode == 70)
            this.fallbackClass = 70;
        layoutContext.setBreakMode(this.breakMode);

        // Starting position; computeBreakPosition returns this same value 8 after a block end of
        // class 104.
        int startPosition = 8;
        this.pending = new GenericList<>();
        while (hasMoreLines())
        {
            this.pending.clear();
            // Adds at most one closed BreakList to pending and returns the position for the next
            // pass.
            startPosition = computeNextPosition(layoutContext, startPosition);
            // Any list produced here clears fits for good.
            this.fits = this.fits && this.pending.size() == 0;
            for (int braker = 0; braker < this.pending.size(); braker++)
            {
                BreakList original = this.pending.get_Item(braker);

                traceBreakers(original);
                // A new breaker for each list, so line results never carry over between lists.
                OptimalLineBreaker breaker = new OptimalLineBreaker(
                        getFirstClass(),
                        getFloatInfo(),
                        getBlockInfo(),
                        this.breakMode,
                        this.fallbackClass,
                        this.classBefore,
                        this.classAfter,
                        isSplittable(),
                        trace,
                        isCollapsible());

                BreakList breaks;
                // Only class 162 lays out the rebuilt list; layoutBreak and layoutBreakNoLimit
                // still receive the original list as breakItem.
                if (getBreakClass() == 162)
                    breaks = rebuildBreaks(original, breaker, availableWidth);
                else
                    breaks = original;
                breaker.setLimit(availableWidth);
                // The returned cost is forwarded as the number of lines to lay out.
                int cost0 = breaker.layoutLine(breaks, 1.0D, true, FitMode.DEFAULT);
                // If the breaker produced lines, they are laid out without a limit and the rest of
                // the input is re-broken from the best node. restartAtPosition refills pending,
                // and setting braker to -1 makes the loop increment resume at index 0.
                if (breaker.getLineCount() != 0)
                {
                    layoutBreakNoLimit(breaker, cost0, original, breaks);
                    this.pending.clear();
                    startPosition = restartAtPosition(layoutContext, breaker, breaks);
                    braker = -1;
                }
                else
                {
                    layoutBreak(breaker, cost0, original, breaks);
                }
            }
        }
        // Released so that pending is live only during layoutLines.
        this.pending = null;
    }

    /**
     * Returns true if this element, or any element reached through getNext, has a non-empty box.
     * Recursion depth grows with the length of the chain.
     */
    private boolean hasVisibleBreak(LayoutElement item)
    {
        Box box = item.getBox();
        if ((box != null) && !box.isEmpty())
        {
            return true;
        }
        LayoutElement child = item.getNext();
        return (child != null) && hasVisibleBreak(child);
    }

    protected abstract void layoutBreak(OptimalLineBreaker breaker, int linesConsumed, BreakList breakItem, BreakList all);

    protected void layoutBreakNoLimit(OptimalLineBreaker breaker, int linesConsumed, BreakList breakItem, BreakList all)
    {
        layoutBreakWithState(breaker, linesConsumed, breakItem, all, null);
    }

    protected void layoutBreakWithState(OptimalLineBreaker breaker, int linesConsumed, BreakList breakItem, BreakList all, LayoutContext positionContext)
    {
        layoutBreakRangeWithState(breaker, 0, linesConsumed, breakItem, all, positionContext);
    }

    protected void layoutBreakRange(OptimalLineBreaker breaker, int firstRange, int rangeCount, BreakList breakItem, BreakList all)
    {
        layoutBreakRangeWithState(breaker, firstRange, rangeCount, breakItem, all, null);
    }

    /**
     * Lays out rangeCount breaker results starting at firstRange. Each line gets a start and end
     * index into all, a tag and a fresh LayoutContext carrying the line's stretch and extra-space
     * settings, and is then emitted as a BreakSlice.
     */
    protected void layoutBreakRangeWithState(OptimalLineBreaker breaker, int firstRange, int rangeCount, BreakList breakItem, BreakList all, LayoutContext positionContext)
    {
        SegmentSpec segment;
        int pos = 0;
        int nextPos = 0;
        int previousEnd = -1;

        for (int i = firstRange; i < firstRange + rangeCount; i++)
        {
            segment = (SegmentSpec) breaker.getResults().get_Item(i);
            int tag;
            // The first result takes its tag from the list's start index. Later results take the
            // class-after of the flow token that ended the previous line, or 28 when that item is
            // not a flow.
            if (i == 0)
            {
                tag = all.getStartIndex();
            }
            else
            {
                LayoutItem br = all.elementAt(nextPos);
                if (br.isFlow())
                {
                    tag = ((Token) br).getClassAfter();
                }
                else
                {
                    tag = 28;
                }
            }
            int segmentLimit = segment.getIndex();
            // The first line skips the list's minSize leading items; later lines start just after
            // the previous segment index.
            int start = pos + ((pos == 0) ? all.minSize : 0);
            onBreakAdded(all, tag);
            int breakClass = getBreakClass();
            // The last line excludes the closing sentinels. For example, with breakItem size 10,
            // sentinelCount 3 and segment index 9, nextPos becomes 6.
            nextPos = segmentLimit - ((segmentLimit == breakItem.size() - 1) ? all.sentinelCount : 0);

            // A line does not end on glue; the end moves back one item.
            if (((Segment) all.get_Item(nextPos)).isGlue())
            {
                nextPos--;
            }
            // skip to the first break item of the line
            BoxList bi = new ListEnumerator<>(all, start);
            while (bi.hasNext() && !((Segment) bi.next()).isBreak())
            {
                start++;
            }

            // Only a line with a break item at or before its end is emitted.
            if (start <= nextPos)
            {
                LayoutContext lineState = new LayoutContext(0, positionContext);

                lineState.setStretch(segment.stretch);
                // Extra space is handled by break class: class 23 sets half of it, class 3 all of
                // it, and class 163 spreads it as spacing. For class 163 this applies only while i
                // is below rangeCount - 1.
                if ((segment.extra != 0) && (breakClass == 23))
                {
                    lineState.setExtra(segment.extra / 2);
                }
                else if ((segment.extra != 0) && (breakClass == 3))
                {
                    lineState.setExtra(segment.extra);
                }
                else if ((segment.extra != 0) && (breakClass == 163) && (i < rangeCount - 1))
                {
                    // Counts break items with positive span in the line; extra 30 over 4 such
                    // slots gives spacing 30 / 3 = 10. With fewer than 2 slots no spacing is set.
                    int slots = 0;
                    BoxList cursor = new ListEnumerator<>(all, start);
                    while (cursor.position() <= nextPos)
                    {
                        Segment bx = (Segment) ((FlowItem) cursor.next()).getValue();

                        if ((bx.isBreak()) && (bx.getSpan() > 0))
                            slots++;
                    }
                    if (slots >= 2)
                        lineState.setSpacing(segment.extra / (slots - 1));
                }
                if (breakClass == 162)
                {
                    // A result of 0 means no float marker had positive width, and the line keeps
                    // its inherited width.
                    int width = computeAverageWidth(all, start, nextPos);

                    if (width != 0)
                        lineState.setWidth(LengthValue.fromInt(width));
                }
                // previousEnd, the prior line's end index or -1 for the first line, is passed
                // along with this line's bounds.
                BreakerFilter.mark(all, start, segmentLimit, previousEnd);

                // The slice end is exclusive, hence nextPos + 1.
                emitElement(new BreakSlice(all, start, nextPos + 1), lineState);
            }
            else
            {
                onOverflow();
            }

            layoutSegment(breaker, segment);
            previousEnd = nextPos;
            // The next line begins right after this segment's index, which is not the possibly
            // trimmed nextPos.
            pos = segment.getIndex() + 1;
        }
    }

    protected int adjustPosition(LayoutContext positionContext, int position)
    {
        return position;
    }

    /**
     * Default path: no restart element, so fresh breakers come from createBreakers.
     */
    protected int computeNextPosition(LayoutContext positionContext, int position)
    {
        return computeBreakPosition(positionContext, position, null, null, null);
    }

    protected int computeBreakPosition(
            LayoutContext positionContext,
            int position,
            LayoutElement after,
            Box clear,
            GenericList<FlowItem> suggestions)
    {
        // Each computation starts from a reset line state at position 0.
        resetLineState(positionContext);
        positionContext.setPosition(0);
        GenericList breakers;
        // Breakers come from one of three sources. With no suggestions, new ones are created. With
        // suggestions and no after element, the suggestions are reused minus their trailing
        // sentinels. Otherwise restricted breakers are created and the suggestions are prepended
        // to them.
        if (suggestions == null)
        {
            breakers = createBreakers(positionContext, this.breakMode);
        }
        else if (after == null)
        {
            breakers = suggestions;
            BoxList bi = new ListEnumerator<>(breakers, breakers.size());
            // Removes as many items as closeWith appends as sentinels, 1 or 3, capped at the list
            // size.
            int sentinels = Math.min(((getBreakClass() == 163) && isCollapsible()) ? 1 : 3, breakers.size());
            for (int i = 0; i < sentinels; i++)
            {
                bi.moveBack();
                bi.remove();
                bi.next();
            }
        }
        else
        {
            breakers = createRestrictedBreakers(positionContext, this.breakMode, after, clear);
            breakers.insertRange(0, suggestions);
        }
        // A null list of breakers returns the position without adjustPosition and adds nothing to
        // pending.
        if (breakers != null)
        {
            // An empty list adds nothing to pending, so the caller's fits flag is unaffected.
            if (breakers.size() == 0)
            {
                return adjustPosition(positionContext, position);
            }
            BreakList breaks = new BreakList(position, getBreakClass(), this);

            position = adjustPosition(positionContext, position);
            LayoutElement end = null;
            // A trailing block-level token is removed. Its element becomes the closing sentinel's
            // element, and its class-after picks the returned position.
            if (FragmentUtils.endsWithBlockLevel(breakers))
            {
                Token tk = (Token) ListHelper.removeLast(breakers);
                end = tk.getElement();
                switch (tk.getClassAfter())
                {
                    case 28:
                        position = 28;
                        break;
                    case 44:
                        position = 44;
                        break;
                    case 100:
                        position = 100;
                        break;
                    // Class 104 maps to position 8; classes 28, 44 and 100 are returned as they
                    // are.
                    case 104:
                        position = 8;
                        break;
                    default:
                        // Any other class-after on a block end is rejected with an exception.
                        throw new InitializationException(StringHelper.concat(new String[]{"Invalid break class: ", IntParser.toString(tk.getClassAfter())}));
                }
            }
            breaks.addRange(breakers);
            // closeWith may trim trailing non-break items, and returns null when nothing beyond
            // minSize remains; in that case nothing is queued.
            BreakList closed = breaks.copyWithEnd(end);
            if (closed != null)
            {
                this.pending.addItem(closed);
            }
        }
        return position;
    }

    private int restartAtPosition(LayoutContext positionContext, OptimalLineBreaker breaker, BreakList state)
    {
        // The breaker's best node gives the index in the list where input resumes; that element
        // must be a BreakerFilter.Start.
        int limit = breaker.getBestNode().index;
        LayoutElement restart = breaker.getNodeAt(limit).getElement();
        if (!TypeHelper.isInstance(restart, BreakerFilter.Start.class))
        {
            throw new NotSupportedException3("Don't know how to restart at position " + restart);
        }
        LayoutElement after = restart.getNext();

        Box clear = null;
        GenericList cached = new GenericList<>();
        // When the restart point has no successor, or something visible follows it, items after
        // the best node are gathered as suggestions from the first break item on.
        if ((after == null) || (hasVisibleBreak(after)))
        {
            if (breaker.getLineCount() > 0)
            {
                // After laid-out lines, the first segment of the last class box's owner is wrapped
                // and run with this breaker before collecting.
                SystemArray.wrap(getLastClass().getOwner().getSegments().getFirst()).run(this);
            }
            cached = new GenericList<>();

            boolean added = false;
            ItemCursor b = new ListEnumerator<>(state, limit + 1);
            LayoutElement last = null;
            // Scanning continues while the last element seen is null, still reaches a visible box,
            // or there is no after element; limit tracks how far it got.
            while ((b.hasNext()) && ((last == null) || (hasVisibleBreak(last)) || (after == null)))
            {
                limit++;
                Segment bt = (Segment) b.next();
                last = bt.getElement();
                if (bt.isBreak())
                {
                    added = true;
                    cached.addItem(bt);
                    continue;
                }
                if (added)
                {
                    cached.addItem(bt);
                }
            }
            // The new after element exists only if the scan stopped on a Start; otherwise the
            // suggestions alone drive the next computation.
            if (TypeHelper.isInstance(last, BreakerFilter.Start.class))
            {
                after = last.getNext();
            }
            else
            {
                after = null;
            }
        }
        // An after element with position -1 needs a clear box. The scan skips null elements,
        // SkipElement markers and Starts whose successor also has position -1.
        if ((after != null) && (after.getPosition() == -1))
        {
            ItemCursor list = new ListEnumerator<>(state, limit + 1);
            LayoutElement last;
            do
            {
                last = ((Segment) list.next()).getElement();
            }
            while ((last == null)
                    || (TypeHelper.isInstance(last, BreakerFilter.SkipElement.class))
                    || ((TypeHelper.isInstance(last, BreakerFilter.Start.class)) && (last.getNext().getPosition() == -1)));
            Box current = after.getBox();

            // Walks the element chain until it reaches after's box; the box of the element
            // following it becomes clear.
            for (; last.getBox() != current; last = last.getNext()) ;
            clear = last.getNext().getBox();
        }

        // Re-enters break computation at position 28 with the gathered suggestions and restart
        // element.
        return computeBreakPosition(positionContext, 28, after, clear, cached);
    }

    // Applies the glue adjustments of each computed line and rebuilds the break list from them.
    private BreakList rebuildBreaks(BreakList initial, OptimalLineBreaker breaker, int target)
    {
        // Sets the breaker's limit to the target width before its results are read.
        breaker.setLimit(target);
        BoxList b = new ListEnumerator<>(initial);
        BoxList fi = new ListEnumerator<>(breaker.getResults());
        Segment last = null;
        while (fi.hasNext())
        {
            SegmentSpec s = (SegmentSpec) fi.next();
            int distributed = 0;

            // Advances to the next break item, resetting every glue passed through its Justifier;
            // the break itself is consumed, so moveBack returns it for the scan below.
            while (b.hasNext())
            {
                Segment fo = (Segment) ((FlowItem) b.next()).getValue();
                if (fo.isBreak())
                {
                    break;
                }
                if (fo.isGlue())
                {
                    ((Justifier) fo.getPlacer()).reset((GlueItem) fo);
                }
            }
            b.moveBack();
            LengthValue breakStretch = LengthValue.ZERO;
            LengthValue afterStretch = LengthValue.ZERO;
            GenericList unbreakableAfter = new GenericList<>();
            GenericList unbreakableBefore = new GenericList<>();
            GenericList breakLeftovers = new GenericList<>();
            boolean beforeBreak = true;
            // Scans the items up to this result's index. Glue in AT_BREAK mode is summed into
            // breakStretch. LEADING and TRAILING glue is queued and counted in afterStretch only
            // once a later break follows it; other glue modes are skipped.
            while ((b.hasNext()) && (b.position() <= s.getIndex()))
            {
                last = (Segment) b.next();
                if (last.isGlue())
                {
                    GlueItem item = (GlueItem) last;
                    ActiveBlock active = item.getMode();
                    if (!active.equals(ActiveBlock.LEADING) && !active.equals(ActiveBlock.TRAILING))
                    {
                        if (active.equals(ActiveBlock.AT_BREAK))
                        {
                            breakStretch = breakStretch.addStretch(last.getStretch()).addShrink(last.getShrink());
                            breakLeftovers.addItem(item);
                            continue;
                        }
                        if (active.equals(ActiveBlock.IGNORED))
                        {
                        }
                        continue;
                    }
                    unbreakableBefore.addItem(item);
                    continue;
                }
                if (last.isBreak())
                {
                    // The line's first break only ends the leading part; queued glue moves on at
                    // the second and later breaks.
                    if (beforeBreak)
                    {
                        beforeBreak = false;
                        continue;
                    }
                    while (unbreakableBefore.size() != 0)
                    {
                        GlueItem glue = (GlueItem) unbreakableBefore.get_Item(0);
                        unbreakableBefore.removeAt(0);
                        afterStretch = afterStretch.addStretch(glue.getStretch()).addShrink(glue.getShrink());
                        unbreakableAfter.addItem(glue);
                    }
                }
            }
            // A flow item with positive span ending the line gets its penalty applied through its
            // placer.
            if ((last.isFlow()) && (last.getSpan() > 0))
            {
                ((Justifier) last.getPlacer()).applyPenalty(last.getSpan(), last);
            }
            // Positive extra up to afterStretch's max with nonzero stretch, or negative extra down
            // to its min, is spread entirely over the glue between breaks. Otherwise, with nonzero
            // stretch, the at-break glue absorbs its share first and the rest goes to the glue
            // between breaks.
            if (s.stretch != 0.0D && s.extra > 0 && s.extra <= afterStretch.getMax() || s.extra < 0 && s.extra >= afterStretch.getMin())
            {
                int shifted = distributed + distributeJustified(unbreakableAfter, s.extra, (s.extra > 0) ? afterStretch.getMax() : -afterStretch.getMin());
            }
            else if (s.stretch != 0.0D)
            {
                int shifted = distributed + distributeLeftover(breakLeftovers, s.extra, (s.extra > 0) ? breakStretch.getMax() : -breakStretch.getMin());
                int total = shifted + distributeJustified(unbreakableAfter, s.extra - shifted, ((s.extra - shifted > 0) ? afterStretch.getMax() : -afterStretch.getMin()));
            }
        }
        // The list is rebuilt without the old sentinels, then finish appends new ones, keeping the
        // original start index and break class.
        BreakList recreated = new BreakList(initial.getStartIndex(), initial.getBreakClass(), this);
        recreated.addRange(getLastClass().collectItems(initial.getRange(0, initial.size() - initial.sentinelCount), 0));
        recreated.finish();

        Trace.trace(recreated, "breaker-effective", null);

        // Cleared so the later layoutLine call starts with no results.
        breaker.getResults().clear();
        return recreated;
    }

    /**
     * Spreads currentShift over the glue in proportion to each glue's stretch, or its shrink when
     * shrinking. Each glue is shifted to the rounded cumulative target minus what was already
     * applied, so rounding does not pile up. With three glues of stretch 1, shift 10 and change 3,
     * targets rounding to 3, 7 and 10 give shifts of 3, 4 and 3.
     */
    private static int distributeLeftover(GenericList<GlueItem> breakGlue, int currentShift, int change)
    {
        int shift2 = 0;
        int continuing = 0;
        for (BoxList bi = new ListEnumerator<>(breakGlue); bi.hasNext();)
        {
            GlueItem bx = (GlueItem) bi.next();

            continuing += ((currentShift > 0) ? bx.getStretch() : bx.getShrink());
            shift2 += ((Justifier) bx.getPlacer()).shift(TypeHelper.roundTo(Float.valueOf((float) continuing * currentShift / change), 13) - shift2, bx);
        }
        return shift2;
    }

    /**
     * Uses the same cumulative rounding scheme as distributeLeftover, applied to the justifiable
     * glue.
     */
    private static int distributeJustified(GenericList<GlueItem> justifiable, int currentShift, int change)
    {
        int shift2 = 0;
        int continuing = 0;
        for (BoxList bi = new ListEnumerator<>(justifiable); bi.hasNext();)
        {
            GlueItem bx = (GlueItem) bi.next();

            continuing += ((currentShift > 0) ? bx.getStretch() : bx.getShrink());
            shift2 += ((Justifier) bx.getPlacer()).shift(TypeHelper.roundTo(Float.valueOf((float) continuing * currentShift / change), 13) - shift2, bx);
        }
        return shift2;
    }

    /**
     * Averages the positive widths of float markers in the inclusive range from first to last,
     * raised to the largest max line width seen. For example, widths 100 and 200 give 150, and a
     * max line width of 180 gives 180. Returns 0 if no marker has positive width.
     */
    private static int computeAverageWidth(LayoutElementList elements, int first, int last)
    {
        int count = 0;
        int sum = 0;
        int threshold = 0;
        for (BoxList bi = new ListEnumerator<>(elements, first); bi.position() <= last;)
        {
            FloatMarker fm = TypeHelper.tryCast((Segment) bi.next(), FloatMarker.class);

            if (fm != null)
            {
                FloatMarker fm2 = fm;
                if (fm2.getWidth() > 0)
                {
                    count++;
                    sum += fm.getWidth();
                }
                // Markers with zero width do not count toward the average but still raise the
                // threshold.
                threshold = (fm2.getLineWidths().getMaxWidth() > threshold) ? fm2.getLineWidths().getMaxWidth() : threshold;
            }
        }
        int average = 0;
        if ((sum > 0) && (count > 0))
        {
            average = sum / count;
            average = (average < threshold) ? threshold : average;
        }
        return average;
    }

    /**
     * Break list for one pass, tagged with its start index, break class and owning breaker.
     * minSize leading items are never trimmed, and sentinelCount records how many closing items
     * closeWith appended.
     */
    public static class BreakList extends LineWriter
    {
        private int startIndex;
        private int breakClass;
        private LineBreaker2 owner;
        public int minSize = 0;
        public int sentinelCount = 0;

        public BreakList(int startIndex, int breakClass, LineBreaker2 owner)
        {
            this.startIndex = startIndex;
            this.breakClass = breakClass;
            this.owner = owner;
        }

        public int getStartIndex()
        {
            return this.startIndex;
        }

        public int getBreakClass()
        {
            return this.breakClass;
        }

        @Override
        public LayoutElementList finish()
        {
            return closeWith((LayoutElement) null);
        }

        public LayoutElementList closeWith(LayoutElement next)
        {
            // Drops trailing items until the list ends on a break item, without going below
            // minSize.
            while ((size() > this.minSize) && (!((Segment) ListHelper.last(this)).isBreak()))
            {
                ListHelper.removeLast(this);
            }
            if (size() > this.minSize)
            {
                // Collapsible class 163 lists get a single closing token. All other lists get a
                // token, a glue item and a token, and the last token carries next.
                if ((getBreakClass() == 163) && (this.owner.isCollapsible()))
                {
                    addItem(new Token(0, -Segment.minSize, false, next, false));
                    this.sentinelCount = 1;
                }
                else
                {
                    addItem(new Token(0, Segment.minSize, false, null, false));
                    addItem(new GlueItem(0, 10000000, 0, null, false));
                    addItem(new Token(0, -Segment.minSize, false, next, false));
                    this.sentinelCount = 3;
                }
                return this;
            }
            // Nothing beyond minSize remains, so the list is emptied and null tells callers there
            // is nothing to break.
            clear();

            return null;
        }

        /**
         * Closes this list in place, then copies its items, start index, break class and
         * sentinelCount into a new BreakList; the copy's minSize is left at 0.
         */
        public LineBreaker2.BreakList copyWithEnd(LayoutElement next)
        {
            LayoutElementList result = closeWith(next);
            if (result != null)
            {
                LineBreaker2.BreakList breaks = new LineBreaker2.BreakList(this.startIndex, this.breakClass, this.owner);
                breaks.addRange(result);
                breaks.sentinelCount = this.sentinelCount;
                return breaks;
            }
            return null;
        }
    }


    /**
     * One line chosen by the breaker: the index where it ends plus the stretch and extra space
     * that layoutBreakRangeWithState and rebuildBreaks read back.
     */
    public static class SegmentSpec extends PlacedItem
    {
        public double stretch;
        public int extra;
        public int order;
        public int tabStop;
        public int lineHeight;
        public int alignment;
        public int tag;
        public int spacing;

        public SegmentSpec(Box line,
                           int index,
                           int order,
                           int tabStop,
                           int lineHeight,
                           int alignment,
                           int tag,
                           int spacing,
                           double stretch,
                           int extra)
        {
            super(line, index);
            this.stretch = stretch;
            this.extra = extra;
            this.order = order;
            this.tabStop = tabStop;
            this.lineHeight = lineHeight;
            this.alignment = alignment;
            this.tag = tag;
            this.spacing = spacing;
        }
    }
}
