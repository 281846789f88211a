/*
 * Builds the outline path of a hexagon-like shape inside a bounding rectangle. createPath derives
 * an inset from the first data link value, or from a fixed default factor when there is none. It
 * widens the rectangle horizontally and shifts it left. It then walks six sides, drawing each as
 * two line segments that meet at a middle point whose horizontal distance from the center depends
 * on the inset.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.system.core.ValueParser;
import com.belvovio.viewer.internal.shapes.system.core.drawing.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class HexagonGeometry2 extends ElementRenderer {
    HexagonGeometry2(DrawingCanvas canvas, float flipH, float flipV, ShapeElement sourcePresetShape) throws Exception {
        super(canvas, flipH, flipV, sourcePresetShape);
    }

    @Override
    PathBuilder createPath(RectangleF2 ao) {
        float left = (float)ao.getX();
        float top = (float)ao.getY();
        float width = (float)ao.getWidth();
        float height = (float)ao.getHeight();
        float tanV = 0;
        float a = 0;
        if(null != this.element.getDataLinks()) {
            if(this.element.getDataLinks().links.size() > 0) {
                // In every branch the factor multiplies the height: min picks it when the shape is
                // wide and max picks it when it is tall. Example: width 200, height 100 and link
                // value 50000 give a = 100 * 50000 / 100000 = 50.
                if(width > height)
                    a = Math.min(width, height) * ValueParser.parse(this.element.getDataLinks()
                            .links.get(0))/100000;
                else
                    a = Math.max(width, height) * ValueParser.parse(this.element.getDataLinks()
                            .links.get(0))/100000;
            }
            else {
                if(width > height) {
                    a = Math.min(width, height) * 28868 / 100000;
                } else {
                    a = Math.max(width, height) * 28868 / 100000;
                }
            }
        }
        else {
            if(width > height) {
                a = Math.min(width, height) * 28868 / 100000;
            }
            else {
                a = Math.max(width, height) * 28868 / 100000;
            }
        }
        // Dividing by cos 30 degrees widens the box; in the example 200 becomes about 230.9.
        width = (float)(width / Math.cos(AngleMath.toRadians(30)));
        // This reduces to height = 2a, so with a = 50 the height stays 100.
        height = height - 2 * (height / 2 - a);
        // a is rescaled to 2a times the widened width over the original height; in the example 100
        // * 230.9 / 100 is about 230.9.
        a = height*width /((float) ao.getHeight());
        // Moves left by half the extra width's (1 - cos 30) share, about 230.9 * 0.134 / 2 = 15.5,
        // so the widened shape stays centered.
        left = (float)(left - (width * (1 - Math.cos(AngleMath.toRadians(30))))/2);
        PathBuilder path = new PathBuilder();
        PointF2[] lines=new PointF2[3];
        for(int i = 0; i < 6; i++) {

            // Vertices lie on the ellipse with radii width/2 and the original height/2, at -30 +
            // 60i degrees. The sine is negated because y grows downward, and coordinates are
            // truncated to int.
            lines[0] = new PointF2((int)(left+width/2f+Math.cos(AngleMath.toRadians(-30+i*60)) * width
                    /2), (int)(top+ao.getHeight()/2f+(-Math.sin(AngleMath.toRadians(-30+i*60)) *
                    ao.getHeight()/2)));

            lines[2] = new PointF2((int)(left+width/2+Math.cos(AngleMath.toRadians(-30+(i+1)*60)) * width /2),
                    (int)(top+ao.getHeight()/2f+(-Math.sin(AngleMath.toRadians(-30+(i+1)*60)) * ao
                            .getHeight()/2)));

            // The middle point of side i sits at 60i degrees, with x radius a/2 and y radius
            // height/2.
            lines[1] = new PointF2((int)(left+width/2+Math.cos(AngleMath.toRadians(i*60)) * a/2), (int)(top+ao.getHeight()/2f+(-Math.sin(AngleMath.toRadians(i*60)) * height/2)));

            path.addLine(lines[0], lines[1]);
            path.addLine(lines[1], lines[2]);
        }
        return path;
    }

}
