/*
 * Point record that on playback passes the point's x and y to graphics.movePoint2 and then calls
 * the base play.
 */
package com.belvovio.viewer.internal.metafile.records3;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;

public final class SetPixelRecord extends com.belvovio.viewer.internal.lib.imaging.dotnet.system.records.PointRecord {
    public SetPixelRecord() {
    }

    /**
     * Builds the record from coordinates so it can be written without reading bytes first.
     */
    public SetPixelRecord(int x, int y) {
        super(x, y);
    }

    @Override
    public int getType() {
        return 529;
    }

    @Override
    public void play(com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext graphics, com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2 metafile, int pageHeight) throws GraphicsException {
        graphics.movePoint2(point.x, point.y);
        super.play(graphics, metafile, pageHeight);
    }
}
