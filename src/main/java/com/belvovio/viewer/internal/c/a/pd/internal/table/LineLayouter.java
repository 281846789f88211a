/*
 * Computes column widths and spacing for a table row, turns its line sequences into ordered layout
 * items, and renders those items line by line. layoutLines lays out the optional start-box and
 * end-box sequences and then the main sequence through TableLayout. After each pass it feeds the
 * items back: single-column cells record widths through tryPlaceSingle, and multi-column cells are
 * queued in pendingItems, sorted, and passed to distributeSpacing. When a recorded width changes
 * on a splittable tree, the affected sequences are recreated and the layout is redone recursively;
 * positions carries recorded widths across passes, and lineSizes carries per-group line counts
 * from layoutSequence to insertPadding. layoutContent separately walks laid-out elements, splits
 * them into header, body and footer, and drives a LineBuilder between renderer open and close
 * calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.table;

import com.belvovio.viewer.internal.c.a.pd.internal.cache.Cursor;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.ListCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.BorderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ChildContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ChildRequest;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ElementEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ElementLists;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.ElementWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.ItemListEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutState;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LineItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.MoveElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.Position;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.PositionWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.LayoutNodeInterface;
import com.belvovio.viewer.internal.c.a.pd.internal.properties.BorderMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.css.LineMetrics2;
import com.belvovio.viewer.internal.c.a.pd.internal.css.PercentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.resolvers.RangeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.tablemodel.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.tablemodel.LayoutEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.tablemodel.LayoutTree;
import com.belvovio.viewer.internal.c.a.pd.internal.tablemodel.LineInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.tablemodel.RunGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.tablemodel.Sequence;
import com.belvovio.viewer.internal.c.a.pd.internal.tablemodel.SpanNode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout11.Spacing;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Comparer2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;

public class LineLayouter implements LayoutNodeInterface {
    /**
     * Row layout that supplies the tree, bounds, renderer and margins; every lookup in this class
     * goes through getContext.
     */
    private TableRowLayout layoutContext;
    /**
     * First width recorded for each column entry by tryPlaceSingle or distributeSpacing. A missing
     * key makes getPosition return null, which the placement methods treat as a column not yet
     * recorded.
     */
    private Dictionary<BorderStyle, Integer> positions = new Dictionary<BorderStyle, Integer>();
    /**
     * Sequences are built with kind 0 (main), 1 (start box) and 2 (end box). layoutSequence pulls
     * groups from them until getGroups returns null, so a redo replaces them with fresh Sequence
     * objects.
     */
    private Sequence mainSequence;
    private Sequence leftSequence;
    private Sequence rightSequence;
    /**
     * Cached side results; null means not laid out yet or invalidated, and layoutLines lays out a
     * side only while its cache is null.
     */
    private GenericList<LayoutItem> leftLines;
    private GenericList<LayoutItem> rightLines;
    /**
     * Widths of the side lines as measured by ElementLists.measureSegment, set only when a side is
     * laid out without a width change.
     */
    private int leftWidth = 0;
    private int rightWidth = 0;
    /**
     * Multi-column spans met during one placement pass; getItemValue clears it before each pass
     * and drains it afterwards.
     */
    private GenericList<SpanNode> pendingItems = new GenericList<SpanNode>();
    /**
     * Set through setOffset and added to every result of getOffsetAt.
     */
    private int baseOffset;
    /**
     * Reset at the start of layoutContent and increased by the builder height at its end.
     */
    private int consumedCount;
    /**
     * One solver shared by every TableLayout this instance creates, across all sequences and
     * passes.
     */
    private TableWidthSolver justifier;
    private int pendingCount = 0;
    /**
     * Replaced on each layoutSequence call; maps each laid-out group to the number of items its
     * TableLayout produced. insertPadding steps through the lines by these counts in key order.
     */
    private Dictionary<RunGroup, Integer> lineSizes = new Dictionary<RunGroup, Integer>();

    /**
     * The start and end sequences exist only when the tree has a start box or an end box. Their
     * kinds match the depth that layoutLines later passes for each one.
     */
    LineLayouter(TableRowLayout layoutContext) {
        this.layoutContext = layoutContext;
        LayoutTree tree = this.getContext().getTree();

        this.mainSequence = new Sequence(tree, 0);

        if (tree.getStartBox() != null) {
            this.leftSequence = new Sequence(tree, 1);
        }

        if (tree.getEndBox() != null) {
            this.rightSequence = new Sequence(tree, 2);
        }

        justifier = new TableWidthSolver(this);
    }

    TableRowLayout getContext() {
        return this.layoutContext;
    }

    boolean isVertical() {
        return this.getContext().getTree().isVertical();
    }

    LayoutBounds getBoundary() {
        return this.getContext().getBounds();
    }

    int getLeftWidth() {
        return this.leftWidth;
    }

    int getRightWidth() {
        return this.rightWidth;
    }

    GenericList<LayoutItem> getLeftLines() {
        return this.leftLines;
    }

    GenericList<LayoutItem> getRightLines() {
        return this.rightLines;
    }

    /**
     * Returns the boxed recorded width, or null when the entry has none yet.
     */
    public Object getPosition(BorderStyle key) {
        return positions.containsKey(key)
            ? TypeHelper.unwrap(positions.get_Item(key)) : null;
    }

    /**
     * Records the measured width of a single-column cell and merges its spacing into its column
     * entry. Returns true only when a width already recorded for the column is replaced by a
     * different measured value; that result is what triggers a relayout.
     */
    private boolean tryPlaceSingle(SpanNode span) {
        // Cells spanning several columns are handled after all single-column cells.
        if (span.getElement().getSpan() != 1) {
            pendingItems.addItem(span);
            return false;
        }

        LayoutTree tree = this.getContext().getTree();
        int startIndex = span.getIndex();
        LayoutEntry startEntry = tree.getEntry(startIndex);
        // A column that holds a single-column cell stops counting as flexible, and it also loses
        // fixedWidth unless the cell's box is fixed.
        startEntry.flexible = false;

        if (!span.getBox().isFixed()) {
            startEntry.fixedWidth = false;
        }

        // Declared width of the spanned columns, summed from their styles; for a single column the
        // loop below adds nothing.
        int fixedWidth = startEntry.getStyle().measure(this.getContext());
        int endIndex = startIndex + span.getElement().getSpan();

        for (int i = startIndex + 1; i < endIndex; i++) {
            fixedWidth += tree.getEntry(i).getStyle().measure(this.getContext());
        }

        Object existingWidth = this.getPosition(startEntry);
        // The box count is read before clearCache so the value used below is the pre-clear
        // measurement.
        int measured = span.getBox().getCount();
        span.getBox().clearCache();

        // Only the last column of the tree tracks a maximum width, taken from the second bound of
        // the box metrics.
        if (startIndex == (tree.getEntries().size() - 1)) {
            startEntry.maxWidth = MathHelper.max(startEntry.maxWidth, span.getBox().metrics.getBounds()[1]);
        }

        // A BorderMarker column style is replaced by the cell's style when that style is a
        // PercentValue whose kind is not 9.
        if (TypeHelper.isInstance(startEntry.getStyle(), BorderMarker.class)
                && span.getElement().getStyle().getKind() != 9
                && TypeHelper.cast(span.getElement().getStyle(), PercentValue.class) != null) {
            startEntry.setStyle(span.getElement().getStyle());
        }

        if (span.getElement().getSpan() == 1) {
            Spacing marginBlock = span.getBox().getSpacing();

            // With a known cell size, the cell's end spacing becomes that measured size.
            if (span.getElement().getStyle().isSizeKnown()) {
                marginBlock = marginBlock.withEnd(span.getElement().getStyle().measure(this.getContext()));
            }

            Spacing combinedMargin = startEntry.getSpacing();

            // The column keeps its own end value but takes start and middle from the cell; a
            // column with no spacing takes the cell's spacing whole.
            if (combinedMargin != null) {
                if (marginBlock != null) {
                    combinedMargin = combinedMargin.withStart(marginBlock.getStart()).withMiddle(marginBlock.getMiddle());
                }
            } else {
                combinedMargin = marginBlock;
            }

            startEntry.setSpacing(combinedMargin);
        }

        // Without a declared width, the measured count is recorded only the first time the column
        // is seen, so later rows cannot overwrite it here.
        if (fixedWidth == 0) {
            if (existingWidth == null) {
                positions.set_Item(startEntry, measured);
                startEntry.cachedCount = measured;
                startEntry.widthsByRow.set_Item(span.getRow(), measured);
            }
        } else if (fixedWidth < measured && startIndex == (endIndex - 1) && existingWidth != null) {
            positions.set_Item(startEntry, measured);
            startEntry.cachedCount = measured;
            startEntry.widthsByRow.set_Item(span.getRow(), measured);
            return TypeHelper.castTo(existingWidth, int.class) != measured;
        } else if (existingWidth == null) {
            startEntry.cachedCount = fixedWidth;
            startEntry.widthsByRow.set_Item(span.getRow(), fixedWidth);
        }

        return false;
    }

    /**
     * Widens the start, end and middle spacing of the columns under a multi-column cell so that
     * their totals can hold the cell's own spacing. It then records widths with the same branches
     * as tryPlaceSingle. A cell whose spacing is NONE returns early and records nothing.
     */
    private boolean distributeSpacing(SpanNode span) {
        LayoutTree tree = this.getContext().getTree();
        int startIndex = span.getIndex();
        LayoutEntry startEntry = tree.getEntry(startIndex);
        int fixedSpan = startEntry.getStyle().measure(this.getContext());
        int endIndex = startIndex + span.getElement().getSpan();

        for (int i = startIndex + 1; i < endIndex; i++) {
            fixedSpan += tree.getEntry(i).getStyle().measure(this.getContext());
        }

        Object existingSpan = this.getPosition(startEntry);
        int measured = span.getBox().getCount();

        if (startIndex == (tree.getEntries().size() - 1)) {
            startEntry.maxWidth = MathHelper.max(startEntry.maxWidth, span.getBox().metrics.getBounds()[1]);
        }

        if (TypeHelper.isInstance(startEntry.getStyle(), BorderMarker.class)
                && span.getElement().getStyle().getKind() != 9
                && TypeHelper.cast(span.getElement().getStyle(), PercentValue.class) != null) {
            startEntry.setStyle(span.getElement().getStyle());
        }

        // The sideBlock values are what the cell demands in each slot; below they are compared
        // with the column totals.
        Spacing sideBlock = span.getBox().getSpacing();

        if (sideBlock.equals(Spacing.NONE)) {
            return false;
        }

        // With a known size, end and middle are rebuilt from that size, and only the cell's start
        // value is kept.
        if (span.getElement().getStyle().isSizeKnown()) {
            final int size = span.getElement().getStyle().measure(this.getContext());
            sideBlock = Spacing.of(0, size, size).withStart(sideBlock.getStart());
        }

        // Per-slot totals over the spanned columns for start, end and middle. sumStretched holds
        // the same totals restricted to fixedWidth columns.
        double[] sumSpacing = new double[3];
        double[] sumStretched = new double[3];
        int startSlot = 0;
        int endSlot = 1;
        int middleSlot = 2;
        int[] methods = new int[]{
            Alignment.Proportional,
            Alignment.Proportional,
            Alignment.Proportional
        };

        // fixed counts columns that have spacing, flexible counts those whose start differs from
        // their end, and stretched counts fixedWidth columns.
        int fixed = 0;
        int flexible = 0;
        int stretched = 0;

        for (int i = startIndex; i < endIndex; i++) {
            Spacing spacing = tree.getEntry(i).getSpacing();
            if (spacing != null) {
                sumSpacing[TypeHelper.convert((byte) 0, 6)] += (double) spacing.getStart();
                sumSpacing[TypeHelper.convert((byte) 1, 6)] += (double) spacing.getEnd();
                sumSpacing[TypeHelper.convert((byte) 2, 6)] += (double) spacing.getMiddle();

                if (spacing.getStart() != spacing.getEnd()) {
                    flexible++;
                }

                fixed++;
            }

            if (tree.getEntry(i).fixedWidth) {
                stretched++;

                if (spacing != null) {
                    sumStretched[TypeHelper.convert((byte) 0, 6)] += (double) spacing.getStart();
                    sumStretched[TypeHelper.convert((byte) 1, 6)] += (double) spacing.getEnd();
                    sumStretched[TypeHelper.convert((byte) 2, 6)] += (double) spacing.getMiddle();
                }
            }
        }

        // Total room between end and start across the span; the proportional split uses each
        // column's end minus start as its share of it.
        double barAvailable = sumSpacing[TypeHelper.convert((byte) 1, 6)] - sumSpacing[TypeHelper.convert((byte) 0, 6)];
        double[] diff = new double[]{
            0.0,
            0.0,
            0.0
        };

        // A slot's diff is the cell's whole value, not the excess, and is set only where the cell
        // exceeds the column total. Example: columns sum to start 30, cell start 50 → diff start
        // is 50.
        if (sideBlock.getStart() > sumSpacing[TypeHelper.convert((byte) 0, 6)]) {
            diff[TypeHelper.convert((byte) 0, 6)] = sideBlock.getStart();
        }

        if (sideBlock.getEnd() > sumSpacing[TypeHelper.convert((byte) 1, 6)]) {
            diff[TypeHelper.convert((byte) 1, 6)] = sideBlock.getEnd();
        }

        if (sideBlock.getMiddle() > sumSpacing[TypeHelper.convert((byte) 2, 6)]) {
            diff[TypeHelper.convert((byte) 2, 6)] = sideBlock.getMiddle();
        }

        // Spread the space the spanning cell needs beyond its columns over those columns.
        if (diff[TypeHelper.convert(Byte.valueOf((byte) 1), 6)] != 0.0
                || diff[TypeHelper.convert(Byte.valueOf((byte) 2), 6)] != 0.0
                || diff[TypeHelper.convert(Byte.valueOf((byte) 0), 6)] != 0.0) {
            double spanCount = span.getElement().getSpan();
            boolean excludeStretched = false;

            // When only some columns are fixedWidth, their totals are removed and they keep their
            // current values, so the extra space goes to the other columns only.
            if (spanCount != stretched && stretched != 0) {
                excludeStretched = true;

                for (int i = 0; i < 3; i++) {
                    sumSpacing[i] -= sumStretched[i];
                }

                barAvailable = sumSpacing[TypeHelper.convert((byte) 1, 6)] - sumSpacing[TypeHelper.convert((byte) 0, 6)];
            }

            double[] rate = new double[3];

            // A zero column total yields an infinite or NaN rate under double arithmetic rather
            // than an exception.
            for (int i = 0; i < 3; i++) {
                rate[i] = diff[i] / sumSpacing[i];
            }

            // If fewer columns differ between start and end than the span covers, every slot
            // switches to sharing by each column's part of the end total.
            if (flexible < spanCount) {
                for (int i = 0; i < 3; i++) {
                    methods[i] = Alignment.ProportionalByOpt;
                }
            }

            // With no bar room, or fewer than two columns carrying spacing, the proportional
            // shares are undefined, so every slot splits diff evenly over the span.
            if (barAvailable == 0.0 || fixed < 2) {
                for (int i = 0; i < 3; i++) {
                    rate[i] = TypeHelper.convert(MathHelper.clamp(diff[i] / spanCount), 14);
                    methods[i] = Alignment.Even;
                }
            }

            // A non-even slot with a zero rate has nothing to add, so its columns keep their
            // values.
            for (int i = 0; i < 3; i++) {
                if (methods[i] != Alignment.Even && rate[i] == 0.0) {
                    methods[i] = Alignment.None;
                }
            }

            for (int i = startIndex; i < endIndex; i++) {
                LayoutEntry entry = tree.getEntry(i);
                Spacing spacing = entry.getSpacing();

                if (spacing == null) {
                    spacing = Spacing.NONE;
                }

                // The subtraction is done in ints before dividing by the double bar total. For a
                // two-column span, start and middle take the complementary share.
                double barProportion = (spacing.getEnd() - spacing.getStart()) / barAvailable;
                double startProportion = barProportion;
                double endProportion = spacing.getEnd() / sumSpacing[TypeHelper.convert((byte) 1, 6)];
                if (spanCount == 2.0) {
                    startProportion = 1.0 - barProportion;
                }

                double[] spaceD = new double[3];
                int[] spaceS = new int[]{
                    spacing.getStart(),
                    spacing.getEnd(),
                    spacing.getMiddle()
                };

                boolean stretchBar = false;

                for (int k = 0; k < 3; k++) {
                    // methods is one array shared by every column of the span, so a fixed-width
                    // column keeps its current value through a local method without changing the
                    // slot for later columns.
                    int method = methods[k];
                    if (excludeStretched && entry.fixedWidth) {
                        method = Alignment.None;
                    }

                    // Worked case: columns (start 10, end 30) and (20, 40), cell start 50 → bar
                    // 40, both shares 0.5, start available 25 for each column, so starts become 25
                    // and 25, totalling 50; end keeps 30 and 40 because its diff is 0.
                    switch (method) {
                        case Alignment.None:
                            spaceD[k] = spaceS[k];
                            break;
                        case Alignment.Even:
                            // rate is updated in place, so the adjusted even share carries into
                            // the later columns of the span.
                            if (rate[k] < spaceS[k]) {
                                rate[k] = TypeHelper.convert(MathHelper.clamp((diff[k] - (spaceS[k] - rate[k])) / spanCount), 14);
                            }

                            spaceD[k] = MathHelper.max(TypeHelper.convert(Double.valueOf(rate[k]), 14), spaceS[k]);
                            break;
                        case Alignment.Proportional:
                            double proportion = barProportion;

                            if (k != TypeHelper.convert(Byte.valueOf((byte) 1), 6)) {
                                proportion = startProportion;
                            }

                            double available = diff[k] * proportion;

                            // A column already wider than its share keeps its value. Its value
                            // comes off the remaining diff, and its bar width comes off the bar
                            // total once, which changes the shares of the columns after it.
                            if (available < spaceS[k]) {
                                if (!stretchBar) {
                                    barAvailable -= (double) (spacing.getEnd() - spacing.getStart());
                                    stretchBar = true;
                                }

                                diff[k] -= (double) spaceS[k];
                                spaceD[k] = spaceS[k];
                            } else {
                                spaceD[k] = MathHelper.max(TypeHelper.convert(Double.valueOf(available), 14), spaceS[k]);
                            }
                            break;
                        case Alignment.ProportionalByOpt:
                            spaceD[k] = MathHelper.max(TypeHelper.convert(Double.valueOf(diff[k] * endProportion), 14), spaceS[k]);
                            break;
                        default:
                            break;
                    }
                }

                // Built from NONE, so the column's earlier spacing is fully replaced by the three
                // computed values.
                entry.setSpacing(
                        Spacing.NONE
                                .withStart(TypeHelper.convert(Double.valueOf(spaceD[TypeHelper.convert(Byte.valueOf((byte) 0), 6)]), 14))
                                .withEnd(TypeHelper.convert(Double.valueOf(spaceD[TypeHelper.convert(Byte.valueOf((byte) 1), 6)]), 14))
                                .withMiddle(TypeHelper.convert(Double.valueOf(spaceD[TypeHelper.convert(Byte.valueOf((byte) 2), 6)]), 14))
                );
            }
        }

        // Same recording branches as tryPlaceSingle, but here true comes back only when the
        // recorded width equals the measured one; getItemValue ignores this result.
        if (fixedSpan == 0) {
            if (existingSpan == null) {
                positions.set_Item(startEntry, measured);
                startEntry.cachedCount = measured;
                startEntry.widthsByRow.set_Item(span.getRow(), measured);
            }
        } else if (fixedSpan < measured && startIndex == (endIndex - 1) && existingSpan != null) {
            positions.set_Item(startEntry, measured);
            startEntry.cachedCount = measured;
            startEntry.widthsByRow.set_Item(span.getRow(), measured);
            return TypeHelper.castTo(existingSpan, int.class) == measured;
        } else if (existingSpan == null) {
            startEntry.cachedCount = fixedSpan;
            startEntry.widthsByRow.set_Item(span.getRow(), fixedSpan);
        }

        return false;
    }

    /**
     * Places each SpanNode of the segment's run group; other element kinds are skipped.
     */
    private boolean placeSegment(TextSegment style) {
        boolean updated = false;
        RunGroup source = style.getRunGroup();
        Enumerator it = new ListCursor<>(source.getElements());

        while (it.hasNext()) {
            LayoutElement clone = (LayoutElement) it.next();

            if (clone instanceof SpanNode) {
                // The call comes before the OR so that every span is placed even after an earlier
                // one reports a change.
                updated = this.tryPlaceSingle(((SpanNode) clone)) || updated;
            }
        }

        return updated;
    }

    /**
     * Items are expected to be ElementWrapper instances; only those whose style is a TextSegment
     * are placed.
     */
    private boolean placeEnumerated(Enumerator<LayoutItem> lines) {
        boolean updated = false;

        while (lines.hasNext()) {
            LayoutStyle style = ((ElementWrapper) lines.next()).getStyle();

            if (style instanceof TextSegment) {
                updated = placeSegment(((TextSegment) style)) || updated;
            }
        }

        return updated;
    }

    /**
     * Runs one placement pass over laid-out items. It returns true only when a single-column width
     * changed and the tree is splittable. Multi-column spans are still distributed either way.
     */
    private boolean getItemValue(GenericList<LayoutItem> items) {
        this.pendingItems.clear();
        LayoutTree tree = this.getContext().getTree();
        // placeEnumerated runs before the splittable check, so widths are recorded even when the
        // result ends up false.
        boolean updated = placeEnumerated(new ListCursor(items)) && tree.isSplittable();

        // Multi-column spans are handled in ascending order of their box's start spacing, so
        // columns widened by smaller spans are already in place for larger ones.
        pendingItems.sort(new Comparer2<SpanNode>() {
            @Override
            public int compare(SpanNode a, SpanNode b) {
                return a.getBox().getSpacing().getStart() - b.getBox().getSpacing().getStart();
            }
        });

        Iterator iterator = pendingItems.iterator();

        while (iterator.hasNext()) {
            this.distributeSpacing((SpanNode) iterator.next());
        }

        return updated;
    }

    /**
     * Lays out the start box, end box and main sequence in that order. Each pass that changes
     * widths invalidates its own sequence and every one laid out before it, then restarts. Side
     * lines cached from an earlier call are not laid out again and yield no LineItem in this call.
     */
    public GenericList<LayoutItem> layoutLines(LayoutState state, int nodeFlagReference) {
        LineItem leftItem = null;
        LineItem middleItem = null;
        LineItem rightItem = null;

        if (this.leftSequence != null && leftLines == null) {
            leftLines = this.layoutSequence(this.leftSequence, state, nodeFlagReference, 1);
            if (getItemValue(leftLines)) {
                // Column widths changed, so the whole layout is redone.
                final LayoutTree tree = this.getContext().getTree();
                this.leftSequence = new Sequence(tree, 1);
                leftLines = null;
                // The recursion lays out all sequences again against the updated column widths.
                return this.layoutLines(state, nodeFlagReference);
            } else {
                leftWidth = ElementLists.measureSegment(leftLines);
                TableSection section = new TableSection(this.getContext(), true, leftLines);
                LineItem item = new LineItem(leftWidth, section, false);
                // The start-box item goes first when the tree is left-first; otherwise it is
                // placed at the end as the middle item.
                if (getContext().getTree().isLeftFirst()) {
                    leftItem = item;
                } else {
                    middleItem = item;
                }
            }
        }

        if (this.rightSequence != null && rightLines == null) {
            rightLines = this.layoutSequence(this.rightSequence, state, nodeFlagReference, 2);
            if (getItemValue(rightLines)) {
                final LayoutTree tree = this.getContext().getTree();

                // Start-box lines were measured with the old widths, so they are rebuilt together
                // with the end box.
                if (this.leftSequence != null) {
                    this.leftSequence = new Sequence(tree, 1);
                    leftLines = null;
                }

                this.rightSequence = new Sequence(tree, 2);
                rightLines = null;
                return this.layoutLines(state, nodeFlagReference);
            }
            rightWidth = ElementLists.measureSegment(rightLines);
            TableSection section = new TableSection(this.getContext(), false, rightLines);
            rightItem = new LineItem(rightWidth, section, false);
        }

        GenericList items = this.layoutSequence(mainSequence, state, nodeFlagReference, 0);
        if (getItemValue(items)) {
            final LayoutTree tree = this.getContext().getTree();
            if (this.leftSequence != null) {
                this.leftSequence = new Sequence(tree, 1);
                leftLines = null;
            }

            if (this.rightSequence != null) {
                this.rightSequence = new Sequence(tree, 2);
                rightLines = null;
            }

            this.mainSequence = new Sequence(tree, 0);
            return this.layoutLines(state, nodeFlagReference);
        } else {
            if (leftItem != null) {
                int insertAt = 0;

                // An isFirst item at the front stays first. Example: [A(first), B, C] → left item
                // goes at index 1.
                if (items.size() > 0 && ((ElementWrapper) items.get_Item(0)).isFirst()) insertAt++;

                items.insertItem(insertAt, leftItem);
            } else if (middleItem != null) {
                int insertAt = items.size();

                // An isFirst item at the end stays last, so the middle item and the end-box item
                // go just before it.
                if (items.size() > 0 && ((ElementWrapper) items.get_Item(items.size() - 1)).isFirst()) insertAt--;

                items.insertItem(insertAt, middleItem);
            }

            if (rightItem != null) {
                int insertAt = items.size();

                if (items.size() > 0 && ((ElementWrapper) items.get_Item(items.size() - 1)).isFirst()) insertAt--;

                items.insertItem(insertAt, rightItem);
            }

            return items;
        }
    }

    /**
     * Lays out every group of the sequence with a fresh TableLayout and joins their items into one
     * list. Each later group is linked to the previous one by setting coordinates on the previous
     * list's trailing wrapper. Afterwards it trims the trailing item, adds padding, restores the
     * state and fits the main sequence to its width specs.
     */
    private GenericList<LayoutItem> layoutSequence(Sequence layoutContext, LayoutState state, int nodeFlagReference, int depth) {
        GenericList lines = new GenericList<>();
        lineSizes = new Dictionary<RunGroup, Integer>();
        RunGroup[] groups = layoutContext.getGroups();
        // The state is reset for each sequence, so nothing from an earlier sequence carries into
        // this one.
        state.reset();
        state.setIndex(9);
        state.setLevel(9);
        Position unionPosition = Position.START;
        int indexOrigin = 9;

        if (groups != null) {
            // In horizontal layout, half of the first element's before-offset becomes the indent,
            // and half of the last element's after-offset sizes the break box.
            if (!isVertical()) {
                GenericList styles = groups[0].getElements();

                if (styles.size() != 0) {
                    getContext().setIndent(((LayoutElement) styles.get_Item(0)).before.getStyle().getOffset() / 2);
                    getContext().createBreakBox(((LayoutElement) styles.get_Item(styles.size() - 1)).after
                            .getStyle().getOffset() / 2);
                }
            }

            GenericList leftItems = new TableLayout(this.getContext(), groups, justifier)
                    .layout(state, nodeFlagReference, depth);

            // lineSizes keeps the line count of every group laid out for this sequence, and
            // insertPadding and the bottom offset read it.
            lineSizes.addItem(groups[0], leftItems.size());
            // The position and index restored at the end come from the first group only; later
            // groups save and restore their level around their own layout.
            unionPosition = unionPosition.next(state.getBreakOffset());
            indexOrigin = state.getSavedX();
            int level = state.getSavedLevel();
            lines.addRange(leftItems);

            while ((groups = layoutContext.getGroups()) != null) {
                TableLayout algorithm = new TableLayout(this.getContext(), groups, justifier);
                Position start = state.saveLevel();
                state.advance();
                GenericList rightItems = algorithm.layout(state, nodeFlagReference, depth);
                lineSizes.addItem(groups[0], rightItems.size());
                Position end = start.next(state.getBreakOffset());
                state.restoreLevel();
                Position next = end.next(this.getContext().getLeftMode());
                int left = next.getLeft();
                int top = next.getTop();
                // A resolved value other than 9 overrides the next position: left is pushed to the
                // negative limit and top takes the resolved value.
                int right = RangeHelper.resolve(level, state.getSavedX());

                if (right != 9) {
                    left = -LengthValue.LIMIT;
                    top = right;
                }

                // The last item laid out so far, or the one before it when the last is a
                // MoveElement, receives the coordinates leading into the next group.
                Cursor it = new ListCursor<>(lines, lines.size());
                ElementWrapper item = (ElementWrapper) it.previous();
                ChildRequest newWrapper;

                if (item instanceof MoveElement) {
                    newWrapper = (ChildRequest) it.previous();
                } else {
                    newWrapper = (ChildRequest) item;
                }

                newWrapper.setLeft(left);
                newWrapper.setTop(top);
                lines.addRange(rightItems);
                level = state.getSavedLevel();
            }
        }

        // The bottom offset is the number of groups recorded.
        getContext().setBottomOffset(lineSizes.size());
        Cursor fix = new ListCursor<>(lines, lines.size());
        ElementWrapper prevStyle = fix.hasPrevious() ? (ElementWrapper) fix.previous() : null;

        if (prevStyle != null) {
            // A trailing MoveElement is kept and the item before it gets the positive limit; any
            // other trailing item is dropped.
            if (prevStyle instanceof MoveElement) {
                ((ChildRequest) fix.previous()).setLeft(LengthValue.LIMIT);
            } else {
                fix.remove();
            }
        }

        if (getContext().getTree().getTableLayout().getOffset(this).getValue() != 9) {
            this.insertPadding(lines);
        }

        state.restore(unionPosition);
        state.setIndex(indexOrigin);
        int numOfTotal = getContext().getTree().getWidthSpec().intValue();

        // Width and end specs are applied only to the main sequence (depth 0), and a spec of 0
        // means no constraint.
        if (numOfTotal != 0 && depth == 0) {
            ElementLists.fitsWithin(lines, numOfTotal);
        }

        numOfTotal = getContext().getTree().getEndSpec().intValue();

        if (numOfTotal != 0 && depth == 0) {
            ElementLists.fitsWithinReverse(lines, numOfTotal);
        }

        return lines;
    }

    /**
     * Spreads leftover sheet width over the groups recorded in lineSizes. It widens each chosen
     * group and surrounds its lines with two break items of half the added width. Groups whose
     * percent value is 9 are chosen when any exist; otherwise every group is chosen.
     */
    private void insertPadding(GenericList<LayoutItem> lines) {
        LineMetrics2 bounds = getContext().getTree().getPadding();
        // Table width minus padding when vertical, or minus start and end borders when horizontal.
        int sheetWidth = getContext().getTree().getTableLayout().getWidth(getContext()).getLength().getValue(getContext());

        if (getContext().getTree().isVertical()) {
            sheetWidth -= bounds.getPaddingWidth(false, getContext());
        } else {
            sheetWidth -= bounds.getBorderStart(false, getContext())
                    + bounds.getBorderEnd(false, getContext());
        }

        int previousWidth = 0;
        int flexible = 0;

        for (RunGroup group : lineSizes.getKeys()) {
            previousWidth += group.getWidth().getValue();
            int currentFlexible = group.getEntries().getPercent().getValue();
            if (currentFlexible == 9) flexible++;
        }

        if (sheetWidth > previousWidth && lineSizes.size() != 0) {
            int available = sheetWidth - previousWidth;
            final boolean flex = flexible != 0;
            final int count = flex
                ? flexible
                : lineSizes.size();
            // Example: sheet 500, two groups of 200, none at 9 → available 100, indent 50 per
            // group, 25 before and 25 after each. Integer division drops any remainder.
            int indent = available / count;
            int offset = indent / 2;
            int idx = 0;
            int lastInsert = 0;

            for (RunGroup group : lineSizes.getKeys()) {
                int flexibility = group.getEntries().getPercent().getValue();

                if (!flex || flexibility == 9) {
                    group.setWidth(group.getWidth().withValue(group.getWidth().getValue() + indent));
                    int seq = ElementLists.findNextBreak(lines, idx);
                    LineItem topBreak = new LineItem(offset, new ChildContext(this.getContext(), null), true);
                    // The top break goes at the next break found from the current index in the
                    // lines.
                    lines.insertItem(seq, topBreak);

                    // A group reaching the end of the list takes its bottom break after the last
                    // break in the list; otherwise it goes after the last break before the group's
                    // end.
                    if ((idx + lineSizes.get_Item(group)) >= lines.size()) {
                        seq = ElementLists.findPreviousBreak(lines, lines.size() - 1);
                    } else {
                        seq = ElementLists.findPreviousBreak(lines, idx + lineSizes.get_Item(group));
                    }

                    LineItem bottomBreak = new LineItem(offset, new ChildContext(this.getContext(), null), true);
                    lines.insertItem(seq + 1, bottomBreak);
                    // idx skips the two inserted breaks and then the group's own line count,
                    // keeping it aligned with the next group's lines.
                    idx += 2;
                }

                idx += lineSizes.get_Item(group);
            }
        }
    }

    int getItemOffset(SpanNode span) {
        return getOffsetAt(span.getIndex());
    }

    /**
     * baseOffset plus what the context bounds measure for pos + 1.
     */
    protected int getOffsetAt(int pos) {
        return baseOffset + this.getContext().getBounds().measure(pos + 1, this.getContext());
    }

    <T> void layoutContent(ElementEnumerator<T> it, LayoutState state) {
        // Walks the laid-out elements and sorts them: TableSection items become header or footer,
        // TextSegments form the body. It then renders header, body and footer through one
        // LineBuilder between an opening and a closing render call when the tree has a render key.
        this.consumedCount = 0;
        LineBuilder builder = new LineBuilder(this, state);
        GenericList bodySegments = new GenericList<>();
        GenericList header = null;
        GenericList footer = null;
        LayoutStyle root = null;
        LayoutStyle lastNext = null;
        LayoutStyle lastEnd = null;

        while (it.hasNext()) {
            LayoutStyle currentNext = it.next();

            // Wrapped elements are replaced by their inner element; null elements are skipped
            // entirely.
            if (TypeHelper.isInstance(currentNext, PositionWrapper.Wrapped.class)) {
                currentNext = ((PositionWrapper.Wrapped) currentNext).getInner();
            }

            if (currentNext == null) {
                continue;
            }

            if (root == null) {
                root = currentNext;
            }

            lastNext = currentNext;

            // lastEnd is the last element with a non-negative offset and supplies the closing end
            // margin.
            if (currentNext.getOffset() >= 0) {
                lastEnd = currentNext;
            }

            if (currentNext instanceof TableSection) {
                TableSection section = (TableSection) currentNext;

                // A later section of the same kind overwrites an earlier one, so only the last
                // header and the last footer are used.
                if (section.header) {
                    header = section.items;
                } else {
                    footer = section.items;
                }
            } else if (currentNext instanceof ParagraphMarker) {
            } else if (currentNext instanceof TextSegment) {
                bodySegments.addItem(TypeHelper.cast(currentNext, TextSegment.class));
            }
        }

        // When the sequence ends with a ParagraphMarker, its non-null header and items replace the
        // header and footer found in the loop.
        if (lastNext instanceof ParagraphMarker) {
            ParagraphMarker markerTyped = (ParagraphMarker) lastNext;
            if (markerTyped.header != null) header = markerTyped.header;
            if (markerTyped.items != null) footer = markerTyped.items;
        }

        Dictionary renderKey = this.getContext().getTree().getRenderKey();

        if (renderKey != null) {
            this.getContext().getRenderer().render(renderKey, true, this.getContext().getMargin(root), this.getContext().getEndMargin(lastEnd));
        }

        if (header != null) {
            this.layoutSegmentBlock(header, layoutContext.getTree().getStartBox(), builder, false);
        }

        if (bodySegments.size() != 0) {
            ListCursor<TextSegment> cursor = new ListCursor<TextSegment>(bodySegments);
            // The body flows onward only when there is no footer to lay out after it.
            this.layoutLineGroups(cursor, builder, footer == null);
        }

        if (footer != null) {
            this.layoutSegmentBlock(footer, layoutContext.getTree().getEndBox(), builder, true);
        }

        this.consumedCount += builder.getHeight();

        if (renderKey != null) {
            this.getContext().getRenderer().render(renderKey, false, this.getContext().getMargin(root), this.getContext().getEndMargin(lastEnd));
        }
    }

    /**
     * Keeps only the TextSegment items and lays them out as one block that is flushed and has both
     * a leading and a trailing edge.
     */
    private void layoutSegmentBlock(GenericList<LayoutItem> segments, LineInfo info, LineBuilder builder, boolean flow) {
        GenericList<TextSegment> left = new GenericList<TextSegment>(segments.size());
        Enumerator it = new ItemListEnumerator<>(segments);

        while (it.hasNext()) {
            LayoutStyle item = (LayoutStyle) it.next();

            if (item instanceof TextSegment) {
                left.addItem(((TextSegment) item));
            }
        }
        this.layoutSegmentBlock(left, builder, info, true, true, true, flow);
    }

    /**
     * Lays out body segments in runs that share one LineInfo, compared by identity; it needs at
     * least one segment. The first run gets a leading edge only when its first segment and run
     * group are flagged first, and every later run gets one. The final run trails only when its
     * last segment and run group are flagged last, and it is the only run flushed and given the
     * flow flag.
     */
    private void layoutLineGroups(Enumerator<TextSegment> it, LineBuilder builder, boolean flow) {
        builder.flush();
        GenericList<TextSegment> lineSegments = new GenericList<TextSegment>();
        TextSegment lastI = it.next();
        boolean leadingEdge = lastI.hasFlag(TextSegment.FIRST_FLAG) && lastI.getRunGroup().hasFlag(RunGroup.FIRST);
        LineInfo state = lastI.getLineInfo();
        lineSegments.addItem(lastI);

        while (it.hasNext()) {
            TextSegment segment = it.next();
            if (segment.getLineInfo() != state) {
                this.layoutSegmentBlock(lineSegments, builder, state, leadingEdge, true, false, false);
                leadingEdge = true;
                lineSegments.clear();
                state = segment.getLineInfo();
            }
            lastI = segment;
            lineSegments.addItem(segment);
        }
        this.layoutSegmentBlock(lineSegments, builder, state,
                leadingEdge, lastI.hasFlag(TextSegment.LAST_FLAG) && lastI.getRunGroup().hasFlag(RunGroup.LAST), true, flow);
        builder.markAllDirty();
    }

    /**
     * Lays out one run between the opening and closing render calls for its line info. The line
     * itself is laid out only after the closing call.
     */
    private void layoutSegmentBlock(GenericList<TextSegment> segments, LineBuilder builder, LineInfo state, boolean leadingEdge, boolean trails, boolean flush, boolean flow) {
        this.getContext().getRenderer().render(state.getRenderKey(), true, leadingEdge, trails);
        builder.beginRun(state);
        Enumerator<TextSegment> it = new ListCursor<TextSegment>(segments);

        while (it.hasNext()) {
            TextSegment item = it.next();
            builder.addSegment(item);
        }

        this.getContext().getRenderer().render(state.getRenderKey(), false, leadingEdge, trails);
        builder.layoutLine(flush, flow);
    }

    void setOffset(int offset) {
        this.baseOffset = offset;
    }

    int getConsumedCount() {
        return this.consumedCount;
    }

    /**
     * Delegates to the row layout context.
     */
    public int measure(int accuracy, BorderStyle bounds) {
        return layoutContext.measure(accuracy, bounds);
    }

    /**
     * Spacing methods per slot: None keeps the column's value, Even gives each column an equal
     * share of diff, Proportional shares by the column's end minus start, and ProportionalByOpt
     * shares by the column's part of the end total.
     */
    private static final class Alignment extends EnumBase {
        public static final int None = 0;
        public static final int Even = 1;
        public static final int Proportional = 2;
        public static final int ProportionalByOpt = 3;

        static {
            // The names and values registered here match the int constants above.
            EnumBase.register(new EnumBase.EnumBuilder(Alignment.class, Integer.class) {
                {
                    addValue("None", 0L);
                    addValue("Even", 1L);
                    addValue("Proportional", 2L);
                    addValue("ProportionalByOpt", 3L);
                }
            });
        }
    }
}
