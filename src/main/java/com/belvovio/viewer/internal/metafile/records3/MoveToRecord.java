/*
 * Point record that on playback hands the point's x and y to graphics.movePosition and then calls
 * the base play; the point itself is read and written by PointRecord.
 */
package com.belvovio.viewer.internal.metafile.records3;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;

public final class MoveToRecord extends com.belvovio.viewer.internal.lib.imaging.dotnet.system.records.PointRecord {
    @Override
    public int getType() {
        return 527;
    }

    @Override
    public void play(com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext graphics, com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2 metafile, int pageHeight) throws GraphicsException {
        graphics.movePosition(point.x, point.y);
        super.play(graphics, metafile, pageHeight);
    }
}
