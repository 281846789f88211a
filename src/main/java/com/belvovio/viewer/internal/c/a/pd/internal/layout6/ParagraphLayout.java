/*
 * Lays out a block paragraph as a container box and renders it onto a lazily created canvas
 * element. Children come from a buffered enumerator that pulls batches from the owner; advance
 * turns them into layout nodes and wraps each run of inline children in a line layouter, inserting
 * a one-character placeholder text into an empty paragraph once. initialize must run first,
 * because it supplies the font ascent and descent, tab length, margins and border widths that
 * later steps read. layoutContent brackets the base layout with the root line builder's begin and
 * end, while layoutLines replays frames through the children, writes margins, flushes and drops
 * the canvas, and clears the side flags for the next pass.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout6;

import com.belvovio.viewer.internal.pdf.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.Cursor;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.ListCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.RenderDevice;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.Callback;
import com.belvovio.viewer.internal.pdf.internal.layout5.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.BorderRef;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.ElementGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.layout9.LineLayouter;
import com.belvovio.viewer.internal.pdf.internal.layout9.InlineNode;
import com.belvovio.viewer.internal.pdf.internal.layout9.InlineBlockNode;
import com.belvovio.viewer.internal.c.a.pd.internal.table.LineLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.table.BlockLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.css.DeclarationValue;
import com.belvovio.viewer.internal.c.a.pd.internal.layout11.Spacing;
import com.belvovio.viewer.internal.pdf.internal.units.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.l20l.ParagraphRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.LayoutPosition;
import com.belvovio.viewer.internal.c.a.pd.internal.floats.LineBuilder;
import com.belvovio.viewer.internal.pdf.internal.util.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.dom.TextNode;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.GenericList;

/**
 * Paragraph layout.
 */
public class ParagraphLayout extends ContainerBox implements BorderRenderer {
    /**
     * Created by prepareCanvas and set back to null at the end of layoutLines; while it exists,
     * getIndent, getNextLevel and getSpacingInfo read from it and addNode and flushContent act on
     * it.
     */
    private Element2 canvas;
    protected Cursor<LayoutNode> children;
    /**
     * The default is replaced in initialize by the measured font ascent and is passed to every
     * line layouter.
     */
    private int maxHeight = 12000;

    /**
     * Tab-stop length taken in initialize; inside layoutContent a local LineBuilder of the same
     * name hides it.
     */
    private LengthValue lineBuilder;
    /**
     * The default is replaced in initialize by the negated font descent.
     */
    private int indent2 = 2000;
    /**
     * These four flags are set by markStartUnset and markEndUnset and cleared by resetFlags, but
     * prepareCanvas reads them only when it creates the canvas, so they must be set before that.
     */
    private boolean startLeftUnset;
    private boolean startRightUnset;
    private boolean endLeftUnset;
    private boolean endRightUnset;
    /**
     * Set by setMarginValue, written out by layoutLines and cleared again by resetFlags.
     */
    private Spacing leftMargin2;
    private Spacing rightMargin2;
    /**
     * resetFlags leaves this alone, so the placeholder is inserted at most once for the lifetime
     * of this object.
     */
    private boolean placeholderAdded = false;
    /**
     * Recorded by layoutElement on each layout without a position and exposed through
     * getSpacingInfo2.
     */
    private int contentWidth;

    public ParagraphLayout(FoBlock block) {
        super(block);
        // The enumerator pulls children in batches from this object through collectChildren.
        children = new ChildEnumerator(this);
    }


    @Override
    public void initialize() {
        super.initialize();

        FoBlock block = getBlock();
        RenderDevice device = block.getContext().getDevice();
        // The font is measured with the first of the resolved fonts, the size computed relative to
        // this box, and the style.
        Callback callback = device.measure(block.getMarginProperties().resolveFonts(device)[0], getBlock().getMarginProperties().size.compute(this), block.getMarginProperties().getStyle());
        maxHeight = callback.getAscent();
        indent2 = -callback.getDescent();
        lineBuilder = block.getTabStops().resolve(this).getLength();
        // The margins and border widths are inherited fields; the margins narrow the line width in
        // layoutLines and are added in setInnerSpacing, and the border widths open and close the
        // line builder.
        leftMargin = block.getTextProperties().marginLeft.compute(this);
        rightMargin = block.getTextProperties().marginRight.compute(this);

        leftSum = block.getTextProperties().borderLeft.getWidth().resolve(this).getLength().compute(this);
        rightSum = block.getTextProperties().borderRight.getWidth().resolve(this).getLength().compute(this);
    }

    @Override
    public GenericList<LayoutItem> layoutContent(LayoutState state, int indent) {
        return layoutContent(state, indent, null, null, null);
    }

    @Override
    public GenericList<LayoutItem> layoutContent(LayoutState s, int i, LayoutPosition p, LayoutStyle ls, LayoutNode ln) {
        resetFlags();
        // The root's shared line builder, which is a different object from the tab-length field.
        LineBuilder lineBuilder = getRoot(this).getLineBuilder();
        lineBuilder.begin(leftSum, this);

        GenericList<LayoutItem> layoutItems = super.layoutContent(s, i, p, ls, ln);

        // When the render context is a ParagraphRenderer it gets the larger of the area height and
        // the line builder offset, read before end is called; for example, a height of 300 and an
        // offset of 420 give 420.
        ParagraphRenderer paragraphing = TypeHelper.as(renderContext, ParagraphRenderer.class);
        if (paragraphing != null) {
            paragraphing.indent3 = MathHelper.max(s.getArea().getHeight(), lineBuilder.getOffset(this));
        }

        lineBuilder.end(rightSum, this);

        finishContent();
        return layoutItems;
    }

    @Override
    protected GenericList<LayoutItem> layoutElement(LayoutNode block, LayoutState parentState, LayoutState childState,
            int indentX, LayoutPosition p, LayoutStyle ls, LayoutNode ln) {
        // The child state starts each call as a full copy of the parent state.
        childState.copyFrom(parentState);

        // Line groups get the container indent as their width; other children get the text-indent
        // length unless it resolves to type 9, in which case they keep the copied width.
        if (TypeHelper.is(block, LineLayouter.class)) {
            childState.setWidth(getIndent());
        } else {
            if (getBlock().getTextIndent().resolve(this).getType() != 9) {
                childState.setWidth(getBlock().getTextIndent().resolve(this).getLength().compute(this));
            }
        }

        // Only the first layout node gets flag 16.
        if (block == layoutNodes.get_Item(0)) {
            childState.setFlag(16);
        }

        GenericList<LayoutItem> layoutItems;
        // Without a position the child gets a plain layout, and the recorded content width is the
        // state width for a line layout and the area width for anything else.
        if (p == null) {
            layoutItems = block.layoutContent(childState, indentX);
            if (TypeHelper.is(block, LineLayout.class)) {
                contentWidth = childState.getWidth();
            } else {
                contentWidth = childState.getArea().getWidth();
            }

            // Only children of type LayoutNodeBase widen the parent's area, which becomes the
            // union of both areas.
            if (TypeHelper.is(block, LayoutNodeBase.class)) {
                parentState.setArea(parentState.getArea().unite(childState.getArea()));
            }

            if (TypeHelper.is(renderContext, BlockLayout.class)) {
                setIndentValue(contentWidth);
            }
        } else {
            // With a position, a line layouter lays out against the frame, so ls must then be a
            // PathRecord.
            LineLayouter lineLayouter = TypeHelper.as(block, LineLayouter.class);
            if (lineLayouter != null) {
                layoutItems = lineLayouter.layoutWithFrame(childState, indentX, (PathRecord) ls);
            } else {
                layoutItems = block.layoutContent(childState, indentX, p, ls, ln);
            }
        }

        return layoutItems;
    }



    private void resetFlags() {
        startLeftUnset = false;
        startRightUnset = false;
        endLeftUnset = false;
        endRightUnset = false;

        leftMargin2 = null;
        rightMargin2 = null;
    }

    @Override
    public boolean advance(int levelDirection) {
        // Inserted children are appended after whatever is already buffered.
        if (getInsertedChildren() != null) {
            while (getInsertedChildren().hasNext()) {
                children.addChild(getInsertedChildren().next());
            }
        }

        Object fastForwardFllowingNode = null;
        Object followingNode = null;
        boolean noChildren = true;
        // Stops as soon as layoutNodes holds more entries than levelDirection and returns true.
        // Because createLayoutGroup can also add out-of-flow nodes, one step may push the count
        // past the limit by more than one.
        while (children.hasNext()) {
            noChildren = false;
            LayoutNode current = children.next();

            // Inline nodes are collected into one line group
            if (TypeHelper.is(current, InlineNode.class) && !TypeHelper.is(current, InlineBlockNode.class)) {
                addLayoutNode(createLayoutGroup(current));
            } else {
                addLayoutNode(current);
            }

            if (levelDirection < layoutNodes.size()) {
                return true;
            }
        }

        // An empty paragraph gets a placeholder text once
        if (noChildren && ((FoBlock) element).getPageHeight() != 95 && !placeholderAdded) {
            placeholderAdded = true;

            FoBlock block = ((FoBlock) element);
            TextNode text = new TextNode(block, new TextNode(block, null));
            // A single '.' character is inserted through a text node that wraps another text node.
            block.insertText(new char[] { '.' }, 0, 1, text, null);

            block.setContent(block.getContent());
            pendingNode = block.getLastChild();

            // If the enumerator now yields the new child, the pending node is cleared and the
            // child becomes a placeholder line group; otherwise pendingNode stays as the block's
            // last child.
            if (children.hasNext()) {
                LayoutNode temp = children.next();
                pendingNode = null;
                LineLayouter lineLayouter = createLayoutGroup(temp);
                lineLayouter.setPlaceholder(true);
                addLayoutNode(lineLayouter);
            }
        }
        return false;
    }

    /**
     * Returns the block's page height, not the indent2 field.
     */
    public int getIndent2() {
        return ((FoBlock) element).getPageHeight();
    }

    /**
     * The group collects every following inline node, including inline blocks. Out-of-flow nodes
     * are added directly as layout nodes without ending the group, and the first other node is
     * stepped back so advance sees it next. For example, the sequence inline, float, inline, block
     * yields a group of two inlines, adds the float first, and leaves the block for advance.
     */
    private LineLayouter createLayoutGroup(LayoutNode start) {
        LineLayouter lineLayouter = new LineLayouter(getBlock(), lineBuilder, maxHeight, indent2);

        GenericList<LayoutNode> nodes = new GenericList<LayoutNode>();
        nodes.addItem(start);
        while (children.hasNext()) {
            LayoutNode next = children.next();
            if (TypeHelper.is(next, InlineNode.class)) {
                nodes.addItem(next);
                continue;
            }
            if (TypeHelper.is(next, LayoutNodeBase.class) && ((LayoutNodeBase) next).isOutOfFlow()) {
                addLayoutNode(next);
            } else {
                children.stepBack();
                break;
            }
        }

        lineLayouter.setNodes(nodes);
        return lineLayouter;
    }

    @Override
    public DeclarationValue getMarginLeft() {
        return getBlock().getLeftMargin();
    }

    @Override
    public DeclarationValue getMarginRight() {
        return getBlock().getRightMargin();
    }

    @Override
    public DeclarationValue getMarginTop() {
        return getBlock().getTopMargin();
    }

    @Override
    public <T> void layoutLines(ElementEnumerator<T> frames, LayoutState s) {
        prepareCanvas((BorderRef) null);
        // Space before is added as spacing only when it is positive.
        if (s.getSpaceBefore() > 0) {
            addSpacing(0.0, Spacing.fromValue(s.getSpaceBefore()));
        }

        LayoutNode lastNode = null;
        // The state has no parent and takes its writing mode from the block and its origin from
        // the caller.
        LayoutState state = new LayoutState(0, null);
        state.setWritingMode(getBlock().getWritingMode());

        state.setOrigin(s.getOrigin());

        if (s.getSpaceAfter() > 0) {
            state.setSpaceAfter(s.getSpaceAfter());
        }

        // First transfer the layout frames to an enumerator
        GenericList<LayoutStyle> frameList = new GenericList<LayoutStyle>();
        LayoutStyle fmin = null;
        LayoutStyle fmax = null;
        // Indexed frames bound the range. A child context is replaced by its child, and a frame is
        // kept only if it belongs to another node or is an IndexRange; lastNode is the node of the
        // last frame kept.
        while (frames.hasNext()) {
            LayoutStyle l = frames.nextFrame();
            if (l.getIndex() >= 0) {
                if (fmin == null) {
                    fmin = l;
                }
                fmax = l;
            }

            LayoutStyle frame = l;
            if (TypeHelper.is(l, ChildContext.class)) {
                frame = l.getChild();
            }
            if (frame != null && (frame.getNode() != this || TypeHelper.is(frame, ContainerBox.IndexRange.class))) {
                frameList.addItem(frame);
                lastNode = frame.getNode();
            }
        }

        startRenderSequence();
        updateRange(true, getRangeStart(fmin), getRangeEnd(fmax));

        // Now create a synthetic enumerator
        ElementEnumerator<LayoutStyle> frameEnumerator = new ElementEnumerator<LayoutStyle>(new ListCursor<LayoutStyle>(frameList));
        LayoutNode node;
        while ((node = frameEnumerator.nextNode()) != null) {
            // Flag 128 is set only on lastNode, and only when the caller's state is itself the
            // last.
            state.updateFlag(128, s.isLast() && node == lastNode);

            state.setLineMode(s.getLineMode());
            // Each node gets the caller width minus both margins, for example 10000 - 500 - 300 =
            // 9200.
            state.setWidth(s.getWidth() - leftMargin - rightMargin);
            node.layoutLines(frameEnumerator, state);
        }

        updateRange(false, getRangeStart(fmin), getRangeEnd(fmax));

        switch (getBlock().getTextAlignment()) {
        case 39:
        case 135:
            // For alignments 39 and 135 the canvas extent becomes the larger of the line builder's
            // maximum width and the canvas size.
            canvas.setExtent(MathHelper.max(getRoot(this).getLineBuilder().getMaxWidth(), canvas.getSize()));
            break;
        }

        LayoutWriter.writeMargins(canvas, s.getOrigin(), leftMargin2, rightMargin2);

        // The canvas is flushed, then dropped so the next pass builds a new one, and the side
        // flags are cleared before the frames are closed.
        flushContent();
        canvas = null;

        resetFlags();

        closeFrames(fmax);
    }

    @Override
    public BorderRef prepareCanvas(BorderRef border) {
        if (canvas == null) {
            canvas = new Element2();

            // super.getIndent is used because this class's getIndent would already read the new
            // canvas's extent.
            canvas.setOffset(super.getIndent());
            canvas.setSize(getBlock().getSize());

            LayoutWriter.writePosition(canvas, getBlock().getX(), getBlock().getY());

            renderContext.applyTo(canvas);

            LayoutWriter.writeAnchor(canvas, getBlock().getAnchor());
            LayoutWriter.writeOpacity(canvas, getBlock().getOpacity());
            LayoutWriter.writeVisibility(canvas, getBlock().getVisibility());
            LayoutWriter.writeBackground(canvas, getBlock().getBackgroundProperties(), this);
            LayoutWriter.writeTableHeight(canvas, getBlock().getTableHeight());
            LayoutWriter.writeStartBorders(canvas, getBlock().getFontProperties(), startLeftUnset, startRightUnset, false, false, this);
            LayoutWriter.writeEndBorders(canvas, getBlock().getFontProperties(), endLeftUnset, endRightUnset, false, false, this);
            LayoutWriter.writePadding(canvas, getBlock().getFontProperties(), leftMargin, rightMargin, this);

            // Initialize the canvas
            initCanvas(canvas);
        }

        // The pending border is applied on every call, including calls where the canvas already
        // existed.
        if (getPendingBorder() != null) {
            applyBorder(canvas, getPendingBorder(), getBorderContext());
        }
        return canvas;
    }

    /**
     * Returns the number of canvas children, or 0 when there is no canvas or it has no child list.
     */
    public int getSpacingInfo() {
        if (canvas == null) {
            return 0;
        }
        return canvas.getChildren() == null ? 0 : canvas.getChildren().size();
    }

    @Override
    public void addNode(BorderRef border) {
        // Nodes are dropped while there is no canvas; anything that is not an ElementGroup must be
        // an Element2.
        if (canvas != null) {
            ElementGroup group = TypeHelper.as(border, ElementGroup.class);
            if (group != null) {
                canvas.addGroup(group);
            } else {
                Element2 text = (Element2) border;
                canvas.addElement(text);
            }
        }
    }

    @Override
    protected void flushContent() {
        // Borders are written only when a canvas exists, and they are written before the base
        // flush.
        if (canvas != null) {
            LayoutWriter.writeBorders(canvas, getBlock().getFontProperties(), this);
            super.flushContent();
        }
    }

    public FoBlock getBlock() {
        return ((FoBlock) element);
    }


    public int getBorderInfo() {
        // Integer division; for example, an ascent of 800, a size of 400 and an indent2 of 200
        // give (800 + 400 - 200) / 2 = 500.
        return (maxHeight + lineBuilder.getSize() - indent2) / 2;
    }

    /**
     * Get the indent of the paragraph text. In case the canvas has already been
     * created, the canvas is the reference to the indent, otherwise, the function
     * returns the result of super.
     *
     * @return the container box indent
     */
    @Override
    public int getIndent() {
        if (canvas != null) {
            return canvas.getExtent();
        } else {
            return super.getIndent();
        }
    }

    public int getSpacingInfo2() {
        return contentWidth;
    }


    @Override
    public int getNextLevel() {
        // Returns the canvas size, or -1 before a canvas exists.
        if (canvas != null) {
            return canvas.getSize();
        }
        return -1;
    }

    @Override
    public boolean canSplit() {
        return true;
    }


    public void setMarginValue(Side direction, Spacing marginLeft) {
        // Any side other than LEFT sets the right margin.
        if (Side.LEFT == direction) {
            this.leftMargin2 = marginLeft;
        } else {
            rightMargin2 = marginLeft;
        }
    }

    /**
     * Marks the start margin of the given side as unset if no length is given.
     *
     * @param direction the side of the margin
     * @param length the margin length, or null
     */
    public void markStartUnset(Side direction, Spacing length) {
        if (length == null) {
            // Any side other than LEFT is treated as right, and the flags are only ever set here,
            // never cleared; resetFlags clears them.
            if (Side.LEFT == direction) {
                startLeftUnset = true;
            } else {
                startRightUnset = true;
            }
        }
    }

    /**
     * Marks the end margin of the given side as unset if no length is given.
     *
     * @param direction the side of the margin
     * @param length the margin length, or null
     */
    public void markEndUnset(Side direction, Spacing length) {
        if (length == null) {
            if (Side.LEFT == direction) {
                endLeftUnset = true;
            } else {
                endRightUnset = true;
            }
        }
    }


    @Override
    public boolean isBreakable() {
        return true;
    }

    @Override
    protected void setInnerSpacing(int marginValue) {
        // The stored value includes both margins, so 1000 with margins of 200 and 300 becomes
        // 1500.
        this.innerSpacing = marginValue;
        this.innerSpacing += leftMargin + rightMargin;
    }

    /**
     * The child enumerator for a paragraph layout object.
     *
     */
    protected static class ChildEnumerator extends BufferedEnumerator {
        private ParagraphLayout owner;

        public ChildEnumerator(ParagraphLayout owner) {
            super(owner);
            buffer = new GenericList<LayoutNode>(10);
            this.owner = owner;
        }

        @Override
        public boolean hasNext() {
            // True if an item is already buffered at the position, or if fill can grow the buffer
            // far enough to reach it.
            return position < buffer.size() || fill(position);
        }

        /**
         * Fill the internal buffer.
         *
         * @param index The position to be found.
         * @return true if the index exists, otherwise false.
         */
        protected boolean fill(int index) {
            // Asks the owner for the shortfall only; for example, index 4 with 3 buffered items
            // requests 2.
            int prevCount = index + 1 - buffer.size();
            GenericList<LayoutNode> childlist = owner.collectChildren(prevCount);
            // A null batch leaves the buffer unchanged, so the result then depends only on the
            // current size.
            if (childlist != null) {
                buffer.addRange(childlist);
            }
            return (index < buffer.size());
        }

        @Override
        public void appendChild(LayoutNode item) {
            // Items are appended at the end, after every buffered item not yet returned.
            buffer.addItem(item);
        }

        @Override
        public void addChild(Object item) {
            appendChild((LayoutNode) item);
        }
    }
}
