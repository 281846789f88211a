package com.belvovio.viewer.internal.cssapplier;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.PointL;
import com.belvovio.viewer.internal.engine.core.shared.formats.visitors.TextVisitor;

/**
 * There is no settings check: every record replaces the graphics origin, with both coordinates
 * narrowed to int by a cast.
 */
public class PointHandler extends TextVisitor {
    /**
     * Passes the record's point to the graphics.
     *
     * @param record  The record.
     * @param context The context.
     */
    @Override
    protected void visitText(final PointL record, final CopyContext context) {
        ((com.belvovio.viewer.internal.drawing8.Graphics2) (context.getGraphics())).setOrigin(new com.belvovio.viewer.internal.drawing8.IntPoint((int) record.getPointX(), (int) record.getPointY()));
    }
}
