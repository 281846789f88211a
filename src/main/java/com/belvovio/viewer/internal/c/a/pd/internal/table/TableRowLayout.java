/*
 * Lays out one table row-like container in two passes: layoutContent sizes the row through its
 * ColumnSet and returns the layout items (leading, border, line leaves, closing border, trailing
 * and rule requests), and layoutChildren then renders those children into a block render box and
 * writes its margins, borders, orientation and position. For fixed layouts, layoutCells first
 * measures the columns and spreads the available width over the cells, guarded so only one row per
 * thread assigns widths at a time. The passes share state: rowLayout made in layoutContent is
 * rendered in layoutChildren, and box is made lazily by ensureBox and dropped when layoutChildren
 * ends. Pending cells and per-side border flags collected during layout are written and cleared at
 * the end of each pass.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.table;

import com.belvovio.viewer.internal.c.a.pd.internal.context.CellItem;
import com.belvovio.viewer.internal.c.a.pd.internal.context.LayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.context.PartItem;
import com.belvovio.viewer.internal.c.a.pd.internal.css.Anchor;
import com.belvovio.viewer.internal.c.a.pd.internal.css.CellMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.css.DeclarationValue;
import com.belvovio.viewer.internal.c.a.pd.internal.css.DisplayStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.css.PercentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.css.UnitFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.dom.DocumentElement;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.IntPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.info.LineBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.items.ItemEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.items.ListEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.BorderElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.BorderRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.BorderSide;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ChildRequest;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.ContainerLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ElementBase;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ElementEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.FallbackLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.FrameItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutState;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.LayoutState2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.LayoutWarnings;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LineItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.PaddingItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.StyleInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.Bounds;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.LayoutNodeInterface;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.ProxyNode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.BlockLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.render.RenderBox;
import com.belvovio.viewer.internal.c.a.pd.internal.render.RenderElement;
import com.belvovio.viewer.internal.c.a.pd.internal.render.RenderNode;
import com.belvovio.viewer.internal.c.a.pd.internal.rules.RuleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.styles.StyleSetter;
import com.belvovio.viewer.internal.c.a.pd.internal.units.WidthRange;
import com.belvovio.viewer.internal.c.a.pd.internal.util.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ThreadStatic;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List;

import java.util.Iterator;

public class TableRowLayout extends ContainerLayout implements BorderRenderer {
    /**
     * Recreated on each layoutContent and layoutCells call; layoutChildren renders through the
     * latest instance and getStyleValue asks it for explicit cell positions.
     */
    private LineLayouter rowLayout;
    /**
     * Returned by createEmptyBox; layoutCells swaps it for a fresh ColumnSet once widths are
     * assigned, so later calls measure again from scratch.
     */
    private ColumnSet cache = null;
    /**
     * Render target of the current pass; built lazily by ensureBox, and set back to null at the
     * end of layoutChildren and in reset.
     */
    RenderBox box;
    /**
     * Computed at most once between resets, and only for non-fixed layouts while still 0; reported
     * (rounded) for style key 11.
     */
    private double columnWidth;
    /**
     * Starts true; prepare clears it for non-fixed rows whose placement type is not 9, after which
     * layoutContent may widen the content to the column set's row width.
     */
    private boolean autoWidth = true;
    /**
     * These four flags are set only through markMarginUnset and markPaddingUnset, read by the
     * border writers in layoutChildren, and cleared by resetFlags after each pass.
     */
    private boolean startMarginUnset;
    private boolean endMarginUnset;
    private boolean startPaddingUnset;
    private boolean endPaddingUnset;
    /**
     * Set through setBorder and handed to writeInsetsFromBox; null when no border range was
     * supplied in this pass.
     */
    private WidthRange startBorder;
    private WidthRange endBorder;
    /**
     * Half of the start border width, rounded down by integer division, or 0 when the row has no
     * border.
     */
    private int leftInset;
    private int rightInset;
    /**
     * Created on the first addPendingCell; its appearances are written once the row height is
     * known in layoutChildren, and then it is cleared.
     */
    private List<PendingCell> pendingCells;
    private LayoutStyle fallbackLayout;
    /**
     * Read from layout info slot (0, 3) at the start of layoutContent; used as the box level and
     * added to the render start offset.
     */
    private int measuredWidth = 0;
    /**
     * The three offsets are only stored and returned here.
     */
    private int leftOffset;
    private int topOffset;
    private int bottomOffset;

    /**
     * The column set is built from the same context passed to the base class.
     */
    public TableRowLayout(LayoutContext indent) {
        super(indent);
        cache = new ColumnSet(indent);
    }

    /**
     * Every style, border and placement lookup in this class goes through this cast of owner.
     */
    public LayoutContext getIndent2() {
        return (LayoutContext) owner;
    }

    /**
     * Returns the shared column set, not a new one, so a replacement done in layoutCells is what
     * later callers see.
     */
    public ColumnSet createEmptyBox() {
        return cache;
    }

    @Override
    public void prepare() {
        // Resolved before layout so width sums can use them; layoutChildren overwrites both when
        // it centers the row.
        leftMargin = getIndent2().getStyles().marginLeft.resolve(this);
        rightMargin = getIndent2().getStyles().marginRight.resolve(this);
        if (getIndent2().isBordered()) {
            // Integer division halves the border width, so a border of 5 gives an inset of 2.
            leftInset = getIndent2().getBorders().getStartBorder().getWidthProperty().resolve(this) / 2;
            rightInset = getIndent2().getBorders().getEndBorder().getWidthProperty().resolve(this) / 2;
        } else {
            leftInset = 0;
            rightInset = 0;
        }

        // Fixed rows, and rows whose placement type is 9, keep autoWidth true.
        if (!getIndent2().isFixed() && getIndent2().getPlacement().getValue(this).getType() != 9) {
            autoWidth = false;
        }
    }

    /**
     * Called at the end of both layoutContent and layoutChildren so border ranges and unset flags
     * from one pass do not leak into the next.
     */
    private void resetFlags() {
        startMarginUnset = false;
        endMarginUnset = false;
        startPaddingUnset = false;
        endPaddingUnset = false;
        startBorder = null;
        endBorder = null;
    }

    /**
     * START and END map to the inherited border anchors; any other side yields null.
     */
    public Anchor getAnchor(BorderSide side) {
        if (side == BorderSide.START) {
            return getBorderLeft();
        }
        if (side == BorderSide.END) {
            return getBorderRight();
        }
        return null;
    }

    /**
     * Returns the left inset; getBorderInfo and getSpacingInfo below return the right inset and
     * measuredWidth.
     */
    public int createFloatBox() {
        return leftInset;
    }

    public int getBorderInfo() {
        return rightInset;
    }

    public int getSpacingInfo() {
        return measuredWidth;
    }

    int getLeftOffset() {
        return leftOffset;
    }

    void setLeftOffset(int leftOffset) {
        this.leftOffset = leftOffset;
    }

    int getTopOffset() {
        return topOffset;
    }

    void setTopOffset(int value) {
        topOffset = value;
    }

    int getBottomOffset() {
        return bottomOffset;
    }

    void setBottomOffset(int bottomOffset1) {
        this.bottomOffset = bottomOffset1;
    }

    @Override
    public List<LayoutItem> layoutContent(LayoutState state, int page) {
        // The owner's layout info supplies measuredWidth from slot (0, 3) and receives the summed
        // item heights in slot 1 before returning.
        LineBuilder li = findLayoutOwner(this).getLayoutInfo();
        measuredWidth = li.get(0, 3);
        List<LayoutItem> items = new List<LayoutItem>();
        // ComputeOwner holds the caller's width budget, checked against the content width further
        // down.
        ComputeOwner = state.getWidth();
        // A placement of type other than 9 fixes the content width to its resolved length; type 9
        // logs a warning only for non-fixed rows and clamps the end indent.
        if (getIndent2().getPlacement().getValue(this).getType() != 9) {
            setContentWidth(getIndent2().getPlacement().getValue(this).getLength().resolve(this));
        } else {
            if (!getIndent2().isFixed()) {
                LayoutWarnings.forLogger(getIndent2().getEnvironment().getLogger())
                  .tableFixedAutoWidthNotSupported(this, getIndent2().getCulture());
            }
            clampEndIndent();
        }

        // Only rows with autoWidth cleared grow to the column set's row width, and only when it is
        // wider than the current width.
        int rowWidth = cache.computeRowWidth((LayoutNodeInterface) this);
        if (!autoWidth && rowWidth > getIndent()) {
            setContentWidth(rowWidth);
        }
        // An over-wide row is logged but layout still continues with that width.
        int availableWidth = ComputeOwner - getTotalWidth();
        if (getIndent() > availableWidth) {
            LayoutWarnings.forLogger(getIndent2().getEnvironment().getLogger())
              .objectTooWide(this, getIndent2().getPageWidth(), getIndent(), state.getWidth(), getIndent2().getCulture());
        }

        // columnWidth stays cached until reset sets it back to 0.
        if (!getIndent2().isFixed() && columnWidth == 0) {
            columnWidth = cache.computeColumnWidth(this);
        }

        // Leading items are added only while initialized is false; only the bordered branch below
        // sets it, so an unbordered row adds them on every call.
        if (!initialized) {
            addLeadingItems(items, page);
        }

        if (getIndent2().isBordered()) {
            addBorderItems(items, !initialized);
            initialized = true;
            adjustState(state);
        }

        // Fixed layouts assign column widths before the line layout runs so the cells already
        // carry their widths.
        if (getIndent2().isFixed()) {
            layoutCells(state, page);
        }

        // The child state takes the caller's width and then copies the rest of the caller's state.
        rowLayout = new LineLayouter(this);
        LayoutState childState = new LayoutState(0, state);
        childState.setWidth(state.getWidth());
        childState.copyFrom(state);
        List leaves = rowLayout.layout(childState, page);
        ItemEnumerator enumerator = new ListEnumerator<>(leaves);
        // Each leaf's node is attached to box before the leaves are merged into items, so box must
        // already exist here.
        while (enumerator.moveNext()) {
            addToRoot(((ElementBase) enumerator.getCurrent()).getNode());
        }

        mergeItems(leaves, items);
        // Content width becomes the column set's row width when the placement type is 9 or when
        // the row turned out wider than the current width.
        if (getIndent2().getPlacement().getValue(this).getType() == 9
                || getIndent() < createEmptyBox().computeRowWidth((LayoutNodeInterface) this)) {
            setIndent(createEmptyBox().computeRowWidth((LayoutNodeInterface) this));
        }

        // The caller's state accumulates this row's own space before and after plus whatever
        // leading and trailing space the children reported.
        state.addLeadingSpace(getSpaceBefore());
        state.addLeadingSpace(childState.getLeadingSpace());
        state.addTrailingSpace(getSpaceAfter());
        state.addTrailingSpace(childState.getTrailingSpace());
        if (getIndent2().isBordered()) {
            addClosingBorderItems(items, true);
        }

        addTrailingItems(items, page);
        // A leading rule request is inserted at the front only when the state is not split; a
        // resolved rule of 9 adds no request.
        if (!state.isSplit()) {
            int rule = RuleResolver.resolve(getIndent2().getLeadingRule(), childState.getLeadingRule());
            if (rule != 9) {
                items.insertItem(0, new ChildRequest(
                        getChildContext(), 0,
                        -LengthValue.LIMIT, rule, state));
            }

        }

        // The trailing rule is checked on every call, unlike the leading one.
        int rule = RuleResolver.resolve(getIndent2().getTrailingRule(), childState.getTrailingRule());
        if (rule != 9) {
            items.addItem(new ChildRequest(
                    getChildContext(), 0,
                    -LengthValue.LIMIT, rule, state));
        }

        setWidthOf(true);
        resetFlags();
        // Stores the summed heights of the produced items for the owner's layout info.
        li.set(1, sumItemSizes(items));
        return items;
    }

    /**
     * Adds border, frame and padding item heights and line item lengths; each item counts once
     * because of the continue statements, other kinds add nothing, and an empty list gives 0.
     */
    private int sumItemSizes(List<LayoutItem> nodes) {
        int sum = 0;
        Iterator iterator = nodes.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutItem item = (LayoutItem) iterator.next();
                BorderElement bElement = Operators.as(item, BorderElement.class);
                if (bElement != null) {
                    sum += bElement.getInfo().getHeight();
                    continue;
                }

                FrameItem frame = Operators.as(item, FrameItem.class);
                if (frame != null) {
                    sum += frame.getInfo().getHeight();
                    continue;
                }

                PaddingItem padding = Operators.as(item, PaddingItem.class);
                if (padding != null) {
                    sum += padding.getInfo().getHeight();
                    continue;
                }

                LineItem line = Operators.as(item, LineItem.class);
                if (line != null) {
                    sum += line.getLength();
                }
            }
        } finally {
            // The iterator is disposed even if a cast or getter throws.
            if (iterator instanceof Disposable) {
                ((Disposable) iterator).dispose();
            }
        }
        return sum;
    }

    // Distributes the available width across the columns of the row.
    private void layoutCells(LayoutState state, int page) {
        // Only the first row on this thread enters the guard; a call for another row while one is
        // active skips width assignment and only reports a width range.
        ScopeGuard scopeGuard = createScope();
        try {
            int count = createEmptyBox().getCount();
            // With no columns nothing is computed; the finally block still disposes the guard.
            if (count == 0) {
                return;
            }

            // Target width i is the resolved placement length when the type is not 9, otherwise
            // the state's width.
            boolean isFixedWidth = getIndent2().getPlacement().getValue(this).getType() != 9;
            int i;
            if (isFixedWidth) {
                i = getIndent2().getPlacement().getValue(this).getLength().resolve(this);
            } else {
                i = state.getWidth();
            }

            // Runs the line layout at width i so the column set can collect each cell's spacing
            // range.
            rowLayout = new LineLayouter(this);
            LayoutState layoutState = new LayoutState(0, state);
            layoutState.setWidth(i);
            layoutState.copyFrom(state);
            rowLayout.layout(layoutState, page);
            List<CellItem> items = new List<CellItem>();
            int sum = 0;
            if (scopeGuard.wasEntered()) {
                createEmptyBox().measure(this);
                int i2 = createEmptyBox().getLayoutWidth(this);
                // A fixed-width row whose measured width differs from the target and is not yet
                // adjusted records the target, drops the column set and returns without assigning
                // widths.
                if (isFixedWidth && !createEmptyBox().isAdjusted(this) && i != i2) {
                    createEmptyBox().setLayoutWidth(this, i);
                    cache = new ColumnSet(getIndent2());
                    return;
                }

                int extraWidth = createEmptyBox().getExtraWidth(this, i);
                boolean canStretch = cache.canStretch(this);
                // The columns are stretched only when the target exceeds measured width plus extra
                // width and the column set allows it.
                if (i > i2 + extraWidth && canStretch) {
                    cache.stretch(this, i);
                }

                // From here i is the width left over after the measured columns.
                i -= createEmptyBox().getLayoutWidth(this);
                for (int j = 1; j <= count; j++) {
                    CellItem cell = createEmptyBox().getCell(j);
                    // Only cells that are not block-sized or whose element resolves to 0 get their
                    // width assigned below.
                    if (!cell.getElement().isBlock() || cell.getElement().resolve(this) == 0) {
                        PercentValue pct = Operators.as(cell.getElement(), PercentValue.class);
                        if (pct != null) {
                            int max;
                            // Preferred width is the percentage of the leftover width, e.g. 25% of
                            // 400 gives 100; if the range minimum exceeds that, the range's
                            // preferred value is used, max is the larger of range max and that
                            // value, and min comes from the range or 0.
                            int percent = max = Operators.toInt32(pct.getPercent() / 100.0 * i, 14);
                            WidthRange range = cell.getSpacing();
                            int min = 0;
                            if (range != null) {
                                if (range.getMin() > percent) {
                                    percent = range.getPreferred();
                                }

                                max = range.getMax() > percent ? range.getMax() : percent;
                                min = range.getMin();
                            }
                            cell.setSpacing(WidthRange.of(min, percent, max));
                        }

                        WidthRange spacing = cell.getSpacing();
                        if (spacing != null) {
                            // An unresolved range with preferred -1 gets an equal share of the
                            // layout width, e.g. 4 columns and width 800 give 200.
                            if (!spacing.isResolved() && spacing.getPreferred() == -1) {
                                cell.setSpacing(WidthRange.of(Operators.castToInt32(
                                        Float.valueOf(1.0F / count * layoutState.getWidth()), 13)));
                            }

                            // Collected cells and the sum of their preferred widths drive the
                            // scaling pass below; a cell with no spacing and zero width gets an
                            // explicit zero width instead.
                            items.addItem(cell);
                            sum += cell.getSpacing().getPreferred();
                        } else if (cell.width == 0) {
                            cell.setWidthValue(UnitFactory.fromPixels(0.0));
                        }
                    }
                }
            } else {
                // Without the guard, only minimum and preferred totals are summed, each including
                // the cell offset; e.g. min 50, preferred 80, offset 10 gives 60 and 90, and a
                // spanning cell counts 90 for both.
                int minSum = 0;
                int preferredSum = 0;
                for (int k = 1; k <= count; k++) {
                    CellItem cellItem2 = createEmptyBox().getCell(k);
                    if (cellItem2.getSpacing() == null) {
                        cellItem2.setSpacing(WidthRange.of(cellItem2.width));
                    }

                    int min = cellItem2.getSpacing().getMin() + cellItem2.offset;
                    int preferred = cellItem2.getSpacing().getPreferred() + cellItem2.offset;
                    if (cellItem2.isSpanning()) {
                        min = preferred;
                    }

                    minSum += min;
                    preferredSum += preferred;
                }

                // A fixed, non-percent placement uses the larger of its length and the minimum
                // sum, and raises the preferred sum to it; e.g. length 300, minSum 350 and
                // preferred 320 report 350 for all three.
                if (getIndent2().getPlacement().getValue(this).getType() != 9 &&
                        !Operators.is(getIndent2().getPlacement().getValue(this), PercentValue.class)) {
                    int min = MathHelper
                              .max(getIndent2().getPlacement().getValue(this).getLength()
                                      .resolve(this), minSum);
                    if (preferredSum < min) {
                        preferredSum = min;
                    }

                    setIndent(min);
                    state.setWidthRange(WidthRange.of(min, preferredSum, preferredSum));
                } else {
                    // Otherwise the width is at least the column set's row width (also used when i
                    // is 0) and at least minSum, plus start and end box spacing for bordered rows.
                    if (i == 0 || createEmptyBox().computeRowWidth((LayoutNodeInterface) this) > i) {
                        i = createEmptyBox().computeRowWidth((LayoutNodeInterface) this);
                    }

                    if (minSum > i) {
                        i = minSum;
                    }

                    if (getIndent2().isBordered()) {
                        i = i + getIndent2().getBoxSpacing().getStart(false)
                                + getIndent2().getBoxSpacing().getEnd(false);
                    }

                    setIndent(i);
                    state.setWidthRange(WidthRange.of(minSum, i, i));
                }
            }

            if (scopeGuard.wasEntered()) {
                boolean flag = i > 0;
                double altRatio = 0.0;
                if (flag) {
                    // altRatio is leftover width over summed preferred widths; a zero sum gives 0
                    // to avoid dividing by zero.
                    altRatio = sum == 0 ? 0.0 : Operators.castToDouble(Integer.valueOf(i), 9) / sum;
                    // When the row is too narrow, cells whose min equals max keep that fixed width
                    // and leave the scaled set; e.g. i 300 and sum 400 give 0.75, and removing a
                    // 100 cell leaves 200 over 300, about 0.67.
                    if (altRatio < 1.0) {
                        for (int j = 0; j < items.size(); j++) {
                            CellItem currentItem = items.get_Item(j);
                            WidthRange ls = currentItem.getSpacing();
                            if (ls.getMin() == ls.getMax()) {
                                int fixedWidth = ls.getMin();
                                currentItem.setWidthValue(UnitFactory.fromUnits(fixedWidth, "mpt"));
                                i -= fixedWidth;
                                sum -= fixedWidth;
                                items.removeAt(j);
                                // The index steps back because removeAt shifts the following cells
                                // down.
                                j--;
                            }
                        }

                        altRatio = sum == 0 ? 0.0 : Operators.castToDouble(Integer.valueOf(i), 9) / sum;
                    }
                }

                for (CellItem cellSpec : items) {
                    boolean flag1 = false;
                    WidthRange spacing = cellSpec.getSpacing();
                    int pixels;
                    // Each cell is scaled up only for fixed-width rows with a ratio above 1,
                    // scaled down when space is short, and otherwise keeps its preferred width;
                    // with no positive width every cell keeps its preferred width.
                    if (flag) {
                        if (altRatio > 1.0 && isFixedWidth) {
                            pixels = Operators.toInt32(spacing.getPreferred() * altRatio, 14);
                        } else if (i < sum) {
                            pixels = Operators.toInt32(spacing.getPreferred() * altRatio, 14);
                            // A scaled width below the minimum is raised to it, e.g. preferred 120
                            // at ratio 0.5 gives 60, raised to a min of 80.
                            if (pixels < spacing.getMin()) {
                                pixels = spacing.getMin();
                                flag1 = true;
                            }

                        } else {
                            pixels = spacing.getPreferred();
                        }
                    } else {
                        pixels = spacing.getPreferred();
                    }

                    // Running totals drop by what this cell took, so a clamped cell's extra use is
                    // spread over the remaining cells when the ratio is recomputed.
                    i -= pixels;
                    sum -= spacing.getPreferred();
                    if (flag1) {
                        altRatio = sum == 0 ? 0.0 : Operators.castToDouble(Integer.valueOf(i), 9) / sum;
                    }

                    // With a negative total width, cells of non-fixed-width rows are capped at the
                    // state width.
                    if (getTotalWidth() < 0) {
                        int stateWidth = state.getWidth();
                        if (pixels > stateWidth && !isFixedWidth) {
                            pixels = stateWidth;
                        }

                        cellSpec.setWidthValue(UnitFactory.fromUnits(pixels, "mpt"));
                        continue;
                    }

                    cellSpec.setWidthValue(UnitFactory.fromUnits(pixels, "mpt"));
                }
            }

            // A fresh column set makes the next layout measure the columns again.
            cache = new ColumnSet(getIndent2());
        } finally {
            // The thread slot is released only if this guard's row holds it.
            if (scopeGuard != null) {
                scopeGuard.dispose();
            }
        }
    }

    @Override
    protected LayoutStyle getChildContext() {
        if (fallbackLayout == null) {
            fallbackLayout = new FallbackLayout(this, 0);
        }

        return fallbackLayout;
    }

    /**
     * The cell's box joins the row box now, but its appearance waits for layoutChildren, which
     * knows the final row height; page is stored as the cell's order.
     */
    void addPendingCell(CellItem cell, RenderBox box, int page) {
        addToRoot(box);
        if (pendingCells == null) {
            pendingCells = new List<PendingCell>();
        }

        pendingCells.addItem(new PendingCell(cell, box, page));
    }

    @Override
    public <T> void layoutChildren(ElementEnumerator<T> elements, LayoutState state) {
        // Creates the box if layoutContent did not; beginLayout and finishLayout bracket this
        // whole pass.
        ensureBox((RenderElement) null);
        beginLayout();
        if (state.getInset() != 0) {
            setInset(0.0, WidthRange.of(state.getInset()));
        }

        // When both margins are cell markers the row is centered: each margin gets half the free
        // width, e.g. available 600 and row 400 give 100 each, and negative space becomes 0.
        if (Operators.is(getIndent2().getStyles().marginLeftValue, CellMarker.class) &&
                Operators.is(getIndent2().getStyles().marginRightValue, CellMarker.class)) {
            int i;
            // For placement type 9 the row width comes from the column set plus start and end box
            // spacing; otherwise the current content width is used.
            if (getIndent2().getPlacement().getValue(this).getType() == 9) {
                i = createEmptyBox().computeRowWidth((LayoutNodeInterface) this)
                    + getIndent2().getBoxSpacing().getStart(false)
                    + getIndent2().getBoxSpacing().getEnd(false);
            } else {
                i = getIndent();
            }

            int num = (getAvailableWidth() - i) / 2;
            if (num < 0) {
                num = 0;
            }

            UnitFactory unit = UnitFactory.fromPixels((double) num);
            ((StyleSetter) getIndent2().getStyles().marginLeft).value(getIndent2().getStyles().marginLeftValue, unit);
            ((StyleSetter) getIndent2().getStyles().marginRight).value(getIndent2().getStyles().marginRightValue, unit);
            leftMargin = getIndent2().getStyles().marginLeft.resolve(this);
            rightMargin = getIndent2().getStyles().marginRight.resolve(this);
        }

        // The offset is computed before rendering and applied through setStartRange and
        // setEndRange at the end.
        IntPoint point = computeOffset();
        int topMargin;
        // The start value is the resolved left margin except for display kinds 1 and 215, and
        // unbordered rows subtract the start box spacing.
        if (getIndent2().getDisplayStyle().kind != 1 && getIndent2().getDisplayStyle().kind != 215) {
            topMargin = getIndent2().getStyles().marginLeft.resolve(this);
        } else {
            topMargin = 0;
        }

        if (!getIndent2().isBordered()) {
            topMargin -= getIndent2().getBoxSpacing().getStart(false);
        }

        // Rendering starts from that value plus measuredWidth and relies on rowLayout having been
        // built by layoutContent.
        int start = topMargin + measuredWidth;
        int offset = 0;
        LayoutState state1 = new LayoutState(0, state);
        state1.setWidth(getIndent());
        rowLayout.setOffset(start);
        rowLayout.render(elements, state1);
        // offset is always 0, so the row height equals what the line layout consumed.
        int height = offset + rowLayout.getConsumedCount();
        box.setHeight(height);
        box.setLength(getIndent2().getPlacement().getValue(this).getLength());
        // The rotation transform uses the row width and height as the box size.
        Rectangle2 r = new Rectangle2(0.0F, 0.0F, getIndent(), rowLayout.getConsumedCount());
        Bounds size = new Bounds(0, 0);
        ((BlockLayout) box).setTransform(Matrix2.forRotatedBox(0, getIndent2().getRotation(), r.getSize(), size));
        // Each pending cell gets its appearance with its stored order, negative box width,
        // resolved element length and the final row height.
        if (pendingCells != null) {
            ItemEnumerator enumerator = new ListEnumerator<>(pendingCells);
            while (enumerator.moveNext()) {
                PendingCell nextCell = (PendingCell) enumerator.getCurrent();
                LayoutWriter.writeAppearance(nextCell.box, nextCell.cell
                                             .getCellStyle(), this, nextCell.order, -nextCell.box
                                             .getWidth(), nextCell.cell.getElement().resolve(this),
                                             height);
            }

            pendingCells.clear();
        }

        // The unset flags gathered in this pass decide which border parts the writers skip.
        if (getIndent2().isBordered()) {
            LayoutWriter.writeSubObjectsUnless(box, getIndent2().getBoxSpacing(), startMarginUnset, endMarginUnset,
                                               false, false, this);
            LayoutWriter.writeDigitPlacements(box, getIndent2().getBoxSpacing(), startPaddingUnset, endPaddingUnset,
                                              false, false, this);
        }

        LayoutWriter.writeAppearanceStream(box, getIndent2().getBoxSpacing(), this);
        LayoutWriter.writeMarginMetrics(box, getIndent2().getBoxSpacing(), leftMargin, rightMargin, this);
        LayoutWriter.writeSubObjects(box, getIndent2().getLeadingRule(), getIndent2().getTrailingRule());
        LayoutWriter.writeInsetsFromBox(box, state.getBorderContext(), startBorder, endBorder);
        DisplayStyle ds = getIndent2().getDisplayStyle();
        // Only display kinds 1, 206, 215, 51 and 110 set an orientation; others leave it
        // unchanged.
        if (ds.kind == 1) {
            box.setOrientation(2);
        } else if (ds.kind == 206) {
            box.setOrientation(4);
        } else if (ds.kind == 215) {
            box.setOrientation(5);
        } else if (ds.kind == 51) {
            box.setOrientation(3);
        } else if (ds.kind == 110) {
            box.setOrientation(1);
        }

        // The booleans tell whether the matching side's position type is 9.
        box.setStartRange(point.getX(), ds.left.getType() == 9, ds.right.getType() == 9);
        box.setEndRange(point.getY(), ds.top.getType() == 9, ds.bottom.getType() == 9);
        // Dropping box afterwards makes the next pass build a new one through ensureBox.
        flushContent();
        resetFlags();
        box = null;
        finishLayout();
    }

    /**
     * With a style info header, horizontal and vertical lengths resolve against proxy nodes
     * carrying the header width and height; otherwise against this row.
     */
    private IntPoint computeOffset() {
        StyleInfo styleInfo = getStyleInfo(false);
        LayoutNodeInterface node5;
        LayoutNodeInterface node6;
        if (styleInfo != null && styleInfo.getHeader() != null) {
            node5 = new ProxyNode(null,
                    5, styleInfo.getHeader().width);
            node6 = new ProxyNode(null,
                    6, styleInfo.getHeader().height);
        } else {
            node5 = this;
            node6 = this;
        }

        int x = 0;
        int y = 0;
        // left wins over right; right places the box so its outer edge sits that far from the
        // reference width, e.g. header width 500, right 20 and outer width 200 give x 280.
        if (getIndent2().getDisplayStyle().left.getType() != 9) {
            x = getIndent2().getDisplayStyle().left.resolve(node5);
        } else if (getIndent2().getDisplayStyle().right.getType() != 9) {
            int w = box.getOuterWidth();
            // With style info, right is honored only for display kinds 1 and 215; without it the
            // right border's indent is the reference width.
            if (styleInfo != null) {
                if (getIndent2().getDisplayStyle().kind == 1 || getIndent2().getDisplayStyle().kind == 215) {
                    x = styleInfo.getHeader().width -
                        getIndent2().getDisplayStyle().right.resolve(node5) - w;
                }
            } else {
                x = getRightBorder().getIndent() - getIndent2().getDisplayStyle().right
                            .resolve(node5) - w;
            }

        }

        // top wins over bottom, and bottom is used only when style info is present.
        if (getIndent2().getDisplayStyle().top.getType() != 9) {
            y = getIndent2().getDisplayStyle().top.resolve(node6);
        } else if (getIndent2().getDisplayStyle().bottom.getType() != 9 && styleInfo != null) {
            y = styleInfo.getHeader().height -
                getIndent2().getDisplayStyle().bottom.resolve(node6) - box.getOuterHeight();
        }

        return new IntPoint(x, y);
    }

    @Override
    public RenderElement ensureBox(RenderElement borderRef) {
        if (box == null) {
            box = new BlockLayout();
            box.setLevel(measuredWidth);
            renderTarget.addBox(box);
            LayoutWriter.writeDocumentInfo(box, getIndent2().getDocumentInfo());
            box.setWidth(getIndent());
            registerNode((RenderNode) box);
            findLayoutOwner(this).getLayoutInfo().reset();
        }

        // The margin-left reference is attached only when no border reference is passed.
        if (getMarginLeftRef() != null && borderRef == null) {
            addChildTo(box, getMarginLeftRef(), getBaseline());
        }

        return box;
    }

    @Override
    public void attachTo(RenderElement borderRef) {
        // A border reference arriving before any box exists is ignored.
        if (box != null) {
            box.insertChild((RenderBox) borderRef);
        }
    }

    /**
     * box must already exist; both layout passes call this only after ensureBox.
     */
    void addToRoot(RenderBox node) {
        box.addChild(node);
    }

    @Override
    public int getMinimumWidth(int width, LengthValue padding) {
        return 0;
    }

    @Override
    public void onPrepare(LayoutState2 state) {
    }

    @Override
    public DeclarationValue getMarginLeft() {
        return getIndent2().getLeftMargin();
    }

    @Override
    public DeclarationValue getMarginRight() {
        return getIndent2().getRightMargin();
    }

    @Override
    public DeclarationValue getMarginTop() {
        return getIndent2().getTopMargin();
    }

    public boolean isFixedLayout() {
        return getIndent2().isFixed();
    }

    @Override
    public boolean isSplittable() {
        return false;
    }

    @Override
    public int getStyleValue(int key, DocumentElement bs) {
        if (bs instanceof CellItem && bs.getParent() == getClassKey()) {
            switch (key) {
                case 5:
                    return getIndent();
                case 11:
                    if (rowLayout != null && isFixedLayout() && ((CellItem) bs).isExplicit()) {
                        Object point = rowLayout.findPosition(bs);
                        return point == null
                               ? 0
                               : Operators.unboxing(point, int.class).intValue();
                    }

                    return Operators.toInt32(columnWidth, 14);
                default:
                    return 0;
            }
        }

        // Parts two levels under this row answer key 6 with the row style's resolved length and 0
        // for other keys.
        if (bs instanceof PartItem && bs.getParent().getParent() == getClassKey()) {
            switch (key) {
                case 6:
                    return getIndent2().getRowStyles().getComputedValue(this)
                        .getLength().resolve(this);
                default:
                    return 0;
            }
        }

        switch (key) {
            case 11:
                return Operators.toInt32(columnWidth, 14);
            default:
                return super.getStyleValue(key, bs);
        }
    }

    /**
     * Any side other than START is stored as the end border.
     */
    public void setBorder(BorderSide side, WidthRange spacing) {
        if (BorderSide.START == side) {
            startBorder = spacing;
        } else {
            endBorder = spacing;
        }
    }

    /**
     * Only a null spacing marks the side; a non-null spacing never clears an earlier mark.
     */
    public void markMarginUnset(BorderSide side, WidthRange spacing) {
        if (spacing == null) {
            if (BorderSide.START == side) {
                startMarginUnset = true;
            } else {
                endMarginUnset = true;
            }
        }
    }

    /**
     * Same rule as markMarginUnset, for the padding flags.
     */
    public void markPaddingUnset(BorderSide side, WidthRange spacing) {
        if (spacing == null) {
            if (BorderSide.START == side) {
                startPaddingUnset = true;
            } else {
                endPaddingUnset = true;
            }
        }
    }

    @Override
    public void reset() {
        // Clearing columnWidth makes the next layoutContent recompute it for non-fixed rows.
        super.reset();
        box = null;
        columnWidth = 0.0;
    }

    private ScopeGuard createScope() {
        return new ScopeGuard(this);
    }

    /**
     * Holds a cell and its box until the row height is known; order carries the page value given
     * to addPendingCell.
     */
    static class PendingCell {
        CellItem cell;
        RenderBox box;
        int order;

        PendingCell(CellItem cell1, RenderBox box1, int index) {
            this.cell = cell1;
            this.box = box1;
            this.order = index;
        }
    }

    // Tracks the row layout whose columns are being sized on the current thread.
    private static class ScopeGuard implements Disposable {
        /**
         * One slot per thread, so rows laid out on different threads do not block each other.
         */
        @ThreadStatic
        private static TableRowLayout activeLayout;
        private TableRowLayout owner;
        private boolean entered;

        public ScopeGuard(TableRowLayout layout) {
            this.owner = layout;
            this.entered = tryEnter(layout);
        }

        /**
         * Succeeds when the slot is empty or already holds this same row, so a row can re-enter; a
         * different row is refused.
         */
        public boolean tryEnter(TableRowLayout layout) {
            if (activeLayout == null) {
                activeLayout = layout;
                return true;
            }

            if (!ObjectHelper.referenceEquals(activeLayout, layout)) {
                return false;
            }

            activeLayout = layout;
            return true;
        }

        /**
         * Any guard whose row holds the slot clears it, including an inner guard of the same row.
         */
        public void exit() {
            if (ObjectHelper.referenceEquals(owner, activeLayout)) {
                activeLayout = null;
            }
        }

        public boolean wasEntered() {
            return entered;
        }

        /**
         * Does nothing when the slot is already empty.
         */
        public void dispose() {
            if (activeLayout != null) {
                exit();
            }
        }
    }

}
