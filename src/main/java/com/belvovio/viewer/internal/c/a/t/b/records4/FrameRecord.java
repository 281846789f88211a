/*
 * BaseElement record holding one RectangleF2 frame and a visibility test on flag bit 14.
 */
package com.belvovio.viewer.internal.c.a.t.b.records4;

import com.belvovio.viewer.internal.c.a.t.b.imaging.RectangleF2;

public class FrameRecord extends BaseElement {
    public FrameRecord(StyleBase sheet) {
        super(sheet);
    }

    public final boolean isVisible() {
        return hasFlag(14);
    }

    /**
     * Allocated once and never replaced, because setFrame copies into it. A reference obtained
     * from getFrame therefore sees later updates, and a null argument fails on copyTo.
     */
    private RectangleF2 frame = new RectangleF2();

    public final RectangleF2 getFrame() {
        return frame;
    }

    public final void setFrame(RectangleF2 value) {
        value.copyTo(frame);
    }
}
