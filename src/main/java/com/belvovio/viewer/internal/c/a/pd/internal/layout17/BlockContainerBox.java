/*
 * Lays out a block container: a box whose children are formatted inside an area sized from its
 * formatting object's block and inline dimensions, margins, borders and position offsets. Layout
 * runs in two phases. layoutContentFrom (after initialize) calls measureChildren or
 * collectChildLines to fix the width, contentHeight2 and the two height flags. It then either lays
 * the children out directly into a flow-item list or runs the nested BlockContainerLayoutHelper
 * and emits one sized Element2. Later, layoutChildren builds the area tree through createContent,
 * closeFragment and flushFrame, replaying any helper carried by a BlockContainerPosition.
 * horizontalOffset, verticalOffset2, available width and contentHeight2 are shared state that
 * updateBoxBounds turns into boxBounds and contentPosition, so it is re-run whenever any of them
 * changes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout17;

import com.belvovio.viewer.internal.c.a.pd.internal.areas.AreaNode;
import com.belvovio.viewer.internal.c.a.pd.internal.areas.AreaTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.areas.ContainerArea;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.PropertyKeys;
import com.belvovio.viewer.internal.c.a.pd.internal.boxes.FloatContainerBox;
import com.belvovio.viewer.internal.c.a.pd.internal.boxes.InlineContainerBox;
import com.belvovio.viewer.internal.c.a.pd.internal.boxes.InlineContentBox;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.BlockContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.InlineContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.PointI;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.text2.ListHelper;
import com.belvovio.viewer.internal.html.rendering.FlowItem;
import com.belvovio.viewer.internal.html.rendering.ListEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.lengths.Alignment;
import com.belvovio.viewer.internal.c.a.pd.internal.lengths.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.lines.LengthSpecHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.layout16.LineLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.properties.AutoValue;
import com.belvovio.viewer.internal.c.a.pd.internal.properties.LengthPair;
import com.belvovio.viewer.internal.c.a.pd.internal.properties.LengthSpec;
import com.belvovio.viewer.internal.c.a.pd.internal.values.LengthWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.properties.NumericProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.Borders;
import com.belvovio.viewer.internal.c.a.pd.internal.styles.MarginProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.styles.StyleProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.tree.FormattingObject;
import com.belvovio.viewer.internal.c.a.pd.internal.units.Border;
import com.belvovio.viewer.internal.c.a.pd.internal.units.ContentPosition;
import com.belvovio.viewer.internal.c.a.pd.internal.units.DocumentSource;
import com.belvovio.viewer.internal.c.a.pd.internal.units.LookupChain;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

import java.util.Iterator;

/**
 * Acts as both its own layout box and the BoxMetrics/BoxParent seen by descendants, which read its
 * content position, borders, margins and pending-children list while resolving percentages and
 * queuing deferred layouts.
 */
public class BlockContainerBox extends LayoutBox implements BoxMetrics, BoxParent {
    public boolean hasPendingLineBreak = false;
    protected ContentGroup contentArea;
    protected LayoutElement lastPosition = null;
    protected boolean hasTopEdge;
    protected boolean hasBottomEdge;
    /**
     * Sum of FloatMarker heights in the tokens of the most recent child that returned tokens in
     * BlockContainerLayoutHelper.createBreakers; it is reset to 0 per such child.
     * collectChildLines adds it to the helper height when this is an inline container.
     */
    public int accumulatedWidth;
    public boolean isRootBox = false;
    /**
     * Leading spacing markers that createBreakers strips from the helper's tokens and re-registers
     * against this box; layoutContentFrom puts them back in front of the single floating-line
     * element.
     */
    public GenericList<FlowItem> renderedChildren;
    /**
     * Largest child content extent plus this box's total spacing seen by createBreakers;
     * collectChildLines and getContainingBlockSize use it as the shrink-to-fit width when no
     * inline size is given.
     */
    public int maxLineHeight = 0;
    /**
     * Content extent of the last child laid out by createBreakers, plus total spacing; it becomes
     * the context's content extent on the helper-driven path.
     */
    public LengthValue baselineOffset;
    private LengthSpec ownerFrame;
    private LengthSpec ownerFrameParent;
    private ContentGroup boxContent;
    private ContentSequence boxFragment;
    private StyleProperties styleProperties;
    private ContentPosition contentPosition;
    private AreaTransform boxBounds;
    /**
     * Box-sizing code read in initialize; the value 220 makes measureChildren subtract horizontal
     * borders from a specified width, and 221 makes width reports add them.
     */
    private int displayType;
    /**
     * Line count summed over children on the direct-flow path, starting at 0 once a first child
     * exists; getPriority returns it while isAutoHeight holds. It starts at -1 until then.
     */
    private int firstLineIndex = -1;
    private int marginTop;
    private boolean isFragmentOpen = false;
    private Border widthConstraint;
    /**
     * Block-direction content size, excluding this box's own vertical borders; set by
     * measureChildren or collectChildLines and then grown or clipped by the layout paths before
     * updateBoxBounds uses it.
     */
    private int contentHeight2;
    /**
     * Chooses between growing the height from content and keeping contentHeight2 fixed.
     * measureChildren and collectChildLines reset it to false before deciding, and createContent
     * opens a zero-height flowing area while it is true.
     */
    private boolean isAutoHeight = true;
    /**
     * Set only in measureChildren's branch where the block dimension component has type code 9;
     * together with isAutoHeight it selects the direct child-by-child path in layoutContentFrom.
     */
    private boolean isFixedHeight = false;
    private boolean hasLeftEdge;
    private boolean hasRightEdge;
    private LengthValue topMarginOffset;
    private LengthValue bottomMarginOffset;
    private double horizontalOffset;
    private double verticalOffset2;
    private boolean isCollapsed = false;
    private boolean isHtmlContext;
    private int extraSpacing;
    private boolean isHtmlBlock = false;
    /**
     * Float intrusion offset from findIntrusion, made relative to the context's start indent; it
     * narrows the container width and is copied onto the content area in createContent.
     */
    private int floatOffset = 0;
    /**
     * Deferred positions queued by descendants (collectChildLines adds BlockContainerPosition
     * entries for display code 1). layoutChildren lays them out after the regular children, and
     * layoutContentFrom rescales heights for those with proportional block dimensions.
     */
    private GenericList<LayoutElement> pendingChildren = new GenericList<LayoutElement>();
    /**
     * When true for a display-1 box, layoutChildren drains its iterator without producing areas,
     * because a queued BlockContainerPosition in an ancestor's pendingChildren lays the content
     * out instead.
     */
    private boolean isLayoutDone = false;
    private int topPosition;
    private int bottomPosition;

    /**
     * Caches the container's overflow-hidden setting, which isHtmlContextBox reports.
     */
    public BlockContainerBox(BlockContainer container) {
        super(container);
        isHtmlContext = container.isOverflowHidden();
    }

    /**
     * Lays out one child box over its share of the iterator. Flag 128 is raised only when the
     * parent context is flowing and this child is the last box collected, and the block and inline
     * sizes are copied from the parent so each child sees the same limits.
     */
    private static void applyBlockStyle(LayoutContext context, LayoutContext childContext, Box box, Box lastBox, ElementIterator<LayoutElement> children) {
        childContext.setFlag(128, context.isFlowing() && box == lastBox);
        childContext.setBlockSize(context.getBlockSize());
        childContext.setInlineSize(context.getInlineSize());
        box.layoutChildren(children, childContext);
    }

    public LengthSpec getOwnerFrame() {
        return ownerFrame;
    }

    public void setOwnerFrame(LengthSpec value) {
        ownerFrame = value;
    }

    private LengthSpec getOwnerFrameParent() {
        return ownerFrameParent;
    }

    private void setOwnerFrameParent(LengthSpec value) {
        ownerFrameParent = value;
    }

    public ContentGroup getContentBox() {
        return this.boxContent;
    }

    public void setContentBox(ContentGroup contentGroup) {
        this.boxContent = contentGroup;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int value) {
        marginTop = value;
    }

    /**
     * Resolved inline-dimension value for this box. Much of the class branches on whether its type
     * code is 9, choosing between a width that is resolved directly and one computed from floats,
     * borders and content.
     */
    public Border getSpacingInfo() {
        return getBoxContext().getInlineDimension().getFor(this).getValue();
    }

    public void setExtraSpacing(int spacing) {
        extraSpacing = spacing;
    }

    /**
     * Overrides the base flag setup so that isCollapsedBox reports true for every block container.
     */
    @Override
    protected void initializeFlags() {
        isCollapsed = true;
    }

    protected void getBorderInfo() {
    }

    public StyleProperties getStyleProperties() {
        return styleProperties;
    }

    /**
     * Caches dimensions and style, then resolves start and end indents into
     * spacingBefore/spacingAfter, with parentBoxFlag mirroring the end indent. It must run before
     * layoutContentFrom, which dereferences widthConstraint and styleProperties.
     */
    @Override
    public void initialize() {
        this.setOwnerFrame(getBoxContext().getBlockDimension());
        this.setOwnerFrameParent(getBoxContext().getInlineDimension());
        this.styleProperties = getBoxContext().getStyleSheet();
        spacingBefore = getBoxContext().getMargins().startIndent.resolve(this);
        parentBoxFlag = spacingAfter = getBoxContext().getMargins().endIndent.resolve(this);
        this.widthConstraint = getBoxContext().getBlockDimension().getFor(this).getValue();
        if ((getBoxContext().getElement() != null) && StringHelper.equalsIgnoreCase("HTML", getBoxContext().getElement().getTagName())) {
            isHtmlBlock = true;
        }

        leftRun = getBoxContext().getMargins().spaceBefore.getLengthSpec().getFor(this).getValue().resolve(this);
        rightRun = getBoxContext().getMargins().spaceAfter.getLengthSpec().getFor(this).getValue().resolve(this);
        int widthAdjustment = 0;
        // A block dimension of type code 9 leaves widthAdjustment at 0, so that kind of constraint
        // never blocks the space reset below.
        if (widthConstraint.getType() != 9) {
            widthAdjustment = widthConstraint.resolve(this);
        }

        // Equal and opposite space before/after with no size or indents cancel out. For example,
        // leftRun 10 and rightRun -10 with zero indents and adjustment reset both to 0, writing
        // the zero back into the formatting object's space values so that later readers see it
        // too.
        if ((widthAdjustment == 0) && ((leftRun != 0) && (leftRun + rightRun == 0)) && (spacingBefore == 0) && (spacingAfter == 0)) {
            getBoxContext().getMargins().spaceAfter.getLengthSpec().getFor(this).getValue().setValue(0);
            getBoxContext().getMargins().spaceBefore.getLengthSpec().getFor(this).getValue().setValue(0);
            leftRun = 0;
            rightRun = 0;
        }

        displayType = getBoxContext().getBoxSizing();
    }

    /**
     * Clears the edge flags set through setBoxEdge/setBoxEdgeEnd and the margin offsets from
     * setBoxPosition. It runs at the start of layoutContentFrom and the end of layoutChildren, so
     * those values last for only one pass.
     */
    private void resetLayoutFlags() {
        hasTopEdge = false;
        hasBottomEdge = false;
        hasLeftEdge = false;
        hasRightEdge = false;
        topMarginOffset = null;
        bottomMarginOffset = null;
    }

    protected int getLeadingOffset() {
        return this.getBoxContext().getInlineDimension().getFor(this).getValue().resolve(this);
    }

    /**
     * True when either the bottom mode or the top mode equals 57. The result marks the content
     * area in createContent, suppresses the leading and trailing spacing-marker rewrites, and is
     * passed to overflow reports.
     */
    private boolean isAtFrameBreak() {
        int displayLeft = getBoxContext().getBottomMode();
        int displayRight = getBoxContext().getTopMode();
        if (displayLeft == 57) {
            return true;
        }

        if (displayRight == 57) {
            return true;
        }

        return false;
    }

    /**
     * Only this box's own vertical borders are counted; measureChildren and collectChildLines add
     * the sum to a resolved height and then subtract it again to get contentHeight2.
     */
    public int getBorderSpacing() {
        int totalSpacing = 0;
        totalSpacing += getBoxContext().getBorders().getVertical(false, this);
        return totalSpacing;
    }

    /**
     * Display codes 1, 51 and 215 send layoutContentFrom down the collectChildLines path, which
     * emits the whole block as one element. isBlockLevelBox accepts 1 and 215 only, and 215 alone
     * satisfies isFixedPositionBox.
     */
    public boolean isInlineTextBox() {
        if (styleProperties.displayValue == 1) {
            return true;
        }

        if (styleProperties.displayValue == 51) {
            return true;
        }

        return styleProperties.displayValue == 215;
    }

    public boolean isBlockLevelBox() {
        if (styleProperties.displayValue == 1) {
            return true;
        }

        return styleProperties.displayValue == 215;
    }

    public boolean isFloatingBox() {
        return styleProperties.displayValue == 110;
    }

    public boolean isFixedPositionBox() {
        return styleProperties.displayValue == 215;
    }

    public int getDisplayLeft() {
        return getBoxContext().getBottomMode();
    }

    public int getDisplayRight() {
        return getBoxContext().getTopMode();
    }

    private boolean isFlowingBlock() {
        return styleProperties.displayValue == 51;
    }

    public ContentPosition getContentPosition() {
        return contentPosition;
    }

    public int getDisplayHeight() {
        return getBoxContext().getVerticalPosition();
    }

    public boolean isHtmlContextBox() {
        return isHtmlContext;
    }

    /**
     * Returns the running line count while the height is still content-driven, otherwise the
     * settled contentHeight2. createContent adds the vertical borders to this value when centering
     * the box vertically.
     */
    @Override
    public int getPriority() {
        if (isAutoHeight) {
            return this.firstLineIndex;
        }

        return contentHeight2;
    }

    @Override
    public GenericList<FlowItem> layoutContent(LayoutContext context, int breakClass) {
        return layoutContentFrom(context, breakClass, null, null, null);
    }

    /**
     * Builds the context handed to each child. Each indent is increased by the parent's indent
     * plus this box's borders and margin on that side: a parent start indent of 100 with left
     * borders 2 and 3 and a left margin of 5 adds 110. The parent indents are kept in
     * contentWidth/contentHeight, and the block size shrinks by the content height already placed.
     */
    @Override
    protected LayoutContext cloneState(LayoutContext parentContext) {
        LayoutContext clonedState = new LayoutContext(0, parentContext);
        contentWidth = parentContext.getStartIndent();
        clonedState.setStartIndent(clonedState.getStartIndent() + (contentWidth + getBoxContext().getBorders().getLeft(false, this) + getBoxContext().getMargins().left.resolve(this) + getBoxContext().getBorders().getLeft(false)));
        contentHeight = parentContext.endIndent;
        clonedState.endIndent += contentHeight + getBoxContext().getBorders().getRight(false, this) + getBoxContext().getMargins().right.resolve(this) + getBoxContext().getBorders().getRight(false);
        applyDisplayStyle(clonedState);
        clonedState.setBlockSize(parentContext.getBlockSize().minus(LengthValue.of(contentPosition.height)));
        clonedState.setInlineSize(contentPosition.width);
        clonedState.setRenderFlags(getBoxContext().getRenderFlags());
        return clonedState;
    }

    /**
     * Splitting is allowed only when the inline dimension has type code 9.
     */
    @Override
    public boolean allowsSplit() {
        return getSpacingInfo().getType() == 9;
    }

    /**
     * Main layout entry. It re-resolves the indents, applies space before, sizes the box, and then
     * takes one of three routes: one element via collectChildLines for displays 1/51/215, a direct
     * per-child flow, or a single helper-driven floating line. Space after is applied before every
     * return.
     */
    @Override
    public GenericList<FlowItem> layoutContentFrom(LayoutContext context, int breakClass, ObjectList<Box> remainingChildren, LayoutElement lastChild, Box lastChildBox) {
        // Re-resolved on every pass because layoutChildren and createContent add alignment and
        // centering distances to these fields; without the reset, the shifts would pile up across
        // passes.
        spacingBefore = getBoxContext().getMargins().startIndent.resolve(this);
        spacingAfter = getBoxContext().getMargins().endIndent.resolve(this);
        resetLayoutFlags();
        LineLayout currentLineLayout = this.getFormattingRoot(this).getLineLayout();
        // Clearance needed below floats at this level for the top border widths. If there is
        // clearance while the space before is negative, the top margin is zeroed and leftRun
        // cleared, and the first result item is dropped after tracing.
        int borderWidth = currentLineLayout.computeClearance(formattingNode.getLevel(), getBorderBox().getTop(false, this) + getBorderBox().getTop(false));
        boolean negativeWidth = false;
        if ((borderWidth > 0) && (leftRun < 0)) {
            negativeWidth = true;
            getBoxContext().getMargins().top = new LengthPair(0.0, 1);
            leftRun = 0;
        }

        currentLineLayout.applySpaceBefore(leftRun, this);
        // The inline-text displays bypass the per-child loop entirely: collectChildLines returns
        // at most one zero-size element, and only an InlineContainerBox parent receives the width
        // propagation.
        if (isInlineTextBox()) {
            GenericList<FlowItem> childResult = collectChildLines(context);
            currentLineLayout.applySpaceAfter(rightRun, this, null);
            if (TypeHelper.isInstance(getParent(), InlineContainerBox.class)) {
                propagateVerticalOffset();
            }

            return childResult;
        }

        // A non-null remainingChildren list means layout resumes after a break; the first child is
        // then taken from that list instead of from the iterator.
        boolean resuming = remainingChildren != null;
        // true once the remaining children of a resumed layout have been handed over
        boolean noRemainingChildren = !resuming || remainingChildren.size() == 0;
        // Sets isAutoHeight, isFixedHeight, contentHeight2 and the inline width, which the branch
        // below depends on.
        measureChildren(context);
        GenericList<FlowItem> childResult = new GenericList<FlowItem>();
        GenericList<FlowItem> finalResult = new GenericList<FlowItem>();
        // When layoutItems reports nothing to lay out, the partially built result is returned with
        // only the space after applied.
        if (!layoutItems(context, finalResult)) {
            currentLineLayout.applySpaceAfter(rightRun, this, finalResult);
            return finalResult;
        }

        traceItems(finalResult, context, breakClass);
        if (negativeWidth) {
            finalResult.removeAt(0);
        }

        // Both flags are true only when measureChildren found a block-dimension component of type
        // code 9, so children are laid out one at a time into the flow instead of through the
        // line-breaking helper.
        if ((isAutoHeight) && (isFixedHeight)) {
            Box pendingBox = null;
            LengthValue spaceAdvance = LengthValue.ZERO;
            Box childBox;
            // When resuming, a non-empty remaining list starts at its head; otherwise the last
            // child box given by the caller is resumed. restoreFrom repositions the child iterator
            // so that nextChild continues after that child.
            if (resuming) {
                if (noRemainingChildren) {
                    childBox = lastChildBox;
                } else {
                    childBox = remainingChildren.peek();
                }

                restoreFrom(childBox);
            } else {
                childBox = nextChild();
            }

            // The line counter becomes 0 only when a first child exists, so an empty container
            // keeps its previous value.
            if (childBox != null) {
                this.firstLineIndex = 0;
            }

            while (childBox != null) {
                LayoutContext childContext = cloneState(context);
                GenericList<FlowItem> trailingResult;
                // Only the first resumed child receives the remaining-children state;
                // noRemainingChildren then becomes true, so later children are reset and laid out
                // from scratch. Only fresh children add their extent to spaceAdvance.
                if (resuming && !noRemainingChildren) {
                    trailingResult = layoutChildState(childBox, context, childContext, breakClass, remainingChildren, lastChild, lastChildBox);
                    noRemainingChildren = true;
                } else {
                    if (resuming) {
                        childBox.resetState();
                    }

                    trailingResult = layoutChildState(childBox, context, childContext, breakClass, null, null, null);
                    spaceAdvance = spaceAdvance.plus(childContext.getContentExtent());
                }

                this.firstLineIndex += FlowItemHelper.getLineCount(trailingResult);
                // Only before anything has been collected does a child's pending extent move up to
                // the parent context, and it is then cleared on the child.
                if ((childResult.size() == 0) && childContext.hasPendingExtent()) {
                    context.setContentExtent(childContext.getPendingExtent());
                    childContext.clearPendingExtent();
                }

                // A child that returns nothing but a break ends this block's layout: everything
                // gathered so far, plus the break, is trimmed into finalResult and returned at
                // once.
                if ((trailingResult.size() == 1) && FlowItemHelper.isBreakOnly(trailingResult)) {
                    childResult.addRange(trailingResult);
                    trimResult(childResult, finalResult);
                    currentLineLayout.applySpaceAfter(rightRun, this, finalResult);
                    return finalResult;
                }

                // pendingBox is set only after a child has produced items, so spacing is inserted
                // between two non-empty children and never before the first.
                if ((pendingBox != null)) {
                    insertSpacing(childResult, context, childContext);
                }

                // A lone zero-size Element2 arriving after a list that ends with a break is placed
                // just before that break, so the break stays the last item.
                if ((trailingResult.size() == 1 && childResult.size() > 0) && (FlowItemHelper.endsWithBreak(childResult))
                        && (TypeHelper.isInstance(trailingResult.get_Item(0), Element2.class))
                        && (((Element2) trailingResult.get_Item(0)).getSize() == 0)) {
                    childResult.insertItem(childResult.size() - 1, trailingResult.get_Item(0));
                } else {
                    childResult.addRange(trailingResult);
                }

                // An empty child result moves on without carrying render flags forward or becoming
                // the pending box for spacing.
                if (trailingResult.size() == 0) {
                    childBox = nextChild();
                    continue;
                }

                context.setRenderFlags(childContext.getNextRenderFlags());
                childContext.reset();
                pendingBox = childBox;
                childBox = nextChild();
            }

            // Start and end indices come from the first and last child boxes, and the first and
            // last line positions from those same boxes. With no children both indices are 0.
            if (this.childBoxes.size() != 0) {
                firstLineStart = this.childBoxes.get_Item(0).getFirstLineStart();
                lastLineEnd = this.childBoxes.get_Item(this.childBoxes.size() - 1).getLastLineEnd();
                this.setStart(this.childBoxes.get_Item(0).getStartIndex());
                this.setEnd(this.childBoxes.get_Item(childBoxes.size() - 1).getEndIndex());
            } else {
                this.setStart(0);
                this.setEnd(0);
            }

            // A non-zero extraSpacing puts a zero-size element at the front of finalResult, ahead
            // of the children, which are trimmed in later.
            if (extraSpacing != 0) {
                finalResult.insertItem(0, new Element2(0, registerPosition(new ContainerElement(this, null)), true));
            }

            // contentHeight2 becomes the larger of the summed line count and its current value.
            contentHeight2 = MathHelper.max(this.firstLineIndex, contentHeight2);
            // With both modes at 9 and floats reaching below the content, a FloatMarker at the
            // float bottom is appended so that the flow reserves room for them.
            if ((this.getDisplayRight() == 9) && (this.getDisplayLeft() == 9) && (this.getLineLayout().getFloatBottom(this) > contentHeight2)) {
                FloatMarker fillerMarker = new FloatMarker(this.getLineLayout().getFloatBottom(this));
                childResult.addItem(fillerMarker);
            }

            if (this.getDisplayRight() == 57) {
                int x = this.getLineLayout().getFloatBottom(this);
                if (x > contentHeight2) {
                    contentHeight2 = x;
                }
            }

            contentHeight2 = MathHelper.max(this.getLineLayout().getFloatsBottom(), contentHeight2);
            // A root of type 95 whose height is still 0 does not take this last float extension;
            // every other case grows contentHeight2 to the float bottom here.
            if ((getBoxContext().getRootType() != 95) || (contentHeight2 != 0)) {
                contentHeight2 = MathHelper.max(currentLineLayout.getFloatBottom(this), contentHeight2);
            }

            trimResult(childResult, finalResult);
            // Outside pagination, list markers and frame breaks, leading spacing markers with
            // positive content are re-pointed at a fresh position for this container when no top
            // border exists. Zero-size filler elements are skipped, along with one following
            // PendingBox, and the walk stops at the first other item or at a non-positive marker.
            if (!getBoxContext().isPaginated() && !TypeHelper.isInstance(parentElement, ListMarker.class) && !isAtFrameBreak()) {
                if ((getBoxContext().getBorders().getTop(false) == 0) && getBoxContext().getBorders().getTop(false, this) == 0) {
                    for (int index = 0; index < finalResult.size(); index++) {
                        SpacingMarker spacingMarker = TypeHelper.as(finalResult.get_Item(index), SpacingMarker.class);
                        if (spacingMarker == null) {
                            Element2 element = TypeHelper.as(((FlowItem) finalResult.get_Item(index)).getContent(), Element2.class);
                            if (element == null || (!element.isFiller()) || (element.getSize() != 0)) {
                                break;
                            }

                            if (index + 1 < finalResult.size() && (TypeHelper.isInstance(finalResult.get_Item(index + 1), PendingBox.class))) {
                                index++;
                            }
                        } else if (spacingMarker.getContent().intValue() > 0) {
                            spacingMarker.setContent(this.registerPosition(new ContainerElement(this, null)));
                        } else {
                            break;
                        }
                    }
                }

                // Mirror of the leading walk, scanning backwards from the end while no bottom
                // border exists; a PendingBox just before a filler is stepped over.
                if ((getBoxContext().getBorders().getBottom(false) == 0) && getBoxContext().getBorders().getBottom(false, this) == 0) {
                    for (int index = finalResult.size() - 1; index >= 0; index--) {
                        SpacingMarker spacingMarker = TypeHelper.as(finalResult.get_Item(index), SpacingMarker.class);
                        if (spacingMarker == null) {
                            Element2 element = TypeHelper.as(((FlowItem) finalResult.get_Item(index)).getContent(), Element2.class);
                            if ((element == null) || (!element.isFiller()) || (element.getSize() != 0)) {
                                break;
                            }

                            if ((index - 1 >= 0) && (TypeHelper.isInstance(finalResult.get_Item(index - 1), PendingBox.class))) {
                                index--;
                            }
                        } else if (spacingMarker.getContent().intValue() > 0) {
                            spacingMarker.setContent(this.registerPosition(new ContainerElement(this, null)));
                        } else {
                            break;
                        }
                    }
                }
            }

            // When the bottom mode is 57 and the width is not resolved directly, the
            // float-required width can widen the content: required 300 against an extent of 250
            // raises both the extent and the minimum width to 300.
            if ((this.getDisplayLeft() == 57) && (this.getSpacingInfo().getType() == 9)) {
                int d = this.getLineLayout().getRequiredWidth(this);
                if (d > spaceAdvance.value) {
                    spaceAdvance = LengthValue.of(d);
                    this.setMinimumWidth(d);
                }
            }

            // Inside an inline container, or when shrinking to fit below a container root, the
            // extent is raised to the float-required width the same way, and it then becomes the
            // available width.
            if (((TypeHelper.isInstance(parentElement, InlineContainerBox.class)) || ((this.hasRootAncestor(this)) && (context.isShrinkToFit()))) && (this.getSpacingInfo().getType() == 9)) {
                int f = this.getLineLayout().getRequiredWidth(this);
                if (f > spaceAdvance.value) {
                    spaceAdvance = LengthValue.of(f);
                    this.setMinimumWidth(f);
                }

                this.setAvailableWidth(spaceAdvance.value);
            }

            // The reported extent is the widest child plus this box's total spacing;
            // updateBoxBounds follows because contentHeight2 is now settled.
            context.setContentExtent(spaceAdvance.plus(getTotalSpacing()));
            updateBoxBounds();
            // Queued positions whose block dimension is a LengthWrapper take that fraction of this
            // height; for example, a factor of 0.5 with contentHeight2 400 gives 200. They then
            // stop growing with content.
            Iterator<LayoutElement> child = this.pendingChildren.iterator();
            try {
                while (child.hasNext()) {
                    LayoutElement node = child.next();
                    BlockContainerBox blockContainerBox = (BlockContainerBox) node.getBox();
                    LengthWrapper widthPair = TypeHelper.as(blockContainerBox.getFormattingObject().getBlockDimension().getFor(null).getValue(), LengthWrapper.class);
                    if (widthPair != null) {
                        blockContainerBox.contentHeight2 = TypeHelper.convert(widthPair.getValue() * contentHeight2, 14);
                        blockContainerBox.updateBoxBounds();
                        blockContainerBox.isAutoHeight = false;
                    }
                }
            } finally {
                if (TypeHelper.isInstance(child, Disposable.class)) {
                    ((Disposable) child).dispose();
                }
            }

            // A width resolved directly overrides the measured extent, unless the context is
            // constrained and the width is a LengthWrapper.
            if ((this.getSpacingInfo().getType() != 9) && ((!context.isConstrained()) || (!TypeHelper.isInstance(this.getSpacingInfo(), LengthWrapper.class)))) {
                context.setContentExtent(LengthValue.of(getAvailableWidth()));
            }
        } else {
            // Helper-driven path: the captured leading spacing markers come first, then the single
            // element sized by createFloatingLine, and the extent is the last child's extent plus
            // spacing.
            Element2 floatingLine = createFloatingLine(context);
            if (this.renderedChildren != null) {
                ListHelper.addAll(finalResult, renderedChildren);
            }

            finalResult.addItem(floatingLine);
            context.setContentExtent(baselineOffset);
        }

        this.finishItems(finalResult, context, breakClass);
        this.finalizeItems(finalResult, context);
        // A directly resolved, non-LengthWrapper width is reported as width plus left and right
        // getPaddingBox values, with horizontal borders added for box sizing 221: for example, 200
        // + 10 + 10 + 4 = 224.
        if ((this.getSpacingInfo().getType() != 9) && (!TypeHelper.isInstance(this.getSpacingInfo(), LengthWrapper.class))) {
            int offset = this.getSpacingInfo().resolve(this) + (this.getPaddingBox().left.resolve(this) + this.getPaddingBox().right.resolve(this));
            if (displayType == 221) {
                offset += this.getBoxContext().getBorders().getHorizontal(false, this);
            }

            context.setContentExtent(LengthValue.of(offset));
        }

        context.setRenderFlags(this.getRenderFlags());
        this.setFlowing(true);
        // In paginated output, a second leading spacing marker is dropped unless its content is
        // 13440, and likewise the second-to-last trailing one. Both rules apply only when there
        // are more than two items.
        if (getBoxContext().isPaginated()) {
            if (finalResult.size() > 2 && TypeHelper.isInstance(finalResult.get_Item(0), SpacingMarker.class) && TypeHelper.isInstance(finalResult.get_Item(1), SpacingMarker.class) && ((SpacingMarker) (finalResult.get_Item(1))).getContent().intValue() != 13440) {
                finalResult.removeAt(1);
            }

            if (finalResult.size() > 2 && (TypeHelper.isInstance(finalResult.get_Item(finalResult.size() - 1), SpacingMarker.class)) && (TypeHelper.isInstance(finalResult.get_Item(finalResult.size() - 2), SpacingMarker.class)) && (((SpacingMarker) (finalResult.get_Item(finalResult.size() - 2))).getContent().intValue() != 13440)) {
                finalResult.removeAt(finalResult.size() - 2);
            }
        }

        // When shrinking to fit with a width that is not resolved directly, outside the
        // direct-flow path, the extent is at least the width the floats need.
        if ((context.isShrinkToFit()) && (this.getSpacingInfo().getType() == 9) && ((!this.isAutoHeight) || (!this.isFixedHeight))) {
            context.setContentExtent(context.getContentExtent().atLeast(currentLineLayout.getRequiredWidth(this)));
        }

        this.propagateVerticalOffset();
        currentLineLayout.applySpaceAfter(this.rightRun, this, finalResult);
        return finalResult;
    }

    /**
     * Walks the parent chain recursively and answers true once any ancestor, or the box itself, is
     * a ContainerRoot.
     */
    private boolean hasRootAncestor(Box box) {
        if ((TypeHelper.isInstance(box, ContainerRoot.class))) {
            return true;
        }

        Box parentBox = box.getParent();
        if (parentBox == null) {
            return false;
        }

        return this.hasRootAncestor(parentBox);
    }

    /**
     * Sizes the box for normal layout. The local named width actually carries the block size: a
     * directly specified size of 300 with 4 of vertical borders gives 304, and contentHeight2
     * becomes 300. If the block-dimension component has type 9, the context block size is used and
     * both height flags are set.
     */
    private void measureChildren(LayoutContext context) {
        this.isAutoHeight = false;
        LengthValue availableWidth = context.getBlockSize();
        int _widthFixLayout = availableWidth.intValue();
        BlockContainer boxContext = this.getBoxContext();
        int width;
        if ((widthConstraint.getType() != 9) && ((widthConstraint.isFixed()) || (getSpecifiedSize() > 0))) {
            width = widthConstraint.resolve(this) + this.getBorderSpacing();
        } else {
            LengthSpec boxInfo = this.getBoxContext().getBlockDimension();
            boolean fixedLayout = boxInfo.getComponent(3072).getValue().getType() == 9;
            if (fixedLayout) {
                width = _widthFixLayout;
                this.isAutoHeight = true;
                this.isFixedHeight = true;
            } else {
                width = boxInfo.getComponent(3072).getValue().resolve(this) + this.getBorderSpacing();
            }
        }

        contentHeight2 = width - this.getBorderSpacing();
        this.setContainerWidth(context.getInlineSize());
        int floatTotalSpacing = 0;
        LineLayout currentLineLayout = null;
        // Unless both modes equal 159, the formatting root's line layout is asked for float
        // intrusion. Its outputs come back through one-element arrays: floatOffset and the
        // intrusion whose position, subtracted from the current position, gives floatTotalSpacing.
        if ((this.getDisplayLeft() != 159) || (this.getDisplayRight() != 159)) {
            currentLineLayout = this.getFormattingRoot(this).getLineLayout();
            LengthSpecHolder spec = null;
            int[] floatOffsetRef = new int[]{floatOffset};
            LengthSpecHolder[] specLengthSpecHolder = new LengthSpecHolder[]{spec};
            currentLineLayout.findIntrusion(1, 10, 0, null, 0, floatOffsetRef, specLengthSpecHolder);
            floatOffset = floatOffsetRef[0];
            LengthSpecHolder intrusion = specLengthSpecHolder[0];
            if (intrusion != null) {
                floatTotalSpacing = currentLineLayout.getCurrentPosition() - intrusion.getPosition();
            }

            if (floatOffset != 0) {
                floatOffset -= context.getStartIndent();
            }
        }

        // A width that is not resolved directly fills the reference width minus float offset and
        // spacing (except under a FloatContainerBox), bounded by components 2560 and 3072. A
        // resolved width is used as the inner width, less horizontal borders for sizing 220 and
        // clamped at 0.
        if ((this.getSpacingInfo().getType() == 9)) {
            Border leftBorder = this.getBoxContext().getInlineDimension().getComponent(2560).getValue();
            Border rightBorder = this.getBoxContext().getInlineDimension().getComponent(3072).getValue();
            if ((currentLineLayout != null) && (!TypeHelper.isInstance(getParent(), FloatContainerBox.class))) {
                this.setContainerWidth(this.getReferenceWidth() - (floatOffset + floatTotalSpacing));
            }

            this.setWidthLimits(leftBorder, rightBorder);
        } else {
            width = this.getSpacingInfo().resolve(this);
            if (displayType == 220) {
                width -= this.getBoxContext().getBorders().getHorizontal(false, this);
                if (width < 0) {
                    width = 0;
                }
            }

            this.setInnerWidth(width);
        }

        // Offsets are rebuilt from zero on every pass: horizontally the start indent, vertically
        // both top border widths. updateBoxBounds then places the content rectangle at that point.
        horizontalOffset = 0;
        verticalOffset2 = 0;
        horizontalOffset += boxContext.getMargins().startIndent.resolve(this);
        verticalOffset2 += boxContext.getBorders().getTop(false);
        verticalOffset2 += boxContext.getBorders().getTop(false, this);
        this.updateBoxBounds();
        // An inner width wider than the reference width minus spacing is only reported through the
        // overflow logger; the width itself is kept.
        int innerWidth = this.getReferenceWidth() - this.getTotalSpacing();
        if ((getAvailableWidth() > innerWidth)) {
            OverflowLogger layoutHelper = OverflowLogger.get(boxContext.getRoot().getSettings());
            layoutHelper.reportOverflow(this, boxContext.getRightRun(), getAvailableWidth(), context.getInlineSize(), boxContext.getLocation());
        }
    }

    /**
     * Runs the line-breaking helper over the children and returns one element sized by
     * contentHeight2. An HTML block with a fixed height first tries content-driven height; if that
     * yields 120 against a fixed 200, the box is reset and the helper rerun with the fixed height.
     */
    private Element2 createFloatingLine(LayoutContext context) {
        LengthValue size = LengthValue.of(contentPosition.width);
        BlockContainerLayoutHelper helper;
        if (isHtmlBlock && !isAutoHeight) {
            isAutoHeight = true;
            helper = new BlockContainerLayoutHelper(this, size);
            helper.run(contentPosition.height, isAutoHeight, context);
            if (helper.breaker.totalHeight < this.contentHeight2) {
                isAutoHeight = false;
                this.resetState();
                helper = new BlockContainerLayoutHelper(this, size);
                helper.run(contentPosition.height, isAutoHeight, context);
            }
        } else {
            helper = new BlockContainerLayoutHelper(this, size);
            helper.run(contentPosition.height, isAutoHeight, context);
        }

        boolean overflow = helper.isOverflowing();
        // With content-driven height, the helper's total height becomes the content height and the
        // bounds are refreshed.
        if (isAutoHeight) {
            contentHeight2 = helper.breaker.totalHeight;
            this.updateBoxBounds();
        }

        Border boxTopInfo = getBoxContext().getBlockDimension().getComponent(2560).getValue();
        Border boxBottomInfo = getBoxContext().getBlockDimension().getComponent(3584).getValue();
        Border boxLeftInfo = getBoxContext().getBlockDimension().getComponent(3072).getValue();
        // With a fixed height, overflowing content is capped by components 3584 and 2560 where
        // they resolve smaller, and component 3072 acts as a minimum either way.
        if ((!isAutoHeight)) {
            if (overflow) {
                contentHeight2 = helper.breaker.totalHeight;
                if ((boxBottomInfo.getType() != 9)) {
                    if (boxBottomInfo.resolve(this) < this.contentHeight2) {
                        contentHeight2 = boxBottomInfo.resolve(this);
                    }
                }

                if ((boxTopInfo.getType() != 9)) {
                    if (boxTopInfo.resolve(this) < this.contentHeight2) {
                        contentHeight2 = boxTopInfo.resolve(this);
                    }
                }
            }

            if ((boxLeftInfo.getType() != 9)) {
                if (boxLeftInfo.resolve(this) > this.contentHeight2) {
                    contentHeight2 = boxLeftInfo.resolve(this);
                }
            }
        }

        BlockContainerPosition blockContainerPosition = new BlockContainerPosition(this, helper);
        // The element is sized before extraSpacing is added, so the emitted size excludes it while
        // contentHeight2 afterwards includes it.
        Element2 result = new Element2(this.contentHeight2, this.registerPosition(blockContainerPosition), false);
        contentHeight2 += extraSpacing;
        if (overflow) {
            OverflowLogger floatHelper = OverflowLogger.get(getBoxContext().getRoot().getSettings());
            floatHelper.reportOverflow(this, getBoxContext().getRightRun(), helper.getOverflowAmount(), isAtFrameBreak(), true, getBoxContext().getLocation());
        }

        return result;
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    /**
     * Sizes a display 1/51/215 box from its offsets and containing block, then runs the helper
     * once. Percentages resolve against the flow container's content box when it has one;
     * otherwise this box answers them.
     */
    private GenericList<FlowItem> collectChildLines(LayoutContext context) {
        isAutoHeight = false;
        PointI containerSize = getContainingBlockSize().copy();
        BoxMetrics flowContainer = getFlowContainer(false);
        DocumentSource sourceDoc;
        DocumentSource percentageSource;
        if (flowContainer != null && flowContainer.getContentBoxPosition() != null) {
            sourceDoc = new LookupChain(null, 5, flowContainer.getContentBoxPosition().width);
            percentageSource = new LookupChain(null, 6, flowContainer.getContentBoxPosition().height);
        } else {
            sourceDoc = this;
            percentageSource = this;
        }

        int width;
        // Without a usable height constraint, an unset bottom takes the context block size.
        // Otherwise the viewport height (display 51) or the block size, minus the containing-block
        // y and the bottom offset, is used: 800 - 100 - 50 = 650, clamped at 0.
        if ((widthConstraint.getType() != 9) && ((widthConstraint.isFixed()) || (widthConstraint.resolve(percentageSource) > 0))) {
            width = widthConstraint.resolve(percentageSource) + getBorderSpacing();
        } else {
            if (styleProperties.bottom.getType() == 9) {
                width = context.getBlockSize().intValue();
            } else {
                if (isFlowingBlock()) {
                    width = TypeHelper.convert(getPageInfo().getViewport().getHeight(), 13);
                } else {
                    width = context.getBlockSize().intValue();
                }

                width -= containerSize.getY();
                width = (width - styleProperties.bottom.resolve(percentageSource));
                if (width < 0) {
                    width = 0;
                }
            }

            // The height stays content-driven when top or bottom is unset.
            if ((styleProperties.bottom.getType() == 9) || (styleProperties.top.getType() == 9)) {
                isAutoHeight = true;
            }
        }

        int availableWidth;
        // An unresolved width starts from the viewport width (display 51) or the inline size,
        // minus any set left and right offsets, and is clamped at 0: 600 - 20 - 30 = 550. A
        // resolved width has total spacing added so that the subtraction below cancels it.
        if (this.getSpacingInfo().getType() == 9) {
            if (this.isFlowingBlock()) {
                availableWidth = TypeHelper.convert(getPageInfo().getViewport().getWidth(), 13);
            } else {
                availableWidth = context.getInlineSize();
            }

            if (styleProperties.left.getType() != 9) {
                availableWidth = availableWidth - styleProperties.left.resolve(sourceDoc);
            }

            if (styleProperties.right.getType() != 9) {
                availableWidth = availableWidth - styleProperties.right.resolve(sourceDoc);
                if (availableWidth < 0) {
                    availableWidth = 0;
                }
            } else {
                if (availableWidth < 0) {
                    availableWidth = 0;
                }
            }
        } else {
            availableWidth = getSpacingInfo().resolve(sourceDoc) + getTotalSpacing();
        }

        contentHeight2 = width - this.getBorderSpacing();
        setAvailableWidth(availableWidth - getTotalSpacing());
        horizontalOffset = 0;
        verticalOffset2 = 0;
        updateBoxBounds();
        LengthValue size = LengthValue.of(contentPosition.width);
        BlockContainerLayoutHelper currentLayoutHelper = new BlockContainerLayoutHelper(this, size);
        // A content-driven height runs the helper with 0 available height, so its total height
        // measures the content.
        currentLayoutHelper.run(isAutoHeight ? 0 : contentPosition.height, isAutoHeight, context);
        boolean overflow = currentLayoutHelper.isOverflowing();
        if (isAutoHeight) {
            int offset = currentLayoutHelper.breaker.totalHeight;
            // With no right offset and no resolved width, the box shrinks to maxLineHeight minus
            // all left and right borders, and maxLineHeight then grows to the float-required
            // width.
            if (getSpacingInfo().getType() == 9) {
                if (styleProperties.right.getType() == 9) {
                    setAvailableWidth(maxLineHeight - getBoxContext().getBorders().getLeft(false) - getBoxContext().getBorders().getRight(false) - getBoxContext().getBorders().getLeft(false, sourceDoc) - getBoxContext().getBorders().getRight(false, sourceDoc));
                }

                maxLineHeight = MathHelper.max(maxLineHeight, this.getLineLayout().getRequiredWidth(this));
            }

            // A set range on the inline frame acts as a minimum width.
            if (!this.getOwnerFrameParent().getRange(this).isUnset()) {
                if (this.getOwnerFrameParent().getRange(this).getValue().resolve(this) > this.getAvailableWidth()) {
                    this.setAvailableWidth(this.getOwnerFrameParent().getRange(this).getValue().resolve(this));
                }
            }

            BlockContainerBox parentBoxContainer = TypeHelper.as(parentBox, BlockContainerBox.class);
            // An inline container inside a block container must cover its floats plus the parent's
            // vertical padding and borders, or the helper height plus float markers, whichever is
            // larger. Which float bottom is used depends on whether this box is the formatting
            // root of the parent's first child.
            if ((TypeHelper.isInstance(this, InlineContainerBox.class) && parentBoxContainer != null)) {
                int offsetWidth = parentBoxContainer.getPaddingBox().top.resolve(parentBoxContainer) + parentBoxContainer.getPaddingBox().bottom.resolve(parentBoxContainer) + parentBoxContainer.getBorderBox().getTop(false, parentBoxContainer) + parentBoxContainer.getBorderBox().getBottom(false, parentBoxContainer);
                if (this.getFormattingRoot((Box) parentBox.getChildren().get_Item(0)) == this) {
                    contentHeight2 = MathHelper.max(this.getLineLayout().getFloatsBottom() + offsetWidth, offset + accumulatedWidth);
                } else {
                    contentHeight2 = MathHelper.max(parentBoxContainer.getLineLayout().getFloatBottom(parentBox) + offsetWidth, offset + accumulatedWidth);
                }
            } else {
                contentHeight2 = (offset);
            }

            this.updateBoxBounds();
        }

        this.initializeFlagsLayout();
        GenericList<FlowItem> elementResult = new GenericList<FlowItem>();
        // Unfinished helper output becomes a zero-size element carrying a BlockContainerPosition.
        // For display 1 it is also queued in the flow container's pending children, which that
        // container lays out after its regular children.
        if (!currentLayoutHelper.hasFinished()) {
            BlockContainerPosition blockContainerPosition = new BlockContainerPosition(this, currentLayoutHelper);
            if ((flowContainer != null) && (styleProperties.displayValue == 1)) {
                flowContainer.getPendingChildren().addItem(blockContainerPosition);
            }

            elementResult.addItem(new Element2(0, this.registerPosition(blockContainerPosition), false));
            if ((!isAutoHeight) && overflow) {
                OverflowLogger layoutHelper = OverflowLogger.get(this.getBoxContext().getRoot().getSettings());
                layoutHelper.reportOverflow(this, this.getBoxContext().getRightRun(), currentLayoutHelper.getOverflowAmount(), this.isAtFrameBreak(), true, this.getBoxContext().getLocation());
            }
        }

        this.setFlowing(true);
        return elementResult;
    }

    protected void initializeFlagsLayout() {
    }

    protected void setFragmentMarker() {
    }

    /**
     * Despite its name, this pushes width up to the parent: an explicit width of resolved width
     * plus padding (and borders for 221), or else the parent's minimum width is raised, e.g. 80 +
     * 10 + 15 over a parent minimum of 100 gives 105.
     */
    @Override
    protected void propagateVerticalOffset() {
        LayoutBox parentLayoutBox = TypeHelper.as(getParent(), LayoutBox.class);
        if (parentLayoutBox != null) {
            if (getSpacingInfo().getType() != 9) {
                int offset = getSpacingInfo().resolve(this) + (getPaddingBox().left.resolve(this) + getPaddingBox().right.resolve(this));
                if (displayType == 221) {
                    offset += getBorderBox().getHorizontal(false, this);
                }

                parentLayoutBox.setExplicitWidth(offset);
            } else {
                parentLayoutBox.setMinimumWidth(MathHelper.max(parentLayoutBox.getMinimumWidth(), getMinimumWidth() + spacingBefore + spacingAfter));
            }
        }
    }

    /**
     * Without a flow container nothing is marked. Otherwise this box and each queued block
     * container sharing its formatting object are flagged, so their layoutChildren skip content
     * that the queued position will lay out.
     */
    private void markChildrenLayoutDone() {
        BoxMetrics flowContainer = getFlowContainer(false);
        if (flowContainer == null) {
            return;
        }

        isLayoutDone = true;
        FormattingObject formattingObject = getFormattingObject();
        if (formattingObject == null) {
            return;
        }

        Iterator<LayoutElement> childNodes = flowContainer.getPendingChildren().iterator();
        try {
            while (childNodes.hasNext()) {
                LayoutElement childNode = childNodes.next();
                BlockContainerBox childBox = TypeHelper.as(childNode.getBox(), BlockContainerBox.class);
                if (childBox == null) {
                    continue;
                }

                FormattingObject childFormattingObject = childBox.getFormattingObject();
                if ((childFormattingObject != null) && (childFormattingObject == formattingObject)) {
                    childBox.isLayoutDone = true;
                }
            }
        } finally {
            if (TypeHelper.isInstance(childNodes, Disposable.class)) {
                ((Disposable) childNodes).dispose();
            }
        }
    }

    /**
     * Rebuilds the placement rectangle from the current offsets, available width and
     * contentHeight2. A fresh ContentPosition is handed to AreaTransform.create each time, so
     * callers must re-read contentPosition after any size change.
     */
    private void updateBoxBounds() {
        Rectangle2 boundsRect = new Rectangle2((float) horizontalOffset, (float) verticalOffset2, getAvailableWidth(), contentHeight2);
        contentPosition = new ContentPosition(0, 0);
        this.boxBounds = AreaTransform.create(this.getBoxContext().getRenderFlags(), boundsRect.getBounds(), this.contentPosition);
    }

    public int getMaxLineHeight() {
        return maxLineHeight;
    }

    /**
     * Computes this box's offset inside its containing block. Display 51 uses the fixed container,
     * others the flow container. A paginated block ancestor defers sizes to its grandparent but
     * keeps its margin offset; otherwise flowParent is cleared, so no margin offset is subtracted.
     */
    protected PointI getContainingBlockSize() {
        BoxMetrics flowParent;
        if (getStyleProperties().displayValue == 51) {
            flowParent = getFixedContainer();
        } else {
            flowParent = getFlowContainer(true);
        }

        BlockContainerBox ancestorBlock = TypeHelper.as(flowParent, BlockContainerBox.class);
        BoxMetrics ancestorBoxContainer;
        if ((ancestorBlock != null) && (ancestorBlock.getBoxContext().isPaginated())) {
            ancestorBoxContainer = TypeHelper.as(ancestorBlock.getParent().getParent(), BoxMetrics.class);
        } else {
            ancestorBoxContainer = flowParent;
            flowParent = null;
        }

        DocumentSource sourceInfo;
        DocumentSource percentageHeight;
        if ((ancestorBoxContainer != null) && (ancestorBoxContainer.getContentBoxPosition() != null)) {
            sourceInfo = new LookupChain(null, 5, ancestorBoxContainer.getContentBoxPosition().width);
            percentageHeight = new LookupChain(null, 6, ancestorBoxContainer.getContentBoxPosition().height);
        } else {
            sourceInfo = this;
            percentageHeight = this;
        }

        int boundingWidth = 0;
        int boundingHeight = 0;

        if ((flowParent != null) && (getStyleProperties().displayValue != 51)) {
            boundingHeight = boundingHeight - flowParent.getMarginOffset();
        }

        // A set left offset places the box at left plus its left margin, measured inside the
        // ancestor's left border.
        if (styleProperties.left.getType() != 9) {
            boundingWidth = boundingWidth + styleProperties.left.resolve(sourceInfo) + getBoxContext().getMargins().left.resolve(this);
            if (ancestorBoxContainer != null) {
                boundingWidth = boundingWidth - ancestorBoxContainer.getBorderBox().getLeft(false, sourceInfo);
            }
        } else if (styleProperties.right.getType() != 9) {
            int borderWidth = 0;
            if (getSpacingInfo().getType() != 9) {
                borderWidth = getSpacingInfo().resolve(sourceInfo);
                if (displayType == 221) {
                    borderWidth = borderWidth + (getBoxContext().getBorders().getLeft(false) + getBoxContext().getBorders().getRight(false)) + (getBoxContext().getBorders().getLeft(false, sourceInfo) + getBoxContext().getBorders().getRight(false, sourceInfo));
                }
            } else {
                borderWidth = maxLineHeight - getBoxContext().getMargins().right.resolve(this) - getBoxContext().getMargins().left.resolve(this);
            }

            int position = boundingWidth - styleProperties.right.resolve(sourceInfo);
            if (ancestorBoxContainer != null) {
                position += ancestorBoxContainer.getContentBoxPosition().width - borderWidth;
            }

            boundingWidth = position - getBoxContext().getMargins().right.resolve(this);
            if (ancestorBoxContainer != null) {
                boundingWidth = boundingWidth + ancestorBoxContainer.getBorderBox().getRight(false, sourceInfo);
            }
        }

        // Vertical placement mirrors the horizontal: a set top wins, otherwise bottom is measured
        // up from the ancestor's content height using the resolved height or the larger of content
        // and floats, plus borders.
        if (styleProperties.top.getType() != 9) {
            boundingHeight = boundingHeight + styleProperties.top.resolve(percentageHeight) + getBoxContext().getMargins().top.resolve(this);
            if (ancestorBoxContainer != null) {
                boundingHeight = boundingHeight - ancestorBoxContainer.getBorderBox().getTop(false, percentageHeight);
            }
        } else if (styleProperties.bottom.getType() != 9) {
            int borderHeight = 0;
            if (widthConstraint.getType() != 9) {
                borderHeight = widthConstraint.resolve(percentageHeight);
                if (displayType == 221) {
                    borderHeight = borderHeight + (getBoxContext().getBorders().getTop(false) + getBoxContext().getBorders().getBottom(false)) + (getBoxContext().getBorders().getTop(false, percentageHeight) + getBoxContext().getBorders().getBottom(false, percentageHeight));
                }
            } else {
                borderHeight = MathHelper.max(contentHeight2, getLineLayout().getFloatsBottom()) + (getBoxContext().getBorders().getTop(false) + getBoxContext().getBorders().getBottom(false)) + (getBoxContext().getBorders().getTop(false, percentageHeight) + getBoxContext().getBorders().getBottom(false, percentageHeight));
            }

            int position = boundingHeight - styleProperties.bottom.resolve(percentageHeight);
            if (ancestorBoxContainer != null) {
                position += ancestorBoxContainer.getContentBoxPosition().height - borderHeight;
            }

            boundingHeight = position - getBoxContext().getMargins().bottom.resolve(this);
            if (ancestorBoxContainer != null) {
                boundingHeight = boundingHeight + ancestorBoxContainer.getBorderBox().getBottom(false, percentageHeight);
            }
        }

        return new PointI(boundingWidth, boundingHeight);
    }

    /**
     * Raises flag 512 for displays 1 and 51 when the width is not resolved directly; an inline
     * container raises it only when its block size is also auto.
     */
    private void applyDisplayStyle(LayoutContext context) {
        if (((styleProperties.displayValue == 1) || (styleProperties.displayValue == 51)) && getSpacingInfo().getType() == 9) {
            if (TypeHelper.isInstance(this, InlineContainerBox.class)) {
                if (((InlineContainer) getFormattingObject()).isBlockSizeAuto()) {
                    context.addFlag(512);
                }
            } else {
                context.addFlag(512);
            }
        }
    }

    /**
     * Builds the area tree after breaking. END alignment shifts the bounds and start spacing by
     * the leftover width, and code 251 by half of it: reference 500, available 300, borders 10 and
     * margins 20 + 20 give 150, or 75.
     */
    @Override
    public <T> void layoutChildren(ElementIterator<T> children, LayoutContext context) {
        if (context.getAlignment() == Alignment.END) {
            int distance = getReferenceWidth() - getAvailableWidth() - getBoxContext().getBorders().getHorizontal(false, this) - getBoxContext().getMargins().left.resolve(this) - getBoxContext().getMargins().right.resolve(this);
            boxBounds = boxBounds.translate(distance, 0.0);
            spacingBefore += distance;
        }

        if (parentElement.getFormattingObject().getAlignmentCode() == 251) {
            int distance = (getReferenceWidth() - getAvailableWidth() - getBoxContext().getBorders().getHorizontal(false, this) - getBoxContext().getMargins().left.resolve(this) - getBoxContext().getMargins().right.resolve(this)) / 2;
            boxBounds = boxBounds.translate(distance, 0.0);
            spacingBefore += distance;
        }

        // Opens the content area and fragment if none is open, so that children laid out below
        // have somewhere to add their areas.
        createContent((ContentItem) null);
        if (isLayoutDone && styleProperties.displayValue == 1) {
            while (children.hasNext()) {
                children.next();
            }

            return;
        }

        // When shrinking to fit with a width that is not resolved directly, the content width is
        // the inline size minus the content area's own borders and padding.
        if ((context.isShrinkToFit()) && (this.getSpacingInfo().getType() == 9)) {
            boxContent.setWidth(context.getInlineSize() - boxContent.getBorderStart() - boxContent.getPaddingStart() - boxContent.getPaddingEnd() - boxContent.getBorderEnd());
        }

        if (context.getPendingSpace() > 0) {
            addBlockSpace(0.0, LengthValue.of(context.getPendingSpace()));
        }

        Box lastBox = null;
        LayoutContext childContext = new LayoutContext(0, context);
        childContext.setRenderFlags(context.getRenderFlags());
        if ((getSpacingInfo().getType() != 9)) {
            childContext.setFlag(512, false);
        } else {
            applyDisplayStyle(childContext);
        }

        // Under an inline content parent, or two levels under an inline container, children get
        // the minimum width instead of the available width.
        if ((parentElement != null) && (TypeHelper.isInstance(parentElement.getParent(), InlineContentBox.class) || TypeHelper.isInstance(parentElement.getParent().getParent(), InlineContainerBox.class))) {
            context.setInlineSize(getMinimumWidth());
        } else {
            context.setInlineSize(getAvailableWidth());
        }

        if ((context.getLineLimit() > 0)) {
            childContext.setLineLimit(context.getLineLimit());
        }

        childContext.setRenderFlags(getBoxContext().getRenderFlags());
        BlockContainerPosition blockPosition = null;
        GenericList<LayoutElement> layoutNodes = new GenericList<LayoutElement>();
        LayoutElement childPosition = null;
        lastPosition = null;
        LayoutElement childNode = null;
        // Gathers the child nodes, remembering the first and last ones with a non-negative index
        // for fragment edges. Container wrappers are unwrapped to their targets; a second
        // BlockContainerPosition throws, and entries for this box itself are skipped unless they
        // are area positions.
        while (children.hasNext()) {
            LayoutElement elementNode = (LayoutElement) children.next();
            childNode = elementNode;
            if (elementNode.getIndex() >= 0) {
                if (childPosition == null) {
                    childPosition = elementNode;
                }

                lastPosition = elementNode;
            }

            LayoutElement node = elementNode;
            if ((TypeHelper.isInstance(elementNode, ContainerElement.class))) {
                node = elementNode.getTarget();
            }

            if ((TypeHelper.isInstance(elementNode, BlockContainerPosition.class))) {
                if (blockPosition != null) {
                    throw new InvalidOperationException2("Only one BlockContainerPosition allowed");
                }

                blockPosition = (BlockContainerPosition) elementNode;
            } else {
                if (node == null) {
                    continue;
                }

                if ((node.getBox() == this && (!TypeHelper.isInstance(node, LayoutBox.AreaPosition.class)))) {
                    continue;
                }

                layoutNodes.addItem(node);
                lastBox = node.getBox();
            }
        }

        endLayoutChildren();
        // The fragment keeps its after border when the last indexed position is last, when the
        // final node is a marker with no indexed target, or when that node belongs to this box.
        closeFragment(isFirstPosition(childPosition), isLastPosition(lastPosition) || ((TypeHelper.isInstance(childNode, BreakerFilter.Marker.class)) && ((childNode.getTarget() == null) || (childNode.getTarget().getIndex() == -1))) || ((childNode != null) && (childNode.getBox() == this)));
        setBorderEdges(true, isFirstPosition(childPosition), isLastPosition(lastPosition));
        // Without a helper position, each collected box is laid out over its own elements.
        // Otherwise the stored helper replays its lines into the child context.
        if (blockPosition == null) {
            ElementIterator<LayoutElement> boxContributions = new ElementIterator<LayoutElement>(new ListEnumerator<LayoutElement>(layoutNodes));
            Box childBox;
            while ((childBox = boxContributions.nextBox()) != null) {
                applyBlockStyle(context, childContext, childBox, lastBox, boxContributions);
            }

            // The pending list is copied and cleared before laying out, so entries queued during
            // this pass are kept for a later pass; each entry is reparented to this box first.
            if (pendingChildren.size() > 0) {
                GenericList<LayoutElement> allPending = new GenericList<LayoutElement>();
                Iterator<LayoutElement> enumerator = pendingChildren.iterator();
                try {
                    while (enumerator.hasNext()) {
                        LayoutElement nodeVal = enumerator.next();
                        allPending.addItem(nodeVal);
                    }
                } finally {
                    if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                        ((Disposable) enumerator).dispose();
                    }
                }

                pendingChildren.clear();
                ElementIterator<LayoutElement> pendingWalker = new ElementIterator<LayoutElement>(new ListEnumerator<LayoutElement>(allPending));
                Box pendingChild;
                while ((pendingChild = pendingWalker.nextBox()) != null) {
                    pendingChild.setParent(this);
                    applyBlockStyle(context, childContext, pendingChild, lastBox, pendingWalker);
                }
            }
        } else {
            blockPosition.getOwningContext().completeLayout(childContext);
        }

        setBorderEdges(false, isFirstPosition(childPosition), isLastPosition(lastPosition));
        // When setBoxPosition supplied neither offset, both default to the raw margins, but only
        // when negative, block-level or paginated.
        if ((topMarginOffset == null) && (bottomMarginOffset == null)) {
            int topDistance = getBoxContext().getMargins().top.getRawValue();
            int bottomDistance = getBoxContext().getMargins().bottom.getRawValue();
            if ((topDistance < 0) || (isBlockLevelBox()) || (getBoxContext().isPaginated())) {
                topMarginOffset = LengthValue.of(topDistance);
            }

            if ((bottomDistance < 0) || (isBlockLevelBox()) || (getBoxContext().isPaginated())) {
                bottomMarginOffset = LengthValue.of(bottomDistance);
            }
        }

        ContentWrapper.apply(boxContent, context.getRenderFlags(), topMarginOffset, bottomMarginOffset);
        // A content-driven fragment is at least as tall as the floats it contains, and below any
        // root other than an empty one of type 95, as the formatting root's float bottom.
        if (isAutoHeight) {
            boxFragment.setHeight(MathHelper.max(boxFragment.getContentHeight(), this.getLineLayout().getFloatsBottom()));
        }

        if ((getBoxContext().getRootType() != 95) || (boxFragment.getHeight() > 0)) {
            LineLayout coordinator = this.getFormattingRoot(this).getLineLayout();
            boxFragment.setHeight(MathHelper.max(coordinator.getFloatBottom(this), boxFragment.getHeight()));
        }

        // The fragment is flushed and both references cleared so that the next createContent opens
        // a new fragment; clearing before flushFrame would fail, since flushFrame reads both.
        this.flushFrame();
        boxContent = null;
        boxFragment = null;
        resetLayoutFlags();
        this.finishLayout();
        markChildrenLayoutDone();
    }

    public int getTopPosition() {
        return topPosition;
    }

    public void setTopPosition(int value) {
        topPosition = value;
    }

    public int getBottomPosition() {
        return bottomPosition;
    }

    public void setBottomPosition(int bottomPosition) {
        this.bottomPosition = bottomPosition;
    }

    public boolean isCollapsedBox() {
        return isCollapsed;
    }

    /**
     * Acts only while a fragment is open. A non-first fragment loses its before border and padding
     * and its content top moves up by the top border sum (top 20 with borders 3 becomes 17); a
     * non-last one loses its after traits.
     */
    public void closeFragment(boolean isFirst, boolean isLast) {
        if (isFragmentOpen) {
            if (!isFirst) {
                boxContent.removeTrait(PropertyKeys.BORDER_BEFORE);
                boxContent.removeTrait(PropertyKeys.PADDING_BEFORE);
                Borders borderInfo = getBoxContext().getBorders();
                if ((borderInfo != null)) {
                    int vs = (borderInfo.getTop(false, this)) + (borderInfo.getTop(false));
                    if ((vs > 0)) {
                        boxContent.getContentRect().setTop(boxContent.getContentRect().getTop() - vs);
                    }
                }
            }

            if (!isLast) {
                boxContent.removeTrait(PropertyKeys.BORDER_AFTER);
                boxContent.removeTrait(PropertyKeys.PADDING_AFTER);
            }

            isFragmentOpen = false;
        }
    }

    /**
     * Opens a viewport content area and its inner reference sequence on the first call per
     * fragment and returns the same sequence afterwards. Kind 82 widens the area to the minimum
     * width, and a content-driven area starts at height 0.
     */
    @Override
    public ContentItem createContent(ContentItem branch) {
        if (boxFragment == null) {
            isFragmentOpen = true;
            boolean isFlowing = this.isAutoHeight;
            int lineLevel = getBoxContext().getPlacement();
            ContentGroup content = new ContentGroup(isFlowing, this);
            boxContent = content;
            contentArea = content;
            boxContent.setInlineDimension(getSpacingInfo());
            boxContent.setTrait(PropertyKeys.IS_VIEWPORT, true);
            if (lineLevel >= 0) {
                boxContent.setLevel(lineLevel);
            }

            boxContent.setWidth(formattingNode.getKind() == 82 ? MathHelper.max(getMinimumWidth(), getAvailableWidth()) : getAvailableWidth());
            if ((isFlowing)) {
                boxContent.setHeight(0);
            } else {
                boxContent.setHeight(contentHeight2);
            }

            this.setContainerArea((ContainerArea) boxContent);
            ContentWrapper.apply(boxContent, getBoxContext().getLeftRun());
            ContentWrapper.apply(boxContent, getBoxContext().getElement());
            ContentWrapper.applyInline(boxContent, getBoxContext().getRightRun());
            ContentWrapper.apply(boxContent, getBoxContext().getTopRun());
            ContentWrapper.apply(boxContent, getBoxContext().getBottomRun(), this);
            ContentWrapper.applyExtra(boxContent, getBoxContext().getMarginRun());
            ContentWrapper.apply(boxContent, getBoxContext().getPaddingRun());
            ContentWrapper.apply(boxContent, getBoxContext().getBorderRun());
            ContentWrapper.apply(boxContent, getBoxContext().getBorders(), hasTopEdge, hasBottomEdge, false, false, this);
            ContentWrapper.applyInline(boxContent, getBoxContext().getBorders(), hasLeftEdge, hasRightEdge, false, false, this);
            // both horizontal margins are auto: center the box
            if ((TypeHelper.isInstance(getBoxContext().getMargins().left, AutoValue.class) && TypeHelper.isInstance(getBoxContext().getMargins().right, AutoValue.class))) {
                // Auto left and right margins center the box: container 800, available 500 and
                // borders 20 give (800 - 520) / 2 = 140, clamped at 0. Bounds move only before
                // layout is done.
                int boxHeight = this.getAvailableWidth() + this.getBoxContext().getBorders().getHorizontal(false, this);
                int verticalOffset = (this.getContainerWidth() - boxHeight) / 2;
                if (verticalOffset < 0) {
                    verticalOffset = 0;
                }

                if ((!isLayoutDone)) {
                    boxBounds = boxBounds.translate(verticalOffset, 0.0);
                }

                if ((this.styleProperties.displayValue == 1) || (styleProperties.displayValue == 51) || (styleProperties.displayValue == 215)) {
                    boxContent.setX(verticalOffset, false, false);
                } else {
                    spacingBefore += verticalOffset;
                    spacingAfter += verticalOffset;
                }
            }

            boxContent.setFloatOffset(floatOffset);
            // Auto top and bottom margins with both offsets set center the box vertically in the
            // flow container's content height plus its borders, using getPriority plus this box's
            // vertical borders as its height.
            if ((TypeHelper.isInstance(getBoxContext().getMargins().top, AutoValue.class)) && (TypeHelper.isInstance(getBoxContext().getMargins().bottom, AutoValue.class)) && ((styleProperties.displayValue == 1) || (styleProperties.displayValue == 51) || (styleProperties.displayValue == 215)) && (styleProperties.top.getType() != 9) && (styleProperties.bottom.getType() != 9) && (!this.isAutoHeight)) {
                BoxMetrics floatBox = this.getFlowContainer(false);
                int boxWidth = this.getPriority() + this.getBoxContext().getBorders().getVertical(false, this);
                int horizontalOffset = (floatBox.getContentBoxPosition().getHeight() + (floatBox.getBorderBox().getTop(false, this) + floatBox.getBorderBox().getBottom(false, this)) - boxWidth) / 2;
                this.boxContent.setY(horizontalOffset, false, false);
            }

            // Display code 110 carries its resolved offsets onto the area as relative values
            // instead of moving it.
            if (styleProperties.displayValue == 110) {
                if (styleProperties.left.getType() != 9) {
                    boxContent.relativeLeft = styleProperties.left.resolve(this);
                }

                if (styleProperties.right.getType() != 9) {
                    boxContent.relativeRight = styleProperties.right.resolve(this);
                }

                if (styleProperties.top.getType() != 9) {
                    boxContent.relativeTop = styleProperties.top.resolve(this);
                }

                if (styleProperties.bottom.getType() != 9) {
                    boxContent.relativeBottom = styleProperties.bottom.resolve(this);
                }
            }

            ContentWrapper.apply(boxContent, getBoxContext().getBorders(), spacingBefore, spacingAfter, this);
            boxContent.setBoxFlag(parentBoxFlag);
            boxContent.setTransform(new AreaTransform(boxBounds.getA(), boxBounds.getB(), boxBounds.getC(), boxBounds.getD(), boxBounds.getE(), boxBounds.getF()));
            boxContent.setFrameBreak(isAtFrameBreak());
            // Positioned displays take their x from the containing-block offset unless both
            // horizontal margins are auto. Their y is added to a centered y or replaces it, and
            // the flags tell the area which offsets were unset.
            if ((styleProperties.displayValue == 1) || (styleProperties.displayValue == 51) || (styleProperties.displayValue == 215)) {
                boxContent.setFontStyle(getBoxContext().getFontStyle());
                PointI avilRect = this.getContainingBlockSize().copy();
                if ((!TypeHelper.isInstance(getBoxContext().getMargins().left, AutoValue.class)) || (!TypeHelper.isInstance(getBoxContext().getMargins().right, AutoValue.class))) {
                    boxContent.setX(avilRect.getX(), styleProperties.left.getType() == 9, styleProperties.right.getType() == 9);
                }

                if ((TypeHelper.isInstance(getBoxContext().getMargins().top, AutoValue.class)) && (TypeHelper.isInstance(getBoxContext().getMargins().bottom, AutoValue.class))) {
                    boxContent.setY(boxContent.getY() + avilRect.getY(), styleProperties.top.getType() == 9, styleProperties.bottom.getType() == 9);
                } else {
                    boxContent.setY(avilRect.getY(), styleProperties.top.getType() == 9, styleProperties.bottom.getType() == 9);
                }

                if ((styleProperties.displayValue == 51) && (styleProperties.left.getType() != 9 || styleProperties.right.getType() != 9)) {
                    boxContent.setTrait(PropertyKeys.FIXED_HORIZONTAL, true);
                }

                if ((styleProperties.displayValue == 51) && (styleProperties.top.getType() != 9 || styleProperties.bottom.getType() != 9)) {
                    boxContent.setTrait(PropertyKeys.FIXED_VERTICAL, true);
                }

                if (this.isAutoHeight) {
                    boxContent.setHeight(MathHelper.max(getLineLayout().getFloatBottom(this), boxContent.getHeight()));
                }
            }

            this.setFragmentMarker();
            boxFragment = new ContentSequence();
            boxFragment.setTrait(PropertyKeys.IS_REFERENCE_AREA, true);
            if (lineLevel >= 0) {
                boxFragment.setLevel(lineLevel);
            }

            ContentWrapper.apply(boxFragment, getBoxContext().getLeftRun());
            ContentWrapper.apply(boxFragment, getBoxContext().getElement());
            ContentWrapper.applyInline(boxFragment, getBoxContext().getRightRun());
            // Each display code maps to one positioning value on the area; other codes leave it
            // unset.
            if (styleProperties.displayValue == 1) {
                boxContent.setPositioning(2);
            } else if (styleProperties.displayValue == 215) {
                boxContent.setPositioning(5);
            } else if (styleProperties.displayValue == 51) {
                boxContent.setPositioning(3);
            } else if (styleProperties.displayValue == 110) {
                boxContent.setPositioning(1);
            }

            // The fragment is attached under the parent element while the viewport area goes into
            // this box's own areas.
            this.parentElement.addChildArea(boxFragment);
            boxFragment.setWidth(contentPosition.width);
            this.addArea((AreaNode) boxContent);
        }

        // Runs on every call, including calls that reuse an open fragment.
        if (getRoot() != null) {
            bindArea(boxFragment, getRoot(), this.getFlowingFlag());
        }

        return boxFragment;
    }

    /**
     * Branches arriving while no fragment is open are dropped; an open fragment accepts only
     * ContentSequence branches.
     */
    @Override
    public void addContent(ContentItem branch) {
        if (boxFragment != null) {
            boxFragment.addChild(((ContentSequence) branch));
        }
    }

    /**
     * Requires an open fragment from createContent, since both boxContent and boxFragment are
     * dereferenced here.
     */
    @Override
    protected void flushFrame() {
        boxContent.setContent(boxFragment, isAutoHeight);
        ContentWrapper.apply(boxContent, getBoxContext().getBorders(), this, extraSpacing);
        super.flushFrame();
    }

    /**
     * Always returns 0 regardless of the available height.
     */
    @Override
    public int computeBreak(int availableHeight, LineBreakContext context) {
        return 0;
    }

    @Override
    public void visit(LayoutVisitor visitor) {
    }

    @Override
    public NumericProperty getWidthSpec() {
        return getBoxContext().getWidthSpec();
    }

    @Override
    public NumericProperty getHeightSpec() {
        return getBoxContext().getHeightSpec();
    }

    @Override
    public NumericProperty getBottomSpec() {
        return getBoxContext().getBottomSpec();
    }

    public BlockContainer getBoxContext() {
        return ((BlockContainer) formattingNode);
    }

    @Override
    public boolean isBlockContainer() {
        return true;
    }

    @Override
    public boolean isLayoutContainer() {
        return true;
    }

    /**
     * A null value is ignored. BEFORE sets the top offset and any other side the bottom; once
     * either is set, layoutChildren keeps these values instead of its margin defaults.
     */
    @Override
    public void setBoxPosition(EdgeSide boundary, LengthValue value) {
        if (value == null) {
            return;
        }

        if (EdgeSide.BEFORE == boundary) {
            topMarginOffset = value;
        } else {
            bottomMarginOffset = value;
        }
    }

    public LengthValue getTopMarginOffset() {
        return topMarginOffset;
    }

    public LengthValue getBottomMarginOffset() {
        return bottomMarginOffset;
    }

    /**
     * Only a null edge raises a flag, BEFORE for the top and otherwise the bottom; createContent
     * reads the flags when applying borders, and resetLayoutFlags clears them.
     */
    @Override
    public void setBoxEdge(EdgeSide side, LengthValue edge) {
        if (edge == null) {
            if (EdgeSide.BEFORE == side) {
                hasTopEdge = true;
            } else {
                hasBottomEdge = true;
            }
        }
    }

    /**
     * Same rule as setBoxEdge, recording the left (BEFORE) and right edges for the inline border
     * application in createContent.
     */
    @Override
    public void setBoxEdgeEnd(EdgeSide side, LengthValue edge) {
        if (edge == null) {
            if (EdgeSide.BEFORE == side) {
                hasLeftEdge = true;
            } else {
                hasRightEdge = true;
            }
        }
    }

    @Override
    public StyleProperties getStyleSheet() {
        return getBoxContext().getStyleSheet();
    }

    @Override
    public ContentPosition getContentBoxPosition() {
        return contentPosition;
    }

    @Override
    public GenericList<LayoutElement> getPendingChildren() {
        return this.pendingChildren;
    }

    @Override
    public Borders getBorderBox() {
        return getBoxContext().getBorders();
    }

    @Override
    public MarginProperties getPaddingBox() {
        return getBoxContext().getMargins();
    }

    /**
     * Reports the before offset as an integer, or 0 when none was recorded.
     */
    @Override
    public int getMarginOffset() {
        return (topMarginOffset != null ? topMarginOffset.intValue() : 0);
    }

    /**
     * Line-breaking driver over the box's children. layoutBreak stores the breaker and positions
     * from the run, so the results can be inspected after run and the lines emitted later by
     * completeLayout.
     */
    private static class BlockContainerLayoutHelper extends LineBreakingLayout {
        public OptimalLineBreaker breaker;
        public LineBreakingLayout.BreakPosition breakPosition;
        private BlockContainerBox box;
        private LineBreakingLayout.BreakPosition previousPosition;
        private LengthValue availableWidth;

        public BlockContainerLayoutHelper(BlockContainerBox box, LengthValue availableWidth) {
            this.box = box;
            this.availableWidth = availableWidth;
        }

        @Override
        protected void traceBreakers(GenericList<FlowItem> flowItems) {
            Trace.log(flowItems, "block-container", this.box.getBoxContext().getLeftRun());
        }

        @Override
        protected boolean isSplittable() {
            return false;
        }

        @Override
        protected boolean isCollapsible() {
            return true;
        }

        /**
         * Unfinished work overflows when the breaker produced more than one line or its height
         * beyond the start exceeds the space: 500 - 100 against 350 overflows by the 50 that
         * getOverflowAmount reports.
         */
        public boolean isOverflowing() {
            return (!this.hasFinished() && ((breaker.getLines().size() > 1) || ((breaker.totalHeight - breaker.startOffset > breaker.getAvailableHeight()))));
        }

        public int getOverflowAmount() {
            return breaker.totalHeight - breaker.startOffset - breaker.getAvailableHeight();
        }

        @Override
        protected Box getFirstClass() {
            return box;
        }

        /**
         * Line contexts inherit the parent's indents but always get the width fixed at
         * construction.
         */
        @Override
        protected LayoutContext createLineState(LayoutContext parent) {
            LayoutContext state = super.createLineState(parent);
            state.setStartIndent(parent.getStartIndent());
            state.endIndent = parent.endIndent;
            state.setInlineSize(availableWidth.intValue());
            state.setRenderFlags(box.getBoxContext().getRenderFlags());
            return state;
        }

        /**
         * Drains the box's remaining children, laying out only those not already laid out and
         * recording their extents. Each child's tokens are trimmed into one shared token list.
         */
        @Override
        protected GenericList<FlowItem> createBreakers(LayoutContext context, int width) {
            GenericList<FlowItem> tokens = new GenericList<FlowItem>();
            Box innerLayoutBox;
            while ((innerLayoutBox = box.nextChild()) != null) {
                LayoutContext contentHeightContext = box.cloneState(context);
                GenericList<FlowItem> childTokens = null;
                if (!innerLayoutBox.isLaidOut()) {
                    childTokens = innerLayoutBox.layoutContent(contentHeightContext, width);
                    LengthValue floatingBaseline = contentHeightContext.getContentExtent().plus(box.getTotalSpacing());
                    box.baselineOffset = floatingBaseline;
                    box.maxLineHeight = MathHelper.max(floatingBaseline.intValue(), box.maxLineHeight);
                }

                if (childTokens != null) {
                    box.accumulatedWidth = 0;
                    Iterator<FlowItem> macroFloat = childTokens.iterator();
                    try {
                        while (macroFloat.hasNext()) {
                            FlowItem tokenVal = macroFloat.next();
                            FloatMarker marker = TypeHelper.as(tokenVal, FloatMarker.class);
                            if (marker != null) {
                                box.accumulatedWidth += marker.getHeight();
                            }
                        }
                    } finally {
                        if (TypeHelper.isInstance(macroFloat, Disposable.class)) {
                            ((Disposable) macroFloat).dispose();
                        }
                    }

                    box.trimResult(childTokens, tokens);
                }
            }

            GenericList<Box> childLines = box.getChildren();
            if ((childLines.size() != 0)) {
                box.firstLineStart = childLines.get_Item(0).getFirstLineStart();
                box.lastLineEnd = childLines.get_Item(childLines.size() - 1).getLastLineEnd();
                box.setStart(childLines.get_Item(0).getStartIndex());
                box.setEnd(childLines.get_Item(childLines.size() - 1).getEndIndex());
            } else {
                box.setStart(0);
                box.setEnd(0);
            }

            // Without a top border, outside lists, pagination, frame breaks and inline-text
            // displays, leading spacing markers are re-pointed at this box and moved into
            // renderedChildren. A negative marker clears that list and stops the scan.
            if ((!TypeHelper.isInstance(box.parentElement, ListMarker.class)) && (!box.getBoxContext().isPaginated()) && (!box.isAtFrameBreak()) && (!box.isInlineTextBox())) {
                if ((box.getBoxContext().getBorders().getTop(false) == 0) && (box.getBoxContext().getBorders().getTop(false, box) == 0)) {
                    box.renderedChildren = new GenericList<FlowItem>();
                    for (int index = 0; index < tokens.size(); index++) {
                        SpacingMarker spacingItem = TypeHelper.as(tokens.get_Item(index), SpacingMarker.class);
                        if (spacingItem == null) {
                            tokens.removeRange(0, index);
                            break;
                        } else if (spacingItem.getContent().intValue() < 0) {
                            box.renderedChildren.clear();
                            break;
                        }

                        spacingItem.setContent(box.registerPosition(new ContainerElement(box, null)));
                        box.renderedChildren.addItem(spacingItem);
                    }
                }
            }

            // After filtering, the box is marked flowing so that later passes treat it as already
            // laid out.
            BreakerFilter.apply(tokens);
            box.setFlowing(true);
            return tokens;
        }

        @Override
        protected int getBreakClass() {
            return box.getBoxContext().getLineStyle();
        }

        @Override
        protected boolean hasMoreLines() {
            return !box.isLaidOut();
        }

        @Override
        protected <T> void emitElement(ElementIterator<T> iter, LayoutContext context) {
            LineWriter.write(box, iter, context);
        }

        @Override
        protected void layoutBreak(OptimalLineBreaker lineBreaker, int offset, LineBreakingLayout.BreakPosition position, LineBreakingLayout.BreakPosition previous) {
            breaker = lineBreaker;
            breakPosition = position;
            previousPosition = previous;
        }

        @Override
        protected void layoutSegment(OptimalLineBreaker lineBreaker, LineBreakingLayout.SegmentSpec seg) {
        }

        @Override
        protected Box getLastClass() {
            return box.parentBox;
        }

        /**
         * No-op when the helper finished; otherwise the breaker is rewound and every stored line
         * is emitted into the given context.
         */
        public void completeLayout(LayoutContext context) {
            if (this.hasFinished()) {
                return;
            }

            breaker.rewind();
            emitLines(breaker, breaker.getLines().size(), breakPosition, previousPosition, context);
        }
    }

    /**
     * Carries a helper from layout to layoutChildren, where its completeLayout emits the deferred
     * lines; at most one may appear among a box's children.
     */
    private static class BlockContainerPosition extends ContainerElement {
        private BlockContainerLayoutHelper layoutHelper;

        public BlockContainerPosition(Box origin, BlockContainerLayoutHelper owningContext) {
            super(origin, null);
            layoutHelper = owningContext;
        }

        public BlockContainerLayoutHelper getOwningContext() {
            return layoutHelper;
        }
    }
}
