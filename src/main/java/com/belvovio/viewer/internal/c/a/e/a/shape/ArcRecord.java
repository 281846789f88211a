/*
 * Plays an open elliptical arc. The shared base class supplies the bounds and the two end points,
 * and play strokes an unclosed Arc2D that follows the context's current arc direction.
 */
package com.belvovio.viewer.internal.c.a.e.a.shape;

import java.awt.Point;
import java.awt.Rectangle;

import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.RenderContext2;

public final class ArcRecord extends ArcRecordBase {
    public ArcRecord(Rectangle bounds, Point start, Point end) {
        super(bounds, start, end);
    }

    public ArcRecord() {
    }

    @Override
    public int getRecordType() {
        return 2071;
    }

    @Override
    public void play(RenderContext2 context, Metafile2 metafile, int recordSize) throws EmfException {
        // Closure type 0 is Arc2D.OPEN, so only the curve is stroked and nothing is filled, before
        // the base playback runs.
        context.drawShape(this.createArc(context.getState().getArcDirection(), 0));
        super.play(context, metafile, recordSize);
    }
}
