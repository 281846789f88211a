package com.belvovio.viewer.internal.c.a.s.c.handlers3;

import com.belvovio.viewer.internal.core.lib.base.framework.drawing.GraphicsPath;
import com.belvovio.viewer.internal.core.lib.base.framework.drawing.Graphics;
import com.belvovio.viewer.internal.core.lib.base.framework.rendering.RenderContext;
import com.belvovio.viewer.internal.core.lib.base.framework.rendering.RenderResult;
import com.belvovio.viewer.internal.core.lib.base.framework.binaryrecords.BinaryRecord;

/// <summary>
/// Processes records.
/// </summary>
public abstract class RecordProcessor {
    /**
     * Renders one record onto the given graphics. HandlerRegistry keeps a single instance per
     * record type, so any state a subclass holds is shared by every record of that type.
     */
    public abstract RenderResult process(BinaryRecord record, Graphics graphics, RenderContext context);

    /// <summary>
    /// Merges the specified source path into the destination.
    /// </summary>
    /// <param name="destination">The destination.</param>
    /// <param name="source">The source path.</param>
    /// <returns>The path with joined geometry.</returns>
    public final GraphicsPath merge(GraphicsPath destination, GraphicsPath source) {
        // The destination is changed in place and also returned. The source is passed as copy()
        // rather than directly, and the source path itself is not modified here.
        destination.unionWith(source.copy());
        return destination;
    }
}
