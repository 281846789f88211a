/*
 * Builds the outline of an arrow as a path whose size comes from the given bounds, but whose
 * corner sits at the inherited startX and startY rather than at the bounds' own position. Up to
 * two adjust values from the text item's geometry set how much of the height the head takes and
 * how far the shaft is inset from each side; fixed fractions are used when they are missing. The
 * item's direction picks whether the head points to the top edge or the bottom edge. Degenerate
 * settings give an open set of lines or a bare triangle instead of the seven-point outline.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.system.UnitConverter;

class ShapePathBuilder2 extends FrameElement {
    ShapePathBuilder2(DrawingCanvas canvas, float x, float y, ShapeStyle8 style) {
        super(canvas, x, y, style);
    }

    @Override
    PathBuilder newClip(RectangleF2 bounds) {
        float shaftWidth = 1.0F;
        float shaftLength = 1.0F;
        int pointCount = 7;
        PointF2[] points = new PointF2[pointCount];
        PathBuilder path = new PathBuilder();
        // adjust values are given in 1/21600 of the shape size
        switch(this.textItem.geometry.adjustValues.size()) {
            // With one adjust value, id 327 marks it as the head value and the inset falls back to
            // a fixed fraction of the width; any other id makes it the inset value, and the head
            // falls back to a fixed fraction of the height.
            case 1:
                if(((ShapeProperty)this.textItem.geometry.adjustValues.get(0)).getId() == 327) {
                    shaftLength = bounds.getHeight() - UnitConverter.toFloat(Integer.valueOf(((ShapeProperty)this.textItem.geometry.adjustValues.get(0)).getValue())) / 21600.0F * bounds.getHeight();
                    shaftWidth = bounds.getWidth() - 2.0F * (bounds.getWidth() * 0.24685185F);
                } else {
                    shaftLength = bounds.getHeight() - bounds.getHeight() * 0.24615741F;
                    shaftWidth = bounds.getWidth() - 2.0F * (UnitConverter.toFloat(Integer.valueOf(((ShapeProperty)this.textItem.geometry.adjustValues.get(0)).getValue())) / 21600.0F) * bounds.getWidth();
                }
                break;
            // Worked example, assuming the converted values are 5400 and 2700, with bounds 100
            // wide and 200 high: shaftLength = 200 - 5400/21600*200 = 150 and shaftWidth = 100 -
            // 2*2700/21600*100 = 75, so the shaft is centred with 12.5 on each side.
            case 2:
                shaftLength = bounds.getHeight() - UnitConverter.toFloat(Integer.valueOf(((ShapeProperty)this.textItem.geometry.adjustValues.get(0)).getValue())) / 21600.0F * bounds.getHeight();
                shaftWidth = bounds.getWidth() - 2.0F * (UnitConverter.toFloat(Integer.valueOf(((ShapeProperty)this.textItem.geometry.adjustValues.get(1)).getValue())) / 21600.0F) * bounds.getWidth();
                break;
            // With no adjust values, or more than two, the list is ignored and both fixed
            // fractions are used.
            default:
                shaftLength = bounds.getHeight() - bounds.getHeight() * 0.24615741F;
                shaftWidth = bounds.getWidth() - 2.0F * (bounds.getWidth() * 0.24685185F);
        }

        // An inset of half the width or more leaves no shaft. If the head value is also zero, the
        // head has no height, so only a line across the top and a line from its middle down to the
        // bottom are drawn, and the path is returned open.
        if(shaftWidth <= 0.0F && shaftLength == bounds.getHeight()) {
            points[0] = new PointF2(this.startX, this.startY);
            points[1] = new PointF2(this.startX + bounds.getWidth() / 2.0F, this.startY);
            points[2] = new PointF2(this.startX + bounds.getWidth(), this.startY);
            points[3] = new PointF2(this.startX + bounds.getWidth() / 2.0F, bounds.getHeight() + this.startY);
            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
            path.addLine(points[1], points[3]);
            return path;
        } else if(shaftWidth <= 0.0F && shaftLength <= 0.0F) {
            points[0] = new PointF2(this.startX + bounds.getWidth() / 2.0F, this.startY);
            points[1] = new PointF2(this.startX + bounds.getWidth(), bounds.getHeight() + this.startY);
            points[2] = new PointF2(this.startX, bounds.getHeight() + this.startY);
            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
            path.addLine(points[2], points[0]);
            return path;
        } else {
            // Otherwise a seven-point outline is traced; directions 1 and 4 produce the same
            // points, as do directions 2 and 3.
            switch(this.textItem.direction) {
                // Head at the top: the apex is at the top centre, the head's base is at height -
                // shaftLength from the top, and the shaft runs from there to the bottom edge,
                // centred with (width - shaftWidth) / 2 on each side.
                case 1:
                    points[0] = new PointF2(this.startX, bounds.getHeight() - shaftLength + this.startY);
                    points[1] = new PointF2(bounds.getWidth() / 2.0F + this.startX, this.startY);
                    points[2] = new PointF2(bounds.getWidth() + this.startX, bounds.getHeight() - shaftLength + this.startY);
                    points[3] = new PointF2((bounds.getWidth() - shaftWidth) / 2.0F + shaftWidth + this.startX, bounds.getHeight() - shaftLength + this.startY);
                    points[4] = new PointF2((bounds.getWidth() - shaftWidth) / 2.0F + shaftWidth + this.startX, bounds.getHeight() + this.startY);
                    points[5] = new PointF2((bounds.getWidth() - shaftWidth) / 2.0F + this.startX, bounds.getHeight() + this.startY);
                    points[6] = new PointF2((bounds.getWidth() - shaftWidth) / 2.0F + this.startX, bounds.getHeight() - shaftLength + this.startY);
                    break;
                // Head at the bottom: the shaft runs from the top edge down to shaftLength, where
                // the head widens to the full width and then narrows to the bottom centre.
                case 2:
                    points[0] = new PointF2(this.startX + (bounds.getWidth() - shaftWidth) / 2.0F, this.startY);
                    points[1] = new PointF2(this.startX + (bounds.getWidth() - shaftWidth) / 2.0F + shaftWidth, this.startY);
                    points[2] = new PointF2(this.startX + (bounds.getWidth() - shaftWidth) / 2.0F + shaftWidth, shaftLength + this.startY);
                    points[3] = new PointF2(this.startX + bounds.getWidth(), shaftLength + this.startY);
                    points[4] = new PointF2(this.startX + bounds.getWidth() / 2.0F, bounds.getHeight() + this.startY);
                    points[5] = new PointF2(this.startX, shaftLength + this.startY);
                    points[6] = new PointF2(this.startX + (bounds.getWidth() - shaftWidth) / 2.0F, shaftLength + this.startY);
                    break;
                case 3:
                    points[0] = new PointF2(this.startX + (bounds.getWidth() - shaftWidth) / 2.0F, this.startY);
                    points[1] = new PointF2(this.startX + (bounds.getWidth() - shaftWidth) / 2.0F + shaftWidth, this.startY);
                    points[2] = new PointF2(this.startX + (bounds.getWidth() - shaftWidth) / 2.0F + shaftWidth, shaftLength + this.startY);
                    points[3] = new PointF2(this.startX + bounds.getWidth(), shaftLength + this.startY);
                    points[4] = new PointF2(this.startX + bounds.getWidth() / 2.0F, bounds.getHeight() + this.startY);
                    points[5] = new PointF2(this.startX, shaftLength + this.startY);
                    points[6] = new PointF2(this.startX + (bounds.getWidth() - shaftWidth) / 2.0F, shaftLength + this.startY);
                    break;
                case 4:
                    points[0] = new PointF2(this.startX, bounds.getHeight() - shaftLength + this.startY);
                    points[1] = new PointF2(this.startX + bounds.getWidth() / 2.0F, this.startY);
                    points[2] = new PointF2(this.startX + bounds.getWidth(), bounds.getHeight() - shaftLength + this.startY);
                    points[3] = new PointF2(this.startX + (bounds.getWidth() - shaftWidth) / 2.0F + shaftWidth, bounds.getHeight() - shaftLength + this.startY);
                    points[4] = new PointF2(this.startX + (bounds.getWidth() - shaftWidth) / 2.0F + shaftWidth, bounds.getHeight() + this.startY);
                    points[5] = new PointF2(this.startX + (bounds.getWidth() - shaftWidth) / 2.0F, bounds.getHeight() + this.startY);
                    points[6] = new PointF2(this.startX + (bounds.getWidth() - shaftWidth) / 2.0F, bounds.getHeight() - shaftLength + this.startY);
            }

            // Joins the points in order and then back to the first, giving a closed outline.
            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
            path.addLine(points[2], points[3]);
            path.addLine(points[3], points[4]);
            path.addLine(points[4], points[5]);
            path.addLine(points[5], points[6]);
            path.addLine(points[6], points[0]);
            path.closeIfOpen();
            path.closeIfOpen();
            return path;
        }
    }
}
