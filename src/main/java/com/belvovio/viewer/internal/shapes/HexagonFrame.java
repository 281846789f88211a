/*
 * Draws a hexagon frame that has one notched side and one pointed side. newClip builds the outline
 * from the bounds, the first adjustment and textItem.orientation. drawText lays out text inside
 * the bounds, shrunk by the outline stroke and pulled in from one side depending on alignment.
 * Canvas state is saved before drawing text and restored afterward.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.documents.spreadsheet.runtime.system.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class HexagonFrame extends FrameElement {
    HexagonFrame(DrawingCanvas canvas, float x, float y, Style style) {
        super(canvas, x, y, style);
    }

    @Override
    PathBuilder newClip(RectangleF2 bounds) {
        float x = bounds.getX();
        float y = bounds.getY();
        float width = bounds.getWidth();
        float height = bounds.getHeight();
        // Inset is width * (1 - adjust / 21600). For width 100 and adjust 5400, inset is 75. With
        // no adjustments the built-in factor gives about 26.56 for width 100.
        float inset = 0.0F;
        // The first adjust value is a fraction of 21600
        if (textItem.shapeInfo.adjustments.size() > 0) {
            inset = width - width * (UnitConverter.toFloat(((LayoutItem) textItem.shapeInfo.adjustments.get(0)).getValue()) / 21600.0F);
        } else {
            inset = width - width * 0.7343981F;
        }

        PathBuilder path = new PathBuilder();
        PointF2[] points = new PointF2[6];
        // Orientations 1 and 2 notch the left side inward to (x + inset, mid-height) and point the
        // right side at x + width. Orientations 3 and 4 are the horizontal mirror and are added as
        // six lines instead of one polygon. Any other orientation adds nothing and returns an
        // empty path.
        switch (textItem.orientation) {
            case 1:
            case 2:
                points[0] = new PointF2(x, y);
                points[1] = new PointF2(x + width - inset, y);
                points[2] = new PointF2(x + width, y + height / 2.0F);
                points[3] = new PointF2(x + width - inset, y + height);
                points[4] = new PointF2(x, y + height);
                points[5] = new PointF2(x + inset, y + height / 2.0F);
                path.addPolygon(points);
                break;
            case 3:
            case 4:
                points[0] = new PointF2(x + width, y);
                points[1] = new PointF2(x + inset, y);
                points[2] = new PointF2(x, y + height / 2.0F);
                points[3] = new PointF2(x + inset, y + height);
                points[4] = new PointF2(x + width, y + height);
                points[5] = new PointF2(x + width - inset, y + height / 2.0F);
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
                path.addLine(points[2], points[3]);
                path.addLine(points[3], points[4]);
                path.addLine(points[4], points[5]);
                path.addLine(points[5], points[0]);
        }

        return path;
    }

    @Override
    void drawText() throws Exception {
        var savedState = this.canvas.save();
        RectangleF2 bounds = this.textItem.getBounds();
        // Shrinking by half the line width on every side keeps the text inside the stroke; this is
        // skipped when there is no line.
        if (!this.textItem.getLine().isEmpty()) {
            bounds.inflate(-(this.textItem.getLine().getWidth() / 2.0F), -(this.textItem.getLine().getWidth() / 2.0F));
        }

        // Margin is one ninth of the unshrunk width, so a 90-wide item gets 10.
        float margin = this.textItem.getBounds().getWidth() / 9.0F;
        float padding = TextRenderer.fontPadding(this.textItem.getFont().getSize());
        // For alignment 7 or 9, the left edge moves right by the margin, plus font padding when
        // the left inset truncates to 0, so any inset below 1 counts as 0. For alignment 0 or 8,
        // the width is cut from the right in the same way. Other alignments keep the shrunk
        // bounds.
        if (this.textItem.getAlignment() == 7 || this.textItem.getAlignment() == 9) {
            if ((int) this.textItem.getInsets().getLeft() == 0) {
                bounds.setX(bounds.getX() + padding);
            }

            bounds.setX(bounds.getX() + margin);
        } else if (this.textItem.getAlignment() == 0 || this.textItem.getAlignment() == 8) {
            if ((int) this.textItem.getInsets().getRight() == 0) {
                bounds.setWidth(bounds.getWidth() - padding);
            }

            bounds.setWidth(bounds.getWidth() - margin);
        }

        // Text that is a single newline is skipped, but the saved canvas state is still restored.
        if (!this.textItem.getText().equals("\n")) {
            TextRenderer.drawText(this.canvas, this.textItem, bounds, this.textItem.getText(), this.textItem.getTextOptions(),
                    this.textItem.getFont(), this.textItem.getTextFormat(), this.textItem.getAlignment(),
                    this.textItem.getVerticalAlignment());
        }

        this.canvas.restore(savedState);
    }
}
