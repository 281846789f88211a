/*
 * Draws a rectangle with one corner folded over. draw() cuts a triangle off the corner chosen by
 * shape.foldCorner, fills the remaining five-point outline with the shape's fill and the triangle
 * with a shaded brush made from that fill, then strokes both with the line style and draws the
 * inherited text. The fold size comes from the first geometry adjustment when there is one,
 * otherwise from a default ratio. All drawing happens between a canvas save and restore, so the
 * rendering option turned on here does not last beyond the call.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.cells.engine.shapes.runtime.system.UnitConverter;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

/**
 * Position and style are handed to FrameElement; this class only adds the fold geometry and its
 * painting order in draw().
 */
class CornerFoldShape extends FrameElement {

    CornerFoldShape(RenderContext6 canvas, float x, float y, Style style) {
        super(canvas, x, y, style);
    }

    @Override
    void draw() throws Exception {
        float left = this.startX;
        float top = this.startY;
        float width = shape.getSize().getWidth();
        float height = shape.getSize().getHeight();
        // With no adjustment the fold is 17% of the width.
        float foldRatio = 0.17F;
        // Only the first adjustment is read. The ratio is one minus the stored fraction, so a
        // value of 18000 gives 1 - 18000/21600 ≈ 0.167.
        if (shape.geometry.adjustments.size() > 0) {
            // adjust values are expressed in 1/21600 of the shape size
            foldRatio = (1.0F - UnitConverter.toFloat(((ShapeProperty) shape.geometry.adjustments.get(0)).getValue()) / 21600.0F);
        }

        GraphicsState2 stroke = TextRenderer.createStroke(shape.getLine());
        PointF2[] outline = new PointF2[5];
        PointF2[] fold = new PointF2[3];
        // The fold length comes from the width alone and is used for both the horizontal and the
        // vertical cut, so the cut is the same length along both edges even on a wide or tall
        // shape; width 100 at ratio 0.17 gives 17 units on each edge.
        float foldSize = foldRatio * width;
        // Restored only after the text is drawn, so option 4 and any other canvas changes made
        // below stay local to this shape.
        GraphicsState savedState = this.canvas.save();
        this.canvas.setRenderingOption(4, true);
        // Each case lists the outline in clockwise order with the fold's two cut points in place
        // of the corner, and builds the fold from those two points plus a tip set 0.8 × foldSize
        // in from the cut corner on both axes. Case 1 cuts the bottom-right, 2 the top-right, 3
        // the top-left and 4 the bottom-left.
        switch (shape.foldCorner) {
            case 1: {
                PointF2 topLeft = new PointF2(left, top);
                PointF2 topRight = new PointF2(left + width, top);
                PointF2 foldStart = new PointF2(left + width, top + height - foldSize);
                PointF2 foldEnd = new PointF2(left + width - foldSize, top + height);
                PointF2 bottomLeft = new PointF2(left, top + height);
                // With left 0, top 0, width 100, height 50 and foldSize 17: foldStart is (100,
                // 33), foldEnd (83, 50) and foldTip (86.4, 36.4).
                PointF2 foldTip = new PointF2(left + width - foldSize * 0.8F, top + height - foldSize * 0.8F);
                outline[0] = topLeft;
                outline[1] = topRight;
                outline[2] = foldStart;
                outline[3] = foldEnd;
                outline[4] = bottomLeft;
                fold[0] = foldStart;
                fold[1] = foldEnd;
                fold[2] = foldTip;
                break;
            }
            case 2: {
                PointF2 topLeft = new PointF2(left, top);
                PointF2 foldStart = new PointF2(left + width - foldSize, top);
                PointF2 foldEnd = new PointF2(left + width, top + foldSize);
                PointF2 bottomRight = new PointF2(left + width, top + height);
                PointF2 bottomLeft = new PointF2(left, top + height);
                PointF2 foldTip = new PointF2(left + width - foldSize * 0.8F, top + foldSize * 0.8F);
                outline[0] = topLeft;
                outline[1] = foldStart;
                outline[2] = foldEnd;
                outline[3] = bottomRight;
                outline[4] = bottomLeft;
                fold[0] = foldStart;
                fold[1] = foldEnd;
                fold[2] = foldTip;
                break;
            }
            case 3: {
                PointF2 foldStart = new PointF2(left + foldSize, top);
                PointF2 topRight = new PointF2(left + width, top);
                PointF2 bottomRight = new PointF2(left + width, top + height);
                PointF2 bottomLeft = new PointF2(left, top + height);
                PointF2 foldEnd = new PointF2(left, top + foldSize);
                PointF2 foldTip = new PointF2(left + foldSize * 0.8F, top + foldSize * 0.8F);
                outline[0] = foldStart;
                outline[1] = topRight;
                outline[2] = bottomRight;
                outline[3] = bottomLeft;
                outline[4] = foldEnd;
                fold[0] = foldStart;
                fold[1] = foldEnd;
                fold[2] = foldTip;
                break;
            }
            case 4: {
                PointF2 topLeft = new PointF2(left, top);
                PointF2 topRight = new PointF2(left + width, top);
                PointF2 bottomRight = new PointF2(left + width, top + height);
                PointF2 foldStart = new PointF2(left + foldSize, top + height);
                PointF2 foldEnd = new PointF2(left, top + height - foldSize);
                PointF2 foldTip = new PointF2(left + foldSize * 0.8F, top + height - foldSize * 0.8F);
                outline[0] = topLeft;
                outline[1] = topRight;
                outline[2] = bottomRight;
                outline[3] = foldStart;
                outline[4] = foldEnd;
                fold[0] = foldStart;
                fold[1] = foldEnd;
                fold[2] = foldTip;
            }
        }

        // When the fill is none, neither polygon is filled and only the strokes below are drawn.
        if (!shape.getFill().isNone()) {
            PathBuilder outlinePath = new PathBuilder();
            outlinePath.addPolygon(outline);
            Brush2 outlineBrush = TextRenderer.createBrush(shape.getFill(), outlinePath);
            this.canvas.fillPolygon(outlineBrush, outline);
            PathBuilder foldPath = new PathBuilder();
            foldPath.addPolygon(fold);
            // The fold is filled after the body so it covers that corner, with a brush shaded from
            // the same fill so it stands apart from the body.
            Brush2 foldBrush = TextRenderer.createShadedBrush(shape.getFill(), foldPath, 0.8F, 0.0F);
            this.canvas.fillPolygon(foldBrush, fold);
        }

        // Both polygons are stroked after both fills, so the fold's edges stay visible on top of
        // the fills.
        if (!shape.getLine().isNone()) {
            this.canvas.drawPolygon(stroke, outline);
            this.canvas.drawPolygon(stroke, fold);
        }

        // Text is drawn before the restore, so it is still drawn with option 4 on.
        super.drawText();
        this.canvas.restore(savedState);
    }
}
