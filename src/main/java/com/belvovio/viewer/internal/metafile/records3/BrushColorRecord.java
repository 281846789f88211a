/*
 * Point record whose playback passes its point, inherited from PointRecord, to
 * graphics.setPoint2Position before deferring to the base play; reading and writing the point are
 * left to PointRecord.
 */
package com.belvovio.viewer.internal.metafile.records3;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;

public final class BrushColorRecord extends com.belvovio.viewer.internal.lib.imaging.dotnet.system.records.PointRecord {
    @Override
    public int getType() {
        return 525;
    }

    @Override
    public void play(com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext graphics, com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2 metafile, int pageHeight) throws GraphicsException {
        graphics.setPoint2Position(point);
        super.play(graphics, metafile, pageHeight);
    }
}
