/*
 * Renders text shapes. On enter, a text shape is looked up by its shape index, and either its cell
 * ranges or its paragraph node are laid out with the default font in black and drawn at the
 * state's scale values. DateTime.render calls measureBounds before enter, so the bounds it stores
 * give the layout's maximum size. Records that are not text shapes draw nothing.
 */
package com.belvovio.viewer.internal.components.imaging.graphics.internal.drawing;

import com.belvovio.viewer.internal.drawing3.Font2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.components.imaging.graphics.formats.vector.data.PointValue;
import com.belvovio.viewer.internal.components.imaging.graphics.formats.vector.data.ShapeLookup;
import com.belvovio.viewer.internal.components.imaging.graphics.formats.vector.records.CellRange;
import com.belvovio.viewer.internal.components.imaging.graphics.formats.vector.records.Record;
import com.belvovio.viewer.internal.components.imaging.graphics.formats.vector.records.ShapeNode;
import com.belvovio.viewer.internal.components.imaging.graphics.formats.vector.records.TextShape;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArgbColors;
import com.belvovio.viewer.internal.drawing.geometry.GraphicsConverter;
import com.belvovio.viewer.internal.components.imaging.graphics.internal.elements.EntryCollection;
import com.belvovio.viewer.internal.c.a.i.internal.shapes5.PathElement;
import com.belvovio.viewer.internal.c.a.i.internal.shapes5.ShapeRecord;
import com.belvovio.viewer.internal.c.a.i.internal.shapes5.TextEntry;
import com.belvovio.viewer.internal.cdr.internal.render.CdrRenderState;
import com.belvovio.viewer.internal.core.api.imaging.internal.textlayout.TextLayout2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class GraphicsState extends DateTime
{
    @Override
    public void enter(CdrRenderState cdrRenderState, Record record)
    {
        TextShape textShape = TypeHelper.tryCast(record, TextShape.class);
        if (textShape == null)
            return;
        
        ShapeLookup shapeLookup = cdrRenderState.getDataSource().getShapeLookup();
        
        // Cell ranges take priority: when any exist they are drawn, and the paragraph node is
        // never consulted.
        CellRange[] paths = shapeLookup.findPaths(textShape.getShapeIndex());
        if (paths.length > 0)
        {
            renderPaths(paths, cdrRenderState, textShape);
            return;
        }
        
        PathElement node = shapeLookup.findNode(textShape.getShapeIndex());
        if (node == null)
            return;
        
        // A missing node or one with no children ends the call without building a layout.
        if (node.getChildren().size() == 0)
            return;
        
        float x = cdrRenderState.getScaleX();
        float y = cdrRenderState.getScaleY();
        int z = node.getOrder();
        
        Font2 font = cdrRenderState.getDataSource().getTextStyles().getDefaultFont();
        float fontSize = font.getSize();
        String fontFamily = font.getName();
        SizeF2 maxSize = textShape.getBoundsInPixels().getSize();
        // The data source resolution is passed as the layout's last argument, as in renderPaths.
        int margin = cdrRenderState.getDataSource().getResolution();
        
        TextLayout2 layout = new TextLayout2(fontFamily, fontSize, ArgbColors.getBlack(), maxSize, margin);
        
        layout.renderParagraphs(node);
        // The node's order is passed to drawing with the flag false, whereas renderPaths passes
        // order 0 and the flag true.
        layout.drawAligned(cdrRenderState, false, new PointF2(x, y), z);
    }
    
    /**
     * Lays out every cell range with one shared layout and then draws it once, so all ranges share
     * the same font, colour, size limit and drawing position.
     */
    private static void renderPaths(CellRange[] paths, CdrRenderState cdrRenderState, TextShape textShape)
    {
        float x = cdrRenderState.getScaleX();
        float y = cdrRenderState.getScaleY();
        Font2 font = cdrRenderState.getDataSource().getTextStyles().getDefaultFont();
        float fontSize = font.getSize();
        String fontFamily = font.getName();
        SizeF2 maxSize = textShape.getBoundsInPixels().getSize();
        int margin = cdrRenderState.getDataSource().getResolution();
        TextLayout2 layout = new TextLayout2(fontFamily, fontSize, ArgbColors.getBlack(), maxSize, margin);
        for (CellRange path : paths)
        {
            // Each range becomes a temporary ShapeRecord carrying its bounds, its style and a
            // single text entry that holds all of the range's text at offset 0.
            ShapeRecord shape = new ShapeRecord();
            shape.setBounds(path.getBounds());
            shape.setStyle(path.getStyle());
            EntryCollection entries = new EntryCollection();
            entries.addItem(new TextEntry(path.getText(), 0));
            shape.setEntries(entries);
            
            layout.buildLines(shape.getStyle(), shape.getSegments(), shape.getBounds(), shape.getEntries());
        }
        
        layout.drawAligned(cdrRenderState, true, new PointF2(x, y), 0);
    }
    
    @Override
    public void exit(CdrRenderState state, Record record)
    {
        
    }
    
    /**
     * Text bounds come from the paragraph node's position rather than the record size, and the
     * height stays positive, unlike the base version.
     */
    @Override
    public void measureBounds(ShapeNode shapeNode, CdrRenderState state)
    {
        TextShape textShape = TypeHelper.tryCast(shapeNode, TextShape.class);
        if (textShape == null)
            return;
        
        PathElement node = state.getDataSource().getShapeLookup().findNode(textShape.getShapeIndex());
        if (node == null)
            return;
        
        PointValue position = node.getPosition();
        float x = (float)position.getX();
        float y = (float)position.getY();
        
        // Below a resolution of 1600 the position is converted to pixels; at 1600 or more it is
        // used as is, so a position of (3, 4) at resolution 2000 yields a rectangle of width 3 and
        // height 4.
        if (state.getDataSource().getResolution() < 1600)
        {
            x = GraphicsConverter.toPixels(x);
            y = GraphicsConverter.toPixels(y);
        }
        
        // A position of exactly (0, 0) falls back to the text shape's width and height in pixels.
        shapeNode.setBoundsInPixels((x == 0.0f && y == 0.0f) ? new RectangleF2(0.0f, 0.0f, GraphicsConverter.toPixels(textShape.getWidth()), GraphicsConverter.toPixels(textShape.getHeight())) : new RectangleF2(0.0f, 0.0f, x, y));
    }
}
