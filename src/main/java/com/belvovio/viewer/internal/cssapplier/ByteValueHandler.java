package com.belvovio.viewer.internal.cssapplier;

import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.InterpolationModeRecord;
import com.belvovio.viewer.internal.engine.core.shared.formats.visitors.LayerVisitor;

/**
 * The record's interpolation mode is applied only while the context settings leave it unset, so a
 * value set in the settings is not overridden here.
 */
public class ByteValueHandler extends LayerVisitor {
    /**
     * Applies the record's interpolation mode to the graphics when the context settings have none.
     *
     * @param record  The record.
     * @param context The context.
     */
    @Override
    protected void visitLayer(final InterpolationModeRecord record, final CopyContext context) {
        // Masking keeps the low eight bits, so the mode passed is always between 0 and 255.
        if (Nullable.equal(context.getSettings().getInterpolationMode(), null)) {
            ((com.belvovio.viewer.internal.drawing8.Graphics2) (context.getGraphics())).setInterpolationMode(record.getInterpolationMode() & 0xFF);
        }
    }
}
