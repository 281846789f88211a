/*
 * Moves the context's current position to the record's point without drawing anything. The point
 * comes from the PointRecord base, either from parsing or from the constructor.
 */
package com.belvovio.viewer.internal.c.a.e.a.shape;

import com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base.PointRecord;
import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.RenderContext2;

public final class MoveToRecord extends PointRecord {
    public MoveToRecord() {
    }

    public MoveToRecord(int x, int y) {
        super(x, y);
    }

    @Override
    public int getRecordType() {
        return 532;
    }

    @Override
    public void play(RenderContext2 context, Metafile2 metafile, int stopRecord) throws EmfException {
        // Following line and curve records start from this position, so it must be set before base
        // playback.
        context.moveTo(this.point.x, this.point.y);
        super.play(context, metafile, stopRecord);
    }
}
