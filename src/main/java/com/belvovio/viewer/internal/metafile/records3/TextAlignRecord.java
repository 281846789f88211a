/*
 * Two-byte value record that on playback passes its short to graphics.setFillRule, then lets the
 * base play run.
 */
package com.belvovio.viewer.internal.metafile.records3;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;

public final class TextAlignRecord extends ShortBaseRecord {
    public TextAlignRecord() {
    }

    /**
     * Stores the given short unchecked, for building a record to write.
     */
    public TextAlignRecord(short value) {
        this.value = value;
    }

    @Override
    public int getType() {
        return 258;
    }

    @Override
    public void play(com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext graphics, com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2 metafile, int pageHeight) throws GraphicsException {
        graphics.setFillRule(value);
        super.play(graphics, metafile, pageHeight);
    }
}
