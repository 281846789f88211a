/*
 * Draws a clip node's polyline. DateTime.render calls measureBounds before enter; measureBounds
 * converts the node to a path, stores it in a field and records its bounds, and enter then renders
 * that stored path.
 */
package com.belvovio.viewer.internal.components.imaging.graphics.internal.drawing;

import com.belvovio.viewer.internal.components.imaging.graphics.formats.vector.records.ClipNode;
import com.belvovio.viewer.internal.components.imaging.graphics.formats.vector.records.Record;
import com.belvovio.viewer.internal.components.imaging.graphics.formats.vector.records.ShapeNode;
import com.belvovio.viewer.internal.drawing.geometry.ShapeConverter;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.cdr.internal.render.CdrRenderState;
import com.belvovio.viewer.internal.cdr.internal.render.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class ItemCollection3 extends DateTime
{
    /**
     * Kept between measureBounds and enter on the same instance; it stays null until a ClipNode
     * has been measured, and while it is null enter draws nothing.
     */
    private GraphicsPath path;
    
    @Override
    public void enter(CdrRenderState state, Record record)
    {
        if (path == null)
            return;
        
        RenderContext2 renderContext = state.getContext();
        // The second argument is the inverse of the node's outline flag.
        renderContext.renderItem(path, !((ClipNode)record).isOutline());
    }
    
    @Override
    public void exit(CdrRenderState state, Record record)
    {

    }
    
    @Override
    public void measureBounds(ShapeNode shapeNode, CdrRenderState state)
    {
        ClipNode line = TypeHelper.tryCast(shapeNode, ClipNode.class);
        if (line == null)
            return;
        
        path = ShapeConverter.polylineToPath(line);
        
        line.setBoundsInPixels(ShapeConverter.computeBounds(path));
    }
}
