/*
 * Selects a ScaledRecord's font (the low byte of its id) and its brush before the subclass body
 * runs, and offers scaleLength for measuring the font's ascent.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfplus;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ScaledRecord;
import com.belvovio.viewer.internal.drawing8.FontFamily2;
import com.belvovio.viewer.internal.drawing8.FontValue;

public abstract class ObjectPlayer extends RecordPlayer {
    @Override
    public void writeRecord(RecordHeader record, CopyContext context) {
        ScaledRecord rec = (ScaledRecord) record;
        context.selectFont(rec.getFontId() & 255);
        context.selectBrush(rec.isSolidColor(), rec.getBrushId());

        writeBody(rec, context);
    }

    protected abstract void writeBody(ScaledRecord record, CopyContext context);

    /**
     * Returns ascent times size over em size for the font's style: ascent 1800, em size 2000 and
     * size 20 give 18.
     */
    protected final float scaleLength(FontValue font) {
        FontFamily2 family = font.getFamily();
        return family.getAscent8(font.getStyleFlags()) * font.getSize() / family.getEmSize(font.getStyleFlags());
    }
}
