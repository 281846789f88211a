/*
 * Draws one frame of a zoom-style transition: a rectangle scaled by the progress and centred on
 * the shape. Going forward, only that rectangle of the parent image is drawn. When reversed, the
 * progress is inverted, the whole image is drawn and the rectangle is then filled.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.CachedStyles;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.RectangleF2;

class FadeEffect extends ChartElementBase implements ShapeCallback {
    private boolean reversed;

    public final boolean isReversed() {
        return reversed;
    }

    public final void setReversed(boolean value) {
        reversed = value;
    }

    public FadeEffect(IntSize size) {
        super(size.copy());
    }

    @Override
    public final void apply(float transitionProgress, Graphics2 l2d) {
        if (isReversed()) {
            // For example, a progress of 0.25 becomes 0.75 here.
            transitionProgress = 1 - transitionProgress;
        }

        RectangleF2 rc = new RectangleF2();

        rc.setWidth(transitionProgress * shape.getWidth());
        rc.setHeight(transitionProgress * shape.getHeight());

        // For example, on a 200 by 100 shape with progress 0.25, the rectangle is 50 by 25 at (75,
        // 37.5).
        rc.setX((shape.getWidth() - rc.getWidth()) / 2);
        rc.setY((shape.getHeight() - rc.getHeight()) / 2);

        // Clearing first means that, going forward, everything outside the rectangle shows only
        // the clear colour.
        l2d.clear(ArgbColor.namedColor35().duplicate());

        if (isReversed()) {
            l2d.drawImageAt(getParentContext(), 0, 0);
            l2d.fillRectangle(CachedStyles.getPrimaryCache(), rc.copy());
        } else {
            l2d.drawImageRect(getParentContext(), rc.copy(), rc.copy(), 2);
        }
    }
}
