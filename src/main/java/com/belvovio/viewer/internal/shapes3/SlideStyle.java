/*
 * Slide style that takes its layout from the owning layout slide's master slide.
 */
package com.belvovio.viewer.internal.shapes3;

public class SlideStyle extends Comparison {
    SlideStyle(Slide2 slide) {
        super(slide);
    }

    @Override
    TextFormatProvider getLayout() {
        return ((Slide2) getSlide()).getMasterSlide();
    }
}
