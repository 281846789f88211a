/*
 * Builds the clip outline of a five-pointed star sized to the given bounds, as ten straight lines
 * that alternate between outer and inner points. textItem.kind 1 or 4 draws the star point up, 2
 * or 3 mirrors it top to bottom, and any other kind returns an empty path.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class StarShape extends FrameElement {
    StarShape(DrawingCanvas wmfGraphics, float offsetX, float offsetY, ShapeStyle8 style) {
        super(wmfGraphics, offsetX, offsetY, style);
    }

    // Outlines a five-pointed star inside the bounds; kinds 2 and 3 draw it flipped vertically.
    @Override // com.belvovio.viewer.internal.cells.engine.shapes.FrameElement
    PathBuilder newClip(RectangleF2 rectangleF) {
        float left = rectangleF.getX();
        float top = rectangleF.getY();
        float width = rectangleF.getWidth();
        float height = rectangleF.getHeight();
        float padding = 0.0f;
        float inset = height / 2.0f * 0.4f;
        // The outer points reach from sin 90 = 1 down to sin 234 = -sin 54, a vertical extent of
        // starHeight * (1 + sin 54) / 2. Choosing starHeight this way makes that extent equal
        // height; for height 100, starHeight is about 110.6.
        float starHeight = (float) (2.0f * height / (1.0d + Math.sin(AngleUtils.toRadians(54.0d))));
        // The widest outer points, at 18 and 162 degrees, lie starWidth * cos 18 apart, so that
        // span equals width; width 100 gives a starWidth of about 105.1.
        float starWidth = (float) (width / Math.cos(AngleUtils.toRadians(18.0d)));
        // With inset = 0.2 * height and height 100, innerHeight is 110.6 - 2 * (50 - 20 + 6) =
        // 38.6. innerWidth scales this by the outer aspect ratio, giving about 36.7 for width 100.
        float innerHeight = starHeight - 2.0f * (rectangleF.getHeight() / 2.0f - inset + 6.0f);
        float innerWidth = innerHeight * starWidth / starHeight;
        // Shifting left by starWidth * (1 - cos 18) / 2 places the centre, startX + starWidth / 2,
        // at left + width / 2.
        float startX = (float) (left - starWidth * (1.0d - Math.cos(AngleUtils.toRadians(18.0d))) / 2.0d);
        PathBuilder path = new PathBuilder();
        PointF2[] points = new PointF2[3];
        switch (textItem.kind) {
            case 1:
            case 4:
                // Each spike adds two lines: outer point at 18 + 72k degrees, inner point 36
                // degrees further on, then the next outer point. The final next angle, 378, wraps
                // to 18 and closes the outline. Sines are negated so the 90-degree point sits at
                // top, and coordinates are truncated to ints.
                for (int spike = 0; spike < 5; spike++) {
                    int outerAngle = 18 + (spike * 72);
                    points[0] = new PointF2((int) (startX + (starWidth / 2.0f) + ((Math.cos(AngleUtils.toRadians(outerAngle)) * starWidth) / 2.0d)), (int) (top + (starHeight / 2.0f) + ((-Math.sin(AngleUtils.toRadians(outerAngle))) * starHeight * 0.5d)));
                    int innerAngle = 54 + (spike * 72);
                    points[1] = new PointF2((int) (startX + (starWidth / 2.0f) + ((Math.cos(AngleUtils.toRadians(innerAngle)) * innerWidth) / 2.0d)), (int) (top + (starHeight / 2.0f) + ((-Math.sin(AngleUtils.toRadians(innerAngle))) * innerHeight * 0.5d)));
                    int nextAngle = 18 + ((spike + 1) * 72);
                    points[2] = new PointF2((int) (startX + (starWidth / 2.0f) + ((Math.cos(AngleUtils.toRadians(nextAngle)) * starWidth) / 2.0d)), (int) (top + (starHeight / 2.0f) + ((-Math.sin(AngleUtils.toRadians(nextAngle))) * starHeight * 0.5d)));
                    path.addLine(points[0], points[1]);
                    path.addLine(points[1], points[2]);
                }
                break;
            case 2:
            case 3:
                for (int spike = 0; spike < 5; spike++) {
                    int outerAngle = 18 + (spike * 72);
                    // Mirrored about the centre line of the bounds, so the flipped star spans
                    // top to top + height, the same band as kinds 1 and 4. For a height of 100
                    // that is 0 to 100 below top.
                    points[0] = new PointF2((int) (startX + (starWidth / 2.0f) + ((Math.cos(AngleUtils.toRadians(outerAngle)) * starWidth) / 2.0d)), (int) ((top + height) - ((starHeight / 2.0f) + ((-Math.sin(AngleUtils.toRadians(outerAngle))) * starHeight * 0.5d))));
                    int innerAngle = 54 + (spike * 72);
                    points[1] = new PointF2((int) (startX + (starWidth / 2.0f) + ((Math.cos(AngleUtils.toRadians(innerAngle)) * innerWidth) / 2.0d)), (int) ((top + height) - ((starHeight / 2.0f) + ((-Math.sin(AngleUtils.toRadians(innerAngle))) * innerHeight * 0.5d))));
                    int nextAngle = 18 + ((spike + 1) * 72);
                    points[2] = new PointF2((int) (startX + (starWidth / 2.0f) + ((Math.cos(AngleUtils.toRadians(nextAngle)) * starWidth) / 2.0d)), (int) ((top + height) - ((starHeight / 2.0f) + ((-Math.sin(AngleUtils.toRadians(nextAngle))) * starHeight * 0.5d))));
                    path.addLine(points[0], points[1]);
                    path.addLine(points[1], points[2]);
                }
                break;
            default:
                break;
        }
        return path;
    }
}
