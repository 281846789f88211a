/*
 * Accepts any record and does nothing with it, the pass type or the target, so nothing is drawn or
 * measured.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.core.engine.drawing.formats.records.BaseRecord;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;

public class NoOpRenderer extends RenderCommand
{
    @Override
    public void render(BaseRecord record, boolean boundsOnly, RenderTarget target)
    {
        // No-op
    }
}
