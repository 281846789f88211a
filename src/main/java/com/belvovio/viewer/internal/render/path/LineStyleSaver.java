package com.belvovio.viewer.internal.render.path;

import com.belvovio.viewer.internal.drawing.Pen;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.drawing.paint.FillStrokePath;

/**
 * Remembers a pen's custom caps so that a caller can overwrite them temporarily and put them back.
 */
class LineStyleSaver {

    /**
     * Saved custom start line cap.
     */
    FillStrokePath savedStartCap;
    /**
     * Saved custom end line cap.
     */
    FillStrokePath savedEndCap;

    /**
     * Creates instance of {@link LineStyleSaver} class and saves the original
     * custom line caps.
     *
     * @param pen {@link Pen} object being saved.
     */
    public LineStyleSaver(Pen pen) {
        // Caps are read only when the cap code is 255. If reading throws ArgumentException2, the
        // cap counts as not saved.
        if (pen.getStartCap() == 255) {
            try {
                savedStartCap = pen.getCustomStartCap();
            } catch (ArgumentException2 ignored) {
                savedStartCap = null;
            }
        }

        if (pen.getEndCap() == 255) {
            try {
                savedEndCap = pen.getCustomEndCap();
            } catch (ArgumentException2 ignored) {
                savedEndCap = null;
            }
        }
    }

    /**
     * Restores saved custom line caps.
     *
     * @param pen {@link Pen} object being restored.
     */
    public void restore(Pen pen) {
        // Restores only a cap that was saved, and only if the pen still has cap code 255. A cap
        // that was not saved leaves the pen's current one in place.
        if (savedStartCap != null && pen.getStartCap() == 255) {
            pen.setCustomStartCap(savedStartCap);
        }
        if (savedEndCap != null && pen.getEndCap() == 255) {
            pen.setCustomEndCap(savedEndCap);
        }
    }
}
