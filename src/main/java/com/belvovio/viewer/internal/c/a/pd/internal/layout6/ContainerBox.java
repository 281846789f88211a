/*
 * Lays out a box whose children are other boxes, turning the layout items of every child into one
 * item list for this box and rebuilding that list when items are later rearranged.
 * layoutContentWith is the main path. It derives the content width from availableWidth and the
 * margins, emits break, space and border items, then lays out each child returned by nextChild
 * through layoutChild. It folds the child items together with SpaceMerger and boundary items, and
 * finishes with closeLayout and a break-after item or a trailing terminator. applyAdjustment and
 * resetAdjustment pass glue adjustments down through nested references, keep this box's own share
 * in leftSum and rightSum, and rebuildItems turns those sums into leading and trailing glue.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout6;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.ListCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.Cursor;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.ParentElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.BorderRef;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.BorderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.layout11.Spacing;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.CollectionHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.IntHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.floats.LineBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.css.PercentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.css.LineMetrics2;
import com.belvovio.viewer.internal.c.a.pd.internal.css.SpacingInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.css.BreakProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.css.KeepProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.css.SpaceProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.BlockContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoInline;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoTable;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.BoxedElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.ColumnSpec;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.GridElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout9.BlockElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout9.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout9.LineLayouter;
import com.belvovio.viewer.internal.c.a.pd.internal.table.ParagraphBox;
import com.belvovio.viewer.internal.c.a.pd.internal.table.TableRowLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.LayoutPosition;
import com.belvovio.viewer.internal.c.a.pd.internal.units.ZeroLength;

import java.util.Iterator;

/**
 * Common abstract base class for elements representing boxes that contain other boxes.
 */
public abstract class ContainerBox extends ElementBase2 implements ReferenceElement {
    /**
     * Created lazily by getChildContext. It is then the single reference shared by every border,
     * padding, space and break item that this box emits.
     */
    private LayoutStyle childContext;
    /**
     * Item list indexed by ItemRange start and end in applyAdjustment; a glue range is walked from
     * its start index up to its end index inclusive.
     */
    protected GenericList<LengthValue> items;
    /**
     * The two margins are subtracted from availableWidth to get the content width. layoutAt can
     * lower rightMargin by an overflow amount, and getTotalWidth returns the sum of the two
     * margins.
     */
    public int leftMargin;
    public int rightMargin;
    /**
     * Left and right offsets of the parent state, overwritten by each createSubContext call, so
     * they hold the values from the most recent child.
     */
    public int savedX;
    public int savedY;
    /**
     * Backing value for getContentWidth; written only through setIndentValue by clampEndIndent and
     * layoutAt.
     */
    private int indent;
    /**
     * Width taken from the layout state at the start of layoutContentWith; a floating box raises
     * it when a child needs more room.
     */
    protected int availableWidth;
    /**
     * Running totals of adjustments applied to glue that references this box directly, split by
     * glue side. resetAdjustment zeroes one side, and rebuildItems emits non-zero totals as glue.
     */
    protected int leftSum;
    protected int rightSum;
    /**
     * Divisor in scaleToUnits and multiplier in applyAdjustment, so adjusted glue totals come out
     * as whole multiples of this value.
     */
    protected int scale;
    protected int usedWidth;
    /**
     * Set by the first tryFinish call so that break-before is only considered once; reset clears
     * it.
     */
    protected boolean finished;
    /**
     * True after the first startLayout, so space-before and keep-with-previous are only applied on
     * the first pass; reset clears it.
     */
    protected boolean itemsAdded;
    protected ParentElement content;
    private LineBuilder layoutInfo = null;
    /**
     * Raised by propagateInnerSpacing from child boxes to the largest value among them.
     */
    protected int innerSpacing = 0;

    private int getIndent() {
        return this.indent;
    }

    private void setIndent(int value) {
        this.indent = value;
    }

    /**
     * Initializes a new instance of the @see ContainerBox class.
     */
    public ContainerBox(BorderStyle borderStyle) {
        super(borderStyle);
        // Each new instance starts with the mark set.
        setMarked(true);
    }

    public ParentElement getContent() {
        return this.content;
    }

    protected void setContent(ParentElement value) {
        this.content = value;
    }

    /**
     * The amount is converted to an offset; a zero offset adds nothing, otherwise a new Element2
     * of that length is passed to elementSink.
     */
    public void addSpacing(double amount, Spacing units) {
        int size = UnitConverter.computeOffset(amount, units);
        if (size != 0) {
            Element2 element = new Element2();
            element.setLength(size);
            this.elementSink.addElement(element);
        }
    }

    /**
     * The border must be an Element2 for the cast to succeed. After the border is added to the
     * given container, flushContent sends this box's own content to elementSink, which can differ
     * from the container passed in.
     */
    protected void attachBorder(BorderRef border, ParentElement container) {
        container.addChild((Element2) border);
        flushContent();
    }

    @Override
    public void addBorder(BorderRef border) {
        // Uses the current content as the container, so setContent must have given a non-null
        // value first.
        attachBorder(border, getContent());
    }

    /**
     * With no content set, nothing is sent to the sink.
     */
    protected void flushContent() {
        if (getContent() != null) {
            this.elementSink.addElement(getContent());
        }
    }

    /**
     * A single ChildContext with no inner reference, built on first use and reused afterwards.
     */
    protected LayoutStyle getChildContext() {
        if (this.childContext == null) {
            this.childContext = new ChildContext(this, null);
        }
        return this.childContext;
    }

    /**
     * Divides as float and rounds to the nearest whole number of scale steps; for value 37 and
     * scale 10 the result is 3.7, which rounds to 4.
     */
    protected int scaleToUnits(int value) {
        return TypeHelper.castToInt32(MathHelper.round((double) ((float) value / this.scale)), 14);
    }

    /**
     * Computes the content width from the available width and the margins. In case of overconstraint it is set to 0.
     *
     * @return the resulting content width
     */
    protected int clampEndIndent() {
        // Example: availableWidth 100 with margins 30 and 80 gives -10. The handler is told about
        // the overflow and the content width becomes 0.
        int indentValue = this.availableWidth - (this.leftMargin + this.rightMargin);
        if (indentValue < 0) {
            // The handler is chosen by the configured validation mode and receives the negative
            // overflow. Whatever it does, the width is forced to 0 on the next line.
            Overconstrained.resolveHandler(getOwner().getConfiguration().getValidationMode()).overconstrainedAdjustEndIndent(this, getOwner().getContentWidth(), indentValue, getOwner().getLocator());
            indentValue = 0;
        }
        setIndentValue(indentValue);
        return indentValue;
    }

    /**
     * Same as layoutAt with overconstraint not permitted, so any overflow is absorbed by
     * rightMargin.
     */
    protected int layoutAtOffset(int extOffset) {
        return layoutAt(extOffset, false);
    }

    /**
     * Sets the content width to extOffset itself, not to what is left. Example: availableWidth
     * 100, margins 10 and 10, extOffset 90 gives -10. If overconstraint is permitted, the width
     * becomes 100 - 20 = 80 and margins stay. Otherwise the handler is told, rightMargin drops to
     * 0, and the width is 90.
     */
    protected int layoutAt(int extOffset, boolean overconstraintPermitted) {
        int indentValue = this.availableWidth - extOffset - this.leftMargin - this.rightMargin;
        if (indentValue < 0) {
            if (overconstraintPermitted) {
                int indentValue2 = this.availableWidth - this.leftMargin - this.rightMargin;
                setIndentValue(indentValue2);
                return indentValue2;
            }
            Overconstrained.resolveHandler(getOwner().getConfiguration().getValidationMode()).overconstrainedAdjustEndIndent(this, getOwner().getContentWidth(), indentValue, getOwner().getLocator());
            this.rightMargin += indentValue;
        }
        setIndentValue(extOffset);
        return extOffset;
    }

    /**
     * Lays out the contents of this box.
     *
     * @param state the layout state
     * @param flags flags controlling the layout to be performed
     * @return the layout items of the content
     */
    @Override
    public GenericList<LayoutItem> layoutContent(LayoutState state, int flags) {
        // Plain layout with no reposition position, style or sub-node.
        return layoutContentWith(state, flags, null, null, null);
    }

    @Override
    public void setStartEdge(int start) {
        // The stored edge includes the start border and start padding widths, each added only when
        // positive; for start 50, border 2 and padding 5 the edge is 57. The one-argument and
        // two-argument width calls are the same checks registerBorders uses for border and padding
        // items.
        this.startEdge = start;
        LineMetrics2 bm = getBorderInfo();
        if (bm != null) {
            if (bm.getStartWidth(false) > 0) {
                this.startEdge += bm.getStartWidth(false);
            }
            if (bm.getStartWidth(false, this) > 0) {
                this.startEdge += bm.getStartWidth(false, this);
            }
        }
    }

    @Override
    public void setEndEdge(int value) {
        // Mirror of setStartEdge for the end side: end border and end padding widths are added
        // only when positive.
        this.endEdge = value;
        LineMetrics2 bm = getBorderInfo();
        if (bm != null) {
            if (bm.getEndWidth(false) > 0) {
                this.endEdge += bm.getEndWidth(false);
            }
            if (bm.getEndWidth(false, this) > 0) {
                this.endEdge += bm.getEndWidth(false, this);
            }
        }
    }

    @Override
    public GenericList<LayoutItem> layoutContentWith(LayoutState cur, int flags, LayoutPosition localReposPosition, LayoutStyle reposStyle, LayoutNode reposSub) {
        // Content width is recomputed from the state's width before any child is laid out, since
        // the size checks below compare against it.
        this.availableWidth = cur.getWidth();
        clampEndIndent();
        // Repositioning happens when a position is given. logicalStart is true when not
        // repositioning or when the position is empty, and in the empty case layout resumes at
        // reposSub.
        boolean reposMode = localReposPosition != null;
        boolean logicalStart = !reposMode || localReposPosition.size() == 0;
        // lines collects merged child items; list is the result and receives this box's own space,
        // border and break items around them.
        GenericList lines = new GenericList<>();
        GenericList list = new GenericList<>();
        // tryFinish returns false only when the first call added a break-before item; the list
        // holding just that break is returned without laying out children.
        if (!tryFinish(cur, list)) {
            return list;
        }
        startLayout(list, cur, flags);
        ChildRequest terminator = null;
        LayoutNode currentChild;
        // When repositioning, layout resumes at reposSub or at the first node held by the
        // position, and that child receives a break from this box through addBreakFromOwner.
        if (reposMode) {
            if (logicalStart) {
                currentChild = reposSub;
            } else {
                currentChild = (LayoutNode) localReposPosition.getFirst();
            }
            addBreakFromOwner(currentChild);
        } else {
            currentChild = nextChild();
        }
        for (; currentChild != null; currentChild = nextChild()) {
            // Each child gets a fresh sub-state whose offsets include this box's borders, padding
            // and indents and whose width is the current availableWidth.
            LayoutState chState = createSubContext(cur);
            GenericList childItems;
            // Only the first child of a non-empty reposition receives the position. logicalStart
            // is then set so later children lay out normally, and in repositioning mode they are
            // reset first so earlier layout state is not reused.
            if (reposMode && !logicalStart) {
                childItems = layoutChild(currentChild, cur, chState, flags, localReposPosition, reposStyle, reposSub);
                logicalStart = true;
            } else {
                if (reposMode) {
                    currentChild.reset();
                }
                childItems = layoutChild(currentChild, cur, chState, flags, null, null, null);
            }
            // Read after the child's layout, since the child may have widened its own state.
            int childWidth = chState.getWidth();
            // cur keeps its spacing value but takes left and right from the child; when the child
            // reports -1 and the combined value is 0, the child's spacing is taken whole.
            Spacing childSpacing = cur.getSpacing().withLeft(chState.getSpacing().getLeft()).withRight(chState.getSpacing().getRight());
            if (chState.getSpacing().getValue() == -1 && childSpacing.getValue() == 0) {
                childSpacing = chState.getSpacing();
            }
            cur.setSpacing(childSpacing);
            // For ParagraphBox children the width the table needs is computed; a floating box
            // widens itself to it.
            ParagraphBox subContainer = TypeHelper.tryCast(currentChild, ParagraphBox.class);
            if (subContainer != null) {
                int requiredWidth;
                // Fixed layout sums each column's spacing, plus either the column's start and end
                // margins when borders are separate or half the column width otherwise. With
                // collapsed borders, columns 40 and 61 wide add 20 and 30 after integer division.
                if (subContainer.isFixedLayout()) {
                    boolean separateBorders = subContainer.getProperties().isSeparateBorders();
                    int columnCount = subContainer.getColumnList().getCount();
                    Spacing sSum = Spacing.ZERO;
                    for (int i = 1; i <= columnCount; i++) {
                        ColumnSpec colItem = subContainer.getColumnList().getColumnAt(i);
                        Spacing spacing = colItem.getSpacing();
                        if (spacing != null) {
                            sSum = sSum.plus(spacing);
                        }
                        if (separateBorders) {
                            sSum = sSum.add(0 + colItem.getMargins().getStartMargin(false)
                                    + colItem.getMargins().getStartMargin(false, ZeroLength.instance())
                                    + colItem.getMargins().getEndMargin(false)
                                    + colItem.getMargins().getEndMargin(false, ZeroLength.instance()));
                        } else {
                            sSum = sSum.add(colItem.width / 2);
                        }
                    }
                    requiredWidth = sSum.getRight();
                    // For a percentage width, the nearest TableRowLayout parent is used, or its
                    // parent when that row has no content width. If that width lies strictly
                    // between the sum's left and its value, the requirement becomes the left part
                    // plus the table's getTotalWidth.
                    if ((PercentValue) TypeHelper.tryCast(subContainer.getProperties().getWidth().getValue(this), PercentValue.class) != null) {
                        LayoutNode subContainerParent = TypeHelper.tryCast(getParent(), TableRowLayout.class);
                        if (subContainerParent != null && subContainerParent.getContentWidth() == 0) {
                            subContainerParent = subContainerParent.getParent();
                        }
                        if (subContainerParent != null && subContainerParent.getContentWidth() != 0 && subContainerParent.getContentWidth() < sSum.getValue() && subContainerParent.getContentWidth() > sSum.getLeft()) {
                            requiredWidth = sSum.getLeft() + subContainer.getTotalWidth();
                        }
                    }
                    if (subContainer.getProperties().isSeparateBorders()) {
                        requiredWidth = requiredWidth + subContainer.getProperties().getMargins().getStartMargin(false) + subContainer.getProperties().getMargins().getEndMargin(false);
                    }
                } else {
                    // Non-fixed tables need their content width minus the width of the last
                    // column.
                    ColumnSpec colItem2 = subContainer.getColumnList().getColumnAt(subContainer.getColumnList().getCount());
                    requiredWidth = subContainer.getContentWidth() - colItem2.width;
                }
                // Only floating boxes grow. availableWidth becomes the required width, so after
                // clampEndIndent the content width is that minus both margins, and cur receives
                // the new width.
                if (isFloating() && getContentWidth() < requiredWidth) {
                    this.availableWidth = requiredWidth;
                    clampEndIndent();
                    cur.setWidth(this.availableWidth);
                }
            } else if (TypeHelper.isInstance(currentChild, LineLayouter.class)) {
                // availableWidth is set to margins plus child width so the content width equals
                // the child width; with margins 5 and 5 and a child of 120, availableWidth is 130
                // and content 120.
                if (getContentWidth() < childWidth && isFloating()) {
                    this.availableWidth = this.leftMargin + childWidth + this.rightMargin;
                    clampEndIndent();
                    cur.setWidth(this.availableWidth);
                }
            } else if (this.availableWidth < childWidth && isFloating()) {
                this.availableWidth = childWidth;
                clampEndIndent();
                cur.setWidth(this.availableWidth);
            }
            // Keep-with-previous comes from the first child only, while nothing has been collected
            // yet.
            if (lines.size() == 0) {
                cur.setKeepWithPrevious(chState.getKeepWithPrevious());
            }
            if (childItems != null && childItems.size() != 0) {
                // A boundary item separates this child from earlier ones unless its items hold
                // markers, or unless it gave only one kind-0 line item for an empty node.
                if (lines.size() != 0 && !EndAligner.hasMarkers(childItems)) {
                    boolean needFlag = true;
                    if (childItems.size() == 1) {
                        LineItem lineItem = TypeHelper.tryCast(childItems.get_Item(0), LineItem.class);
                        if (lineItem != null && lineItem.getKind() == 0) {
                            LayoutNodeBase lineNode = TypeHelper.tryCast(lineItem.getNode(), LayoutNodeBase.class);
                            if (lineNode != null && lineNode.isEmpty()) {
                                needFlag = false;
                            }
                        }
                    }
                    if (needFlag) {
                        addBoundaryItem(lines, cur, chState);
                    }
                }
                // A single marker item from a block child, in a box that is not a table, becomes
                // the terminator and stops the loop. Otherwise the items are merged and copied,
                // and the list returns early without closing borders, space-after or break-after.
                if (childItems.size() == 1 && EndAligner.hasMarkers(childItems)) {
                    if (currentChild.isBlock() && !isTable()) {
                        terminator = (ChildRequest) childItems.get_Item(0);
                        cur.markDone();
                        break;
                    }
                    if (lines.size() == 0) {
                        list.addItem(createFlaggedLineItem());
                    }
                    SpaceMerger.merge(lines, childItems);
                    copyItems(lines, list);
                    return list;
                }
                // Child items are appended to lines after SpaceMerger folds adjacent before and
                // after space.
                SpaceMerger.merge(lines, childItems);
                // For a marker chain from a block child in a non-table box, the last collected
                // item is popped and used as the terminator.
                if (EndAligner.isMarkerChain(childItems)) {
                    if (currentChild.isBlock() && !isTable()) {
                        terminator = (ChildRequest) CollectionHelper.popLast(lines);
                        cur.markDone();
                        break;
                    }
                    copyItems(lines, list);
                    return list;
                }
                // Tracks keep-with-next from the latest child that produced items; the box's own
                // value replaces it at the end.
                cur.setKeepWithNext(chState.getKeepWithNext());
            }
        }
        // Offsets and edges come from the first and last child elements; with no children both
        // edges are set from 0, so they hold only this box's border and padding widths.
        if (this.childElements.size() != 0) {
            this.firstOffset = this.childElements.get_Item(0).getFirstOffset();
            this.lastOffset = this.childElements.get_Item(this.childElements.size() - 1).getLastOffset();
            setStartEdge(this.childElements.get_Item(0).getStartEdge());
            setEndEdge(this.childElements.get_Item(this.childElements.size() - 1).getEndEdge());
        } else {
            setStartEdge(0);
            setEndEdge(0);
        }
        // When no child produced items and there is no terminator, a flagged empty line item is
        // added so the box still yields a line.
        if (lines.size() == 0) {
            if (terminator == null) {
                list.addItem(createFlaggedLineItem());
            }
        } else {
            copyItems(lines, list);
        }
        // closeLayout runs first, so any terminator follows the after borders and space-after; it
        // is marked trailing and placed where the break-after item would go.
        closeLayout(list, cur, flags);
        if (terminator == null) {
            addBreakAfter(list, cur);
        } else {
            terminator.markAsTrailing();
            list.addItem(terminator);
        }
        // The result ends with this box's own keep-with-next, replacing the value tracked from
        // children.
        cur.setKeepWithNext(getKeepWithNext());
        setComplete(true);
        return list;
    }

    protected LayoutState createSubContext(LayoutState parent) {
        // Offsets accumulate on top of what the new state starts with. If it starts at 0, parent
        // left 10, start border and padding 3 and start-indent 12 give 25.
        LayoutState state = new LayoutState(0, parent);
        this.savedX = parent.leftOffset;
        this.savedY = parent.rightOffset;
        state.leftOffset += parent.leftOffset;
        state.rightOffset += parent.rightOffset;
        if (getBorderInfo() != null) {
            state.leftOffset += getBorderInfo().getStartMargin(false) + getBorderInfo().getStartMargin(false, this);
            state.rightOffset += getBorderInfo().getEndMargin(false) + getBorderInfo().getEndMargin(false, this);
        }
        SpacingInfo spacingInfo = getSpacingInfo();
        if (spacingInfo != null) {
            state.leftOffset += spacingInfo.startIndent.resolve(this);
            state.rightOffset += spacingInfo.endIndent.resolve(this);
        }
        // Inheriting happens after the offsets are set. The width is the current availableWidth,
        // so a box widened by earlier children passes the wider value to later ones.
        state.inheritFrom(parent);
        state.setLineContext(parent.getLineContext());
        state.setWidth(this.availableWidth);
        return state;
    }

    protected void startLayout(GenericList<LayoutItem> list, LayoutState state, int flags) {
        // Space-before and keep-with-previous apply only on the first pass. Before borders are
        // added every pass, with their first flag true only on the first pass, and registerBorders
        // adds edge items to the state each time.
        if (!this.itemsAdded) {
            addSpaceBefore(list, flags);
            state.setKeepWithPrevious(getKeepWithPrevious());
        }
        addBeforeBorders(list, !this.itemsAdded);
        this.itemsAdded = true;
        registerBorders(state);
    }

    protected void closeLayout(GenericList<LayoutItem> list, LayoutState state, int flags) {
        // After edges are added padding first, then border, the reverse of the before order, so
        // the border stays outermost; space-after follows and the state is marked done.
        addAfterBorders(list, true);
        addSpaceAfter(list, flags);
        state.markDone();
    }

    protected boolean tryFinish(LayoutState state, GenericList<LayoutItem> list) {
        // The first call sets finished and may emit a break-before; because finished is then true,
        // later calls return true without another break.
        if (!this.finished) {
            this.finished = true;
            if (!state.isBreakSuppressed() && addBreakBefore(list, state)) {
                return false;
            }
        }
        return this.finished;
    }

    /**
     * Zero-width line item with a fresh ChildContext and the flag off; used in rebuildItems to
     * anchor non-discardable glue.
     */
    private LineItem createEmptyBox() {
        return new LineItem(0, new ChildContext(this, null), false);
    }

    /**
     * Unlike createEmptyBox, this sets the flag and uses a wrapped LayoutStyle pointing at this
     * box.
     */
    private LineItem createFlaggedLineItem() {
        return new LineItem(0, wrapReference(new LayoutStyle(this)), true);
    }

    /**
     * Zero-width penalty of the given value, referencing a fresh ChildContext of this box.
     */
    private PenaltyItem createPenalty(int penalty) {
        return new PenaltyItem(0, penalty, false, new ChildContext(this, null), false);
    }

    /**
     * Glue of the given width with both following values 0, placed on the given side and
     * discardable as requested.
     */
    private GlueItem createGlue(int width, GlueSide side, boolean discard) {
        return new GlueItem(width, 0, 0, side, new ChildContext(this, null), discard);
    }

    /**
     * The first child is found by identity against the first entry of childElements. Without a
     * position the child's plain layoutContent is used, so style and sub are ignored.
     */
    protected GenericList<LayoutItem> layoutChild(LayoutNode child, LayoutState parentState, LayoutState childState, int flags, LayoutPosition position, LayoutStyle style, LayoutNode sub) {
        // the first child gets flag 16
        if (child == this.childElements.get_Item(0)) {
            childState.addFlag(16);
        }
        if (position == null) {
            return child.layoutContent(childState, flags);
        }
        return child.layoutContentWith(childState, flags, position, style, sub);
    }

    protected void addBoundaryItem(GenericList<LayoutItem> list, LayoutState cur, LayoutState state) {
        // With no keep on this box, the outer state or the child state, a break request is added
        // only when the last item is not glue and the list does not already end with a break. A
        // nested list counts through its own last element.
        if (!mustKeepTogether() && !cur.hasKeepContext() && !state.isKeepSuppressed()) {
            LayoutElementItem lastItem = null;
            try {
                LayoutItem item = CollectionHelper.last(list);
                if (item instanceof GenericList) {
                    lastItem = (LayoutElementItem) CollectionHelper.last((GenericList) item);
                } else {
                    lastItem = (LayoutElementItem) CollectionHelper.last(list);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            if (!lastItem.isGlue() && !EndAligner.endsWithBreak(list)) {
                list.addItem(new ChildRequest(new LayoutStyle(this), 0, 9, cur));
            }
            return;
        }
        // With keeps in force, keep-together is combined with the outer keep-with-next and the
        // child's keep-with-previous. Both are cleared so they are not applied twice, and the
        // request carries the combined page and column strengths.
        KeepSpec keep = getKeepTogether().combine(cur.getKeepWithNext());
        cur.clearKeepWithNext();
        KeepSpec combined = keep.combine(state.getKeepWithPrevious());
        state.clearKeepWithPrevious();
        list.addItem(new ChildRequest(new LayoutStyle(this), combined.getPageStrength(), combined.getColumnStrength(), cur));
    }

    public int applyAdjustment(int amount, LengthValue item) {
        // Routes an adjustment by the item's reference. Glue with no inner reference belongs to
        // this box: the whole amount is accepted and added to leftSum or rightSum by side.
        LayoutStyle inner = item.getReference().getInner();
        if (inner == null && item.isGlue()) {
            if (((GlueItem) item).getGlueSide() == GlueSide.BEFORE) {
                this.leftSum += amount;
            } else {
                this.rightSum += amount;
            }
            return amount;
        }
        // For an ItemRange, each glue from start to end inclusive is offered the amount still
        // unapplied. The total is snapped to scale, so scale 10 with applied 37 gives 10 × 4 = 40
        // and applied -37 gives -40.
        if (TypeHelper.isInstance(inner, ItemRange.class)) {
            ItemRange range = (ItemRange) inner;
            if (item.isGlue()) {
                Cursor cursor = new ListCursor<>(this.items, range.getStart());
                int applied = 0;
                while (cursor.nextIndex() <= range.getEnd()) {
                    LengthValue rangeItem = (LengthValue) cursor.next();
                    if (rangeItem.isGlue()) {
                        applied += ((ReferenceElement) rangeItem.getNode()).applyAdjustment(amount - applied, rangeItem);
                    }
                }
                return applied > 0 ? this.scale * scaleToUnits(applied) : -this.scale * scaleToUnits(-applied);
            }
            // A non-glue item in a range is handled by the penalty at the range end; a positive
            // kind is forwarded with the kind as the amount, otherwise the amount is returned
            // unchanged.
            PenaltyItem penalty = (PenaltyItem) this.items.get_Item(range.getEnd());
            if (penalty.getKind() > 0) {
                return ((ReferenceElement) penalty.getNode()).applyAdjustment(penalty.getKind(), penalty);
            }
            return amount;
        }
        // When the inner reference belongs to another element, the item's reference is swapped to
        // the inner one while that element handles it, then restored, so each level sees its own
        // reference. The cast requires the reference to be a ChildContext.
        if (inner != null && inner.getElement() != this) {
            ChildContext saved = (ChildContext) item.getReference();
            item.setReference(inner);
            int result = ((ReferenceElement) item.getNode()).applyAdjustment(amount, item);
            item.setReference(saved);
            return result;
        }
        // Anything else applies nothing and reports 0.
        return 0;
    }

    public void resetAdjustment(GlueItem glue) {
        // Mirrors applyAdjustment: inner references owned by another element are unwrapped for the
        // call and restored; otherwise one side sum of this box is zeroed.
        LayoutStyle inner = glue.getReference().getInner();
        if (inner != null && inner.getElement() != this) {
            ChildContext saved = (ChildContext) glue.getReference();
            glue.setReference(inner);
            ((ReferenceElement) glue.getNode()).resetAdjustment(glue);
            glue.setReference(saved);
        } else if (glue.getGlueSide() == GlueSide.BEFORE) {
            this.leftSum = 0;
        } else {
            this.rightSum = 0;
        }
    }

    @Override
    public GenericList<LayoutItem> rebuildItems(GenericList<LayoutItem> source, int flags) {
        // First pass peels one level of reference from each item; items without an inner reference
        // are pointed at this box.
        Cursor cursor = new ListCursor<>(source);
        LengthValue current = null;
        LengthValue previous = null;
        GenericList childItems = new GenericList<>();
        GenericList result = new GenericList<>();
        int rangeStart = 0;
        while (cursor.hasNext()) {
            LengthValue item = (LengthValue) cursor.next();
            LayoutStyle inner = item.getReference().getInner();
            if (inner != null) {
                item.setReference(inner);
                continue;
            }
            item.setReference(new LayoutStyle(this));
        }
        Cursor positions = new ListCursor<>(source);
        while (positions.hasNext()) {
            current = (LengthValue) positions.next();
            // A new run starts whenever the owning node changes. Runs owned by other elements are
            // rebuilt by those elements and collected into childItems.
            if (previous != null && previous.getNode() != current.getNode()) {
                ReferenceElement previousElement = (ReferenceElement) previous.getNode();
                ReferenceElement currentElement = (ReferenceElement) current.getNode();
                boolean rebuilt = false;
                if (previousElement != this) {
                    Iterator iterator = previousElement.rebuildItems(source.getRange(rangeStart, positions.index() - rangeStart + 1), flags).iterator();
                    try {
                        while (iterator.hasNext()) {
                            childItems.addItem((LayoutItem) iterator.next());
                        }
                    } finally {
                        if (TypeHelper.isInstance(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                    rebuilt = true;
                }
                // The next run starts at the current position.
                rangeStart = positions.index();
                // After a rebuilt run an infinite penalty is added when any keep applies or when
                // the last rebuilt item is not glue, so a break opportunity remains only after
                // glue with no keep in force.
                if (rebuilt && (mustKeepTogether() || previousElement.mustKeepWithNext() || currentElement.mustKeepWithPrevious())) {
                    childItems.addItem(createPenalty(PenaltyItem.INFINITY));
                } else if (rebuilt && !((LengthValue) CollectionHelper.last(childItems)).isGlue()) {
                    childItems.addItem(createPenalty(PenaltyItem.INFINITY));
                }
            }
            previous = current;
        }
        // current is null only for an empty source, in which case only the sum glue below is
        // produced.
        if (current != null) {
            LayoutNode lastNode = current.getNode();
            // The final run is rebuilt by its owner; if this box owns it, the last collected child
            // item is dropped instead.
            if (lastNode != this) {
                Iterator iterator = lastNode.rebuildItems(source.getRange(rangeStart, source.size() - rangeStart), flags).iterator();
                try {
                    while (iterator.hasNext()) {
                        childItems.addItem((LayoutItem) iterator.next());
                    }
                } finally {
                    if (TypeHelper.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            } else if (childItems.size() != 0) {
                CollectionHelper.popLast(childItems);
            }
        }
        // Only a BlockContainer reads discardability from its space-before; other types treat the
        // glue as discardable.
        boolean discardBefore = true;
        if (TypeHelper.isInstance(this.formattingObject, BlockContainer.class)) {
            discardBefore = getSpaceBefore().isDiscard();
        }
        // Leading glue appears only for a non-zero leftSum. When not discardable, an empty box and
        // an infinite penalty come before it so the glue follows a box and cannot become a break
        // point.
        if (this.leftSum != 0) {
            if (!discardBefore) {
                result.addItem(createEmptyBox());
                result.addItem(createPenalty(PenaltyItem.INFINITY));
            }
            result.addItem(createGlue(this.leftSum, GlueSide.BEFORE, false));
        }
        Iterator iterator = childItems.iterator();
        try {
            while (iterator.hasNext()) {
                LengthValue item = (LengthValue) iterator.next();
                // Each child item is wrapped in a ChildContext of this box with its old reference
                // as the inner one, the form applyAdjustment unwraps.
                item.setReference(new ChildContext(this, item.getReference()));
                result.addItem(item);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        boolean discardAfter = true;
        if (TypeHelper.isInstance(this.formattingObject, BlockContainer.class)) {
            discardAfter = getSpaceAfter().isDiscard();
        }
        // Trailing glue mirrors the leading case: penalty, glue, then empty box when not
        // discardable, with the glue's discard flag following discardAfter.
        if (this.rightSum != 0) {
            if (!discardAfter) {
                result.addItem(createPenalty(PenaltyItem.INFINITY));
            }
            result.addItem(createGlue(this.rightSum, GlueSide.AFTER, discardAfter));
            if (!discardAfter) {
                result.addItem(createEmptyBox());
            }
        }
        return result;
    }

    protected KeepSpec getInheritedKeepTogether() {
        // A ReferenceElement parent passes on its full keep-together, which itself includes its
        // own parent's; a BlockElement parent with keep-together set gives ALWAYS; other parents
        // give AUTO.
        KeepSpec keep = KeepSpec.AUTO;
        if (TypeHelper.isInstance(getParent(), ReferenceElement.class)) {
            keep = ((ReferenceElement) getParent()).getKeepTogether();
        } else if (TypeHelper.isInstance(getParent(), BlockElement.class)
                && ((BlockElement) getParent()).isKeepTogether()) {
            keep = KeepSpec.ALWAYS;
        }
        return keep;
    }

    /**
     * True for any non-auto keep, whatever its strength.
     */
    public boolean mustKeepTogether() {
        return !getKeepTogether().isAuto();
    }

    public boolean mustKeepWithPrevious() {
        return !getKeepWithPrevious().isAuto();
    }

    public boolean mustKeepWithNext() {
        return !getKeepWithNext().isAuto();
    }

    public KeepSpec getKeepTogether() {
        // Own property combined with the inherited value, so a keep on any ReferenceElement
        // ancestor reaches this box.
        return KeepSpec.from(getKeepTogetherProperty()).combine(getInheritedKeepTogether());
    }

    public KeepSpec getKeepWithPrevious() {
        return KeepSpec.from(getKeepWithPreviousProperty());
    }

    public KeepSpec getKeepWithNext() {
        return KeepSpec.from(getKeepWithNextProperty());
    }

    /**
     * These base versions throw InvalidOperationException2. layoutContentWith always asks for
     * keep-with-next at its end, so a subclass used for layout must override these or the getters
     * that call them.
     */
    public KeepProperty getKeepTogetherProperty() {
        throw new InvalidOperationException2();
    }

    public KeepProperty getKeepWithPreviousProperty() {
        throw new InvalidOperationException2();
    }

    public KeepProperty getKeepWithNextProperty() {
        throw new InvalidOperationException2();
    }

    protected void registerBorders(LayoutState state) {
        // Adds the same border and padding items as addBeforeBorders and addAfterBorders to the
        // state instead of a list, with index 0 used for BEFORE and 1 for AFTER and both flags
        // false.
        LineMetrics2 bm = getBorderInfo();
        if (bm != null) {
            if (bm.getStartWidth(false) > 0) {
                state.addBeforeItem(new BorderItem(getChildContext(), bm.getBorderSide(0).getWidth(), EdgeSide.BEFORE, false, false, this));
            }
            if (bm.getStartWidth(false, this) > 0) {
                state.addBeforeItem(new PaddingItem(getChildContext(), bm.getPadding(0), EdgeSide.BEFORE, false, false, this));
            }
            if (bm.getEndWidth(false) > 0) {
                state.addAfterItem(new BorderItem(getChildContext(), bm.getBorderSide(1).getWidth(), EdgeSide.AFTER, false, false, this));
            }
            if (bm.getEndWidth(false, this) > 0) {
                state.addAfterItem(new PaddingItem(getChildContext(), bm.getPadding(1), EdgeSide.AFTER, false, false, this));
            }
        }
    }

    private LineMetrics2 getBorderInfo() {
        // The formatting object is tested against six types in order and the first match supplies
        // the values; other types give null, and callers then skip border handling.
        if (TypeHelper.isInstance(this.formattingObject, BlockContainer.class)) {
            return ((BlockContainer) this.formattingObject).getBorderPadding();
        }
        if (TypeHelper.isInstance(this.formattingObject, FoBlock.class)) {
            return ((FoBlock) this.formattingObject).getBorderPadding();
        }
        if (TypeHelper.isInstance(this.formattingObject, FoInline.class)) {
            return ((FoInline) this.formattingObject).getBorderPadding();
        }
        if (TypeHelper.isInstance(this.formattingObject, FoTable.class)) {
            return ((FoTable) this.formattingObject).getBorderPadding();
        }
        if (TypeHelper.isInstance(this.formattingObject, GridElement.class)) {
            return ((GridElement) this.formattingObject).getBorderPadding();
        }
        if (TypeHelper.isInstance(this.formattingObject, BoxedElement.class)) {
            return ((BoxedElement) this.formattingObject).getBorderPadding();
        }
        return null;
    }

    protected SpaceProperty getSpaceBefore() {
        // Same type dispatch as getBorderInfo; a null result makes addSpaceBefore add nothing.
        if (TypeHelper.isInstance(this.formattingObject, BlockContainer.class)) {
            return ((BlockContainer) this.formattingObject).getSpacingInfo().spaceBefore;
        }
        if (TypeHelper.isInstance(this.formattingObject, FoBlock.class)) {
            return ((FoBlock) this.formattingObject).getSpacingInfo().spaceBefore;
        }
        if (TypeHelper.isInstance(this.formattingObject, FoInline.class)) {
            return ((FoInline) this.formattingObject).getSpacingInfo().spaceBefore;
        }
        if (TypeHelper.isInstance(this.formattingObject, FoTable.class)) {
            return ((FoTable) this.formattingObject).getSpacingInfo().spaceBefore;
        }
        if (TypeHelper.isInstance(this.formattingObject, GridElement.class)) {
            return ((GridElement) this.formattingObject).getSpacingInfo().spaceBefore;
        }
        if (TypeHelper.isInstance(this.formattingObject, BoxedElement.class)) {
            return ((BoxedElement) this.formattingObject).getSpacingInfo().spaceBefore;
        }
        return null;
    }

    private SpacingInfo getSpacingInfo() {
        // Null for other types, in which case createSubContext adds no indents.
        if (TypeHelper.isInstance(this.formattingObject, BlockContainer.class)) {
            return ((BlockContainer) this.formattingObject).getSpacingInfo();
        }
        if (TypeHelper.isInstance(this.formattingObject, FoBlock.class)) {
            return ((FoBlock) this.formattingObject).getSpacingInfo();
        }
        if (TypeHelper.isInstance(this.formattingObject, FoInline.class)) {
            return ((FoInline) this.formattingObject).getSpacingInfo();
        }
        if (TypeHelper.isInstance(this.formattingObject, FoTable.class)) {
            return ((FoTable) this.formattingObject).getSpacingInfo();
        }
        if (TypeHelper.isInstance(this.formattingObject, GridElement.class)) {
            return ((GridElement) this.formattingObject).getSpacingInfo();
        }
        if (TypeHelper.isInstance(this.formattingObject, BoxedElement.class)) {
            return ((BoxedElement) this.formattingObject).getSpacingInfo();
        }
        return null;
    }

    protected SpaceProperty getSpaceAfter() {
        // Same dispatch for space-after; null means addSpaceAfter adds nothing.
        if (TypeHelper.isInstance(this.formattingObject, BlockContainer.class)) {
            return ((BlockContainer) this.formattingObject).getSpacingInfo().spaceAfter;
        }
        if (TypeHelper.isInstance(this.formattingObject, FoBlock.class)) {
            return ((FoBlock) this.formattingObject).getSpacingInfo().spaceAfter;
        }
        if (TypeHelper.isInstance(this.formattingObject, FoInline.class)) {
            return ((FoInline) this.formattingObject).getSpacingInfo().spaceAfter;
        }
        if (TypeHelper.isInstance(this.formattingObject, FoTable.class)) {
            return ((FoTable) this.formattingObject).getSpacingInfo().spaceAfter;
        }
        if (TypeHelper.isInstance(this.formattingObject, GridElement.class)) {
            return ((GridElement) this.formattingObject).getSpacingInfo().spaceAfter;
        }
        if (TypeHelper.isInstance(this.formattingObject, BoxedElement.class)) {
            return ((BoxedElement) this.formattingObject).getSpacingInfo().spaceAfter;
        }
        return null;
    }

    protected void addBeforeBorders(GenericList<LayoutItem> list, boolean first) {
        // Border before padding, so the border item comes first in the list; first marks items
        // from the first pass.
        LineMetrics2 bm = getBorderInfo();
        if (bm != null) {
            if (bm.getStartWidth(false) > 0) {
                list.addItem(new BorderItem(getChildContext(), bm.getBorderSide(0).getWidth(), EdgeSide.BEFORE, first, false, this));
            }
            if (bm.getStartWidth(false, this) > 0) {
                list.addItem(new PaddingItem(getChildContext(), bm.getPadding(0), EdgeSide.BEFORE, first, false, this));
            }
        }
    }

    protected void addAfterBorders(GenericList<LayoutItem> list, boolean last) {
        // Padding before border, the reverse of the before side; last is set by closeLayout.
        LineMetrics2 bm = getBorderInfo();
        if (bm != null) {
            if (bm.getEndWidth(false, this) > 0) {
                list.addItem(new PaddingItem(getChildContext(), bm.getPadding(1), EdgeSide.AFTER, false, last, this));
            }
            if (bm.getEndWidth(false) > 0) {
                list.addItem(new BorderItem(getChildContext(), bm.getBorderSide(1).getWidth(), EdgeSide.AFTER, false, last, this));
            }
        }
    }

    protected boolean addBreakBefore(GenericList<LayoutItem> list, LayoutState state) {
        // Only four break codes produce an item; any other value returns false and tryFinish goes
        // on with layout. The item's penalty is negative infinity.
        int breakBefore = getBreakBefore();
        if (breakBefore != 104 && breakBefore != 28 && breakBefore != 44 && breakBefore != 100) {
            return false;
        }
        list.addItem(new ChildRequest(getChildContext(), 0, -LengthValue.INFINITY, breakBefore, state));
        return true;
    }

    public int getBreakBefore() {
        // Defaults to 9 unless the formatting object is a BreakProperty. When nextChild returns a
        // ContainerBox, its value is combined by numeric max, so a nested first child's
        // break-before reaches this box.
        int value = 9;
        if (TypeHelper.isInstance(this.formattingObject, BreakProperty.class)) {
            value = ((BreakProperty) this.formattingObject).getBreakBefore();
        }
        ContainerBox firstChild = TypeHelper.tryCast(nextChild(), ContainerBox.class);
        if (firstChild != null) {
            value = IntHelper.max(value, firstChild.getBreakBefore());
        }
        return value;
    }

    protected boolean addBreakAfter(GenericList<LayoutItem> list, LayoutState state) {
        // Defaults to -1, which matches none of the four codes, so only a BreakProperty formatting
        // object can add a break after.
        int breakAfter = -1;
        if (TypeHelper.isInstance(this.formattingObject, BreakProperty.class)) {
            breakAfter = ((BreakProperty) this.formattingObject).getBreakAfter();
        }
        if (breakAfter != 104 && breakAfter != 28 && breakAfter != 44 && breakAfter != 100) {
            return false;
        }
        list.addItem(new ChildRequest(getChildContext(), 0, -LengthValue.INFINITY, breakAfter, state));
        return true;
    }

    protected void addSpaceBefore(GenericList<LayoutItem> list, int flags) {
        SpaceProperty space = getSpaceBefore();
        // Added only when the minimum or maximum resolves to a non-zero length; the item marks
        // itself as first on the before side.
        if (space != null && (space.getMinimum(this).getLength().resolve(this) != 0 || space.getMaximum(this).getLength().resolve(this) != 0)) {
            list.addItem(new SpaceItem(getChildContext(), space, EdgeSide.BEFORE, true, false, this));
        }
    }

    protected void addSpaceAfter(GenericList<LayoutItem> list, int flags) {
        SpaceProperty space = getSpaceAfter();
        if (space != null && (space.getMinimum(this).getLength().resolve(this) != 0 || space.getMaximum(this).getLength().resolve(this) != 0)) {
            list.addItem(new SpaceItem(getChildContext(), space, EdgeSide.AFTER, false, true, this));
        }
    }

    /**
     * Copies without forcing, so items owned by this box keep their reference unwrapped.
     */
    protected void copyItems(GenericList<LayoutItem> source, GenericList<LayoutItem> target) {
        transferItems(source, target, false);
    }

    protected void transferItems(GenericList<LayoutItem> source, GenericList<LayoutItem> target, boolean force) {
        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutItem item = (LayoutItem) iterator.next();
                // Each source item contributes its first part if present, else its second; an item
                // with neither adds nothing.
                if (item.hasFirst()) {
                    transferItem(item.getFirst(), target, force);
                    continue;
                }
                if (item.hasSecond()) {
                    transferItem(item.getSecond(), target, force);
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    protected void transferItem(LayoutElementItem item, GenericList<LayoutItem> target, boolean force) {
        // Items owned by another node, or any item when forced, get their reference wrapped in a
        // ChildContext of this box keeping the old reference as inner.
        if (force || item.getNode() != this) {
            item.setReference(wrapReference(new ChildContext(this, item.getReference())));
        }
        target.addItem(item);
    }

    /**
     * Only the two margins, not the content width.
     */
    public int getTotalWidth() {
        return this.leftMargin + this.rightMargin;
    }

    @Override
    public int getContentWidth() {
        return getIndent();
    }

    protected void setIndentValue(int value) {
        setIndent(value);
    }

    @Override
    public int getBaselineShift() {
        return -1;
    }

    @Override
    public void reset() {
        // Clearing both flags lets the next layout re-run break-before and re-add space-before and
        // keep-with-previous.
        super.reset();
        this.finished = false;
        this.itemsAdded = false;
    }

    public static ContainerBox findContainingBlock(LayoutNode node) {
        // Walks up from the parent and returns the first ancestor that meets a rule, or null at
        // the top. Display type 215 counts only when start-indent and space-before are not both of
        // type 9.
        for (LayoutNode ancestor = node.getParent(); ancestor != null; ancestor = ancestor.getParent()) {
            LayoutNodeBase box = TypeHelper.tryCast(ancestor, LayoutNodeBase.class);
            if (box != null) {
                int displayType = box.getDisplayType().value;
                boolean autoIndents = box.getIndentSpacing().startIndent.getType() == 9 && box.getIndentSpacing().spaceBefore.getType() == 9;
                if (displayType == 1 || displayType == 215 && !autoIndents || displayType == 110
                        || TypeHelper.isInstance(box, LayoutElement.class)) {
                    return box;
                }
                // For a wrapper, the grandparent is returned, or null when it is not a
                // LayoutNodeBase.
                if (box.getDisplayInfo().isWrapper()) {
                    return TypeHelper.tryCast(box.getParent().getParent(), LayoutNodeBase.class);
                }
                // A box directly inside an AreaBox is its own containing block.
                if (TypeHelper.isInstance(ancestor.getParent(), AreaBox.class)) {
                    return box;
                }
            }
            // Ancestors that are not LayoutNodeBase can still match as a TableRowLayout, AreaBox
            // or ColumnBox.
            TableRowLayout table = TypeHelper.tryCast(ancestor, TableRowLayout.class);
            if (table != null) {
                return table;
            }
            if (TypeHelper.isInstance(ancestor, AreaBox.class)) {
                return TypeHelper.tryCast(ancestor, AreaBox.class);
            }
            if (TypeHelper.isInstance(ancestor, ColumnBox.class)) {
                return TypeHelper.tryCast(ancestor, ColumnBox.class);
            }
        }
        return null;
    }

    public LineBuilder getLineBuilder() {
        // Built once on first use and reused afterwards.
        if (this.layoutInfo == null) {
            this.layoutInfo = new LineBuilder(this);
        }
        return this.layoutInfo;
    }

    protected void setInnerSpacing(int value) {
        this.innerSpacing = value;
    }

    public int getInnerSpacing() {
        return this.innerSpacing;
    }

    public void updateInnerSpacing(int value) {
        setInnerSpacing(value);
    }

    protected void propagateInnerSpacing() {
        // Only a direct ContainerBox parent is raised, to the larger value: parent 4 and this 7
        // give 7, while parent 9 stays 9.
        ContainerBox parent = TypeHelper.tryCast(getParent(), ContainerBox.class);
        if (parent != null) {
            parent.updateInnerSpacing(MathHelper.max(parent.getInnerSpacing(), this.innerSpacing));
        }
    }

    /**
     * Reference carrying inclusive start and end indexes into items; applyAdjustment walks glue up
     * to end and reads the penalty at end.
     */
    public static class ItemRange extends LayoutStyle {
        private int start;
        private int end;

        public ItemRange(LayoutNode node, int start, int end) {
            super(node);
            this.start = start;
            this.end = end;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }
    }

    /**
     * Scans an item list for the first BEFORE space, the last AFTER space not followed by a line
     * item, and whether every line item has kind 0.
     */
    private static class SpaceMerger {
        private SpaceItem firstBefore;
        private SpaceItem lastAfter;
        private boolean onlyEmptyLines = true;

        private SpaceMerger(GenericList<LayoutItem> items) {
            ListCursor cursor = new ListCursor<>(items);
            while (cursor.hasNext()) {
                Object o = cursor.next();
                SpaceItem space = TypeHelper.tryCast(o, SpaceItem.class);
                if (space != null) {
                    if (space.getSide().equals(EdgeSide.BEFORE)) {
                        if (firstBefore == null) {
                            firstBefore = space;
                        }
                        continue;
                    }
                    if (space.getSide().equals(EdgeSide.AFTER)) {
                        lastAfter = space;
                    }
                    continue;
                }
                LineItem line = TypeHelper.tryCast(o, LineItem.class);
                if (line != null) {
                    // Only kind-0 line items count as empty; one other kind blocks merging.
                    if (onlyEmptyLines && line.getKind() != 0) {
                        onlyEmptyLines = false;
                    }
                    // A line item clears lastAfter, so only space after the last line counts.
                    lastAfter = null;
                }
            }
        }

        /**
         * Collapses space between two lists into next.lastAfter by taking maxima. With both
         * mergeable, previous after 6 and next before 4 and after 10 give next after 10 with the
         * others 0.
         */
        public static void merge(GenericList<LayoutItem> target, GenericList<LayoutItem> source) {
            SpaceMerger next = new SpaceMerger(source);
            SpaceMerger previous = new SpaceMerger(target);
            if (next.canMerge()) {
                if (previous.canMerge()) {
                    Spacing space = next.firstBefore.getSpace();
                    Spacing other = next.lastAfter.getSpace();
                    if (space.getValue() < other.getValue()) {
                        space = other;
                    }
                    next.firstBefore.setSpace(Spacing.ZERO);
                    next.lastAfter.setSpace(space);
                    Spacing previousAfter = previous.lastAfter.getSpace();
                    Spacing nextAfter = next.lastAfter.getSpace();
                    if (previousAfter.getValue() < nextAfter.getValue()) {
                        previousAfter = nextAfter;
                    }
                    previous.lastAfter.setSpace(Spacing.ZERO);
                    next.lastAfter.setSpace(previousAfter);
                } else if (previous.lastAfter != null) {
                    Spacing space = previous.lastAfter.getSpace();
                    Spacing before = next.firstBefore.getSpace();
                    if (space.getValue() < before.getValue()) {
                        space = before;
                    }
                    Spacing after = next.lastAfter.getSpace();
                    if (space.getValue() < after.getValue()) {
                        space = after;
                    }
                    previous.lastAfter.setSpace(Spacing.ZERO);
                    next.firstBefore.setSpace(Spacing.ZERO);
                    next.lastAfter.setSpace(space);
                } else {
                    // When the previous list has no trailing space, only next's own before and
                    // after collapse.
                    Spacing space = next.firstBefore.getSpace();
                    Spacing other = next.lastAfter.getSpace();
                    if (space.getValue() < other.getValue()) {
                        space = other;
                    }
                    next.firstBefore.setSpace(Spacing.ZERO);
                    next.lastAfter.setSpace(space);
                }
            }
            // Source items are appended after any adjustment, whether or not a merge took place.
            CollectionHelper.addAll(target, source);
        }

        private boolean canMerge() {
            // Requires an only-empty list that has both a first BEFORE space and a trailing AFTER
            // space.
            return onlyEmptyLines && firstBefore != null && lastAfter != null;
        }
    }
}
