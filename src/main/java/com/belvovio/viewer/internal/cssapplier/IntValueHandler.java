package com.belvovio.viewer.internal.cssapplier;

import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.TextContrastRecord;
import com.belvovio.viewer.internal.engine.core.shared.formats.visitors.GroupVisitor;

/**
 * Text contrast from the record is copied to the graphics.
 */
public class IntValueHandler extends GroupVisitor {
    /**
     * Applies the record's text contrast to the graphics when the context settings have one.
     *
     * @param record  The record.
     * @param context The context.
     */
    @Override
    protected void visitGroup(final TextContrastRecord record, final CopyContext context) {
        // Unlike the other handlers, this applies the record only when the settings do hold a text
        // contrast. The settings value itself is not used.
        if (Nullable.notEqual(context.getSettings().getTextContrast(), null)) {
            ((com.belvovio.viewer.internal.drawing8.Graphics2) (context.getGraphics())).setTextContrast(record.getTextContrast());
        }
    }
}
