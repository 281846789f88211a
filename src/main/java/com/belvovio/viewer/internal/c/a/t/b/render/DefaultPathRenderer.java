/*
 * Renderer over a given RenderContext2, built on AbstractRenderer, whose closePath is a no-op.
 */
package com.belvovio.viewer.internal.c.a.t.b.render;

import com.belvovio.viewer.internal.imaging.core.vector.graphics.outline.RenderContext2;

public class DefaultPathRenderer extends AbstractRenderer
{
    public DefaultPathRenderer(final RenderContext2 renderContext2) {
        super(renderContext2);
    }
    
    @Override
    public void closePath() {
    }
}
