package com.belvovio.viewer.internal.vendor.rendering.engine.core.graphicsstate;

import com.belvovio.viewer.internal.vendor.rendering.engine.core.drawing.Graphics;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.vendor.rendering.engine.core.playback.WriteContext;
import com.belvovio.viewer.internal.shapes3.drawing.metafiles.core.handlers.RecordHandlerBase;
import com.belvovio.viewer.internal.vendor.rendering.engine.core.records.GenericRecord;

/// <summary>
/// Record handler for <see cref="GenericRecord"/> records.
/// </summary>
public class RecordHandler extends RecordHandlerBase {
    /// <summary>
    /// Processes a record with the specified <see cref="GenericRecord"/> object
    /// using the specified contexts
    /// </summary>
    /// <param name="record">The instance of <see cref="GenericRecord"/> object.</param>
    /// <param name="dest">The instance of <see cref="WriteContext"/> object.</param>
    /// <param name="context">
    /// The instance of <see cref="CopyContext"/> object.
    /// </param>
    @Override
    protected void processRecord(GenericRecord record, WriteContext dest, CopyContext context) {
        int index = ((Graphics) context.getGraphics()).saveState();
        dest.setResult(index);
    }
}
