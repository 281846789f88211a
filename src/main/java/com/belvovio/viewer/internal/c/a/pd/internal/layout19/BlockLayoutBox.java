/*
 * Lays out one box in two stages and writes its drawable content. layoutContent measures the box
 * against the page flow, sizes the lines of its LineList (through applyDistribution and
 * layoutFloats), runs a LineLayout and returns flow items wrapped in pending break boxes.
 * layoutChildren then places the children with that same LineLayout and writes offsets, spacing,
 * clipping and alignment into a ContentGroup built lazily by ensureContent. The two stages share
 * the lineLayout, layoutBox, margin and auto-flag fields, and layoutChildren needs layoutContent
 * to have run first. A thread-local RecursionGuard lets only the outermost float pass assign line
 * widths; nested passes only report minimum and maximum widths.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout19;

import com.belvovio.viewer.internal.html.rendering.FlowItem;
import com.belvovio.viewer.internal.html.rendering.ItemIterator;
import com.belvovio.viewer.internal.html.rendering.ListEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.CellEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.CellRef;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.CellScanner;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.LayoutSource;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.Line2;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.MarkerNode;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TableCell;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.values.FloatMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.values.BorderRadius;
import com.belvovio.viewer.internal.c.a.pd.internal.values.LengthFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.values.LengthWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.values.StretchItem;
import com.belvovio.viewer.internal.c.a.pd.internal.values.StyleLength;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Border;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.BoxRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.FragmentUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LineBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.PendingBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Box;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.BoxParent;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.ContainingBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Segment;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.InlineBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.BoxElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.SpanItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.FloatBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.ContainerElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.EdgeSide;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.PdfContentWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.content.ContentClip;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.measure.DocumentSource;
import com.belvovio.viewer.internal.c.a.pd.internal.measure.LookupChain;
import com.belvovio.viewer.internal.c.a.pd.internal.measure.Position;
import com.belvovio.viewer.internal.c.a.pd.internal.paging.PageFlow;
import com.belvovio.viewer.internal.c.a.pd.internal.lengths.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.text2.BreakClassUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ConverterPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.properties.ValueConverterHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.positioning.BlockStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.IntPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ThreadStatic;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;

/**
 * Acts as a layout box and as a BoxParent, so child boxes report margins, auto edges and pending
 * items back into it while it is laid out.
 */
public class BlockLayoutBox extends LayoutBox implements BoxParent {
    /**
     * Created anew by layoutFloats and again by layoutContent; the instance left by layoutContent
     * is the one layoutChildren and getIntProperty use, and it stays null until layoutContent
     * runs.
     */
    private LineLayout lineLayout;
    /**
     * Content group for the current layout pass: ensureContent creates it, and both layoutChildren
     * (at its end) and reset set it back to null, so each pass builds a new group.
     */
    public ContentSequence layoutBox;
    /**
     * Filled by setMargin and cleared by resetFlags; layoutChildren replaces or creates it with
     * lineCount as its value just before writing offsets.
     */
    private LengthValue leftMargin;
    private LengthValue rightMargin;
    /**
     * Half of the start and end side measures of the table style (integer division), set only when
     * the context is collapsed and zero otherwise.
     */
    private int topHalfLeading;
    private int bottomHalfLeading;
    /**
     * Taken from the page flow in layoutContent, then used as a floor for the content group width
     * in ensureContent and for the left offset in layoutChildren.
     */
    private int minContentWidth;
    /**
     * Created on the first addPendingItem; layoutChildren writes every entry and then clears the
     * list.
     */
    private GenericList<PendingItem> pendingItems;
    /**
     * True from the constructor until resolveSpacing sets it to whether the context is the root;
     * when false, layoutContent widens the box to the total line length.
     */
    private boolean fitContent;
    /**
     * Set only when the line layout produced no content items; never set back to false here.
     */
    private boolean empty;
    /**
     * Cached cursor element returned by getCursor, so every call gets the same instance.
     */
    private LayoutElement anonymousBox;
    /**
     * Replaced by a fresh LineList over the format context after every sizing pass, so later reads
     * see newly built lines instead of the ones just sized.
     */
    private LineList boxes;
    /**
     * Content length cached once per reset; zero means not yet computed. getIntProperty reports it
     * for id 11.
     */
    private double contentWidth5;
    /**
     * Page-flow line offset found in layoutContent; a positive value registers a break, and
     * layoutChildren later writes it as the left margin value.
     */
    private int lineCount;
    /**
     * Auto flags set by markMarginAuto and markPaddingAuto when they get a null value, written
     * only in collapsed mode and cleared by resetFlags.
     */
    private boolean marginStartAuto;
    private boolean marginEndAuto;
    private boolean paddingStartAuto;
    private boolean paddingEndAuto;
    /**
     * Stored through the accessors only; nothing else in this class reads the two indents.
     */
    private int startIndent;
    private int endIndent;

    /**
     * Starts with fitContent true and an empty line list over the source; resolveSpacing later
     * decides fitContent.
     */
    public BlockLayoutBox(LayoutSource source) {
        super(source);
        fitContent = true;
        minContentWidth = 0;
        setBoxes(new LineList(source));
    }

    public boolean isEmpty() {
        return empty;
    }

    private void setEmpty(boolean isEmpty) {
        empty = isEmpty;
    }

    public LineList getBoxes() {
        return boxes;
    }

    private void setBoxes(LineList value) {
        boxes = value;
    }

    public LayoutSource getFormatContext() {
        return (LayoutSource) formatContext;
    }

    /**
     * Returns the context's display state; only when it equals 95 does it ask
     * PageFlow.findBreakInfo instead, which may fill startLine[0] and verticalOffset[0] through
     * the one-element arrays. In every other case the arrays are left as the caller passed them.
     */
    public int measureLine(Box parent, LineBox[] startLine, int[] verticalOffset) {
        int elementCount = getFormatContext().getDisplayState();
        if (elementCount == 95) {
            elementCount = PageFlow.findBreakInfo(getOwnerBox(), parent, startLine, verticalOffset);
        }
        return elementCount;
    }

    @Override
    public void resolveSpacing() {
        // Measured here so later steps see this pass's values; layoutChildren measures them again
        // after stretching the edges.
        spacingBefore = getFormatContext().getEdgeInfo().startEdge.measure(this);
        spacingAfter = getFormatContext().getEdgeInfo().endEdge.measure(this);
        // Integer division: a side measuring 7 gives a half value of 3.
        if (getFormatContext().isCollapsed()) {
            topHalfLeading = getFormatContext().getTableStyle().getStartSide().getValue().measure(this)
                    / 2;
            bottomHalfLeading = getFormatContext().getTableStyle().getEndSide().getValue().measure(this)
                    / 2;
        } else {
            topHalfLeading = 0;
            bottomHalfLeading = 0;
        }
        fitContent = getFormatContext().isRoot();
    }

    /**
     * Called at the end of both layoutContent and layoutChildren so margins and auto flags set by
     * children in one pass do not reach the next.
     */
    private void resetFlags() {
        marginEndAuto = (marginStartAuto = false);
        paddingEndAuto = (paddingStartAuto = false);
        leftMargin = (rightMargin = null);
    }

    /**
     * Only LEFT and RIGHT have a radius here; any other side returns null.
     */
    public BorderRadius getEdgeLength(final EdgeSide side) {
        if (side == EdgeSide.LEFT) {
            return getLeftBorder();
        }
        if (side == EdgeSide.RIGHT) {
            return getRightBorder();
        }
        return null;
    }

    /**
     * Returns the top half value computed by resolveSpacing.
     */
    public int getSpacingInfo() {
        return topHalfLeading;
    }

    /**
     * Returns the bottom half value computed by resolveSpacing.
     */
    public int getBorderInfo() {
        return bottomHalfLeading;
    }

    public int getMinContentWidth() {
        return minContentWidth;
    }

    public int getStartIndent() {
        return startIndent;
    }

    public void setStartIndent(int value) {
        startIndent = value;
    }

    public int getEndIndent() {
        return endIndent;
    }

    public void setEndIndent(int value) {
        endIndent = value;
    }

    @Override
    public GenericList<FlowItem> layoutContent(LayoutContext layoutContext, int depth) {
        final PageFlow pageFlow = findOwner(this).getPageFlow();
        final GenericList<FlowItem> items = new GenericList<FlowItem>();
        LineBox lineBox = null;
        int verticalOffset = 0;
        // One-element arrays serve as out parameters for measureLine; their contents are copied
        // back into lineBox and verticalOffset right after.
        final LineBox[] accessShortcut = new LineBox[]{lineBox};
        final int[] startLineIndex = new int[]{0};
        // The display state (or the break info found for state 95) and the start offset are
        // combined by the page flow into this box's line offset.
        lineCount = pageFlow.getLineOffset(this.measureLine(pageFlow.getOwner(), accessShortcut, startLineIndex),
                startLineIndex[0]);
        lineBox = accessShortcut[0];
        verticalOffset = startLineIndex[0];
        // A positive offset marks the returned line box as root, registers a break, and adds an
        // Element2 at the cursor when the owner's width style is a FloatMarker of exactly 100.0
        // percent or the DOM tag two owners up is UL or OL (compared case-sensitively).
        if (lineCount > 0) {
            if (lineBox != null) {
                lineBox.isRootBox = true;
            }
            pageFlow.addBreak(lineCount);
            ComputedValue verticalSpacing = ((LineBox) ((Box) getParent()).getOwnerBox().getOwnerBox())
                    .getWidthStyle().resolve(this);
            if ((TypeHelper.isInstance(verticalSpacing, FloatMarker.class)
                    && ((FloatMarker) verticalSpacing).getPercent() == 100.0)
                    || "UL".equals(boxElement.getOwner().getOwner().getNode().getDomNode().getTagName())
                    || "OL".equals(boxElement.getOwner().getOwner().getNode().getDomNode().getTagName())) {
                items.addItem(new Element2(lineCount, this.getCursor(), true));
            }
        }
        // Read before any width is resolved, so ensureContent and layoutChildren see a value from
        // this pass.
        minContentWidth = pageFlow.getFloatWidth(0, 3);
        this.setPosition(layoutContext.getWidth());
        // For a container kind other than 9 the width comes from its measured size; otherwise a
        // non-root box is first rendered and the inner width is then derived from the box itself.
        if (this.getFormatContext().getContainerInfo().resolve(this).getKind() != 9) {
            this.layoutWidth(this.getFormatContext().getContainerInfo().resolve(this).getSize().measure(this));
        } else {
            if (!this.getFormatContext().isRoot()) {
                BoxRenderer.create(this.getFormatContext().getDocument().getStyleSheet())
                        .render(this, this.getFormatContext().getRenderFlags());
            }
            this.updateInnerWidth();
        }
        final int boxWidth = this.getBoxes().getTotalLength((DocumentSource) this);
        // With fitContent false, a line total above the available width widens the box; for
        // example lines totalling 300 against 250 available call layoutWidth(300).
        if (!this.fitContent && boxWidth > this.getAvailableWidth()) {
            this.layoutWidth(boxWidth);
        }
        // Position minus total spacing is the room left; only when the available width exceeds it
        // does the renderer lay out overflow.
        final int remainedWidth = this.getPosition() - this.getTotalSpacing();
        if (this.getAvailableWidth() > remainedWidth) {
            BoxRenderer.create(this.getFormatContext().getDocument().getStyleSheet())
                    .renderOverflow(this, this.getFormatContext().getPaddingLength(),
                            this.getAvailableWidth(), layoutContext.getWidth(), this.getFormatContext().getRenderFlags());
        }
        final LayoutSource formatContext = this.getFormatContext();
        // Non-root boxes take column widths from table cells first; applyDistribution replaces the
        // line list afterwards.
        if (!formatContext.isRoot()) {
            this.applyDistribution();
        }
        // Computed once; reset() sets it back to zero so the next pass recomputes it.
        if (!formatContext.isRoot() && this.contentWidth5 == 0.0) {
            this.contentWidth5 = this.getBoxes().getLengthOf(this);
        }
        // Float-top items are added only before the box has started; the collapsed branch below
        // sets started, so a later pass skips both float-top items and the left fragments.
        if (!this.started) {
            this.appendFloatTop(items, depth);
        }
        if (this.getFormatContext().isCollapsed()) {
            this.emitLeftFragments(items, !this.started);
            this.started = true;
            this.appendBorders(layoutContext);
        }
        // Line widths are assigned for the root, or when the style source is a FloatMarker and at
        // least one line's box is a FloatMarker.
        if (formatContext.isRoot() || (TypeHelper.isInstance(
                this.getFormatContext().getStyleSource().resolve(this), FloatMarker.class)
                && this.hasFloatChild())) {
            this.layoutFloats(layoutContext, depth);
        }
        // Replaces the LineLayout that layoutFloats built; layoutChildren and getIntProperty rely
        // on this instance.
        this.lineLayout = new LineLayout(this);
        // Inner context chained to the outer one, limited to the outer width; the line layout
        // records its used sizes here.
        final LayoutContext contentContext = new LayoutContext(0, layoutContext);
        contentContext.setWidthLimit(layoutContext.getWidth());
        contentContext.copyFrom(layoutContext);
        final GenericList<FlowItem> content = this.lineLayout.layoutLine(contentContext, depth);
        for (ItemIterator i = new ListEnumerator<>(content); i.hasNext(); ) {
            this.computeSpan(((SpanItem) i.next()).getEntry());
        }
        this.copyFragments(content, items);
        // Without content the box still yields a zero-height Element2 and zeroed offsets, so it
        // keeps a place in the flow.
        if (content.size() == 0) {
            this.setEmpty(true);
            items.addItem(new Element2(0, this.wrapElement(new LayoutElement(this)), false));
            this.setTopOffset(0);
            this.setBottomOffset(0);
        } else {
            this.hasContent = true;
            this.contentSet = true;
            // Extra width is how far the content's flow width goes past the base width.
            this.extraWidth = FragmentUtils.getFlowWidth(content) - this.baseWidth;
        }
        // The available width grows to the line total when the container kind is 9 or the lines
        // are longer than the box.
        if (this.getFormatContext().getContainerInfo().resolve(this).getKind() == 9
                || this.getAvailableWidth() < this.getBoxes().getTotalLength((DocumentSource) this)) {
            this.setAvailableWidth(this.getBoxes().getTotalLength((DocumentSource) this));
        }
        // Reports this box's own baseline and line height, then the sizes the inner line layout
        // recorded.
        layoutContext.setWidthUsed(this.getBaseline());
        layoutContext.setWidthUsed(contentContext.getWidthUsed());
        layoutContext.setHeightUsed(this.getLineHeight());
        layoutContext.setHeightUsed(contentContext.getHeightUsed());
        if (this.getFormatContext().isCollapsed()) {
            this.emitRightFragments(items, true);
        }
        this.appendFloatBottom(items, depth);
        // A leading break box is inserted at index 0 only for a non-collapsible context, combining
        // the text style with the inner context's start break class; a combined value of 9 adds
        // nothing.
        if (!layoutContext.isCollapsible()) {
            int breakResult = BreakClassUtil.maxBreakClass(this.getFormatContext().getTextStyle(),
                    contentContext.getBreakClass());
            if (breakResult != 9) {
                items.insertItem(0, new PendingBox(new ContainerElement(this, null), 0,
                        -Segment.OFFSET, breakResult, layoutContext));
            }
        }
        // The trailing break box uses the text layout and the end break class, and is added unless
        // the result is 9.
        int breakResult = BreakClassUtil.maxBreakClass(this.getFormatContext().getTextLayout(),
                contentContext.getBreakClassEnd());
        if (breakResult != 9) {
            items.addItem(new PendingBox(new ContainerElement(this, null), 0,
                    -Segment.OFFSET, breakResult, layoutContext));
        }
        this.markLaidOut(true);
        this.resetFlags();
        // The summed item heights are recorded with the page flow after the flags are cleared.
        pageFlow.addRepeated(1, this.sumItemHeights(items));
        // Defaults to the available width, replaced by the container's measured size when its kind
        // is not 9 and it is not a FloatMarker, then handed to setVerticalOffset and propagated.
        int finalWidth = this.getAvailableWidth();
        if (this.getFormatContext().getContainerInfo().resolve(this).getKind() != 9 && !TypeHelper.isInstance(
                this.getFormatContext().getContainerInfo().resolve(this), FloatMarker.class)) {
            finalWidth = this.getFormatContext().getContainerInfo().resolve(this).getSize().measure(this);
        }
        this.setVerticalOffset(finalWidth);
        this.propagateVerticalOffset();
        return items;
    }

    /**
     * Lines are indexed from 1 to getLineCount inclusive; returns at the first line whose box is a
     * FloatMarker.
     */
    private boolean hasFloatChild() {
        LineList lineList = this.getBoxes();
        for (int i = 1; i <= lineList.getLineCount(); i++) {
            if (TypeHelper.isInstance(lineList.getLine(i).getBox(), FloatMarker.class)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each item counts once by the first type it matches in the order Border, InlineBox, FloatBox,
     * Element2; other items add nothing. A Border of height 10 and an Element2 of height 4 give
     * 14.
     */
    private int sumItemHeights(GenericList<FlowItem> items) {
        int totalHeight = 0;
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                FlowItem item = (FlowItem) iterator.next();
                Border border = TypeHelper.asType(item, Border.class);
                if (border != null) {
                    totalHeight += border.getSize().getHeight();
                    continue;
                }
                final InlineBox inline = TypeHelper.asType(item, InlineBox.class);
                if (inline != null) {
                    totalHeight += inline.getSize().getHeight();
                    continue;
                }
                final FloatBox floatBox = TypeHelper.asType(item, FloatBox.class);
                if (floatBox != null) {
                    totalHeight += floatBox.getSize().getHeight();
                    continue;
                }
                final Element2 element = TypeHelper.asType(item, Element2.class);
                if (element != null) {
                    totalHeight += element.getHeight();
                }
            }
        } finally {
            // The iterator is disposed even when a size lookup throws.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return totalHeight;
    }

    private void layoutFloats(final LayoutContext layoutContext, final int depth) {
        // Only the first box to take the guard on this thread (or the same box again) is
        // outermost; passes nested inside another box's pass only report min and max widths.
        final RecursionGuard recursionGuard = this.createGuard();
        try {
            final int floatCount = this.getBoxes().getLineCount();
            // Returning here still disposes the guard through the finally block.
            if (floatCount == 0) {
                return;
            }
            // Line widths are shared out of the container's measured width when it has one,
            // otherwise out of the context width.
            boolean parentHasWidth = this.getFormatContext().getContainerInfo().resolve(this).getKind() != 9;
            int useFullContainerWidth;
            if (parentHasWidth) {
                useFullContainerWidth = this.getFormatContext().getContainerInfo().resolve(this).getSize()
                        .measure(this);
            } else {
                useFullContainerWidth = layoutContext.getWidth();
            }
            this.lineLayout = new LineLayout(this);
            final LayoutContext iterator2Context = new LayoutContext(0, layoutContext);
            // A measuring run of the line layout with flag 2048 and the container width as limit;
            // its item list is dropped, only its effect on the lines is kept.
            iterator2Context.setFlags(2048);
            iterator2Context.setWidthLimit(useFullContainerWidth);
            iterator2Context.copyFrom(layoutContext);
            this.lineLayout.layoutLine(iterator2Context, depth);
            GenericList<Line2> flexItems = new GenericList<Line2>();
            int flexWidth = 0;
            // Both are captured before any length below changes.
            boolean floatAutoSize = this.getBoxes().isAutoLength(this);
            boolean belowFullPercent = this.getBoxes().getLengthPercent(this) < 100;
            if (recursionGuard.isOutermost()) {
                if (!this.getFormatContext().measuring) {
                    // Lengths are applied only outside a measuring context.
                    this.getBoxes().applyLength(this, useFullContainerWidth, parentHasWidth);
                }
                final int previousWidth = this.getBoxes().getLength(this);
                // When the parent has a width, the length is not fixed and it differs from the
                // container width, the length is updated and the lines are rebuilt, and the pass
                // ends without assigning line widths.
                if (parentHasWidth && !this.getBoxes().isFixedLength(this)
                        && useFullContainerWidth != previousWidth) {
                    this.getBoxes().setLength(this, useFullContainerWidth);
                    this.setBoxes(new LineList(this.getFormatContext()));
                    return;
                }
                int totalFloatWidths = this.getBoxes().computeLength(this, useFullContainerWidth);
                boolean adjustable = this.getBoxes().isAdjustable(this);
                // For example container 600, previous length 200 and float widths 300: 600 exceeds
                // 500, so an adjustable box takes length 600.
                if (useFullContainerWidth > previousWidth + totalFloatWidths && adjustable) {
                    this.getBoxes().setLengthValue(this, useFullContainerWidth);
                }
                // The box's own length is subtracted, leaving the width shared among the lines.
                useFullContainerWidth -= this.getBoxes().getLength(this);
                if (totalFloatWidths == useFullContainerWidth && this.getBoxes().isAutoLength(this)) {
                    // Percentage columns: fix those below their minimum, then spread the rest proportionally
                    final GenericList<Line2> badFloats = new GenericList<Line2>();
                    double totalPercentTaken = 0.0;
                    int percentMiscalculated = 0;
                    // Worked case: 1000 wide with lines at 30% (min 400) and 70% (min 100). The
                    // first computes 300, below its minimum, so it is pinned at 400; the second
                    // stays with 70 percent taken.
                    for (int i = 1; i <= floatCount; ++i) {
                        final Line2 line3 = this.getBoxes().getLine(i);
                        final FloatMarker marker2 = TypeHelper.asType(line3.getBox(), FloatMarker.class);
                        final int computedFlowWidth = TypeHelper.convert(marker2.getPercent() / 100.0
                                * useFullContainerWidth, 14);
                        if (line3.getLength().getMin() > computedFlowWidth) {
                            line3.setWidth(LengthFactory.of((double) line3.getLength().getMin()));
                            percentMiscalculated += line3.getLength().getMin();
                        } else {
                            badFloats.addItem(line3);
                            totalPercentTaken += marker2.getPercent();
                        }
                    }
                    useFullContainerWidth -= percentMiscalculated;
                    // Continuing the case: 600 remains and the factor is 100/70, so the 70% line
                    // gets 70*100/70/100*600 = 600.
                    double correctionFactor = 100.0 / totalPercentTaken;
                    Iterator iterator = badFloats.iterator();
                    try {
                        while (iterator.hasNext()) {
                            final Line2 line3 = (Line2) iterator.next();
                            final FloatMarker marker3 = TypeHelper.asType(line3.getBox(), FloatMarker.class);
                            final int computedFlowWidth = TypeHelper.convert(marker3.getPercent() * correctionFactor
                                    / 100.0 * useFullContainerWidth, 14);
                            // A line that still falls below its minimum is pinned, and its width
                            // and percent are removed so the factor grows for the lines after it.
                            if (line3.getLength().getMin() > computedFlowWidth) {
                                line3.setWidth(LengthFactory.of((double) line3.getLength().getMin()));
                                useFullContainerWidth -= line3.getLength().getMin();
                                totalPercentTaken -= marker3.getPercent();
                                correctionFactor = 100.0 / totalPercentTaken;
                                continue;
                            }
                            line3.setWidth(LengthFactory.of((double) computedFlowWidth));
                        }
                    } finally {
                        if (TypeHelper.isInstance(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                } else {
                    for (int i = 1; i <= floatCount; ++i) {
                        Line2 line = this.getBoxes().getLine(i);
                        // Lines whose box reports none yet measures non-zero keep their width and
                        // are left out of the flex set.
                        if (line.getBox().isNone() && line.getBox().measure(this) != 0) {
                            continue;
                        }
                        FloatMarker floatMarker = TypeHelper.asType(line.getBox(), FloatMarker.class);
                        // Percentage lines start with max and preferred at their share of the
                        // remaining width, for example 25% of 800 gives 200.
                        if (floatMarker != null) {
                            int preferredWidth;
                            int maxWidth = preferredWidth = TypeHelper.convert(floatMarker.getPercent() / 100.0
                                    * useFullContainerWidth, 14);
                            final LengthValue lengthValue = line.getLength();
                            int minWidth = 0;
                            if (lengthValue != null) {
                                // When the minimum exceeds that share, a full and adjustable row
                                // pins the line at its minimum and takes it out of the remaining
                                // width; otherwise the line's own max is used.
                                if (lengthValue.getMin() > maxWidth) {
                                    if (totalFloatWidths >= useFullContainerWidth && adjustable) {
                                        line.setWidth(LengthFactory.of((double) lengthValue.getMin()));
                                        useFullContainerWidth -= lengthValue.getMin();
                                        continue;
                                    }
                                    maxWidth = lengthValue.getMax();
                                }
                                // Preferred is the larger of the line's preferred width and the
                                // chosen max.
                                preferredWidth = lengthValue.getPreferred() > maxWidth ? lengthValue.getPreferred()
                                        : maxWidth;
                                minWidth = lengthValue.getMin();
                            }
                            line.setLength(LengthValue.of(minWidth, maxWidth, preferredWidth));
                        }
                        final LengthValue lengthValue = line.getLength();
                        if (lengthValue != null) {
                            // A bounded length with max -1 is replaced by an equal share of the
                            // inner width, for example 4 lines and 800 give 200 (converted with
                            // mode 13).
                            if (!lengthValue.isUnbounded() && lengthValue.getMax() == -1) {
                                line.setLength(LengthValue.of(TypeHelper.convert(Float.valueOf(1.0F / floatCount
                                        * iterator2Context.getWidth()), 13)));
                            }
                            // Every line that has a length joins the flex set and adds its max to
                            // flexWidth; a line without one and with defaultWidth 0 gets width 0.
                            flexItems.addItem(line);
                            flexWidth += line.getLength().getMax();
                        } else if (line.defaultWidth == 0) {
                            line.setWidth(LengthFactory.of(0.0));
                        }
                    }
                }
            } else {
                // Nested pass: no widths are set; the minima and maxima of all lines are summed
                // and reported to the caller's context.
                int remainingWidthMax = 0;
                int remainingWidth = 0;
                for (int j = 1; j <= floatCount; ++j) {
                    Line2 line4 = this.getBoxes().getLine(j);
                    if (line4.getLength() == null) {
                        line4.setLength(LengthValue.of(line4.defaultWidth));
                    }
                    int textWidth = line4.getLength().getMin();
                    int textWidthMax = line4.getLength().getMax();
                    // Extra spacing is counted only outside collapsed mode, and a rigid line
                    // counts its max as its minimum too.
                    if (!this.getFormatContext().isCollapsed()) {
                        textWidth += line4.extraSpacing;
                        textWidthMax += line4.extraSpacing;
                    }
                    if (line4.isRigid()) {
                        textWidth = textWidthMax;
                    }
                    remainingWidth += textWidth;
                    remainingWidthMax += textWidthMax;
                }
                if (this.getFormatContext().getContainerInfo().resolve(this).getKind() != 9 && !TypeHelper.isInstance(
                        this.getFormatContext().getContainerInfo().resolve(this), FloatMarker.class)) {
                    // For example container 500, minima 300 and maxima 450 give a minimum of 500
                    // and a maximum raised to 500.
                    final int newTotalLength = MathHelper.max(
                            this.getFormatContext().getContainerInfo().resolve(this).getSize().measure(this),
                            remainingWidth);
                    if (remainingWidthMax < newTotalLength) {
                        remainingWidthMax = newTotalLength;
                    }
                    this.setAvailableWidth(newTotalLength);
                    layoutContext.setWidthUsed(LengthValue.of(newTotalLength, remainingWidthMax, remainingWidthMax));
                } else {
                    // Without a measured container, the width is the context width or the line
                    // total, whichever is larger (the total also replaces a zero width), then at
                    // least the summed maxima, plus start and end spacing in collapsed mode.
                    if (useFullContainerWidth == 0
                            || this.getBoxes().getTotalLength((DocumentSource) this) > useFullContainerWidth) {
                        useFullContainerWidth = this.getBoxes().getTotalLength((DocumentSource) this);
                    }
                    if (remainingWidthMax > useFullContainerWidth) {
                        useFullContainerWidth = remainingWidthMax;
                    }
                    if (this.getFormatContext().isCollapsed()) {
                        useFullContainerWidth = useFullContainerWidth
                                + this.getFormatContext().getSpacing().getStart(false)
                                + this.getFormatContext().getSpacing().getEnd(false);
                    }
                    layoutContext.setWidthUsed(LengthValue.of(remainingWidth, useFullContainerWidth,
                            useFullContainerWidth));
                }
            }
            if (recursionGuard.isOutermost()) {
                // Scaling is applied only when some width remains after the box's own length.
                final boolean applyWorkaround = useFullContainerWidth > 0;
                double multiplier = 0.0;
                if (applyWorkaround) {
                    // When every flex line has a zero max and the parent has a width, the width is
                    // split evenly, for example 600 over 3 gives 200.0 each, and the pass ends
                    // after rebuilding the lines.
                    if (flexWidth == 0 && flexItems.size() != 0 && parentHasWidth) {
                        double length = (double) useFullContainerWidth / flexItems.size();
                        Iterator iterator = flexItems.iterator();
                        try {
                            while (iterator.hasNext()) {
                                ((Line2) iterator.next()).setWidth(LengthFactory.of(length, "mpt"));
                            }
                        } finally {
                            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                                ((Disposable) iterator).dispose();
                            }
                        }
                        this.setBoxes(new LineList(this.getFormatContext()));
                        return;
                    }
                    // Remaining width over summed maxima; below 1 the lines do not all fit at
                    // their max.
                    multiplier = flexWidth == 0 ? 0.0 : (double) useFullContainerWidth / flexWidth;
                    if (multiplier < 1.0) {
                        for (int j = 0; j < flexItems.size(); ++j) {
                            final Line2 line5 = (Line2) flexItems.get_Item(j);
                            final LengthValue flexLength = line5.getLength();
                            // While shrinking, lines whose min equals preferred are pinned at min
                            // and removed, with the index stepped back so the next line is not
                            // skipped; the multiplier is then recomputed.
                            if (flexLength.getMin() == flexLength.getPreferred()) {
                                final int pixels = flexLength.getMin();
                                line5.setWidth(LengthFactory.of(pixels, "mpt"));
                                useFullContainerWidth -= pixels;
                                flexWidth -= pixels;
                                flexItems.removeAt(j);
                                --j;
                            }
                        }
                        multiplier = flexWidth == 0 ? 0.0 : (double) useFullContainerWidth / flexWidth;
                    }
                }
                Iterator iterator = flexItems.iterator();
                try {
                    while (iterator.hasNext()) {
                        final Line2 line5 = (Line2) iterator.next();
                        boolean scaled = false;
                        final LengthValue flexLength2 = line5.getLength();
                        int pixels;
                        if (applyWorkaround) {
                            // Growing applies only when the parent has a width; a percentage line
                            // keeps its max unless the row is auto-sized and below 100%, and
                            // counts as pinned.
                            if (multiplier > 1.0 && parentHasWidth) {
                                pixels = TypeHelper.convert(flexLength2.getMax() * multiplier, 14);
                                if (TypeHelper.isInstance(line5.getBox(), FloatMarker.class)
                                        && (!floatAutoSize || !belowFullPercent)) {
                                    pixels = flexLength2.getMax();
                                    scaled = true;
                                }
                            } else if (useFullContainerWidth < flexWidth) {
                                // Shrinking clamps at the minimum, for example max 300 at
                                // multiplier 0.5 gives 150, raised to a minimum of 200.
                                pixels = TypeHelper.convert(flexLength2.getMax() * multiplier, 14);
                                if (pixels < flexLength2.getMin()) {
                                    pixels = flexLength2.getMin();
                                    scaled = true;
                                }
                            } else {
                                pixels = flexLength2.getMax();
                            }
                        } else {
                            pixels = flexLength2.getMax();
                        }
                        // Both running totals drop with each line, and after a pinned line the
                        // multiplier is recomputed so the lines left absorb the difference.
                        useFullContainerWidth -= pixels;
                        flexWidth -= flexLength2.getMax();
                        if (scaled) {
                            multiplier = flexWidth == 0 ? 0.0 : (double) useFullContainerWidth / flexWidth;
                        }
                        // With negative total spacing and no parent width, a line is capped at the
                        // context width.
                        if (this.getTotalSpacing() < 0) {
                            final int availableSpace = layoutContext.getWidth();
                            if (pixels > availableSpace && !parentHasWidth) {
                                pixels = availableSpace;
                            }
                            line5.setWidth(LengthFactory.of(pixels, "mpt"));
                            continue;
                        }
                        line5.setWidth(LengthFactory.of(pixels, "mpt"));
                    }
                } finally {
                    if (TypeHelper.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
            // The line list is rebuilt after widths are assigned so later reads see fresh lines.
            this.setBoxes(new LineList(this.getFormatContext()));
        } finally {
            // The guard is released on every exit, including the early returns above.
            if (recursionGuard != null) {
                recursionGuard.dispose();
            }
        }
    }

    @Override
    protected LayoutElement getCursor() {
        if (anonymousBox == null) {
            anonymousBox = new BoxElement(this, 0);
        }
        return anonymousBox;
    }

    /**
     * Needs the content group to exist already, since addContent adds the canvas to it; the item
     * and its offset are kept until layoutChildren writes them.
     */
    public void addPendingItem(final Line2 item, final ContentSequence canvas, final int verticalOffset) {
        addContent(canvas);
        if (pendingItems == null) {
            pendingItems = new GenericList<PendingItem>();
        }
        pendingItems.addItem(new PendingItem(item, canvas, verticalOffset));
    }

    @Override
    public <T> void layoutChildren(ElementIterator<T> elements, LayoutContext context) {
        // Creates the content group if needed and attaches the box, since anchor is null.
        ensureContent((ContentItem) null);
        resetLayout();
        if (context.getMinimum() != 0) {
            addSpacing(0.0, LengthValue.of(context.getMinimum()));
        }
        if (TypeHelper.isInstance(getFormatContext().getEdgeInfo().startBorder, LengthWrapper.class)
                && TypeHelper.isInstance(getFormatContext().getEdgeInfo().endBorder, LengthWrapper.class)) {
            // Both edges are auto: center the block within the available height
            int fullWidth;
            if (getFormatContext().getContainerInfo().resolve(this).getKind() == 9) {
                fullWidth = getBoxes().getTotalLength((DocumentSource) this)
                        + getFormatContext().getSpacing().getStart(false)
                        + getFormatContext().getSpacing().getEnd(false);
            } else {
                fullWidth = getAvailableWidth();
            }
            // Half the leftover height on each side, never negative; for example height 500 and
            // width 300 give 100. Spacing is measured again afterwards so it includes the stretch.
            int centerMargin = (getAvailableHeight() - fullWidth) / 2;
            if (centerMargin < 0) {
                centerMargin = 0;
            }
            LengthFactory stretch = LengthFactory.of((double) centerMargin);
            ((StretchItem) getFormatContext().getEdgeInfo().startEdge).setStretch(
                    getFormatContext().getEdgeInfo().startBorder, stretch);
            ((StretchItem) getFormatContext().getEdgeInfo().endEdge).setStretch(
                    getFormatContext().getEdgeInfo().endBorder, stretch);
            spacingBefore = getFormatContext().getEdgeInfo().startEdge.measure(this);
            spacingAfter = getFormatContext().getEdgeInfo().endEdge.measure(this);
        }
        // Computed before the rest of the pass changes the content group's edges.
        final IntPoint offsets = computeOffsets().copy();
        int leftOffset;
        // Style modes 1 and 215 start at offset 0; other modes use the start edge, or for display
        // mode 122 the space left after the width and end edge.
        if (getFormatContext().getStyle().mode != 1 && getFormatContext().getStyle().mode != 215) {
            if (getOwnerBox().getNode().getDisplayMode() == 122) {
                leftOffset = getAvailableHeight() - getAvailableWidth()
                        - getFormatContext().getEdgeInfo().endEdge.measure(this);
            } else {
                leftOffset = getFormatContext().getEdgeInfo().startEdge.measure(this);
            }
        } else {
            leftOffset = 0;
        }
        if (!getFormatContext().isCollapsed()) {
            leftOffset -= getFormatContext().getSpacing().getStart(false);
        }
        // Non-collapsed boxes drop the start spacing first, then the result is raised to at least
        // minContentWidth.
        if (minContentWidth > leftOffset) {
            leftOffset = minContentWidth;
        }
        final int height = 0;
        final LayoutContext innerContext = new LayoutContext(0, context);
        innerContext.setWidthLimit(getAvailableWidth());
        lineLayout.setOffset(leftOffset);
        // Uses the LineLayout left by layoutContent; without it this call would have no layout to
        // run.
        lineLayout.layoutAll(elements, innerContext);
        int contentHeight = height + lineLayout.getTotalHeight();
        layoutBox.setContentHeight(contentHeight);
        PdfContentWriter.writeTabStops(layoutBox, getFormatContext().getTabStops());
        layoutBox.setContentSize(getFormatContext().getContainerInfo().resolve(this).getSize());
        // The clip spans the available width and the laid-out height, starting at the origin.
        Rectangle2 bounds = new Rectangle2(0.0F, 0.0F, getAvailableWidth(), lineLayout.getTotalHeight());
        Position origin = new Position(0, 0);
        ((ContentGroup) layoutBox).setClip(ContentClip.create(getFormatContext().getClipInfo(), bounds.getBounds(),
                origin));
        // Each pending canvas is written with its negated offset and the final content height; the
        // list is then cleared so nothing is written twice.
        if (pendingItems != null) {
            final ItemIterator iterator = new ListEnumerator<>(pendingItems);
            while (iterator.hasNext()) {
                final PendingItem item = (PendingItem) iterator.next();
                PdfContentWriter.writeLineItem(item.canvas, item.item.getSpacing(), this, item.index,
                        -item.canvas.getOffset(), item.item.getBox().measure(this), contentHeight);
            }
            pendingItems.clear();
        }
        // Edge styles and padding, with their auto flags, are written only in collapsed mode.
        if (getFormatContext().isCollapsed()) {
            PdfContentWriter.writeEdgeStyles(layoutBox, getFormatContext().getSpacing(), marginStartAuto,
                    marginEndAuto, false, false, this);
            PdfContentWriter.writeEdgePadding(layoutBox, getFormatContext().getSpacing(), paddingStartAuto,
                    paddingEndAuto, false, false, this);
        }
        PdfContentWriter.writeTextObjectDefault(layoutBox, getFormatContext().getSpacing(), this);
        PdfContentWriter.writeTextSpacing(layoutBox, getFormatContext().getSpacing(), spacingBefore, spacingAfter,
                this);
        PdfContentWriter.writeBreakStyles(layoutBox, getFormatContext().getTextStyle(),
                getFormatContext().getTextLayout());
        // The line offset becomes the left margin value; an existing margin keeps its other fields
        // through withValue.
        leftMargin = leftMargin == null ? LengthValue.of(lineCount) : leftMargin.withValue(lineCount);
        PdfContentWriter.writeOffsets(layoutBox, context.getOffsetX(), leftMargin, rightMargin);
        final BlockStyle style = getFormatContext().getStyle();
        // Style modes 1, 215, 51 and 110 set alignments 2, 5, 3 and 1; any other mode leaves the
        // alignment unchanged.
        if (style.mode == 1) {
            layoutBox.setAlignment(2);
        } else if (style.mode == 215) {
            layoutBox.setAlignment(5);
        } else if (style.mode == 51) {
            layoutBox.setAlignment(3);
        } else if (style.mode == 110) {
            layoutBox.setAlignment(1);
        }
        // Each edge gets its offset plus whether the spec on each side has kind 9.
        layoutBox.setLeftEdge(offsets.getX(), style.leftSpec.getKind() == 9, style.rightSpec.getKind() == 9);
        layoutBox.setTopEdge(offsets.getY(), style.topSpec.getKind() == 9, style.bottomSpec.getKind() == 9);
        flushFrame();
        resetFlags();
        // Dropped so the next ensureContent builds a new group.
        layoutBox = null;
        finishLayout();
    }

    /**
     * Resolves positioned offsets against the container size (lookup ids 5 and 6) when there is
     * one, otherwise against this box. It reads the content group's start and end space, so the
     * group must already exist.
     */
    private IntPoint computeOffsets() {
        final ContainingBox container = findContainer(false);
        DocumentSource widthSource;
        DocumentSource heightSource;
        if (container != null && container.getSize() != null) {
            widthSource = new LookupChain(null, 5, container.getSize().width);
            heightSource = new LookupChain(null, 6, container.getSize().height);
        } else {
            widthSource = this;
            heightSource = this;
        }
        int x = 0;
        int y = 0;
        // A left spec wins over a right one; with a container the right spec is used only for
        // modes 1 and 215, for example width 800, right 50 and start space 10 give x 740.
        if (getFormatContext().getStyle().leftSpec.getKind() != 9) {
            x = getFormatContext().getStyle().leftSpec.measure(widthSource);
        } else if (getFormatContext().getStyle().rightSpec.getKind() != 9) {
            final int extra = layoutBox.getStartSpace();
            if (container != null) {
                if (getFormatContext().getStyle().mode == 1 || getFormatContext().getStyle().mode == 215) {
                    x = container.getSize().width - getFormatContext().getStyle().rightSpec.measure(widthSource)
                            - extra;
                }
            } else {
                x = getOwnerBox().getWidth() - getFormatContext().getStyle().rightSpec.measure(widthSource) - extra;
            }
        }
        // A top spec wins; a bottom spec counts only when there is a container.
        if (getFormatContext().getStyle().topSpec.getKind() != 9) {
            y = getFormatContext().getStyle().topSpec.measure(heightSource);
        } else if (getFormatContext().getStyle().bottomSpec.getKind() != 9 && container != null) {
            y = container.getSize().height - getFormatContext().getStyle().bottomSpec.measure(heightSource)
                    - layoutBox.getEndSpace();
        }
        return new IntPoint(x, y);
    }

    @Override
    public ContentItem ensureContent(ContentItem anchor) {
        if (layoutBox == null) {
            layoutBox = new ContentGroup();
            if (getOwnerBox().getNode().getDisplayMode() == 122) {
                layoutBox.setWidth(getAvailableHeight() - getAvailableWidth()
                        - getFormatContext().getEdgeInfo().endEdge.measure(this)
                        - getFormatContext().getEdgeInfo().startEdge.measure(this));
            }
            if (layoutBox.getWidth() < minContentWidth) {
                layoutBox.setWidth(minContentWidth);
            }
            boxElement.setContent(layoutBox);
            PdfContentWriter.endLevel(layoutBox, getFormatContext().getDepth());
            PdfContentWriter.writeStyleFlags(layoutBox, getFormatContext().getStyleFlags());
            layoutBox.setFrameWidth(getAvailableWidth());
            registerContent((ContentWrapper) layoutBox);
            // Resets the page flow whenever a new group is registered.
            findOwner(this).getPageFlow().reset();
        }
        if (getBox() != null && anchor == null) {
            attachBox(layoutBox, getBox(), getFrameInfo());
        }
        return layoutBox;
    }

    @Override
    public void detachContent(ContentItem component) {
        // Does nothing before the group exists.
        if (layoutBox != null) {
            layoutBox.removeChild((ContentSequence) component);
        }
    }

    /**
     * Requires the content group; layoutChildren and addPendingItem call ensureContent before it.
     */
    public void addContent(ContentSequence component) {
        layoutBox.addChild(component);
    }

    @Override
    public int distributeSpace(int remaining, Segment segment) {
        return 0;
    }

    @Override
    public void collapseSpace(LayoutEvent event) {
    }

    @Override
    public StyleLength getWidthSpec() {
        return getFormatContext().getWidthValue();
    }

    @Override
    public StyleLength getHeightSpec() {
        return getFormatContext().getHeightValue();
    }

    @Override
    public StyleLength getBottomSpec() {
        return getFormatContext().getBottomValue();
    }

    @Override
    public boolean isRootLayout() {
        return getFormatContext().isRoot();
    }

    @Override
    public boolean isFloating() {
        return false;
    }

    @Override
    public int getIntProperty(int id, ConverterPolicy e) {
        if (TypeHelper.isInstance(e, Line2.class) && e.getOwner() == getNode()) {
            switch (id) {
                case 5:
                    return getAvailableWidth();
                case 11:
                    // The line layout's extent is used only for stretchable lines in a root
                    // layout; a missing extent counts as 0.
                    if (lineLayout != null && isRootLayout() && ((Line2) e).isStretchable()) {
                        final Object extent = lineLayout.getExtentOf(e);
                        return extent == null ? 0 : TypeHelper.castTo(extent, int.class).intValue();
                    }
                    return TypeHelper.convert(contentWidth5, 14);
                default:
                    return 0;
            }
        }
        if (TypeHelper.isInstance(e, MarkerNode.class) && e.getOwner().getOwner() == getNode()) {
            switch (id) {
                case 6:
                    return getFormatContext().getSizeSource().resolve(this).getSize().measure(this);
                default:
                    return 0;
            }
        }
        if (TypeHelper.isInstance(e, TableCell.class) && e.getOwner().getOwner().getOwner() == getNode()
                && !TypeHelper.isInstance(getFormatContext().getContainerInfo().resolve(this), FloatMarker.class)) {
            switch (id) {
                case 5:
                    return getAvailableWidth();
                default:
                    return 0;
            }
        }
        switch (id) {
            case 11:
                return TypeHelper.convert(contentWidth5, 14);
            default:
                return super.getIntProperty(id, e);
        }
    }

    @Override
    public void setMargin(final EdgeSide side, final LengthValue value) {
        if (EdgeSide.LEFT == side) {
            leftMargin = value;
        } else {
            rightMargin = value;
        }
    }

    @Override
    public void markMarginAuto(final EdgeSide side, final LengthValue value) {
        if (value == null) {
            if (EdgeSide.LEFT == side) {
                marginStartAuto = true;
            } else {
                marginEndAuto = true;
            }
        }
    }

    @Override
    public void markPaddingAuto(final EdgeSide side, final LengthValue value) {
        if (value == null) {
            if (EdgeSide.LEFT == side) {
                paddingStartAuto = true;
            } else {
                paddingEndAuto = true;
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        layoutBox = null;
        contentWidth5 = 0.0;
    }

    private RecursionGuard createGuard() {
        return new RecursionGuard(this);
    }

    /**
     * The first two sizes are summed and halved outside collapsed mode, then the cell's start and
     * end spacing is added: sizes 4 and 6 give 5, plus spacing 2 and 3 gives 10.
     */
    private int computeSpan(final CellEntry entry) {
        final int[] parts = entry.getSizes();
        int span = parts[0] + parts[1];
        if (!getFormatContext().isCollapsed()) {
            span /= 2;
        }
        return span + (entry.getCell().getSpacing().getStart(false, this)
                + entry.getCell().getSpacing().getEnd(false, this));
    }

    /**
     * The scanner mode depends on the context: 1 with a table root, 0 in row mode, 2 with an owner
     * table; with none of these nothing changes.
     */
    private void applyDistribution() {
        final LayoutSource content = getFormatContext();
        CellScanner scanner;
        if (content.getTableRoot() != null) {
            scanner = new CellScanner(content, 1);
        } else if (content.isRowMode()) {
            scanner = new CellScanner(content, 0);
        } else {
            if (content.getOwnerTable() == null) {
                return;
            }
            scanner = new CellScanner(content, 2);
        }
        // Only the first row's cells set widths.
        Iterator iterator = scanner.getRows()[0].getCells().iterator();
        try {
            while (iterator.hasNext()) {
                final CellRef cell = (CellRef) iterator.next();
                if (cell.isValid()) {
                    final CellEntry entry = cell.getEntry();
                    // Cells spanning one column with a border style kind other than 9 size the
                    // line at their index plus one, since lines are indexed from 1; float type 220
                    // takes the style as it is, otherwise it is converted using the computed span.
                    if (entry.getCell().getBorderStyle().getKind() != 9 && entry.getCell().getColumnSpan() == 1) {
                        final Line2 line = this.getBoxes().getLine(entry.getIndex() + 1);
                        if (entry.getCell().getFloatType() == 220) {
                            line.setWidth(entry.getCell().getBorderStyle());
                            continue;
                        }
                        line.setWidth(ValueConverterHelper.convert(entry.getCell().getBorderStyle(),
                                LengthFactory.of((double) this.computeSpan(entry))));
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Rebuilt so later steps read lines with the new widths.
        this.setBoxes(new LineList(this.getFormatContext()));
    }

    /**
     * Marks the outermost float layout pass on the current thread; nested passes for the same box are allowed.
     */
    private static class RecursionGuard implements Disposable {
        @ThreadStatic
        private static ThreadLocal<BlockLayoutBox> active = new ThreadLocal<>();
        private BlockLayoutBox owner;
        private boolean outermost;

        /**
         * Tries to take the slot at once; the outermost result is fixed for the guard's lifetime.
         */
        public RecursionGuard(final BlockLayoutBox owner) {
            this.owner = owner;
            this.outermost = this.tryAcquire(owner);
        }

        /**
         * An empty slot is taken, the same box gets true again, and any other box gets false.
         */
        public boolean tryAcquire(final BlockLayoutBox owner) {
            if (RecursionGuard.active.get() == null) {
                RecursionGuard.active.set(owner);
                return true;
            }
            if (!ObjectHelper.areEqual(RecursionGuard.active.get(), owner)) {
                return false;
            }
            RecursionGuard.active.set(owner);
            return true;
        }

        /**
         * Clears the slot only when this guard's owner holds it.
         */
        public void release() {
            if (ObjectHelper.areEqual(this.owner, RecursionGuard.active.get())) {
                RecursionGuard.active.remove();
            }
        }

        public boolean isOutermost() {
            return this.outermost;
        }

        @Override
        public void dispose() {
            if (RecursionGuard.active.get() != null) {
                this.release();
            }
        }
    }

    /**
     * Holds a line, the canvas already added to the group, and the offset passed to
     * addPendingItem, kept until layoutChildren writes them.
     */
    public static class PendingItem {
        public Line2 item;
        public ContentSequence canvas;
        public int index;

        public PendingItem(final Line2 item, final ContentSequence canvas, final int index) {
            this.item = item;
            this.canvas = canvas;
            this.index = index;
        }
    }
}
