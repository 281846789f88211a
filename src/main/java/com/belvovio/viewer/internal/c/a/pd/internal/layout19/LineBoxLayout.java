/*
 * Lays out an inline line box inside a block flow and builds the content of each of its lines.
 * layoutContent walks the child boxes, laying each out in a cloned context and merging its margins
 * back into the shared one. After each block child it moves this box so later content starts below
 * that block, then assembles the flow items with leading and trailing fragments and either a min
 * marker or a pending box. layoutElements builds one line: it collects the elements to place, lays
 * them out in a nested context, then applies edges, centring and indents to the LineContent that
 * obtainContent creates on demand. breakBox and prevLayout carry the latest line child and
 * non-cleared block child between loop passes and into getMinWidth.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout19;

import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.content.LineContent;
import com.belvovio.viewer.internal.c.a.pd.internal.values.BorderRadius;
import com.belvovio.viewer.internal.c.a.pd.internal.values.FloatMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.css.SizeSpec;
import com.belvovio.viewer.internal.html.rendering.FlowItem;
import com.belvovio.viewer.internal.html.rendering.ListEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Box;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.BoxParent;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.ContainerElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.EdgeMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.EdgeSide;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.FragmentUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.PdfContentWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.PendingBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Segment;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.YieldState;
import com.belvovio.viewer.internal.c.a.pd.internal.layout18.LineBox;
import com.belvovio.viewer.internal.c.a.pd.internal.metrics.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.styles.StyleDefaults;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.Line2;
import com.belvovio.viewer.internal.c.a.pd.internal.text2.BreakClassUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.text2.ListHelper;

import java.util.Iterator;

public class LineBoxLayout extends com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutBox implements BoxParent {
    /**
     * Set to true by noteMargin or notePadding when that side's value is null; reset here does not
     * clear these flags.
     */
    private boolean startMarginZero;
    private boolean endMarginZero;
    private boolean startPaddingZero;
    private boolean endPaddingZero;
    /**
     * Content of the line being built: obtainContent creates it, and layoutElements and reset set
     * it back to null, so each line gets a fresh LineContent.
     */
    public LineContent lineBox;
    /**
     * Set per side by setIndent and passed to PdfContentWriter.applyIndents when a line is
     * finished; a side never set stays null.
     */
    private LengthValue leftIndent;
    private LengthValue rightIndent;
    /**
     * Latest LineLayoutBox child; its wrapping is turned off while a preceding block is known and
     * turned back on when a cleared block follows.
     */
    private LineLayoutBox breakBox = null;
    /**
     * Latest non-cleared block child; getMinWidth folds in its min width, and its line widths
     * decide where this box is moved.
     */
    private BlockLayoutBox prevLayout = null;

    public LineBoxLayout(com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.LayoutNode parent) {
        super(parent);
    }

    /**
     * Returns the node this box was built for, cast to the table-layout node type; the three
     * size-spec getters read from it.
     */
    public com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.LayoutNode getInnerWidth() {
        return (com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.LayoutNode) node;
    }

    @Override
    public void invalidate() {
    }

    /**
     * Wraps a LayoutElement for this box in an Element2 whose third argument is true, unlike the
     * false one added when layoutContent arranged nothing.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.layout17.Element2 createPlaceholder() {
        return new com.belvovio.viewer.internal.c.a.pd.internal.layout17.Element2(0, wrapElement(new com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutElement(this)), true);
    }

    /**
     * Starts from the node's min-content width and, once prevLayout is set, combines it with that
     * block's min width through BreakClassUtil.maxBreakClass.
     */
    @Override
    public int getMinWidth() {
        int val = node.getMinContentWidth();
        if (prevLayout != null) {
            val = BreakClassUtil.maxBreakClass(val, prevLayout.getMinWidth());
        }

        return val;
    }

    @Override
    public GenericList<FlowItem> layoutContent(LayoutContext ctx, int pageIndex) {
        setPosition(ctx.getWidth());
        updateInnerWidth();

        GenericList<FlowItem> arranged = new GenericList<FlowItem>();
        GenericList<FlowItem> items = new GenericList<FlowItem>();

        resetChildren();
        GenericList<Box> boxes = getChildBoxes();
        // With split children only the first two entries are read: the second is invalidated, the
        // LineLayoutBox becomes breakBox and the other prevLayout, and the list is reversed when
        // the line box comes first, so the block is laid out before it.
        if (hasSplitChildren()) {
            boxes = getChildBoxes();
            boxes.get_Item(1).invalidate();
            if (TypeHelper.isInstance(boxes.get_Item(0), LineLayoutBox.class)) {
                breakBox = TypeHelper.asType(boxes.get_Item(0), LineLayoutBox.class);
                prevLayout = TypeHelper.asType(boxes.get_Item(1), BlockLayoutBox.class);
                boxes.reverse();
            } else {
                breakBox = TypeHelper.asType(boxes.get_Item(1), LineLayoutBox.class);
                prevLayout = TypeHelper.asType(boxes.get_Item(0), BlockLayoutBox.class);
            }
        }

        PendingBox pending = null;
        // When canPlace refuses, whatever it put in items is returned and no child is laid out.
        if (!canPlace(ctx, items)) {
            return items;
        }

        emitLeadingFragments(items, ctx, pageIndex);

        if (prevLayout != null && breakBox != null) {
            breakBox.setWrapEnabled(false);
        }

        Iterator<Box> iterator = boxes.iterator();
        try {
            while (iterator.hasNext()) {
                Box box = iterator.next();
                // Each child works on its own clone, so only chosen parts of its result (margin,
                // start margin, bottom mode) are merged into ctx afterwards.
                LayoutContext r0 = cloneState(ctx);
                GenericList<FlowItem> ctd = layoutChild(box, ctx, r0, pageIndex, null, null, null);
                int newY = r0.getWidth();
                // The merged margin keeps ctx's margin but takes the child's positive part and
                // value; if the child's mode is -1 while the merged one is 0, the child's margin
                // is used whole.
                LengthValue sm = ctx.getMargin().withPositive(r0.getMargin().getPositive()).withValue(r0.getMargin().getValue());
                if (r0.getMargin().getMode() == -1 && sm.getMode() == 0) {
                    sm = r0.getMargin();
                }
                ctx.setMargin(sm);

                BlockLayoutBox block = TypeHelper.asType(box, BlockLayoutBox.class);
                if (block != null) {
                    // A cleared block never becomes prevLayout; it only moves the top down to its
                    // clearance bottom.
                    if (block.isCleared()) {
                        if (breakBox != null) {
                            breakBox.setWrapEnabled(true);
                        }
                        ctx.setTop(block.getClearanceBottom());
                    } else {
                        prevLayout = block;
                        int fragmentWidth = 0;
                        if (prevLayout.isMultiLine()) {
                            boolean padding = prevLayout.getFormatContext().includesPadding();
                            int cnj = prevLayout.getBoxes().getCount();
                            LengthValue wid = LengthValue.ZERO;
                            // Lines are addressed from 1 up to getCount inclusive.
                            for (int m = 1; m <= cnj; m++) {
                                Line2 part = prevLayout.getBoxes().getLine(m);
                                LengthValue pNew = part.getMarginValue();
                                if (pNew != null) {
                                    wid = wid.combine(pNew);
                                }
                                if (padding) {
                                    wid = wid.add(fragmentWidth
                                            + part.getSpacing().getStartWidth(false)
                                            + part.getSpacing().getStartPadding(false, StyleDefaults.getDefault())
                                            + part.getSpacing().getEndWidth(false)
                                            + part.getSpacing().getEndPadding(false, StyleDefaults.getDefault()));
                                } else {
                                    wid = wid.add(part.width / 2);
                                }
                            }
                            fragmentWidth = wid.getValue();
                            FloatMarker floatMarker = TypeHelper.asType(block.getFormatContext().getFloatInfo().resolveFor(this), FloatMarker.class);
                            // When the block's float info resolved for this box is a FloatMarker,
                            // the summed value is dropped and the block's whole available width is
                            // used.
                            if (floatMarker != null) {
                                fragmentWidth = prevLayout.getAvailableWidth();
                            }

                            if (prevLayout.getFormatContext().includesPadding()) {
                                fragmentWidth = fragmentWidth + prevLayout.getFormatContext().getEdges().getStartWidth(false) + prevLayout.getFormatContext().getEdges().getEndWidth(false);
                            }
                        } else {
                            // For a single-line block, the width left after its last line, e.g.
                            // available 500 minus line width 320 gives 180.
                            Line2 part = prevLayout.getBoxes().getLine(prevLayout.getBoxes().getCount());
                            fragmentWidth = prevLayout.getAvailableWidth() - part.width;
                        }

                        // The running margin is shifted by the same width only when the
                        // container's owner is a LineBox.
                        if (TypeHelper.isInstance(container.getOwner(), LineBox.class)) {
                            ctx.setMargin(ctx.getMargin().shift(fragmentWidth));
                        }
                        setPosition(fragmentWidth);
                        updateInnerWidth();
                        // getContentBottom is read after the position and inner width have been
                        // updated from fragmentWidth.
                        ctx.setTop(getContentBottom());
                        setVerticalOffset(prevLayout.getAvailableWidth());
                        refreshLayout();
                    }
                } else if (TypeHelper.isInstance(box, LineLayoutBox.class)) {
                    breakBox = TypeHelper.asType(box, LineLayoutBox.class);
                    // A line child moves this box only when this box is multi-line and narrower
                    // than the child's resulting width; the new position wraps that width in
                    // spacingBefore and spacingAfter, e.g. 10 + 300 + 10 = 320.
                    if (getAvailableWidth() < newY && isMultiLine()) {
                        int prevPosition = spacingBefore + newY + spacingAfter;
                        setPosition(prevPosition);
                        updateInnerWidth();
                        ctx.setTop(getContentBottom());
                    }
                }

                // Until something has been arranged, ctx's margin is replaced by the child's start
                // margin.
                if (arranged.size() == 0) {
                    ctx.setMargin(r0.getStartMargin());
                }

                if (ctd != null && ctd.size() != 0) {
                    // A result made of one pending box stops a line child's loop and keeps it as
                    // pending; for any other child the arranged items are copied out at once, with
                    // a placeholder first if nothing was arranged yet, skipping finishLayout,
                    // trailing fragments and setLaidOut.
                    if (ctd.size() == 1 && FragmentUtils.isSinglePending(ctd)) {
                        if (TypeHelper.isInstance(box, LineLayoutBox.class)) {
                            pending = (PendingBox) ctd.get_Item(0);
                            ctx.markPending();
                            break;
                        }

                        if (arranged.size() == 0) {
                            items.addItem(createPlaceholder());
                        }
                        ListHelper.appendAll(arranged, ctd);
                        copyFragments(arranged, items);
                        return items;
                    }

                    // A line child's results are merged by arrangeItems using breakBox's page
                    // index, or 0 without a breakBox; other results are appended as they are.
                    if (TypeHelper.isInstance(box, LineLayoutBox.class)) {
                        arrangeItems(arranged, ctd, breakBox != null ? breakBox.getPageIndex() : 0);
                    } else {
                        ListHelper.appendAll(arranged, ctd);
                    }
                    // A line child that leaves the arranged list ending in a pending box ends the
                    // loop, with that last item kept as the pending box.
                    if (TypeHelper.isInstance(box, LineLayoutBox.class) && FragmentUtils.endsWithPending(arranged)) {
                        pending = (PendingBox) ListHelper.getLast(arranged);
                        ctx.markPending();
                        break;
                    }
                    ctx.setBottomMode(r0.getBottomMode());
                }
            }
        } finally {
            // The iterator is disposed if it implements Disposable, also when the loop ends by
            // break or by the early return.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        finishLayout();
        // With nothing arranged, an Element2 for this box stands in, unless a pending box is
        // waiting.
        if (arranged.size() == 0) {
            if (pending == null) {
                items.addItem(new Element2(0, wrapElement(new LayoutElement(this)), false));
            }
        } else {
            copyFragments(arranged, items);
        }
        emitTrailingFragments(items, ctx, pageIndex);
        // The min marker is added only when nothing is pending; otherwise the pending box is
        // activated and placed last.
        if (pending == null) {
            appendMinMarker(items, ctx);
        } else {
            pending.activate();
            items.addItem(pending);
        }

        ctx.setBottomMode(getBottomMode());
        setLaidOut(true);
        return items;
    }

    /**
     * Merges a line child's items into those already arranged; an empty list takes them all,
     * otherwise the pageIndex value picks a case, and any value other than 20 or 145 leaves the
     * list unchanged. The marker-replacing branches read prevLayout's edge lengths, so prevLayout
     * must be set for them.
     */
    private void arrangeItems(GenericList<FlowItem> placeMark, GenericList<FlowItem> ctd, int pageIndex) {
        if (placeMark.size() == 0) {
            ListHelper.appendAll(placeMark, ctd);
        } else {
            switch (pageIndex) {
                case 20:
                    // Case 20 with a trailing EdgeMarker: the items go before it, it is removed,
                    // and a placeholder plus a fresh END marker are appended, giving [..., items,
                    // placeholder, END].
                    if (TypeHelper.isInstance(placeMark.get_Item(placeMark.size() - 1), EdgeMarker.class)) {
                        placeMark.insertRange(placeMark.size() - 1, ctd);
                        placeMark.removeAt(placeMark.size() - 1);
                        placeMark.addItem(createPlaceholder());
                        placeMark.addItem(this.createEdgeMarker(prevLayout.getEdgeLength(EdgeSide.END), EdgeSide.END));
                    } else if (TypeHelper.isInstance(placeMark.get_Item(placeMark.size() - 1), PendingBox.class)) {
                        // With a trailing pending box after an EdgeMarker, the same swap happens
                        // in front of the pending box, giving [..., items, placeholder, END,
                        // pending]; without that marker the items just go before the pending box.
                        if (TypeHelper.isInstance(placeMark.get_Item(placeMark.size() - 2), EdgeMarker.class)) {
                            placeMark.insertRange(placeMark.size() - 2, ctd);
                            placeMark.removeAt(placeMark.size() - 2);
                            placeMark.insertItem(placeMark.size() - 1, createPlaceholder());
                            placeMark.insertItem(placeMark.size() - 1, this.createEdgeMarker(prevLayout.getEdgeLength(EdgeSide.END), EdgeSide.END));
                        } else {
                            placeMark.insertRange(placeMark.size() - 1, ctd);
                        }
                    } else {
                        ListHelper.appendAll(placeMark, ctd);
                    }
                    break;
                case 145:
                    // Case 145 with a leading EdgeMarker: it is replaced by a START marker
                    // followed by a placeholder and then the items, giving [START, placeholder,
                    // items, ...]; otherwise the items are put in front.
                    if (TypeHelper.isInstance(placeMark.get_Item(0), EdgeMarker.class)) {
                        placeMark.removeAt(0);
                        placeMark.insertItem(0, this.createEdgeMarker(prevLayout.getEdgeLength(EdgeSide.START), EdgeSide.START));
                        placeMark.insertRange(1, ctd);
                        placeMark.insertItem(1, createPlaceholder());
                    } else {
                        placeMark.insertRange(0, ctd);
                    }
                    break;
            }
        }
    }

    /**
     * Protected and not final, so a subclass can supply its own marker; arrangeItems passes
     * prevLayout's edge length for the side.
     */
    protected EdgeMarker createEdgeMarker(BorderRadius placer, EdgeSide pos) {
        return new EdgeMarker(getOwnerNode(), placer, pos, true, false, this);
    }

    @Override
    public <T> void layoutElements(ElementIterator<T> boxEnum, LayoutContext ctx) {
        Box box;
        Box lineLastBox;
        obtainContent((ContentItem) null);
        if (ctx.getLeadingSpace() > 0) {
            addSpacing(0.0, LengthValue.of(ctx.getLeadingSpace()));
        }

        lineLastBox = null;
        LayoutContext layTv = new LayoutContext(0, ctx);
        layTv.setDirection(ctx.getDirection());
        if (ctx.getIndent() > 0) {
            layTv.setIndent(ctx.getIndent());
        }

        GenericList<LayoutElement> disposable = new GenericList<LayoutElement>();
        LayoutElement firstElement = null;
        LayoutElement lastElement = null;

        // First pass: records the first and last elements with a non-negative index for the edges,
        // unwraps container elements, and keeps only those that belong to another box or are
        // BoxElements, noting the box of the last one kept.
        while (boxEnum.moveNext()) {
            LayoutElement disAddRange = boxEnum.current();
            if (disAddRange.getIndex() >= 0) {
                if (firstElement == null) {
                    firstElement = disAddRange;
                }
                lastElement = disAddRange;
            }
            LayoutElement layub = disAddRange;
            if (TypeHelper.isInstance(disAddRange, ContainerElement.class)) {
                layub = disAddRange.unwrap();
            }

            if (layub != null
                    && (layub.getBox() != this || TypeHelper.isInstance(layub, LayoutBox.BoxElement.class))) {
                disposable.addItem(layub);
                lineLastBox = layub.getBox();
            }
        }

        beginLine();
        // Edges are applied twice for the same first and last elements, with true before the
        // children are laid out and with false after centring.
        applyEdges(true, firstEdge(firstElement), lastEdge(lastElement));

        ElementIterator disEnum = new ElementIterator(new ListEnumerator(disposable));
        // Each box is handed the shared iterator, so it can consume further elements before
        // nextBox returns the next box.
        while ((box = disEnum.nextBox()) != null) {
            // Flag 128 is set only for the last kept box and only when ctx reports the last line.
            layTv.setFlag(128, ctx.isLastLine() && box == lineLastBox);
            layTv.setAlignment(ctx.getAlignment());
            box.layoutElements(disEnum, layTv);
        }

        // Centre the line within the available width, using its last item
        if (container.getComputedStyle().getTextAlign() == 251) {
            GenericList<ContentItem> disposable1 = lineBox.getItems();
            ContentItem c = disposable1.get_Item(disposable1.size() - 1);
            // The offset is half the gap after the last item, e.g. width 500, left 100, width 260
            // and trailing space 20 give (500 - 100 - 260 - 20) / 2 = 60; integer division drops
            // an odd remainder.
            lineBox.offset((ctx.getWidth() - c.getLeft() - c.getWidth() - c.getTrailingSpace()) / 2, false, true);
        }

        applyEdges(false, firstEdge(firstElement), lastEdge(lastElement));

        // After the indents are applied and the frame is flushed, lineBox is cleared so the next
        // line's obtainContent creates new content.
        PdfContentWriter.applyIndents(lineBox, ctx.getDirection(), leftIndent, rightIndent);
        flushFrame();
        lineBox = null;
        finishAt(lastElement);
    }

    @Override
    public ContentItem obtainContent(ContentItem viewItem) {
        if (this.lineBox == null) {
            this.lineBox = new LineContent();
            this.lineBox.setWidth(super.getAvailableWidth());
            container.addContent(this.lineBox);
            attachContent(this.lineBox);
        }

        return this.lineBox;
    }

    @Override
    public void removeContent(ContentItem viewItem) {
        if (this.lineBox != null) {
            this.lineBox.remove((LineContent) viewItem);
        }
    }

    @Override
    public int measure(int ct, Segment t1) {
        return 0;
    }

    @Override
    public void acceptYield(YieldState prevYield) {
    }

    @Override
    public SizeSpec getWidthSpec() {
        return getInnerWidth().getWidthValue();
    }

    @Override
    public SizeSpec getHeightSpec() {
        return getInnerWidth().getHeightValue();
    }

    @Override
    public SizeSpec getBottomSpec() {
        return getInnerWidth().getBottomValue();
    }

    @Override
    public void setIndent(EdgeSide position, LengthValue sample) {
        if (EdgeSide.START == position) {
            leftIndent = sample;
        } else {
            rightIndent = sample;
        }
    }

    @Override
    public void noteMargin(EdgeSide position, LengthValue sample) {
        if (sample == null) {
            if (EdgeSide.START == position) {
                startMarginZero = true;
            } else {
                endMarginZero = true;
            }
        }
    }

    @Override
    public void notePadding(EdgeSide position, LengthValue sample) {
        if (sample == null) {
            if (EdgeSide.START == position) {
                startPaddingZero = true;
            } else {
                endPaddingZero = true;
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        lineBox = null;
    }
}
