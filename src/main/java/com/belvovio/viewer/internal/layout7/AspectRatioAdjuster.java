/*
 * Keeps two cell formats at a fixed first-to-second extent ratio by lowering whichever extent is
 * too large for the other.
 */
package com.belvovio.viewer.internal.layout7;

final class AspectRatioAdjuster extends BorderStyle {
    private float ratio;

    public AspectRatioAdjuster(float ratio) {
        this.ratio = ratio;
    }

    @Override
    public final void apply(CellFormat first, CellFormat second, DocumentContext4 context) {
        // Infinite extents skip the adjustment.
        if (!Float.isInfinite(first.getExtent()) && !Float.isInfinite(second.getExtent())) {
            // With ratio 2, extents 10 and 4 give 10 > 8, so the first becomes 8; extents 6 and 4
            // set the second to 3.
            if (first.getExtent() > second.getExtent() * this.ratio) {
                context.getInlineHelper().applyExtent(second.getExtent() * this.ratio, first);
            } else {
                context.getInlineHelper().applyExtent(first.getExtent() / this.ratio, second);
            }

        }
    }

    @Override
    public final boolean isVisible() {
        return true;
    }
}
