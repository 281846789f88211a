package com.belvovio.viewer.internal.cssapplier;

import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.TextRenderingHintRecord;
import com.belvovio.viewer.internal.engine.core.shared.formats.visitors.MarkerVisitor;

/**
 * The record's text rendering hint is applied only while the context settings leave it unset, so a
 * value set in the settings is kept.
 */
public class ByteJustifyHandler extends MarkerVisitor {
    /**
     * Applies the record's text rendering hint to the graphics when the context settings have none.
     *
     * @param record  The record.
     * @param context The context.
     */
    @Override
    protected void visitMarker(final TextRenderingHintRecord record, final CopyContext context) {
        // Masking keeps the low eight bits, so the hint passed is always between 0 and 255.
        if (Nullable.equal(context.getSettings().getTextRenderingHint(), null)) {
            ((com.belvovio.viewer.internal.drawing8.Graphics2) (context.getGraphics())).setTextRenderingHint(record.getTextRenderingHint() & 0xFF);
        }
    }
}
