/*
 * Tracks the vertical layout of a run of lines and places left and right floats beside it. Block,
 * segment, nest and item callbacks push entries onto a stack, and each entry extends two running
 * sums taken from the entry below it. addElement reads the top entry to find the line a new float
 * starts on, checks it against the floats already placed in that range, and either puts it beside
 * them or moves it below them. createSpan, getFloatWidth and getPreviousSpan then measure, for a
 * range of rows, how much width the placed floats leave free. setListener or setIndentOffset must
 * come before an addElement that takes the listener path, and the begin and end callbacks are
 * meant to come in matching pairs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.floats;

import com.belvovio.viewer.internal.c.a.pd.internal.fo.BlockContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ContainerBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutNode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutNodeBase;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutState;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ParagraphLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.layout9.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout9.LineLayouter;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

import java.util.Iterator;

public class LineBuilder {
    /**
     * Left floats. findLeftItem casts every element to Blend, and selectList adds only Blend boxes
     * here.
     */
    private GenericList<LayoutBox> leftItems = new GenericList<LayoutBox>();
    /**
     * Right floats. findRightItem casts every element to ColorBlend, and selectList adds only
     * ColorBlend boxes here.
     */
    private GenericList<LayoutBox> rightItems = new GenericList<LayoutBox>();
    /**
     * Stack of line metrics. Each push reads the top entry to build the new entry's running sums.
     */
    private DefaultBlock entries = new DefaultBlock();
    private ContainerBox container;
    private int baseIndent = 0;
    /**
     * Cursor for advanceIndex. A value of -1 makes the next search start at index 0.
     */
    private int currentIndex = -1;
    /**
     * Padding saved by decreaseNest when depth becomes 3. increaseNest pushes its negative to undo
     * it.
     */
    private int savedIndent;
    private LayoutBox lastItem = null;
    private static int instanceCount = 0;
    private int id;
    private LineLayouter listener = null;
    private int indentOffset = 0;
    /**
     * Set by setListener and setIndentOffset. While it is set, addElement consults the listener,
     * and it is cleared only when the listener's line offset is smaller than a new box's left
     * offset.
     */
    private boolean dirty = false;
    /**
     * createSpan subtracts the last value in this list from the free width.
     */
    public ObjectList<Integer> sizes = new ObjectList<Integer>();
    /**
     * Set to 1 by endSegment, 2 by endBlock and 3 by decreaseNest. closeItem resets 3 to 1.
     */
    private int depth = 1;
    /**
     * beginBlock records here the index each block's start-edge entry receives.
     */
    private ObjectList<Integer> breakIndices = new ObjectList<Integer>();
    /**
     * A single flag rather than a counter, so the first matching endBlock clears it. It stops
     * segment and nest callbacks but not push.
     */
    private boolean skipping = false;
    /**
     * While set, push adds nothing, so no entries are recorded inside a break node.
     */
    private boolean suppressed = false;
    /**
     * createSpan passes nestLevel > 0 to each LineSpan as its open flag.
     */
    private int nestLevel = 0;
    private int pendingCount = 0;

    public int getId() {
        return id;
    }

    public LayoutBox getLastItem() {
        return lastItem;
    }

    public int getBaseIndent() {
        return baseIndent;
    }

    public LineBuilder(ContainerBox context) {
        container = context;
        id = ++instanceCount;
        baseIndent = container.getIndent();
    }

    /**
     * Steps forward from index and stops at the first entry with container type 0 whose baseline
     * is not 5. If no entry matches, it returns blocks.size(). It returns -1 only when index
     * already starts at or past the end. Example: from -1 over [type 1, type 0] it checks index 0,
     * then returns 1. From -1 on an empty stack it returns 0.
     */
    private static int findNextIndex(int index, DefaultBlock blocks) {
        while (index < blocks.size()) {
            index++;
            if (index >= blocks.size() ||
                    blocks.get_Item(index).getContainerType() == 0 &&
                            blocks.get_Item(index).getBaseline() != 5) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Calls cycle: after the cursor reaches size(), the next call gives -1, and the call after
     * that searches again from 0.
     */
    public int advanceIndex() {
        currentIndex = findNextIndex(currentIndex, entries);
        return currentIndex;
    }

    public int peekNextIndex() {
        return findNextIndex(currentIndex, entries);
    }

    /**
     * Walks up from node, checking node itself first. It returns true at the first LayoutNodeBase
     * whose box type is not 9, and false once it reaches target or runs out of parents.
     */
    private boolean isInside(LayoutNode node, LayoutNode target) {

        if (node != null && node != target) {
            LayoutNodeBase lnb = TypeHelper.as(node, LayoutNodeBase.class);
            if (lnb != null && lnb.getBox().getType() != 9)
                return true;
            return isInside(node.getParent(), target);
        }
        return false;
    }

    /**
     * Keeps only the boxes where the chain from the context's parent up to target holds no
     * LayoutNodeBase whose box type is other than 9.
     */
    private GenericList<LayoutBox> filterOut(GenericList<LayoutBox> items, LayoutNode target) {
        GenericList<LayoutBox> filtered = new GenericList<LayoutBox>();
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutBox lb = (LayoutBox) iterator.next();
                if (!isInside(lb.getContext().getParent(), target))
                    filtered.addItem(lb);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return filtered;
    }

    /**
     * Right floats win: the left width is used only when no qualifying right float has a width
     * above 0.
     */
    public int getOffsetFor(LayoutNode node) {

        int rightWidth = maxTotalWidth(filterOut(rightItems, node));

        if (rightWidth > 0)
            return rightWidth;
        return maxTotalWidth(filterOut(leftItems, node));
    }

    public int getTotal() {
        return MathHelper.max(maxLineTotal(leftItems), maxLineTotal(rightItems));
    }

    /**
     * Takes the lowest float end among floats whose rows overlap start..end on either side.
     * addElement uses this as the line to move a box down to.
     */
    public int getRangeTotal(int start, int end) {
        return MathHelper.max(maxLineTotalInRange(leftItems, start, end), maxLineTotalInRange(rightItems, start, end));
    }

    /**
     * Considers only floats whose ancestor chain reaches node before it passes a ContainerBox.
     */
    public int getAncestorOffset(LayoutNode node) {
        return MathHelper.max(maxLineTotalUnder(leftItems, node), maxLineTotalUnder(rightItems, node));
    }

    private int maxLineTotalUnder(GenericList<LayoutBox> items, LayoutNode node) {
        int max = 0;
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutBox lb = (LayoutBox) iterator.next();
                boolean found = false;
                // The loop calls getParent before its first test, so the first node compared is
                // the context's great-grandparent.
                LayoutNode ancestor = lb.getContext().getParent().getParent();
                // Climb until the node is reached or a container box ends the search.
                do {
                    ancestor = ancestor.getParent();
                    if (ancestor == node)
                        found = true;
                } while (found == false &&
                        !TypeHelper.isInstance(ancestor, ContainerBox.class));

                if (found)
                    max = MathHelper.max(max, lb.getLineTotal());
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return max;
    }

    private int maxLineTotal(GenericList<LayoutBox> items) {
        int max = 0;
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                max = MathHelper.max(max, ((LayoutBox) iterator.next()).getLineTotal());
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return max;
    }

    private int maxLineTotalInRange(GenericList<LayoutBox> items, int start, int end) {
        int max = 0;
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutBox lb = (LayoutBox) iterator.next();
                if (overlaps(start, end, lb.getLineOffset(), lb.getLineTotal()))
                    max = MathHelper.max(max, lb.getLineTotal());
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return max;
    }

    private int maxTotalWidth(GenericList<LayoutBox> items) {
        int max = 0;
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                max = MathHelper.max(max, ((LayoutBox) iterator.next()).getTotalWidth());
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return max;
    }

    /**
     * Pairs a box with the float found on its own side: left for Blend, right for ColorBlend.
     */
    private LayoutBox selectPartner(Blend left, ColorBlend right, LayoutBox item) {
        if (TypeHelper.isInstance(item, Blend.class))
            return left;
        else if (TypeHelper.isInstance(item, ColorBlend.class))
            return right;
        return null;
    }

    private GenericList<LayoutBox> selectList(LayoutBox item) {

        if (TypeHelper.isInstance(item, Blend.class))
            return leftItems;
        else if (TypeHelper.isInstance(item, ColorBlend.class))
            return rightItems;
        else return null;
    }

    /**
     * The walk skips entries of every container type not listed below, so an indent entry counts
     * only if it lies above the nearest 0, 2, 4 or 6 entry. Example: [type 2, type 8 with height
     * 15, type 1] gives 15, and [type 8, type 2] gives 0.
     */
    private int findEnclosingIndent() {

        // Walk the stack from the top. A block or segment boundary ends the search,
        // an indent entry gives its height.

        int i = entries.size() - 1;

        for (i = entries.size() - 1; i >= 0; i--) {
            LineMetrics2 metrics = entries.get_Item(i);
            switch (metrics.getContainerType()) {
                case 0:
                case 2:
                case 4:
                case 6:
                    return 0;
                case 8:
                    return metrics.getHeight();

            }
        }

        return 0;
    }

    public void addElement(LayoutElement element) {
        // The element is arranged on the line and then appended to
        // the list of its side.

        LayoutBox box = null;
        // Kind 39 becomes a right float and kind 135 a left float. Any other kind is ignored.
        switch (((FoElement) element.getFoElement()).getKind()) {
            case 39:
                box = new ColorBlend(element);
                break;
            case 135:
                box = new Blend(element);
                break;
        }

        if (box == null)
            return;

        lastItem = box;

        // The top entry's line-type sum is the row the float starts below. sumHeight is the
        // stack's total height.
        int lineTotal = entries.size() > 0 ? entries.peek().getLineType() : 0;

        int sumHeight = entries.size() > 0 ? entries.peek().getSumHeight() : 0;

        // End row of the float's vertical range: its start row plus its right offset.
        int sumBox = lineTotal + box.getRightOffset();

        // With a listener active and a type-0 entry on top, the float may go back onto the
        // previous line. This needs listener to be set.
        if (this.dirty == true &&
                entries.size() > 0 &&
                entries.peek().getContainerType() == 0) {

            int lineOffset = this.listener.getLineOffset(indentOffset);

            // The listener's line still has room for the box, so the float is placed one top-entry
            // height higher and the listener's offset is adjusted.
            if (lineOffset >= box.getLeftOffsetValue()) {
                this.listener.adjustLineOffset(box.getLeftOffsetValue(), indentOffset);

                lineTotal -= entries.peek().getHeight();
                sumBox -= entries.peek().getHeight();
            } else
                dirty = false;
        }

        // Horizontal start passed to arrange: the stack's total plus the nearest enclosing indent.
        int entryIndent = sumHeight + findEnclosingIndent();

        // Find the floats overlapping the line range. If the box does not fit
        // beside them, it is moved below them.

        ColorBlend contBlock = findRightItem(
                lineTotal + 1,
                sumBox);

        // Nearest right float edge in the range, or the box's own depth when there is no right
        // float.
        int firstFit = contBlock == null ? box.getDepth() : contBlock.getBlockOffset();

        int blockIndent = 0;

        Blend leftBlock = findLeftItem(
                lineTotal + 1,
                sumBox);

        blockIndent = leftBlock == null ? 0 : leftBlock.getTotalWidth();

        // The box fits when the space between the left float and the right edge covers its left
        // offset. Example: firstFit 300, blockIndent 100, left offset 150 gives 50, so it fits. A
        // left offset of 250 gives -50, so it does not.
        boolean block = firstFit - (blockIndent + box.getLeftOffsetValue()) >= 0;

        // A box whose partner float is already there is always moved below.

        boolean breakFlag = hasCounterpart(box.getLevel(), leftBlock, contBlock);

        if (!block || breakFlag) {
            // Moves the box to the row after the lower of the blocking floats. Example: lineTotal
            // 40 with a left float ending at 59 gives 60.
            int lineOffset = breakFlag ? getRangeTotal(lineTotal + 1, sumBox) : MathHelper.max(
                    leftBlock != null ? leftBlock.getLineTotal() + 1 : lineTotal,
                    contBlock != null ? contBlock.getLineTotal() + 1 : lineTotal);

            box.arrange(null,
                    lineOffset,
                    entryIndent);

            // Records the downward move, 60 - 40 = 20 in the example, so later floats start below
            // this one.
            push(lineOffset - lineTotal,
                    9,
                    4);

            selectList(box).addItem(box);
            return;
        }

        // The box fits on the current line next to the float on its own side.

        LayoutBox item = selectPartner(
                leftBlock,
                contBlock,
                box);

        box.arrange(item,
                lineTotal,
                entryIndent);

        selectList(box).addItem(box);
        return;
    }

    /**
     * Level 19 always forces a move. Level 39 forces one when a right float is present, and level
     * 135 when a left float is present.
     */
    private boolean hasCounterpart(int level, Blend left, ColorBlend right) {
        switch (level) {
            case 19:
                return true;
            case 39:
                // If has right, should return true
                if (right != null)
                    return true;
                break;
            case 135:
                if (left != null)
                    return true;
                break;
        }

        return false;
    }

    /**
     * Skipped nodes and children of a LayoutElement only set skipping. A break node that is not a
     * LayoutElement only sets suppressed. Neither pushes anything.
     */
    public void beginBlock(int margin,
                           LayoutNodeBase node) {
        if (node.isSkipped() ||
                TypeHelper.isInstance(node.getParent(), LayoutElement.class)) {
            skipping = true;
            return;
        }

        if (!TypeHelper.isInstance(node, LayoutElement.class) &&
                node.isBreakNode()) {
            suppressed = true;
            return;
        }

        if (TypeHelper.isInstance(node, LayoutElement.class))
            return;

        BlockContainer bc = node.getBlockContainer();

        // The margin, the border start edge and the node's start edge become three type-2 entries.
        push(margin,
                1,
                2);

        breakIndices.add(entries.size());

        push(bc.getBorderModel().getStartEdge(false),
                3,
                2);

        push(bc.getBorderModel().getStartEdge(false, node),
                5, 2);
    }

    /**
     * Mirrors beginBlock. The first two tests clear the flags that beginBlock set for the same
     * kinds of node.
     */
    public void endBlock(int padding,
                         LayoutNodeBase node) {
        if (node.isSkipped() ||
                TypeHelper.isInstance(node.getParent(), LayoutElement.class)) {
            skipping = false;
            return;
        }

        if (!TypeHelper.isInstance(node, LayoutElement.class) &&
                node.isBreakNode()) {
            suppressed = false;
            return;
        }

        if (TypeHelper.isInstance(node, LayoutElement.class))
            return;

        BlockContainer bc = node.getBlockContainer();

        push(bc.getBorderModel().getEndEdge(false),
                4,
                2);

        push(bc.getBorderModel().getEndEdge(false, node),
                6, 2);

        push(padding,
                2,
                2);

        // Records that the last closed container was a block. startSegment and the nest calls read
        // the entries, not this value.
        depth = 2;

        if (node.getKind() == 19 &&
                !TypeHelper.isInstance(node, LayoutElement.class)) {
            // A type-9 entry adds its amount only to the line-type sum. Pushing the difference
            // brings that sum up to the total, so floats after a kind-19 node start below
            // everything so far.
            push(entries.peek().getSumHeight() - entries.peek().getLineType(),
                    9,
                    4);
        }
    }

    public void startSegment(int margin,
                             ParagraphLayout layout) {
        if (skipping || suppressed)
            return;

        // The margin is reduced by the height of the entry third from the top and clamped at 0, so
        // at least three entries must exist here. Example: margin 12 and height 8 give 4, while
        // height 15 gives 0.
        if (entries.size() > 0 &&
                entries.peek().getBaseline() == 2) {
            int size = entries.get_Item(entries.size() - 3).getHeight();

            if (margin > size)
                margin = margin - size;
            else
                margin = 0;
        }

        push(margin,
                1,
                1);
    }

    public void endSegment(int padding,
                           ParagraphLayout layout) {
        if (skipping || suppressed)
            return;

        push(padding,
                2,
                1);

        depth = 1;
    }

    /**
     * Several closeItem calls in a row merge into one type-10 entry. The heights add up, and the
     * previous entry is removed before the combined one is pushed. Returns false when push
     * refuses.
     */
    public boolean closeItem(int padding) {

        if (depth == 3)
            depth = 1;

        if (entries.peek() != null &&
                entries.peek().getContainerType() == 10) {
            padding += entries.peek().getHeight();
            entries.removeAt(entries.size() - 1);
        }

        return push(padding,
                10, 0);
    }

    public void increaseNest() {
        if (skipping || suppressed)
            return;

        nestLevel = nestLevel + 1;

        // Undoes the padding saved by decreaseNest while depth is 3.
        if (depth == 3)
            push(-savedIndent,
                    7,
                    3);
    }

    /**
     * The first call saves the padding and sets depth 3. A later call with a smaller padding
     * pushes the difference. Example: decreaseNest(20) saves 20, then decreaseNest(5) pushes 15
     * and increaseNest pushes -20.
     */
    public void decreaseNest(int padding) {
        if (skipping || suppressed)
            return;

        nestLevel = nestLevel - 1;

        if (depth == 3 &&
                padding < savedIndent) {
            push(savedIndent - padding,
                    7,
                    3);
        } else {
            depth = 3;
            savedIndent = padding;
        }
    }

    public void onStart() {
    }

    public void onItemBegin(int padding) {
    }

    public void onEnd() {
    }

    public void onItem(int padding) {
    }

    public ObjectList<Integer> getSizes() {
        return this.sizes;
    }


    /**
     * Nothing is recorded while locked or suppressed. Each new entry stores lineHeight, the two
     * running sums, the codes, and whether it is an indent.
     */
    private boolean push(int lineHeight,
                         int baseLine,
                         int type) {
        if (locked || suppressed)
            return false;

        int height = 0;
        int type2 = 0;

        switch (baseLine) {
            // An indent (8) leaves both sums unchanged. Its amount is read back only from the
            // entry's own height, as findEnclosingIndent does.
            case 8:
                height = entries.size() == 0 ? 0 : entries.peek().getSumHeight();
                type2 = entries.size() == 0 ? 0 : entries.peek().getLineType();
                break;
            // Type 9 moves only the line-type sum, as the float moves in addElement and endBlock
            // do.
            case 9:
                height = entries.size() == 0 ? 0 : entries.peek().getSumHeight();
                type2 = entries.size() == 0 ? 0 : entries.peek().getLineType() + lineHeight;
                break;
            default:
                // On an empty stack the first entry's total is lineHeight and its line-type sum is
                // 0. Example: push(10, 1, 2) gives 10 and 0, then push(5, 3, 2) gives 15 and 5.
                height = entries.size() == 0 ? lineHeight : entries.peek().getSumHeight() + lineHeight;
                type2 = entries.size() == 0 ? 0 : entries.peek().getLineType() + lineHeight;
                break;
        }

        entries.addItem(new LineMetrics2(
                lineHeight,
                height,
                type2,
                baseLine,
                type,
                baseLine == 8
        ));

        return true;
    }


    public void pushIndent(int indent) {
        push(indent,
                8,
                0);
    }

    public void setListener(LineLayouter listener) {
        // Arms the listener path in the next addElement.
        this.listener = listener;
        this.dirty = true;
    }

    public void setIndentOffset(int offset) {
        // Also arms the listener path, so a listener must already be set when addElement takes
        // that path.
        this.indentOffset = offset;
        this.dirty = true;
    }

    /**
     * Pushes depth entries of code 0, each with the given margin. A depth of 0 or less pushes
     * nothing.
     */
    public void pushBlanks(int depth,
                           int margin) {
        while (depth-- > 0) {
            push(margin,
                    0,
                    0);
        }
    }

    /**
     * Closed-range overlap test. Example: 10..20 against 15..30 is true, since 15 <= 20. 25..30
     * against 10..20 is false, since 25 > 20.
     */
    private boolean overlaps(int start,
                             int end,
                             int itemStart,
                             int itemEnd) {
        // If start is before item start
        if (start < itemStart)
            return itemStart <= end;

        // If start is after item start
        else if (start > itemStart)
            return start <= itemEnd;

            // Has to be the same start
        else
            return true;
    }

    /**
     * Among the overlapping left floats it picks the widest, and on a tie keeps the earlier one.
     */
    private Blend findLeftItem(int start,
                               int end) {
        Blend candidate = null;

        Iterator iterator = leftItems.iterator();
        try {
            while (iterator.hasNext()) {
                Blend li = (Blend) iterator.next();
                if (overlaps(start,
                        end,
                        li.getLineOffset(),
                        li.getLineTotal())) {
                    if (candidate == null ||
                            candidate.getTotalWidth() < li.getTotalWidth()) {
                        candidate = li;
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return candidate;
    }

    /**
     * Among the overlapping right floats it picks the one with the smallest block offset, that is
     * the one reaching furthest in, and on a tie keeps the earlier one.
     */
    private ColorBlend findRightItem(int start,
                                     int end) {
        ColorBlend candidate = null;

        Iterator iterator = rightItems.iterator();
        try {
            while (iterator.hasNext()) {
                ColorBlend ri = (ColorBlend) iterator.next();
                if (overlaps(start,
                        end,
                        ri.getLineOffset(),
                        ri.getLineTotal())) {
                    if (candidate == null ||
                            candidate.getBlockOffset() > ri.getBlockOffset()) {
                        candidate = ri;
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return candidate;
    }

    public LineSpan createSpan(int height,
                               int spanHeight,
                               int entryIndent,
                               LayoutState state) {

        // With no floats, or while locked, the span is just entryIndent. locked becomes the span's
        // left flag.
        if (leftItems.size() == 0 && rightItems.size() == 0)
            return new LineSpan(
                    entryIndent,
                    locked,
                    nestLevel > 0);

        if (locked)
            return new LineSpan(entryIndent, true, nestLevel > 0);

        // Rows covered by the line: spanHeight rows starting at line number height, counted from
        // the stack's total. Example: total 100, height 2, spanHeight 14 gives rows 129 to 142.
        int vt = (entries.size() > 0 ? entries.peek().getSumHeight() : 0) + spanHeight * height + 1;
        int et = vt + (spanHeight - 1);

        ColorBlend rightBlock = findRightItem(vt, et);

        int firstFit = rightBlock == null ? entryIndent : rightBlock.getBlockOffset();

        Blend li = findLeftItem(vt, et);

        // The left float's width includes its container's span width. Only the part above
        // state.reservedWidth narrows the line.
        int blockIndent = li == null ? 0 : li.getTotalWidth() + li.getFloatContainer().spanWidth;

        int indent = 0;

        if (blockIndent > state.reservedWidth)
            indent = blockIndent - state.reservedWidth;

        int size = 0;

        if (this.sizes.size() > 0)
            size = this.sizes.getLast();

        // Example: entryIndent 500, right edge 400, left indent 20 and last size 10 give 370. With
        // a right float, the gap is then subtracted as well.
        int span = MathHelper.min(entryIndent, firstFit - indent - size);

        if (rightBlock != null)
            span -= state.gapWidth;

        return new LineSpan(span, li, rightBlock, nestLevel > 0, vt);
    }

    public int getFloatWidth(int height,
                             int spanHeight) {
        if (leftItems.size() == 0)
            return 0;

        // Same row range as createSpan, but the width here leaves out the container's span width.
        int vt = (entries.size() > 0 ? entries.peek().getSumHeight() : 0) + spanHeight * height + 1;
        int et = vt + (spanHeight - 1);

        Blend li = findLeftItem(vt, et);

        return li == null ? 0 : li.getTotalWidth();
    }

    /**
     * height is an index into entries, not a row. An out-of-range index or a zero-height entry
     * returns 0 with result[0] null.
     */
    public int getPreviousSpan(int height,
                               Blend[] result) {
        result[0] = null;

        int size = height >= 0 && height < entries.size() ?
                entries.get_Item(height).getHeight() :
                0;

        if (size == 0)
            return 0;

        int bottom = entries.get_Item(height).getSumHeight();

        // Rows inside the entry, excluding its last row. Example: height 10 ending at 50 gives 41
        // to 49.
        result[0] = findLeftItem(
                bottom - size + 1,
                bottom - 1
        );

        if (result[0] == null)
            return 0;

        return result[0].getTotalWidth() + result[0].getFloatContainer().spanWidth;
    }

    /**
     * When true, push records nothing and createSpan returns spans without floats.
     */
    public boolean locked = false;
}
