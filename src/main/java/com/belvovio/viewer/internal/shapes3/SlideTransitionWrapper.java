/*
 * A Comparison bound to a Slide3 that takes its formatting from that slide's format provider.
 */
package com.belvovio.viewer.internal.shapes3;

public class SlideTransitionWrapper extends Comparison {
    @Override
    TextFormatProvider getFormatting() {
        return ((Slide3) getSlide()).getFormatProvider();
    }

    SlideTransitionWrapper(final Slide3 slide) {
        super(slide);
    }
}
