/*
 * Plays a pie wedge: an elliptical arc closed by two lines to the centre of the bounds. The wedge
 * is filled with the current brush, and its outline is stroked only when a pen is selected. The
 * base playback runs last.
 */
package com.belvovio.viewer.internal.c.a.e.a.shape;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;

import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.RenderContext2;

public final class PieRecord extends ArcRecordBase {
    public PieRecord(Rectangle bounds, Point start, Point end) {
        super(bounds, start, end);
    }

    public PieRecord() {
    }

    @Override
    public int getRecordType() {
        return 2074;
    }

    @Override
    public void play(RenderContext2 context, Metafile2 metafile, int stopRecord) throws EmfException {
        // Closure type 2 is Arc2D.PIE. Angles and sweep direction come from the base class.
        Arc2D.Float arc = this.createArc(context.getState().getArcDirection(), 2);
        context.fillShape(arc);
        if (context.hasPen()) {
            context.drawShape(arc);
        }

        super.play(context, metafile, stopRecord);
    }
}
