package com.belvovio.viewer.internal.vendor.rendering.engine.core.graphicsstate;

import com.belvovio.viewer.internal.vendor.rendering.engine.core.drawing.Graphics;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.shapes3.drawing.metafiles.core.handlers.BlockHandlerBase;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RestoreDcRecord;

/// <summary>
/// Record handler for <see cref="RestoreDcRecord"/> records.
/// </summary>
public class RestoreDcBlockHandler extends BlockHandlerBase {
    /// <summary>
    /// Processes a record with the specified <see cref="RestoreDcRecord"/> object
    /// using the specified context
    /// </summary>
    /// <param name="record">The instance of <see cref="RestoreDcRecord"/> object.</param>
    /// <param name="context">
    /// The instance of <see cref="CopyContext"/> object.
    /// </param>
    @Override
    protected void processBlock(RestoreDcRecord record, CopyContext context) {
        context.restoreState((int) record.getStackIndex(), (Graphics) context.getGraphics());
    }
}
