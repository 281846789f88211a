/*
 * Plays a chord: an elliptical arc whose ends are joined by a straight line. The shape is filled
 * with the current brush, and its outline is stroked only when a pen is selected. Both steps
 * happen before the base playback.
 */
package com.belvovio.viewer.internal.c.a.e.a.shape;

import java.awt.geom.Arc2D;

import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.RenderContext2;

public final class ChordRecord extends ArcRecordBase {
    public ChordRecord() {
    }

    @Override
    public int getRecordType() {
        return 2096;
    }

    @Override
    public void play(RenderContext2 context, Metafile2 metafile, int recordSize) throws EmfException {
        // Closure type 1 is Arc2D.CHORD.
        Arc2D.Float arc = this.createArc(context.getState().getArcDirection(), 1);
        context.fillShape(arc);
        if (context.hasPen()) {
            context.drawShape(arc);
        }

        super.play(context, metafile, recordSize);
    }
}
