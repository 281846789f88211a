/*
 * Moves the pixels of a rectangle up by offsetY and left by offsetX within the source image. It
 * then paints with the fill colour the strips the move leaves at the bottom and right of the
 * rectangle. Zero offsets do nothing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelops;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.FillRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;

public class PixelShifter implements FillRenderer {
    private final RasterImage2 source;
    private final int fillArgb;
    private final int offsetY;
    private final int offsetX;

    /**
     * The argument order is offsetY before offsetX.
     */
    public PixelShifter(RasterImage2 source, int fillArgb, int offsetY, int offsetX) {
        this.source = source;
        this.fillArgb = fillArgb;
        this.offsetY = offsetY;
        this.offsetX = offsetX;
    }

    @Override
    public void render(Rectangle2 rectangle) {
        if (this.offsetY == 0 && this.offsetX == 0) {
            return;
        }
        // Example: a rectangle at (50, 40) with offsetY 10 and offsetX 5 is written back at (45,
        // 30) with the same size.
        final int newY = rectangle.getY() - this.offsetY;
        final int newX = rectangle.getX() - this.offsetX;
        final Rectangle2 newRectangle = new Rectangle2(newX, newY, rectangle.getWidth(), rectangle.getHeight());

        // The whole rectangle is read into an array before anything is written, so overlapping
        // source and target areas never read pixels that were already moved.
        final int[] pixels = this.source.loadArgb32Pixels(rectangle.Clone());
        this.source.saveArgb32Pixels(newRectangle.Clone(), pixels);

        // The fill runs after the save, so it paints over the strips whose old pixels stayed
        // behind rather than over the moved data.
        fillVacatedBorders(rectangle.Clone());
    }

    private void fillVacatedBorders(final Rectangle2 rect) {
        Rectangle2 vacatedRectangle = Rectangle2.getEmpty();
        int freeHeight = rect.getHeight();
        // The strip height is offsetY only when the offset is positive and fits in the rectangle;
        // in every other nonzero case the full height is filled.
        if (this.offsetY > 0 && this.offsetY <= rect.getHeight()) {
            freeHeight = this.offsetY;
        } else if (this.offsetY == 0) {
            freeHeight = 0;
        }
        int freeWidth = rect.getWidth();
        if (this.offsetX > 0 && this.offsetX <= rect.getWidth()) {
            freeWidth = this.offsetX;
        } else if (this.offsetX == 0) {
            freeWidth = 0;
        }
        CacheFillWriter fillWriter = new CacheFillWriter(this.source, this.fillArgb);

        if (freeHeight > 0) {
            // The bottom strip spans the full width; for example, rectangle (0,0,100,50) with
            // offsetY 10 fills (0,40,100,10).
            vacatedRectangle = new Rectangle2(rect.getX(), rect.getBottom() - freeHeight, rect.getWidth(), freeHeight);
            EffectRunner.run(vacatedRectangle, fillWriter, this.source);
        }
        if (freeWidth > 0) {
            Rectangle2 sourceRectangle = new Rectangle2(rect.getRight() - freeWidth, rect.getY(), freeWidth, rect.getHeight());
            // When a bottom strip was filled and differs from the right strip, the right strip is
            // shortened by freeHeight so the corner is not filled twice: with offsetX 5 it becomes
            // (95,0,5,40).
            if (!vacatedRectangle.isEmpty() && !sourceRectangle.equals(vacatedRectangle)) {
                sourceRectangle = new Rectangle2(rect.getRight() - freeWidth, rect.getY(), freeWidth, rect.getHeight() - freeHeight);
            }
            EffectRunner.run(sourceRectangle, fillWriter, this.source);
        }
    }
}
