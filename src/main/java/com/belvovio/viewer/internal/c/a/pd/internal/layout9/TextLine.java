/*
 * Lays out a line-level box from an ElementNode. initialize copies metrics, margins, spacing and
 * widths from the node. startLayout then measures the available width and runs a nested
 * LineIterator over the child nodes, and layoutItems later places the collected items or hands
 * control to a sub-breaker. startLayout sets empty, hasBreakers, baseWidth and contentWidth, which
 * getLeadingWidth, createBox, getContentWidth and buildElement read, so initialize must run before
 * startLayout and startLayout before those. buildElement creates the output style element, group
 * and text box only while the context is still null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout9;

import com.belvovio.viewer.internal.c.a.pd.internal.cache.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.ListCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.css.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.css.FunctionValue;
import com.belvovio.viewer.internal.c.a.pd.internal.css.LineMetrics2;
import com.belvovio.viewer.internal.c.a.pd.internal.css.LinkValue;
import com.belvovio.viewer.internal.c.a.pd.internal.css.Placement;
import com.belvovio.viewer.internal.c.a.pd.internal.css.SpacingInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.GroupElement;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.StyleElement;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.ElementNode;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout11.Spacing;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.BorderRef;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.DestinationEvents;
import com.belvovio.viewer.internal.c.a.pd.internal.textlayout.FixedStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.BaseIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.Breakable;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ChildContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ElementBase;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ElementEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutNode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutRoot;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutState;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LineHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.MoveElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.SubBreakerPosition;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.floats.LineBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.units.Bounds;
import com.belvovio.viewer.internal.c.a.pd.internal.units.LengthValue;

import java.util.Iterator;

public class TextLine extends AbstractLayoutProcessor implements Breakable {
    /**
     * Set by startLayout when the available width has unit 9, or is undefined while the current
     * width is not positive; the line is then sized from its measured content.
     */
    private boolean empty;
    /**
     * True when the position list has a terminal size, min size or max size; getLeadingWidth then
     * reads the layout space width instead of baseWidth.
     */
    private boolean hasBreakers;
    /**
     * Reported by getBaseWidth and createBounds and used as the output state width; startLayout
     * picks it from the segment, the space width or the position list's size, depending on
     * hasBreakers and rotation.
     */
    private int baseWidth;
    /**
     * Resolved width without the shadow total, or the measured content width when the line is
     * empty; getContentWidth returns it only while availableWidth has unit 9.
     */
    private int contentWidth;
    /**
     * Segment of the layout state captured at the start of startLayout; used as a fallback base
     * width, fallback spacing and the group element's width.
     */
    private int segmentIndex;
    private LineMetrics2 shadow = null;
    private int lineHeight = 12;
    /**
     * Items laid out after the main pass of layoutItems and then cleared; callers fill it through
     * getPendingItems.
     */
    private GenericList<LayoutStyle> pendingItems = new GenericList<LayoutStyle>();
    private LengthValue leftMargin;
    private LengthValue rightMargin;
    private int spacing;
    protected LengthValue availableWidth;
    private CssValue flowLayout;
    private int rotation;
    private StyleElement state12;
    private Element2 context11;
    private FixedStyle textBox;
    private int offsetX;
    private int offsetY;
    private LayoutNode lastBreaker = null;
    protected FunctionValue positionList;
    private LengthValue minWidth;
    private boolean dirty = false;
    private Placement frame;
    private int endPosition;
    private int cursor;
    private SpacingInfo lineStyle = null;
    private int indent;

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }


    protected boolean isEmpty() {
        return empty;
    }

    protected boolean isBreaking() {
        return hasBreakers;
    }

    protected StyleElement getState() {
        return state12;
    }

    protected void setState(StyleElement value) {
        state12 = value;
    }

    protected Element2 getContext() {
        return context11;
    }

    protected void setContext(Element2 value) {
        context11 = value;
    }

    protected FixedStyle getTextBox() {
        return textBox;
    }

    protected void setTextBox(FixedStyle value) {
        textBox = value;
    }

    protected int getOffsetX() {
        return offsetX;
    }

    protected void setOffsetX(int value) {
        offsetX = value;
    }

    protected int getOffsetY() {
        return offsetY;
    }

    protected void setOffsetY(int value) {
        offsetY = value;
    }


    protected LengthValue getLeftMargin() {
        return leftMargin;
    }

    protected LengthValue getRightMargin() {
        return rightMargin;
    }

    protected int getLineHeight() {
        return lineHeight;
    }

    protected int getSpacing() {
        return spacing;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(int value) {
        endPosition = value;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int value) {
        cursor = value;
    }


    public TextLine(ElementNode context) {
        super(context);
    }

    @Override
    public void initialize() {
        // Must run before startLayout, which resolves availableWidth and minWidth and queries
        // positionList without null checks.
        ElementNode dom = (ElementNode) element;
        frame = dom.getPlacement();
        shadow = dom.getMetrics();
        leftMargin = dom.getLeftMargin();
        lineHeight = dom.getLineHeight();
        rightMargin = dom.getRightMargin();
        spacing = dom.getSpacing();
        lineStyle = dom.getLineStyle();
        rotation = dom.getRotation();
        indent = dom.getIndent();

        // Quarter turns swap the roles of the container and the box.
        if ((dom.getAngle() % 180) != 0) {
            // In the turned case the container supplies the width and the min width, and the box
            // becomes the position list.
            availableWidth = dom.getContainer().getSize(this).toLength();
            minWidth = dom.getContainer().getProperty(3072).toLength();
            positionList = dom.getBox();
        } else {
            // Otherwise property 3584 of the box gives the width, clipped to the box's max size
            // when that resolves smaller; a width of 500 with a max of 400 yields 400.
            availableWidth = dom.getBox().getProperty(3584).toLength();
            minWidth = dom.getBox().getProperty(3072).toLength();
            LengthValue currInlineSize = dom.getBox().getMaxSize(this).toLength();
            if (currInlineSize.resolve(this) < availableWidth.resolve(this))
                availableWidth = currInlineSize;
            positionList = dom.getContainer();
        }

        flowLayout = dom.getStyle().resolve(this);
    }

    protected void setBaseWidth(int value) {
        baseWidth = value;
    }

    @Override
    protected void addTrailingMarkers(GenericList<LayoutItem> list) {
        // Sums both shadow top values and the line style top into one annotation appended at the
        // end of the list; a null shadow or line style adds nothing, so 2 + 3 + 4 gives 9.
        int marker = 0;
        if (shadow != null) {
            marker += shadow.getTop(false);
            marker += shadow.getTop(false, this);
        }
        if (lineStyle != null)
            marker += lineStyle.top.resolve(this);
        list.addItem(new Annotation2(marker, context, new ChildContext(this, null), true));
    }

    @Override
    protected void addLeadingMarkers(GenericList<LayoutItem> list) {
        // Same sum built from bottom values, inserted at index 0 so it comes before every existing
        // item; startLayout then puts a MoveElement ahead of it.
        int marker = 0;
        if (shadow != null) {
            marker += shadow.getBottom(false);
            marker += shadow.getBottom(false, this);
        }
        if (lineStyle != null)
            marker += lineStyle.bottom.resolve(this);
        list.insertItem(0, new Annotation2(marker, context, new ChildContext(this, null), true));
    }

    protected SpacingInfo getLineStyle() {
        return lineStyle;
    }

    @Override
    public void setWidth(int value) {
        // Adds only positive shadow left values, but always adds the line style left; 100 with
        // shadow lefts 5 and -2 and a style left of 3 gives 108.
        width = value;
        if (shadow != null) {
            if (shadow.getLeft(false) > 0)
                width += shadow.getLeft(false);
            if (shadow.getLeft(false, this) > 0)
                width += shadow.getLeft(false, this);
        }
        if (lineStyle != null)
            width += lineStyle.left.resolve(this);
    }

    @Override
    public void setHeight(int value) {
        // Mirrors setWidth with right values; 100 with shadow rights 0 and 4 and a style right of
        // 1 gives 105.
        this.height = value;
        if (shadow != null) {
            if (shadow.getRight(false) > 0)
                this.height += shadow.getRight(false);
            if (shadow.getRight(false, this) > 0)
                this.height += shadow.getRight(false, this);
        }
        if (lineStyle != null)
            this.height += lineStyle.right.resolve(this);
    }


    @Override
    public GenericList<LayoutItem> startLayout(LayoutState layoutState, int style) {
        // Opens a nesting level on the root's line builder; the end of this method records
        // contentWidth on the same builder as its base indent.
        LineBuilder owner = LayoutRoot.of(this).getLineBuilder();
        owner.beginNesting();
        boolean flipped = ((ElementNode) element).getAngle() % 180 != 0;
        empty = false;
        layoutState.getCursorState().flush();
        segmentIndex = layoutState.getSegment();
        int position = 0;
        // Unit 9, or an undefined width with no positive current width, marks the line empty and
        // starts from position 0; otherwise the position is the resolved width plus the shadow
        // total.
        if ((availableWidth.getUnit() == 9) || (!availableWidth.isDefined() && getWidth() <= 0)) {
            position = 0;
            empty = true;
        } else {
            position = availableWidth.resolve(this) + shadow.getTotal(false, this);
        }
        // Any terminal size on the position list sets hasBreakers and seeds baseWidth with the
        // segment index until it is replaced below.
        if (positionList.getSize(this).isTerminal()
                || positionList.getMinSize(this).isTerminal()
                || positionList.getMaxSize(this).isTerminal()) {
            setBaseWidth(segmentIndex);
            hasBreakers = true;
        }

        // Removes the shadow total added above, so a width of 200 with a shadow total of 10 gives
        // position 210 and contentWidth 200.
        if (!empty)
            contentWidth = position - shadow.getTotal(false, this);
        else
            contentWidth = position;
        resetLayout();
        GenericList container = new GenericList<>();
        LayoutItemList list = new ElementList();
        addLeadingMarkers(list);
        // Inserted at index 0 after the leading marker, so the list opens with this MoveElement
        // and closes with another after the trailing marker.
        list.insertItem(0, new MoveElement(0, 0, 0, new ChildContext(this, null), false));


        Spacing line = null;
        // For rotation 220 the spacing is shifted by the shadow offset, and a negative value is
        // replaced with offset 0; when the max size has unit 9, both branches fall back to a
        // spacing of 0, 0 and the segment index.
        if (rotation == 220) {
            if (positionList.getMaxSize(this).getUnit() != 9)
                line = positionList.getAvailableSpacing(this).withShift(shadow.getOffset(false, this));
            else
                line = Spacing.of(0, 0, segmentIndex);
            if (line.getValue() < 0)
                line = line.withOffset(0);
        } else {
            if (positionList.getMaxSize(this).getUnit() != 9)
                line = positionList.getAvailableSpacing(this);
            else
                line = Spacing.of(0, 0, segmentIndex);
        }
        LineIterator iterator = new LineIterator(this, line, layoutState);

        // start receives the resolved width and the empty flag; if the iterator finishes at once,
        // no line annotation is added and only the markers and MoveElements remain.
        iterator.start(availableWidth.resolve(this), empty, layoutState);
        if (!iterator.isFinished()) {
            // Turned lines take the larger of the space width and the segment; the others take the
            // iterator's result.
            setOffsetY(flipped ? MathHelper.max(layoutState.getSpace().getWidth(), layoutState.getSegment()) : iterator.getResult());
            if (empty) {
                // An empty line is sized from the iterator result plus the builder's indent,
                // raised to minWidth: a result of 80, an indent of 10 and a min of 120 give 120.
                // Turned lines store it in baseWidth, the others in contentWidth.
                position = MathHelper.add(iterator.getResult(), owner.computeIndent(this));
                if (position < minWidth.resolve(this))
                    position = minWidth.resolve(this);
                if (flipped)
                    setBaseWidth(position);
                else
                    contentWidth = position;
                resetLayout();
            }
            // With breakers, baseWidth is the larger of the space width and either the segment,
            // when the max size has unit 9, or the offset of the available spacing.
            if (hasBreakers) {
                if (positionList.getMaxSize(this).getUnit() == 9) {
                    setBaseWidth(MathHelper.max(layoutState.getSpace().getWidth(),
                            layoutState.getSegment()));

                } else {
                    setBaseWidth(MathHelper.max(layoutState.getSpace().getWidth(),
                            positionList.getAvailableSpacing(this).getOffset()));

                }
            } else {
                if (rotation == 220) {
                    // Rotation 220 subtracts the shadow offset from the resolved size and clamps
                    // at 0, so a size of 50 with an offset of 60 gives 0.
                    int x = positionList.getSize(this).toLength().resolve(this) - shadow.getOffset(false, this);
                    if (x < 0)
                        x = 0;
                    setBaseWidth(x);
                } else {
                    setBaseWidth(positionList.getSize(this).toLength().resolve(this));
                }
            }
            // The sub-breaker wraps this iterator so layoutItems can resume it later; the
            // annotation carries the leading width and the box that createBox stores in context.
            SubBreakerPosition adjustment = new SubBreakerPosition(this, iterator);
            list.addItem(new Annotation2(getLeadingWidth(layoutState), createBox(layoutState), wrapPosition(adjustment), false));

        }
        addTrailingMarkers(list);
        list.addItem(new MoveElement(0, 0, 0, new ChildContext(this, null), false));
        container.addItem(list);
        setFinished(true);
        owner.setBaseIndent(contentWidth);

        return container;
    }

    /**
     * Pulls this line's child nodes through nextNode, lays each one out in its own state and
     * gathers their flattened items; it also sets the owner's width, height and break flags from
     * the first and last nodes.
     */
    private static class LineIterator extends BaseIterator {


        private Spacing bounds;
        private TextLine owner;
        private LayoutState layoutContext;

        public LineIterator(TextLine owner, Spacing bounds, LayoutState layoutContext) {
            super(owner, bounds);
            this.bounds = bounds;
            this.owner = owner;
            this.layoutContext = layoutContext;
        }

        @Override
        public boolean canSplit() {
            // Splitting is possible only while unfinished and while the container holds more than
            // one item.
            return !isFinished() && (container.getItems().size() > 1);
        }

        @Override
        public int getStartIndex() {
            return 0;
        }

        @Override
        protected LayoutState createSubContext(LayoutState parent) {
            LayoutState context = super.createSubContext(parent);
            // Sub-contexts inherit the element's layout flags, just as the per-node states in
            // layoutContent do.
            context.setLayoutFlags(((ElementNode) owner.element).getLayoutFlags());
            return context;
        }


        @Override
        protected GenericList<LayoutItem> layoutContent(LayoutState parentState, int style) {
            GenericList containerInfo = new GenericList<>();
            LayoutNode node;


            while ((node = owner.nextNode()) != null) {
                // Each node gets a fresh state that shares the parent's cursor state and takes its
                // base width from the bounds offset; skipped nodes contribute no items.
                LayoutState tmp = new LayoutState(0, parentState);
                tmp.setCursorState(parentState.getCursorState());
                tmp.setBaseWidth(bounds.getOffset());
                tmp.setLayoutFlags(((ElementNode) owner.element).getLayoutFlags());
                GenericList children = null;
                if (!node.isSkipped())
                    children = node.collectLines(tmp, style);

                if (children != null)
                    owner.collectItems(children, containerInfo);

                layoutContext.getSpace();

                Spacing breakers = tmp.getSpace();
                // The space each node leaves behind becomes the outer layout state's last spacing,
                // so after the loop it holds the last node's value.
                layoutContext.setLastSpacing(breakers);

            }


            // The first node sets firstValue and width from its level, and the last node sets
            // endsBreak and height from its index; with no nodes both are 0, although setWidth and
            // setHeight still add the shadow and line style extras.
            GenericList nodes = owner.getNodes();
            if (nodes.size() != 0) {
                owner.firstValue = ((LayoutNode) nodes.get_Item(0)).isNested();
                owner.endsBreak = ((LayoutNode) nodes.get_Item(nodes.size() - 1)).isTerminal();
                owner.setWidth(((LayoutNode) nodes.get_Item(0)).getLevel());
                owner.setHeight(((LayoutNode) nodes.get_Item(nodes.size() - 1)).getIndex());
            } else {
                owner.setWidth(0);
                owner.setHeight(0);
            }

            // Items are normalized and the owner is marked finished before the list is returned.
            LineHelper.normalize(containerInfo);
            owner.setFinished(true);
            return containerInfo;
        }


        @Override
        protected <T> void layoutItems(ElementEnumerator<T> items, LayoutState context) {
            getWriter().layoutItems(items, context);
        }

        @Override
        protected int getOrder() {
            return ((ElementNode) owner.element).getOrder();
        }
    }

    protected int getLeadingWidth(LayoutState context) {
        // With breakers this is the space width of the given state, otherwise the stored
        // baseWidth.
        if (hasBreakers)
            return context.getSpace().getWidth();
        else
            return baseWidth;
    }

    @Override
    public void setBorderRef(BorderRef value) {
        // Needs the text box made by buildElement, and the value must be a FixedStyle or the cast
        // fails.
        getTextBox().setBorder((FixedStyle) value);
    }

    public void applyOffset(int offset) {
        // Does nothing until buildElement has created the state; otherwise adds the amount to the
        // state's offset.
        if (getState() != null)
            getState().setOffset(MathHelper.add(getState().getOffset(), offset));
    }


    @Override
    public <T> void layoutItems(ElementEnumerator<T> items, LayoutState state) {
        // The first pass sorts the enumerated items: a SubBreakerPosition is set aside and a
        // second one throws, ChildContext entries are unwrapped to their inner style, and null
        // entries and LineHelper markers are dropped. lastNode and last track the final item kept.
        GenericList list = new GenericList<>();
        LayoutNode lastNode = null;
        LayoutStyle last = null;
        SubBreakerPosition breaker = null;

        while (items.hasNext()) {
            LayoutStyle item = items.next();
            LayoutStyle refBox = item;
            if (TypeHelper.isInstance(item, ChildContext.class))
                refBox = item.getInner();
            if (TypeHelper.isInstance(item, SubBreakerPosition.class)) {
                if (breaker != null)
                    throw new ArgumentException2("Only one SubBreakerPosition allowed");
                breaker = (SubBreakerPosition) item;
                continue;
            }
            if ((refBox != null) && (!TypeHelper.isInstance(refBox, LineHelper.Marker.class))) {
                list.addItem(refBox);
                lastNode = refBox.getNode();
                last = refBox;
            }
        }

        prepareLayout();
        // markLayout brackets the placement with true and then false as its first argument; the
        // third argument is true when nothing was kept or the last kept item ends the line.
        markLayout(true, true, (last == null) || endsLine(last));
        LayoutNode lineState = null;

        state.setBaseWidth(baseWidth);


        // Without a sub-breaker each node lays itself out from the shared enumerator; flag 128
        // stays set only for the last kept node, and flag 256 is set once a node has been laid
        // out.
        if (breaker == null) {
            ElementEnumerator enumerable = new ElementEnumerator<>(new ListCursor<>(list));
            LayoutNode node;
            while ((node = enumerable.nextNode()) != null) {
                state.setFlag(128, state.isFlag() && (node == lastNode));
                node.layoutInto(enumerable, state);
                state.restore(state.snapshot());
                state.setFlag(256, true);
                lineState = node;
            }

            // Attaches the output state together with its group context, but only if buildElement
            // has created it.
            if (getState() != null) {
                getState().setContext(getContext());
                getOutput().attach(getState());
            }
            // Pending items are copied out and the list is cleared before layout, so items added
            // to it during this loop wait for a later call.
            if (pendingItems.size() > 0) {
                GenericList workingList = new GenericList<>();
                Iterator iterator = pendingItems.iterator();
                try {
                    while (iterator.hasNext()) {
                        workingList.addItem((LayoutStyle) iterator.next());
                    }
                } finally {
                    // Disposes the iterator when it supports that, even if copying throws.
                    if (TypeHelper.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                pendingItems.clear();
                ElementEnumerator enumerate = new ElementEnumerator<>(new ListCursor<>(workingList));
                while ((node = enumerate.nextNode()) != null) {
                    // Pending nodes are attached to this line before they lay themselves out.
                    node.attachTo(this);
                    state.setFlag(128, state.isFlag() && (node == lastNode));
                    node.layoutInto(enumerate, state);
                }
            }
        } else {
            // A sub-breaker carries its own iterator, which continues the layout.
            ((BaseIterator) breaker.getSource()).resume();
        }

        markLayout(false, true, (last == null) || endsLine(last));
        // Flag 128 stays set only if the last node laid out in the first loop is lastBreaker.
        state.setFlag(128, state.isFlag() && (lineState == lastBreaker));
    }

    @Override
    public int getBaseWidth() {
        return baseWidth;
    }

    protected LineMetrics2 getShadow() {
        return shadow;
    }

    @Override
    public int getContentWidth() {
        // With unit 9 this returns the measured contentWidth; otherwise it returns the declared
        // width resolved, such as 300, whatever the content.
        return (availableWidth.getUnit() == 9) ? contentWidth : availableWidth.resolve(this);
    }

    @Override
    public BorderRef buildElement(BorderRef parent) {
        // Builds the output only once; later calls skip this block and return the same group
        // element.
        if (getContext() == null) {
            setState(new StyleElement(parent));


            // Placement mode 110 makes the state floating. Left comes from horizontal, or from the
            // negated vertical when horizontal has unit 9, and top comes from dx or the negated
            // dy; a vertical of 20 gives a left of -20.
            if (frame.mode == 110) {
                getState().setFloating(true);
                if (frame.horizontal.getUnit() != 9)
                    getState().setLeft(frame.horizontal.resolve(this));
                else if (frame.vertical.getUnit() != 9)
                    getState().setLeft(-frame.vertical.resolve(this));
                if (frame.dx.getUnit() != 9)
                    getState().setTop(frame.dx.resolve(this));
                else if (frame.dy.getUnit() != 9)
                    getState().setTop(-frame.dy.resolve(this));
            }

            getState().put(DestinationEvents.BOX_MARKER, TypeHelper.wrap(true));

            // The width comes from baseWidth and the height from getContentWidth, matching the
            // bounds rectangle set below.
            getState().setWidth(getBaseWidth());
            getState().setHeight(getContentWidth());

            LayoutWriter.writeBoundary(getState(), element.getBorderSpec());
            LayoutWriter.writeMarginMetrics(getState(), element.getPadding());
            LayoutWriter.writeSubObjects(getState(), shadow, false, false, false, false, this);
            LayoutWriter.writeDigitPlacements(getState(), shadow, false, false, false, false, this);
            LayoutWriter.writeAppearanceStream(getState(), shadow, this);

            // The line style's bottom and top become insets, and its left and right become the
            // text object's spacings.
            LayoutWriter.writeInsetsFromBox(getState(), shadow, lineStyle.bottom.resolve(this), lineStyle.top.resolve(this), this);
            LayoutWriter.writeTextObject(getState(), 0.0, Spacing.of(lineStyle.left.resolve(this)), Spacing.of(lineStyle.right.resolve(this)));


            LayoutWriter.writeNonZeroValue(getState(), ((ElementNode) element).getBorderStyle());

            getState().setMarker(getMarkerState());
            getState().setBounds(new Rectangle2(0.0F, 0.0F, getBaseWidth(), getContentWidth()));

            // A left margin whose unit is not 14 sets the state inset from the context's baseline,
            // where context is the box that createBox stored.
            if ((leftMargin != null) && (leftMargin.getUnit() != 14))
                getState().setInset(context.getBaseline());

            // The group is inset by the shadow's left value, holds the text box, is added to the
            // output and takes the segment index as its width.
            setContext(new GroupElement());
            getContext().setInset(shadow.getLeft(false, this));
            getContext().put(DestinationEvents.CONTENT_MARKER, TypeHelper.wrap(true));
            LayoutWriter.writeBoundary(getContext(), element.getBorderSpec());
            LayoutWriter.writeMarginMetrics(getContext(), element.getPadding());


            getOutput().add(getContext());
            getContext().setWidth(segmentIndex);

            setTextBox(new FixedStyle());

            getContext().add(getTextBox());
            // Once this runs, getContext is non-null, so this block does not run again.
            setElement((Element2) getState());
        }

        return getContext();
    }

    protected boolean getMarkerState() {
        // True only for element kinds 57 and 42.
        int kind = ((ElementNode) element).getKind();
        return (kind == 57) || (kind == 42);
    }

    @Override
    protected LineInfo createBox(LayoutState state) {
        // The outer size is contentWidth plus the shadow total and the line style left and right:
        // 200 + 10 + 3 + 3 gives 216.
        int currInlineSize = contentWidth;
        if (shadow != null)
            currInlineSize += shadow.getTotal(false, this);
        if (lineStyle != null)
            currInlineSize += lineStyle.left.resolve(this) + lineStyle.right.resolve(this);
        // When the last child ended a break and the kind is not 57, the box is shifted up by its
        // height: with a height of 16 it gets 200 and -16 instead of 216 and 0.
        if (endsBreak && (((ElementNode) element).getKind() != 57))
            context = new LineInfo(currInlineSize - height, -height, currInlineSize, currInlineSize, leftMargin, lineHeight, rightMargin, spacing, state.getLayout(), 0, 0);
        else
            context = new LineInfo(currInlineSize, 0, currInlineSize, currInlineSize, leftMargin, lineHeight, rightMargin, spacing, state.getLayout(), 0, 0);
        return context;
    }


    @Override
    protected Spacing createSpacing(int currInlineSize) {
        // Built only from the layout's value.
        return Spacing.of(layout.getValue());
    }

    private void collectItems(GenericList<LayoutItem> source, GenericList<LayoutItem> target) {
        collectItems(source, target, false);
    }

    /**
     * Recursively flattens containers into target and keeps only element items, visiting them in
     * source order; the iterator is disposed even if a step throws.
     */
    private void collectItems(GenericList<LayoutItem> source, GenericList<LayoutItem> target, boolean patchOwner) {
        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutItem layout = (LayoutItem) iterator.next();
                if (layout.isContainer()) {
                    collectItems(layout.getChildren(), target, patchOwner);
                    continue;
                }
                if (layout.isElement())
                    collectItem(layout.getElement(), target, patchOwner);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void collectItem(ElementBase element, GenericList<LayoutItem> container, boolean patchOwner) {
        // Elements from another parent, or every element when patchOwner is set, are rewrapped in
        // a ChildContext of this line at their y position.
        if (patchOwner || (element.getParent() != this)) {
            element.setChildren(wrapPosition(new ChildContext(this, element.getY())));
        }
        container.addItem(element);
    }

    @Override
    public boolean hasBreakers() {
        return hasBreakers;
    }

    public boolean isFloating() {
        return false;
    }

    private void resetLayout() {

    }

    public Placement getFrame() {
        return frame;
    }

    public Bounds createBounds() {
        // Pairs baseWidth with the stored contentWidth rather than getContentWidth, so a declared
        // width does not affect these bounds.
        return new Bounds(baseWidth, contentWidth);
    }

    public GenericList<LayoutStyle> getPendingItems() {
        return pendingItems;
    }

    public LineMetrics2 getBorder() {
        return shadow;
    }


    public LinkValue getLink() {
        return null;
    }

    public int getLeadingSpace() {
        // Resolves the line style's left value.
        return lineStyle.left.resolve(this);
    }
}
