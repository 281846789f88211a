package com.belvovio.viewer.internal.cssapplier;

import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.CompositingQualityRecord;
import com.belvovio.viewer.internal.engine.core.shared.formats.visitors.TableVisitor;

/**
 * The record's compositing quality is applied only while the context settings leave it unset, so a
 * value set in the settings is kept.
 */
public class ByteSizeHandler extends TableVisitor {
    /**
     * Applies the record's compositing quality to the graphics when the context settings have none.
     *
     * @param record  The record.
     * @param context The context.
     */
    @Override
    protected void visitTable(final CompositingQualityRecord record, final CopyContext context) {
        // Masking keeps the low eight bits, so the quality passed is always between 0 and 255.
        if (Nullable.equal(context.getSettings().getCompositingQuality(), null)) {
            ((com.belvovio.viewer.internal.drawing8.Graphics2) (context.getGraphics())).setCompositingQuality(record.getCompositingQuality() & 0xFF);
        }
    }
}
