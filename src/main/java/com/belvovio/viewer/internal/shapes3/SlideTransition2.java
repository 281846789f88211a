/*
 * Draws one frame of a sliding move between two images: as value grows, both frames shift back by
 * value times the offset, so the start frame moves out and the end frame moves in from the offset
 * position. The offset is copied on get and set, so no caller shares the stored IntSize.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class SlideTransition2 implements ShapeCallback  {
    private PixelFormats startFrame;
    private PixelFormats endFrame;
    private IntSize offset = new IntSize();
    private boolean flipped;

    public final PixelFormats getStartFrame() {
        return startFrame;
    }

    public final void setStartFrame(PixelFormats value) {
        startFrame = value;
    }

    public final PixelFormats getEndFrame() {
        return endFrame;
    }

    public final void setEndFrame(PixelFormats value) {
        endFrame = value;
    }

    public final IntSize getOffset() {
        return offset.copy();
    }

    public final void setOffset(IntSize value) {
        offset = value.copy();
    }

    public final boolean isFlipped() {
        return flipped;
    }

    public final void setFlipped(boolean value) {
        flipped = value;
    }

    @Override
    public final void apply(float value, Graphics2 g) {
        g.clear(ArgbColor.namedColor35().duplicate());
        IntPoint currentOffset = new IntPoint(0, 0);
        // With an offset width of 100 and value 0.25, dx is 25: the start frame is drawn at x -25
        // and the end frame at 75, and at value 1 the end frame reaches 0.
        int dx = TypeUtil.toInt(value * getOffset().getWidth(), 13);
        int dy = TypeUtil.toInt(value * getOffset().getHeight(), 13);
        currentOffset.setX(0 - (dx));
        currentOffset.setY(0 - (dy));
        if (getStartFrame() != null) {
            // When flipped, the start frame stays at the origin and only the end frame slides over
            // it.
            if (isFlipped()) {
                g.drawImage(getStartFrame(), 0, 0);
            } else {
                g.drawImage(getStartFrame(), currentOffset.getX(), currentOffset.getY());
            }
        }
        // The end frame is drawn on every call, on top of the start frame.
        g.drawImage(getEndFrame(), currentOffset.getX() + getOffset().getWidth(), currentOffset.getY() + getOffset().getHeight());
    }
}
