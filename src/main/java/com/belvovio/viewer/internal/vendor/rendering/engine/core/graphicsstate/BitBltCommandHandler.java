package com.belvovio.viewer.internal.vendor.rendering.engine.core.graphicsstate;

import com.belvovio.viewer.internal.vendor.rendering.engine.core.drawing.Graphics;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.vendor.rendering.engine.core.playback.WriteContext;
import com.belvovio.viewer.internal.shapes3.drawing.metafiles.core.handlers.CommandHandlerBase;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.BitBltRecord;

/// <summary>
/// Record handler for <see cref="BitBltRecord"/> records.
/// </summary>
public class BitBltCommandHandler extends CommandHandlerBase {
    /// <summary>
    /// Processes a record with the specified <see cref="BitBltRecord"/> object
    /// using the specified contexts
    /// </summary>
    /// <param name="bitBlt">The instance of <see cref="BitBltRecord"/> object.</param>
    /// <param name="dest">The instance of <see cref="WriteContext"/> object.</param>
    /// <param name="context">
    /// The instance of <see cref="CopyContext"/> object.
    /// </param>
    @Override
    protected void processCommand(BitBltRecord bitBlt, WriteContext dest, CopyContext context) {
        Graphics target = (Graphics) context.getGraphics();
        // A page unit of 0 is replaced by unit 2
        dest.setResult(target.beginContainer(bitBlt.getSrcRect().getBounds().toRectangle(),
                bitBlt.getDestRect().getBounds().toRectangle(),
                bitBlt.getPageUnit() == 0 ? 2 : bitBlt.getPageUnit()));
    }
}
