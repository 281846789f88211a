/*
 * Drives a depth-first walk over a record tree. A ShapeNode first has its bounds measured and its
 * fill brush set; then every record gets enter, then each child is rendered by the renderer
 * ShapeFactory picks for it, then exit. Subclasses supply enter and exit and may override
 * measureBounds. One CdrRenderState is shared by the whole walk, so changes a parent's enter makes
 * to it are visible while its children render.
 */
package com.belvovio.viewer.internal.components.imaging.graphics.internal.drawing;

import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.components.imaging.graphics.formats.vector.records.ContainerRecord;
import com.belvovio.viewer.internal.components.imaging.graphics.formats.vector.records.Record;
import com.belvovio.viewer.internal.components.imaging.graphics.formats.vector.records.ShapeNode;
import com.belvovio.viewer.internal.drawing.geometry.GraphicsConverter;
import com.belvovio.viewer.internal.components.imaging.graphics.internal.elements.RenderFilter;
import com.belvovio.viewer.internal.core.engine.imaging.internal.elements.ShapeFactory;
import com.belvovio.viewer.internal.drawing4.GeometryConverter;
import com.belvovio.viewer.internal.cdr.internal.render.CdrRenderState;
import com.belvovio.viewer.internal.cdr.internal.render.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public abstract class DateTime
{
    public abstract void enter(CdrRenderState state, Record record);
    public abstract void exit(CdrRenderState state, Record record);
    
    public void render(CdrRenderState state, Record record, RenderFilter filter)
    {
        ShapeNode shapeNode = TypeHelper.tryCast(record, ShapeNode.class);
        if (shapeNode != null)
        {
            // ClippedShapeRenderer subclasses get prepare called before bounds are measured and
            // the brush is built.
            if (TypeHelper.isInstanceOf(this, ClippedShapeRenderer.class))
                ((ClippedShapeRenderer)this).prepare(record, state);
            
            measureBounds(shapeNode, state);
            
            RenderContext2 context = state.getContext();
            // The brush is fitted to the shape's pixel bounds after transforming them through the
            // context's current node transform, so measureBounds must run first. With no brush in
            // the state, the fill is explicitly cleared so an earlier shape's brush is not reused.
            if (state.getBrush() != null)
            {
                RectangleF2 clipRect = GeometryConverter.fromRectangleF(context.splitNode().transform(GeometryConverter.toRectangleF(shapeNode.getBoundsInPixels())));
                
                context.setFillBrush(GraphicsConverter.convertShape(state.getBrush(), clipRect, context.splitNode(), state.getBitmap()));
            }
            else
            {
                context.setFillBrush(null);
            }
        }
        
        ContainerRecord containerRecord = TypeHelper.tryCast(record, ContainerRecord.class);
        if (containerRecord != null)
        {
            // A nested container is entered, and its children drawn, only when the filter allows
            // children; a non-nested container or a plain record is always entered.
            if (!containerRecord.isNested() || filter.allowsChildren())
            {
                enter(state, record);
            }
        }
        else
        {
            enter(state, record);
        }
        
        if (containerRecord != null)
        {
            if (!containerRecord.isNested() || filter.allowsChildren())
            {
                ObjectList children = containerRecord.getChildren();
                int count = children.size();
                
                for (int i = 0; i < count; i++)
                {
                    Record child = (Record)children.get_Item(i);
                    
                    DateTime shape = ShapeFactory.create(child);
                    if (shape != null)
                        shape.render(state, child, filter);
                }
            }
        }
        
        // exit is called for every record, including a nested container whose enter was skipped.
        exit(state, record);
    }
    
    /**
     * Base bounds are the width and height converted to pixels, with the height negated; for
     * example, a shape whose height converts to 40 pixels gets a rectangle height of -40.
     */
    public void measureBounds(ShapeNode shapeNode, CdrRenderState state)
    {
        shapeNode.setBoundsInPixels(new RectangleF2(0.0f, 0.0f, GraphicsConverter.toPixels(shapeNode.getWidth()), -GraphicsConverter.toPixels(shapeNode.getHeight())));
    }
}
