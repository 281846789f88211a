/*
 * Builds the appearance of a circle annotation: an ellipse inside the annotation rectangle, drawn
 * as four cubic Bézier curves and either stroked or filled and stroked. buildAppearance widens the
 * bounding box by the border insets and translates it to the origin, and createAppearanceOperators
 * delegates to buildShapeParts for the drawing operators. Line width, dash pattern and the
 * half-width inset all come from the border style when there is one.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.pdf.operators.ClosePathOperator;
import com.belvovio.viewer.internal.pdf.operators.CurveTo;
import com.belvovio.viewer.internal.pdf.operators.DashOperator;
import com.belvovio.viewer.internal.pdf.operators.FillStrokeOperator;
import com.belvovio.viewer.internal.pdf.operators.LineWidthOperator2;
import com.belvovio.viewer.internal.pdf.operators.MoveToOperator;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator2;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator3;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.pdf.operators.StrokeOperator;

import java.util.List;

public final class CircleAnnotation extends Annotation2 {
    CircleAnnotation(PdfReference obj, Document2 aDocument) {
        super(obj, aDocument);
    }

    @Override
    boolean isAppearanceRequired() {
        return this.isRegenerating();
    }

    /**
     * Insets are ordered left, bottom, right, top and come from the rectangle differences when
     * their width is positive; otherwise they are 0.5 on every side.
     */
    private double[] getBorderInsets() {
        double[] borderInsets;
        if (getRectangleDifferences() != null && getRectangleDifferences().getWidth() > 0.0) {
            borderInsets = new double[]{
                getRectangleDifferences().getLowerLeftX(), getRectangleDifferences().getLowerLeftY(), getRectangleDifferences().getUpperRightX(),
                getRectangleDifferences().getUpperRightY(),
            };
        } else {
            borderInsets = new double[]{0.5, 0.5, 0.5, 0.5,};
        }

        return borderInsets;
    }

    @Override
    AppearanceStream buildAppearance(String state, AnnotationBase annot) {
        AppearanceStream ap = super.buildAppearance(state, annot);
        double[] insets = getBorderInsets();
        // With rect (100, 200, 150, 230) and the default insets, the box is (99.5, 199.5, 150.5,
        // 230.5), and the matrix below translates by (-99.5, -199.5) so the box's lower-left
        // corner maps to zero.
        ap.setBBox(new Rectangle3(annot.getRect().getLowerLeftX() - insets[0],
            annot.getRect().getLowerLeftY() - insets[1],
            annot.getRect().getUpperRightX() + insets[2],
            annot.getRect().getUpperRightY() + insets[3]));

        ap.setMatrix(new Matrix2(1.0, 0.0, 0.0, 1.0, -ap.getBBox().getLowerLeftX(), -ap.getBBox().getLowerLeftY()));

        return ap;
    }

    GenericList<AppearanceElement> buildShapeParts(AnnotationBase.AppearanceKey entry, AnnotationBase annot) {
        GenericList<AppearanceElement> ops = new GenericList<AppearanceElement>();

        ops.addItem(new SaveStateOperator());

        // Both the fill and stroke colours start as the annotation colour; an interior colour
        // later replaces only the fill colour.
        ops.addItem(new RgbColorOperator2(getColor().toAwtColor()));
        ops.addItem(new RgbColorOperator3(getColor().toAwtColor()));

        boolean stroke = true;

        if (getBorderStyle() != null) {



			/* Set line width
             */

            ops.addItem(new LineWidthOperator2(getBorderStyle().getWidth()));

			/* Set dash pattern
             */

            if (getBorderStyle().getDashPattern() != null) {
                // The dash array is [on, off] with phase 0.
                ops.addItem(new DashOperator(
                    new int[]{
                        getBorderStyle().getDashPattern().getDashOn(), getBorderStyle().getDashPattern().getDashOff(),
                    },
                    0));
            }

        }


		/* Set interior fill color
         */

        if (this.getInteriorColor() != null) {
            ops.addItem(new RgbColorOperator2(getInteriorColor().toAwtColor()));
            // With an interior colour, the shape is filled and stroked instead of only stroked.
            stroke = false;
        }

		/* Inset the shape's bounds by half the border width
         */

        Rectangle3 r = this.getRect();
        if (getBorderStyle() != null) {
            // Insetting by half the border width keeps the stroke inside the rectangle: a width of
            // 2 moves every edge in by 1.
            r = new Rectangle3(r.getLowerLeftX() + getBorderStyle().getWidth() / 2, r.getLowerLeftY() + getBorderStyle().getWidth() / 2,
                r.getUpperRightX() - getBorderStyle().getWidth() / 2, r.getUpperRightY() - getBorderStyle().getWidth() / 2);
        }

		/* Draw annotation
         */
        double k = 4.0 / 3.0 * (MathHelper.sqrt(2.0) - 1.0);


        double x = r.getLowerLeftX();
        double y = r.getLowerLeftY();
        double x_2 = r.getUpperRightX();
        double y_2 = r.getUpperRightY();
        double xmid = (x + x_2) / 2.0;
        double ymid = (y + y_2) / 2.0;
        double xoffset = x_2 - xmid;
        double yoffset = y_2 - ymid;

        double x0;
        double y0;

        // The path starts at the rightmost point and runs through the top, left and bottom back to
        // the start. For r = (0, 0, 100, 50), the centre is (50, 25) and the radii are 50 and 25,
        // so the first curve goes from (100, 25) through controls (100, 38.8) and (77.6, 50) to
        // (50, 50).
        x0 = xmid + xoffset;
        y0 = ymid;
        double x1 = x0;
        double y1 = y0 + yoffset * k;
        double x2 = xmid;
        double y2 = ymid + yoffset;
        double x3 = x2 + xoffset * k;
        double y3 = y2;

        ops.addItem(new MoveToOperator(x0, y0));
        ops.addItem(new CurveTo(x1, y1, x3, y3, x2, y2));

        x1 = x2 - xoffset * k;
        y1 = y2;
        x2 = xmid - xoffset;
        y2 = ymid;
        x3 = x2;
        y3 = y2 + yoffset * k;
        ops.addItem(new CurveTo(x1, y1, x3, y3, x2, y2));

        x0 = x2;
        y0 = y2;
        x1 = x0;
        y1 = y0 - yoffset * k;
        x2 = xmid;
        y2 = ymid - yoffset;
        x3 = x2 - xoffset * k;
        y3 = y2;

        ops.addItem(new CurveTo(x1, y1, x3, y3, x2, y2));

        x1 = x2 + xoffset * k;
        y1 = y2;
        x2 = xmid + xoffset;
        y2 = ymid;
        x3 = x2;
        y3 = y2 - yoffset * k;
        ops.addItem(new CurveTo(x1, y1, x3, y3, x2, y2));

        ops.addItem(new ClosePathOperator());

		/* Draw shape
         */

        if (stroke) {
            ops.addItem(new StrokeOperator());
        } else {
            ops.addItem(new FillStrokeOperator());
        }

        ops.addItem(new RestoreStateOperator());

        return ops;
    }

    @Override
    public AnnotationType getAnnotationType() {
        return AnnotationType.Circle;
    }

    @Override
    List<AppearanceElement> createAppearanceOperators(AnnotationBase.AppearanceKey type, AnnotationBase annot) {
        return this.buildShapeParts(type, annot);
    }
}
