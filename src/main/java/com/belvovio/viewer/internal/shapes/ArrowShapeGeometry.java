/*
 * Builds the clip path for a bent arrow: a nine-point polygon fitted inside the given rectangle.
 * Up to three adjust values from the shape geometry set the arrow's proportions, and fixed
 * fractions of the width or height stand in for any that are missing. From these the method
 * derives the shaft thickness, half the head width and the head length. The shape type (1 to 4)
 * then picks one of four mirrored layouts, and the points go to a new PathBuilder as a single
 * polygon.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.compat.system.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class ArrowShapeGeometry extends FrameElement {
	ArrowShapeGeometry(DrawingCanvas canvas, float x, float y, ShapeStyle8 style) {
		super(canvas, x, y, style);
	}

	@Override
	PathBuilder newClip(RectangleF2 rect) {
		float x = rect.getX();
		float y = rect.getY();
        float width = rect.getWidth();
        float height = rect.getHeight();
        float adjValue1 = 0,adjValue2 = 0,adjValue3 = 0,adjValue4 = 0,maxAdj2 = 0,maxAdj3 = 0;
        float a1,ss,a3,dx1,q2,dx2,q3;
        // adjust values are given in 1/21600 of the shape size
        if (this.textItem.geometry.adjustValues.size() == 3) {
            a1 = width * (UnitConverter.convert(Integer.valueOf(((AdjustValue) this.textItem.geometry.adjustValues.get(0)).getValue())) / 21600.0F);
            ss = width * UnitConverter.convert(Integer.valueOf(((AdjustValue) this.textItem.geometry.adjustValues.get(1)).getValue())) / 21600.0F;
            a3 = height * UnitConverter.convert(Integer.valueOf(((AdjustValue) this.textItem.geometry.adjustValues.get(2)).getValue())) / 21600.0F;
        }
        else if (this.textItem.geometry.adjustValues.size() == 2) {
            a1 = width * (float)0.41351852; //41.3518519%
            ss = width * UnitConverter.convert(Integer.valueOf(((AdjustValue) this.textItem.geometry.adjustValues.get(0)).getValue())) / 21600.0F;
            a3 = height * UnitConverter.convert(Integer.valueOf(((AdjustValue) this.textItem.geometry.adjustValues.get(1)).getValue())) / 21600.0F;
        }
        else if (this.textItem.geometry.adjustValues.size() == 1) {
            a1 = width * (UnitConverter.convert(Integer.valueOf(((AdjustValue) this.textItem.geometry.adjustValues.get(0)).getValue())) / 21600.0F);
            ss = width * 0.8565278f;
            a3 = height * 0.33185184f;
        }
        else {
            a1 = width * 0.41351852f; //41.3518519%
            ss = width * 0.8565278f; //85.65278%
            a3 = height * 0.33185184f;
        }
        // dx1 is the shaft thickness, q2 half the head width, dx2 the head length
        dx1 = width - a1 - 2.0F * (width - ss);
        q2 = width - ss + dx1 / 2.0F;
        dx2 = a3;

        PathBuilder path = new PathBuilder();
        // Algebraically q3 always equals width - ss, the gap between the outer edge of the head
        // and the outer edge of the shaft (14.35 in the default trace).
        q3 = q2 - dx1 / 2.0F;
        PointF2[] pl = new PointF2[9];

        // Cases 1 to 4 each fill all nine points, ordered from the head's left base through the
        // tip and around the shaft and tail back to the head's base.
        switch (this.textItem.shapeType) {
            case 1:
                // Head at the top right pointing up, with the tail running left along the bottom
                // edge to x.
                pl[0] = new PointF2(x + (width - 2.0F * q2), y + dx2);
                pl[1] = new PointF2(x + (width - q2), y);
                pl[2] = new PointF2(x + width, y + dx2);
                pl[3] = new PointF2(x + (width - q3), y + dx2);
                pl[4] = new PointF2(x + (width - q3), y + height);
                pl[5] = new PointF2(x, y + height);
                pl[6] = new PointF2(x, y + (height - dx1));
                pl[7] = new PointF2(x + ((width - dx1) - q3), y + (height - dx1));
                pl[8] = new PointF2(x + ((width - dx1) - q3), y + dx2);
                break;
            case 2:
                // Case 1 mirrored top to bottom: head at the bottom right pointing down, with the
                // tail along the top edge.
                pl[0] = new PointF2(x + (width - 2.0F * q2), (y + height - dx2));
                pl[1] = new PointF2(x + (width - q2), y + height);
                pl[2] = new PointF2((x + width), y + height - dx2);
                pl[3] = new PointF2(x + (width - q3), y + height - dx2);
                pl[4] = new PointF2(x + (width - q3), y);
                pl[5] = new PointF2(x, y);
                pl[6] = new PointF2(x, y + dx1);
                pl[7] = new PointF2(x + (width - dx1 - q3), y + dx1);
                pl[8] = new PointF2(x + (width - dx1 - q3), y + height - dx2);
                break;
            case 3:
                // Case 2 mirrored left to right: head at the bottom left pointing down, with the
                // tail running right along the top edge.
                pl[0] = new PointF2(x + q2 * 2, y + height - dx2);
                pl[1] = new PointF2(x + q2, y + height);
                pl[2] = new PointF2(x, y + height - dx2);
                pl[3] = new PointF2(x + q3, y + height - dx2);
                pl[4] = new PointF2(x + q3, y);
                pl[5] = new PointF2(x + width, y);
                pl[6] = new PointF2(x + width, y + dx1);
                pl[7] = new PointF2(x + dx1 + q3, y + dx1);
                pl[8] = new PointF2(x + dx1 + q3, y + height - dx2);
                break;
            case 4:
                // Case 1 mirrored left to right: head at the top left pointing up, with the tail
                // running right along the bottom edge.
                pl[0] = new PointF2(x + q2 * 2, y + dx2);
                pl[1] = new PointF2(x + q2, y);
                pl[2] = new PointF2(x, y + dx2);
                pl[3] = new PointF2(x + q3, y + dx2);
                pl[4] = new PointF2(x + q3, y + height);
                pl[5] = new PointF2(x + width, y + height);
                pl[6] = new PointF2(x + width, y + height - dx1);
                pl[7] = new PointF2(x + dx1 + q3, y + height - dx1);
                pl[8] = new PointF2(x + dx1 + q3, y + dx2);
                break;
        }

		path.addPolygon(pl);
		return path;
	}
}
