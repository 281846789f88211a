/*
 * Draws a line item with its line format, pulling either end inward by 0.6 of the line width when
 * that end's arrow type is 5; any other arrow type leaves the end where it is. A zero width gives
 * a vertical line through the frame's horizontal middle, and a zero height gives a horizontal line
 * through its vertical middle. Otherwise the line runs between two opposite corners of the frame.
 * The direction value picks which end is the start, and only the diagonal case stores the
 * shortened endpoints on the item as its start and end anchors.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

/**
 * Placed at (x, y) on the given canvas with a style; the drawing itself happens in render.
 */
class ArrowheadDrawer extends FrameElement {
    ArrowheadDrawer(DrawingCanvas drawingCanvas, float x, float y, Style style) {
        super(drawingCanvas, x, y, style);
    }

    @Override
    void render() {
        if (!this.textItem.getLineFormat().isEmpty()) {
            GraphicsState2 pen = TextRenderer.createPen(this.textItem.getLineFormat());
            double lineWidth = this.textItem.getLineFormat().getWidth();
            // The start offset moves the start point toward the other end; only arrow type 5 makes
            // it nonzero, so a line width of 10 gives about 6.
            double startOffset = 0.0;
            switch (this.textItem.getLineFormat().getBeginArrowType()) {
                case 1:
                case 2:
                    startOffset = 0.0;
                    break;
                case 3:
                    startOffset = 0.0;
                    break;
                case 4:
                    startOffset = 0.0;
                    break;
                case 5:
                    startOffset = lineWidth * 0.6000000238418579;
                    break;
                default:
                    break;
            }

            // The end arrow uses the same rule, measured back from the end point.
            double endOffset = 0.0;
            switch (this.textItem.getLineFormat().getEndArrowType()) {
                case 1:
                case 2:
                    endOffset = 0.0;
                    break;
                case 3:
                    endOffset = 0.0;
                    break;
                case 4:
                    endOffset = 0.0;
                    break;
                case 5:
                    endOffset = lineWidth * 0.6000000238418579;
                    break;
                default:
                    break;
            }

            // Width is tested before height, so an item with both zero also takes this vertical
            // branch.
            if (this.textItem.getWidth() == 0.0F) {
                // Both points share the frame's horizontal center; the top comes from the frame
                // and the bottom from the anchor bounds.
                PointF2 top = new PointF2(this.textItem.getFrame().getX() + this.textItem.getFrame().getWidth() / 2.0F, this.textItem.getFrame().getY());
                PointF2 bottom = new PointF2(this.textItem.getFrame().getX() + this.textItem.getFrame().getWidth() / 2.0F, this.textItem.getAnchorBounds().getBottom());
                // Directions 1 and 4 run top to bottom; any other direction runs bottom to top, so
                // the start offset then shortens the bottom end.
                if (this.textItem.direction != 1 && this.textItem.direction != 4) {
                    bottom.setY(bottom.getY() - (float) startOffset);
                    top.setY(top.getY() + (float) endOffset);
                    this.canvas.drawLine(pen, bottom, top);
                } else {
                    top.setY(top.getY() + (float) startOffset);
                    bottom.setY(bottom.getY() - (float) endOffset);
                    this.canvas.drawLine(pen, top, bottom);
                }
            } else if (this.textItem.getHeight() == 0.0F) {
                PointF2 left = new PointF2(this.textItem.getLeft(), this.textItem.getTop() + this.textItem.getFrame().getHeight() / 2.0F);
                PointF2 right = new PointF2(this.textItem.getLeft() + this.textItem.getWidth(), this.textItem.getTop() + this.textItem.getFrame().getHeight() / 2.0F);
                // Directions 1 and 2 run left to right; the rest run right to left, and the
                // offsets follow the chosen start and end.
                if (this.textItem.direction != 1 && this.textItem.direction != 2) {
                    right.setX(right.getX() - (float) startOffset);
                    left.setX(left.getX() + (float) endOffset);
                    this.canvas.drawLine(pen, right, left);
                } else {
                    left.setX(left.getX() + (float) startOffset);
                    right.setX(right.getX() - (float) endOffset);
                    this.canvas.drawLine(pen, left, right);
                }
            } else {
                // Each offset is split along the diagonal in proportion to width and height: width
                // 30, height 40 and offset 6 give a diagonal of 50, so the point moves 3.6 across
                // and 4.8 vertically toward the other end.
                double diagonal = Math.sqrt(Math.pow((double) this.textItem.getWidth(), 2.0D) + Math.pow((double) this.textItem.getHeight(), 2.0D));
                double startDx = (double) this.textItem.getWidth() * startOffset / diagonal;
                double startDy = (double) this.textItem.getHeight() * startOffset / diagonal;
                double endDx = (double) this.textItem.getWidth() * endOffset / diagonal;
                double endDy = (double) this.textItem.getHeight() * endOffset / diagonal;
                // Each of the two corners chosen below is moved toward the opposite corner by its
                // own offset.
                PointF2 topLeft = new PointF2(this.textItem.getFrame().getX(), this.textItem.getFrame().getY());
                PointF2 bottomLeft = new PointF2(this.textItem.getFrame().getX(), this.textItem.getFrame().getY() + this.textItem.getHeight());
                PointF2 bottomRight = new PointF2(this.textItem.getFrame().getX() + this.textItem.getWidth(), this.textItem.getFrame().getY() + this.textItem.getHeight());
                PointF2 topRight = new PointF2(this.textItem.getFrame().getX() + this.textItem.getWidth(), this.textItem.getFrame().getY());
                // Direction 1 runs top-left to bottom-right, 2 bottom-left to top-right, 3
                // bottom-right to top-left, and any other value top-right to bottom-left.
                if (this.textItem.direction == 1) {
                    topLeft.setX(topLeft.getX() + (float) startDx);
                    topLeft.setY(topLeft.getY() + (float) startDy);
                    bottomRight.setX(bottomRight.getX() - (float) endDx);
                    bottomRight.setY(bottomRight.getY() - (float) endDy);
                    this.canvas.drawLine(pen, topLeft, bottomRight);
                    // The anchors hold the shortened points, not the raw frame corners.
                    this.textItem.startAnchor = topLeft;
                    this.textItem.endAnchor = bottomRight;
                } else if (this.textItem.direction == 2) {
                    bottomLeft.setX(bottomLeft.getX() + (float) startDx);
                    bottomLeft.setY(bottomLeft.getY() - (float) startDy);
                    topRight.setX(topRight.getX() - (float) endDx);
                    topRight.setY(topRight.getY() + (float) endDy);
                    this.canvas.drawLine(pen, bottomLeft, topRight);
                    this.textItem.startAnchor = bottomLeft;
                    this.textItem.endAnchor = topRight;
                } else if (this.textItem.direction == 3) {
                    bottomRight.setX(bottomRight.getX() - (float) startDx);
                    bottomRight.setY(bottomRight.getY() - (float) startDy);
                    topLeft.setX(topLeft.getX() + (float) endDx);
                    topLeft.setY(topLeft.getY() + (float) endDy);
                    this.canvas.drawLine(pen, bottomRight, topLeft);
                    this.textItem.startAnchor = bottomRight;
                    this.textItem.endAnchor = topLeft;
                } else {
                    topRight.setX(topRight.getX() - (float) startDx);
                    topRight.setY(topRight.getY() + (float) startDy);
                    bottomLeft.setX(bottomLeft.getX() + (float) endDx);
                    bottomLeft.setY(bottomLeft.getY() - (float) endDy);
                    this.canvas.drawLine(pen, topRight, bottomLeft);
                    this.textItem.startAnchor = topRight;
                    this.textItem.endAnchor = bottomLeft;
                }

            }
        }
    }
}
