/*
 * Returns, as the active frame, the master shape from the owning slide's presentation chart
 * collection.
 */
package com.belvovio.viewer.internal.shapes3;

public class ActiveFrameHolder extends Comparison {

    ActiveFrameHolder(SlideContext2 slideBase) {
        super(slideBase);
    }

    @Override
    TextFormatProvider getActiveFrame() {
        return this.getSlide().getPresentation().getChartCollection().getMasterShape();
    }
}
