/*
 * Plays an ellipse inscribed in the record's bounding rectangle. The ellipse is filled with the
 * current brush, and its outline is drawn only when the context has a pen. Then the base playback
 * runs.
 */
package com.belvovio.viewer.internal.c.a.e.a.shape;

import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

import com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base.RectangleRecord;
import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.RenderContext2;

public final class EllipseRecord extends RectangleRecord {
    public EllipseRecord(Rectangle bounds) {
        super(bounds);
    }

    public EllipseRecord() {
    }

    @Override
    public int getRecordType() {
        return 1048;
    }

    @Override
    public void play(RenderContext2 context, Metafile2 metafile, int stopRecord) throws EmfException {
        // The integer bounds are copied into a float ellipse with the same corner, width and
        // height.
        Ellipse2D.Float ellipse = new Ellipse2D.Float((float) this.bounds.x, (float) this.bounds.y, (float) this.bounds.width, (float) this.bounds.height);
        context.fillShape(ellipse);
        // Skipping the outline without a pen leaves a fill-only ellipse.
        if (context.hasPen()) {
            context.drawShape(ellipse);
        }

        super.play(context, metafile, stopRecord);
    }
}
