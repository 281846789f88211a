/*
 * Lays out a table section together with its optional caption and returns the flow items for both.
 * layoutContent finds the caption and section children, lays each out in its own sub-state, and
 * resizes this box to fit. For a section, the new width comes from its column metrics; for a
 * caption, from the width the caption reported. It merges the caption items before or after the
 * section items, and stops early when a child yields a start-aligned break request. layoutChildren
 * forwards child styles to their owning layouts, wrapped by setRange calls. It uses a layout
 * context that ensureContext creates lazily and that is cleared once insets are written.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.table;

import com.belvovio.viewer.internal.c.a.pd.internal.layout5.BorderRef;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.css.Anchor;
import com.belvovio.viewer.internal.c.a.pd.internal.css.CssBox;
import com.belvovio.viewer.internal.c.a.pd.internal.css.DeclarationValue;
import com.belvovio.viewer.internal.c.a.pd.internal.css.PercentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.FlowItem;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.ListCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.layout11.Spacing;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.BorderRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ChildContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ChildRequest;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ContainerBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ElementEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ElementLists;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutNode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutState;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LineItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.MarginSide;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.MoveElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.PaddingItem;
import com.belvovio.viewer.internal.c.a.pd.internal.model.ColumnInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.model.LayoutOwner;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.units.Units;
import com.belvovio.viewer.internal.c.a.pd.internal.util.CollectionHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.MathHelper;

import java.util.Iterator;

/**
 * Container box that lays out a table section together with its caption box.
 */
public class LineLayout extends ContainerBox implements BorderRenderer {
    public LineLayout(LayoutOwner parent) {
        super(parent);
    }

    /**
     * Set from the children in layoutContent; mergeCaptionItems reads sectionNode's borders, so a
     * section must be known before caption items are merged.
     */
    private CaptionLayout headerNode = null;
    private TableRowLayout sectionNode = null;

    public LayoutOwner getIndent2() {
        return (LayoutOwner) this.parent;
    }

    @Override
    public void onFinish() {
    }

    /**
     * A placeholder item used so the result is not left without an entry, or to separate caption
     * items from a section border item.
     */
    private LineItem createEmptyBox() {
        return new LineItem(0, this.applyStyle(new LayoutStyle(this)), true);
    }

    @Override
    public int getStackLevel() {
        // Defaults to 9, takes the parent's level when the parent is a CssBox, then the larger of
        // that and the section's level; a parent at 3 and a section at 5 give 5.
        int level = 9;
        if (this.parent instanceof CssBox) {
            level = ((CssBox) this.parent).getStackLevel();
        }

        ContainerBox container = TypeHelper.cast(this.sectionNode, ContainerBox.class);
        if (container != null) {
            level = MathHelper.max(level, container.getStackLevel());
        }

        return level;
    }

    @Override
    public GenericList<FlowItem> layoutContent(LayoutState state, int indent) {
        // The available width starts from the incoming offset and is replaced once a child reports
        // its size.
        this.availableWidth = state.getOffset();
        this.updateWidth();
        GenericList<FlowItem> items = new GenericList<FlowItem>();
        GenericList<FlowItem> nodes = new GenericList<FlowItem>();
        this.resetSections();
        GenericList<LayoutNode> children = this.collectChildren();

        if (this.hasHeaderSection()) {
            children = this.collectChildren();
            // When a caption is present there are exactly two children to inspect, indexes 0 and
            // 1.
            children.get_Item(1).onFinish();
            if (TypeHelper.isInstance(children.get_Item(0), CaptionLayout.class)) {
                this.headerNode = TypeHelper.cast(children.get_Item(0), CaptionLayout.class);
                this.sectionNode = TypeHelper.cast(children.get_Item(1), TableRowLayout.class);
                // Reversing puts the section first, so in both branches the section is laid out
                // before the caption.
                children.reverse();
            } else {
                this.headerNode = TypeHelper.cast(children.get_Item(1), CaptionLayout.class);
                this.sectionNode = TypeHelper.cast(children.get_Item(0), TableRowLayout.class);
            }
        }

        // If preparation fails, the items gathered so far are returned without laying out any
        // child.
        if (!this.prepareItems(state, items)) {
            return items;
        }

        this.placeItems(items, state, indent);
        ChildRequest breakRequest = null;
        Iterator<LayoutNode> iterator = children.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutNode element = iterator.next();
                LayoutState childState = this.createSubContext(state);
                GenericList<FlowItem> newItems = this.layoutChild(element, state, childState, indent, null, null, null);

                int w = childState.getOffset();
                // Keeps the outer spacing but takes its start from the child's start and its end
                // from the child's total.
                Spacing margin = state.getSpacing().withStart(childState.getSpacing().getStart())
                        .withEnd(childState.getSpacing().getTotal());
                // An end of -1 from the child with a computed end of 0 means the child's spacing
                // is used unchanged.
                if (childState.getSpacing().getEnd() == -1 && margin.getEnd() == 0) {
                    margin = childState.getSpacing();
                }

                state.setSpacing(margin);

                TableRowLayout sectionLayout = TypeHelper.cast(element, TableRowLayout.class);
                if (sectionLayout != null) {
                    this.sectionNode = sectionLayout;
                    int newWidth;
                    // Fixed layout: the width is built from per-column padding plus either border
                    // widths or half of each column's width.
                    if (sectionLayout.isFixedLayout()) {
                        boolean border = sectionLayout.getIndent2().isCollapsed();
                        int length = sectionLayout.getColumns().getCount();
                        Spacing margins = Spacing.ZERO;
                        // Columns are indexed from 1 through the count.
                        for (int j = 1; j <= length; j++) {
                            ColumnInfo column = sectionLayout.getColumns().getColumn(j);
                            Spacing p = column.getPadding();
                            if (p != null) {
                                margins = margins.plus(p);
                            }
                            if (border) {
                                margins = margins.grow(0 + column.getBorder().getStartWidth(false)
                                        + column.getBorder().getStartWidth(false, Units.defaultUnit())
                                        + column.getBorder().getEndWidth(false)
                                        + column.getBorder().getEndWidth(false, Units.defaultUnit()));
                            } else {
                                // Integer division, so columns of width 40 and 41 both add 20.
                                margins = margins.grow(column.width / 2);
                            }
                        }

                        newWidth = margins.getTotal();

                        // For a percentage value, the reference width comes from the parent
                        // ParagraphBox, or from its parent when that box has zero width.
                        PercentValue percentValue = TypeHelper.cast(sectionLayout.getIndent2().getStyle().resolve(this), PercentValue.class);
                        if (percentValue != null) {
                            LayoutNode root = TypeHelper.cast(this.getParent(), ParagraphBox.class);
                            if ((root != null) && (root.getWidth() == 0)) {
                                root = root.getParent();
                            }

                            // Only when the reference width lies strictly between the margins'
                            // start and end is the width set to the start margin plus the
                            // section's total width.
                            if ((root != null) && (root.getWidth() != 0)
                                    && root.getWidth() < margins.getEnd()
                                    && root.getWidth() > margins.getStart()) {
                                newWidth = margins.getStart() + sectionLayout.getTotalWidth();
                            }
                        }

                        // With a collapsed table border, the table's own start and end border
                        // widths are added on top.
                        if (sectionLayout.getIndent2().isCollapsed()) {
                            newWidth = newWidth + sectionLayout.getIndent2().getBorder().getStartWidth(false)
                                    + sectionLayout.getIndent2().getBorder().getEndWidth(false);
                        }
                    } else {
                        // Auto layout: the section width minus the width of its last column.
                        ColumnInfo col = sectionLayout.getColumns().getColumn(sectionLayout.getColumns().getCount());
                        newWidth = sectionLayout.getWidth() - col.width;
                    }

                    // The new width goes both to this box and to the outer state, so later
                    // children are laid out against it.
                    this.availableWidth = newWidth;
                    this.updateWidth();
                    state.setWidth(this.availableWidth);
                    if (this.headerNode != null) {
                        // Once the section is placed, the caption is no longer treated as the
                        // first element.
                        this.headerNode.setFirst(false);
                    }

                    this.setInnerSpacing(newWidth);
                    this.propagateSpacing();
                } else if (element instanceof CaptionLayout) {
                    this.headerNode = TypeHelper.cast(element, CaptionLayout.class);
                    // A caption only widens the box, to its width plus both margins, when it is
                    // wider than the box and isPageBreak holds.
                    if (this.getWidth() < w) {
                        if (this.isPageBreak()) {
                            this.availableWidth = this.leftMargin + w + this.rightMargin;
                            this.updateWidth();
                            state.setWidth(this.availableWidth);
                        }
                    }
                } else if (this.availableWidth < w) {
                    if (this.isPageBreak()) {
                        this.availableWidth = w;
                        this.updateWidth();
                        state.setWidth(this.availableWidth);
                    }
                }

                // The outgoing spacing is taken from children laid out before any node has been
                // collected.
                if (nodes.size() == 0) {
                    state.setSpacingOut(childState.getSpacingOut());
                }

                if ((newItems == null) || (newItems.size() == 0)) {
                    continue;
                }

                // A single start-aligned item means the child could not place its content here.
                if ((newItems.size() == 1) && ElementLists.isStartAligned2(newItems)) {
                    if (element instanceof CaptionLayout) {
                        // For a caption, the request is kept and emitted after finishItems instead
                        // of being merged.
                        breakRequest = (ChildRequest) newItems.get_Item(0);
                    } else {
                        if (nodes.size() == 0) {
                            // For a section, the items are returned at once without finishItems;
                            // an empty box first ensures content precedes the request.
                            items.addItem(this.createEmptyBox());
                        }

                        CollectionHelper.addAll(nodes, newItems);
                        this.appendItems(nodes, items);
                        return items;
                    }

                    state.stop();
                    break;
                }

                if (element instanceof CaptionLayout) {
                    // Caption items go before or after the section items according to the caption
                    // side.
                    this.mergeCaptionItems(nodes, newItems, this.headerNode.getCaptionSide());
                } else {
                    CollectionHelper.addAll(nodes, newItems);
                }

                // If merging left the list start-aligned, its last item is taken as the break
                // request and layout stops.
                if ((element instanceof CaptionLayout) && ElementLists.isStartAligned(nodes)) {
                    breakRequest = (ChildRequest) CollectionHelper.last(nodes);
                    state.stop();
                    break;
                }

                // Carries the child's state flags into the outer state for the next child.
                state.setFlags(childState.getState());
            }
        } finally {
            // The iterator is disposed even when the loop returns or breaks early.
            if (iterator instanceof Disposable) {
                ((Disposable) iterator).dispose();
            }
        }

        if (nodes.size() == 0) {
            if (breakRequest == null) {
                // With no nodes and no pending request, an empty box keeps the result from being
                // empty.
                items.addItem(this.createEmptyBox());
            }
        } else {
            this.appendItems(nodes, items);
        }

        this.finishItems(items, state, indent);
        if (breakRequest == null) {
            this.finishItems(items, state);
        } else {
            breakRequest.finish();
            items.addItem(breakRequest);
        }

        state.setFlags(this.getTopMode());
        this.setSkipped(true);
        return items;
    }

    // Places the caption items before (side 145) or after (side 20) the section items.
    private void mergeCaptionItems(GenericList<FlowItem> source, GenericList<FlowItem> target, int captionSide) {
        // An empty source simply takes all caption items, whatever the side.
        if (source.size() == 0) {
            CollectionHelper.addAll(source, target);
        } else {
            switch (captionSide) {
                case 145:
                    // When the section starts with a padding item, it is replaced by a new
                    // start-border item. For source [P, A] and caption [C], this yields [P', E, C,
                    // A], where E is an empty box.
                    if (TypeHelper.isInstance(source.get_Item(0), PaddingItem.class)) {
                        source.removeAt(0);
                        source.insertItem(0, this.createLineItem(this.sectionNode.getBorder(MarginSide.START),
                                MarginSide.START));
                        source.insertRange(1, target);
                        source.insertItem(1, this.createEmptyBox());
                    } else {
                        source.insertRange(0, target);
                    }

                    break;

                case 20:
                    // For source [A, P] and caption [C], the padding item is replaced to give [A,
                    // C, E, P'].
                    if (TypeHelper.isInstance(source.get_Item(source.size() - 1), PaddingItem.class)) {
                        source.insertRange(source.size() - 1, target);
                        source.removeAt(source.size() - 1);
                        source.addItem(this.createEmptyBox());
                        source.addItem(this.createLineItem(this.sectionNode.getBorder(MarginSide.END), MarginSide.END));
                    } else if (TypeHelper.isInstance(source.get_Item(source.size() - 1), ChildRequest.class)) {
                        // For source [A, P, R] ending in a request R, this gives [A, C, E, P', R],
                        // keeping the request last.
                        if (TypeHelper.isInstance(source.get_Item(source.size() - 2), PaddingItem.class)) {
                            source.insertRange(source.size() - 2, target);
                            source.removeAt(source.size() - 2);
                            source.insertItem(source.size() - 1, this.createEmptyBox());
                            source.insertItem(source.size() - 1, this.createLineItem(this.sectionNode.getBorder(MarginSide.END),
                                    MarginSide.END));
                        } else {
                            source.insertRange(source.size() - 1, target);
                        }
                    } else {
                        CollectionHelper.addAll(source, target);
                    }

                    break;

                // For any other side value, the caption items are not added to the source.
                default:
                    break;
            }
        }
    }

    protected PaddingItem createLineItem(Anchor anchor, MarginSide side) {
        // The created padding item is tied to this box's child context and to this box as owner.
        return new PaddingItem(this.getChildContext(), anchor, side, true, false, this);
    }

    @Override
    public <T> void layoutChildren(ElementEnumerator<T> children, LayoutState state) {
        // Creates the layout context on demand; the argument is not used.
        this.ensureContext((BorderRef) null);
        if (state.getIndentValue() > 0) {
            this.addSpacing(0.0, Spacing.of(state.getIndentValue()));
        }

        LayoutNode lastLayout = null;
        // Children use a fresh state with the parent's bounds and, when positive, its margin value
        // as the left margin.
        LayoutState childState = new LayoutState(0, state);
        childState.setBounds(state.getBounds());
        if (state.getMarginValue() > 0) {
            childState.setMarginLeft(state.getMarginValue());
        }

        GenericList<LayoutStyle> selected = new GenericList<LayoutStyle>();
        LayoutStyle firstElement = null;
        LayoutStyle lastElement = null;

        while (children.hasNext()) {
            LayoutStyle srcElement = children.next();
            // Only styles with a non-negative position count for the first and last elements that
            // bound the range.
            if (srcElement.getPosition() >= 0) {
                if (firstElement == null) {
                    firstElement = srcElement;
                }

                lastElement = srcElement;
            }

            LayoutStyle baseElement = srcElement;
            // A ChildContext is replaced by its parent style, so layout is driven by the owning
            // style.
            if (srcElement instanceof ChildContext) {
                baseElement = srcElement.getParentStyle();
            }

            // Styles owned by this box are skipped unless they are an IndexRange, which prevents
            // re-entering this layout for its own styles.
            if ((baseElement != null) && (baseElement.getOwner() != this || baseElement instanceof ContainerBox.IndexRange)) {
                selected.addItem(baseElement);
                lastLayout = baseElement.getOwner();
            }
        }

        this.clearState();
        this.setRange(true, this.startOf(firstElement), this.endOf(lastElement));
        ElementEnumerator<LayoutStyle> it = new ElementEnumerator<LayoutStyle>(
                new ListCursor<LayoutStyle>(selected));

        LayoutNode element;
        while ((element = it.nextNode()) != null) {
            // Flag 128 marks the last owning layout, and is set only on the first pass.
            childState.setFlag(128, state.isFirstPass() && (element == lastLayout));
            childState.setFlags(state.getFlags());
            element.layoutChildren(it, childState);
        }

        this.setRange(false, this.startOf(firstElement), this.endOf(lastElement));
        // Insets must be written before the context is released on the next line; after it,
        // ensureContext starts a new one.
        LayoutWriter.writeInsetsFromBox(this.layoutContext, state.getBounds(), this.leftMargin3, this.rightMargin3);
        this.flushPending();
        this.layoutContext = null;
        this.setLast(lastElement);
    }

    // region Margin

    private boolean leftMarginUnset;
    private boolean rightMarginUnset;
    private boolean topMarginUnset;
    private boolean bottomMarginUnset;

    private Spacing leftMargin3;
    private Spacing rightMargin3;

    @Override
    public DeclarationValue getMarginLeft() {
        return this.getIndent2().leftMarginValue();
    }

    @Override
    public DeclarationValue getMarginRight() {
        return this.getIndent2().rightMarginValue();
    }

    @Override
    public DeclarationValue getMarginTop() {
        return this.getIndent2().topMarginValue();
    }

    /**
     * START sets the left inset; any other side sets the right one.
     */
    public void setMargin(MarginSide side, Spacing insets) {
        if (MarginSide.START == side) {
            this.leftMargin3 = insets;
        } else {
            this.rightMargin3 = insets;
        }
    }

    /**
     * Only a null spacing sets a flag, and nothing here clears the flags again.
     */
    public void markMarginEmpty(MarginSide side, Spacing spacing) {
        if (spacing == null) {
            if (MarginSide.START == side) {
                this.leftMarginUnset = true;
            } else {
                this.rightMarginUnset = true;
            }
        }
    }

    /**
     * START marks the top offset unset; any other side marks the bottom one.
     */
    public void markOffsetEmpty(MarginSide side, Spacing offset) {
        if (offset == null) {
            if (MarginSide.START == side) {
                this.topMarginUnset = true;
            } else {
                this.bottomMarginUnset = true;
            }
        }
    }

    // endregion

    public Element2 layoutContext;

    @Override
    public BorderRef ensureContext(BorderRef border) {
        // Created once, sized to the current width, and registered both in childList and as a
        // child; later calls return the same instance.
        if (this.layoutContext == null) {
            this.layoutContext = new Element2();
            this.layoutContext.setWidth(super.getWidth());
            this.childList.add(this.layoutContext);
            this.addChild(this.layoutContext);
        }

        return this.layoutContext;
    }

    @Override
    public void setContext(BorderRef border) {
        // Does nothing until ensureContext has created the context.
        if (this.layoutContext != null) {
            this.layoutContext.setBorder((Element2) border);
        }
    }

    @Override
    public void onPrepare(MoveElement node) {
    }

    @Override
    public int computeOffset(int offset, LengthValue lengthValue) {
        return 0;
    }

    @Override
    public void reset() {
        super.reset();
        // Clearing the context makes the next ensureContext create and register a new one.
        this.layoutContext = null;
    }
}
