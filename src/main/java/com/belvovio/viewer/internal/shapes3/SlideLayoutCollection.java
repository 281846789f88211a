/*
 * Layout collection bound to one layout slide; each new record is applied using that slide's
 * master.
 */
package com.belvovio.viewer.internal.shapes3;

public final class SlideLayoutCollection extends CellFormat implements LayoutCollection {
    @Override
    void createRecord(byte type) {
        applyLayout(getRow(), (MasterSlide) slide.getMasterSlide(), type);
    }

    private final Slide2 slide;

    SlideLayoutCollection(Slide2 slide) {
        super(slide);
        this.slide = slide;
    }
}
