/*
 * Sends primary moves, lines and curves straight to the target instead of queuing them, while
 * secondary items are still queued and replayed in reverse. PathBuilderFactory returns it when
 * both edge modes pass isValidMode.
 */
package com.belvovio.viewer.internal.render.strokes;

import com.belvovio.viewer.internal.imaging.core.api.render.paths.DateTime;

public class ImmediatePathBuilder extends AbstractPathBuilder
{
    public ImmediatePathBuilder(float width, DateTime target, int firstEdgeMode, int secondEdgeMode, int joinMode)
    {
        super(width, target, firstEdgeMode, secondEdgeMode, joinMode);
    }

    public void appendMove(float x, float y)
    {
        target.moveTo(x, y);
    }
    
    public void appendLine(float x, float y)
    {
        target.lineTo(x, y);
    }
    
    public void appendQuad(float x0, float y0, float x1, float y1, float x2, float y2)
    {
        target.quadTo(x1, y1, x2, y2);
    }
    
    public void appendCubic(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3)
    {
        target.curveTo(x1, y1, x2, y2, x3, y3);
    }

    /**
     * Emits the current segment's secondary side in reverse and drops every queued segment, then
     * always closes the target path, even when nothing was queued.
     */
    public void beginSegment()
    {
        if (!segments.isEmpty())
        {
            flushSecondary(currentSegment());
            segments.clear();
        }
        target.closePath();
    }

    @Override
    protected void flushPrimary(StrokeSegments segment)
    {
        // immediate tasks are applied in appendMove(), appendLine(), appendQuad() and appendCubic() methods,
        // so nothing to do in this class
    }
}
