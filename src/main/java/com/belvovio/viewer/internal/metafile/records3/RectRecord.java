/*
 * Rectangle record whose playback passes its edges to graphics.scalePosition as bottom, right,
 * top, left, the constructor's order rather than the byte order, then calls the base play.
 */
package com.belvovio.viewer.internal.metafile.records3;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;

public final class RectRecord extends RectBaseRecord {
    @Override
    public int getType() {
        return 1040;
    }

    @Override
    public void play(com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext graphics, com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2 metafile, int pageHeight) throws GraphicsException {
        graphics.scalePosition(bottom, right, top, left);
        super.play(graphics, metafile, pageHeight);
    }
}
