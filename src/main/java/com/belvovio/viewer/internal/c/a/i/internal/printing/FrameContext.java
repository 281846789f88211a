/*
 * Holds per-frame state for printing: the canvas to draw, a source and a target rectangle, the
 * owning page settings, and selected and modified flags. The rectangles are copied into instances
 * the object creates itself, and package code can swap or dispose the canvas.
 */
package com.belvovio.viewer.internal.c.a.i.internal.printing;

import com.belvovio.viewer.internal.thirdparty.vendor.image.internal.resources2.AlphaSpec;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.IntRect;

public class FrameContext extends AlphaSpec {
    private boolean selected;
    private Canvas2 frame;
    private boolean modified;
    private final IntRect source;
    private final IntRect target;
    private final PageSettings owner;


    public FrameContext(Canvas2 frame, IntRect source, IntRect target, PageSettings owner) {
        // source.copyTo and target.copyTo fill these fresh rectangles, so the caller's IntRect
        // objects are not kept. The final fields always point to these instances, and the getters
        // return them directly.
        this.source = new IntRect();
        this.target = new IntRect();
        this.frame = frame;
        source.copyTo(this.source);
        target.copyTo(this.target);
        this.owner = owner;
    }


    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean value) {
        this.selected = value;
    }

    public Canvas2 getFrame() {
        return this.frame;
    }

    public boolean isModified() {
        return this.modified;
    }


    public void setModified(boolean value) {
        this.modified = value;
    }

    public IntRect getSource() {
        return this.source;
    }

    public IntRect getTarget() {
        return this.target;
    }

    public PageSettings getOwner() {
        return this.owner;
    }


    /**
     * Replacing the canvas does not dispose the old one; call disposeFrame first if it should be
     * released.
     */
    void setFrame(Canvas2 disposable) {
        this.frame = disposable;
    }


    /**
     * Disposes whichever canvas is current and keeps the reference afterwards. A null frame makes
     * this throw NullPointerException.
     */
    void disposeFrame() {
        this.frame.dispose();
    }
}
