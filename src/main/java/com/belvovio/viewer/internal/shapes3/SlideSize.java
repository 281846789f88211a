/*
 * Stores slide width and height as long EMU counts and converts them to points on read by dividing
 * by 12700. Both fields start at -1, which toSizeF reports as a NaN size. setSize rejects
 * dimensions below 1, maps NaN to the -1 state, and otherwise rounds points times 12700
 * half-to-even.
 */
package com.belvovio.viewer.internal.shapes3;

import java.awt.geom.Dimension2D;

/**
 * Represents size settings associated with the slide.
 */
public class SlideSize implements SlideSizeSettings {

    /**
     * Gets the size of the slide.
     *
     * @return the size
     */
    @Override
    public final Dimension2D getSize() {
        return com.belvovio.viewer.internal.drawing8.SizeF2.toDimension2D(toSizeF());
    }

    com.belvovio.viewer.internal.drawing8.SizeF2 toSizeF() {
        // Only the width is tested for the unset state; for example, a widthEmu of 914400 yields
        // 72 points.
        if (this.widthEmu < 0) {
            return new com.belvovio.viewer.internal.drawing8.SizeF2(Float.NaN, Float.NaN);
        } else {
            return new com.belvovio.viewer.internal.drawing8.SizeF2((float) (this.widthEmu / 12700.00000D), (float) (this.heightEmu / 12700.00000D));
        }
    }

    /**
     * Sets the size of the slide manually.
     *
     * @param value the size to set
     */
    void setSize(com.belvovio.viewer.internal.drawing8.SizeF2 value) {
        if ((value.getWidth() < 1f) || (value.getHeight() < 1)) {
            throw new PortionInUseException("Slide size dimensions should be positive.");
        }
        // NaN reaches this line because NaN < 1 is false, so the range check above lets it
        // through.
        if (com.belvovio.viewer.internal.arrays2.FloatUtil.isNaN(value.getWidth()) || com.belvovio.viewer.internal.arrays2.FloatUtil.isNaN(value.getHeight())) {
            this.widthEmu = this.heightEmu = -1;
        } else {
            // Example: a width of 720.0 points becomes 9144000 EMU.
            this.widthEmu = com.belvovio.viewer.internal.chart.area.render.TypeUtil.castValue(com.belvovio.viewer.internal.shapes3.runtime.system.MathUtils.roundHalfEven(value.getWidth() * 12700.0), 14);
            this.heightEmu = com.belvovio.viewer.internal.chart.area.render.TypeUtil.castValue(com.belvovio.viewer.internal.shapes3.runtime.system.MathUtils.roundHalfEven(value.getHeight() * 12700.0), 14);
        }
    }

    long widthEmu = -1;
    long heightEmu = -1;
}
