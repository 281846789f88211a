/*
 * Extends GraphicsBuilder by storing styles set from outside and handing them to the builder
 * through overridden getters. The setters replace null with defaults, so a getter returns null
 * only if its matching setter has not run. setTextStyle nests a new CanvasElement under the
 * current content node and makes it current, and splitNode steps back up to the parent element.
 * lineTo adds a short path to the current content node.
 */
package com.belvovio.viewer.internal.c.a.i.internal.graphics;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.paint.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.allocation.BasicAllocator;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontInfo;
import com.belvovio.viewer.internal.core.api.imaging.options.ShapeRenderTarget;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing4.GeometryConverter;
import com.belvovio.viewer.internal.drawing4.GraphicsBuilder;
import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public final class DrawingContext extends GraphicsBuilder {
    private Brush2 pen;
    private TextFont brush;
    private Pen fillColor;
    private int lineWidth;
    public DrawingContext(ShapeRenderTarget target) {
        // The base receives a fresh BasicAllocator and the render target, and graphicsState starts
        // as an AntiDiagonalPaintContext built with null.
        super(new BasicAllocator(), target);
        graphicsState = new AntiDiagonalPaintContext(null);    }
    
    /**
     * Null becomes a black Pen; the stored value backs both getStrokeStyle and getFillStyle and
     * strokes the paths that lineTo adds.
     */
    public void setFillColor(Pen fillColor) {
        Pen result = fillColor;
        if (result == null) {
            result = new Pen(Color2.BLACK);
        }
        this.fillColor = result;
    }
    
    /**
     * Null becomes a solid white brush, which getBorderStyle returns.
     */
    public void setPen(Brush2 pen) {
        Brush2 result = pen;
        if (result == null) {
            result = new SolidBrush2(Color2.WHITE);
        }
        this.pen = result;
    }
    
    /**
     * Null becomes a TextFont of size 16 with GeometryConverter.identity(0) and a new FontInfo,
     * which getFont returns.
     */
    public void setBrush(TextFont brush)
    {
        TextFont result = brush;
        if (result == null) {
            result = new TextFont(16.0F, GeometryConverter.identity(0), new FontInfo());
        }
        this.brush = result;
    }
    
    /**
     * getTextBorderStyle turns the stored int into a Color2.
     */
    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }
    
    /**
     * The element is added to content before content is replaced, which makes it a child of the
     * current node, so later drawing is added inside it; splitNode undoes one such step.
     */
    public void setTextStyle(Matrix2 transform) {
        CanvasElement element = new CanvasElement();
        
        this.content.add(element);
     
        element.setMatrix(transform);
        
        this.content = element;
    }
    
    @Override
    public Pen getStrokeStyle() {
        return fillColor;
    }
    
    @Override
    public Pen getFillStyle() {
        return fillColor;
    }
    
    @Override
    public Brush2 getBorderStyle() {
        return pen;
    }
    
    @Override
    public TextFont getFont() {
        return brush;
    }
    
    @Override
    public Brush2 getTextBorderStyle() {
        // Each call builds a new brush from lineWidth.
        return new SolidBrush2(new Color2(this.lineWidth));
    }
        public void splitNode() {
        // Content moves up one level only when its parent is a CanvasElement other than
        // pendingNodes; otherwise it stays where it is.
        CanvasElement element = TypeHelper.safeCast(content.getParent(), CanvasElement.class);
        if (element != null && element != pendingNodes) {
            content = element;
        }
    }
    @Override
    public void lineTo(PointF2 point) {
        // The path runs from the point to one unit to its right, so each call leaves a short
        // horizontal mark that does not connect to any earlier point.
        GraphicsPath path = GraphicsPath.fromLine(GeometryConverter.toPoint(point), GeometryConverter.toPoint(new PointF2(point.getX() + 1.0F, point.getY())));
                path.setPen(fillColor);
        // The brush is taken from the Pen just assigned, so fill and stroke share the Pen's brush.
        path.setBrush(path.getPen().getBrush());
        content.add((Node2) path);
    }
}
