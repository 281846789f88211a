package com.belvovio.viewer.internal.vendor.rendering.engine.core.graphicsstate;

import com.belvovio.viewer.internal.vendor.rendering.engine.core.drawing.Graphics;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.vendor.rendering.engine.core.playback.WriteContext;
import com.belvovio.viewer.internal.shapes3.drawing.metafiles.core.handlers.SectionHandlerBase;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.StackIndexRecord;

/// <summary>
/// Record handler for <see cref="StackIndexRecord"/> records.
/// </summary>
public class StackIndexSectionHandler extends SectionHandlerBase {
    /// <summary>
    /// Processes a record with the specified <see cref="StackIndexRecord"/> object
    /// using the specified contexts
    /// </summary>
    /// <param name="record">The instance of <see cref="StackIndexRecord"/> object.</param>
    /// <param name="dest">The instance of <see cref="WriteContext"/> object.</param>
    /// <param name="context">
    /// The instance of <see cref="CopyContext"/> object.
    /// </param>
    @Override
    protected void processSection(StackIndexRecord record, WriteContext dest, CopyContext context) {
        int index = ((Graphics) context.getGraphics()).beginContainer();
        dest.setResult(index);
    }
}
