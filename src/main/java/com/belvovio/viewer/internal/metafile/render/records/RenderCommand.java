package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.c.a.cd.g.records5.BaseRecord;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;

/**
 * Base of the record commands. The subclasses here look up their record type inside baseRecord and
 * throw ArgumentException2 when it is absent.
 */
public abstract class RenderCommand
{
    /**
     * Renders the given record onto the render target.
     *
     * @param baseRecord  The base record.
     * @param isPrinting  if set to <c>true</c>, records that support it hand their geometry to the render target instead of drawing.
     * @param renderTarget The render target.
     */
    public abstract void render(BaseRecord baseRecord, boolean isPrinting, RenderTarget renderTarget);
}
