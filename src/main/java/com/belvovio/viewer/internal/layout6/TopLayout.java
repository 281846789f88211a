/*
 * Lays out the band at the top of the page bounds. The band runs from the bounds top down by the
 * measured offset, the three anchored sequences start one uniform padding below the top, and the
 * frame follows that rectangle. end records the Y just below the band.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.a.InvalidOperationException2;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

final class TopLayout extends AbstractCellLayout {
    private final int end;

    public TopLayout(ViewerContext c, com.belvovio.viewer.internal.layout6.ValueSet anchorSet) {
        super(c, anchorSet);
        setOffset(TypeHelper.toInt(this.measureSize(), 14));
        // With a top of 30 and an offset of 40, end is 70; a page height of 60 would make the
        // constructor throw, so a constructed band never ends below the page height.
        this.end = c.getBounds().getTop() + getOffset();
        if (this.end > c.getHeight()) {
            throw new InvalidOperationException2(StringDecoder.decode(new byte[] {}));
        }

        if (anchorSet != null) {
            // Left and centered text use the uniform padding, while the right-side start X uses
            // the rect padding's right and left values, as BottomLayout does.
            FloatPoint leftStart = new FloatPoint(getContext().getBounds().getLeft() + PaddingDefaults.getUniformPadding().getLeft(),
                    getContext().getBounds().getTop() + PaddingDefaults.getUniformPadding().getTop());
            placeLeft(getAnchors().getFirst(), leftStart.copy());

            FloatPoint rightStart = new FloatPoint(getContext().getBounds().getRight() - PaddingDefaults.getRectPadding().getRight() - PaddingDefaults.getRectPadding().getLeft(),
                    getContext().getBounds().getTop() + PaddingDefaults.getUniformPadding().getTop());
            placeRight(getAnchors().getThird(), rightStart.copy());

            FloatPoint centerStart = new FloatPoint(getContext().getWidth() / 2.0F, getContext().getBounds().getTop() + PaddingDefaults.getUniformPadding().getTop());
            placeCenter(getAnchors().getSecond(), centerStart.copy());
        }

        applyLayout();
    }

    @Override
    protected FloatPoint[] getCorners() {
        // A rectangle from the bounds top down to top plus offset, inset by the left bound on both
        // sides of the page width.
        return new FloatPoint[] {
            new FloatPoint(getContext().getBounds().getLeft(), getContext().getBounds().getTop()),
            new FloatPoint(getContext().getWidth() - getContext().getBounds().getLeft(), getContext().getBounds().getTop()),
            new FloatPoint(getContext().getWidth() - getContext().getBounds().getLeft(), getContext().getBounds().getTop() + getOffset()),
            new FloatPoint(getContext().getBounds().getLeft(), getContext().getBounds().getTop() + getOffset())
        };
    }

    final int getEnd() {
        return end;
    }
}
