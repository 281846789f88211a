package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.c.a.cd.g.records5.BaseRecord;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;

/**
 * Accepts any record and returns without touching the target, for record kinds that need no
 * rendering work.
 */
public class EmptyRenderCommand extends RenderCommand {
    @Override
    public void render(BaseRecord baseRecord, boolean isPrinting, RenderTarget target) {
        // do nothing
    }
}
