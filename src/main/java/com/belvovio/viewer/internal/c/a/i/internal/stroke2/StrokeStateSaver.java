/*
 * Snapshots a pen's fill path and stroke path before they are overwritten, then puts them back. A
 * path is captured only when its index is 255. If the getter throws ArgumentException, that field
 * stays null and restore leaves that path alone.
 */
package com.belvovio.viewer.internal.c.a.i.internal.stroke2;

import com.belvovio.viewer.internal.components.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.FillStrokePath;
import com.belvovio.viewer.internal.drawing6.Pen;

class StrokeStateSaver {
    FillStrokePath savedFill;
    FillStrokePath savedStroke;

    public StrokeStateSaver(Pen pen) {
        if (pen.getFillPathIndex() == 255) {
            try {
                savedFill = pen.getFillPath();
            } catch (ArgumentException e) {
            }
        }
        if (pen.getStrokePathIndex() == 255) {
            try {
                savedStroke = pen.getStrokePath();
            } catch (ArgumentException e) {
            }
        }
    }

    public void restore(Pen pen) {
        // Restores only when something was captured and the pen's index is still 255.
        if (this.savedFill != null && pen.getFillPathIndex() == 255) {
            pen.setFillPath(this.savedFill);
        }
        if (this.savedStroke != null && pen.getStrokePathIndex() == 255) {
            pen.setStrokePath(this.savedStroke);
        }
    }
}
