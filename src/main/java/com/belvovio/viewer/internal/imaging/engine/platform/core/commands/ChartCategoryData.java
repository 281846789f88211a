/*
 * Copies the device context's current palette entries into the palette object referenced by the
 * record. The target must have as many entries as the current palette, compared through its height
 * read as an unsigned 16-bit value. On a mismatch a log line is written and nothing changes; with
 * no current palette the handler does nothing.
 */
package com.belvovio.viewer.internal.imaging.engine.platform.core.commands;

import com.belvovio.viewer.internal.imaging.engine.platform.core.bitmaps.PaletteObject;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.page.state.RenderHandler;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.ReferenceRecord;

public class ChartCategoryData extends RenderHandler {
    @Override
    public void render(FormatRecord record, Graphics2 graphics, WmfDeviceContext ctx) {
        PaletteObject palette = ((ReferenceRecord) record).getTarget();
        if (ctx.getPalette() != null) {
            if ((palette.getHeight() & 0xffff) != ctx.getPalette().getEntryCount()) {
                Diagnostics.writeLog("palette.NumberOfEntries != currentPalette.NumberOfEntries");
                return;
            }
            for (int i = 0; i < ctx.getPalette().getEntries().length; i++) {
                // Only entries whose flag byte has its lowest bit set are copied, and the other
                // entries keep their old value.
                if (((ctx.getPalette().getFlags()[i] & 255) & 1) > 0) {
                    palette.getItems()[i].getEntry().setEntry(ctx.getPalette().getEntries()[i]);
                }
            }
        }
    }
}
