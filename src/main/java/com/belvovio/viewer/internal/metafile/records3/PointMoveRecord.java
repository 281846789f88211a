/*
 * Point record whose playback passes the point's x and y to graphics.addPathPoint, then defers to
 * the base play.
 */
package com.belvovio.viewer.internal.metafile.records3;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;

public final class PointMoveRecord extends com.belvovio.viewer.internal.lib.imaging.dotnet.system.records.PointRecord {
    public PointMoveRecord() {
    }

    /**
     * Builds the record directly from coordinates, so it can be written without first reading
     * bytes.
     */
    public PointMoveRecord(int x, int y) {
        super(x, y);
    }

    @Override
    public int getType() {
        return 532;
    }

    @Override
    public void play(com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext graphics, com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2 metafile, int pageHeight) throws GraphicsException {
        graphics.addPathPoint(point.x, point.y);
        super.play(graphics, metafile, pageHeight);
    }
}
