/*
 * Renders a shape built from straight segments: two horizontal strips of thickness w, with a gap
 * dy1 between them, crossed by a bar slanted at the swing angle that reaches the top and bottom of
 * the rectangle. The constructor mirrors the canvas according to the element's zOrder. createPath
 * computes twenty outline points from the given rectangle and stores the strips' box.
 * getRotatedBounds returns that stored box, so its result depends on createPath having run.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.system.UnitConverter;

class ShapeGeometry6 extends ElementRenderer
{
    /**
     * Replaced in the constructor, and again by each createPath call with a positive w.
     */
    private RectangleF2 bounds = new RectangleF2();
    
    ShapeGeometry6(DrawingCanvas drawingCanvas, float x, float y, ShapeElement element) throws Exception
    {
        super(drawingCanvas, x, y, element);

        bounds = new RectangleF2(x, y, element.getBounds().getWidth(), element.getBounds().getHeight());

        // zOrder 2 mirrors y about the layout height, 3 mirrors both axes, and 4 mirrors x about
        // the layout width; other values leave the canvas alone. Each case saves the canvas state
        // before concatenating.
        switch (this.element.zOrder)
        {
        case 2:
            {
                Matrix2 matrix = new Matrix2(1, 0, 0, -1, 0, this.element.getLayoutBounds().getHeight());
                canvas.save();
                canvas.concatenate(matrix);
                break;
            }
        case 3:
            {
                Matrix2 matrix = new Matrix2(-1, 0, 0, -1, this.element.getLayoutBounds().getWidth(),
                        this.element.getLayoutBounds().getHeight());
                canvas.save();
                canvas.concatenate(matrix);
                break;
            }
        case 4:
            {
                Matrix2 matrix = new Matrix2(-1, 0, 0, 1, this.element.getLayoutBounds().getWidth(), 0);
                canvas.save();
                canvas.concatenate(matrix);
                break;
            }
        }

    }

    @Override
    PathBuilder createPath(RectangleF2 rect)
    {
        PathBuilder path = new PathBuilder();

        float w = 0;
        float dy1 = 0;
        float dy2 = 0;
        float swingAngle = 0;
        float radAng = 0;

        // w and dy1 are fractions of the element height (not of rect) in units of 1/100000, and
        // swingAngle is links[1] divided by 60000, used later as degrees. Without links, the
        // defaults give w about 23.5% and dy1 about 11.8% of the height and an angle of 110.
        if (element.getDataLinks() != null)
        {
            if (element.getDataLinks().links.size() > 0)
            {
                w = element.getHeight() * UnitConverter.toFloat(element.getDataLinks().links.get(0)) / 100000;
                swingAngle = UnitConverter.toFloat(element.getDataLinks().links.get(1)) / 60000;
                dy1 = element.getHeight() * UnitConverter.toFloat(element.getDataLinks().links.get(2)) / 100000;
            }
            else
            {
                w = element.getHeight() * 23520 / 100000;
                swingAngle = (float)110;
                dy1 = element.getHeight() * 11759 / 100000;
            }
        }
        else
        {
            w = element.getHeight() * 23520 / 100000;
            swingAngle = (float)110;
            dy1 = element.getHeight() * 11759 / 100000;
        }

        // Angles of 90 or more use their supplement, so the default 110 becomes 70 degrees; the
        // branches below then build the mirrored layout.
        if (swingAngle < 90)
        {
            radAng = (float) AngleMath.toRadians(swingAngle);
        }
        else
        {
            radAng = (float) AngleMath.toRadians(180 - swingAngle);
        }
        
        // The strips' outer ends sit 13.5% in from each side.
        float x0 = 0.135f * rect.getWidth();

        float x6 = rect.getWidth() - x0;

        // The strips and the gap, 2*w + dy1 tall, are centred vertically: h2 is their top edge and
        // h3 their bottom. For a 100 x 100 rect with defaults: w 23.52, dy1 11.759, h2 about
        // 20.60, h3 about 79.40.
        float h2 = (float) ((rect.getHeight() - 2 * w - dy1) / 2);

        float h3 = rect.getHeight() - h2;

        
        float h1 = 0;
        float w1 = 0;
        float w0 = 0;
        float h0 = 0; 

        // h1 and w1 are the vertical and horizontal extents of the bar's end segment of length w;
        // with 70 degrees and w 23.52 they come to about 8.04 and 22.10.
        h1 = (float) (w * Math.cos(radAng));
        w1 = (float) (w * Math.sin(radAng));

        float w6 = 0;
        float w5 = 0;

        // w6 is the bar's horizontal run over the height h4 between its end and the strip top, and
        // w5 its run over the height below h2; h0 then centres the bar. In the example: h4 about
        // 12.56, w6 about 4.57, w5 about 28.90, h0 about 24.50.
        float h4 = h2 - h1;
        w6 = (float) (h4 / Math.tan(radAng));

        w5 = (float) ((rect.getHeight() - h2) / Math.tan(radAng));

        h0 = (rect.getWidth() - w1 - w5) / 2;

        float w7 = 0;
        float w8 = 0;
        float w9 = 0;
        float w10 = 0;
        float w11 = 0;
        float w12 = 0;
        float h5 = 0;
        float w13 = 0;
        float w14 = 0;

        // Each value is an x where the bar's edge meets a strip edge, found by moving a given
        // height along the slope 1/tan(radAng). The two branches measure from opposite sides
        // because, from 90 degrees upward, the bar's top end sits on the right.
        if (swingAngle < 90)
        {
            w7 = rect.getWidth() - h0 - (2 * w + dy1 + h4) / (float) Math.tan(radAng);
            w8 = rect.getWidth() - h0 - (h4 + w + dy1) / (float) Math.tan(radAng);
            w9 = rect.getWidth() - h0 - (h4 + w) / (float) Math.tan(radAng);
            w10 = rect.getWidth() - h0 - h4 / (float) Math.tan(radAng);
            w11 = rect.getWidth() - h0;

            w12 = h0 + (h4 + 2 * w + dy1) / (float) Math.tan(radAng);
            h5 = h0 + (h4 + 2 * w + dy1) / (float) Math.tan(radAng);
            w13 = h0 + (h4 + w + dy1) / (float) Math.tan(radAng);
            w14 = h0 + (h4 + w) / (float) Math.tan(radAng);
        }
        else
        {
            w7 = rect.getWidth() - h0 - w6;
            w8 = rect.getWidth() - h0 - (h4 + w) / (float) Math.tan(radAng);
            w9 = rect.getWidth() - h0 - (h4 + w + dy1) / (float) Math.tan(radAng);
            w10 = rect.getWidth() - h0 - (h4 + 2 * w + dy1) / (float) Math.tan(radAng);
            w11 = rect.getWidth() - h0 - (h4 + 2 * w + dy1 + h2) / (float) Math.tan(radAng);

            h5 = h0 + (h4 + 2 * w + dy1) / (float) Math.tan(radAng);
            w13 = h0 + (h4 + w) / (float) Math.tan(radAng);

            w14 = h0 + (h4 + w + dy1) / (float) Math.tan(radAng);
        }

        PointF2[] points = new PointF2[20];
        // A zero or negative w leaves the path empty and bounds unchanged, and points stays
        // unfilled.
        if (!(w <= 0))
        {
            if (swingAngle < 90)
            {
                points[0] = new PointF2(currentX + x0, currentY + h2);
                points[1] = new PointF2(currentX + h0 + w6, currentY + h2);
                points[2] = new PointF2(currentX + h0, currentY + h1);
                points[3] = new PointF2(currentX + h0 + w1, currentY);
                points[4] = new PointF2(currentX + w7 + w6, currentY + h2);
                points[5] = new PointF2(currentX + x6, currentY + h2);
                points[6] = new PointF2(currentX + x6, currentY + h2 + w);
                points[7] = new PointF2(currentX + w8 + w6, currentY + h2 + w);
                points[8] = new PointF2(currentX + w9 + w6, currentY + h2 + w + dy1);
                points[9] = new PointF2(currentX + x6, currentY + h2 + w + dy1);
                points[10] = new PointF2(currentX + x6, currentY + h2 + 2 * w + dy1);
                points[11] = new PointF2(currentX + w10 + w6, currentY + h2 + 2 * w + dy1);
                points[12] = new PointF2(currentX + w11 + w6, currentY + rect.getHeight() - h1);
                points[13] = new PointF2(currentX + rect.getWidth() - h0 - w1 + w6, currentY + rect.getHeight());
                points[14] = new PointF2(currentX + w12, currentY + h3);
                points[15] = new PointF2(currentX + x0, currentY + h3);
                points[16] = new PointF2(currentX + x0, currentY + h2 + w + dy1);
                points[17] = new PointF2(currentX + w13, currentY + h2 + w + dy1);
                points[18] = new PointF2(currentX + w14, currentY + h2 + w);
                points[19] = new PointF2(currentX + x0, currentY + h2 + w);
            }
            else
            {
                points[0] = new PointF2(currentX + x0, currentY + h2);
                points[1] = new PointF2(currentX + h5 - w6, currentY + h2);
                points[2] = new PointF2(currentX + h0 + w5, currentY);
                points[3] = new PointF2(currentX + h0 + w5 + w1, currentY + h1);
                points[4] = new PointF2(currentX + w7, currentY + h2);
                points[5] = new PointF2(currentX + x6, currentY + h2);
                points[6] = new PointF2(currentX + x6, currentY + h2 + w);
                points[7] = new PointF2(currentX + w8, currentY + h2 + w);
                points[8] = new PointF2(currentX + w9, currentY + h2 + w + dy1);
                points[9] = new PointF2(currentX + x6, currentY + h2 + w + dy1);
                points[10] = new PointF2(currentX + x6, currentY + h2 + 2 * w + dy1);
                points[11] = new PointF2(currentX + w10, currentY + h2 + 2 * w + dy1);
                points[12] = new PointF2(currentX + w11, currentY + rect.getHeight());
                points[13] = new PointF2(currentX + h0 - w6, currentY + rect.getHeight() - h1);
                points[14] = new PointF2(currentX + h0, currentY + h3);
                points[15] = new PointF2(currentX + x0, currentY + h3);
                points[16] = new PointF2(currentX + x0, currentY + h2 + w + dy1);
                points[17] = new PointF2(currentX + w13 - w6, currentY + h2 + w + dy1);
                points[18] = new PointF2(currentX + w14 - w6, currentY + h2 + w);
                points[19] = new PointF2(currentX + x0, currentY + h2 + w);
            }

            // The outline starts at the top-left corner of the upper strip, rises to the bar's top
            // end, comes down the right-hand strip ends to the bottom end, and returns along the
            // left-hand strip ends.
            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
            path.addLine(points[2], points[3]);
            path.addLine(points[3], points[4]);
            path.addLine(points[4], points[5]);
            path.addLine(points[5], points[6]);
            path.addLine(points[6], points[7]);
            path.addLine(points[7], points[8]);
            path.addLine(points[8], points[9]);
            path.addLine(points[9], points[10]);
            path.addLine(points[10], points[11]);
            path.addLine(points[11], points[12]);
            path.addLine(points[12], points[13]);
            path.addLine(points[13], points[14]);
            path.addLine(points[15], points[16]);
            path.addLine(points[16], points[17]);
            path.addLine(points[17], points[18]);
            path.addLine(points[18], points[19]);
            path.addLine(points[19], points[0]);
            path.closeIfOpen();
        }


        // The stored box covers only the strips' span, x0 to x6 across and h2 to h3 down, not the
        // bar: about 73 by 58.8 in the example.
        if (!(w <= 0))
        {
            bounds = new RectangleF2(points[0].getX(), points[0].getY(),
                points[5].getX() - points[0].getX(), points[15].getY() - points[0].getY());
        }
        return path;
    }

    /**
     * Ignores rect and returns the box set by the constructor or by the last createPath with a
     * positive w.
     */
    @Override
    RectangleF2 getRotatedBounds(RectangleF2 rect)
    {
        return bounds;
    }

}
