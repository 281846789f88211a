/*
 * Lays out a block-level box by running each child through layout and collecting the returned flow
 * items into one list, wrapped in this box's border, margin and edge fragments. layoutContent
 * calls startLayout, emitLeadingFragments, then layoutChild for each child, growing position and
 * the inner width whenever a child reports a wider result, and finally emitTrailingFragments and a
 * closing marker. mergeFragments later regroups line segments by owning box, hands each run back
 * to that box, and wraps the result with side markers built from leftRun and rightRun.
 * distributeSpace and collapseSpace fill and clear those runs. reset clears the visited and
 * started flags so the next pass emits the opening fragments again.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout17;

import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.units.SizeValue;
import com.belvovio.viewer.internal.c.a.pd.internal.units.StyleDefaults;
import com.belvovio.viewer.internal.c.a.pd.internal.values.BorderRadius;
import com.belvovio.viewer.internal.c.a.pd.internal.values.FloatMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.properties.SizeSpec;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.Borders;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.Contracts;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ConverterPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.BlockContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.FoBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.FoWrapperElement;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.LayoutSource;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.Line2;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TableElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout18.BlockLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.layout18.BoxLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.layout18.InlineWrapperBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout18.LineBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout19.BlockLayoutBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout19.InlineLayoutBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout19.TableCellLayout2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.text2.BreakClassUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.text2.ListHelper;
import com.belvovio.viewer.internal.html.rendering.FlowItem;
import com.belvovio.viewer.internal.html.rendering.ItemCursor;
import com.belvovio.viewer.internal.html.rendering.ListEnumerator;

import java.util.Iterator;

/**
 * Subclasses must override getWidthSpec, getHeightSpec and getBottomSpec, because the versions
 * here throw and layoutContent reaches them through getHeightMode and isWidthAuto.
 */
public abstract class LayoutBox extends BoxBase implements AbstractLayout {

    /**
     * Outer width of the box, spacing included. It is taken from the context when layout starts
     * and raised when a child needs more room.
     */
    protected int position;

    protected int indent;

    /**
     * Width left once spacingBefore and spacingAfter are taken from position. updateInnerWidth and
     * clampWidth never store a negative value here.
     */
    private int innerWidth;

    /**
     * Wrapper that attachElement fills. flushFrame appends it to output only when it is non-null.
     */
    protected ContentWrapper frame;

    /**
     * Divisor in scaleToUnits. distributeSpace multiplies the scaled value back by it, so the
     * amount it returns for a range is a whole multiple of this value.
     */
    protected int pixelsPerUnit;

    /**
     * Space given to start-side markers by distributeSpace. collapseSpace sets it back to zero,
     * and mergeFragments emits a start side marker while it is non-zero.
     */
    protected int leftRun;

    /**
     * End-side counterpart of leftRun, with the same writers and readers.
     */
    protected int rightRun;

    /**
     * Set by the first emitLeadingFragments call, so the top float edge and the start height mode
     * are emitted once per layout pass until reset clears it.
     */
    protected boolean started;

    public int spacingBefore;

    public int spacingAfter;

    /**
     * Segments that RangeMarker start and end indexes point into, inclusive at both ends, when
     * distributeSpace walks a range.
     */
    protected GenericList<Segment> children;

    private int verticalOffset;

    /**
     * Tells addVerticalOffset whether to add to the stored offset or to replace it.
     */
    private boolean verticalOffsetSet;

    /**
     * Width of the incoming context, recorded by cloneState each time a child context is built,
     * and zeroed by reset.
     */
    public int contentWidth;

    public int contentHeight;

    /**
     * Created lazily by getCursor, so every border and marker built through getCursor shares one
     * ContainerElement.
     */
    private LayoutElement boundaryCache;

    /**
     * Guards startLayout so the break marker check runs only on the first layout after
     * construction or reset.
     */
    protected boolean visited;

    /**
     * Walks up from the item's parent and returns the first ancestor that can own it, or null once
     * the chain ends. A BlockContainerBox qualifies through its display code, clipping, a
     * FlowRootBox parent or non-default side display values. A table cell, line box, flow root or
     * static content area qualifies as soon as it is reached.
     */
    public static BoxBase findOwner(Box item) {
        for (Box c = item.getParent(); c != null; c = c.getParent()) {
            final BlockContainerBox sbox2 = TypeHelper.as(c, BlockContainerBox.class);
            if (sbox2 != null) {
                int displayval = sbox2.getStyleProperties().displayCode;
                // floatval is true only when both the float style and the position style hold 9.
                // Display codes 51 and 215 therefore qualify only when at least one of the two
                // differs.
                boolean floatval = sbox2.getStyleProperties().floatStyle.getValue() == 9 &&
                        sbox2.getStyleProperties().positionStyle.getValue() == 9;
                // && binds tighter than ||, so this reads as code 1, or 51 without floatval, or
                // 215 without floatval, or any BoxLayout.
                if (displayval == 1 || displayval == 51 && !floatval || displayval == 215 && !floatval ||
                        TypeHelper.is(sbox2, BoxLayout.class)) {
                    return sbox2;
                }
                // A clipped box ends the search at its grandparent. The result is null when the
                // grandparent is not a BlockContainerBox.
                if (sbox2.getBoxContext().isClipped())
                    return TypeHelper.as(sbox2.getParent().getParent(), BlockContainerBox.class);

                if (TypeHelper.is(c.getParent(), FlowRootBox.class))
                    return sbox2;

                // A container whose left or right display value differs from 159 owns the item.
                // When both equal 159, the walk moves on to the next ancestor.
                if (sbox2.getDisplayLeft() != 159 || sbox2.getDisplayRight() != 159)
                    return sbox2;
            }

            final TableCellLayout2 tdbox = TypeHelper.as(c, TableCellLayout2.class);
            if (tdbox != null)
                return tdbox;

            final LineBox lbox = TypeHelper.as(c, LineBox.class);
            if (lbox != null)
                return lbox;

            if (TypeHelper.is(c, FlowRootBox.class))
                return TypeHelper.as(c, FlowRootBox.class);

            if (TypeHelper.is(c, StaticContentArea.class))
                return TypeHelper.as(c, StaticContentArea.class);
        }

        return null;
    }

    protected int getPosition() {
        return position;
    }

    protected void setPosition(int value) {
        position = value;
    }

    private int getInnerWidth() {
        return this.innerWidth;
    }

    private void setInnerWidth(int value) {
        this.innerWidth = value;
    }

    public ContentWrapper getFrame() {
        return frame;
    }

    protected void setFrame(ContentWrapper value) {
        frame = value;
    }

    public boolean allowsSplit() {
        return true;
    }

    /**
     * PdfContentWriter turns the ratio and length into a height. A zero height adds nothing, and
     * any other height adds a ContentSequence with that offset to output.
     */
    public void addSpacing(double ratio, LengthValue value) {
        int height = PdfContentWriter.computeOffset(ratio, value);
        if (height != 0) {
            final ContentSequence spacing = new ContentSequence();
            spacing.setOffset(height);
            this.output.add(spacing);
        }
    }

    /**
     * The item must be a ContentSequence or the cast throws. After adding it, the frame is
     * appended to output again through flushFrame.
     */
    protected void attachElement(ContentItem item, ContentWrapper frame) {
        frame.addContent((ContentSequence) item);
        flushFrame();
    }

    @Override
    public void attachToFrame(ContentItem item) {
        this.attachElement(item, getFrame());
    }

    protected void flushFrame() {
        if (getFrame() != null)
            this.output.add(getFrame());
    }

    /**
     * Returns the same ContainerElement on every call after the first, so fragments from this box
     * compare equal by element.
     */
    protected LayoutElement getCursor() {
        LayoutElement result = this.boundaryCache;
        if (result == null)
            this.boundaryCache = result = new ContainerElement(this, null);
        return result;
    }

    /**
     * Divides in float by pixelsPerUnit and rounds, then passes the result through
     * TypeHelper.roundTo with 14. distributeSpace relies on this to snap totals to pixel units.
     */
    protected int scaleToUnits(int value) {
        return TypeHelper.roundTo(MathHelper.round((double) ((float) value / this.pixelsPerUnit)), 14);
    }

    /**
     * Example: position 100, spacingBefore 10 and spacingAfter 15 give 75. With position 20 and
     * the same spacing the result is -5, which goes to the logger's handler and is then clamped to
     * 0. The stored value is also returned.
     */
    protected int updateInnerWidth() {
        int result = this.getPosition() - (this.spacingBefore + this.spacingAfter);
        if (result < 0) {
            SystemArray.getHandler(this.getLayoutContext().getSource().getLogger()).handle(this, this.getLayoutContext().getRange(), result, this.getLayoutContext().getLimits());
            result = 0;
        }
        this.setAvailableWidth(result);
        return result;
    }

    protected int layoutWidth(int newlineWidth) {
        return this.reserveWidth(newlineWidth, false);
    }

    /**
     * Tries to fit newlineWidth plus both spacings into position. On success, available width
     * becomes newlineWidth.
     */
    protected int reserveWidth(int newlineWidth, boolean keepSpace) {
        int result = this.getPosition() - newlineWidth - this.spacingBefore - this.spacingAfter;
        // The else belongs to the inner if, so both branches run only when the width does not fit.
        // Example: position 100, newlineWidth 80 and spacing 10+15 leave -5. With keepSpace the
        // method returns 75 and ignores newlineWidth. Without it the shortfall is reported,
        // spacingAfter drops to 10 so that 80+10+10 equals 100, and newlineWidth is still
        // returned.
        if (result < 0)
            if (keepSpace) {
                result = this.getPosition() - this.spacingBefore - this.spacingAfter;
                this.setAvailableWidth(result);
                return result;
            } else {
                SystemArray.getHandler(this.getLayoutContext().getSource().getLogger()).handle(this, this.getLayoutContext().getRange(), result, this.getLayoutContext().getLimits());
                this.spacingAfter += result;
            }
        this.setAvailableWidth(newlineWidth);
        return newlineWidth;
    }

    /**
     * The max bound is tested first, so the min bound applies only when max did not cap the width.
     * A bound whose value is 9 is skipped. Example: inner width 300 with max resolving to 200
     * stores 200. Negative results are stored as 0.
     */
    protected void clampWidth(SizeValue minWidth, SizeValue maxWidth) {
        int result = this.getPosition() - this.spacingBefore - this.spacingAfter;
        if (maxWidth.getValue() != 9 && result > maxWidth.resolve(this))
            result = maxWidth.resolve(this);
        else if (minWidth.getValue() != 9 && result < minWidth.resolve(this))
            result = minWidth.resolve(this);
        if (result < 0)
            result = 0;
        this.setAvailableWidth(result);
    }

    /**
     * Entry point for a fresh pass with no pending children handed down by a parent.
     */
    @Override
    public GenericList<FlowItem> layoutContent(LayoutContext context, int breakState) {
        return this.layoutContent(context, breakState, null, null, null);
    }

    public void setStartFlag(boolean value) {
        this.startFlag = value;
    }

    public void setEndFlag(boolean value) {
        this.endFlag = value;
    }

    /**
     * Starts from the given value and adds each margin only when it is positive, then adds
     * padding. Example: value 5, first margin 3, second margin 0 and padding 2 give 10.
     */
    @Override
    public void setLeftOffset(int value) {
        this.leftOffset = value;
        final FontFactory factory = this.getSpacingInfo();
        if (factory != null) {
            if (factory.getLeftMargin(false) > 0)
                this.leftOffset += factory.getLeftMargin(false);
            if (factory.getLeftMargin(false, this) > 0)
                this.leftOffset += factory.getLeftMargin(false, this);
        }
        Borders borders = this.getBorderInfo();
        if (borders != null)
            this.leftOffset += borders.padding.resolve(this);
    }

    /**
     * Mirrors setLeftOffset, but padding is not added on the right.
     */
    @Override
    public void setRightOffset(int value) {
        this.rightOffset = value;
        final FontFactory factory = this.getSpacingInfo();
        if (factory != null) {
            if (factory.getRightMargin(false) > 0)
                this.rightOffset += factory.getRightMargin(false);
            if (factory.getRightMargin(false, this) > 0)
                this.rightOffset += factory.getRightMargin(false, this);
        }
    }

    /**
     * Every box of this kind is flagged as a block container as soon as it is built.
     */
    public LayoutBox(ConverterPolicy policy) {
        super(policy);
        this.setBlockContainer(true);
    }

    @Override
    public GenericList<FlowItem> layoutContent(LayoutContext context, int breakState, ObjectList<Box> parentChildren,
                                               LayoutElement parentElement, Box parentCursor) {
        // The incoming position is taken as this box's outer width, and the inner width is derived
        // before any child is measured.
        this.setPosition(context.getPosition());
        this.updateInnerWidth();

        // Preloaded means a parent is resuming a split layout and has passed down the children
        // still pending.
        boolean preloaded = parentChildren != null;
        // true once the parent's pending children have been handed down (or when there are none)
        boolean needsInit = !preloaded || parentChildren.size() == 0;

        // buffer holds child fragments until they are copied into node, and node is the list
        // returned to the caller.
        GenericList<FlowItem> buffer = new GenericList<FlowItem>();
        GenericList<FlowItem> node = new GenericList<FlowItem>();
        // A false result means the first-visit break marker was appended. The method returns that
        // marker alone and lays out no children.
        if (!this.startLayout(context, node))
            return node;

        this.emitLeadingFragments(node, context, breakState);

        // Holds a PendingBox taken from an inline text child whose output forced a block-level
        // break. It replaces the closing min marker.
        PendingBox lastBox = null;
        Box listBox;
        // With an empty parent list, layout resumes from parentCursor. Otherwise it resumes from
        // the list's first box. setFirstChild makes nextChild continue from there.
        if (preloaded) {
            if (needsInit)
                listBox = parentCursor;
            else
                listBox = parentChildren.first();
            this.setFirstChild(listBox);
        } else
            listBox = this.nextChild();

        for (; listBox != null; listBox = this.nextChild()) {

            // Each child gets a fresh context that carries this box's spacing and padding, with
            // its position set to this box's current width.
            LayoutContext childContext = this.cloneState(context);

            // Get fragments from the child item
            GenericList<FlowItem> items;
            // Only the first child receives the parent's pending list. needsInit then turns true,
            // so every later child is reset and laid out from scratch.
            if (preloaded && !needsInit) {
                items = this.layoutChild(listBox, context, childContext, breakState, parentChildren, parentElement,
                        parentCursor);
                needsInit = true;
            } else {
                if (preloaded)
                    listBox.reset();
                items = this.layoutChild(listBox, context, childContext, breakState, null, null, null);
            }

            // The child box reports back reflow position
            int childTotal = childContext.getPosition();

            // The outer box suggests the new width
            LengthValue parentWidth = context.getOffset().withMin(childContext.getOffset().getMin())
                    .withMax(childContext.getOffset().resolve());

            // Make sure the outer box suggests minimal width
            if (childContext.getOffset().getMax() == -1 && parentWidth.getMax() == 0)
                parentWidth = childContext.getOffset();

            // An inline child with no maximum width reports its position as the minimum instead.
            if (TypeHelper.as(listBox, InlineLayoutBox.class) != null && parentWidth.getMax() == 0)
                parentWidth = parentWidth.withMin(childContext.getPosition());

            context.setOffset(parentWidth);

            // How this box grows depends on the child's kind. A BlockLayoutBox yields a
            // largestLine figure, an InlineWrapperBox is compared by inner width plus spacing, and
            // any other child is compared against the outer position.
            BlockLayoutBox currentBox = TypeHelper.as(listBox, BlockLayoutBox.class);
            if (currentBox != null) {
                int largestLine;
                if (currentBox.hasFormatContext()) {
                    boolean isBlock = currentBox.getFormatContext().isBlockFormat();

                    int wrap = 0;
                    int end = currentBox.getBoxes().count();
                    LengthValue length = LengthValue.ZERO;
                    for (; (wrap < end); wrap++) {
                        Line2 current = currentBox.getBoxes().getLine(wrap + 1);
                        LengthValue offset = current.getLineLength();
                        if (offset != null)
                            length = length.plus(offset);
                        if (isBlock)
                            length = length.plusInt(
                                    current.getSpacing().getHorizontalSpacing(false) +
                                    current.getSpacing().getHorizontalSpacing(false, StyleDefaults.getDefault()) +
                                    current.getSpacing().getVerticalSpacing(false) +
                                    current.getSpacing().getVerticalSpacing(false, StyleDefaults.getDefault()));
                        else
                            length = length.plusInt(current.height / 2);
                    }

                    largestLine = length.resolve();

                    // For a float-styled border box inside a table cell, or the cell's parent when
                    // the cell has zero width, that width is checked against the summed range.
                    // When it lies strictly between the minimum and maximum, the child's minimum
                    // plus its total spacing is used instead.
                    if (TypeHelper.as(currentBox.getFormatContext().getBorderBox().resolveStyle(this), FloatMarker.class) != null) {
                        Box parentBox = TypeHelper.as(this.getParent(), TableCellLayout2.class);
                        if (parentBox != null && parentBox.getAvailableWidth() == 0)
                            parentBox = parentBox.getParent();
                        if (parentBox != null && parentBox.getAvailableWidth() != 0 &&
                                parentBox.getAvailableWidth() < length.getMax() &&
                                parentBox.getAvailableWidth() > length.getMin()) {
                            largestLine = length.getMin() + currentBox.getTotalSpacing();
                        }
                    }

                    // Block format adds the format context's own horizontal and vertical spacing
                    // once, on top of the per-line spacing.
                    if (currentBox.getFormatContext().isBlockFormat()) {
                        largestLine = largestLine + currentBox.getFormatContext().getSpacing().getHorizontalSpacing(false) +
                                currentBox.getFormatContext().getSpacing().getVerticalSpacing(false);
                    }
                } else {
                    // Without a format context, the width is the child's available width minus the
                    // height of its last line.
                    Line2 lastLine = currentBox.getBoxes().getLine(currentBox.getBoxes().count());
                    largestLine = currentBox.getAvailableWidth() - lastLine.height;
                }
                // Growth happens only while flowing. Here largestLine becomes the outer position
                // directly, without adding spacing, and the new value is pushed into the context
                // so later children measure against it.
                if (this.isFlowing() && this.getAvailableWidth() < largestLine) {
                    this.setPosition(largestLine);
                    this.updateInnerWidth();
                    context.setPosition(this.getPosition());
                }
            } else if (TypeHelper.is(listBox, InlineWrapperBox.class)) {
                // Here the child's total is an inner width, so both spacings are added back to
                // form the new outer position.
                if (this.getAvailableWidth() < childTotal && this.isFlowing()) {
                    this.setPosition(this.spacingBefore + childTotal + this.spacingAfter);
                    this.updateInnerWidth();
                    context.setPosition(this.getPosition());
                }
            } else {
                if (this.getPosition() < childTotal && this.isFlowing()) {
                    this.setPosition(childTotal);
                    this.updateInnerWidth();
                    context.setPosition(this.getPosition());
                }
            }

            // The child's pending state is copied only until the first fragment has been buffered.
            if (buffer.size() == 0)
                context.setPending(childContext.getPendingState());

            // A child with no output still widened the box above but adds nothing to the buffer.
            if (items == null || items.size() == 0)
                continue;

            // Between buffered output and a child that does not start block-level, emitFragment
            // may add a break item. A single Element2 of value 0 whose box is a collapsed
            // BlockContainerBox is the one case skipped.
            if (buffer.size() != 0 && !FragmentUtils.startsWithBlockLevel(items)) {
                boolean isEntry = true;
                if (items.size() == 1) {
                    Element2 el = TypeHelper.as(items.get_Item(0), Element2.class);
                    if (el != null && el.getValue() == 0) {
                        BlockContainerBox lst = TypeHelper.as(el.getBox(), BlockContainerBox.class);
                        if (lst != null && lst.isCollapsed())
                            isEntry = false;
                    }
                }
                if (isEntry)
                    this.emitFragment(buffer, context, childContext);
            }

            // A lone block-level item ends the loop. An inline text child that is not ignored
            // turns it into lastBox. Otherwise the buffer is flushed and the method returns early,
            // which skips trailing fragments, offsets and setFlowing.
            if (items.size() == 1 && FragmentUtils.startsWithBlockLevel(items)) {
                if (listBox.isInlineTextBox() && !this.isIgnored()) {
                    lastBox = (PendingBox) items.get_Item(0);
                    context.markBreak();
                    break;
                }

                if (buffer.size() == 0)
                    node.addItem(this.createLineEndMarker());
                EdgeTracker.mergeEdges(buffer, items);
                this.copyFragments(buffer, node);
                return node;
            }

            EdgeTracker.mergeEdges(buffer, items);

            // Output that ends block-level also stops the loop. An inline text child gives up its
            // last buffered item as lastBox. Any other child causes an early return, as above.
            if (FragmentUtils.endsWithBlockLevel(items)) {
                if (listBox.isInlineTextBox() && !this.isIgnored()) {
                    lastBox = (PendingBox) ListHelper.removeLast(buffer);
                    context.markBreak();
                    break;
                }

                this.copyFragments(buffer, node);
                return node;
            }
            // The child's final state carries forward so the next child continues from it.
            context.setState(childContext.getState());
        }

        // Flags and offsets come from the first and last marker entries. setLeftOffset and
        // setRightOffset then add this box's own margins and padding on top.
        if (markerList.size() != 0) {
            this.startFlag = markerList.get_Item(0).getStartFlag();
            this.endFlag = markerList.get_Item(markerList.size() - 1).getEndFlag();
            this.setLeftOffset(markerList.get_Item(0).getLeftOffset());
            this.setRightOffset(markerList.get_Item(markerList.size() - 1).getRightOffset());
        } else {
            this.setLeftOffset(0);
            this.setRightOffset(0);
        }

        // A box that buffered nothing and has no pending break still contributes a line-end
        // marker.
        if (buffer.size() == 0) {
            if (lastBox == null)
                node.addItem(this.createLineEndMarker());
        } else {
            this.copyFragments(buffer, node);
        }

        this.emitTrailingFragments(node, context, breakState);

        // The pending box, when present, is finished and placed last, in place of the min marker.
        if (lastBox == null)
            this.appendMinMarker(node, context);
        else {
            lastBox.finish();
            node.addItem(lastBox);
        }

        // Reaching this point marks the box as flowing, so later children and passes may widen it.
        context.setBottomConstraint(this.getBottomMode());
        this.setFlowing(true);
        return node;
    }

    /**
     * Records the incoming size in contentWidth and contentHeight, then adds it to the new context
     * together with this box's spacing and padding. Left padding goes to width and right padding
     * goes to height.
     */
    protected LayoutContext cloneState(LayoutContext context) {
        LayoutContext result = new LayoutContext(0, context);
        contentWidth = context.getWidth();
        contentHeight = context.height;
        result.setWidth(result.getWidth() + context.getWidth());
        result.height += context.height;
        final FontFactory factory = this.getSpacingInfo();
        if (factory != null) {
            result.setWidth(result.getWidth() + (factory.getHorizontalSpacing(false) + factory.getHorizontalSpacing(false, this)));
            result.height += factory.getVerticalSpacing(false) + factory.getVerticalSpacing(false, this);
        }

        Borders borders = this.getBorderInfo();
        if (borders != null) {
            result.setWidth(result.getWidth() + borders.leftPadding.resolve(this));
            result.height += borders.rightPadding.resolve(this);
        }
        result.copyFrom(context);
        result.setConstraints(context.getConstraints());
        result.setPosition(this.getPosition());
        return result;
    }

    /**
     * The first call adds the top float edge and sets the start height mode. Left fragments carry
     * the overflow flag only on that first call. appendBorders runs on every call.
     */
    protected void emitLeadingFragments(GenericList<FlowItem> node, LayoutContext context, int breakState) {
        if (!this.started) {
            this.appendFloatTop(node, breakState);

            context.setStartMode(this.getHeightMode());
        }
        this.emitLeftFragments(node, !this.started);
        this.started = true;

        this.appendBorders(context);
    }

    /**
     * Right fragments always carry the overflow flag here. The break is marked after the bottom
     * float edge has been added.
     */
    protected void emitTrailingFragments(GenericList<FlowItem> node, LayoutContext context, int breakState) {
        this.emitRightFragments(node, true);
        this.appendFloatBottom(node, breakState);
        context.markBreak();
    }

    /**
     * Returns false only on the first visit, when the context is not suppressed and appendMarker
     * added a marker. Every other call returns true.
     */
    protected boolean startLayout(LayoutContext context, GenericList<FlowItem> node) {
        if (!this.visited) {
            this.visited = true;

            if (!context.isSuppressed() && this.appendMarker(node, context)) {
                return false;
            }
        }
        return this.visited;
    }

    /**
     * The helpers below each wrap a new ContainerElement with no inner element, so the resulting
     * items are owned by this box.
     */
    private Element2 createPlaceholder() {
        return new Element2(0, new ContainerElement(this, null), false);
    }

    private Element2 createLineEndMarker() {
        return new Element2(0, this.wrapElement(new LayoutElement(this)), true);
    }

    private Token createToken(int kind) {
        return new Token(0, kind, false, new ContainerElement(this, null), false);
    }

    private SideMarker createSideMarker(int run, ActiveBlock side, boolean overflow) {
        return new SideMarker(run, 0, 0, side, new ContainerElement(this, null), overflow);
    }

    /**
     * The child at the head of markerList gets flag 16 on its context. A parent list, when given,
     * is passed through for resumed layout.
     */
    protected GenericList<FlowItem> layoutChild(Box listBox, LayoutContext context,
                                                LayoutContext childContext, int breakState, ObjectList<Box> parentChildren,
                                                LayoutElement parentElement, Box parentCursor) {
        if (listBox == this.markerList.get_Item(0))
            childContext.setFlags(16);
        if (parentChildren == null)
            return listBox.layoutContent(childContext, breakState);
        return listBox.layoutContent(childContext, breakState, parentChildren, parentElement, parentCursor);
    }

    /**
     * A range item is built when width is auto, the owner is breakable or the child is pending.
     * The width mode is combined first with the owner's state and then with the child's pending
     * state. prepare and commit consume those states around the build.
     */
    protected void emitFragment(GenericList<FlowItem> list, LayoutContext owner, LayoutContext sendContext) {
        if (this.isWidthAuto() || owner.isBreakable() || sendContext.isPending()) {
            SizeConstraint mode = this.getWidthMode().apply(owner.getState());
            owner.prepare();
            SizeConstraint range = mode.apply(sendContext.getPendingState());
            sendContext.commit();
            list.addItem(new PendingBox(new LayoutElement(this), range.getStart(), range.getEnd(), owner));
        } else {
            // Otherwise the last glyph is looked up, descending one level when the last item is a
            // list. Cast failures are reported through Contracts and leave item null. A fixed item
            // is added unless that glyph is a marker or the list has a collapsed margin.
            GlyphIndexInfo item = null;
            try {
                FlowItem last = ListHelper.last(list);
                if (TypeHelper.is(last, GenericList.class))
                    item = (GlyphIndexInfo) ListHelper.last((GenericList) last);
                else
                    item = (GlyphIndexInfo) ListHelper.last(list);
            } catch (RuntimeException e) {
                Contracts.report(e);
            }
            if ((item == null || !item.isMarker()) && !FragmentUtils.hasCollapsedMargin(list))
                list.addItem(new PendingBox(new LayoutElement(this), 0, 9, owner));
        }
    }

    /**
     * Returns how much of space was used. A side marker with no element takes all of it into
     * leftRun or rightRun. A RangeMarker element spreads it over the range. An element owned by
     * another box is delegated to that box. Anything else takes 0.
     */
    @Override
    public int distributeSpace(int space, Segment item) {
        LayoutElement element = item.getContainer().getElement();
        if (element == null && item.isMarker()) {
            if (((SideMarker) item).getSide() == ActiveBlock.START)
                this.leftRun += space;
            else
                this.rightRun += space;
            return space;
        }

        if (element != null && TypeHelper.is(element, RangeMarker.class)) {
            final RangeMarker range = (RangeMarker) element;
            if (item.isMarker()) {
                // Walks children from range start through range end inclusive, offering each
                // marker segment the space not yet used. Its box returns how much it took.
                ItemCursor cursor = new ListEnumerator<Segment>(this.children, range.getStart());
                int total = 0;
                while (cursor.nextIndex() <= range.getEnd()) {
                    Segment seg = (Segment) cursor.next();
                    if (seg.isMarker()) {
                        total += ((AbstractLayout) seg.getBox()).distributeSpace(space - total, seg);
                    }
                }
                // The total is snapped to a multiple of pixelsPerUnit. Negative totals are
                // mirrored so that they round the same way as positive ones.
                return total > 0 ? this.pixelsPerUnit * this.scaleToUnits(total) : -this.pixelsPerUnit *
                        this.scaleToUnits(-total);
            }
            // A non-marker item in a range defers to the token at the range end. A positive token
            // value is distributed by the token's box in place of space.
            Token token = (Token) this.children.get_Item(range.getEnd());
            if (token.getValue() > 0)
                return ((AbstractLayout) token.getBox()).distributeSpace(token.getValue(), token);
            return space;
        }

        if (element != null && element.getOwner() != this) {
            // The item's container is swapped for the inner element while the owning box works, so
            // that box sees its own element, and is then restored.
            final ContainerElement context = (ContainerElement) item.getContainer();
            item.setContainer(element);
            int result = ((AbstractLayout) item.getBox()).distributeSpace(space, item);
            item.setContainer(context);
            return result;
        }

        return 0;
    }

    @Override
    public void collapseSpace(SideMarker marker) {
        LayoutElement element = marker.getContainer().getElement();
        if (element != null && element.getOwner() != this) {
            final ContainerElement context = (ContainerElement) marker.getContainer();
            marker.setContainer(element);
            ((AbstractLayout) marker.getBox()).collapseSpace(marker);
            marker.setContainer(context);
        } else if (marker.getSide() == ActiveBlock.START)
            this.leftRun = 0;
        else
            this.rightRun = 0;
    }

    @Override
    public GenericList<FlowItem> mergeFragments(GenericList<FlowItem> lines, int breakState) {
        final ItemCursor first = new ListEnumerator<FlowItem>(lines);
        Segment item = null;
        Segment last = null;
        final GenericList<FlowItem> res = new GenericList<FlowItem>();
        final GenericList<FlowItem> items = new GenericList<FlowItem>();
        int start = 0;
        while (first.hasNext()) {
            Segment seg = (Segment) first.next();
            LayoutElement cursor = seg.getContainer().getElement();
            if (cursor != null)
                seg.setContainer(cursor);
            else
                seg.setContainer(new LayoutElement(this));
        }

        // Hand each run of segments that belongs to one child box back to that box
        final ItemCursor markers = new ListEnumerator<FlowItem>(lines);
        while (markers.hasNext()) {
            item = (Segment) markers.next();
            if (last != null && last.getBox() != item.getBox()) {
                final AbstractLayout pre = (AbstractLayout) last.getBox();
                final AbstractLayout curr = (AbstractLayout) item.getBox();

                // active records that a foreign run was delegated. Only then is a break token
                // considered.
                boolean active = false;
                if (pre != this) {
                    Iterator iterator = pre.mergeFragments(lines.getRange(start, markers.previousIndex() - start + 1),
                            breakState).iterator();
                    try {
                        while (iterator.hasNext()) {
                            res.addItem((FlowItem) iterator.next());
                        }
                    } finally {
                        if (TypeHelper.is(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                    active = true;
                }
                start = markers.previousIndex();
                // A break token follows a delegated run when width, bottom or the next box's
                // height is not auto by the mode checks, or when the last result item is not a
                // marker.
                if ((active && (this.isWidthAuto() || pre.isBottomAuto() || curr.isHeightAuto())))
                    res.addItem(this.createToken(Token.BREAK_KIND));
                else if (active && !((Segment) ListHelper.last(res)).isMarker())
                    res.addItem(this.createToken(Token.BREAK_KIND));
            }
            last = item;
        }

        // The final run goes to its box. When that box is this one, the last entry of res is
        // dropped.
        if (item != null) {
            final Box refer = item.getBox();
            if (refer != this) {
                Iterator iterator = refer.mergeFragments(lines.getRange(start, lines.size() - start),
                        breakState).iterator();
                try {
                    while (iterator.hasNext()) {
                        res.addItem((FlowItem) iterator.next());
                    }
                } finally {
                    if (TypeHelper.is(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            } else if (res.size() != 0)
                ListHelper.removeLast(res);
        }

        // Only FoBlock elements consult the border's fixed flag. Any other element counts as
        // fixed, so no placeholder or break token is added for it.
        boolean needFixLeft = true;
        if (TypeHelper.is(this.element, FoBlock.class))
            needFixLeft = this.getLeftBorderStyle().isFixed();
        if (this.leftRun != 0) {
            if (!needFixLeft) {
                items.addItem(this.createPlaceholder());
                items.addItem(this.createToken(Token.BREAK_KIND));
            }
            items.addItem(this.createSideMarker(this.leftRun, ActiveBlock.START, false));
        }

        // Rewraps each segment in a ContainerElement of this box around its current container, so
        // distributeSpace and collapseSpace can later find the foreign element and delegate.
        Iterator iterator = res.iterator();
        try {
            while (iterator.hasNext()) {
                Segment seg = (Segment) iterator.next();
                seg.setContainer(new ContainerElement(this, seg.getContainer()));
                items.addItem(seg);
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        boolean needFixRight = true;
        if (TypeHelper.is(this.element, FoBlock.class))
            needFixRight = this.getRightBorderStyle().isFixed();
        // Mirrors the start side. A break token comes before the end marker, a placeholder comes
        // after it, and the marker's overflow flag equals needFixRight.
        if (this.rightRun != 0) {
            if (!needFixRight)
                items.addItem(this.createToken(Token.BREAK_KIND));
            items.addItem(this.createSideMarker(this.rightRun, ActiveBlock.END, needFixRight));
            if (!needFixRight)
                items.addItem(this.createPlaceholder());
        }
        return items;
    }

    /**
     * An AbstractLayout parent supplies its own width mode. A wrapped BlockLayout parent gives
     * ALTERNATE. Any other parent gives DEFAULT.
     */
    protected SizeConstraint getLayoutMode() {
        SizeConstraint mode = SizeConstraint.DEFAULT;
        if (TypeHelper.is(this.getParent(), AbstractLayout.class))
            mode = ((AbstractLayout) this.getParent()).getWidthMode();
        else if (TypeHelper.is(this.getParent(), BlockLayout.class) &&
                ((BlockLayout) this.getParent()).isWrapped())
            mode = SizeConstraint.ALTERNATE;
        return mode;
    }

    /**
     * True when the width mode's isAuto returns false. The height and bottom checks below follow
     * the same rule.
     */
    @Override
    public boolean isWidthAuto() {
        return !this.getWidthMode().isAuto();
    }

    @Override
    public boolean isHeightAuto() {
        return !this.getHeightMode().isAuto();
    }

    @Override
    public boolean isBottomAuto() {
        return !this.getBottomMode().isAuto();
    }

    /**
     * Combines this box's own spec with the parent's mode, so the result depends on every
     * AbstractLayout ancestor.
     */
    @Override
    public SizeConstraint getWidthMode() {
        return SizeConstraint.of(this.getWidthSpec()).combine(this.getLayoutMode());
    }

    @Override
    public SizeConstraint getHeightMode() {
        return SizeConstraint.of(this.getHeightSpec());
    }

    @Override
    public SizeConstraint getBottomMode() {
        return SizeConstraint.of(this.getBottomSpec());
    }

    @Override
    public SizeSpec getWidthSpec() {
        throw new InvalidOperationException2();
    }

    @Override
    public SizeSpec getHeightSpec() {
        throw new InvalidOperationException2();
    }

    @Override
    public SizeSpec getBottomSpec() {
        throw new InvalidOperationException2();
    }

    /**
     * Left items are added and right items are set on the context. Each is created only for a
     * positive margin, with both overflow flags false.
     */
    protected void appendBorders(LayoutContext context) {
        final FontFactory factory = this.getSpacingInfo();
        if (factory != null) {
            if (factory.getLeftMargin(false) > 0) {
                context.addItem(new Border(this.getCursor(), factory.getSide(0).getStyle(), EdgeSide.LEFT,
                        false, false, this));
            }
            if (factory.getLeftMargin(false, this) > 0)
                context.addItem(new EdgeBorder(this.getCursor(), factory.getCornerRadius(0), EdgeSide.LEFT,
                        false, false, this));
            if (factory.getRightMargin(false) > 0)
                context.setItem(new Border(this.getCursor(),
                        factory.getSide(1).getStyle(), EdgeSide.RIGHT, false, false, this));
            if (factory.getRightMargin(false, this) > 0)
                context.setItem(new EdgeBorder(this.getCursor(), factory.getCornerRadius(1),
                        EdgeSide.RIGHT, false, false, this));
        }
    }

    /**
     * Returns null for any element kind not listed here. Every caller treats null as having no
     * margins.
     */
    private FontFactory getSpacingInfo() {
        if (TypeHelper.is(this.element, FoBlock.class))
            return ((FoBlock) this.element).getSpacingInfo();
        else if (TypeHelper.is(this.element, BlockContainer.class))
            return ((BlockContainer) this.element).getSpacingInfo();
        else if (TypeHelper.is(this.element, FoWrapperElement.class))
            return ((FoWrapperElement) this.element).getSpacingInfo();
        else if (TypeHelper.is(this.element, LayoutSource.class))
            return ((LayoutSource) this.element).getSpacingInfo();
        else if (TypeHelper.is(this.element, TableElement.class))
            return ((TableElement) this.element).getSpacingInfo();
        else
            return null;
    }

    /**
     * Returns null for unlisted element kinds. appendFloatTop checks for that null.
     */
    protected BorderRadius getLeftBorderStyle() {
        if (TypeHelper.is(this.element, FoBlock.class))
            return ((FoBlock) this.element).getBorderInfo().startEdge;
        else if (TypeHelper.is(this.element, BlockContainer.class))
            return ((BlockContainer) this.element).getBorderInfo().startEdge;
        else if (TypeHelper.is(this.element, FoWrapperElement.class))
            return ((FoWrapperElement) this.element).getBorderInfo().startEdge;
        else if (TypeHelper.is(this.element, LayoutSource.class))
            return ((LayoutSource) this.element).getBorderInfo().startEdge;
        else if (TypeHelper.is(this.element, TableElement.class))
            return ((TableElement) this.element).getBorderInfo().startEdge;
        else
            return null;
    }

    private Borders getBorderInfo() {
        if (TypeHelper.is(this.element, FoBlock.class))
            return ((FoBlock) this.element).getBorderInfo();
        else if (TypeHelper.is(this.element, BlockContainer.class))
            return ((BlockContainer) this.element).getBorderInfo();
        else if (TypeHelper.is(this.element, FoWrapperElement.class))
            return ((FoWrapperElement) this.element).getBorderInfo();
        else if (TypeHelper.is(this.element, LayoutSource.class))
            return ((LayoutSource) this.element).getBorderInfo();
        else if (TypeHelper.is(this.element, TableElement.class))
            return ((TableElement) this.element).getBorderInfo();
        else
            return null;
    }

    protected BorderRadius getRightBorderStyle() {
        if (TypeHelper.is(this.element, FoBlock.class))
            return ((FoBlock) this.element).getBorderInfo().endEdge;
        else if (TypeHelper.is(this.element, BlockContainer.class))
            return ((BlockContainer) this.element).getBorderInfo().endEdge;
        else if (TypeHelper.is(this.element, FoWrapperElement.class))
            return ((FoWrapperElement) this.element).getBorderInfo().endEdge;
        else if (TypeHelper.is(this.element, LayoutSource.class))
            return ((LayoutSource) this.element).getBorderInfo().endEdge;
        else if (TypeHelper.is(this.element, TableElement.class))
            return ((TableElement) this.element).getBorderInfo().endEdge;
        else
            return null;
    }

    /**
     * Emits a Border for the first margin and an EdgeBorder for the second, each only when
     * positive.
     */
    protected void emitLeftFragments(GenericList<FlowItem> context, boolean overflow) {
        final FontFactory factory = this.getSpacingInfo();
        if (factory != null) {
            if (factory.getLeftMargin(false) > 0)
                context.addItem(new Border(this.getCursor(), factory.getSide(0).getStyle(), EdgeSide.LEFT, overflow,
                        false, this));
            if (factory.getLeftMargin(false, this) > 0)
                context.addItem(new EdgeBorder(this.getCursor(), factory.getCornerRadius(0), EdgeSide.LEFT, overflow,
                        false, this));
        }
    }

    /**
     * Emits the right pair in the reverse order from emitLeftFragments, so the two pairs mirror
     * each other around the content.
     */
    protected void emitRightFragments(GenericList<FlowItem> context, boolean overflow) {
        final FontFactory factory = this.getSpacingInfo();
        if (factory != null) {
            if (factory.getRightMargin(false, this) > 0)
                context.addItem(new EdgeBorder(this.getCursor(), factory.getCornerRadius(1), EdgeSide.RIGHT, false,
                        overflow, this));
            if (factory.getRightMargin(false) > 0)
                context.addItem(new Border(this.getCursor(),
                        factory.getSide(1).getStyle(), EdgeSide.RIGHT, false, overflow, this));
        }
    }

    /**
     * For the four listed codes, a PendingBox with a negative break penalty is added and true is
     * returned, which makes startLayout stop the pass.
     */
    protected boolean appendMarker(GenericList<FlowItem> context, LayoutContext owner) {
        int typeCode = this.getElementCode();
        if (typeCode == 0x68 || typeCode == 28 || typeCode == 44 || typeCode == 100) {
            context.addItem(new PendingBox(this.getCursor(), 0, -Segment.BREAK_PENALTY, typeCode, owner));
            return true;
        } else
            return false;
    }

    /**
     * Combines this element's code with that of the next child box through maxBreakClass. The next
     * child repeats this for its own next child.
     */
    public int getElementCode() {
        int typeCode = this.element.getTypeCode();
        LayoutBox nextBox = TypeHelper.as(this.nextChild(), LayoutBox.class);
        if (nextBox != null) {
            typeCode = BreakClassUtil.maxBreakClass(typeCode, nextBox.getElementCode());
        }
        return typeCode;
    }

    /**
     * Same codes as appendMarker but checked against the subtype code. It closes a pass that ended
     * without a pending box.
     */
    protected boolean appendMinMarker(GenericList<FlowItem> context, LayoutContext owner) {
        int typeCode = this.element.getSubtypeCode();
        if (typeCode == 0x68 || typeCode == 28 || typeCode == 44 || typeCode == 100) {
            context.addItem(new PendingBox(this.getCursor(), 0, -Segment.BREAK_PENALTY, typeCode, owner));
            return true;
        } else
            return false;
    }

    /**
     * Adds a left EdgeFragment, flagged as a start fragment, when either edge width of the start
     * border resolves to non-zero.
     */
    protected void appendFloatTop(GenericList<FlowItem> context, int breakState) {
        final BorderRadius left = this.getLeftBorderStyle();
        if (left != null) {
            if (left.getStartEdge(this).getWidth().resolve(this) != 0 || left.getEndEdge(this).getWidth().resolve(this) != 0)
                context.addItem(
                        new EdgeFragment(this.getCursor(), left, EdgeSide.LEFT, true, false, this));
        }
    }

    /**
     * Right-side counterpart, flagged as an end fragment.
     */
    protected void appendFloatBottom(GenericList<FlowItem> context, int breakState) {
        final BorderRadius right = this.getRightBorderStyle();
        if (right != null) {
            if (right.getStartEdge(this).getWidth().resolve(this) != 0 || right.getEndEdge(this).getWidth().resolve(this) != 0)
                context.addItem(
                        new EdgeFragment(this.getCursor(), right, EdgeSide.RIGHT, false, true, this));
        }
    }

    protected void copyFragments(GenericList<FlowItem> input, GenericList<FlowItem> output) {
        this.copyFragments(input, output, false);
    }

    /**
     * Flattens nested lists recursively. Glyph items go through appendGlyph, and items that are
     * neither list nor glyph are not copied.
     */
    protected void copyFragments(GenericList<FlowItem> input, GenericList<FlowItem> output,
                                 boolean cloneItems) {
        Iterator iterator = input.iterator();
        try {
            while (iterator.hasNext()) {
                final FlowItem item = (FlowItem) iterator.next();
                if (item.isList())
                    this.copyFragments(item.getList(), output, cloneItems);
                else if (item.isGlyph()) {
                    this.appendGlyph(item.getGlyph(), output, cloneItems);
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Glyphs from other boxes, or any glyph when preserve is set, get a wrapper of this box around
     * their container. This box's own glyphs pass through unchanged.
     */
    protected void appendGlyph(GlyphIndexInfo glyph, GenericList<FlowItem> items, boolean preserve) {
        if (preserve || glyph.getBox() != this)
            glyph.setContainer(this.wrapElement(new ContainerElement(this, glyph.getContainer())));
        items.addItem(glyph);
    }

    public int getTotalSpacing() {
        return this.spacingBefore + this.spacingAfter;
    }

    @Override
    public int getAvailableWidth() {
        return this.getInnerWidth();
    }

    public void setAvailableWidth(int value) {
        this.setInnerWidth(value);
    }

    @Override
    public int getPriority() {
        return -1;
    }

    /**
     * Clearing visited and started lets the next pass emit the start marker, top edge and start
     * mode again.
     */
    @Override
    public void reset() {
        this.contentWidth = 0;
        this.contentHeight = 0;
        super.reset();
        this.visited = false;
        this.started = false;
    }

    public int getVerticalOffset() {
        return this.verticalOffset;
    }

    public void setVerticalOffset(int value) {
        this.verticalOffsetSet = true;
        this.verticalOffset = value;
    }

    /**
     * The first call stores the value as it is, and later calls add to it. Example: adding 5 and
     * then 3 gives 8.
     */
    public void addVerticalOffset(int value) {
        this.setVerticalOffset(this.verticalOffsetSet ? MathHelper.add(this.getVerticalOffset(), value) : value);
    }

    /**
     * Adds this box's offset to the parent's and marks the parent's offset as set.
     */
    protected void propagateVerticalOffset() {
        LayoutBox parentBox = TypeHelper.as(this.getParent(), LayoutBox.class);
        if (parentBox != null)
            parentBox.setVerticalOffset(MathHelper
                    .add(parentBox.getVerticalOffset(), this.getVerticalOffset()));
    }

    /**
     * Inclusive index range into children, consumed by distributeSpace. The end index also locates
     * the Token for non-marker items.
     */
    public static class RangeMarker extends LayoutElement {
        private int start;

        private int end;

        public RangeMarker(Box owner, int start, int end) {
            super(owner);
            this.start = start;
            this.end = end;
        }

        public int getStart() {
            return this.start;
        }

        public int getEnd() {
            return this.end;
        }
    }

    /**
     * Scans a fragment list for mergeEdges. leftEdge keeps the first left edge, and rightEdge
     * keeps the last right edge seen after any Element2. Edges stop counting as simple once a
     * Border with non-zero width or an Element2 with a non-zero value appears.
     */
    private static class EdgeTracker {
        private EdgeFragment leftEdge;
        private EdgeFragment rightEdge;
        private boolean simpleEdges = true;

        private EdgeTracker(GenericList<FlowItem> input) {
            final ListEnumerator<FlowItem> enumerator = new ListEnumerator<FlowItem>(input);
            while (enumerator.hasNext()) {
                final Object item = enumerator.next();
                EdgeFragment fragment = TypeHelper.as(item, EdgeFragment.class);
                if (fragment != null) {
                    if (fragment.getSide().equals(EdgeSide.LEFT)) {
                        if (this.leftEdge == null)
                            this.leftEdge = fragment;
                    } else if (fragment.getSide().equals(EdgeSide.RIGHT))
                        this.rightEdge = fragment;
                } else {
                    Border separator = TypeHelper.as(item, Border.class);
                    if (separator != null && this.simpleEdges &&
                            separator.getStyleInfo().getWidth() != 0)
                        this.simpleEdges = false;
                    Element2 lineBreaker = TypeHelper.as(item, Element2.class);
                    if (lineBreaker != null) {
                        if (this.simpleEdges && lineBreaker.getValue() != 0)
                            this.simpleEdges = false;
                        // Any Element2 clears rightEdge, so only a right edge that follows the
                        // last Element2 is kept.
                        this.rightEdge = null;
                    }
                }
            }
        }

        /**
         * pending is the new child output and node is the buffer. Whatever the edge outcome,
         * pending is then appended to node.
         */
        public static void mergeEdges(GenericList<FlowItem> node, GenericList<FlowItem> pending) {
            final EdgeTracker a = new EdgeTracker(pending);
            final EdgeTracker b = new EdgeTracker(node);
            if (a.hasEdges()) {
                // The larger of pending's two edges moves to pending's right edge. It then
                // competes with the buffer's right edge, and the winner ends up on pending's
                // right. Ties keep the first value compared. Example: pending left 8 and right 5,
                // buffer right 12: pending right becomes 12 and every other edge becomes 0.
                if (b.hasEdges()) {
                    LengthValue v1 = a.leftEdge.getLength();
                    LengthValue w1 = a.rightEdge.getLength();
                    LengthValue t1 = v1.getMax() < w1.getMax() ? w1 : v1;
                    a.leftEdge.setLength(LengthValue.ZERO);
                    a.rightEdge.setLength(t1);
                    LengthValue v2 = b.rightEdge.getLength();
                    LengthValue w2 = a.rightEdge.getLength();
                    LengthValue t2 = v2.getMax() < w2.getMax() ? w2 : v2;
                    b.rightEdge.setLength(LengthValue.ZERO);
                    a.rightEdge.setLength(t2);
                } else if (b.rightEdge != null) {
                    LengthValue tm = b.rightEdge.getLength();
                    LengthValue v1 = a.leftEdge.getLength();
                    LengthValue w1 = tm.getMax() < v1.getMax() ? v1 : tm;
                    LengthValue v2 = a.rightEdge.getLength();
                    LengthValue w2 = w1.getMax() < v2.getMax() ? v2 : w1;
                    b.rightEdge.setLength(LengthValue.ZERO);
                    a.leftEdge.setLength(LengthValue.ZERO);
                    a.rightEdge.setLength(w2);
                } else {
                    // With no buffer edge, only pending's own two edges are merged onto its right.
                    LengthValue w1 = a.leftEdge.getLength();
                    LengthValue w2 = a.rightEdge.getLength();
                    LengthValue t1 = w1.getMax() < w2.getMax() ? w2 : w1;
                    a.leftEdge.setLength(LengthValue.ZERO);
                    a.rightEdge.setLength(t1);
                }
            }
            ListHelper.appendAll(node, pending);
        }

        /**
         * True only when both edges were found and every edge in the list was simple.
         */
        private boolean hasEdges() {
            return this.simpleEdges && this.leftEdge != null && this.rightEdge != null;
        }
    }

}
