/*
 * Draws a shape whose right and left sides are each built from four arcs. A closed path is filled
 * when getShapeTransform is not empty, and the sides are stroked when getSizing is not none. The
 * shape's content is drawn afterwards. The arc size scales with the shorter side of the bounds,
 * times a factor that an optional first data-link value can replace.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.core.UnitConverter;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

class RoundedBorderDrawer extends ElementRenderer
{
    RoundedBorderDrawer(DrawingCanvas context, float slideWidth, float slideHeight, ShapeElement shape) throws Exception
    {
        super(context, slideWidth, slideHeight, shape);
    }

    @Override
    void draw() throws Exception
    {
        float leftDraw = 0F;
        float x = element.getLeftPos();
        float y = element.getTopPos();
        float width = element.getBounds().getWidth();
        float height = element.getBounds().getHeight();
        new RectangleF2(x, y, width, height);
        GraphicsState2 strokePen = ShapeGeometry4.createStroke(element.getSizing());
        // The default factor is read as parts of 100000; the first data-link value replaces it
        // when present.
        float k = 8.33E3F;
        if (element.getDataLinks() != null)
        {
            if (element.getDataLinks().values.size() > 0)
            {
                k = UnitConverter.toFloat(element.getDataLinks().values.get(0));
            }
        }
        float min;
        if (height > width)
        {
            min = width;
        }
        else
        {
            min = height;
        }
        // For example, a 200 by 100 box with the default factor gives l = 8330 × 100 / 100000 =
        // 8.33, the half-size of every arc box.
        float l = k * min / 100000F;
        if (!element.getShapeTransform().isEmpty())
        {
            float midHeight = height / 2F;
            PathBuilder fillPath = new PathBuilder();
            // The arcs run from the top right: a corner arc, two arcs meeting at mid-height on the
            // right, then the bottom right corner, followed by the mirror sequence on the left.
            // closeFigure joins the last arc back to the first.
            fillPath.addArc(x + width - 3F * l, y, 2F * l, 2F * l, 270.0F, 90.0F);
            fillPath.addArc(x + width - l, y + midHeight - 2F * l, 2F * l, 2F * l, 180.0F, -90F);
            fillPath.addArc(x + width - l, y + midHeight, 2F * l, 2F * l, 270.0F, -90F);
            fillPath.addArc(x + width - 3F * l, y + height - 2F * l, 2F * l, 2F * l, 0.0F, 90F);
            fillPath.addArc(x + l, y + height - 2F * l, 2F * l, 2F * l, 90.0F, 90F);
            fillPath.addArc(x - l, y + midHeight, 2F * l, 2F * l, 0.0F, -90F);
            fillPath.addArc(x - l, y + midHeight - 2F * l, 2F * l, 2F * l, 90.0F, -90F);
            fillPath.addArc(x + l, y, 2F * l, 2F * l, 180.0F, 90F);
            fillPath.closeFigure();
            Brush2 fill = ShapeGeometry4.createFillFor(element.getShapeTransform(), fillPath);
            canvas.fillPath(fill, fillPath);
        }
        if (!element.getSizing().isNone())
        {
            float midHeight = height / 2F;
            PathBuilder strokePath = new PathBuilder();
            strokePath.startFigure();
            strokePath.addArc(x + width - 3F * l, y, 2F * l, 2F * l, 270.0F, 90.0F);
            strokePath.addArc(x + width - l, y + midHeight - 2F * l, 2F * l, 2F * l, 180.0F, -90F);
            strokePath.addArc(x + width - l, y + midHeight, 2F * l, 2F * l, 270.0F, -90F);
            strokePath.addArc(x + width - 3F * l, y + height - 2F * l, 2F * l, 2F * l, 0.0F, 90F);
            // Unlike the fill, the stroke path starts a new figure before the left-hand arcs and
            // is never closed, so the two sides are stroked as separate pieces.
            strokePath.startFigure();
            strokePath.addArc(x + l, y + height - 2F * l, 2F * l, 2F * l, 90.0F, 90F);
            strokePath.addArc(x - l, y + midHeight, 2F * l, 2F * l, 0.0F, -90F);
            strokePath.addArc(x - l, y + midHeight - 2F * l, 2F * l, 2F * l, 90.0F, -90F);
            strokePath.addArc(x + l, y, 2F * l, 2F * l, 180.0F, 90F);
            strokePath.startFigure();
            canvas.drawPath(strokePen, strokePath);
        }
        // Content is drawn last, after the fill and stroke.
        super.drawContent();
    }
}
