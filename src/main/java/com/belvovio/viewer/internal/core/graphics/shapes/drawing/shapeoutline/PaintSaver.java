/*
 * Records a pen's custom start and end caps when the matching cap value is 255, and later puts
 * them back on the same pen.
 */
package com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline;

import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.c.a.s.c.path.StrokeCap;
import com.belvovio.viewer.internal.core.graphics.shapes.errors.ArgumentException2;

class PaintSaver {
    StrokeCap savedFill;
    StrokeCap savedStroke;

    public PaintSaver(Pen pen) {
        // If reading the custom cap fails, the exception is dropped and the field stays null, so
        // restore leaves that end alone.
        if (pen.getStartCap() == 255) {
            try {
                savedFill = pen.getCustomStartCap();
            } catch (ArgumentException2 e) {
            }
        }
        if (pen.getEndCap() == 255) {
            try {
                savedStroke = pen.getCustomEndCap();
            } catch (ArgumentException2 e) {
            }
        }
    }

    public void restore(Pen pen) {
        // The cap value is checked again because it may have changed between saving and restoring.
        if (savedFill != null && pen.getStartCap() == 255) {
            pen.setCustomStartCap(savedFill);
        }
        if (savedStroke != null && pen.getEndCap() == 255) {
            pen.setCustomEndCap(savedStroke);
        }
    }
}
