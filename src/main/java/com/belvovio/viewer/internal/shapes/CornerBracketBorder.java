/*
 * Draws a brace-like border: two radii come from the element's adjust values or from defaults,
 * then a vertical spine with rounded ends and a rounded notch is filled as one closed path and
 * stroked as separate arcs and lines. The element's zOrder picks one of two mirrored layouts.
 * Canvas state is saved first and restored after the element's content is drawn, so settings made
 * here do not reach later drawing.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.drawing.shapes.common.system.UnitConverter;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.core.drawing.shapes.common.system.color.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

class CornerBracketBorder extends ElementRenderer {

    CornerBracketBorder(DrawingCanvas canvas, float piX, float piY, ShapeElement element)
            throws Exception {
        super(canvas, piX, piY, element);
    }


    /**
     * Draws at super.x and super.y using the element's bounds size; every path coordinate is
     * measured from that corner.
     */
    @Override
    void draw()
            throws Exception {
        PathBuilder path = null;
        float currentX = super.x;
        float currentY = super.y;
        float width = super.element.getBounds().getWidth();
        float height = super.element.getBounds().getHeight();
        float RadW = Math.min(width, height);
        // Saved before the rendering option is changed so the restore at the end undoes it.
        GraphicsState startState = canvas.save();
        canvas.setRenderingOption(4, true);
        RectangleF2 rectShape = new RectangleF2(currentX, currentY, width, height);
        // The stroke is built from the sizing value, which is also checked below to decide whether
        // any outline is drawn.
        GraphicsState2 penS = ShapeGeometry4.createStroke(super.element.getSizing());
        float radX = 0.0F;
        float radY = 0.0F;
        if (super.element.getDataLinks() != null && super.element.getDataLinks().values.size() > 0) {
            // Example: shorter side 120 and first value 10000 give radX of 12.
            radX = RadW * UnitConverter.toFloat(super.element.getDataLinks().values.get(0)) / 100000.0F;
            // A zero radius would give arcs of zero height, so it is bumped to a small positive
            // value.
            if (radX == 0.0F) {
                radX = 0.1F;
            }
            // radY is the notch position, e.g. a second value of 50000 on height 100 gives 50; a
            // missing second value gives the default, half the height.
            radY = super.element.getDataLinks().values.size() > 1
                    ? height * UnitConverter.toFloat(super.element.getDataLinks().values.get(1)) / 100000.0F
                    : height * 3.0F / 6.0F;
            // Keep the smaller value as the corner radius unless the first adjust value is at least 100000
            if (!(UnitConverter.toFloat(super.element.getDataLinks().values.get(0)) >= 100000.0F) && radX > radY) {
                // Example: values 30000 and 20000 on a 100 by 100 shape give radX 30 and radY 20,
                // swapped to 20 and 30.
                float swap = radX;
                radX = radY;
                radY = swap;
            }
        } else {
            // Without adjust values, a 120 by 90 shape gets radX 90 / 12 = 7.5 and radY 45.
            radX = RadW / 12.0F;
            radY = height * 3.0F / 6.0F;
        }
        // Negative adjust values would yield negative radii and arc heights, so only magnitudes
        // are used.
        radX = Math.abs(radX);
        radY = Math.abs(radY);
        // Values 1 and 2 place the end arcs left of the spine at x + width/2 and the notch arcs
        // right of it; 3 and 4 swap the sides. Any other value draws no border but still draws the
        // content.
        switch (super.element.zOrder) {
            case 1:
            case 2:
                if (!super.element.getShapeTransform().isEmpty()) {
                    path = new PathBuilder();
                    path.addArc(currentX - width / 2.0F, currentY, width, radX * 2.0F, 270.0F, 90.0F);
                    path.addLine(currentX + width / 2.0F, currentY + radX, currentX + width / 2.0F, currentY + radY - radX);
                    path.addArc(currentX + width / 2.0F, currentY + radY - radX * 2.0F, width, radX * 2.0F, 180.0F, -90.0F);
                    path.addArc(currentX + width / 2.0F, currentY + radY, width, radX * 2.0F, 270.0F, -90.0F);
                    path.addLine(currentX + width / 2.0F, currentY + radY + radX, currentX + width / 2.0F, currentY + height - radX);
                    path.addArc(currentX - width / 2.0F, currentY + height - radX * 2.0F, width, radX * 2.0F, 0.0F, 90.0F);
                    // Closing joins the last arc back to the start so the fill covers a closed
                    // region; the stroke below does not include that closing edge.
                    path.closeIfOpen();
                    Brush2 penTransform = ShapeGeometry4.createFill(super.element.getShapeTransform(), path);
                    super.canvas.fillPath(penTransform, path);
                }
                // The stroke repeats the path's four arcs and two lines one by one, with the spine
                // split at radY - radX and radY + radX around the notch.
                if (!super.element.getSizing().isEmpty()) {
                    super.canvas.drawArc(penS, currentX - width / 2.0F, currentY, width, radX * 2.0F, 270.0F, 90.0F);
                    super.canvas.drawArc(penS, currentX + width / 2.0F, currentY + radY - radX * 2.0F, width, radX * 2.0F, 180.0F, -90.0F);
                    super.canvas.drawArc(penS, currentX + width / 2.0F, currentY + radY, width, radX * 2.0F, 270.0F, -90.0F);
                    super.canvas.drawArc(penS, currentX - width / 2.0F, currentY + height - radX * 2.0F, width, radX * 2.0F, 0.0F, 90.0F);
                    super.canvas.drawLine(penS, currentX + width / 2.0F, currentY + radX, currentX + width / 2.0F, currentY + radY - radX);
                    super.canvas.drawLine(penS, currentX + width / 2.0F, currentY + radY + radX, currentX + width / 2.0F, currentY + height - radX);
                }
                break;
            case 3:
            case 4:
                if (!super.element.getShapeTransform().isEmpty()) {
                    path = new PathBuilder();
                    path.addArc(currentX + width / 2.0F, currentY, width, radX * 2.0F, 270.0F, -90.0F);
                    path.addLine(currentX + width / 2.0F, currentY + radX, currentX + width / 2.0F, currentY + radY - radX);
                    path.addArc(currentX - width / 2.0F, currentY + radY - radX * 2.0F, width, radX * 2.0F, 0.0F, 90.0F);
                    path.addArc(currentX - width / 2.0F, currentY + radY, width, radX * 2.0F, 270.0F, 90.0F);
                    path.addLine(currentX + width / 2.0F, currentY + radY + radX, currentX + width / 2.0F, currentY + height - radX);
                    path.addArc(currentX + width / 2.0F, currentY + height - radX * 2.0F, width, radX * 2.0F, 180.0F, -90.0F);
                    path.closeIfOpen();
                    Brush2 penTransform = ShapeGeometry4.createFill(super.element.getShapeTransform(), path);
                    super.canvas.fillPath(penTransform, path);
                }
                if (!super.element.getSizing().isEmpty()) {
                    super.canvas.drawArc(penS, currentX + width / 2.0F, currentY, width, radX * 2.0F, 270.0F, -90.0F);
                    super.canvas.drawArc(penS, currentX - width / 2.0F, currentY + radY - radX * 2.0F, width, radX * 2.0F, 0.0F, 90.0F);
                    super.canvas.drawArc(penS, currentX - width / 2.0F, currentY + radY, width, radX * 2.0F, 270.0F, 90.0F);
                    super.canvas.drawArc(penS, currentX + width / 2.0F, currentY + height - radX * 2.0F, width, radX * 2.0F, 180.0F, -90.0F);
                    super.canvas.drawLine(penS, currentX + width / 2.0F, currentY + radX, currentX + width / 2.0F, currentY + radY - radX);
                    super.canvas.drawLine(penS, currentX + width / 2.0F, currentY + radY + radX, currentX + width / 2.0F, currentY + height - radX);
                }
                break;
            default:
                break;
        }
        // Content is drawn after the border so it appears on top, and before the restore so it
        // still uses the rendering option set above.
        super.drawContent();
        super.canvas.restore(startState);
    }
}
