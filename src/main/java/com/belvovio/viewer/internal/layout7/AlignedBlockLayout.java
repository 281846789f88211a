/*
 * Places a layout element by choosing an anchor point and then moving the element there with
 * translate. The column index decides where each coordinate comes from: the page bounds, the
 * margin bounds or the element's own current bounds. The private edge helpers share one pattern: a
 * fixed element is anchored to the page rectangle, and any other element to its own bounds. That
 * anchor is then shifted by the element's width or height, depending on whether the owning paint
 * context reports it as relative to its parent.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

final class AlignedBlockLayout extends LayoutElement {
    AlignedBlockLayout(StyleContext2 box, TableContext page, BoundsRect rect) {
        super(box, page, rect);
    }

    @Override
    final boolean isHidden() {
        return false;
    }

    @Override
    final void layoutContent(BoundsRect pageBounds, BoundsRect marginBounds) throws Exception {
        float x = 0;
        float y = 0;

        // Column index 5 and any unlisted index take x from the left margin minus the width.
        // Indexes 6 and 7 both pin y to the margin bottom and differ only in how x is derived.
        switch (getColumnIndex()) {
            case 5: {
                x = computeOffsetY(marginBounds);
                y = computeLeftEdge(pageBounds);
            }
            break;

            case 6: {
                x = computeTopEdge(pageBounds);
                y = marginBounds.getBottom();
            }
            break;

            case 7: {
                x = computeBottomEdge(pageBounds);
                y = marginBounds.getBottom();
            }
            break;

            default: {
                x = computeOffsetY(marginBounds);
                y = computeRightEdge(pageBounds);
            }
            break;
        }

        translate(x, y);
    }

    /**
     * Example when not fixed: bounds left 100 and width 30 give 70 when not relative to the
     * parent, and 100 when relative.
     */
    private float computeBottomEdge(BoundsRect pageBounds) throws Exception {
        return isFixed()
                ? pageBounds.getLeft()
                : getBounds().getLeft() - (isRelativeToParent() ? 0 : getWidth());
    }

    private float computeTopEdge(BoundsRect pageBounds) throws Exception {
        return isFixed()
                ? pageBounds.getRight() - getWidth()
                : getBounds().getMaxX() - (isRelativeToParent() ? getWidth() : 0);
    }

    private float computeLeftEdge(BoundsRect pageBounds) throws Exception {
        return isFixed()
                ? pageBounds.getTop()
                : getBounds().getTop() - (isRelativeToParent() ? 0 : getHeight());
    }

    private float computeRightEdge(BoundsRect pageBounds) throws Exception {
        return isFixed()
                ? pageBounds.getBottom() - getHeight()
                : getBounds().getBottom() - (isRelativeToParent() ? getHeight() : 0);
    }

    private float computeOffsetY(BoundsRect marginBounds) throws Exception {
        return marginBounds.getLeft() - getWidth();
    }

    /**
     * Requires the owner to be an AntiDiagonalPaintContext; any other owner makes this cast throw.
     */
    private boolean isRelativeToParent() {
        return ((AntiDiagonalPaintContext) owner).isRelativeToParent();
    }
}
