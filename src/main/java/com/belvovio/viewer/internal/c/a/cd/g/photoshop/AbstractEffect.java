/*
 * Effect base that adds an opacity value and a visibility flag to RawEffectsBlock and leaves the
 * color to subclasses, which inherit the identifier from getId unless they override it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.codepages.Color2;

public abstract class AbstractEffect extends RawEffectsBlock {
    private int opacity;
    private boolean visible;

    /**
     * New effects start visible at opacity 100; setOpacity later stores any int unchanged, with no
     * range check.
     */
    protected AbstractEffect() {
        this.visible = true;
        this.opacity = 100;
    }

    public final int getOpacity()  {
        return opacity;
    }

    public final void setOpacity(int value) {
        opacity = value;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean value) {
        visible = value;
    }

    @Override
    public int getId() {
        return 1885890156; // 'phfl'
    }

    public abstract Color2 getColor();
}
