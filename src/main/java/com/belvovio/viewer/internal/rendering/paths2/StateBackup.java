/*
 * Records a pen's custom start and end caps so they can be put back after being swapped;
 * PathConverter creates one before changing caps and calls restore in a finally block.
 */
package com.belvovio.viewer.internal.rendering.paths2;

import com.belvovio.viewer.internal.core.imaging.toolkit.rendering.drawing2d.CustomLineCap;
import com.belvovio.viewer.internal.drawing10.Pen;
import com.belvovio.viewer.internal.core.imaging.toolkit.system.ArgumentException;

class StateBackup {
    /**
     * savedFill holds the start cap and savedStroke the end cap; either stays null when the cap is
     * not custom or reading it fails.
     */
    CustomLineCap savedFill;
    CustomLineCap savedStroke;

    // a cap value of 255 marks a custom cap
    public StateBackup(Pen pen) {
        if (pen.getStartCap() == 255)
            try {
                this.savedFill = pen.getCustomStartCap();
            } catch (ArgumentException ignored) {
            }

        if (pen.getEndCap() == 255)
            try {
                this.savedStroke = pen.getCustomEndCap();
            } catch (ArgumentException ignored) {
            }

    }

    /**
     * Puts back only caps that were saved, and only while the pen still reports code 255.
     */
    public void restore(Pen pen) {
        if (this.savedFill != null && pen.getStartCap() == 255)
            pen.setCustomStartCap(this.savedFill);

        if (this.savedStroke != null && pen.getEndCap() == 255)
            pen.setCustomEndCap(this.savedStroke);

    }
}
