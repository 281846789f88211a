/*
 * Marks a vertical position in a layout, optionally tied to a start box and an end box. Their
 * bottom edges, less a margin, give the span's extents. getExtent combines them as the smaller of
 * the two and getMaxExtent as the larger. The bracket test walks each box's ancestors once and
 * caches the answer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout16;

import com.belvovio.viewer.internal.c.a.pd.internal.flow.FoBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Box;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.ElementBox;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class LineSpan {
    private int position;
    private LayoutBox startBox = null;
    private LayoutBox endBox = null;
    private boolean bracketed = false;
    private boolean bracketedComputed = false;
    private boolean flagged = false;
    private int margin = 0;

    /**
     * Only this constructor sets the boxes and the margin; the others leave both boxes null, so
     * hasAnchor, getExtent and isBracketed find no boxes for those spans.
     */
    public LineSpan(int position, LayoutBox startBox, LayoutBox endBox, int margin) {
        this.endBox = endBox;
        this.startBox = startBox;
        this.position = position;
        this.margin = margin;
    }

    public LineSpan(int position) {
        this.position = position;
    }

    public LineSpan(int position, boolean flagged) {
        this.position = position;
        this.flagged = flagged;
    }

    // True if the box or one of its parents is an element box whose node has element type 93.
    private static boolean containsBracket(Box current) {
        if (current == null) {
            return false;
        }

        // Only element boxes are tested; other box kinds are passed over and the search climbs to
        // the parent.
        ElementBox box = TypeHelper.tryCast(current, ElementBox.class);
        if (box != null && ((FoBlock) (box.getNode())).getElementType() == 93) {
            return true;
        }

        return containsBracket(current.getParent());
    }

    public boolean hasAnchor() {
        return startBox != null || endBox != null;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int value) {
        position = value;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public boolean isBracketed() {
        // The boxes never change after construction, so the result is computed on the first call
        // and reused.
        if (!bracketedComputed) {
            bracketed = (startBox != null && containsBracket(startBox.getSource())) || (endBox != null && containsBracket(endBox.getSource()));
            bracketedComputed = true;
        }

        return bracketed;
    }

    public boolean hasStart() {
        return startBox != null;
    }

    public boolean hasEnd() {
        return endBox != null;
    }

    /**
     * A missing box counts as 0 here, so with one box the result is that box's extent unless that
     * extent is negative.
     */
    public int getMaxExtent() {
        return MathHelper.max(getStartExtent(), getEndExtent());
    }

    public int getExtent() {
        // Example: start bottom edge 30, end bottom edge 40 and margin 5 give extents 25 and 35,
        // so this returns 25 and getMaxExtent returns 35. With no boxes it returns 0.
        if (hasStart() && hasEnd()) {
            return MathHelper.min(getStartExtent(), getEndExtent());
        }
        if (hasStart()) {
            return getStartExtent();
        }
        if (hasEnd()) {
            return getEndExtent();
        }
        return 0;
    }

    public int getStartExtent() {
        return startBox != null ? startBox.getBottomEdge() - margin : 0;
    }

    public int getEndExtent() {
        return endBox != null ? endBox.getBottomEdge() - margin : 0;
    }
}
