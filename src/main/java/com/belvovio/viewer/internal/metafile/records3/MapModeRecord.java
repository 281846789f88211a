/*
 * Two-byte value record that, when played, passes its short to graphics.setPathMode, then defers
 * to the base play.
 */
package com.belvovio.viewer.internal.metafile.records3;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;

public final class MapModeRecord extends ShortBaseRecord {
    public MapModeRecord() {
    }

    /**
     * Stores mode as is, with no range check, so writeTo emits it unchanged.
     */
    public MapModeRecord(short mode) {
        this.value = mode;
    }

    @Override
    public int getType() {
        return 262;
    }

    @Override
    public void play(com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext graphics, com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2 metafile, int pageHeight) throws GraphicsException {
        graphics.setPathMode(value);
        super.play(graphics, metafile, pageHeight);
    }
}
