/*
 * Copies each color and alpha from the record's items into the context's palette. This happens
 * only when a palette exists and its color count equals the low 16 bits of the record's height.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.HandleRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.records4.ItemsRecord;
import com.belvovio.viewer.internal.page.state.RenderHandler;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class PaletteSetter extends RenderHandler {
    @Override
    public void play(FormatRecord actionRecord, Graphics2 graphics, WmfDeviceContext context) {
        ItemsRecord paletteRecord = ((HandleRecord) actionRecord).getTarget();

        // On a count mismatch the whole record is ignored, so the palette is never partly updated.
        // For example, a height of 0x10010 is read as 16.
        if (context.getPalette() != null
                && context.getPalette().getColorCount() ==
                (paletteRecord.getHeight() & 0xffff)) {
            for (int i = 0; i < (paletteRecord.getHeight() & 0xffff); i++) {
                // Colors are copied into the existing palette entries. The palette object itself
                // is kept.
                paletteRecord.getItems()[i].getColor().copyTo(context.getPalette().getColors()[i]);
                context.getPalette().getAlphas()[i] = paletteRecord.getItems()[i].getAlpha();
            }
        }
    }
}
