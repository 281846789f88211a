package com.belvovio.viewer.internal.engine.rendering.drawing.internal.renderers;

import com.belvovio.viewer.internal.engine.rendering.drawing.internal.binary.AngleUtils;
import com.belvovio.viewer.internal.c.a.i.internal.pagemodel.PageModel;
import com.belvovio.viewer.internal.c.a.i.internal.pagemodel.SpecElement;
import com.belvovio.viewer.internal.engine.rendering.drawing.formats.vector.diagram.model.RoundedRect;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;

/**
 * Draws rounded rectangle on a single page using given transform matrix.
 */
public class RoundedRectRenderer extends SpecElement<RoundedRect> {
    public RoundedRectRenderer(final RoundedRect roundedRect) {
        super(roundedRect);
    }

    /**
     * Performs element rendering on given page.
     *
     * @param pageModel Represents two-dimensional drawing model of a single page.
     */
    @Override
    public void render(PageModel pageModel) {
        // get element location
        RectangleF2 region = new RectangleF2(
            spec.getX() - spec.getWidth() / 2,
            spec.getY() - spec.getHeight() / 2,
            spec.getWidth(),
            spec.getHeight());

        // get corner radius
        SizeF2 corner = spec.getRadius() > 0
            ? new SizeF2(spec.getRadius(), spec.getRadius())
            : SizeF2.getEmpty();

        // set rect area
        pageModel.layoutPage(region);

        // check for transformation
        if (spec.getAngle() == 0) {
            // call general method
            pageModel.addRoundedRectangle(region, corner);
        }
        // apply transformation
        else {
            // transform graphics
            Matrix2 matrix = new Matrix2();
            // Rotating about the centre turns the rectangle in place. The angle is converted with
            // AngleUtils.toRadians.
            matrix.rotateAt((float) AngleUtils.toRadians(spec.getAngle()), new FloatPoint(spec.getX(), spec.getY()), 1);

            // Must be paired with the applyStyles call below.
            pageModel.addOperation(matrix);

            // append rect
            pageModel.addRoundedRectangle(region, corner);

            // transform back
            pageModel.applyStyles();
        }
    }
}
