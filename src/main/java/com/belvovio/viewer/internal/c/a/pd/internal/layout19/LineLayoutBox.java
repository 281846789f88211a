/*
 * Lays out the box's child boxes into a list of flow items and writes its own content frame.
 * layoutContent walks the children, moving a running position after each one by a rule chosen by
 * the child's kind. It buffers fragments until a block-level fragment ends the pass; a floating
 * child that is not yet complete is held back as a pending box. layoutChildren opens a content
 * sequence through ensureStyle, lets child boxes consume their queued elements, then writes the
 * edges and resets the edge state. The edge flags and values set through flagEdgeUnset,
 * flagEdgeFixed and setEdgeValue are read only while that sequence is built or closed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout19;

import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.style.StyleDefaults;
import com.belvovio.viewer.internal.c.a.pd.internal.values.FloatMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.sizing.SizeSpec;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.BlockContainerBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.BoxLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Box;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.BoxParent;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.ContainerElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.EdgeSide;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.FragmentUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutBox;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.LayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.PdfContentWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.PendingBox;
import com.belvovio.viewer.internal.c.a.pd.internal.inline.LineBoxLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.text2.ListHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.units.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.LayoutNode;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.Line2;
import com.belvovio.viewer.internal.html.rendering.BoxList;
import com.belvovio.viewer.internal.html.rendering.FlowItem;
import com.belvovio.viewer.internal.html.rendering.ListEnumerator;

public class LineLayoutBox extends LayoutBox implements BoxParent
{

    protected BoxList<Box> childBoxes;

    /**
     * Created lazily by ensureStyle and pushed on frameStack; null outside a layoutChildren pass,
     * when attachToFrame drops items and getContentWidth and getPriority fall back.
     */
    private ContentSequence contentSequence;

    /**
     * Set only when the caller passes a null width, read when ensureStyle builds the sequence, and
     * cleared by resetFlags at the end of layoutChildren.
     */
    private boolean leftEdgeUnset;
    private boolean rightEdgeUnset;
    private boolean leftPaddingUnset;
    private boolean rightPaddingUnset;

    /**
     * Set by setEdgeValue during a pass and handed to writeBoxEdges before being cleared.
     */
    private LengthValue leftEdgeValue;
    private LengthValue rightEdgeValue;

    /**
     * When true the position starts at 0 and block or BoxLayout children always move it; when
     * false it starts at the context offset and only moves forward.
     */
    private boolean wrapEnabled = true;

    public LineLayoutBox(LayoutNode innerWidth)
    {
        super(innerWidth);
    }

    @Override
    public void bindRenderers()
    {
        // spacingBefore and spacingAfter set here are read by layoutContent for line box children
        // and by ensureStyle, so this must run before either.
        super.bindRenderers();
        LayoutNode innerWidth = getInnerWidth();
        spacingBefore = innerWidth.getRenderContext().spacingBuilder.build(this);
        spacingAfter = innerWidth.getRenderContext().marginBuilder.build(this);
        leftRun = innerWidth.getRenderContext().leftRunBuilder.get().forOwner(this).create().attach(this);
        rightRun = innerWidth.getRenderContext().rightRunBuilder.get().forOwner(this).create().attach(this);
    }

    private void resetFlags()
    {
        leftEdgeUnset = false;
        rightEdgeUnset = false;
        leftPaddingUnset = false;
        rightPaddingUnset = false;

        leftEdgeValue = null;
        rightEdgeValue = null;
    }

    @Override
    public SizeSpec getWidthSpec()
    {
        return getInnerWidth().getWidthSpec();
    }

    @Override
    public SizeSpec getHeightSpec()
    {
        return getInnerWidth().getHeightSpec();
    }

    @Override
    public GenericList<FlowItem> layoutContent(LayoutContext context, int fragmentIndexOffset)
    {
        setPosition(wrapEnabled ? 0 : context.getOffset());
        updateInnerWidth();
        GenericList buffer = new GenericList<>();
        GenericList result = new GenericList<>();
        // If the initial items end the layout, the result holds only what collectInitialItems
        // added and no child is laid out.
        if (!collectInitialItems(context, result))
            return result;
        emitLeadingFragments(result, context, fragmentIndexOffset);
        PendingBox pending = null;
        for (Box child = nextChild(); child != null; child = nextChild())
        {
            // Each child works on a clone, so its offset and length can be read and merged into
            // the parent context afterwards.
            LayoutContext childContext = cloneState(context);
            int offset;
            GenericList childFragment = layoutChild(child, context, childContext, fragmentIndexOffset, null, null, null);
            offset = childContext.getOffset();

            // Parent length combined with the child's minimum, then adjusted by the child's pixel
            // size.
            LengthValue childLength = context.getLength().combine(childContext.getLength().getMin()).adjust(childContext
                                                                                                    .getLength()
                                                                                                    .getPixels());
            // A child with no maximum (-1) whose combined maximum came out as 0 keeps its own
            // length unchanged.
            if (childContext.getLength().getMax() == -1 && childLength.getMax() == 0)
                childLength = childContext.getLength();
            context.setLength(childLength);

            BlockLayoutBox block = TypeHelper.cast(child, BlockLayoutBox.class);
            if (block != null)
            {
                // The offset of an inline-flow block is summed over its lines, numbered 1 to the
                // line count. Padded lines add their start and end spacing; others add half the
                // line height, so unpadded lines of height 20 and 14 add 10 and 7.
                if (block.isInlineFlow())
                {
                    boolean padded = block.getFormatContext().isPadded();
                    int pCount = block.getBoxes().getLineCount();
                    int p = 0;
                    LengthValue sum = LengthValue.ZERO;
                    for (int i = 1; i <= pCount; i++)
                    {
                        Line2 line = block.getBoxes().getLine(i);
                        LengthValue lineWidth = line.getWidthValue();
                        if (lineWidth != null)
                            sum = sum.add(lineWidth);
                        if (padded)
                            sum = sum.addPadding(p + line.getSpacing().getStart(false) + line.getSpacing()
                                    .getStartWith(false, StyleDefaults.getDefault()) + line.getSpacing().getEnd(false) + line
                                    .getSpacing().getEndWith(false, StyleDefaults.getDefault()));
                        else
                            sum = sum.addPadding(line.height / 2);
                    }
                    // p is still 0 inside the loop; here it takes the summed pixel total.
                    p = sum.getPixels();
                    // With floats, a cell narrower than the line range limits the offset to the minimum width
                    if ((FloatMarker) TypeHelper.cast(block.getFormatContext().getFloats().lookup(this), FloatMarker.class) != null)
                    {
                        Box cell = TypeHelper.cast(getParent(), TableCellLayout2.class);
                        if (cell != null && cell.getWidth() == 0) cell = cell.getParent();

                        if (cell != null && cell.getWidth() != 0 && cell.getWidth() < sum.getMax() && cell.getWidth() > sum.getMin())
                            p = sum.getMin() + block.getTotalSpacing();
                    }
                    if (block.getFormatContext().isPadded())
                        p +=
                         block.getFormatContext().getSpacing().getStart(false) + block.getFormatContext().getSpacing().getEnd(
                                                                                                                             false);
                    offset = p;
                }
                else
                {
                    // A non-inline block gives the top of its final line: height 100 with a last
                    // line of 18 gives offset 82.
                    Line2 finalLine = block.getBoxes().getLine(block.getBoxes().getLineCount());
                    offset = block.getHeight() - finalLine.height;
                }
                // With wrapping the position always follows the block; without it the position
                // only ever increases.
                if (wrapEnabled || getPosition() < offset)
                {
                    setPosition(offset);
                    updateInnerWidth();
                    context.setOffset(getPosition());
                }
            }
            else if (TypeHelper.isInstance(child, LineBoxLayout.class))
            {
                // Line box children move the position only forward and only when there is room,
                // and the new position includes spacingBefore and spacingAfter around the offset.
                if (getPosition() < offset && hasRoom())
                {
                    setPosition(spacingBefore + offset + spacingAfter);
                    updateInnerWidth();
                    context.setOffset(getPosition());
                }
            }
            else if (TypeHelper.isInstance(child, BoxLayout.class))
            {
                // For a BoxLayout child its spacing info replaces the offset read from the child
                // context.
                offset = TypeHelper.cast(child, BoxLayout.class).getSpacingInfo();
                if (wrapEnabled || getPosition() < offset)
                {
                    setPosition(offset);
                    updateInnerWidth();
                    context.setOffset(getPosition());
                }
            }
            else
            {
                if (getPosition() < offset && hasRoom())
                {
                    setPosition(offset);
                    updateInnerWidth();
                    context.setOffset(getPosition());
                }
            }
            // While nothing is buffered, the child's length value replaces the combined length set
            // above.
            if (buffer.size() == 0)
                context.setLength(childContext.getLengthValue());
            // Null or empty fragments add nothing, and the carry flags below are skipped for them.
            if (childFragment == null || childFragment.size() == 0)
                continue;
            // Buffered inline fragments are emitted before a fragment that does not start
            // block-level, except a single depth-0 element wrapping a block-level container.
            if (buffer.size() != 0 && !FragmentUtils.startsWithBlockLevel(childFragment))
            {
                boolean flush = true;
                // A single top-level element holding a block-level container is not flushed
                if (childFragment.size() == 1)
                {
                    Element2 elem = TypeHelper.cast(childFragment.get_Item(0), Element2.class);
                    if (elem != null && elem.getDepth() == 0)
                    {
                        BlockContainerBox container = TypeHelper.cast(elem.getContent(), BlockContainerBox.class);
                        if (container != null && container.isBlockLevelBox())
                            flush = false;
                    }
                }
                if (flush)
                    emitFragment(buffer, context, childContext);
            }

            // A single block-level fragment ends the pass: a floating, incomplete child becomes
            // the pending box, otherwise the buffer and fragment are copied out and the method
            // returns at once, skipping finishLayout and the flag updates below.
            if (childFragment.size() == 1 && FragmentUtils.startsWithBlockLevel(childFragment))
            {
                if (child.isFloating() && !isComplete())
                {
                    pending = (PendingBox) childFragment.get_Item(0);
                    context.setPending();
                    break;
                }
                // A spacing element leads the result only when nothing was buffered before the
                // block.
                if (buffer.size() == 0)
                    result.addItem(getSpacingInfo());
                ListHelper.appendAll(buffer, childFragment);
                copyFragments(buffer, result);
                return result;
            }

            ListHelper.appendAll(buffer, childFragment);
            // A block-level fragment at the end finishes the pass the same way; the pending box is
            // taken off the end of the buffer.
            if (FragmentUtils.endsWithBlockLevel(childFragment))
            {
                if (child.isFloating() && !isComplete())
                {
                    pending = (PendingBox) ListHelper.removeLast(buffer);
                    context.setPending();
                    break;
                }
                copyFragments(buffer, result);
                return result;
            }
            context.setFlags(childContext.getCarry());
        }
        // Reaching here means no block-level fragment ended the pass; with an empty buffer and no
        // pending box, a spacing element stands for this box.
        if (buffer.size() == 0)
        {
            if (pending == null)
                result.addItem(getSpacingInfo());
        }
        else
        {
            copyFragments(buffer, result);
        }
        finishLayout(result, context, fragmentIndexOffset);
        // A pending box, flushed, takes the place of the minimum marker as the last item.
        if (pending == null)
            appendMinMarker(result, context);
        else
        {
            pending.flush();
            result.addItem(pending);
        }
        // These two steps run only when the loop finished without an early return.
        context.setFlags(getBottomMode());
        setFlowing(true);
        return result;
    }

    private Element2 getSpacingInfo()
    {
        // A depth-0 element wrapping a newly registered LayoutElement for this box.
        return new Element2(0, registerElement(new LayoutElement(this)), true);
    }

    @Override
    public SizeSpec getBottomSpec()
    {
        return getInnerWidth().getBottomSpec();
    }

    @Override
    public <T> void layoutChildren(ElementIterator<T> queue, LayoutContext context)
    {
        // Opens the content sequence before any spacing or child content is added, so everything
        // lands in it.
        ensureStyle((ContentItem) null);
        if (context.getBlockOffset() > 0)
            addSpacing(0.0, LengthValue.of(context.getBlockOffset()));
        Box nested = null;
        // The child context copies the box, and the margin only when it is positive.
        LayoutContext childContext = new LayoutContext(0, context);
        childContext.setBox(context.getBox());
        if (context.getMargin() > 0)
            childContext.setMargin(context.getMargin());
        GenericList children = new GenericList<>();
        LayoutElement head = null;
        LayoutElement tail = null;
        // The first pass drains the queue, noting the first and last elements with a non-negative
        // index and collecting the items this box must hand on.
        while (queue.hasNext())
        {
            LayoutElement element = queue.next();
            if (element.getIndex() >= 0)
            {
                if (head == null)
                    head = element;
                tail = element;
            }
            // A ContainerElement is represented by its parent.
            LayoutElement holder = TypeHelper.isInstance(element, ContainerElement.class) ? element.getParent() : element;
            // Items owned by another box, or range markers, go to the children; nested ends up as
            // the owner of the last one collected.
            if (holder != null && (holder.getOwner() != this || TypeHelper.isInstance(holder, LayoutBox.RangeMarker.class)))
            {
                children.addItem(holder);
                nested = holder.getOwner();
            }
        }
        resetLayout();

        // The range is updated before and after the children run, with the same head and tail
        // bounds.
        updateRange(true, startOf(head), endOf(tail));
        ElementIterator inner = new ElementIterator<>(new ListEnumerator<>(children));
        Box child;
        // The same iterator is passed to each child, so a child consumes its own items and the
        // next call returns the next unconsumed one.
        while ((child = inner.nextElement()) != null)
        {
            // Flag 128 marks only the last collected owner, and only when the outer context is
            // nested.
            childContext.setFlag(128, context.isNested() && child == nested);
            childContext.setFlags(context.getMode());
            child.layoutChildren(inner, childContext);
        }
        updateRange(false, startOf(head), endOf(tail));
        // The frame is closed in order: edges written, frame flushed, sequence dropped and edge
        // state reset, so the next pass rebuilds them.
        PdfContentWriter.writeBoxEdges(contentSequence, context.getBox(), leftEdgeValue, rightEdgeValue);
        flushFrame();
        contentSequence = null;
        resetFlags();
        closeAt(tail);
    }

    @Override
    public ContentItem ensureStyle(ContentItem item)
    {
        // Builds the sequence once per pass; later calls return the existing one.
        if (contentSequence == null)
        {
            contentSequence = new ContentSequence();
            // super.getContentWidth is used because this class's override would read the width
            // from the sequence being created.
            contentSequence.setWidth(super.getContentWidth());
            frameStack.push(contentSequence);
            // Edge styles and padding are written using whatever unset flags were recorded before
            // this point.
            PdfContentWriter.writeEdgeStyles(contentSequence, getInnerWidth().getStyle(), leftEdgeUnset, rightEdgeUnset, false, false, this);
            PdfContentWriter.writeEdgePadding(contentSequence, getInnerWidth().getStyle(), leftPaddingUnset, rightPaddingUnset, false, false, this);
            PdfContentWriter.writeTextSpacing(contentSequence, getInnerWidth().getStyle(), spacingBefore, spacingAfter, this);
            ensureStyle(contentSequence);
        }
        return contentSequence;
    }

    @Override
    public void attachToFrame(ContentItem item)
    {
        // Items arriving with no open sequence are dropped; anything that is not a TextLine is
        // appended as a ContentSequence.
        if (contentSequence != null)
        {
            TextLine line = TypeHelper.cast(item, TextLine.class);
            if (line != null)
                contentSequence.add(line);
            else
                contentSequence.append((ContentSequence) item);
        }
    }

    @Override
    protected void flushFrame()
    {
        // Does nothing when no sequence is open; otherwise the default text object is written
        // before the inherited flush.
        if (contentSequence != null)
        {
            PdfContentWriter.writeTextObjectDefault(contentSequence, getInnerWidth().getStyle(), this);
            super.flushFrame();
        }
    }

    public LayoutNode getInnerWidth()
    {
        // Casts the inherited layoutContext field to a LayoutNode.
        return (LayoutNode) layoutContext;
    }

    @Override
    public int getContentWidth()
    {
        // Inside a pass the width comes from the sequence, which ensureStyle seeded from the
        // inherited value.
        if (contentSequence != null)
            return contentSequence.getWidth();
        return super.getContentWidth();
    }

    public int getPageIndex()
    {
        return getInnerWidth().getPageNumber();
    }

    public void setWrapEnabled(boolean flag)
    {
        wrapEnabled = flag;
    }

    @Override
    public int getPriority()
    {
        // -1 when no sequence is open, otherwise the sequence's last index.
        if (contentSequence != null)
            return contentSequence.getLastIndex();
        return -1;
    }

    @Override
    public boolean isInline()
    {
        return true;
    }

    @Override
    public void setEdgeValue(EdgeSide side, LengthValue width)
    {
        // Any side other than LEFT is stored as the right edge.
        if (EdgeSide.LEFT == side)
        {
            leftEdgeValue = width;
        }
        else
        {
            rightEdgeValue = width;
        }
    }

    @Override
    public void flagEdgeUnset(EdgeSide side, LengthValue width)
    {
        // Only a null width records the side as unset; a non-null width is ignored.
        if (width == null)
        {
            if (EdgeSide.LEFT == side)
            {
                leftEdgeUnset = true;
            }
            else
            {
                rightEdgeUnset = true;
            }
        }
    }

    @Override
    public void flagEdgeFixed(EdgeSide side, LengthValue width)
    {
        // Like flagEdgeUnset, but a null width records the side's padding as unset.
        if (width == null)
        {
            if (EdgeSide.LEFT == side)
            {
                leftPaddingUnset = true;
            }
            else
            {
                rightPaddingUnset = true;
            }
        }
    }

    @Override
    public boolean isLineBox()
    {
        return true;
    }
}
