/*
 * Draws a rectangle, possibly rounded and rotated, using the Bounds fields by role. left and top
 * are the centre, right and bottom are the width and height, width is the corner radius, and
 * height is a rotation angle passed through toDegrees.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.AngleConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.model.Bounds;

public class RectangleRenderer extends Renderer<Bounds> {
    public RectangleRenderer(Bounds element) {
        super(element);
    }

    @Override
    public void draw(RenderContext2 context) {
        // Centres the rectangle on (left, top). Example: left 50, top 20, right 40, bottom 10 give
        // x 30, y 15, size 40 by 10.
        RectangleF2 rect = new RectangleF2(this.element.getLeft() - this.element.getRight() / 2.0F, this.element.getTop() - this.element.getBottom() / 2.0F, this.element.getRight(), this.element.getBottom());
        // A zero or negative radius gives empty radii, so corners are square.
        SizeF2 radii = this.element.getWidth() > 0.0F ? new SizeF2(this.element.getWidth(), this.element.getWidth()) : SizeF2.getEmpty();
        // Bounds are set from the unrotated rectangle in both branches.
        context.setBounds(rect);
        if (this.element.getHeight() == 0.0F) {
            context.drawRectangle(rect, radii);
        } else {
            Matrix2 matrix = new Matrix2();
            // Rotation is about the centre (left, top). The transform and restore bracket only
            // this draw.
            matrix.rotate((float)AngleConverter.toDegrees(this.element.getHeight()), new FloatPoint(this.element.getLeft(), this.element.getTop()), 1);
            context.transform(matrix);
            context.drawRectangle(rect, radii);
            context.restore();
        }

    }
}
