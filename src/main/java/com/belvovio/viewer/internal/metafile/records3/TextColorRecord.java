/*
 * Color record whose playback hands its color to graphics.setStrokeColor before the base play, the
 * counterpart of BackColorRecord, which uses setFillColor.
 */
package com.belvovio.viewer.internal.metafile.records3;

import java.awt.Color;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;

public final class TextColorRecord extends ColorValueRecord {
    /**
     * Leaves color null until read parses the color bytes.
     */
    public TextColorRecord() {
    }

    public TextColorRecord(Color color) {
        super(color);
    }

    @Override
    public int getType() {
        return 521;
    }

    @Override
    public void play(com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext graphics, com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2 metafile, int pageHeight) throws GraphicsException {
        graphics.setStrokeColor(color);
        super.play(graphics, metafile, pageHeight);
    }
}
