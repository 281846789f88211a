/*
 * Two-byte value record whose playback passes value to graphics.setMiterLimit and then calls the
 * base play; with only a default constructor, value stays 0 until read parses it.
 */
package com.belvovio.viewer.internal.metafile.records3;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;

public final class StretchRecord extends ShortBaseRecord {

    @Override
    public int getType() {
        return 264;
    }

    @Override
    public void play(com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext graphics, com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2 metafile, int pageHeight) throws GraphicsException {
        graphics.setMiterLimit(value);
        super.play(graphics, metafile, pageHeight);
    }
}
