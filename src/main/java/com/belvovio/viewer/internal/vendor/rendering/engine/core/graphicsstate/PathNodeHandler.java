package com.belvovio.viewer.internal.vendor.rendering.engine.core.graphicsstate;

import com.belvovio.viewer.internal.vendor.rendering.engine.core.drawing.Graphics;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.shapes3.drawing.metafiles.core.handlers.NodeHandlerBase;
import com.belvovio.viewer.internal.vendor.rendering.engine.core.records.PathRecord;

/// <summary>
/// Record handler for <see cref="PathRecord"/> records.
/// </summary>
public class PathNodeHandler extends NodeHandlerBase {
    /// <summary>
    /// Processes a record with the specified <see cref="PathRecord"/> object
    /// using the specified context
    /// </summary>
    /// <param name="path">The instance of <see cref="PathRecord"/> object.</param>
    /// <param name="context">
    /// The instance of <see cref="CopyContext"/> object.
    /// </param>
    @Override
    protected void processNode(PathRecord path, CopyContext context) {
        context.endContainer((int) path.getIndex(), (Graphics) context.getGraphics());
    }
}
