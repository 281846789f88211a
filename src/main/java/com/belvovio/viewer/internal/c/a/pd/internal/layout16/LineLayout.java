/*
 * Keeps an ordered record of layout entries for one line context and places floated boxes against
 * it. It then reports how much horizontal room a band of that record has beside the floats. Each
 * BoxInfo stores a running summed height and a running offset, which createBox derives from the
 * previous entry, so every query reads the current position off the last entry. beginBox pushes a
 * marker that endBox pops, so endBox can pad that box's entries up to its float overhang.
 * addBox(BoxLayout) files each placed Blend in leftFloats and each ColorBlend in rightFloats, and
 * the reserve and search methods look those lists up by vertical range.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout16;

import com.belvovio.viewer.internal.html.rendering.FlowItem;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.BlockContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.ImageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Box;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.BlockContainerBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.ContainerElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.InlineContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LineContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout18.BoxLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.layout18.LineBoxLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

import java.util.Iterator;

public class LineLayout {

    /**
     * Shared by all instances; the constructor pre-increments it, so the first instance gets id 1.
     */
    private static int counter = 0;
    /**
     * Read by reserveSpaceDetailed: when non-empty, the value peek() returns is subtracted from
     * the width offered to a line.
     */
    public ObjectList<Integer> indices = new ObjectList<Integer>();
    /**
     * While true, createBox records nothing and reserveSpaceDetailed returns the full limit with
     * the inhibited flag set.
     */
    public boolean inhibited = false;
    public boolean wrapped = false;
    /**
     * Blend entries placed by addBox(BoxLayout); findLeftFloat picks the overlapping one with the
     * largest extent.
     */
    private GenericList<LayoutBox> leftFloats = new GenericList<LayoutBox>();
    /**
     * ColorBlend entries placed by addBox(BoxLayout); findRightFloat picks the overlapping one
     * with the smallest boundary.
     */
    private GenericList<LayoutBox> rightFloats = new GenericList<LayoutBox>();
    /**
     * The last entry holds the summed height and offset that each new entry and each range query
     * builds on.
     */
    private DefaultBlock boxes = new DefaultBlock();
    private LineContext owner;
    private int startOffset = 0;
    /**
     * Cursor for advanceIndex; -1 makes the next scan start at entry 0.
     */
    private int lastIndex = -1;
    private LayoutBox currentBox = null;
    private int instanceId;
    /**
     * shifter, pendingOffset and dirty work together: setShifter or setPendingOffset raises dirty,
     * and the next float placed may then be pulled up onto the last line if the shifter reports
     * enough room.
     */
    private LineBoxLayout shifter = null;
    private int pendingOffset = 0;
    private boolean dirty = false;
    /**
     * Set to 2 by endBox and to 1 by addTrailingGlue; addBreak turns 3 back into 1.
     */
    private int state = 1;
    private int lineHeight;
    private int reserved = 0;

    public LineLayout(LineContext owner) {
        this.owner = owner;
        this.instanceId = ++counter;
        startOffset = owner.getInitialOffset();
    }

    /**
     * Returns the first index after startIndex whose entry has line type 0, or boxes.size() when
     * none follows, or -1 when startIndex is already at or past the end. Example with types
     * [1,0,2]: from -1 it returns 1, from 1 it returns 3, from 3 it returns -1.
     */
    private static int findNextBoundary(int startIndex, DefaultBlock boxes) {
        while (startIndex < boxes.size()) {
            if (++startIndex >= boxes.size() || boxes.get_Item(startIndex).getLineType() == 0) {
                return startIndex;
            }
        }
        return -1;
    }

    public LineContext getOwner() {
        return owner;
    }

    public ObjectList<Integer> getIndices() {
        return indices;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public LayoutBox getCurrentBox() {
        return currentBox;
    }

    public int getStartOffset() {
        return startOffset;
    }

    /**
     * Moves the cursor; once it returns size(), the next call returns -1 and the call after that
     * scans again from entry 0.
     */
    public int advanceIndex() {
        lastIndex = findNextBoundary(lastIndex, boxes);
        return lastIndex;
    }

    /**
     * Same search as advanceIndex without moving the cursor.
     */
    public int peekIndex() {
        return findNextBoundary(lastIndex, boxes);
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(int value) {
        lineHeight = value;
    }

    /**
     * Walks from b up the parent chain, stopping at top or null; returns true as soon as a
     * BlockContainerBox whose spacing flow type is not 9 is met below top.
     */
    private boolean isFloatBlocked(Box b, Box top) {
        if (b == null || b == top) {
            return false;
        }

        BlockContainerBox box = TypeHelper.tryCast(b, BlockContainerBox.class);

        if (box != null && box.getSpacingInfo().getFlowType() != 9) {
            return true;
        }

        return isFloatBlocked(b.getParent(), top);
    }

    /**
     * Builds a new list of the floats whose source's parent chain up to top passes no blocking
     * BlockContainerBox; the input list is not changed.
     */
    private GenericList<LayoutBox> removeFloatsUnder(GenericList<LayoutBox> floats, Box top) {
        GenericList<LayoutBox> result = new GenericList<LayoutBox>();

        Iterator iterator = floats.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutBox box = (LayoutBox) iterator.next();
                if (!isFloatBlocked(box.getSource().getParent(), top)) {
                    result.addItem(box);
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }

    /**
     * Right floats take precedence: if any kept right float has a positive right edge, the largest
     * one is returned and left floats are not consulted.
     */
    public int getClearance(Box owner) {
        GenericList<LayoutBox> temp = removeFloatsUnder(rightFloats, owner);
        int rw = sumFloatWidths(temp);
        if (rw > 0) {
            return rw;
        }

        temp = removeFloatsUnder(leftFloats, owner);
        return sumFloatWidths(temp);
    }

    /**
     * Largest bottom edge over both float lists; 0 when there are none.
     */
    public int getMaxFloatExtent() {
        return MathHelper.max(sumFloatHeights(leftFloats), sumFloatHeights(rightFloats));
    }

    /**
     * Largest bottom edge among floats of either side whose vertical span overlaps start..end; 0
     * when none overlaps.
     */
    public int getFloatExtent(int start, int end) {
        return MathHelper.max(sumFloatsCovering(leftFloats, start, end), sumFloatsCovering(rightFloats, start, end));
    }

    /**
     * Height spanned by the floats that belong to top, taking the taller of the two sides.
     */
    public int getFloatOverhang(Box top) {
        return MathHelper.max(computeOverhang(leftFloats, top), computeOverhang(rightFloats, top));
    }

    private int computeOverhang(GenericList<LayoutBox> floats, Box top) {
        int min = 0;
        int max = 0;
        boolean first = true;

        Iterator iterator = floats.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutBox item = (LayoutBox) iterator.next();
                // The loop steps once more before its first test, so the first box compared with
                // top is the source's great-grandparent.
                Box box = item.getSource().getParent().getParent();
                boolean mark = false;

                // Walk up the ancestors until the given top box is reached or the walk stops.
                do {
                    box = box.getParent();
                    if (box == top) {
                        mark = true;
                    } else if (!TypeHelper.isInstance(box, ContainerElement.class)
                            || TypeHelper.isInstance(box, InlineContainer.class) && top == box.getParent()) {
                        // Climbing goes on past boxes that are not ContainerElements and past an
                        // InlineContainer sitting directly under top; any other ContainerElement
                        // ends the walk without marking the float.
                        continue;
                    }

                    break;
                } while (true);

                if (mark) {
                    if (first) {
                        first = false;
                        min = item.getTopOffset();
                        max = item.getBottomEdge();
                    } else {
                        min = MathHelper.min(min, item.getTopOffset());
                        max = MathHelper.max(max, item.getBottomEdge());
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Example: marked floats spanning 10..40 and 25..60 give 60 - 10 = 50; with no marked
        // float both stay 0 and the result is 0.
        return max - min;
    }

    /**
     * Despite summing in name, keeps the largest bottom edge; an empty list gives 0.
     */
    private int sumFloatHeights(GenericList<LayoutBox> store) {
        int sum = 0;

        Iterator iterator = store.iterator();
        try {
            while (iterator.hasNext()) {
                sum = MathHelper.max(sum, ((LayoutBox) iterator.next()).getBottomEdge());
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return sum;
    }

    /**
     * Keeps the largest bottom edge among floats whose top..bottom range overlaps start..end,
     * using overlaps.
     */
    private int sumFloatsCovering(GenericList<LayoutBox> store, int start, int end) {
        int sum = 0;

        Iterator iterator = store.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutBox item = (LayoutBox) iterator.next();
                if (overlaps(start, end, item.getTopOffset(), item.getBottomEdge())) {
                    sum = MathHelper.max(sum, item.getBottomEdge());
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return sum;
    }

    /**
     * Largest right edge in the list, 0 when empty.
     */
    private int sumFloatWidths(GenericList<LayoutBox> store) {
        int sum = 0;

        Iterator iterator = store.iterator();
        try {
            while (iterator.hasNext()) {
                sum = MathHelper.max(sum, ((LayoutBox) iterator.next()).getRightEdge());
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return sum;
    }

    /**
     * Returns the float found on the same side as item: the Blend argument for a Blend, the
     * ColorBlend argument for a ColorBlend, otherwise null.
     */
    private LayoutBox pickFloat(Blend left, ColorBlend right, LayoutBox item) {
        if (TypeHelper.isInstance(item, Blend.class)) {
            return left;
        }

        if (TypeHelper.isInstance(item, ColorBlend.class)) {
            return right;
        }

        return null;
    }

    /**
     * Chooses which float list item is filed into; null for any other type, so such a box is not
     * recorded.
     */
    private GenericList<LayoutBox> getFloatList(LayoutBox item) {
        if (TypeHelper.isInstance(item, Blend.class)) {
            return leftFloats;
        }

        if (TypeHelper.isInstance(item, ColorBlend.class)) {
            return rightFloats;
        }

        return null;
    }

    /**
     * Stack of entry counts pushed by beginBox just after its type 1 entry; endBox pops one to
     * find where that box began.
     */
    private ObjectList<Integer> markers = new ObjectList<Integer>();

    /**
     * Scans back from the newest entry: types 0, 2, 4 and 6 end the search with 0, a type 8 entry
     * returns its own height, and any other type is skipped.
     */
    private int computeTrailingMargin() {
        for (int n = boxes.size() - 1; n >= 0; n--) {
            BoxInfo box = boxes.get_Item(n);

            switch (box.getLineType()) {
                case 0:
                case 2:
                case 4:
                case 6:
                    return 0;

                case 8:
                    return box.getHeight();

                default:
                    break;
            }
        }

        return 0;
    }

    /**
     * Places one floated box: it works out the vertical range the box would take at the current
     * offset and finds the overlapping floats on each side. The box is then laid out beside them,
     * pushed down past them, or moved aside, and finally added to its side's list.
     */
    public void addBox(BoxLayout layout) {
        LayoutBox box = null;

        // Only display types 0x27 (ColorBlend) and 0x87 (Blend) create a float; any other value
        // returns without touching currentBox or the lists.
        switch (((ImageRenderer) layout.getContent()).getDisplayType()) {
            case 0x27:
                box = new ColorBlend(layout);
                break;
            case 0x87:
                box = new Blend(layout);
                break;
            default:
                break;
        }

        if (box == null) {
            return;
        }

        currentBox = box;
        // sum is the last entry's offset and top its summed height, both 0 when no entry exists
        // yet.
        int sum = boxes.size() > 0 ? boxes.peekLast().getOffset() : 0;
        int top = boxes.size() > 0 ? boxes.peekLast().getSumHeight() : 0;
        // The box is tested against the range sum+1..pos; for sum 100 and height 20 that is
        // 101..120.
        int pos = sum + box.getHeight();

        if (dirty) {
            if (boxes.size() > 0 && boxes.peekLast().getLineType() == 0) {
                // If the shifter can give up at least the box's width, the float is moved to the
                // start of the last line by taking that entry's height off the range; otherwise
                // dirty is dropped.
                if (shifter.getShiftAmount(pendingOffset) >= box.getWidth()) {
                    shifter.applyShift(box.getWidth(), pendingOffset);
                    sum -= boxes.peekLast().getHeight();
                    pos -= boxes.peekLast().getHeight();
                } else {
                    dirty = false;
                }
            }
        }

        // The layout margin is the summed height plus any trailing type 8 height.
        int margin = top + computeTrailingMargin();

        // The tightest overlapping ColorBlend limits the right side; without one, the box's own
        // maximum width limit applies.
        ColorBlend fr = findRightFloat(sum + 1, pos);

        int width = 0;

        if (fr != null) {
            width = fr.getBoundary();
        } else {
            width = box.getMaxWidthLimit();
        }

        Blend fl = findLeftFloat(sum + 1, pos);
        int edge = 0;

        if (fl != null) {
            edge = fl.getExtent();
        }

        // place stays true when the box cannot sit at sum beside the floats found.
        boolean place = true;

        BlockContainerBox box0 = null;
        int offset = 0;
        // Single-element arrays let needsMoveAside and findBreakInfo hand back the owning
        // container and its border offset.
        BlockContainerBox[] owners = {box0};
        int[] offsets = {offset};
        boolean moveAside = (fl != null || fr != null) && needsMoveAside(box, fl, fr, owners, offsets);
        box0 = owners[0];
        offset = offsets[0];

        // Example: boundary 300, left extent 50, width 200 leaves 50, so the box fits at sum;
        // width 280 would leave -30 and forces placement below.
        if (width - (edge + box.getWidth()) >= 0 && !moveAside) {
            place = false;
        }

        if (place) {
            if (moveAside) {
                int lr = getFloatExtent(sum + 1, pos) + offset;
                // Marking the container makes findBreakInfo skip it on later searches.
                if (box0 != null) {
                    box0.isRootBox = true;
                }

                // A type 9 entry moves only the offset, here from sum to lr, so later entries
                // start below the floats.
                addBox(lr - sum, 9, 4);
                box.layoutChildren(null, lr, margin);
            } else {
                // With floats on both sides, the box may fit once the shorter float ends: below
                // the ColorBlend beside the Blend, or below the Blend beside the ColorBlend, if
                // the width check for that case passes.
                if (fl != null && fr != null) {
                    if (fl.getEnd() > fr.getEnd()) {
                        if (box.getMaxWidthLimit() - (edge + box.getWidth()) >= 0) {
                            box.layoutChildren(fl, fr.getEnd(), margin);
                            place = false;
                        }
                    } else if (fl.getEnd() < fr.getEnd() && fr.getBoundary() - box.getWidth() >= 0) {
                        box.layoutChildren(fr, fl.getEnd(), margin);
                        place = false;
                    }
                }

                if (place) {
                    // Otherwise it drops to one past the lower end of the floats found, and the
                    // offset is advanced to match.
                    int lr = MathHelper.max(fl != null ? fl.getEnd() + 1 : sum, fr != null ? fr.getEnd() + 1 : sum);
                    addBox(lr - sum, 9, 4);
                    box.layoutChildren(null, lr, margin);
                }
            }
        } else {
            // Fits at the current offset next to the float on its own side.
            box.layoutChildren(pickFloat(fl, fr, box), sum, margin);
        }

        // The box joins its list only after layout, so it never constrains its own placement.
        GenericList<LayoutBox> list = getFloatList(box);
        if (list != null) {
            list.addItem(box);
        }
    }

    /**
     * True when box is ancestor or one of ancestor's parents; false once the chain runs out.
     */
    private boolean isAncestor(BlockContainerBox box, Box ancestor) {
        if (ancestor == null) {
            return false;
        }

        if (ancestor == box) {
            return true;
        }

        return isAncestor(box, ancestor.getParent());
    }

    /**
     * Decides from the box's max-width code which present floats force the box aside. Code 0x5f
     * with a BlockContainerBox owner is replaced by the code findBreakInfo finds between the box's
     * container and the owner. 0x13 checks both sides, 0x27 only the ColorBlend, 0x87 only the
     * Blend. After a lookup, a float inside the found container does not count.
     */
    private boolean needsMoveAside(LayoutBox box, Blend fl, ColorBlend fr, BlockContainerBox[] owner, int[] offset) {
        int ali = box.getMaxWidth();
        boolean aliChecked = false;
        if (ali == 0x5f && TypeHelper.isInstance(this.owner, BlockContainerBox.class)) {
            ali = findBreakInfo(box.getContainer(), this.owner, owner, offset);
            aliChecked = true;
        }

        switch (ali) {
            case 0x13:
                if (fl != null && (!aliChecked || !isAncestor(owner[0], fl.getFloatBox()))
                        || fr != null && (!aliChecked || !isAncestor(owner[0], fr.getFloatBox()))) {
                    return true;
                }

                break;
            case 0x27:
                if (fr != null && (!aliChecked || !isAncestor(owner[0], fr.getFloatBox()))) {
                    return true;
                }

                break;
            case 0x87:
                if (fl != null && (!aliChecked || !isAncestor(owner[0], fl.getFloatBox()))) {
                    return true;
                }

                break;
            default:
                break;
        }

        return false;
    }

    /**
     * Climbs from box toward top and returns the display height of the first BlockContainerBox
     * that has a value other than 0x5f and is not marked isRootBox, storing it and its two border
     * edge sizes in the out arrays. Reaching top or null gives 0x5f.
     */
    public static int findBreakInfo(Box box, Box top, BlockContainerBox[] owner, int[] offset) {
        // Every level clears the offset before recursing, so only the matched container's level
        // leaves a nonzero value.
        offset[0] = 0;
        if (box == null || box == top) {
            return 0x5f;
        }

        BlockContainerBox container = TypeHelper.tryCast(box, BlockContainerBox.class);
        if (container != null && container.getDisplayHeight() != 0x5f && !container.isRootBox) {
            owner[0] = container;
            offset[0] = container.getBorderBox().getEdgeSize(false, container) + container.getBorderBox().getEdgeSize(false);
            return container.getDisplayHeight();
        }

        int result = findBreakInfo(box.getParent(), top, owner, offset);

        // When nothing above decided, an InlineContainer's own inner width code is used instead,
        // with offset 0.
        if (result == 0x5f) {
            InlineContainer inline = TypeHelper.tryCast(box, InlineContainer.class);

            if (inline != null && inline.getInnerWidth() != 0x5f) {
                result = inline.getInnerWidth();
            }
        }

        return result;
    }

    private boolean blocked = false;
    private boolean hidden = false;

    /**
     * Opens a box in the record. Collapsed boxes and children of a BoxLayout only set blocked, and
     * inline text boxes only set hidden. BoxLayouts themselves add nothing. Other boxes add a type
     * 1 margin entry, a marker, and type 3 and 5 start-edge entries.
     */
    public void beginBox(int margin, BlockContainerBox box) {
        if (box.isCollapsedBox() || TypeHelper.isInstance(box.getParent(), BoxLayout.class)) {
            blocked = true;
            return;
        }

        if (!TypeHelper.isInstance(box, BoxLayout.class)) {
            if (box.isInlineTextBox()) {
                hidden = true;
                return;
            }
        }

        if (TypeHelper.isInstance(box, BoxLayout.class)) {
            return;
        }

        if (box.getDisplayLeft() != 0x9f || box.getDisplayRight() != 0x9f) {
            // Stores the index of the current last entry on the box, -1 when the record is empty.
            box.setInnerWidth(boxes.size() - 1);
        }

        BlockContainer context = box.getBoxContext();

        addBox(margin, 1, 2);

        // Pushed after the type 1 entry, so endBox's pop minus one points back at it.
        markers.push(boxes.size());

        margin = context.getEdges().getStartEdge(false);
        addBox(margin, 3, 2);

        margin = context.getEdges().getStartEdge(false, box);
        addBox(margin, 5, 2);
    }

    public int getRightFloatWidth() {
        int width = 0;

        Iterator iterator = rightFloats.iterator();
        try {
            while (iterator.hasNext()) {
                width = MathHelper.max(width, ((LayoutBox) iterator.next()).getRightEdge());
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return width;
    }

    /**
     * Closes a box opened by beginBox with the same early exits, each clearing the flag beginBox
     * set. When floats sit on either side, it first trims or pads the box's height so it spans
     * exactly its float overhang. It then adds the end-edge and margin entries, and may append a
     * type 10 entry so the recorded height covers the widths of its items.
     */
    public void endBox(int margin, BlockContainerBox box, GenericList<FlowItem> list) {
        if (box.isCollapsedBox() || TypeHelper.isInstance(box.getParent(), BoxLayout.class)) {
            blocked = false;
            return;
        }

        if (!TypeHelper.isInstance(box, BoxLayout.class)) {
            if (box.isInlineTextBox()) {
                hidden = false;
                return;
            }
        }

        if (TypeHelper.isInstance(box, BoxLayout.class)) {
            return;
        }

        BlockContainer context = box.getBoxContext();

        if (boxes.size() > 0) {
            // mark is the index of the type 1 entry beginBox added; limit is the summed height
            // there.
            int mark = markers.pop().intValue() - 1;
            int limit = boxes.get_Item(mark).getSumHeight();
            if (context.getFloatSides().getLeft(box).getFlowType() != 9 || context.getFloatSides().getRight(box).getFlowType() != 9) {
                int overhang = MathHelper.max(context.getFloatSides().getLeft(box).getBox().getOverhang(box), context.getFloatSides().getRight(box).getBox().getOverhang(box));

                // The content already rises above limit + overhang: walking back over zero-height
                // entries, an earlier type 11 pad (alone or followed by a type 12) is cancelled by
                // negative entries of the same kinds; any other non-zero entry stops the walk.
                if (boxes.peekLast().getSumHeight() > limit + overhang) {
                    for (int n = boxes.size() - 1; n > mark; n--) {
                        if (boxes.get_Item(n).getLineType() == 11) {
                            addBox(overhang - boxes.peekLast().getSumHeight() + limit, 11, 2);
                            break;
                        } else {
                            if (boxes.get_Item(n).getLineType() == 12 && boxes.get_Item(n - 1).getLineType() == 11) {
                                int por = overhang - boxes.peekLast().getSumHeight() + limit;
                                addBox(por, 11, 2);
                                addBox(por, 12, 2);
                                break;
                            } else if (boxes.get_Item(n).getHeight() != 0) {
                                break;
                            }
                        }
                    }
                } else {
                    // Example: limit 100, summed height 130, overhang 50 gives a type 11 pad of 20
                    // (height 150); if the offset was 130, a type 12 entry of 20 lifts it to 150
                    // too.
                    if (boxes.peekLast().getSumHeight() - limit < overhang) {
                        addBox(overhang - boxes.peekLast().getSumHeight() + limit, 11, 2);

                        if (boxes.peekLast().getSumHeight() > boxes.peekLast().getOffset()) {
                            addBox(boxes.peekLast().getSumHeight() - boxes.peekLast().getOffset(), 12, 2);
                        }
                    }
                }
            }
        }

        int offset = 0;
        offset = context.getEdges().getEndEdge(false);
        addBox(offset, 4, 2);

        offset = context.getEdges().getEndEdge(false, box);
        addBox(offset, 6, 2);

        addBox(margin, 2, 2);

        state = 2;

        // A type 9 entry of summed height minus offset sets the offset equal to the summed height.
        if (box.getDisplayHeight() == 0x13 && !TypeHelper.isInstance(box, BoxLayout.class)) {
            addBox(boxes.peekLast().getSumHeight() - boxes.peekLast().getOffset(), 9, 4);
        }

        if (box.getDisplayLeft() != 0x9f || box.getDisplayRight() != 0x9f) {
            box.setInnerWidth(boxes.size() - 1);

            int width = 0;

            Iterator iterator = list.iterator();
            try {
                while (iterator.hasNext()) {
                    // Only Element2 items add width; other FlowItems are ignored.
                    Element2 line = TypeHelper.tryCast((FlowItem) iterator.next(), Element2.class);

                    if (line != null) {
                        width += line.getItemWidth();
                    }
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // Compares the total width with the height recorded since the entry at
            // box.getMarginTop(), or since the start when it is -1; any excess is added as a type
            // 10 entry. Example: width 80 against 60 adds 20.
            if (width > (boxes.size() > 0 ? boxes.peekLast().getSumHeight() - (box.getMarginTop() == -1 ? 0 : boxes.get_Item(box.getMarginTop()).getSumHeight()) : 0)) {
                addBox(width - (boxes.size() > 0 ? boxes.peekLast().getSumHeight() - (box.getMarginTop() == -1 ? 0 : boxes.get_Item(box.getMarginTop()).getSumHeight()) : 0), 10, 2);
            }
        }
    }

    /**
     * Adds a type 1 entry unless inside a blocked or hidden box.
     */
    public void addGlue(int height, InlineContainer box) {
        if (blocked || hidden) {
            return;
        }

        if (boxes.size() > 0) {
            // After an entry reporting container type 2, the height three entries back is treated
            // as margin already given: glue 30 against 20 becomes 10, and glue 15 becomes 0.
            if (boxes.peekLast().getContainerType() == 2) {
                int margin = boxes.get_Item(boxes.size() - 3).getHeight();

                if (height == 0 || height <= margin) {
                    height = 0;
                } else {
                    height -= margin;
                }
            }
        }

        addBox(height, 1, 1);
    }

    public void addTrailingGlue(int height, InlineContainer box) {
        if (blocked || hidden) {
            return;
        }

        // A type 2 entry; state returns to 1.
        addBox(height, 2, 1);
        state = 1;
    }

    private int nesting = 0;

    /**
     * Turns a trailing type 10 entry into a type 0 entry of the same height, which
     * findNextBoundary and computeTrailingMargin treat as a boundary.
     */
    public void popTrailingBreak() {
        if (boxes.size() > 0) {
            if (boxes.peekLast().getLineType() == 10) {
                int breakValue = boxes.peekLast().getHeight();
                boxes.removeAt(boxes.size() - 1);
                addBox(breakValue, 0, 0);
            }
        }
    }

    public boolean addBreak(int breakValue) {
        if (state == 3) {
            state = 1;
        }

        // Consecutive breaks are merged into one entry.
        if (boxes.size() > 0 && boxes.peekLast().getLineType() == 10) {
            // Example: a trailing break of 12 followed by addBreak(8) leaves one type 10 entry of
            // 20; removing the old entry first lets the totals be rebuilt from the entry before
            // it.
            breakValue += boxes.peekLast().getHeight();
            boxes.removeAt(boxes.size() - 1);
        }

        // Returns false when createBox records nothing.
        return addBox(breakValue, 10, 0);
    }

    public void enterNesting() {
        // While nesting is above 0, createBox records nothing and reserveSpaceDetailed offers the
        // full limit.
        nesting++;
    }

    public void exitNesting() {
        nesting--;
    }

    public void clearState() {
    }

    public void addMarker(int position) {
        // The position argument is ignored; a zero-height type 0 entry acts only as a boundary.
        addBox(0, 0, 5);
    }

    // Type 8 keeps both running totals, types 9 and 12 only advance the offset,
    // type 11 only advances the summed height; all other types advance the summed height
    // and raise the offset to it when needed.
    private BoxInfo createBox(int space, int type, int nesting) {
        // hidden is set by beginBox for inline text boxes and stops all entries, not just glue.
        if (inhibited || hidden) {
            return null;
        }

        // The field, not the parameter of the same name, gates recording; the parameter is only
        // stored in the entry.
        if (this.nesting > 0) {
            return null;
        }

        int limit;
        int h;

        switch (type) {
            // Type 8 ignores space for the totals and copies both from the previous entry.
            case 8:
                h = boxes.size() == 0 ? 0 : boxes.peekLast().getSumHeight();
                limit = boxes.size() == 0 ? 0 : boxes.peekLast().getOffset();
                break;
            case 9:
            case 12:
                h = boxes.size() == 0 ? 0 : boxes.peekLast().getSumHeight();
                limit = boxes.size() == 0 ? space : boxes.peekLast().getOffset() + space;
                break;
            case 11:
                h = boxes.size() == 0 ? space : boxes.peekLast().getSumHeight() + space;
                limit = boxes.size() == 0 ? 0 : boxes.peekLast().getOffset();
                break;
            default:
                h = boxes.size() == 0 ? space : boxes.peekLast().getSumHeight() + space;
                limit = boxes.size() == 0 ? 0 : boxes.peekLast().getOffset();

                if (h > limit) {
                    limit = h;
                }

                break;
        }

        // Example from a last entry with height 100 and offset 120, space 30: default type gives
        // 130/130, type 11 gives 130/120, type 9 or 12 gives 100/150.
        return new BoxInfo(space, h, limit, type, nesting, type == 8);
    }

    /**
     * Returns whether an entry was recorded.
     */
    private boolean addBox(int space, int type, int nesting) {
        BoxInfo info = createBox(space, type, nesting);
        if (info == null) {
            return false;
        }

        boxes.addItem(info);
        return true;
    }

    public void addIndent(int height) {
        // Type 8 leaves the totals alone; its height is what computeTrailingMargin reports while
        // it is the latest significant entry.
        addBox(height, 8, 0);
    }

    public void setShifter(LineBoxLayout shifter) {
        this.shifter = shifter;
        this.dirty = true;
    }

    public void setPendingOffset(int pending) {
        pendingOffset = pending;
        this.dirty = true;
    }

    public void addRepeated(int repeat, int height) {
        // A repeat of 0 or less adds nothing.
        while (repeat-- > 0) {
            addBox(height, 0, 0);
        }
    }

    /**
     * Treats fa..fb and ea..eb as closed ranges and reports whether they share a point. Example:
     * 101..120 against 110..200 is true, against 121..200 false; equal starts are always true.
     */
    private boolean overlaps(int fa, int fb, int ea, int eb) {
        if (fa < ea) {
            return ea <= fb;
        }

        if (fa > ea) {
            return fa <= eb;
        }

        return true;
    }

    private Blend findLeftFloat(int start, int end) {
        Blend store = null;

        Iterator iterator = leftFloats.iterator();
        try {
            while (iterator.hasNext()) {
                Blend bf = (Blend) iterator.next();
                // Among overlapping Blends the largest extent wins; on ties the earlier one is
                // kept.
                if (overlaps(start, end, bf.getStart(), bf.getEnd()) && (store == null || store.getExtent() < bf.getExtent())) {
                    store = bf;
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return store;
    }

    private ColorBlend findRightFloat(int start, int end) {
        ColorBlend store = null;

        Iterator iterator = rightFloats.iterator();
        try {
            while (iterator.hasNext()) {
                ColorBlend bf = (ColorBlend) iterator.next();
                // Among overlapping ColorBlends the smallest boundary wins; on ties the earlier
                // one is kept.
                if (overlaps(start, end, bf.getStart(), bf.getEnd()) && (store == null || store.getBoundary() > bf.getBoundary())) {
                    store = bf;
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return store;
    }

    /**
     * Height still needed to clear the floats chosen by align, plus overhang, measured from the
     * current summed height and never below 0. Example: float bottom 200, summed height 150,
     * overhang 10 gives 60. Code 0x5f returns 0 at once, and unknown codes start from 0.
     */
    public int getLineOffset(int align, int overhang) {
        int floatHeight = 0;

        switch (align) {
            case 0x13:
                floatHeight = getMaxFloatExtent();
                break;

            case 0x27:
                floatHeight = sumFloatHeights(rightFloats);
                break;

            case 0x5f:
                return floatHeight;

            case 0x87:
                floatHeight = sumFloatHeights(leftFloats);
                break;

            default:
                break;
        }

        floatHeight = floatHeight - (boxes.size() > 0 ? boxes.peekLast().getSumHeight() : 0) + overhang;
        return floatHeight < 0 ? 0 : floatHeight;
    }

    /**
     * Same as reserveSpaceDetailed with its out values discarded.
     */
    public LineSpan reserveSpace(int x, int hint, int limit, LayoutContext context, int followOffset) {
        int pendingOffset = 0;
        ColorBlend rightFloat = null;
        return reserveSpaceDetailed(x, hint, limit, context, followOffset, new int[]{pendingOffset}, new ColorBlend[]{rightFloat});
    }

    /**
     * Works out the width available to the band x of height hint below the current summed height,
     * returning the floats that limit it and, through the out arrays, the left edge used and the
     * ColorBlend found.
     */
    public LineSpan reserveSpaceDetailed(int x, int hint, int limit, LayoutContext context, int followOffset,
            int[] pendingOffset, ColorBlend[] rightFloat) {
        pendingOffset[0] = 0;
        rightFloat[0] = null;

        // With no floats, or inside nesting, the whole limit is offered.
        if (leftFloats.size() == 0 && rightFloats.size() == 0 || nesting > 0) {
            return new LineSpan(limit, inhibited);
        }

        if (inhibited) {
            return new LineSpan(limit, true);
        }

        // Example: summed height 100, followOffset 0, x 1, hint 20 gives the band 121..140.
        int start = (boxes.size() > 0 ? boxes.peekLast().getSumHeight() - followOffset : 0) + (x * hint) + 1;
        int end = start + hint - 1;
        ColorBlend fr = findRightFloat(start, end);
        rightFloat[0] = fr;
        int right = fr == null ? limit : fr.getBoundary();

        Blend fl = findLeftFloat(start, end);
        // The left edge covers the Blend's extent plus its float box's content width.
        int edge = fl == null ? 0 : fl.getExtent() + fl.getFloatBox().contentWidth;

        // With a context, only the part of that edge beyond context.getLimit() counts; an edge
        // within it drops the left float entirely.
        if (context != null && edge > context.getLimit()) {
            edge -= context.getLimit();
        } else {
            if (context != null) {
                edge = 0;
                fl = null;
            }
        }

        pendingOffset[0] = edge;

        int limitValue = 0;
        if (indices.size() > 0) {
            limitValue = indices.peek();
        }

        // Example: limit 600, boundary 500, edge 70, no indices gives min(600, 430) = 430, reduced
        // by trailingSpace when a ColorBlend applied.
        int value = MathHelper.min(limit, right - edge - limitValue);

        if (fr != null && context != null) {
            value -= context.trailingSpace;
        }

        return new LineSpan(value, fl, fr, start);
    }

    /**
     * Like the band search in reserveSpaceDetailed but without followOffset, and it returns only
     * the Blend's extent; 0 when there are no Blends.
     */
    public int getFloatWidth(int x, int h) {
        if (leftFloats.size() == 0) {
            return 0;
        }

        int start = (boxes.size() > 0 ? (boxes.peekLast().getSumHeight()) : 0) + (x * h) + 1;

        Blend fl = findLeftFloat(start, start + h - 1);
        return fl == null ? 0 : fl.getExtent();
    }

    /**
     * Looks for a Blend beside the entry at index, over its span from summed height minus height +
     * 1 to summed height - 1, and returns extent plus content width, also handing the Blend back
     * in lastFloat. Example: height 20 at summed height 140 searches 121..139. Out-of-range or
     * zero-height entries give 0.
     */
    public int getPrecedingFloat(int index, Blend[] lastFloat) {
        lastFloat[0] = null;
        int height = index >= 0 && index < boxes.size() ? boxes.get_Item(index).getHeight() : 0;
        int offset = 0;

        if (height == 0) {
            return 0;
        }

        offset = boxes.get_Item(index).getSumHeight();

        lastFloat[0] = findLeftFloat(offset - height + 1, offset - 1);

        if (lastFloat[0] == null) {
            return 0;
        }

        return lastFloat[0].getExtent() + lastFloat[0].getFloatBox().contentWidth;
    }

}
