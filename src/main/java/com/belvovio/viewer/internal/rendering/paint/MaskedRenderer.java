/*
 * Renders a shape with a paint that is not drawn directly, using two layers sized by the context's
 * clip bounds. One is a mask holding the filled shape; the other is a content layer painted with
 * the style over the shape's bounds. renderShape always builds the mask, then the content, then
 * calls compose, where subclasses decide how the layers reach the target.
 */
package com.belvovio.viewer.internal.rendering.paint;

import com.belvovio.viewer.internal.c.a.t.b.geometry.Graphics2DCanvas;
import com.belvovio.viewer.internal.c.geometry.transform.GraphicsPath;
import com.belvovio.viewer.internal.c.geometry.transform.PathData;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.Canvas2;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.Pen;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.drawing10.TransformablePaint;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

abstract class MaskedRenderer extends ShapeRenderer {
    protected MaskedRenderer(Graphics2DCanvas context, TransformablePaint style) {
        super(context, style);
    }
    
    @Override
    public void renderShape(Shape shape)
    {
        RasterBitmap mask = buildMaskImage(shape);
        RasterBitmap content = buildContentImage(shape);
        compose(mask, content);
    }

    abstract protected void compose(RasterBitmap mask, RasterBitmap content);

    protected final RasterBitmap createLayerImage() {
        // Each call makes a fresh layer sized only by the clip bounds' width and height; their
        // position is not used.
        Rectangle r = this.context.getClipShape().getBounds();
        int w = r.width;
        int h = r.height;
        return new RasterBitmap(w, h, 2498570);
    }

    protected RasterBitmap buildMaskImage(Shape shape) {
        RasterBitmap img = createLayerImage();
        Canvas2 g = Canvas2.forBitmap(img);
        // State built from the context is applied to the layer canvas before filling;
        // buildContentImage does the same, so both layers are drawn alike.
        new PathData(this.context,null,false).apply(g);
        g.fill(new Pen(ArgbColor.fromArgbInt(-16777216)),GraphicsPath.fromObject(shape));
        return img;
    }

    private RasterBitmap buildContentImage(Shape shape) {
        RasterBitmap img = createLayerImage();
        Canvas2 g = Canvas2.forBitmap(img);
        new PathData(this.context,null,false).apply(g);
        FloatRectangle br = computeBounds(shape);
        g.drawWith(this.style,br);
        return img;
    }

    protected  FloatRectangle computeBounds(Shape shape)  {
        // The shape's bounds are converted to floats and grown with inflate(1, 1), giving the area
        // the style is painted over.
        Rectangle2D b = shape.getBounds2D();
        FloatRectangle br = new FloatRectangle((float)b.getX(),(float)b.getY(),(float)b.getWidth(),(float)b.getHeight());
        br.inflate(1.0f,1.0f);
        return br;
    }
}
