/*
 * Two-byte value record that on playback passes its short to graphics.setHintMode, then lets the
 * base play finish.
 */
package com.belvovio.viewer.internal.metafile.records3;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;

public final class ROP2Record extends ShortBaseRecord {
    public ROP2Record() {
    }

    /**
     * Lets callers build the record from a mode for writing; the default constructor leaves value
     * 0 until read sets it.
     */
    public ROP2Record(short mode) {
        this.value = mode;
    }

    @Override
    public int getType() {
        return 260;
    }

    @Override
    public void play(com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext graphics, com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2 metafile, int pageHeight) throws GraphicsException {
        graphics.setHintMode(value);
        super.play(graphics, metafile, pageHeight);
    }
}
