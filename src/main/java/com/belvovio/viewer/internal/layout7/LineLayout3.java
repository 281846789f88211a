/*
 * Measures one line of laid-out items. layoutItems walks a linked chain of ElementState2 through
 * getNext, decides which items count toward the line, and hands them to placeItem or addItem.
 * addItem feeds updateBounds and updateMaxHeight. updateBounds tracks the tallest item and the
 * extreme items after alignment adjustment, and from these derives leftBound and topBound;
 * updateMaxHeight keeps the largest line height. Results accumulate in the instance across calls
 * until a line-break item triggers reset. The width getters only combine the public int fields,
 * and computeBaselineShift is a static helper independent of that state.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class LineLayout3 implements Cloneable {

    int leftBound;
    int topBound;
    int maxHeight;
    int startMargin;
    int contentWidth;
    int startPadding;
    int endPadding;
    int endMargin;
    int innerSpacing;
    int trailingSpace;
    /**
     * Becomes true when the first line-break item is placed. Nothing in the class clears it, so
     * later line breaks never reset the bounds again, and it changes which items placeItem skips.
     */
    private boolean pendingBreak;
    private ElementState2 firstItem;
    /**
     * leftmostItem is the item with the greatest X plus alignment offset; topmostItem is the one
     * with the greatest Y minus offset.
     */
    private ElementState2 leftmostItem;
    private ElementState2 topmostItem;

    /**
     * Example: a chain of a 0x2a02 item A, then a visible 0x6404 mark M with positive height
     * points, a format other than 0x1401 and zero line height. A becomes eolItem, M sets
     * pendingEol and is collected. After the loop, last is null and elements is not empty, so only
     * A's line height counts, and then M is added.
     */
    final void layoutItems(ElementState2 itemFirst) throws Exception {
        if (itemFirst == null) {
            return;
        }

        ElementState2 item;
        // pendingEol is recomputed at each visible paragraph mark as whether an end-of-line
        // candidate exists. While it is true, no new candidate or section break is recorded.
        boolean pendingEol = false;
        boolean ltr = false;
        // eolItem and eotItem are fallbacks used only when nothing set last; a later candidate
        // overwrites an earlier one.
        ElementState2 eolItem = null;
        ElementState2 eotItem = null;
        ElementState2 last = null;
        ElementState2 trailingParaMark = null;
        boolean paraMarkPlaced = false;
        ArrayList<TextElement5> elements = new ArrayList<>();
        for (item = itemFirst; item != null; item = (ElementState2) item
               .getNext()) {
            switch (item.getType()) {
                case 0:
                    ltr = updateDirection(item, ltr);
                    break;
                case 0x2400:
                case 0x2401:
                case 0x2416:
                case 0x241c:
                case 0x241d:
                case 0x2613:
                case 0x2c14:
                case 0x2c15:
                    // Inside a direction marker pair these two types are only remembered as candidates.
                    boolean sixchar = 
                           (!ltr) || (item.getType() != 0x2416) && (item.getType() != 0x2613);
                    // Qualifying items are placed unless they start with a break marker, or have
                    // format 0x1401 in a paragraph with alignment 0. Only items that are neither
                    // format 0x1401 nor placeholders mark the line as having content.
                    if (sixchar) {
                        if ((item.getFormat() != 0x1401) && !item.isPlaceholder()) {
                            last = item;
                        }

                        if (!hasLeadingBreak(item)
                             && !((item.getFormat() == 0x1401) && (((ParaProps) ((LayoutContext) ((ShapeNode2) item
                                .getOwner()).getContext()).getParaProps())
                                .getAlignment() == 0))) {
                            placeItem(item);
                        }
                    } else {
                        if (last == null && !pendingEol) {
                            eolItem = item;
                        }
                    }
                    break;
                case 0x2a02:
                case 0x2a10:
                case 0x2a11:
                case 0x2a12:
                case 0x2a1e:
                case 0x3203:
                    // Only type 0x2a11 inside a direction marker pair is placed and counts as
                    // content; every other type here is only an end-of-line candidate.
                    boolean keepEol = ltr && (item.getType() == 0x2a11);
                    if (keepEol) {
                        placeItem(item);
                        last = item;
                    } else {
                        if (last == null && !pendingEol) {
                            eolItem = item;
                        }
                    }
                    break;
                case 0x5409:
                case 0x540a:
                case 0x540b:
                case 0x5421:
                case 0x5449:
                case 0x5452:
                case 0x545b:
                case 0x5487:
                case 0x5513:
                case 0x551c:
                case 0x5561:
                case 0x5562:
                case 0x5563:
                case 0x5564:
                case 0x5565:
                    if (last == null && (!pendingEol)) {
                        // A non-continuous section break replaces any end-of-line candidate. The
                        // cast requires every type in this group to be a SectionBreakRun.
                        boolean continuous = ((SectionBreakRun) item)
                               .isContinuousSection();
                        if (!continuous) {
                            eolItem = null;
                            eotItem = item;
                        }
                    }
                    break;
                case 0x6404:
                    // Marks of hidden paragraphs are ignored entirely. A 0x1401-format mark
                    // becomes the trailing mark, and the last such mark wins. Other marks are
                    // collected only when their height points are positive.
                    if (!item.getParagraph().getProperties().isHidden()) {
                        pendingEol = (eolItem != null);
                        if (item.getFormat() == 0x1401) {
                            trailingParaMark = item;
                        } else {
                            if (item.getHeightPoints() > 0) {
                                paraMarkPlaced = (paraMarkPlaced)
                                       || (item.getLineHeight() > 0);
                                ListUtil.add(elements, (TextElement5) item);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

        }

        // The fallback applies only when nothing was placed as content, and it prefers the
        // end-of-line candidate over the section break. If marks were collected, the fallback
        // contributes only its line height, and only when none of those marks had a positive line
        // height.
        if (last == null) {
            item = eolItem != null ? eolItem : eotItem;

            if (item != null) {
                if (elements.size() == 0) {
                    placeItem(item);
                } else {
                    if (!paraMarkPlaced) {
                        updateMaxHeight(item);
                    }
                }
            }
        }

        // Collected marks, then the trailing mark, go through addItem, which bypasses placeItem's
        // skip test and reset.
        for (TextElement5 elem : elements) {
            addItem(elem);
        }

        if (trailingParaMark != null) {
            addItem(trailingParaMark);
        }
    }

    /**
     * True only when the item is inline, has a first child, its next item is not its container's
     * last item, and that first child is a FontStyle2 with marker type 0x39.
     */
    private static boolean hasLeadingBreak(ElementState2 item) {
        if (!item.isInline() || (item.getFirstChild() == null)) {
            return false;
        }
        if (item.getNext() == item.getContainer().getLastItem()) {
            return false;
        }
        FontStyle2 text = ArchiveUtil.castTo(item.getFirstChild(),
               FontStyle2.class);
        if (text != null) {
            if (text.getMarkerType() == 0x39) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sums every width field: startMargin + startPadding + contentWidth + endPadding + endMargin +
     * innerSpacing + trailingSpace. With those fields set to 2, 3, 100, 4, 5, 6 and 7, this gives
     * 127, getLeadingWidth gives 105, getTrailingWidth 18, getPaddingSum 118 and getTotalWidth
     * 114.
     */
    final int getOuterWidth() {
        return this.startMargin + this.getPaddingSum() + this.trailingSpace;
    }

    final int getLeadingWidth() {
        return this.startMargin + this.contentWidth + this.startPadding;
    }

    final int getTrailingWidth() {
        return this.endMargin + this.innerSpacing + this.trailingSpace;
    }

    final int getPaddingSum() {
        return this.startPadding + this.contentWidth + this.endPadding
               + this.endMargin + this.innerSpacing;
    }

    /**
     * Leaves out innerSpacing and trailingSpace, so it equals getOuterWidth minus those two.
     */
    final int getTotalWidth() {
        return this.getLeadingWidth() + this.endPadding + this.endMargin;
    }

    final LineLayout3 copy() {
        return (LineLayout3) this.shallowCopy();
    }

    /**
     * Only a FontStyle2 with marker type 0x46 changes the state: being its own start marker turns
     * it on, and being its own end marker turns it off. Anything else keeps the current value.
     */
    private static boolean updateDirection(ElementState2 item, boolean currentLtr) {
        FontStyle2 text = ArchiveUtil.castTo(item, FontStyle2.class);
        boolean ltrState = currentLtr;
        if (text != null && (text.getMarkerType() == 0x46)) {
            if (text.getStartMarker() == text) {
                ltrState = true;
            } else if (text.getEndMarker() == text) {
                ltrState = false;
            }
        }

        return ltrState;
    }

    private void placeItem(ElementState2 item) throws Exception {
        // An item whose line-break status differs from pendingBreak is skipped when X + Y does not
        // exceed leftBound + topBound. For example, with pendingBreak false and bounds summing to
        // 50, a line break at X 20, Y 30 is skipped, while one at X 40, Y 30 resets the state and
        // is added.
        boolean breakHiddenItem = (this.pendingBreak != item.isLineBreak())
               && (item.getX() + item.getY() <= this.leftBound + this.topBound);

        if (breakHiddenItem)
        {
            return;
        }

        if (item.isLineBreak() && (!this.pendingBreak)) {
            reset();
            pendingBreak = true;
        }

        addItem(item);
    }

    private void addItem(ElementState2 item) throws Exception {
        updateBounds(item);
        updateMaxHeight(item);
    }

    /**
     * firstItem is updated before the offsets are computed, so all three offsets are measured
     * against the new tallest item. Ties keep the earlier item, and both bounds are clamped at
     * zero.
     */
    private void updateBounds(ElementState2 item) throws Exception {
        int leftmostAlignOffset = 0;
        int topmostAlignOffset = 0;
        if (this.firstItem == null) {
            this.firstItem = item;
            this.leftmostItem = item;
            this.topmostItem = item;
        } else {
            int itemHeight = item.getOuterHeight() + item.getInnerHeight();
            int firstHeight = this.getFirstWidth() + this.getFirstHeight();
            if (itemHeight > firstHeight) {
                this.firstItem = item;
            }

            int itemAlignOffset = this.computeOffset(item);
            leftmostAlignOffset = this.computeOffset(this.leftmostItem);
            topmostAlignOffset = this.computeOffset(this.topmostItem);
            if (item.getX() + itemAlignOffset > this.getLeftmostOffset()
                   + leftmostAlignOffset) {
                this.leftmostItem = item;
                leftmostAlignOffset = itemAlignOffset;
            }

            if (item.getY() - itemAlignOffset > this.getTopmostOffset()
                   - topmostAlignOffset) {
                this.topmostItem = item;
                topmostAlignOffset = itemAlignOffset;
            }
        }

        this.leftBound = Math.max(this.getLeftmostOffset() + leftmostAlignOffset, 0);
        this.topBound = Math.max(this.getTopmostOffset() - topmostAlignOffset, 0);
    }

    private void updateMaxHeight(ElementState2 item) throws Exception {
        if (item.getLineHeight() > this.maxHeight) {
            this.maxHeight = item.getLineHeight();
        }

    }

    /**
     * Reads the alignment from the paragraph properties of the item's owner. Example: alignment 1,
     * with the first item at outer 20, inner 8 and this item at outer 10, inner 4, gives (20 - 10)
     * / 2 - (8 - 4) / 2 = 3. Integer division truncates toward zero.
     */
    final int computeOffset(ElementState2 item) throws Exception {
        int alignVal = ((ParaProps) ((LayoutContext) ((ShapeNode2) item.getOwner())
               .getContext()).getParaProps())
               .getAlignment();
        int alignOffset;
        switch (alignVal) {
            case 0:
                alignOffset = this.getFirstWidth() - item.getOuterHeight();
                break;
            case 1:
                alignOffset = (this.getFirstWidth() - item.getOuterHeight()) / 2
                       - (this.getFirstHeight() - item.getInnerHeight()) / 2;
                break;
            case 3:
                alignOffset = (item.getInnerHeight() - this
                       .getFirstHeight()) / 2;
                break;
            default:
                alignOffset = 0;
                break;
        }

        return alignOffset;
    }

    /**
     * Normalizes the paragraph properties before reading alignment and font size. Example: ascent
     * 12, descent 4 and font size 20 with a vertical shift give -12 + 12 = 0 for alignment 0, 2 -
     * 6 + 6 = 2 for alignment 1, and 2 for alignment 3.
     */
    static int computeBaselineShift(ElementState2 item) {
        ((ParaProps) ((LayoutContext) ((ShapeNode2) item.getOwner()).getContext())
               .getParaProps()).normalize();
        ShapeNode2 owner = (ShapeNode2) item.getOwner();
        ParaProps props = (ParaProps) ((LayoutContext) owner.getContext()).getParaProps();
        boolean shifted = owner.getFormatting().getFontInfo().hasVerticalShift();
        int sliceAlign = props.getAlignment();
        int fontSize = props.getFontSize();
        int sliceAscent = item.getMetrics().getFontMetrics().getAscent();
        int sliceDescent = item.getMetrics().getFontMetrics().getDescent();
        int shift;
        switch (sliceAlign) {
            case 0:
                shift = -sliceAscent;
                if (shifted) {
                    shift += (int) (fontSize * 0.6F);
                }
                break;
            case 1:
                shift = sliceDescent / 2 - sliceAscent / 2;
                if (shifted) {
                    shift += (int) (fontSize * 0.3F);
                }
                break;
            case 3:
                shift = sliceDescent / 2;
                break;
            default:
                shift = 0;
                break;
        }
        return shift;
    }

    /**
     * Clears the bounds, the height and the tracked items, but leaves pendingBreak and the width
     * fields unchanged.
     */
    private void reset() {
        this.leftBound = 0;
        this.topBound = 0;
        this.maxHeight = 0;
        this.firstItem = null;
        this.leftmostItem = null;
        this.topmostItem = null;
    }

    private int getFirstWidth() throws Exception {
        return this.firstItem == null ? 0 : this.firstItem.getOuterHeight();
    }

    private int getFirstHeight() throws Exception {
        return this.firstItem == null ? 0 : this.firstItem.getInnerHeight();
    }

    private int getLeftmostOffset() throws Exception {
        return this.leftmostItem == null ? 0 : this.leftmostItem.getX();
    }

    private int getTopmostOffset() throws Exception {
        return this.topmostItem == null ? 0 : this.topmostItem.getY();
    }

    /**
     * The class implements Cloneable, so Object.clone is not expected to throw here. The checked
     * exception is wrapped as IllegalStateException, and the clone shares the referenced items.
     */
    private Object shallowCopy() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
