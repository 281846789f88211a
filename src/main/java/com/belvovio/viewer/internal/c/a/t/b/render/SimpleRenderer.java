/*
 * A renderer that is never splittable and whose closePath emits no geometry: it only resets the
 * shared normal and last direction to the unit x vector (1, 0) and clears each item's fill and
 * stroke offsets, ready for the next path.
 */
package com.belvovio.viewer.internal.c.a.t.b.render;

import com.belvovio.viewer.internal.core.platform.runtime.library.stroke.RenderContext2;
import com.belvovio.viewer.internal.core.platform.runtime.library.stroke.RenderItem;

public class SimpleRenderer extends AbstractRenderer
{
    public SimpleRenderer(RenderContext2 ctx)
    {
        super(ctx);
    }
    
    @Override
    protected boolean isSplittable()
    {
        return false;
    }
    
    @Override
    public void closePath()
    {
        strokeState.normal.setX(1.0f);
        strokeState.normal.setY(0.0f);
        strokeState.lastDirection.setX(1.0f);
        strokeState.lastDirection.setY(0.0f);
        
        for(RenderItem item : strokeItems)
        {
            item.fillOffset.reset();
            item.strokeOffset.reset();
        }
    }
}
