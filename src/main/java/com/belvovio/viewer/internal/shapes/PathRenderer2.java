/*
 * Draws a text item's custom geometry inside its bounds and then draws its text. buildPaths turns
 * each ZoneRule from the item's ZoneRuleBuilder into one scaled path, along with that rule's fill
 * and stroke flags. renderAll then fills and strokes each path with the item's styles. Canvas
 * state is saved before drawing and restored on every exit path.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.core.office.shapes.system.runtime.drawing.geometry.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

import java.util.ArrayList;

class PathRenderer2 extends FrameElement {
    PathRenderer2(DrawingCanvas canvas, float x, float y, ShapeStyle8 style) {
        super(canvas, x, y, style);
    }

    @Override
    void draw() throws Exception {
        this.renderAll();
    }

    void renderAll() throws Exception {
        float x = this.textItem.getBounds().getX();
        float y = this.textItem.getBounds().getY();
        float width = this.textItem.getBounds().getWidth();
        float height = this.textItem.getBounds().getHeight();
        RectangleF2 bounds = new RectangleF2(x, y, width, height);
        // The saved state is restored on both early returns and after normal drawing, so the
        // render option set next does not leak to later drawing.
        GraphicsState savedState = this.canvas.save();
        this.canvas.setRenderOption(4, true);
        // The pen is built once and shared by every path.
        GraphicsState2 pen = TextRenderer.createPen(this.textItem.getLineStyle());
        PathEntry[] entries = this.buildPaths(bounds);
        // A null result means the item has no ZoneRuleBuilder, and an empty array means it has no
        // rules; in either case nothing is drawn, not even the text.
        if (entries == null) {
            this.canvas.restore(savedState);
            return;
        } else {
            int count = entries.length;
            if (count == 0) {
                this.canvas.restore(savedState);
                return;
            } else {
                for (int index = 0; index < count; ++index) {
                    Brush2 brush;
                    // A path is filled only when the item's fill style is non-empty and that rule
                    // asks for fill. The stroke check below works the same way.
                    if (!this.textItem.getFillStyle().isEmpty() && entries[index].fill) {
                        brush = TextRenderer.createBrush(this.textItem.getFillStyle(), entries[index].path);
                        this.canvas.fillPath(brush, entries[index].path);
                    }

                    if (!this.textItem.getLineStyle().isEmpty() && entries[index].stroke) {
                        this.canvas.drawPath(pen, entries[index].path);
                    }
                }

                // Text is drawn after every path, so it sits on top of the geometry.
                super.drawText();
                this.canvas.restore(savedState);
            }
        }
    }

    /**
     * Returns one PathEntry per rule, in rule order, or null when the item has no builder.
     */
    private PathEntry[] buildPaths(RectangleF2 overlay) {
        if (this.textItem.getZoneRuleBuilder() == null) {
            return null;
        } else {
            ZoneRuleBuilder builder = this.textItem.getZoneRuleBuilder();
            int ruleCount = builder.getRules().size();
            PathEntry[] entries = new PathEntry[ruleCount];

            for (int index = 0; index < ruleCount; ++index) {
                entries[index] = new PathEntry();
            }

            // The current point persists across rules, so a rule whose first segment is a line or
            // curve starts from where the previous rule ended.
            float currentX = 0.0F;
            float currentY = 0.0F;
            // Overlay bounds are truncated to whole numbers before scaling.
            int left = (int) overlay.getX();
            int top = (int) overlay.getY();
            int width = (int) overlay.getWidth();
            int height = (int) overlay.getHeight();

            for (int ruleIndex = 0; ruleIndex < ruleCount; ++ruleIndex) {
                ZoneRule rule = (ZoneRule) builder.getRules().get(ruleIndex);
                int ruleWidth = (int) rule.getWidth();
                int ruleHeight = (int) rule.getHeight();
                // A zero rule width or height is raised to 1 so the divisions below never divide
                // by zero.
                if (ruleWidth == 0) {
                    ruleWidth = 1;
                }

                if (ruleHeight == 0) {
                    ruleHeight = 1;
                }

                PathBuilder path = new PathBuilder();
                // Segment coordinates are scaled from the rule's size into the overlay bounds.
                for (ZoneSegment segment : (ArrayList<ZoneSegment>) ((ZoneRule) builder.getRules().get(ruleIndex)).getSegments()) {
                    // Only segments with 1, 2 or 4 points fill this array; for any other count the
                    // slots stay null.
                    Point2[] points = new Point2[4];
                    if (segment.getPoints().size() == 0) {
                        ;
                    }

                    if (segment.getPoints().size() == 1) {
                        points[0] = (Point2) segment.getPoints().get(0);
                    } else if (segment.getPoints().size() == 2) {
                        points[0] = (Point2) segment.getPoints().get(0);
                        points[1] = (Point2) segment.getPoints().get(1);
                    } else if (segment.getPoints().size() == 4) {
                        points[0] = (Point2) segment.getPoints().get(0);
                        points[1] = (Point2) segment.getPoints().get(1);
                        points[2] = (Point2) segment.getPoints().get(2);
                        points[3] = (Point2) segment.getPoints().get(3);
                    }

                    switch (segment.getType()) {
                        case 0: {
                            // Each coordinate is mapped from rule space into the overlay. For
                            // example, x 50 with rule width 100, overlay width 200 and left 10
                            // gives 50 / 100 * 200 + 10 = 110.
                            float endX = (float) points[1].getX() / ruleWidth * width + left;
                            float endY = (float) points[1].getY() / ruleHeight * height + top;
                            path.addLine(currentX, currentY, endX, endY);
                            currentX = endX;
                            currentY = endY;
                            break;
                        }
                        case 1: {
                            float control1X = (float) points[1].getX() / ruleWidth * width + left;
                            float control1Y = (float) points[1].getY() / ruleHeight * height + top;
                            float control2X = (float) points[2].getX() / ruleWidth * width + left;
                            float control2Y = (float) points[2].getY() / ruleHeight * height + top;
                            float endX = (float) points[3].getX() / ruleWidth * width + left;
                            float endY = (float) points[3].getY() / ruleHeight * height + top;
                            // Type 1 is a cubic curve from the current point, using points 1 and 2
                            // as control points and point 3 as the end.
                            path.addBezier(currentX, currentY, control1X, control1Y, control2X, control2Y, endX, endY);
                            currentX = endX;
                            currentY = endY;
                            break;
                        }
                        case 2:
                            // Type 2 resets this rule's path and moves the current point to point
                            // 0 without drawing.
                            path.clear();
                            currentX = (float) points[0].getX() / ruleWidth * width + left;
                            currentY = (float) points[0].getY() / ruleHeight * height + top;
                            break;
                        case 3:
                            // Type 3 closes the current figure. Other types are ignored.
                            path.closeIfOpen();
                            break;
                        default:
                            break;
                    }
                }

                entries[ruleIndex].path = path;
                entries[ruleIndex].fill = rule.isFill();
                entries[ruleIndex].stroke = rule.isStroke();
            }

            return entries;
        }
    }
}
