package com.belvovio.viewer.internal.cssapplier;

import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.SmoothingObject;
import com.belvovio.viewer.internal.engine.core.shared.formats.visitors.FrameVisitor;

public class ByteOptionHandler extends FrameVisitor {
    /**
     * Applies the record's smoothing mode to the graphics when the context settings have none;
     * anti-aliasing is applied as mode 4.
     *
     * @param record  The record.
     * @param context The context.
     */
    @Override
    protected void visitFrame(final SmoothingObject record, final CopyContext context) {
        // A smoothing mode fixed in the settings leaves the graphics untouched.
        if (Nullable.notEqual(context.getSettings().getSmoothingMode(), null)) {
            return;
        }
        com.belvovio.viewer.internal.drawing8.Graphics2 graphics2T = ((com.belvovio.viewer.internal.drawing8.Graphics2) (context.getGraphics()));
        // The anti-aliasing flag is checked first, so the record's own smoothing mode is ignored
        // whenever it is set. Otherwise only its low eight bits are used.
        if (record.isAntiAliasing()) {
            graphics2T.setSmoothingMode(4);
        } else {
            graphics2T.setSmoothingMode(record.getSmoothingMode() & 0xFF);
        }
    }
}
