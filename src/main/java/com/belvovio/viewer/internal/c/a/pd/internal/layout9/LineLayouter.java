package com.belvovio.viewer.internal.c.a.pd.internal.layout9;

import com.belvovio.viewer.internal.c.a.pd.internal.area.Area;
import com.belvovio.viewer.internal.c.a.pd.internal.area.LineArea;
import com.belvovio.viewer.internal.c.a.pd.internal.area.Trait;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.Cursor;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.ListCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.css.DeclarationValue;
import com.belvovio.viewer.internal.c.a.pd.internal.css.GlyphEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoNode;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.Callback;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.RenderDevice;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.BorderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.inline.Filler;
import com.belvovio.viewer.internal.c.a.pd.internal.inline.ImageContent;
import com.belvovio.viewer.internal.c.a.pd.internal.inline.InlineContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.inline.InlineElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout11.Spacing;
import com.belvovio.viewer.internal.c.a.pd.internal.layout11.SpacingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.BlockGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.textlayout.Box;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.BoxElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.BreakSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ChildContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ChildRequest;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ElementBase;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ElementEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ElementKind;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ElementRangeEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.FlagState;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.IndentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ItemHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutNode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutState;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LineItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LineLayoutBase;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LineRowLayoutHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LineSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.MoveElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.PaddingItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ParagraphLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ParagraphSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.PathNode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.PathRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ReferenceElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.TextBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.props.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.props.StyleInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.span.SpanWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.table.TableRowLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.floats.LineBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.wrap.LineNode;
import com.belvovio.viewer.internal.c.a.pd.internal.floats.LineSpan;

import java.util.Iterator;

/// Performs line layout. 
public class LineLayouter extends BaseNode implements ReferenceElement {
    /**
     * Public, mutable and static, so one change affects every instance. LineBuffer multiplies it
     * by three (3 * 3336 = 10008) for the second constructor argument of the MoveElement it adds
     * at each end of a sequence when its lineWidth is 23 and its lineEnd is not 70.
     */
    public static int MAX_LINE_WIDTH = 3336;
    /// The context. 
    private FoBlock context;
    /**
     * True when this node is child 0 of its parent, as decided in init. LineBuffer.startSequence
     * reads it to add the leading InlineBox, and addLineBreak reads it to add textIndent to the
     * first line's padding.
     */
    private boolean isFirstLine;
    /**
     * Copied from state.index on each startLayout. addLineArea only applies a clearance larger
     * than this value, and may subtract it from the resulting block offset.
     */
    private int lastIndex;
    /**
     * Set by layoutLine for each row to the smaller of currentY and the row's lineOffset, or to
     * currentY when lineOffset is -1. addLineArea subtracts it from the state's current Y to get
     * the extra width it spreads into the indents.
     */
    private int offset;
    public int columnIndex = -1;
    /**
     * When set, addLineArea hands only line areas with no child areas to the parent layout;
     * otherwise every line area is handed on.
     */
    private boolean flag = false;
    /**
     * Taken from the layout state in startLayout before bounds are first created, so createBounds,
     * including the later call from handleOverflow, passes this value into the LineInfo.
     */
    private SpacingContext spacingRef = null;
    /**
     * Read from the block in init and stamped onto each LineArea that addLineArea builds.
     */
    private int startIndex = -1;
    /**
     * Defaults to 70 until init replaces it with the block's getStartIndent value. It is compared
     * with 70 in resolveWrap and with 23 and 39 in addLineArea, passed as the first int to
     * LineRowLayout and arrives in LineBuffer as lineWidth; later code goes by the stored value,
     * not the field name.
     */
    private int fontSize = 70;
    /**
     * Read from getEndIndent in init. It reaches LineBuffer as lineEnd, is tested against 70 in
     * resolveWrap, and is the value addLineArea gives the LineArea for the segment that ends a
     * row.
     */
    private int lineSpacing;
    /**
     * Result of resolveWrap. layoutLines passes it to every child's startLayout as the index, and
     * processUpdates passes it to collectChangedElements.
     */
    private int textWidth;
    /**
     * Resolved each time it is needed. The result becomes LineBuffer's lineTop (width of the
     * leading InlineBox on the very first row) and LineRowLayout's textIndent.
     */
    private LengthValue leftMargin;
    /**
     * Resolved each time it is needed. The result becomes LineBuffer's lineLeft, which sets the
     * filler spacing, and addLineArea subtracts it from the width of a row's last segment.
     */
    private LengthValue rightMargin;
    /**
     * Only its mode value is read: 149, together with an alignment other than 93, lets layoutLine
     * run setLineLayout on a row.
     */
    private GlyphEncoder wrapStyle;
    /**
     * layoutLine passes 0 when its kind is 89 and its int value otherwise, as the last int
     * argument of LineRowLayout.
     */
    private StyleInfo paragraphStyle;
    /**
     * Defaults to 161 until init reads it from getColumnGap. A value of 93 turns off the min-width
     * run scan in startLayout, selects LineLayoutBase.MODE_NONE in layoutLine and changes one
     * branch in pickAlign.
     */
    private int alignment = 161;
    /**
     * Read from getBeforeSpace. 108 is tested in startLayout and layoutLines; 60 to 63 change how
     * addLineArea trims the ends of a segment.
     */
    private int indent;
    /**
     * One entry per row of lines, allocated by layoutLinesCore and set to the difference of the
     * row's last segment; rows that are not line groups keep 0. addLineArea reads it when fontSize
     * is 39, and reduceLineWidth lowers it.
     */
    private int[] lineWidths;
    /// The width. 
    private LengthValue widthValue;
    private int left;
    private int top;
    /**
     * Created once by createBounds on the first startLayout and then shared: the layout state and
     * each child state of addLineArea and addBlockArea receive this same object, and addLineArea
     * writes each line's height and baseline into it.
     */
    private LineInfo bounds;
    /**
     * Null until the first startLayout, so layoutLines fills it only once. Each entry is either a
     * list copied from a child or a committed LineBuffer; isLineGroup tells them apart, and every
     * index into lineLayouts and lineWidths matches an index here.
     */
    public GenericList<LayoutItemList> lines;
    /**
     * Replaced with a new object on every layoutLine call. The nested LineRowLayout has no tracker
     * of its own and writes breaks and segments into whatever this field holds, so the two must
     * not run for different rows at once.
     */
    private SegmentTracker tracker;
    /**
     * Parallel to lines and filled by layoutLinesCore or layoutLinesFallback; rows that are not
     * line groups get an empty SegmentTracker.
     */
    private SegmentTracker[] lineLayouts;
    /**
     * Running vertical value shared by several steps: startLayout and restartLayout copy it from
     * the state, layoutLines adds item widths to it in the expand pass, and LineBuffer and
     * createMetrics read it for filler stretch, empty-line detection and contentWidth.
     */
    private int currentY = 0;
    /**
     * Latched to true by layoutLine once it handles the last row with setLineLayout enabled, after
     * which setLineLayout is not run again.
     */
    private boolean breakPending;
    /**
     * Starts at 12000 but createMetrics overwrites it with r1 + r2 of the most recently measured
     * line. appendLineItems and getAdjustedOffset use it as the unit that line counts are
     * multiplied and divided by.
     */
    private int maxWidth = 12000;
    private int lineCount = 0;
    /**
     * Set to true by LineRowLayout.handleOverflow.
     */
    private boolean suppressed = false;

    /// Gets the left. 
    public int getLeft() {
        return this.left;
    }

    /// Gets the top. 
    public int getTop() {
        return this.top;
    }

    /// Gets the bounds. 
    public LineInfo getBounds() {
        return this.bounds;
    }

    public boolean isFlagSet() {
        return flag;
    }

    public void setFlag(boolean value) {
        flag = value;
    }

    public int getAlignment() {
        return alignment;
    }

    /// Initializes a new instance of the LineLayouter class. 
    /// <param name="context">The context.</param>
    /// <param name="widthValue">The width.</param>
    public LineLayouter(FoBlock context, LengthValue widthValue, int left, int top) {
        // The block passed to the base class is also kept in context, which init, createBounds and
        // the area code read directly.
        super(context);
        this.context = context;
        // Clears the owner reference inherited from the base node.
        this.owner = null;
        this.widthValue = widthValue;
        this.left = left;
        this.top = top;
    }

    @Override
    public void init() {
        // Copies block properties into fields; later code reads only the fields, and the getter a
        // field comes from does not always match its name (fontSize from getStartIndent, alignment
        // from getColumnGap).
        this.startIndex = context.getStartIndex();
        this.fontSize = context.getStartIndent();
        this.lineSpacing = context.getEndIndent();
        this.leftMargin = context.getBaselineSpacing();
        this.rightMargin = context.getLengthProperty();
        this.wrapStyle = context.getColorProperties();
        this.paragraphStyle = context.getChildList();
        this.alignment = context.getColumnGap();
        this.indent = context.getBeforeSpace();

        // resolveWrap ignores its argument and reads the fields: with fontSize 23 and lineSpacing
        // 70 textWidth becomes 0, while with fontSize 70 it stays 70.
        this.textWidth = resolveWrap(this.fontSize);
        // Identity test against the parent's first child, which decides whether the leading
        // InlineBox and the first-line text indent are used.
        this.isFirstLine = (this == this.getParent().getChildren().get_Item(0));
    }

    /**
     * Returns 0 only when fontSize differs from 70 while lineSpacing equals 70; every other
     * combination returns fontSize unchanged.
     */
    private int resolveWrap(int value) {
        if (fontSize != 70
                && lineSpacing == 70) {
            return 0;
        }

        return this.fontSize;
    }

    /// Creates the bounds. 
    public LineInfo createBounds() {
        // Builds a measuring callback from the render device, the first font the layout context
        // resolves, the resolved size and the scale, then wraps it in a LineInfo with the resolved
        // width and the current spacingRef.
        RenderDevice device = context.getRenderContext().getDevice();
        Callback callback = device.createCallback(
                context.getLayoutContext().resolveFonts(device)[0],
                context.getLayoutContext().size.resolve(this),
                context.getLayoutContext().getScale());
        return new LineInfo(callback, this.widthValue.resolve(this), spacingRef);
    }

    /// Starts the layout of this node. 
    /// <param name="state">The layout settings.</param>
    /// <param name="index">The index of the segment to start with.</param>
    @Override
    public GenericList<LayoutItem> startLayout(LayoutState state, int index) {
        // The state index and spacing reference are refreshed on every call, before bounds are
        // created, so createBounds sees the caller's spacing.
        this.lastIndex = state.index;
        this.spacingRef = state.getSpacingRef();
        // Bounds are built once and reused across calls, because child states and addLineArea all
        // write to this same object.
        if (this.bounds == null) {
            this.bounds = this.createBounds();
        }

        state.setBounds(this.bounds);

        currentY = state.getCurrentY();

        // Lines are collected only on the first call; later calls reuse the existing rows, so the
        // children's startLayout runs once per instance.
        if (this.lines == null) {
            this.lines = new GenericList<LayoutItemList>();
            this.layoutLines(state);
        }

        // With no content the layout is marked finished and null is returned, which also skips the
        // width calculation below.
        if (this.lines.size() == 0) {
            this.setFinished(true);
            return null;
        }

        // left collects the widest run that cannot be split (the minimum width) and right the sum
        // of all item widths (the preferred width).
        int left = 0;
        int right = 0;

        // When indent is 108 and alignment 161, runs of glued boxes are summed in weight and
        // compared with left, instead of being added to left directly.
        int lineIndent = (indent == 108 &&
                alignment == 161) ? 1 : 0;

        Cursor linesCursor = new ListCursor<>(lines);

        boolean indentFlag = alignment != 93;

        while (linesCursor.hasNext()) {
            LayoutItemList row = (LayoutItemList) linesCursor.next();
            Cursor lineItemsCursor = new ListCursor<>(row);

            while (lineItemsCursor.hasNext()) {
                ElementBase reference = (ElementBase) lineItemsCursor.next();

                // A LineSegment's optimum spacing replaces right rather than adding to it.
                if (TypeHelper.isInstance(reference, LineSegment.class)) {
                    Spacing spacing = ((LineSegment) reference).getSpacing();
                    if (spacing != null) {
                        right = spacing.getOpt();
                    }
                } else if (TypeHelper.isInstance(reference, LineItem.class)) {
                    right += ((LineItem) reference).getValue();
                } else if (TypeHelper.isInstance(reference, PaddingItem.class)) {
                    right += ((PaddingItem) reference).getPadding().getWidth();
                }

                // An InlineBox starts a run; the inner loop then consumes following items that are
                // glued to it. Example with lineIndent 0: boxes of 30 and 20 make left 30, then
                // 50. With lineIndent 1 the same boxes give weight 50 and left = max(left, 50).
                if (indentFlag && TypeHelper.isInstance(reference, InlineBox.class)) {
                    int weight = ((InlineBox) reference).getValue();
                    if (left == 0) {
                        left = ((InlineBox) reference).getValue();
                    } else {
                        left = MathHelper.max(left, ((InlineBox) reference).getValue());
                    }

                    while (lineItemsCursor.hasNext()) {
                        LayoutItem lineItem = (LayoutItem) lineItemsCursor.next();
                        if (TypeHelper.isInstance(lineItem, InlineBox.class)) {
                            InlineBox move = TypeHelper.cast(lineItem, InlineBox.class);
                            if (lineIndent != 0) {
                                weight += move.getValue();
                            } else {
                                left += move.getValue();
                            }
                            right += move.getValue();
                            continue;
                        }
                        // The run ends at any item that is not an open IndentItem with something
                        // after it. A MoveElement reached while lineIndent is set is examined
                        // further; every other ending item is stepped back over so the outer loop
                        // sees it again.
                        if (!TypeHelper.isInstance(lineItem, IndentItem.class)
                                || !TypeHelper.cast(lineItem, IndentItem.class).isOpen()
                                || !lineItemsCursor.hasNext()) {
                            // Looks two items ahead: an IndentItem followed by a MoveElement
                            // extends the run by the move's value; otherwise the previous calls
                            // rewind the cursor to where the look-ahead began.
                            if (TypeHelper.isInstance(lineItem, MoveElement.class) && lineIndent != 0) {
                                if (TypeHelper.isInstance((LayoutItem) lineItemsCursor.next(), IndentItem.class)) {
                                    LayoutItem nextItem = (LayoutItem) lineItemsCursor.next();
                                    if (TypeHelper.isInstance(nextItem, MoveElement.class)) {
                                        MoveElement cont = TypeHelper.cast(nextItem, MoveElement.class);
                                        weight += cont.getValue();
                                        right += cont.getValue();
                                        break;
                                    }
                                    lineItemsCursor.previous();
                                }
                                lineItemsCursor.previous();
                                lineItemsCursor.previous();
                            } else {
                                lineItemsCursor.previous();
                            }
                            break;
                        }
                        // An open IndentItem counts toward right. A MoveElement after it is
                        // consumed as part of the run; an InlineBox after it is stepped back over
                        // so the next loop pass adds it; any other item ends the run.
                        right += ((IndentItem) lineItem).getValue();
                        LayoutItem nextItem = (LayoutItem) lineItemsCursor.next();
                        if (TypeHelper.isInstance(nextItem, MoveElement.class)) {
                            right += ((MoveElement) nextItem).getValue();
                            continue;
                        }
                        if (!TypeHelper.isInstance(nextItem, InlineBox.class)) {
                            lineItemsCursor.previous();
                            break;
                        }
                        lineItemsCursor.previous();
                    }

                    if (lineIndent != 0) {
                        left = MathHelper.max(left, weight);
                    }
                }
            }
        }
        // With alignment 93 the content cannot be split, so the minimum equals the full width.
        if (!indentFlag) {
            left = right;
        }
        // Keeps min ≤ opt; for example left 50 and right 40 give right 50.
        if (right < left) {
            right = left;
        }
        Spacing adjusted;
        // An existing spacing keeps its maximum and gets the new min and opt; with none, a spacing
        // of (left, right, right) is made, for example (50, 120, 120).
        Spacing spacing = state.getSpacing();
        if (spacing != null) {
            adjusted = spacing.withMin(left).withOpt(right);
        } else {
            adjusted = Spacing.create(left, right, right);
        }
        state.setSpacing(adjusted);
        // Raises the parent Box's max width to the smaller of the spacing maximum and the current
        // Y, and never lowers it.
        Box conBox = TypeHelper.cast(this.getParent(), Box.class);
        if (conBox != null) {
            conBox.setMaxWidth(MathHelper.max(conBox.getMaxWidth(),
                    MathHelper.min(state.getSpacing().getMax(), state.getCurrentY())));
        }
        BlockGroup textLine = TypeHelper.cast(this.parentLayout.getParent(), BlockGroup.class);

        // Inside a wrapping BlockGroup whose width mode type is 9, a current Y larger than the
        // preferred width is clamped to it; for example 500 becomes 120 when right is 120.
        if (textLine != null &&
                textLine.isWrapping() &&
                textLine.getWidthMode().getType() == 9 &&
                state.getCurrentY() > right) {
            state.setCurrentY(right);
            this.currentY = right;
        }

        return this.layoutLinesCore(state.getStartOffset(), state);
    }

    /// Continues the layout at the given segment. 
    /// <param name="state">The layout settings.</param>
    /// <param name="index">The index of the segment to continue with.</param>
    /// <param name="breaker">The breaker.</param>
    /// <returns>Returns a list of LayoutItems 
    /// or null, if this layout was finished.</returns>
    public GenericList<LayoutItem> restartLayout(LayoutState state, int index, PathRecord breaker) {
        // The breaker names the row and the last element already placed on the previous line.
        int lineIndex = breaker.getIndex();
        LayoutItemList row = lines.get_Item(lineIndex);

        // Drops every element up to and including the break element; an element index of 4 removes
        // items 0 to 4.
        row.removeRange(0, breaker.getElementIndex() + 1);

        Enumerator cursor = new ListCursor<>(row);

        // Continues removing leading items until the first break opportunity; that item stays in
        // the row because the loop ends after reading it.
        while (cursor.hasNext() && !((LineItem) ((LayoutItem) cursor.next()).getElement()).isBreakOpportunity()) {
            cursor.remove();
        }

        // If nothing follows that break opportunity, or the row emptied, the whole row is dropped.
        if (!cursor.hasNext()) {
            lines.removeAt(lineIndex);
        }

        if (lines.size() == 0) {
            this.setFinished(true);
            return null;
        }

        // The current Y is read again from the state, and an item holder in the state is given
        // this layout and that Y, before the lines are broken again.
        currentY = state.getCurrentY();

        if (state.getHolder() != null) {
            state.getHolder().getItems().addItem(new ItemHolder.Entry(this, currentY));
        }

        return this.layoutLinesCore(state.getStartOffset(), state);
    }

    /**
     * Walks up the parent chain and reports whether any ancestor is a TextBlock.
     */
    private boolean isInsideTextBlock(LayoutNode node) {
        if (node == null) {
            return false;
        } else if (TypeHelper.isInstance(node, TextBlock.class)) {
            return true;
        } else {
            return isInsideTextBlock(node.getParent());
        }
    }

    private void layoutLines(LayoutState state) {
        // Children lay out against a copy, and only its spacing is copied back into the caller's
        // state after each child.
        LayoutState lastState = new LayoutState(state);
        int lastIndent = 0;
        boolean isFirstArg = isMeasurePass();
        boolean isNotFirst = isExpandPass();
        LineBuffer buffer = null;
        // dy is a running maximum of child widths, and -1 means that no child has contributed yet.
        int dy = -1;
        int startY = currentY;
        InlineLayout block;
        // Pulls child layouts one at a time until nextContext returns null.
        while ((block = (InlineLayout) nextContext()) != null) {
            TextLine large = TypeHelper.cast(block, TextLine.class);
            // A TextLine child with pending breakers gets this layouter's left and top only when
            // the last node is an InlineWrapper; the pending breakers are cleared either way.
            if (large != null && hasBreakers()) {
                InlineWrapper wrapper = TypeHelper.cast(getLastNode(), InlineWrapper.class);
                clearPending();
                if (wrapper != null) {
                    large.setLeft(left);
                    large.setTop(top);
                }
            }
            GenericList cursor = block.startLayout(lastState, this.textWidth);

            // Applies only when indent is not 108, the child is a BlockElement or InlineWrapper
            // and no buffer holds items. Leading triples of a zero MoveElement, a zero IndentItem
            // and a MoveElement are stripped from the child's first list, along with an IndentItem
            // whose amount equals -LineItem.INFINITE right after a triple.
            if (indent != 108
                    && cursor != null
                    && (TypeHelper.isInstance(block, BlockElement.class)
                    || TypeHelper.isInstance(block, InlineWrapper.class))
                    && (buffer == null
                    || buffer.size() == 0)) {

                LayoutItemList sequence = ((LayoutItem) cursor.get_Item(0)).getItems();
                if (sequence.size() >= 3) {
                    int skip = 0;
                    // skip stays 0, so each pass tests the new head of the list; the loop ends at
                    // the first head that does not match or when fewer than three items remain.
                    while (skip + 2 < sequence.size()) {
                        ElementBase alpha = sequence.get_Item(0).getElement();
                        ElementBase center = sequence.get_Item(1).getElement();
                        ElementBase omega = sequence.get_Item(2).getElement();

                        if (TypeHelper.isInstance(alpha, MoveElement.class)
                                && ((MoveElement) alpha).getValue() == 0
                                && TypeHelper.isInstance(center, IndentItem.class)
                                && ((IndentItem) center).getValue() == 0
                                && TypeHelper.isInstance(omega, MoveElement.class)) {
                            sequence.removeRange(0, 3);
                            if (sequence.size() != 0
                                    && TypeHelper.isInstance(sequence.get_Item(0).getElement(), IndentItem.class)
                                    && IntParser.isEqual(((IndentItem) sequence.get_Item(0).getElement()).getIndentAmount(), -LineItem.INFINITE)) {
                                sequence.removeAt(0);
                            }
                            // A first list left empty is removed from the child's result, so the
                            // row loop below never sees it.
                            if (sequence.size() == 0) {
                                cursor.removeAt(0);
                            }
                        } else {
                            break;
                        }
                    }
                }
            }

            Spacing spacingCalculated;
            // Applied even when the child returned nothing, so the state always carries the
            // spacing of the latest child.
            Spacing spacingCurrent = state.getSpacing();
            if (spacingCurrent != null) {
                spacingCalculated = spacingCurrent.withMin(lastState.getSpacing().getMin()).withOpt(lastState.getSpacing().getOpt());
            } else {
                spacingCalculated = this.layoutState.getSpacing();
            }
            state.setSpacing(spacingCalculated);

            if (cursor == null
                    || cursor.size() == 0) {
                continue;
            }

            // An explicit width from a BlockElement overrides the summed line width below; a
            // length of kind 9 counts as none and leaves -1.
            int width = -1;
            BlockElement textNode = TypeHelper.cast(block, BlockElement.class);
            if (textNode != null) {
                LengthValue lengthValue = textNode.getLengthValue();
                if (lengthValue != null &&
                        lengthValue.getKind() != 9) {
                    width = TypeHelper.toIntScaled(lengthValue.getValue(), 14);
                }
            }
            // An open buffer is committed before a list that is not a line group, or before a
            // block with an explicit width, so those never join the previous paragraph.
            if (buffer != null) {
                LayoutItemList paragraphNumber = (LayoutItemList) cursor.get_Item(0);
                if (!paragraphNumber.isLineGroup() || width != -1) {
                    buffer.commitLine();
                    LineRowLayoutHelper.markLine(buffer, "line", null);
                    buffer = null;
                    lastIndent = 0;
                }

                if (buffer != null) {
                    // When the previous row ended on a soft break with a nonzero value and the new
                    // list starts with a soft break, the buffer is advanced before the new items
                    // are added.
                    LineItem projectedPage = (LineItem) paragraphNumber.get_Item(0);
                    if (projectedPage.isBreakOpportunity()
                            && !projectedPage.isHardBreak()
                            && lastIndent != 0) {
                        buffer.advance();
                    }
                }
            }
            Cursor sequenceCursor = new ListCursor<>(cursor);

            // Outside the measure pass lineWidth starts from the Y at entry; in the measure pass
            // it starts at 0 and only sums item widths.
            int lineWidth = startY;
            if (isFirstArg) {
                lineWidth = 0;
            }
            while (sequenceCursor.hasNext()) {
                LayoutItemList row = ((LayoutItem) sequenceCursor.next()).getItems();
                // In either pass the widths of LineItems and padding are summed; only the expand
                // pass also moves currentY forward.
                if (isNotFirst || isFirstArg) {
                    Cursor itemCursor = new ListCursor<>(row);
                    while (itemCursor.hasNext()) {
                        ElementBase nextItem = ((LayoutItem) itemCursor.next()).getElement();
                        int delta = 0;
                        if (TypeHelper.isInstance(nextItem, LineItem.class)) {
                            delta = ((LineItem) nextItem).getValue();
                        } else if (TypeHelper.isInstance(nextItem, PaddingItem.class)) {
                            delta = ((PaddingItem) nextItem).getPadding().getWidth();
                        }

                        if (isNotFirst) {
                            currentY += delta;
                        }
                        lineWidth += delta;
                    }
                }
                // Line-group rows go into the open buffer, or into a new one; lastIndent remembers
                // whether the row ended on a soft break with a nonzero value.
                if (row.isLineGroup()) {
                    ElementBase item = row.getLast();
                    lastIndent = item.isBreakOpportunity() && !((LineItem) item).isHardBreak() && ((LineItem) item).getValue() != 0 ? 1 : 0;
                    if (buffer == null) {
                        buffer = new LineBuffer(this, this.fontSize, this.lineSpacing, this.leftMargin.resolve(this), this.rightMargin.resolve(this), this);
                        // Outside the measure pass, or inside a TextBlock, the buffer starts from
                        // the block width (possibly -1); otherwise from the summed width, and
                        // startSequence(true) then also adds the leading InlineBox width to it.
                        if (!isFirstArg || isInsideTextBlock(this)) {
                            buffer.pendingOffset = width;
                            buffer.startSequence(false);
                        } else {
                            buffer.pendingOffset = lineWidth;
                            buffer.startSequence(true);
                        }
                    } else if (isFirstArg) {
                        // Further rows in the measure pass add their widths to the offset of the
                        // already open buffer.
                        buffer.pendingOffset += lineWidth;
                    }

                    buffer.addRange(row);

                    // a forced break closes the current paragraph
                    if (item.isIndentItem() &&
                            ((IndentItem) item).getIndentAmount() == -IndentItem.INFINITE) {
                        // Trailing items are trimmed first; if no break opportunity is left, a
                        // MoveElement built from currentY is added before the row is committed and
                        // marked.
                        buffer.trim();
                        if (!buffer.hasPendingItems()) {
                            buffer.addItem(new MoveElement(this.currentY, 0, this.currentY, null, true));
                        }
                        buffer.commitLine();
                        LineRowLayoutHelper.markLine(buffer, "line", null);
                        buffer = null;
                        lastIndent = 0;
                    }
                } else {
                    // Lists that are not line groups go into lines at once, while a buffer joins
                    // lines only when commitLine runs.
                    this.lines.addItem(row);
                }
            }
            // Only the measure and expand passes feed the width maximum.
            if (!isFirstArg
                    && !isNotFirst) {
                continue;
            }
            // For example, children of widths 200 and 350 leave dy at 350; an explicit width
            // counts instead of the summed one.
            if (width != -1) {
                dy = MathHelper.max(dy, width);
            } else {
                dy = MathHelper.max(dy, lineWidth);
            }
        }
        // A buffer still holding items at the end is committed and marked with the block's source
        // information.
        if (buffer != null && buffer.size() != 0) {
            buffer.commitLine();
            LineRowLayoutHelper.markLine(buffer, "line", context.getSourceInfo());
        }
        // In either pass the caller's state receives the widest child width, which stays -1 when
        // no child contributed.
        if (isFirstArg
                || isNotFirst) {
            state.setCurrentY(dy);
        }
    }

    /**
     * Allocates lineLayouts and lineWidths to match lines and attaches the Box decoration. Each
     * line-group row is broken by layoutLine, with the last row flagged and the row's stored
     * lineOffset passed on; other rows get an empty tracker.
     */
    private GenericList<LayoutItem> layoutLinesCore(int index, LayoutState state) {
        Enumerator cursor = new ListCursor<>(lines);

        this.lineLayouts = new SegmentTracker[lines.size()];
        this.lineWidths = new int[lines.size()];

        LineBuilder decoration = Box.of(this).getDecoration();
        decoration.attach(this);

        int idx = 0;
        while (cursor.hasNext()) {
            LayoutItemList row = (LayoutItemList) cursor.next();
            SegmentTracker segments;

            if (!row.isLineGroup()) {
                segments = new SegmentTracker();
            } else {
                segments = layoutLine(state, index, (LineBuffer) row, !cursor.hasNext(), row.lineOffset);

                // The last segment's difference is stored per row and used later by addLineArea
                // and the line-width accessors.
                this.lineWidths[idx] = TypeHelper.cast(segments.getSegment(segments.getCount() - 1), LineMetrics.class).difference;
                decoration.markLine(idx);
            }

            this.lineLayouts[idx] = segments;
            idx++;
        }

        this.setFinished(true);
        return this.buildElements(index, state);
    }

    /**
     * Same loop as layoutLinesCore but with an offset of 0, and without recording line widths or
     * touching the decoration.
     */
    private GenericList<LayoutItem> layoutLinesFallback(int index, LayoutState state) {
        Enumerator cursor = new ListCursor<>(lines);

        this.lineLayouts = new SegmentTracker[lines.size()];

        int idx = 0;
        while (cursor.hasNext()) {
            LayoutItemList row = (LayoutItemList) cursor.next();
            SegmentTracker segments;

            if (!row.isLineGroup()) {
                segments = new SegmentTracker();
            } else {
                segments = layoutLine(state, index, (LineBuffer) row, !cursor.hasNext(), 0);
            }

            this.lineLayouts[idx] = segments;
            idx++;
        }

        this.setFinished(true);
        return this.buildElements(index, state);
    }

    /**
     * Breaks one buffered row. A LineRowLayout measures it, reporting each chosen break back into
     * a fresh tracker, and the tracker is returned. If the first pass finds no break, or index is
     * 70, up to two more passes run with looser settings.
     */
    private SegmentTracker layoutLine(LayoutState parentState, int index,
                                      LineBuffer buffer,
                                      boolean isLast,
                                      int offsetValue) {

        this.tracker = new SegmentTracker();
        double ratio = 1.0;
        // Arguments go by position: the resolved width lands in the row layout's lineHeight field,
        // this.left in ascent and this.top in descent, and the row counts as justified only when
        // it is the first entry of lines.
        LineRowLayout lineLayout = new LineRowLayout(index, this.fontSize, this.lineSpacing, this.leftMargin.resolve(this), buffer.lineFiller.getMax(), this.widthValue.resolve(this), this.left, this.top, this.lines.indexOf(buffer) == 0, this.paragraphStyle.getKind() == 89 ? 0 : this.paragraphStyle.getIntValue(), this);
        lineLayout.state = parentState;

        // For example currentY 300 and a row offset of 250 give 250, while a row offset of -1
        // gives 300.
        this.offset = offsetValue != -1 ? MathHelper.min(this.currentY, offsetValue) : this.currentY;
        lineLayout.setOffset(this.offset);

        boolean hasAlignment = (alignment != 93);
        boolean isBreaking = (hasAlignment
                && this.wrapStyle.mode.getValue() == 149);
        // setLineLayout runs for each row until the row marked last has been handled, after which
        // breakPending keeps it from running again.
        if (isBreaking
                && !this.breakPending) {
            this.breakPending = isLast;
            this.setLineLayout(buffer);
        }

        int mode = hasAlignment ? LineLayoutBase.MODE_FULL : LineLayoutBase.MODE_NONE;
        boolean rtl = this.getStyle().getDirection().isRtl();
        int result = lineLayout.measure(buffer, ratio, rtl, mode);

        // no break found on the first pass, or justified text: retry with looser settings
        if (result == 0 || index == 70) {
            if (result > 0) {
                lineLayout.reset();
                this.tracker.setComplete(false);
            }

            // The second pass either moves from full to partial mode or, when that does not apply,
            // raises the ratio from 1.0 to 5.0.
            if (isBreaking
                    && mode != LineLayoutBase.MODE_NONE) {
                mode = LineLayoutBase.MODE_PARTIAL;
            } else {
                ratio = 5.0;
            }

            // If the second pass still finds no break, a third runs with ratio 20.0 and the third
            // argument set to true, before the tracker is finished.
            if (lineLayout.measure(buffer, ratio, rtl, mode) == 0) {
                lineLayout.measure(buffer, 20.0, true, mode);
            }

            this.tracker.finish();
        }

        return this.tracker;
    }

    /**
     * Builds the item list for the parent: a ChildRequest between rows, re-owned elements for rows
     * that are not line groups, and for each line-group row one LineSegment per measured line,
     * with break requests between them.
     */
    private GenericList<LayoutItem> buildElements(int index, LayoutState state) {

        GenericList result = new GenericList<>();

        int lastElement = -1;

        for (int i = 0; i < lines.size(); i++) {
            if (i > 0) {
                PathNode path = this.getPathNode();
                result.addItem(new ChildRequest(new LayoutStyle(this),
                        path.getBreakWidth(), path.getBreakValue(), state));
            }

            SegmentTracker segments = lineLayouts[i];

            LayoutItemList row = lines.get_Item(i);
            if (!row.isLineGroup()) {
                GenericList items = new GenericList<>();
                Cursor cursor = new ListCursor<>(row);
                while (cursor.hasNext()) {
                    ElementBase item = ((LayoutItem) cursor.next()).getElement();

                    // Elements owned by another layout are given a ChildContext position that
                    // wraps their old one, so area building returns through this layouter.
                    if (item.getOwner() != this) {
                        item.setPosition(createLayout(new ChildContext(this, item.getPosition())));
                    }

                    items.addItem(item);
                }

                result.addRange(items);
            } else {
                if (!row.isLineGroup()
                        || index != 70) {

                    int position = 0;
                    for (int j = 0; j < segments.getCount(); j++) {
                        if (result.size() > 0
                                && j > 0
                                && j >= context.getLeadingCount()
                                && j <= segments.getCount() - context.getTrailingCount()) {
                            PathNode path = this.getPathNode();
                            // The request records the row and the end of the previous line, which
                            // restartLayout later reads to trim the row.
                            result.addItem(new ChildRequest(new PathRecord(this, i, lastElement),
                                    path.getBreakWidth(), path.getBreakValue(), state));
                        }

                        lastElement = ((LineMetrics) segments.getSegment(j)).getIndex();

                        GenericList before = new GenericList<>();
                        GenericList after = new GenericList<>();
                        // Walks the items of this line, from the end of the previous line to
                        // lastElement, collecting link items from linked InlineBoxes and left and
                        // right items from LineSegments so they travel with the new segment.
                        Cursor cursor = new ListCursor<>(row, position);
                        while (cursor.nextIndex() <= lastElement) {
                            LineItem item = (LineItem) cursor.next();
                            if (TypeHelper.isInstance(item, InlineBox.class) &&
                                    ((InlineBox) item).hasAnyLink()) {
                                if (((InlineBox) item).hasStart()) {
                                    before.addItem(((InlineBox) item).getStart());
                                } else {
                                    after.addItem(((InlineBox) item).getEndItem());
                                }
                            } else if (TypeHelper.isInstance(item, LineSegment.class)) {
                                before.addRange(((LineSegment) item).getLeftItems());
                                after.addRange(((LineSegment) item).getRightItems());
                            }
                        }

                        position = lastElement + 1;

                        LineMetrics metrics = (LineMetrics) segments.getSegment(j);

                        Spacing spacing;
                        // Spacing depends on index. 70 makes it elastic: with contentWidth 1000,
                        // difference 100, shrink 20 and stretch 50 it is (880, 900, 950). 23, 39
                        // and every other value give a fixed width from contentWidth and
                        // startIndent.
                        if (index == 70) {
                            spacing = Spacing.create(metrics.contentWidth - metrics.difference - metrics.shrink,
                                    metrics.contentWidth - metrics.difference,
                                    metrics.contentWidth - metrics.difference + metrics.stretch);
                        } else if (index == 23) {
                            spacing = Spacing.fixed(metrics.contentWidth - 2 * metrics.startIndent);
                        } else if (index == 39) {
                            spacing = Spacing.fixed(metrics.contentWidth - metrics.startIndent);
                        } else {
                            spacing = Spacing.fixed(metrics.contentWidth - metrics.difference + metrics.startIndent);
                        }

                        // The first line of the first row sets the inherited start bounds to
                        // baseline plus space before; the last line of the last row sets the end
                        // bounds below.
                        if (i == 0 && j == 0) {
                            lineStartBounds = metrics.baseline + metrics.spaceBefore;
                            hasStartFlag = true;
                        }
                        if (i == lines.size() - 1
                                && j == segments.getCount() - 1) {
                            lineEndBounds = metrics.lineHeight - metrics.baseline + metrics.spaceAfter;
                            hasEndFlag = true;
                        }

                        // The segment's height includes the space above and below the line box.
                        LineSegment segment = new LineSegment(metrics.lineHeight + metrics.spaceBefore + metrics.spaceAfter, before, after, metrics, false);
                        segment.setBounds(spacing);
                        result.addItem(segment);
                    }
                } else {
                    // Only reached with index 70: the line count is then emitted as a pattern of
                    // boxes and glue built by appendLineItems.
                    appendLineItems(result, segments, new PathRecord(this, i));
                }
            }
        }

        return result;
    }

    /**
     * Emits a line count as boxes, indents and moves scaled by maxWidth. The shadowing locals
     * left, middle and right hold counts cut from the tracker's left, base and right totals
     * against leading plus trailing counts. Example: leading 1, trailing 1, totals 5, 7, 8 give
     * left 3, middle 1, right 2 and no fractions, so the output is a 1·maxWidth box, one middle
     * group, two right groups, three left groups and a closing 1·maxWidth box.
     */
    private void appendLineItems(GenericList<LayoutItem> target, SegmentTracker seg, LayoutStyle record) {

        int left = 0;
        int middle = 0;
        int leadingFraction = 0;
        int right = 0;
        int trailingFraction = 0;
        int alignment = context.getLeadingCount();
        int includeTab = context.getTrailingCount();

        GenericList prefix = new GenericList<>();

        if (context.getLeadingCount() + context.getTrailingCount() <= seg.getLeft()) {
            left = seg.getLeft() - (context.getLeadingCount() + context.getTrailingCount());
            middle = seg.getRight() - seg.getBase();
            right = seg.getBase() - seg.getLeft();
        } else if (context.getLeadingCount() + context.getTrailingCount() <= seg.getBase()) {
            middle = seg.getRight() - seg.getBase();
            right = seg.getBase() - (context.getLeadingCount() + context.getTrailingCount());
            trailingFraction = (context.getLeadingCount() + context.getTrailingCount()) - seg.getLeft();
        } else if (context.getLeadingCount() + context.getTrailingCount() <= seg.getRight()) {
            middle = seg.getRight() - (context.getLeadingCount() + context.getTrailingCount());
            leadingFraction = (context.getLeadingCount() + context.getTrailingCount()) - seg.getBase();
            trailingFraction = seg.getBase() - seg.getLeft();
            alignment -= leadingFraction;
        } else {
            leadingFraction = seg.getRight() - seg.getBase();
            trailingFraction = seg.getBase() - seg.getLeft();
            alignment = seg.getBase();
            includeTab = 0;
        }

        // The prefix repeated before each group carries the fractional glue when fractions exist,
        // or a zero IndentItem when a closing box follows.
        if (includeTab != 0
                && (leadingFraction > 0
                || trailingFraction > 0)) {
            prefix.addItem(new IndentItem(0, LineItem.INFINITE, false, record, false));
            prefix.addItem(new MoveElement(0, -leadingFraction * maxWidth, -trailingFraction * maxWidth,
                    ElementKind.DEFAULT, record, false));
            prefix.addItem(new IndentItem(leadingFraction * maxWidth, 0, false, record, false));
            prefix.addItem(new MoveElement(0, leadingFraction * maxWidth, trailingFraction * maxWidth,
                    ElementKind.DEFAULT, record, false));
        } else if (includeTab != 0) {
            prefix.addItem(new IndentItem(0, 0, false, record, false));
        }

        target.addItem(new BoxElement(alignment * maxWidth, record, (includeTab == 0 && leadingFraction == 0 && trailingFraction == 0)));
        if (leadingFraction > 0
                || trailingFraction > 0) {
            target.addItem(new IndentItem(0, LineItem.INFINITE, false, record, false));
            target.addItem(new MoveElement(0, leadingFraction * maxWidth, trailingFraction * maxWidth,
                    ElementKind.DEFAULT, record, false));
            target.addItem(new BoxElement(0, record, (includeTab == 0)));
        }

        for (int i = 0; i < middle; i++) {
            target.addRange(prefix);
            target.addItem(new BoxElement(0, record, false));
            target.addItem(new IndentItem(0, LineItem.INFINITE, false, record, false));
            target.addItem(new MoveElement(0, maxWidth, 0, ElementKind.DEFAULT, record, false));
            target.addItem(new BoxElement(0, record, false));
        }

        for (int i = 0; i < right; i++) {
            target.addRange(prefix);
            target.addItem(new BoxElement(maxWidth, record, false));
            target.addItem(new IndentItem(0, LineItem.INFINITE, false, record, false));
            target.addItem(new MoveElement(0, 0, maxWidth, ElementKind.DEFAULT, record, false));
            target.addItem(new BoxElement(0, record, false));
        }

        for (int i = 0; i < left; i++) {
            target.addRange(prefix);
            target.addItem(new BoxElement(maxWidth, record, false));
        }

        if (includeTab > 0) {
            target.addRange(prefix);
            target.addItem(new BoxElement(includeTab * maxWidth, record, true));
        }
    }

    /// Gets a value indicating whether this element is justified. 
    public boolean isJustified() {
        // These delegate to the parent and cast it to ReferenceElement, so a parent of another
        // type raises ClassCastException.
        return ((ReferenceElement) this.getParent()).isJustified();
    }

    /// Gets the start declaration. 
    public DeclarationValue getStartDeclaration() {
        return ((ReferenceElement) this.getParent()).getStartDeclaration();
    }

    /// Gets the end declaration. 
    public DeclarationValue getEndDeclaration() {
        return ((ReferenceElement) this.getParent()).getEndDeclaration();
    }

    /// Gets the default declaration. 
    public DeclarationValue getDefaultDeclaration() {
        return ((ReferenceElement) this.getParent()).getDefaultDeclaration();
    }

    /// Gets the path. 
    public PathNode getPathNode() {
        return ((ReferenceElement) this.getParent()).getPathNode();
    }

    /**
     * Both limits are fixed at PathNode.NONE, so the two results depend only on NONE.isOpen().
     */
    public boolean hasLeftOverflow() {
        return !this.getRightLimit().isOpen();
    }

    public boolean hasRightOverflow() {
        return !this.getLeftLimit().isOpen();
    }

    public PathNode getLeftLimit() {
        return PathNode.NONE;
    }

    public PathNode getRightLimit() {
        return PathNode.NONE;
    }

    /**
     * Converts a scaled offset back to a line count, rounding with a 0.4 bias toward zero: value
     * 2500 with maxWidth 1000 gives 2.1, which rounds to 2. The record's row tracker then picks
     * the line, and the result is scaled back by maxWidth.
     */
    public int getAdjustedOffset(int value, LineItem item) {
        PathRecord record = (PathRecord) item.getPosition();
        int lineIndex = TypeHelper.toIntScaled(MathHelper.round((double) value / maxWidth
                + (value > 0 ? -0.4 : 0.4)), 14);
        return lineLayouts[record.getIndex()].findLine(lineIndex) * maxWidth;
    }

    public void applyMove(MoveElement element) {}

    @Override
    public GenericList<LayoutItem> getChangedElements(GenericList<LayoutItem> elements, int index, int depth) {
        return collectChangedElements(elements, index);
    }

    @Override
    public GenericList<LayoutItem> collectChangedElements(GenericList<LayoutItem> elements, int index) {
        GenericList result = new GenericList<>();
        for (int i = 0; i < lines.size(); i++) {
            SegmentTracker segments = lineLayouts[i];
            for (int j = 0; j < segments.getCount(); j++) {
                if (!((ReferenceElement) parentLayout).isJustified() && j >= context.getLeadingCount()
                        && j <= segments.getCount() - context.getTrailingCount()) {
                    result.addItem(new IndentItem(0, 0, false, new LayoutStyle(this), false));
                }
                LineMetrics metrics = (LineMetrics) segments.getSegment(j);
                Spacing spacing;
                if (index == 70) {
                    spacing = Spacing.create(metrics.contentWidth - metrics.difference - metrics.shrink,
                            metrics.contentWidth - metrics.difference,
                            metrics.contentWidth - metrics.difference + metrics.stretch);
                } else if (index == 23) {
                    spacing = Spacing.fixed(metrics.contentWidth - 2 * metrics.startIndent);
                } else if (index == 39) {
                    spacing = Spacing.fixed(metrics.contentWidth - metrics.startIndent);
                } else {
                    spacing = Spacing.fixed(metrics.contentWidth - metrics.difference + metrics.startIndent);
                }
                // The third argument is contentWidth minus difference only when the line has a
                // nonzero adjust ratio, and 0 otherwise.
                result.addItem(new LineSegment(metrics.lineHeight, spacing,
                        metrics.adjustRatio != 0.0 ? metrics.contentWidth - metrics.difference : 0, metrics, false));
            }
        }
        return result;
    }

    /**
     * Walks the buffer past its leading helper items, recording a LineRef each time the owning
     * layout changes; an item with no owner stops the walk. Each run of soft breaks with any hard
     * breaks between them has its owners' text gathered; when findBreaks gives a result, the
     * cursor is rewound over that run and each soft break's owner receives applyBreaks.
     */
    private void setLineLayout(LineBuffer buffer) {
        Cursor cursor = new ListCursor<>(buffer, buffer.ignoreAtStart);
        GenericList updates = new GenericList<>();
        InlineLayout layout = null;
        while (cursor.hasNext()) {
            LineItem item = (LineItem) cursor.next();
            if (item.getOwner() != layout) {
                layout = (InlineLayout) item.getOwner();
                if (layout == null) {
                    break;
                }
                updates.addItem(new LineRef(layout, cursor.getIndex()));
            } else if (layout == null) {
                break;
            }
            if (item.isBreakOpportunity() && !item.isHardBreak()) {
                int boxCount = 1;
                int auxiliaryCount = 0;
                TextBuilder text = new TextBuilder();
                text.append(layout.getText(item.getPosition()));
                while (cursor.hasNext()) {
                    LineItem next = (LineItem) cursor.next();
                    if (next.isBreakOpportunity() && !next.isHardBreak()) {
                        if (layout != next.getOwner()) {
                            layout = (InlineLayout) next.getOwner();
                            updates.addItem(new LineRef(layout, cursor.getIndex()));
                        }
                        boxCount++;
                        text.append(layout.getText(next.getPosition()));
                        continue;
                    }
                    if (!next.isHardBreak()) {
                        cursor.previous();
                        break;
                    }
                    if (layout != next.getOwner()) {
                        layout = (InlineLayout) next.getOwner();
                        updates.addItem(new LineRef(layout, cursor.getIndex()));
                    }
                    auxiliaryCount++;
                }
                WordBreaks breaks = findBreaks(text);
                if (breaks != null) {
                    Object previous = null;
                    for (int k = 0; k < boxCount + auxiliaryCount; k++) {
                        cursor.previous();
                    }
                    for (int k = 0; k < boxCount + auxiliaryCount; k++) {
                        LineItem next = (LineItem) cursor.next();
                        if (next.isBreakOpportunity() && !next.isHardBreak()) {
                            ((InlineLayout) next.getOwner()).applyBreaks(next.getPosition(), breaks);
                        }
                    }
                }
            }
        }
        // Every recorded owner then gets the chance to replace its part of the buffer.
        processUpdates(buffer, updates);
    }

    /**
     * Each LineRef covers the items from its first index up to the next ref's first index, or up
     * to the buffer end less its trailing filler. shift tracks the net size change of earlier
     * replacements so that later original indexes still line up: a 4-item range replaced by 5
     * items moves the next range one place right.
     */
    private void processUpdates(LineBuffer buffer, GenericList<LineRef> updates) {
        Cursor cursor = new ListCursor<>(updates);
        int shift = 0;
        while (cursor.hasNext()) {
            LineRef update = (LineRef) cursor.next();
            int start = update.firstIndex;
            int end;
            if (cursor.hasNext()) {
                end = ((LineRef) cursor.next()).firstIndex;
                cursor.previous();
            } else {
                // The buffer size already includes shift, so it is subtracted to get the end in
                // original indexes; size 20, ignoreAtEnd 3 and shift 1 give 16.
                end = buffer.size() - buffer.ignoreAtEnd - shift;
            }
            GenericList range = buffer.getRange(start + shift, end - start);
            // Only layouts that accept the range have it rebuilt through collectChangedElements
            // and spliced back at the same start.
            if (update.line.applyChanges(range)) {
                GenericList changed = update.line.collectChangedElements(range, textWidth);
                buffer.getRange(start + shift, end - start).clear();
                buffer.insertRange(start + shift, changed);
                shift += changed.size() - (end - start);
            }
        }
        updates.clear();
    }

    @Override
    protected boolean allowsBreakBefore(boolean value) {
        return true;
    }

    @Override
    protected boolean allowsBreakAfter(boolean value) {
        return true;
    }

    private WordBreaks findBreaks(TextBuilder text) {
        return null;
    }

    @Override
    public <T> void addAreas(ElementEnumerator<T> positions, LayoutState state) {
        while (positions.hasNext()) {
            LayoutStyle position = positions.nextPosition();
            boolean isLast = !positions.hasNext();
            if (TypeHelper.isInstance(position, LineMetrics.class)) {
                addLineArea(state, (LineMetrics) position, isLast);
                continue;
            }
            if (TypeHelper.isInstance(position, ChildContext.class) && position.isValid()) {
                addBlockArea(state, position, isLast);
            }
        }
        setCurrentArea((Area) null);
    }

    private void addLineArea(LayoutState state, LineMetrics metrics, boolean isLast) {
        // The metrics name the row, and the line's items run from startPosition to the metrics
        // index, inclusive.
        LayoutItemList row = lines.get_Item(metrics.paragraphIndex);
        int start = metrics.startPosition;
        int end = metrics.getIndex();
        // Space beyond the offset is spread into the indents: with fontSize 23 half goes to each
        // side (current Y 600, offset 500 give +50 each, and an odd 101 also gives 50 each), with
        // 39 all goes to the start.
        if (state.getCurrentY() > offset) {
            switch (fontSize) {
                case 23:
                    {
                        int half = (state.getCurrentY() - offset) / 2;
                        metrics.startIndent += half;
                        metrics.endIndent += half;
                        break;
                    }
                case 39:
                    metrics.startIndent += state.getCurrentY() - offset;
                    break;
                default:
                    break;
            }
        }
        // On the row's last line with fontSize 39, the start indent drops by the difference minus
        // the stored line width; difference 80 and width 30 give -50.
        if (fontSize == 39 && end == row.size() - 1) {
            metrics.startIndent -= metrics.difference - lineWidths[metrics.paragraphIndex];
        }
        // The segment that ends the row is built with lineSpacing in place of fontSize.
        LineArea area = new LineArea(metrics.getIndex()
                < row.size() - 1 ? fontSize : lineSpacing, metrics.difference, metrics.stretch, metrics.shrink);
        if (metrics.startIndent != 0) {
            area.addTrait(Trait.START_INDENT, TypeHelper.box(Integer.valueOf(metrics.startIndent)));
        }
        if (metrics.endIndent != 0) {
            area.addTrait(Trait.END_INDENT, TypeHelper.box(Integer.valueOf(metrics.endIndent)));
        }
        area.setHeight(metrics.lineHeight);
        area.setWidth(metrics.contentWidth);
        area.setStartIndex(startIndex);
        area.addTrait(Trait.SPACE_BEFORE, TypeHelper.box(Integer.valueOf(metrics.spaceBefore)));
        area.addTrait(Trait.SPACE_AFTER, TypeHelper.box(Integer.valueOf(metrics.spaceAfter)));
        // The shared bounds now carry this line's height and baseline for the child states.
        bounds.setLine(metrics.lineHeight, metrics.baseline);
        // The buffer's leading helper items are skipped on the first line and its trailing filler
        // on the last line, where the right margin is also taken off the width; end 20 with
        // ignoreAtEnd 3 becomes 17.
        if (TypeHelper.isInstance(row, LineBuffer.class)) {
            LineBuffer buffer = (LineBuffer) row;
            start += start == 0 ? buffer.ignoreAtStart : 0;
            if (end == buffer.size() - 1) {
                end -= buffer.ignoreAtEnd;
                area.setWidth(area.getWidth() - rightMargin.resolve(this));
            }
        }
        Cursor cursor = new ListCursor<>(row, end);
        LineItem lastItem = (LineItem) cursor.next();
        LayoutNode lastNode = lastItem.getOwner();
        // For indent 63, 60 or 62 a trailing MoveElement is left out, and the item before it
        // decides which child counts as last.
        if (lastItem.isMoveElement() && (indent == 63 || indent == 60 || indent == 62)) {
            end--;
            cursor.previous();
            if (cursor.hasPrevious()) {
                lastNode = ((LineItem) cursor.previous()).getOwner();
            }
        }
        // For indent 63, 60 or 61, start moves forward to the first break opportunity; two boxes
        // and then a break move it by 2.
        if (indent == 63 || indent == 60 || indent == 61) {
            Cursor skipCursor = new ListCursor<>(row, start);
            while (skipCursor.hasNext() && !((LineItem) skipCursor.next()).isBreakOpportunity()) {
                start++;
            }
        }
        // Children lay out against a fresh state that shares bounds and copies the line's adjust
        // values. Flag 256 is set for every child, and flag 128 only for the child that owns the
        // line's last item.
        ElementEnumerator positions = new ElementRangeEnumerator<>(row, start, end + 1);
        LayoutState childState = new LayoutState(0, state);
        childState.setBounds(bounds);
        childState.setSpaceAdjust(metrics.spaceAdjust);
        childState.setAdjustRatio(metrics.adjustRatio);
        childState.setStartFlag(new FlagState(true));
        childState.setEndFlag(new FlagState(false));
        childState.setFlag(256, true);
        setCurrentArea(area);
        prepareArea(childState);
        LayoutNode child;
        while ((child = positions.nextNode()) != null) {
            childState.setFlag(128, child == lastNode);
            child.addAreas(positions, childState);
            // Each child's end flag becomes the next child's start flag.
            childState.setStartFlag(childState.getEndFlag());
            childState.setEndFlag(new FlagState(false));
        }
        int blockOffset = 0;
        GenericList children = area.getChildAreas();
        LineBuilder builder = Box.of(this).getDecoration();
        // Inside an isolated BlockGroup, one that no FlowContainer separates from this node, the
        // decoration's local position is used instead of its global one.
        int position = isInIsolatedGroup(getParent()) ? builder.getLocalPosition() : builder.getPosition();
        if (children.size() > 0) {
            InlineContainer container = TypeHelper.cast(area.getChildAreas()
                    .get_Item(0), InlineContainer.class);
            // Because && binds tighter than ||, this runs when the first child is not an
            // InlineContainer, or when its content is not an ImageContent and the child is not a
            // Filler.
            if (container == null || !TypeHelper.isInstance(container.getContent(), ImageContent.class)
                    && !TypeHelper.isInstance(area.getChildAreas().get_Item(0), Filler.class)) {
                LineNode[] nodes = {null};
                int clearance = builder.findClearance(position, nodes);
                LineNode node = nodes[0];
                TextLine textLine = findTextLine(getParent());
                // A clearance above lastIndex becomes the block offset. It is reduced by lastIndex
                // unless the clearance node and the enclosing TextLine share the same
                // great-grandparent; clearance 400 and lastIndex 100 give 400 or 300.
                if (clearance != 0 && clearance > lastIndex) {
                    area.setBlockOffset(clearance);
                    if (textLine == null || node == null || node.getLayoutNode().getParent() == null
                            || node.getLayoutNode().getParent().getParent() == null
                            || node.getLayoutNode().getParent().getParent().getParent() == null
                            || textLine.getParent() == null || textLine.getParent().getParent() == null
                            || textLine.getParent().getParent().getParent() == null
                            || node.getLayoutNode().getParent().getParent().getParent() != textLine.getParent().getParent().getParent()) {
                        area.setBlockOffset(area.getBlockOffset() - lastIndex);
                    }
                }
                // The enclosing TextLine, if any, receives the same block offset.
                if (textLine != null) {
                    textLine.setBlockOffset(area.getBlockOffset());
                }
            }
        } else if (children.size() > 0 && !suppressed) {
            InlineContainer container = TypeHelper.cast(area.getChildAreas()
                    .get_Item(0), InlineContainer.class);
            if (container == null || !TypeHelper.isInstance(container.getContent(), ImageContent.class)) {
                TableRowLayout tableRow = findTableRow(this);
                if (tableRow == null || tableRow.getRowIndex() == 0) {
                    area.setBlockOffset(blockOffset);
                }
            }
        }
        // Extra space from the state is added to the height unless this is both the state's last
        // area and the last position.
        if (state.getExtraSpace() > 0 && (!state.isLastArea() || !isLast)) {
            area.setHeight(area.getHeight() + state.getExtraSpace());
        }
        area.updateExtents();
        // Only areas with a nonnegative level are passed to SpanWriter.
        if (area.getLevel() >= 0) {
            SpanWriter.write(area);
        }
        if (isFlagSet()) {
            if (area.getChildAreas().size() == 0) {
                parentLayout.addChildArea(area);
            }
        } else {
            parentLayout.addChildArea(area);
        }
    }

    /**
     * Walks up the parent chain to the nearest TableRowLayout, or returns null.
     */
    private TableRowLayout findTableRow(LayoutNode node) {
        if (node == null) {
            return null;
        }
        TableRowLayout row = TypeHelper.cast(node, TableRowLayout.class);
        if (row != null) {
            return row;
        }
        return findTableRow(node.getParent());
    }

    /**
     * Walks up the parent chain to the nearest TextLine, or returns null.
     */
    private TextLine findTextLine(LayoutNode node) {
        if (node == null) {
            return null;
        }
        TextLine textLine = TypeHelper.cast(node, TextLine.class);
        if (textLine != null) {
            return textLine;
        }
        return findTextLine(node.getParent());
    }

    /**
     * Reports true for the first isolated BlockGroup ancestor, but stops with false at a
     * FlowContainer or at the root.
     */
    private boolean isInIsolatedGroup(LayoutNode node) {
        if (node == null) {
            return false;
        }
        if (TypeHelper.isInstance(node, FlowContainer.class)) {
            return false;
        }
        BlockGroup group = TypeHelper.cast(node, BlockGroup.class);
        if (group != null && group.isIsolated()) {
            return true;
        }
        return isInIsolatedGroup(node.getParent());
    }

    /**
     * Builds one area for a block child: only the position after the given one is enumerated,
     * inside an empty LineArea that is prepared against the shared bounds and handed to the
     * parent.
     */
    private void addBlockArea(LayoutState state, LayoutStyle position, boolean isLast) {
        GenericList positions = new GenericList<>(1);
        LayoutStyle inner = position.getNext();
        positions.addItem(inner);
        LayoutNode lastNode = null;
        if (isLast) {
            lastNode = inner.getNode();
        }
        LineArea area = new LineArea();
        setCurrentArea(area);
        LayoutState areaState = new LayoutState(0, state);
        areaState.setBounds(bounds);
        prepareArea(areaState);
        ElementEnumerator enumerator = new ElementEnumerator<>(new ListCursor<>(positions));
        LayoutState childState = new LayoutState(0, state);
        childState.setStartFlag(new FlagState(true));
        childState.setEndFlag(new FlagState(false));
        childState.setFlag(256, true);
        LayoutNode child;
        while ((child = enumerator.nextNode()) != null) {
            // Each iteration copies the start flag from the incoming state, so the chaining two
            // lines below does not carry into the next child; flag 128 is set only for the last
            // position's node when the state is on its last area.
            childState.setFlag(128, state.isLastArea() && child == lastNode);
            childState.setStartFlag(state.getStartFlag());
            child.addAreas(enumerator, childState);
            childState.setStartFlag(childState.getEndFlag());
            childState.setEndFlag(new FlagState(false));
        }
        area.updateBlockExtents();
        if (area.getLevel() >= 0) {
            SpanWriter.write(area);
        }
        parentLayout.addChildArea(area);
    }

    /**
     * Both accessors index lineWidths, which exists only after layoutLinesCore has run.
     */
    public int getLineWidth(int index) {
        return lineWidths[index];
    }

    public void reduceLineWidth(int amount, int index) {
        lineWidths[index] -= amount;
    }

    @Override
    public void addChildArea(Area area) {
        if (TypeHelper.isInstance(area, InlineElement.class)) {
            Area parentArea = getParentArea();
            if (getDecorations().isVisible()) {
                addDecorations(parentArea, getDecorations().getBackground().resolve(false), getDecorations().getBorders());
            }
            parentArea.addChild(area);
        }
    }

    @Override
    public boolean isLineLayout() {
        return true;
    }

    @Override
    public boolean hasLines() {
        return true;
    }

    @Override
    public boolean isTextContainer() {
        return true;
    }

    /// Represents an AbstractLayouter for a single line Row.
    public static class LineRowLayout extends LineLayoutBase {
        /**
         * Back-reference used to reach the shared tracker, the first-line flag, the current Y and
         * the block context.
         */
        private LineLayouter owner;

        /**
         * The index value passed by layoutLine; 70 selects the global pruning branch in
         * filterCandidates.
         */
        private int startIdx;

        private int lineIndex;

        private int segmentIndex;

        /**
         * Resolved left margin of the owner, added to the first line's start padding.
         */
        private int textIndent;

        /**
         * Holds the resolved width that layoutLine passes as bottom. Together with ascent and
         * descent it sets the leading that createMetrics splits, and when 0 the last InlineBox
         * ascent is used for spans and floats.
         */
        private int lineHeight;

        /**
         * Assigned from the layouter's left value, via the width parameter.
         */
        private int ascent;

        /**
         * Assigned from the layouter's top value, via the height parameter; getRightBound returns
         * it.
         */
        private int descent;

        /**
         * filterCandidates removes candidates at other levels whose weight exceeds this value.
         */
        private static double scaleFactor = 1E07;

        /**
         * Ascent of the last InlineBox that handleBox saw with a LineInfo.
         */
        private int inlineHeight;

        /**
         * Result of resolveKind; 19, 39 and 135 choose span widths in pickAlign, and 95 means none
         * was found.
         */
        private int marker;

        private LineBuilder builder;

        /**
         * BlockGroup found by resolveKind, adjusted by handleOverflow.
         */
        private BlockGroup spacingInfo;

        public LayoutState state;

        /**
         * -1 until handleOverflow records a line kind; pickAlign compares the extra argument
         * against it.
         */
        private int overflowIndex = -1;

        public int getLeftBound() {
            return lineHeight;
        }

        public int getRightBound() {
            return descent;
        }

        /**
         * Searches from node up to, but not including, other: the first BlockGroup with a shape
         * kind other than 95 (also remembered in spacingInfo) or ParagraphLayout with a kind other
         * than 95 gives the result; reaching null or other gives 95.
         */
        private int resolveKind(LayoutNode node, LayoutNode other) {
            if (node == null || node == other) {
                return 95;
            }

            BlockGroup kind = TypeHelper.cast(node, BlockGroup.class);
            if (kind != null && kind.getShapeKind() != 95) {
                this.spacingInfo = kind;
                return kind.getShapeKind();
            }

            ParagraphLayout layout = TypeHelper.cast(node, ParagraphLayout.class);
            if (layout != null && layout.getKind() != 95) {
                return layout.getKind();
            }

            return resolveKind(node.getParent(), other);
        }

        /**
         * Forwards fontSize, lineSpacing, the justified flag, false and maxWidth to the base
         * layout. lineIndex starts at -1 so the first addLineBreak begins at row 0.
         */
        public LineRowLayout(int startIdx, int fontSize, int lineSpacing, int left, int top, int bottom, int width, int height, boolean justified, int maxWidth, LineLayouter owner1) {
            super(fontSize, lineSpacing, justified, false, maxWidth);
            this.startIdx = startIdx;
            this.textIndent = left;
            this.lineHeight = bottom;
            this.ascent = width;
            this.descent = height;
            this.owner = owner1;
            this.lineIndex = -1;
            Box box = Box.of(owner1);

            marker = resolveKind(owner1.getParent(), box);

            this.builder = box.getDecoration();
        }

        @Override
        public void onBreakFound(int lineCount, double demerits) {
            // Break counts go straight into the owner's current tracker, which layoutLine replaced
            // just before measuring.
            this.owner.tracker.addBreak(lineCount, demerits);
        }

        /**
         * Scans back from index to the nearest InlineBox and returns -1 when there is none.
         */
        private int findPrevious(int index) {
            while (index >= 0) {
                if (TypeHelper.cast(this.items.get_Item(index), InlineBox.class) != null) {
                    return index;
                }

                index--;
            }

            return -1;
        }

        @Override
        protected void handleOverflow(int index, int lineKind, int value) {
            int found = findPrevious(index);

            if (found == -1) {
                return;
            }

            this.overflowIndex = lineKind;
            this.owner.suppressed = true;
            LineInfo info = this.owner.createBounds();
            info.setValue(value);
            if (this.spacingInfo != null) {
                spacingInfo.adjust(value);
            }

            throw new BreakSettings(true, info, found);
        }

        /**
         * Returns an offset for a line against floating content. An empty span gives 0, and for
         * markers 19, 39 and 135 the matching span width is used, but only once extra exceeds
         * overflowIndex. Any other marker except 95 sets slots[0] to -1 and returns 0.
         */
        private int pickAlign(int index, LineSpan span, int[] slots, int extra) {

            int result = 0;

            if (!span.hasItems()) {
                return 0;
            }

            switch (marker) {
                case 19:
                    if (extra > overflowIndex) {
                        result = span.getLeftWidth();
                    }
                    break;
                case 39:
                    if (extra > overflowIndex &&
                            span.hasRightItem()) {
                        result = span.getRightWidth();
                    }
                    break;
                case 135:
                    if (extra > overflowIndex &&
                            span.hasCenterItem()) {
                        result = span.getCenterWidth();
                    }
                    break;
                default:
                    break;
            }

            if (result != 0) {
                return result;
            } else if (marker != 95) {
                slots[0] = -1;
                return 0;
            }

            boolean forceOffset = (this.owner.getAlignment() == 93);
            // The remaining case, marker 95, yields the left item height only before any overflow,
            // for extra 0, on an unbroken, closed, unwrapped span with no slot taken, and when the
            // previous InlineBox is not owned by a TextLine.
            if (this.owner.getAlignment() != 93
                    && slots[0] < 0
                    && extra != overflowIndex
                    && !span.isBroken()
                    && !span.isOpen()
                    && !span.isWrapped()) {
                if (overflowIndex == -1
                        && extra == 0) {
                    int prev = findPreviousItem(index);

                    if (prev >= 0 &&
                            !TypeHelper.isInstance(((InlineBox) this.items.get_Item(prev)).getOwner(), TextLine.class)) {

                        if (!forceOffset) {
                            int nextIdx = findNextItem(index + 1);

                            // findPreviousItem treats an index of 0 or less as none, so a previous
                            // box at position 1 always counts as first.
                            if ((nextIdx != -1 && nextIdx < index)
                                    || findPreviousItem(prev - 1) == -1) {
                                forceOffset = true;
                            }
                        }

                        if (forceOffset) {
                            result = span.getLeftItemHeight();
                        }
                    }
                }
            }
            return result;
        }

        @Override
        protected int computeOffset(int index, LineSpan span, int[] slots, int extra) {
            int value = pickAlign(index, span, slots, extra);
            if (value != 0) {

                if (!builder.canPlace(value + 1)) {
                    value = 0;
                }

            }
            return value;
        }

        /**
         * Scans forward from index to the next InlineBox. An index of 0 or below gives -1, as does
         * a RuntimeException while reading the items.
         */
        private int findNextItem(int index) {
            if (index != 0 && index >= 0) {
                try {
                    while (index < items.size()) {
                        if (TypeHelper.cast(items.get_Item(index), InlineBox.class) != null) {
                            return index;
                        }

                        index++;
                    }
                    return -1;
                } catch (RuntimeException ignored) {
                    return -1;
                }
            }

            return -1;
        }

        /**
         * Scans backward from index; 0 or below returns -1 immediately, so item 0 is reached only
         * from a larger start.
         */
        private int findPreviousItem(int index) {
            if (index == 0 || index < 0) {
                return -1;
            }

            while (index >= 0) {
                if (TypeHelper.cast(items.get_Item(index), InlineBox.class) != null) {
                    return index;
                }

                index--;
            }

            return -1;
        }

        @Override
        protected void handleBox(BoxElement item) {

            // After the base handling, an InlineBox with a LineInfo updates inlineHeight to that
            // LineInfo's ascent.
            super.handleBox(item);

            InlineBox inlineBox = TypeHelper.cast(item, InlineBox.class);

            if (inlineBox != null) {
                LineInfo info = inlineBox.getBox();
                if (info != null) {
                    this.inlineHeight = info.getAscent();
                }
            }
        }

        @Override
        protected LineSpan getSpan(int index) {
            // The span height falls back to the last inline ascent when lineHeight is 0.
            return this.builder.createSpan(index, lineHeight == 0 ? inlineHeight : lineHeight, lineContext, this.state);
        }

        @Override
        protected void updateFloats(int index, LayoutItemList items1) {
            int width = lineHeight == 0 ? inlineHeight : lineHeight;
            LineBuilder builder1 = Box.of(owner).getDecoration();
            if (builder1 != null) {
                if (builder1.getLastItem() != null && index == 1 && builder1.getLastItem().getLine().isTable()) {
                    BorderStyle tableStyle = builder1.getLastItem().getLine().getParent().getParent().getStyle();
                    Iterator iterator = items1.iterator();
                    while (iterator.hasNext()) {
                        InlineBox inlineBox = TypeHelper.cast((LayoutItem) iterator.next(), InlineBox.class);
                        if (inlineBox != null && inlineBox.getOwner().getStyle() == tableStyle) {
                            builder1.markStart(width);
                            return;
                        }
                    }
                }

                builder1.update(index, width);
            }
        }

        @Override
        public void addLineBreak(LineLayoutBase.Candidate candidate, LayoutItemList items1, int index) {
            // The gap is split by alignment kind: textAlign for lines before the last level,
            // textAlignLast for the last. With kind 23 a gap of 40 or 41 gives 20 on each side,
            // but a negative gap with alignment info 0 goes entirely to the end. 39 gives a
            // positive gap to the start, 135 gives it to the end, and 70 and other kinds give
            // neither side any of it.
            int value = candidate.gap;

            int kind1 = candidate.level < index ? textAlign : textAlignLast;

            int startOffset;
            int endOffset;

            switch (kind1) {
                case 23:
                    if (value < 0 && owner.context.getAlignmentInfo().value.getIntValue() == 0) {
                        startOffset = 0;
                        endOffset = value;
                        break;
                    }
                    startOffset = value / 2;
                    endOffset = startOffset;
                    break;
                case 39:
                    startOffset = value > 0 ? value : 0;
                    endOffset = 0;
                    break;
                case 70:
                    startOffset = 0;
                    endOffset = 0;
                    break;
                case 135:
                    startOffset = 0;
                    endOffset = value > 0 ? value : 0;
                    break;
                default:
                    startOffset = 0;
                    endOffset = 0;
                    break;
            }
            // The first line of the owner's first row also gets textIndent when the base reports
            // leading space.
            int padding = startOffset + (candidate.level == 1 && this.hasLeadingSpace && owner.isFirstLine ? textIndent : 0);

            // The stretch ratio is kept for kind 70, or for a negative gap within the limit (gap
            // -10, limit 20); otherwise 0.0 is stored.
            double ratio = kind1 != 70 && (value >= 0 || -value > candidate.limit) ? 0.0 : candidate.ratio;

            if (this.lineIndex == -1) {
                this.lineIndex = 0;
                this.segmentIndex = 0;
            }

            // Once the current row holds as many lines as the tracker counted for it, later
            // segments go to the next row.
            if (this.segmentIndex == this.owner.tracker.getLineCount(this.lineIndex)) {
                this.lineIndex++;
                this.segmentIndex = 0;
            }

            // A line starts after the previous break, or at 0 for the first; only the first
            // segment of a row has the filler shrink taken off the limit.
            LineMetrics metrics = createMetrics(items1, candidate.level > 1 ? candidate.previous.position + 1 : 0, candidate.position,
                    candidate.limit - (this.segmentIndex > 0 ? 0 : ((LineBuffer) items1).lineFiller.getShrink()), candidate.stretch, value, ratio, padding, endOffset);
            this.owner.tracker.setSegment(metrics, this.lineIndex);
            this.segmentIndex++;
        }

        public void reset() {
            // Restarts segment numbering so a repeated measure overwrites the tracker from row 0.
            this.lineIndex = -1;
        }

        /**
         * Measures one line from start to end. A first scan checks whether any InlineBox's
         * position chain holds a BlockElement whose float property kind is not 95. Two branches
         * then compute r1 above and r2 below the baseline, and r1 + r2 becomes the line height and
         * the owner's maxWidth.
         */
        private LineMetrics createMetrics(LayoutItemList items1, int start, int end, int shrink, int stretch, int difference, double ratio, int startIndent, int endIndent) {
            boolean containsMarker = false;
            Cursor cursor = new ListCursor<>(items1, start);
            for (int j = start; j <= end; j++) {
                LineItem item = (LineItem) cursor.next();
                if (TypeHelper.isInstance(item, InlineBox.class) &&
                        ((InlineBox) item).getBox() != null) {
                    for (LayoutStyle node = item.getPosition(); node != null; node = node.getNext()) {
                        if (TypeHelper.isInstance(node.getNode(), BlockElement.class) &&
                                TypeHelper.cast(TypeHelper.cast(node.getNode(), BlockElement.class).getStyle(), FoNode.class).getFloatProperty()
                                        .getKind() != 95) {
                            containsMarker = true;
                            break;
                        }
                    }
                }
            }

            int spaceBefore = 0;
            int spaceAfter = 0;
            int leadingExtra = 0;
            int trailingExtra = 0;
            boolean isEmpty = false;
            int r1;
            int r2;

            if (containsMarker) {
                // The leading is split with the extra unit below: lineHeight 121, ascent 80 and
                // descent 20 give 10 before and 11 after.
                spaceBefore = (this.lineHeight - this.ascent - this.descent) / 2;
                spaceAfter = this.lineHeight - this.ascent - this.descent - spaceBefore;
                r1 = this.ascent;
                r2 = this.descent;
                // A line counts as empty when its gap equals the owner's current Y, until a later
                // box shows content.
                isEmpty = (difference == owner.currentY);

                boolean firstBox = (this.lineHeight >= r1 &&
                        owner.context.getLineHeightMode() != 76);

                if (owner.context.getLineHeightMode() != 52) {
                    Cursor boxCursor = new ListCursor<>(items1, start);
                    LineInfo previousBox = null;
                    int floatHeight = 0;
                    for (int j = start; j <= end; j++) {
                        LineItem item = (LineItem) boxCursor.next();
                        if (TypeHelper.isInstance(item, InlineBox.class)) {
                            LineInfo box1 = ((InlineBox) item).getBox();
                            // Consecutive items sharing one LineInfo are measured once. Floats of
                            // type 14 or 4 only raise floatHeight, and the first other box
                            // replaces the defaults only with positive extents.
                            if (box1 != null && previousBox != box1) {
                                if (box1.isFloat() && (box1.getType() == 14 || box1.getType() == 4)) {
                                    if (box1.getOffset() > floatHeight) {
                                        floatHeight = box1.getOffset();
                                    }
                                } else if (owner.context.getWrapMode() == 30 || box1.getWrap() == 0) {
                                    int shift = box1.getShift();

                                    if (firstBox) {
                                        if (shift + box1.getAscent() > 0) {
                                            r1 = shift + box1.getAscent();
                                        }
                                        if (box1.getDescent() - shift > 0) {
                                            r2 = box1.getDescent() - shift;
                                        }
                                        firstBox = false;
                                    }

                                    if (shift + box1.getAscent() > r1) {
                                        r1 = shift + box1.getAscent();
                                    }
                                    if (box1.getDescent() - shift > r2) {
                                        r2 = box1.getDescent() - shift;
                                    }
                                }
                                previousBox = box1;
                            }

                            if (isEmpty && (!item.isHardBreak() || box1 != null && box1.getOffset() > 0)) {
                                isEmpty = false;
                            }
                        }
                    }

                    // Ensures r1 + r2 covers the tallest float; r1 30 and float 100 give r2 at
                    // least 70.
                    if (r2 < floatHeight - r1) {
                        r2 = floatHeight - r1;
                    }
                }
            } else {
                int maxAscent = 0;
                int maxDescent = 0;
                int floatHeight = 0;
                boolean first = true;
                Cursor boxCursor = new ListCursor<>(items1, start);
                for (int j = start; j <= end; j++) {
                    LineItem item = (LineItem) boxCursor.next();
                    if (TypeHelper.isInstance(item, InlineBox.class)) {
                        LineInfo box1 = ((InlineBox) item).getBox();
                        if (box1 != null) {
                            if (box1.isFloat() && (box1.getType() == 14 || box1.getType() == 4)) {
                                floatHeight = MathHelper.max(box1.getOffset(), floatHeight);
                            } else if (owner.context.getWrapMode() == 30
                                    || box1.getWrap() == 0) {
                                int shift = box1.getShift();
                                int boxAscent = box1.getAscent();
                                int boxDescent = box1.getDescent();
                                // Each box's leading is split around it and then shifted: height
                                // 100, ascent 70 and descent 20 give top 75 and bottom 25; a shift
                                // of 10 gives 85 and 15, with both clamped at 0.
                                int halfLeading = (box1.getHeight() - boxAscent - boxDescent) / 2;
                                int otherHalf = box1.getHeight() - boxAscent - boxDescent - halfLeading;
                                int top1 = boxAscent + halfLeading;
                                int bottom1 = boxDescent + otherHalf;
                                if (shift != 0) {
                                    top1 += shift;
                                    bottom1 -= shift;
                                    if (bottom1 < 0) {
                                        bottom1 = 0;
                                    }
                                    if (top1 < 0) {
                                        top1 = 0;
                                    }
                                }

                                if (first) {
                                    first = false;
                                    maxAscent = top1;
                                    maxDescent = bottom1;
                                } else {
                                    maxAscent = MathHelper.max(maxAscent, top1);
                                    maxDescent = MathHelper.max(maxDescent, bottom1);
                                }
                            }
                        }
                    }
                }
                r1 = maxAscent;
                r2 = maxDescent;

                // Line height mode 76 also makes the line at least as tall as the row's own ascent
                // and descent plus their leading.
                if (owner.context.getLineHeightMode() == 76) {
                    int half = (this.lineHeight - this.ascent - this.descent) / 2;
                    int otherHalf = this.lineHeight - this.ascent - this.descent - half;
                    r1 = MathHelper.max(r1, half + this.ascent);
                    r2 = MathHelper.max(r2, otherHalf + this.descent);
                }

                if (r2 < floatHeight - r1) {
                    r2 = floatHeight - r1;
                }
            }
            // Every measured line overwrites the owner's maxWidth, so appendLineItems and
            // getAdjustedOffset use the last line's height.
            this.owner.maxWidth = r1 + r2;
            if (isEmpty) {
                // An empty line gets no height, space or baseline. In both forms contentWidth is
                // the owner's current Y.
                return new LineMetrics(this.owner, this.owner.lines.indexOf(items1), start, end, shrink, stretch, difference, ratio, 0.0,
                        startIndent, endIndent, 0, this.owner.currentY, 0, 0, 0);
            }
            return new LineMetrics(this.owner, this.owner.lines.indexOf(items1), start, end, shrink, stretch, difference, ratio, 0.0,
                    startIndent, endIndent, r1 + r2, this.owner.currentY, spaceBefore, spaceAfter, r1);
        }

        @Override
        protected int filterCandidates() {

            LineLayoutBase.Candidate chosen = null;

            if (this.startIdx == 70) {
                for (int k = getStartLine(); k < this.nodeCount; k++) {
                    for (LineLayoutBase.Candidate cand = getCandidates(k); cand != null; cand = cand.next) {
                        chosen = pickBetter(chosen, cand);
                    }
                }
                for (int k = getStartLine(); k < this.nodeCount; k++) {
                    for (LineLayoutBase.Candidate cand = getCandidates(k); cand != null; cand = cand.next) {
                        if (cand.level != chosen.level && cand.weight > scaleFactor) {
                            removeCandidate(k, cand);
                        }
                    }
                }
            } else {
                for (int k = getStartLine(); k < this.nodeCount; k++) {
                    for (LineLayoutBase.Candidate cand = getCandidates(k); cand != null; cand = cand.next) {
                        chosen = pickBetter(chosen, cand);
                        if (cand != chosen) {
                            removeCandidate(k, cand);
                        }
                    }
                }
            }
            return chosen.level;
        }
    }

    /**
     * A paragraph row assembled from several children's line-group items, with helper items at
     * both ends that area building skips.
     */
    private static class LineBuffer extends ParagraphSequence {

        /**
         * Count of helper items at the front: the leading MoveElement and the first-line
         * InlineBox.
         */
        public int ignoreAtStart = 0;

        /**
         * Count of filler items appended by endSequence: 2, 3 or 1 depending on the path taken.
         */
        public int ignoreAtEnd = 0;

        /**
         * Spacing used for the trailing filler and, through its max, for the limits in layoutLine.
         */
        public Spacing lineFiller;

        private int lineWidth;

        private int lineEnd;

        private int lineTop;

        private int lineLeft;

        private LineLayouter owner;

        private LineLayouter ownerAlt;

        /**
         * Becomes the row's lineOffset on commit; -1 makes layoutLine use the current Y instead.
         */
        public int pendingOffset = -1;

        /**
         * layoutLines passes the same layouter twice, together with fontSize, lineSpacing and the
         * resolved left and right margins.
         */
        public LineBuffer(LineLayouter owner1, int lineWidth, int lineEnd, int lineTop, int lineLeft, LineLayouter owner2) {
            this.owner = owner1;
            this.lineWidth = lineWidth;
            this.lineEnd = lineEnd;
            this.lineTop = lineTop;
            this.lineLeft = lineLeft;
            this.ownerAlt = owner2;
        }

        @Override
        public void startSequence(boolean z) {
            // With lineWidth 23 the filler is fixed at lineLeft; otherwise it is lineLeft to
            // lineLeft with the owner's current Y as its maximum.
            if (lineWidth == 23) {
                lineFiller = Spacing.fixed(lineLeft);
            } else {
                lineFiller = Spacing.create(lineLeft, lineLeft, owner.currentY);
            }

            if (lineWidth == 23
                    && lineEnd != 70) {
                addItem(new MoveElement(0, 3 * LineLayouter.MAX_LINE_WIDTH, 0, null, false));
                ignoreAtStart += 1;
            }

            // Only the owner's first row of a first line gets the leading InlineBox, and with z
            // set its width is added to the pending offset, so 200 and 30 give 230.
            if (ownerAlt.isFirstLine
                    && ownerAlt.lines.size() == 0) {
                if (lineTop != 0) {
                    this.addItem(new InlineBox(lineTop, null, null, false));

                    if (z) {
                        pendingOffset += lineTop;
                    }

                    ignoreAtStart += 1;
                }
            }
        }

        public void commitLine() {
            // A row is added to the owner's lines only if endSequence returned it.
            LayoutItemList row = this.endSequence();
            if (row != null) {
                row.lineOffset = pendingOffset;
                ownerAlt.lines.addItem(row);
            }
        }

        @Override
        public LayoutItemList endSequence() {
            // A buffer holding nothing but its leading helpers is cleared and yields null.
            // Otherwise the trailing filler matching lineWidth and lineEnd is appended and counted
            // in ignoreAtEnd.
            if (size() > ignoreAtStart) {
                if (lineWidth == 23
                        && lineEnd != 70) {
                    this.addItem(new MoveElement(0, 3 * LineLayouter.MAX_LINE_WIDTH, 0, null, false));
                    this.addItem(new IndentItem(lineFiller.getMax(), -LineItem.INFINITE, false, null, false));
                    ignoreAtEnd = 2;
                } else {
                    if (lineEnd != 70) {
                        this.addItem(new IndentItem(0, LineItem.INFINITE, false, null, false));
                        this.addItem(new MoveElement(0, lineFiller.getStretch(), lineFiller.getShrink(), null, false));
                        this.addItem(new IndentItem(lineFiller.getMax(), -LineItem.INFINITE, false, null, false));
                        ignoreAtEnd = 3;
                    } else {
                        this.addItem(new IndentItem(lineFiller.getMax(), -LineItem.INFINITE, false, null, false));
                        ignoreAtEnd = 1;
                    }
                }
                return this;
            }
            clear();

            return null;
        }

        /**
         * Reports whether any item is a break opportunity.
         */
        public boolean hasPendingItems() {
            for (int i = 0; i < size(); i++) {
                if (((LineItem) this.get_Item(i)).isBreakOpportunity()) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * One owning inline layout and the buffer index where its run of items begins.
     */
    private static class LineRef {

        public InlineLayout line;

        public int firstIndex;

        public LineRef(InlineLayout line1, int firstIndex1) {
            this.line = line1;
            this.firstIndex = firstIndex1;
        }
    }

    /**
     * Per-line result of a break pass; the end position is passed to PathRecord, so getIndex
     * returns the line's last item. contentWidth is filled from the owner's current Y, and
     * startIndent and endIndent are changed later by addLineArea.
     */
    private static class LineMetrics extends PathRecord {
        public int paragraphIndex;

        public int startPosition;

        public int shrink;

        public int stretch;

        public int difference;

        public double spaceAdjust;

        public double adjustRatio;

        public int startIndent;

        public int endIndent;

        public int lineHeight;

        public int contentWidth;

        public int spaceBefore;

        public int spaceAfter;

        public int baseline;

        public LineMetrics(LineLayouter owner1, int paragraphIndex1, int startPosition1, int endPosition, int shrink1, int stretch1,
                int difference1, double adjustRatio1, double spaceAdjust1, int startIndent1, int endIndent1, int lineHeight1,
                int contentWidth1, int spaceBefore1, int spaceAfter1, int baseline1) {
            super(owner1, endPosition);
            this.shrink = shrink1;
            this.stretch = stretch1;
            this.difference = difference1;
            this.paragraphIndex = paragraphIndex1;
            this.startPosition = startPosition1;
            this.adjustRatio = adjustRatio1;
            this.spaceAdjust = spaceAdjust1;
            this.startIndent = startIndent1;
            this.endIndent = endIndent1;
            this.lineHeight = lineHeight1;
            this.contentWidth = contentWidth1;
            this.spaceBefore = spaceBefore1;
            this.spaceAfter = spaceAfter1;
            this.baseline = baseline1;
        }
    }
}
