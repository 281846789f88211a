/*
 * Size record whose playback passes the parsed width and height to graphics.setPoint2Extent and
 * then calls the base play; the size is null until read runs.
 */
package com.belvovio.viewer.internal.metafile.records3;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;

public final class ViewportExtentRecord extends DimensionRecord {
    @Override
    public int getType() {
        return 526;
    }

    @Override
    public void play(com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext graphics, com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2 metafile, int pageHeight) throws GraphicsException {
        graphics.setPoint2Extent(size);
        super.play(graphics, metafile, pageHeight);
    }
}
