/*
 * Finishes layered strokes on closePath: when the start and end points differ it first adds a
 * closing line, then handles every stroke item in turn. Each item's four points are cleared, the
 * segment is rebuilt from the shared strokeState normal and the item's fill offset, and then the
 * fill side and the offset side are completed. A side that ends up with no start point gets extra
 * path commands instead.
 */
package com.belvovio.viewer.internal.c.a.t.b.render;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.core.platform.runtime.library.geometry.Geometry2;
import com.belvovio.viewer.internal.core.layout.vector.base.margins.Insets2;
import com.belvovio.viewer.internal.core.imaging.vector.rendering.pathitems.PathCommand;
import com.belvovio.viewer.internal.core.platform.runtime.library.stroke.RenderContext2;
import com.belvovio.viewer.internal.core.platform.runtime.library.stroke.RenderItem;

public class LayeredRenderer extends AbstractPathRenderer
{
    public LayeredRenderer(RenderContext2 ctx)
    {
        super(ctx);
    }
    
    @Override
    public void moveTo(float x, float y)
    {
        // Every new subpath starts with the flag cleared before the parent's moveTo runs.
        applyFlag(false);
        super.moveTo(x, y);
    }
    
    @Override
    public void closePath()
    {
        // Ends closer than 1e-6 count as already closed, so no near-zero closing line is added.
        if(!Geometry2.approxEqual(strokeState.startPoint, strokeState.endPoint, 1.0E-6f))
            lineTo(strokeState.startPoint.getX(), strokeState.startPoint.getY());
        
        for(RenderItem item : strokeItems)
        {
            renderItem(item);
        }
    }
    
    private void renderItem(RenderItem item)
    {
        // Clearing these before addSegment means renderFill and renderClip test only points set
        // during this pass.
        item.startPoint = null;
        item.endPoint = null;
        item.offsetStart = null;
        item.offsetEnd = null;
        addSegment(item, strokeState.normal, item.fillOffset);
        renderFill(item);
        renderClip(item);
    }
    
    private void renderFill(RenderItem item)
    {
        if(Geometry2.isDefined(item.startPoint))
        {
            canvas.setStart(item, item.startPoint);
            canvas.setEnd(item, item.endPoint);
            
            // Tolerance 0 means only an exact match of start and end requests another fill
            // command.
            if(Geometry2.approxEqual(item.startPoint, item.endPoint, 0.0f))
                item.fillPath.newCommand();
        }
        else
        {
            renderStroke(item);
        }
        
        closeSide(item);
    }
    
    private void renderStroke(RenderItem item)
    {
        item.fillPath.last().setType(4);
        PathCommand command = item.fillPath.newCommand();
        command.setType(2);
        item.fillPath.add(command);
    }
    
    private void renderClip(RenderItem item)
    {
        if(Geometry2.isDefined(item.offsetStart))
        {
            canvas.setOffsetStart(item, item.offsetStart);
            canvas.setOffsetEnd(item, item.offsetEnd);
            moveSide(item, item.offsetStart.getX(), item.offsetStart.getY(), 0.0f, 0.0f);
        }
        else
        {
            renderMask(item);
        }
    }
    
    private void renderMask(RenderItem item)
    {
        PathCommand command = item.strokePath.newCommand();
        item.strokePath.add(command);
        item.strokePath.current().setType(2);
    }
    
    @Override
    protected void addSegment(RenderItem item, FloatPoint dir, Insets2 offset)
    {
        // Only the first segment of an item, while its fill path is still empty, is offset; every
        // segment, that one included, then goes to the side builder.
        if(item.fillPath.size() == 0)
            offsetSegment(item, dir, offset);
        
        // lineJoin is true when the new direction matches the last recorded direction coordinate
        // by coordinate.
        boolean lineJoin = Geometry2.approxEqualCoords(strokeState.lastDirection.getX(), strokeState.lastDirection.getY(), dir.getX(), dir.getY());
        item.sideBuilder.build(canvas, item, dir, offset, lineJoin);
    }
}
