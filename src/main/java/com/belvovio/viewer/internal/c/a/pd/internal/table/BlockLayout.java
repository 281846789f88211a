/*
 * Lays out a block-level container that can hold table rows, line layouters, paragraphs and other
 * nodes. layoutContent walks the children from nextChild, lays each out in a fresh sub-state,
 * widens availableWidth from what the child measured, and gathers child items into segments that
 * are flushed into the returned list. layoutChildren collects styles from an enumerator and hands
 * them to the nodes that own them, between an opening and a closing setRange call, then writes the
 * insets through a painter. The painter is created lazily by ensureRenderer and dropped at the end
 * of layoutChildren. The auto flags set by flagAutoMargin and flagAutoPadding are read only when
 * that painter is created, and resetFlags clears them together with the setMargin spacings.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.table;

import com.belvovio.viewer.internal.c.a.pd.internal.cache.Cursor;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.ListCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.css.DeclarationValue;
import com.belvovio.viewer.internal.c.a.pd.internal.css.PercentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.metrics.DefaultSpacing;
import com.belvovio.viewer.internal.c.a.pd.internal.util.CollectionHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.layout11.Spacing;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.BorderRef;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.ElementGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.BorderRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ChildRequest;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ContainerBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ElementEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ElementLists;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutNode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutNodeBase;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutState;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LineItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.MarginSide;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ParagraphLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.WrappedStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.ColumnSpec;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.LayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout9.LineLayouter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;

public class BlockLayout extends ContainerBox implements BorderRenderer {
    /**
     * Non-null only from ensureRenderer until the end of layoutChildren; while it exists,
     * getIndent and getNextLevel read from it instead of the superclass.
     */
    private Element2 painter;
    protected Cursor<LayoutNode> children;
    /**
     * Set by flagAutoMargin when it is given a null spacing, read by ensureRenderer only at
     * painter creation, and cleared by resetFlags.
     */
    private boolean leftIsAuto;
    private boolean rightIsAuto;
    /**
     * Top and bottom counterparts, set by flagAutoPadding for a null spacing.
     */
    private boolean topIsAuto;
    private boolean bottomIsAuto;
    /**
     * Stored by setMargin, passed to writeInsetsFromBox in layoutChildren, then cleared.
     */
    private Spacing leftMargin4;
    private Spacing rightMargin4;

    public BlockLayout(LayoutContext parentContext) {
        super(parentContext);
    }

    @Override
    public void initialize() {
        // The superclass is initialised first; the four measurement helpers are then built from
        // this node's context factories, the last two through a builder bound to this node.
        super.initialize();
        LayoutContext construct = this.getIndent2();
        this.leftMargin = construct.getFactory().marginFactory.create(this);
        this.rightMargin = construct.getFactory().borderFactory.create(this);
        this.leftSum = construct.getFactory().paddingFactory.getBuilder().forNode(this).build().create(this);
        this.rightSum = construct.getFactory().spacingFactory.getBuilder().forNode(this).build().create(this);
    }

    @Override
    public DeclarationValue getMarginLeft() {
        return this.getIndent2().getLeftMargin();
    }

    @Override
    public DeclarationValue getMarginRight() {
        return this.getIndent2().getRightMargin();
    }

    @Override
    public DeclarationValue getMarginTop() {
        return this.getIndent2().getTopMargin();
    }

    /**
     * Clears all per-layout flags and inset spacings so the next layoutChildren call starts with
     * none of them.
     */
    private void resetFlags() {
        this.leftIsAuto = this.rightIsAuto = this.topIsAuto = this.bottomIsAuto = false;
        this.leftMargin4 = this.rightMargin4 = null;
    }

    @Override
    public GenericList<LayoutItem> layoutContent(LayoutState parentState, int currentOffset) {
        LayoutState state;
        // On the first pass the width starts at 0; on later passes it resumes from the parent's
        // offset. It is re-clamped after every change below.
        this.availableWidth = this.first ? 0 : parentState.getOffset();
        this.clampEndIndent();
        GenericList items = new GenericList();
        GenericList lines = new GenericList();
        // When collectItems declines, the list is returned with whatever it already holds and no
        // child is laid out.
        if (!this.collectItems(parentState, lines)) {
            return lines;
        }
        this.prepareItems(lines, parentState, currentOffset);
        ChildRequest lastChild = null;
        for (LayoutNode child = this.nextChild(); child != null; child = this.nextChild()) {
            int w;
            // Each child gets its own sub-state, so its offset and spacing reach the parent only
            // through the merge below.
            state = this.createSubContext(parentState);
            GenericList childItems = this.layoutElement(child, parentState, state, currentOffset, null, null, null);
            int currentOffset3 = state.getOffset();
            // The merged spacing keeps the parent's spacing but takes its start from the child's
            // start and its end from the child's toInt value.
            Spacing childSpacing = parentState.getSpacing().withStart(state.getSpacing().getStart()).withEnd(state.getSpacing().toInt());
            // A child end of -1 that merges to 0 means the child's spacing is used unchanged.
            if (state.getSpacing().getEnd() == -1 && childSpacing.getEnd() == 0) {
                childSpacing = state.getSpacing();
            }
            parentState.setSpacing(childSpacing);
            TableRowLayout asRow = TypeHelper.as(child, TableRowLayout.class);
            if (asRow != null) {
                int borderMargins;
                // Fixed-layout rows sum over columns 1 to numColumns, so column indices are
                // 1-based.
                if (asRow.isFixedLayout()) {
                    boolean fromIndent = asRow.getIndent2().getChildContext();
                    int numColumns = asRow.getColumns().getColumnCount();
                    int s = 0;
                    Spacing fixedTotal = Spacing.ZERO;
                    for (int i = 1; i <= numColumns; ++i) {
                        ColumnSpec column = asRow.getColumns().getColumn(i);
                        Spacing cs = column.getSpacing();
                        if (cs != null) {
                            fixedTotal = fixedTotal.plus(cs);
                        }
                        // With the row's child-context flag, each column adds its margins measured
                        // four ways. Otherwise it adds half its width: columns of width 100 and 60
                        // with no spacing give 50 + 30 = 80.
                        if (fromIndent) {
                            fixedTotal = fixedTotal.plus(s + column.getMargins().measure(false) + column.getMargins().measure(false, DefaultSpacing.getDefault())
                                    + column.getMargins().measureEnd(false) + column.getMargins().measureEnd(false, DefaultSpacing.getDefault()));
                            continue;
                        }
                        fixedTotal = fixedTotal.plus(column.width / 2);
                    }
                    borderMargins = fixedTotal.toInt();
                    PercentValue indent2 = TypeHelper.as(asRow.getIndent2().getOwnerBox().find(this), PercentValue.class);
                    if (indent2 != null) {
                        // A percentage width resolves against the nearest enclosing table with a known width.
                        LayoutNode parentBox = TypeHelper.as(this.getParent(), TableBox.class);
                        // A table with zero width is skipped in favour of its parent.
                        if (parentBox != null && parentBox.getIndent() == 0) {
                            parentBox = parentBox.getParent();
                        }
                        // The row's total width replaces the summed width only when the enclosing
                        // width lies strictly between the total's start and end.
                        if (parentBox != null && parentBox.getIndent() != 0 && parentBox.getIndent() < fixedTotal.getEnd() && parentBox.getIndent() > fixedTotal.getStart()) {
                            borderMargins = fixedTotal.getStart() + asRow.getTotalWidth();
                        }
                    }
                    if (asRow.getIndent2().getChildContext()) {
                        borderMargins += asRow.getIndent2().getMarginLeft().measure(false)
                                + asRow.getIndent2().getMarginLeft().measureEnd(false);
                    }
                } else {
                    // Auto-layout rows use their width minus the last column's width: a 500-wide
                    // row whose last column is 120 gives 380.
                    ColumnSpec lastColumn = asRow.getColumns().getColumn(asRow.getColumns().getColumnCount());
                    borderMargins = asRow.getIndent() - lastColumn.width;
                }
                // The width only grows, except on the first pass, which takes the row's value
                // whatever it is.
                if (this.first || this.availableWidth < borderMargins) {
                    this.availableWidth = borderMargins;
                    this.clampEndIndent();
                    parentState.setOffset(this.availableWidth);
                }
            } else if (child instanceof LineLayouter) {
                // For a line layouter, a floating block widens to its own margins plus the child's
                // offset, and only when its current indent is below that offset.
                if (this.getIndent() < currentOffset3 && this.isFloating()) {
                    this.availableWidth = this.leftMargin + currentOffset3 + this.rightMargin;
                    this.clampEndIndent();
                    parentState.setOffset(this.availableWidth);
                }
            } else if (child instanceof ParagraphLayout) {
                // w holds the paragraph's width here; further down it is reused as a yes/no flag.
                w = TypeHelper.as(child, ParagraphLayout.class).getSpacingInfo();
                if (this.first || this.availableWidth < w) {
                    this.availableWidth = w;
                    this.clampEndIndent();
                    parentState.setOffset(this.availableWidth);
                }
            } else if (this.availableWidth < currentOffset3 && this.isFloating()) {
                this.availableWidth = currentOffset3;
                this.clampEndIndent();
                parentState.setOffset(this.availableWidth);
            }
            // Until the first items arrive, the parent's spacing follows the child's boundary.
            if (items.size() == 0) {
                parentState.setSpacing(state.getBoundary());
            }

            // A child that yields no items still counts towards the width, but adds nothing to the
            // segments.
            if (childItems == null || childItems.size() == 0) {
                continue;
            }

            // A child whose items are not start-aligned closes the open segment before its items
            // are added.
            if (items.size() != 0 && !ElementLists.isStartAligned(childItems)) {
                // A single empty line of a split node does not close the current segment.
                w = 1;
                if (childItems.size() == 1) {
                    LineItem lineItem = TypeHelper.as(childItems.get_Item(0), LineItem.class);
                    if (lineItem != null && lineItem.getKind() == 0) {
                        LayoutNodeBase layoutNodeBase = TypeHelper.as(lineItem.getNode(), LayoutNodeBase.class);
                        if (layoutNodeBase != null && layoutNodeBase.isSplit()) {
                            w = 0;
                        }
                    }
                }
                if (w != 0) {
                    this.flushSegment(items, parentState, state);
                }
            }

            // A single start-aligned item ends the walk. If the child is complete and this block
            // cannot break, the item is kept as lastChild and the parent is marked split.
            // Otherwise the items are flushed and returned at once, without finishItems or
            // finishTail.
            if (childItems.size() == 1 && ElementLists.isStartAligned(childItems)) {
                if (child.isComplete() && !this.canBreak()) {
                    lastChild = (ChildRequest) childItems.get_Item(0);
                    parentState.setSplit();
                    break;
                }
                if (items.size() == 0) {
                    // The border line is emitted before the first item of a segment that starts
                    // empty.
                    lines.addItem(this.getBorderInfo());
                }
                CollectionHelper.addAll(items, childItems);
                this.flushItems(items, lines);
                return lines;
            }

            CollectionHelper.addAll(items, childItems);
            // End-aligned items end the walk in the same two ways, except that the kept child is
            // the last gathered item.
            if (ElementLists.isEndAligned(childItems)) {
                if (child.isComplete() && !this.canBreak()) {
                    lastChild = (ChildRequest) CollectionHelper.getLast(items);
                    parentState.setSplit();
                    break;
                }
                this.flushItems(items, lines);
                return lines;
            }
            // The next child continues from this child's last boundary.
            parentState.setBoundary(state.getLastBoundary());
        }
        // With nothing gathered, the border line is added only if no child was held back by a
        // split.
        if (items.size() == 0) {
            if (lastChild == null) {
                lines.addItem(this.getBorderInfo());
            }
        } else {
            this.flushItems(items, lines);
        }
        this.finishItems(lines, parentState, currentOffset);
        // A held-back child is completed and appended in place of the normal tail.
        if (lastChild == null) {
            this.finishTail(lines, parentState);
        } else {
            lastChild.complete();
            lines.addItem(lastChild);
        }
        parentState.setTopMode(this.getTopMode());
        this.setSkipped(true);
        return lines;
    }

    private LineItem getBorderInfo() {
        // Builds a kind-0 line item that carries this block's own applied style.
        return new LineItem(0, this.applyStyle(new LayoutStyle(this)), true);
    }

    @Override
    public <T> void layoutChildren(ElementEnumerator<T> enumerator, LayoutState parentState) {
        // The painter is created before any style is handled, so writes during child layout have a
        // target.
        this.ensureRenderer(null);
        if (parentState.getInnerSpacing() > 0) {
            this.addSpacing(0.0, Spacing.of(parentState.getInnerSpacing()));
        }
        GenericList styles = new GenericList();
        LayoutNode lastOwner = null;
        LayoutStyle first = null;
        LayoutStyle last = null;
        // The child state shares the parent's flags and inherits its indent only when that indent
        // is positive.
        LayoutState childState = new LayoutState(0, parentState);
        childState.setFlags(parentState.getFlags());
        if (parentState.getIndent() > 0) {
            childState.setIndent(parentState.getIndent());
        }
        while (enumerator.hasNext()) {
            LayoutStyle next = enumerator.next();
            // first and last track only styles with a non-negative level; they give the range
            // opened and closed around the child pass.
            if (next.getLevel() >= 0) {
                if (first == null) {
                    first = next;
                }
                last = next;
            }
            LayoutStyle style = next;
            if (next instanceof WrappedStyle) {
                style = next.unwrap();
            }
            // Styles owned by this block are dropped unless they are index ranges. lastOwner ends
            // as the owner of the last style kept.
            if (style != null && (style.getOwner() != this || style instanceof ContainerBox.IndexRange)) {
                styles.addItem(style);
                lastOwner = style.getOwner();
            }
        }
        this.beginLayout();
        this.setRange(true, this.startOf(first), this.endOf(last));
        ElementEnumerator<LayoutStyle> block = new ElementEnumerator<LayoutStyle>(
                new ListCursor(styles));
        LayoutNode current;
        while ((current = block.nextNode()) != null) {
            // Flag 128 is set only for the last owner, and only when the parent is top-level; it
            // is recomputed for every node.
            childState.setFlag(128, parentState.isTopLevel() && current == lastOwner);
            childState.setLevel(parentState.getContext());
            current.layoutChildren(block, childState);
        }
        this.setRange(false, this.startOf(first), this.endOf(last));
        // Insets are written before the content flush. The painter is then discarded and the flags
        // reset, so the next call builds a new painter.
        LayoutWriter.writeInsetsFromBox(this.painter, parentState.getFlags(), this.leftMargin4, this.rightMargin4);
        this.flushContent();
        this.painter = null;
        this.resetFlags();
        this.endLayout(last);
    }

    @Override
    public BorderRef ensureRenderer(BorderRef ref) {
        // Created once per layout pass. Its element comes from the superclass indent because the
        // override would read the painter itself. It is registered, given the auto flags and the
        // margins, and then installed as the border. Later calls return the same painter.
        if (this.painter == null) {
            this.painter = new Element2();
            this.painter.setElement(super.getIndent());
            this.registry.register(this.painter);
            LayoutWriter.writeSubObjectsUnless(this.painter, this.getIndent2().getBox(),
                    this.leftIsAuto, this.rightIsAuto, false, false, this);
            LayoutWriter.writeDigitPlacements(
                    this.painter,
                    this.getIndent2().getBox(),
                    this.topIsAuto, this.bottomIsAuto, false, false, this);
            LayoutWriter.writeSubObjectsUnless(this.painter, this.getIndent2().getBox(), this.leftMargin, this.rightMargin, this);
            this.replaceBorder(this.painter);
        }
        return this.painter;
    }

    @Override
    public void updateRenderer(BorderRef container) {
        // Without a painter this does nothing. Groups are added to the painter; any other
        // container is cast to Element2 and set as its border, so it must be of that type.
        if (this.painter != null) {
            ElementGroup group = TypeHelper.as(container, ElementGroup.class);
            if (group != null) {
                this.painter.addGroup(group);
            } else {
                this.painter.setBorder((Element2) container);
            }
        }
    }

    @Override
    protected void flushContent() {
        // Without a painter the superclass flush is skipped as well.
        if (this.painter != null) {
            LayoutWriter.writeAppearanceStream(this.painter, this.getIndent2().getBox(), this);
            super.flushContent();
        }
    }

    public LayoutContext getIndent2() {
        return (LayoutContext) this.context;
    }

    @Override
    public int getIndent() {
        // While laying out, the width comes from the painter instead of the stored indent.
        if (this.painter != null) {
            return this.painter.getWidth();
        }
        return super.getIndent();
    }

    public int createEmptyBox() {
        return this.getIndent2().getAvailableWidth();
    }

    public void setFirst(boolean value) {
        this.first = value;
    }

    @Override
    public int getNextLevel() {
        // -1 signals that no painter exists yet.
        if (this.painter != null) {
            return this.painter.getLevel();
        }
        return -1;
    }

    @Override
    public boolean isBlock() {
        return true;
    }

    @Override
    public boolean isAutoSized() {
        return true;
    }

    public void setMargin(MarginSide margin2, Spacing spacing) {
        // Any side other than LEFT is stored as the right inset.
        if (MarginSide.LEFT == margin2) {
            this.leftMargin4 = spacing;
        } else {
            this.rightMargin4 = spacing;
        }
    }

    public void flagAutoMargin(MarginSide margin2, Spacing val) {
        // Only a null spacing sets a flag; a non-null one leaves an earlier flag in place until
        // resetFlags.
        if (val == null) {
            if (MarginSide.LEFT == margin2) {
                this.leftIsAuto = true;
            } else {
                this.rightIsAuto = true;
            }
        }
    }

    public void flagAutoPadding(MarginSide margin2, Spacing spacing) {
        // LEFT maps to the top flag and every other side to the bottom flag.
        if (spacing == null) {
            if (MarginSide.LEFT == margin2) {
                this.topIsAuto = true;
            } else {
                this.bottomIsAuto = true;
            }
        }
    }

    /**
     * Starts true. While set, layoutContent starts from zero width and accepts the first row or
     * paragraph width even if it is smaller.
     */
    private boolean first = true;
}
