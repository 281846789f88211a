/*
 * Saves a pen's custom start and end caps and puts them back later, so they can be overwritten
 * temporarily. StrokeOutlineBuilder takes a snapshot before stroking each subpath and restores it
 * in a finally block.
 */
package com.belvovio.viewer.internal.path;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.GraphicsPath;
import com.belvovio.viewer.internal.common.imaging.vector.graphics.exceptions.ArgumentException;
import com.belvovio.viewer.internal.geometry6.Pen;

class StyleSnapshot {
    GraphicsPath savedStartStyle;
    GraphicsPath savedEndStyle;

    public StyleSnapshot(Pen pen) {
        // Only cap type 0xFF has a custom cap to save; an ArgumentException from the getter leaves
        // that slot null.
        if (pen.getStartCap() == 0xFF) {
            try {
                this.savedStartStyle = pen.getCustomStartCap();
            } catch (ArgumentException e) {
            }
        }

        if (pen.getEndCap() == 0xFF) {
            try {
                this.savedEndStyle = pen.getCustomEndCap();
            } catch (ArgumentException e) {
            }
        }
    }

    public void restore(Pen pen) {
        // A slot is restored only if something was saved and the pen still uses a custom cap, so a
        // cap type changed in between is left alone.
        if (this.savedStartStyle != null && pen.getStartCap() == 0xFF) {
            pen.setCustomStartCap(this.savedStartStyle);
        }

        if (this.savedEndStyle != null && pen.getEndCap() == 0xFF) {
            pen.setCustomEndCap(this.savedEndStyle);
        }
    }
}
