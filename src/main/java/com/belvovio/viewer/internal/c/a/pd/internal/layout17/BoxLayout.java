/*
 * Lays out one block node as a stack of child boxes and renders it into a single content sequence.
 * Child boxes are pulled lazily through an ItemQueue and added by layoutPending. Runs of
 * consecutive LayoutIterator boxes are wrapped into one LineBoxLayout, and an empty block gets a
 * "." placeholder line. layoutContentFrom runs the inherited layout between beginRun and endRun on
 * the page's line layout. layoutChildren builds the content sequence via ensureContent, lays the
 * children out into it, then flushes it and drops it. The edge flags set through setBoxEdge and
 * setBoxEdgeEnd are read only when that sequence is created, and they are cleared after each pass.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout17;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.html.rendering.BoxList;
import com.belvovio.viewer.internal.html.rendering.FlowItem;
import com.belvovio.viewer.internal.html.rendering.ListEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Border;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.FoBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.properties.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.CachingStyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.metrics.CharMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.units.Length;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.layout16.LineLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.layout18.BlockIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout18.LineBoxLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.layout18.LayoutIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout19.LineContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.layout19.LineLayoutBox;

public class BoxLayout extends LayoutBox implements BoxParent {
    /**
     * Buffer of child boxes not yet added as children; fetched from this box on demand and
     * consumed by layoutPending.
     */
    protected BoxList<Box> pendingItems;
    /**
     * Content sequence for the current layoutChildren pass; null outside a pass, and its presence
     * switches getAvailableWidth, getPriority, attachToFrame and flushFrame to their active
     * behaviour.
     */
    private ContentSequence renderContext;

    /**
     * Defaults only; loadSettings replaces both with font metrics before they are handed to each
     * LineBoxLayout built by collectGroup.
     */
    private int pageHeight = 12000;
    private int pageGap = 2000;
    private Length topBorder;
    private Border viewport;
    private boolean hasTopBorder;
    private boolean hasBottomBorder;
    private boolean hasLeftBorder;
    private boolean hasRightBorder;
    private Length bottomBorder;
    /**
     * Width of the last child if it was a LineContainer, otherwise that child's laid-out height;
     * set only on full (non-resumed) child layouts and returned by getSpacingInfo.
     */
    private int lastMeasure;

    public BoxLayout(FoBlock host) {
        super(host);
        pendingItems = new ItemQueue(this);
    }


    @Override
    public void loadSettings() {
        super.loadSettings();

        FoBlock host = getHost();
        // The ascent and the negated x-height of the host's current font replace the defaults, so
        // line boxes built later use the real font.
        final CharMetrics metrics = host.getDocument().getRenderingContext().getFontCache().getMetrics(host.getTextState());
        pageHeight = metrics.getAscent();
        pageGap = -metrics.getXHeight();

        viewport = host.getMarginValue();
        spacingBefore = host.getSpacingProperties().before.resolve(this);
        spacingAfter = host.getSpacingProperties().after.resolve(this);
        leftRun = host.getSpacingProperties().start.getValue().compute(this).toLength().resolve(this);
        rightRun = host.getSpacingProperties().end.getValue().compute(this).toLength().resolve(this);
    }


    @Override
    public GenericList<FlowItem> layoutContent(LayoutContext layoutInfo, int boxNum) {
        return layoutContentFrom(layoutInfo, boxNum, null, null, null);
    }

    @Override
    public GenericList<FlowItem> layoutContentFrom(LayoutContext layoutInfo, int boxNum, ObjectList<Box> chain, LayoutElement currentElement, Box currentLink) {
        // Edge flags and positions from an earlier pass are cleared before the new one.
        resetState();

        final LineLayout lineLayout = findPage(this).getLineLayout();
        // The start run is opened before the inherited layout and the end run is closed after it,
        // so every child line is laid out inside the same run.
        lineLayout.beginRun(leftRun, this);
        GenericList<FlowItem> specs = super.layoutContentFrom(layoutInfo, boxNum, chain, currentElement, currentLink);
        lineLayout.endRun(rightRun, this);

        propagateVerticalOffset();
        return specs;
    }

    @Override
    protected GenericList<FlowItem> layoutChild(Box box, LayoutContext boxLayout, LayoutContext contentLayout, int boxNum, ObjectList<Box> chain, LayoutElement currentElement, Box currentLink) {
        // Each child starts from a copy of the parent context, so changes below affect only this
        // child.
        contentLayout.copyFrom(boxLayout);
        if (TypeHelper.is(box, LineBoxLayout.class)) {
            //line box:
            contentLayout.setWidth(getAvailableWidth());
        } else if (getHost().getWidthProperty().compute(this).getKind() != 9) {
            //block:
            contentLayout.setWidth(getHost().getWidthProperty().compute(this).toLength().resolve(this));
        }
        if (box == children.get_Item(0)) {
            // Flag 16 marks only the first child of this box.
            contentLayout.addFlags(16);
        }
        // A null chain means a fresh layout; a non-null chain resumes inside the given element and
        // link, and skips the measurement bookkeeping below.
        if (chain == null) {
            GenericList<FlowItem> specsL = box.layoutContent(contentLayout, boxNum);            
            if (TypeHelper.is(box, LineContainer.class)) {
                lastMeasure = contentLayout.getWidth();
            } else {
                lastMeasure = contentLayout.getBounds().getHeight();
            }
            if (TypeHelper.is(box, BlockContainerBox.class)) {
                // Only block containers grow this box's bounds; the union keeps the larger extent
                // of both rectangles.
                boxLayout.setBounds(boxLayout.getBounds().union(contentLayout.getBounds()));
            }
            if (TypeHelper.is(box, LineLayoutBox.class)) {
                // After a LineLayoutBox is laid out, the stored measure becomes the available
                // width used by later children.
                setAvailableWidth(lastMeasure);
            }
            return specsL;
        }

        LineBoxLayout cl = TypeHelper.as(box, LineBoxLayout.class);
        if (cl != null) {
            // A resumed line box continues from the given element, which must be an ElementBase,
            // or the cast throws.
            return cl.layoutElement(contentLayout, boxNum, (ElementBase) currentElement);
        }

        return box.layoutContentFrom(contentLayout, boxNum, chain, currentElement, currentLink);
    }

    private void resetState() {
        hasTopBorder = false;
        hasBottomBorder = false;
        hasLeftBorder = false;
        hasRightBorder = false;
        topBorder = null;
        bottomBorder = null;
    }

    @Override
    public boolean layoutPending(int targetNumber) {
        FoBlock host = (FoBlock) node;

        // Any items still left in the last item's iterator are moved into the pending queue first,
        // so they are laid out in order before anything fetched later.
        if (getLastItem() != null) {
            while (getLastItem().hasNext()) {
                pendingItems.add(getLastItem().next());
            }
        }

        boolean noContent = true;
        // Once the placeholder has been added, this loop is skipped, so noContent stays true and
        // the placeholder branch below handles any items still pending.
        if (!host.isPlaceholderAdded()) {
            while (pendingItems.hasNext()) {
                noContent = false;
                Box next = pendingItems.next();
                if (TypeHelper.is(next, LayoutIterator.class)
                        && !TypeHelper.is(next, BlockIterator.class)) {
                    // A LayoutIterator that is not a BlockIterator starts a run of inline items,
                    // and collectGroup pulls the rest of that run into the same line box.
                    addChild(collectGroup(next));
                } else {
                    addChild(next);
                }
                // Stops as soon as the requested child exists; for example, with targetNumber 2 it
                // returns true once a third child has been added.
                if (targetNumber < children.size()) {
                    return true;
                }
            }
        }

        if (noContent && ((FoBlock) node).getElementKind() != 95) {
            // an empty block gets a placeholder "." text so that it still produces a line
            if (!host.isPlaceholderAdded()) {
                // The flag is set before the text is appended, so later calls never add a second
                // placeholder.
                host.setPlaceholderAdded(true);

                FoBlock elem = new FoBlock();
                CachingStyleNode style = new CachingStyleNode(host, new CachingStyleNode(host, host.node.getRootStyle()));
                host.appendText(new char[]{'.'}, 0, 1, style, null);
                host.attach(elem);
                host.appendChild(elem);

                currentNode = host.getLastNode();
            }

            // The pending queue is asked again, so it can fetch a child that appeared after the
            // placeholder was added; that item is wrapped as a placeholder line box.
            if (pendingItems.hasNext()) {
                Box nextItem = pendingItems.next();
                currentNode = null;

                LineBoxLayout grp = collectGroup(nextItem);
                grp.setPlaceholder(true);
                addChild(grp);
            }
        }

        // False tells the caller that the requested child number was not reached.
        return false;
    }

    public int getInnerWidth() {
        return ((FoBlock) node).getElementKind();
    }

    private LineBoxLayout collectGroup(Box next) {
        // Starts a line box with the first item, which is never type-checked, so the placeholder
        // path can pass any box.
        LineBoxLayout line = new LineBoxLayout(getHost(), viewport, pageHeight, pageGap);
        GenericList collected = new GenericList();
        collected.addItem(next);

        while (pendingItems.hasNext()) {
            Box extra = pendingItems.next();
            if (!TypeHelper.is(extra, LayoutIterator.class)) {
                // The first item that is not a LayoutIterator is pushed back so the caller sees it
                // next; for example, with pending A and B iterators followed by block C, the group
                // holds A and B, and C stays queued.
                pendingItems.stepBack();
                break;
            }
            collected.addItem(extra);
        }
        line.setItems(collected);

        return line;
    }

    @Override
    public LengthValue getWidthSpec() {
        return getHost().getLeftBorder();
    }

    @Override
    public LengthValue getHeightSpec() {
        return getHost().getTopBorder();
    }

    @Override
    public LengthValue getBottomSpec() {
        return getHost().getRightBorder();
    }

    @Override
    public <T> void layoutChildren(ElementIterator<T> elements, LayoutContext layoutInfo) {
        // Creating the content sequence first gives the spacing and children a frame to attach to.
        ensureContent(null);
        if (layoutInfo.getSpaceBefore() > 0) {
            addSpacing(0.0, Length.of(layoutInfo.getSpaceBefore()));
        }
        Box lastSeen = null;
        LayoutContext childLayout = new LayoutContext(0, layoutInfo);
        childLayout.setFlushHandler(getHost().flushHandler());
        childLayout.setPageContext(layoutInfo.getPageContext());
        if (layoutInfo.getSpaceAfter() > 0) {
            childLayout.setSpaceAfter(layoutInfo.getSpaceAfter());
        }
        GenericList<LayoutElement> list = new GenericList();
        LayoutElement firstL = null;
        LayoutElement lastL = null;

        while (elements.hasNext()) {
            LayoutElement e = elements.next();
            // Only elements with a non-negative index count toward the first and last element
            // passed to setEdgeState and finishAt.
            if (e.getIndex() >= 0) {
                if (firstL == null) {
                    firstL = e;
                }
                lastL = e;
            }

            LayoutElement element = e;
            // A container element is replaced by its target before filtering.
            if (TypeHelper.is(e, ContainerElement.class)) {
                element = e.getTarget();
            }
            if (element != null
                    && (element.getBox() != this || TypeHelper.is(element, LayoutBox.RangeMarker.class))) {
                list.addItem(element);
                lastSeen = element.getBox();
            }
        }

        prepareLayout();
        // Edge state is opened before the children and closed after them, with the same first and
        // last element both times.
        setEdgeState(true, startsWith(firstL), endsWith(lastL));
        ElementIterator<LayoutElement> iter = new ElementIterator<LayoutElement>(new ListEnumerator<LayoutElement>(list));
        Box child;
        while ((child = iter.nextBox()) != null) {
            // Flag 128 is set only for the last kept child, and only when this context is the last
            // fragment.
            childLayout.setFlag(128, layoutInfo.isLastFragment() && child == lastSeen);
            childLayout.setLineContext(layoutInfo.getLineContext());
            // Children get the incoming width minus the before and after spacing; for example,
            // 10000 with 500 before and 300 after gives 9200.
            childLayout.setWidth(layoutInfo.getWidth() - spacingBefore - spacingAfter);
            child.layoutChildren(iter, childLayout);
        }
        setEdgeState(false, startsWith(firstL), endsWith(lastL));

        switch (getHost().getDisplayAlign()) {
            case 135:
            case 39: {
                LineLayout lineLayout = findPage(this).getLineLayout();
                // For display-align 135 or 39, the sequence height is raised to at least the line
                // layout's bottom.
                renderContext.setHeight(MathHelper.max(lineLayout.getBottom(), renderContext.getHeight()));
                break;
            }
        }
        PdfContentWriter.applyPositionOffsets(this.renderContext, layoutInfo.getPageContext(), topBorder, bottomBorder);
        flushFrame();
        // Nulling the sequence after the flush makes the next pass build a new one and sends the
        // width and priority queries back to their inactive values.
        renderContext = null;
        resetState();
        finishAt(lastL);
    }

    @Override
    public ContentItem ensureContent(ContentItem container) {
        // Built only once per pass, so border flags set after this point have no effect until the
        // next pass; the container argument is not used.
        if (renderContext == null) {
            renderContext = new ContentSequence();
            renderContext.setWidth(super.getAvailableWidth());
            renderContext.setTag(getHost().getTag());
            PdfContentWriter.applyBackground(renderContext, getHost().getBackgroundColor(), getHost().getBackgroundImage());
            helper.register(renderContext);
            PdfContentWriter.applyOpacity(renderContext, getHost().getOpacity());
            PdfContentWriter.applyVisibility(renderContext, getHost().getVisibility());
            PdfContentWriter.applyTransform(renderContext, getHost().getTransform());
            PdfContentWriter.applyClip(renderContext, getHost().getClip());
            PdfContentWriter.applySpacing(renderContext, getHost().getSpacing(), this);
            PdfContentWriter.applyLink(renderContext, getHost().getLink());
            PdfContentWriter.applyHorizontalBorders(renderContext, getHost().getBorders(), hasTopBorder, hasBottomBorder, false, false, this);
            PdfContentWriter.applyVerticalBorders(renderContext, getHost().getBorders(), hasLeftBorder, hasRightBorder, false, false, this);
            PdfContentWriter.applyBorderSpacing(renderContext, getHost().getBorders(), spacingBefore, spacingAfter, this);

            initContent(renderContext);
        }

        // The transformation is applied on every call, including calls that reuse an existing
        // sequence.
        if (getTransformation() != null) {
            applyTransformation(renderContext, getTransformation(), getOrigin());
        }
        return renderContext;
    }

    public int getItemCount() {
        if (renderContext == null) {
            return 0;
        }
        // Zero both when no pass is active and when the sequence has no item list.
        return renderContext.getItems() == null ? 0 : renderContext.getItems().size();
    }

    @Override
    public void attachToFrame(ContentItem container) {
        if (renderContext != null) {
            // A text line is added as a line; anything else must be a ContentSequence, or the cast
            // throws; the call does nothing outside a pass.
            TextLine l = TypeHelper.as(container, TextLine.class);
            if (l != null) {
                renderContext.addLine(l);
            } else {
                renderContext.addSequence((ContentSequence) container);
            }
        }
    }

    @Override
    protected void flushFrame() {
        if (renderContext != null) {
            super.flushFrame();
        }
    }

    public FoBlock getHost() {
        return (FoBlock) node;
    }

    @Override
    public int getAvailableWidth() {
        if (renderContext != null) {            
            return renderContext.getWidth();
        }
        return super.getAvailableWidth();
    }

    public int getSpacingInfo() {
        return lastMeasure;
    }

    @Override
    public int getPriority() {
        if (renderContext != null) {
            return renderContext.getHeight();
        }

        return -1;
    }

    @Override
    public boolean isLayoutContainer() {
        return true;
    }

    @Override
    public void setBoxPosition(EdgeSide edge, Length value) {
        // BEFORE sets the top position, and every other edge sets the bottom position.
        if (EdgeSide.BEFORE == edge) {
            topBorder = value;
        } else {
            bottomBorder = value;
        }
    }

    @Override
    public void setBoxEdge(EdgeSide edge, Length value) {
        // Only a null value marks the edge; a non-null value leaves the flags unchanged.
        if (value == null) {
            if (EdgeSide.BEFORE == edge) {
                hasTopBorder = true;
            } else {
                hasBottomBorder = true;
            }
        }
    }

    @Override
    public void setBoxEdgeEnd(EdgeSide edge, Length value) {
        if (value == null) {
            // BEFORE maps to the left flag and any other edge to the right flag; like setBoxEdge,
            // only a null value counts.
            if (EdgeSide.BEFORE == edge) {
                hasLeftBorder = true;
            } else {
                hasRightBorder = true;
            }
        }
    }

    @Override
    public boolean isContainer() {
        return true;
    }


    /**
     * Lazy buffer over this box's children: items are fetched only when a read goes past what is
     * already buffered, and append adds an item directly to the end of the buffer.
     */
    protected static class ItemQueue extends BufferedIterator {
        private BoxLayout owner;

        public ItemQueue(BoxLayout owner) {
            super(owner);
            super.source = new GenericList<Box>(10);
            this.owner = owner;
        }


        @Override
        public boolean hasNext() {           
            return index < source.size() || fillBuffer(index);
        }

        protected boolean fillBuffer(int minIndex) {
            // Requests just enough items to reach minIndex; for example, with index 3 and 3
            // buffered, one is fetched. A null result leaves the buffer unchanged, so the method
            // returns false.
            GenericList items = owner.fetchChildren(minIndex + 1 - source.size());           
            if (items != null) {
                source.addRange(items);
            }

            return minIndex < source.size();
        }

        @Override
        public void append(Box item) {
            source.addItem(item);
        }

        @Override
        public void add(Object item) {
            append((Box) item);
        }
    }
}
