/*
 * Supplies a renderer base whose addSegment hands each segment straight to offsetSegment of
 * AbstractPathRenderer, with the item, direction and offset unchanged, so subclasses get that
 * offsetting with no extra steps.
 */
package com.belvovio.viewer.internal.c.a.t.b.render;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.core.layout.vector.base.margins.Insets2;
import com.belvovio.viewer.internal.core.platform.runtime.library.stroke.RenderContext2;
import com.belvovio.viewer.internal.core.platform.runtime.library.stroke.RenderItem;

public abstract class AbstractRenderer extends AbstractPathRenderer
{
    public AbstractRenderer(RenderContext2 ctx)
    {
        super(ctx);
    }
    
    @Override
    protected void addSegment(RenderItem item, FloatPoint dir, Insets2 offset)
    {
        offsetSegment(item, dir, offset);
    }
}
