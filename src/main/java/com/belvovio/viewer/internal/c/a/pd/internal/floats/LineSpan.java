/*
 * Holds the free width of one line, together with the left and right floats that bound it, and
 * reports how far those floats reach below the line's first row. LineBuilder builds it, and the
 * extents subtract the row the line starts on from each float's end.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.floats;

import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutNode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ParagraphLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class LineSpan {
    /**
     * Holds the width argument of every constructor. For LineBuilder this is the line's usable
     * width.
     */
    private int startIndex;
    private LayoutBox leftItem = null;
    private LayoutBox rightItem = null;
    /**
     * Cached result of isBroken, valid once brokenComputed is set.
     */
    private boolean wrapped = false;
    private boolean brokenComputed = false;
    private boolean hasLeft = false;
    private boolean open = false;
    /**
     * The line's first row. The extents are measured from it.
     */
    private int offset = 0;

    public LineSpan(int width,
                    LayoutBox left,
                    LayoutBox right,
                    boolean open,
                    int offset) {
        this.rightItem = right;
        this.leftItem = left;
        this.startIndex = width;
        this.open = open;
        this.offset = offset;
    }

    public LineSpan(int width) {
        this.startIndex = width;
    }

    public LineSpan(int width,
                    boolean left,
                    boolean open) {
        this.startIndex = width;
        this.hasLeft = left;
        this.open = open;
    }

    public boolean hasItems() {
        return leftItem != null || rightItem != null;
    }

    public int getStartIndex() {
        return this.startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    /**
     * Returns the flag passed as left to the three-argument constructor. Every other constructor
     * leaves it false.
     */
    public boolean isOpen() {
        return hasLeft;
    }

    /**
     * Returns the open argument. LineBuilder passes nestLevel > 0.
     */
    public boolean isWrapped() {
        return open;
    }

    // True when the node or one of its ancestors is a paragraph whose element has column gap 93.
    private static boolean isInMarkedParagraph(LayoutNode node) {
        if (node == null)
            return false;

        ParagraphLayout parLayout = TypeHelper.as(node, ParagraphLayout.class);

        if (parLayout != null &&
                ((FoBlock) parLayout.getElement()).getColumnGap() == 93)
            return true;

        return isInMarkedParagraph(node.getParent());
    }

    /**
     * Computed on the first call and then cached, which holds because the float fields are set
     * only in constructors.
     */
    public boolean isBroken() {
        if (this.brokenComputed == false) {
            wrapped = (leftItem != null && isInMarkedParagraph(leftItem.getContext())) ||
                    (rightItem != null && isInMarkedParagraph(rightItem.getContext()));
            brokenComputed = true;
        }

        return wrapped;
    }

    public boolean hasLeftItem() {
        return this.leftItem != null;
    }

    public boolean hasRightItem() {
        return this.rightItem != null;
    }

    public int getWidth() {
        return MathHelper.max(getLeftExtent(), getRightExtent());
    }

    /**
     * With floats on both sides, the nearer end wins. Without floats the result is 0.
     */
    public int getEndIndex() {

        if (hasLeftItem() && hasRightItem())
            return MathHelper.min(getLeftExtent(), getRightExtent());
        else if (hasLeftItem())
            return getLeftExtent();
        else if (hasRightItem())
            return getRightExtent();
        else
            return 0;
    }

    public int getLeftExtent() {
        // Example: a float ending at row 160 on a line starting at 129 gives 31.
        return this.leftItem != null ? leftItem.getLineTotal() - this.offset : 0;
    }

    public int getRightExtent() {
        return this.rightItem != null ? rightItem.getLineTotal() - this.offset : 0;
    }
}
