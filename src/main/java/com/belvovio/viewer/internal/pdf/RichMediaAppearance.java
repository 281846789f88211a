/*
 * Builds the appearance operators of a rich-media annotation by appending to the list from the
 * base class. When swfUrl is set, it scales the unit square to the annotation rectangle and
 * invokes the XObject named by swfUrl. Otherwise it draws a filled, bordered rectangle with a
 * filled triangle centred in it.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.pdf.operators.ClosePathFillStrokeNonZeroOperator;
import com.belvovio.viewer.internal.pdf.operators.ConcatenateMatrix;
import com.belvovio.viewer.internal.pdf.operators.InvokeXObject;
import com.belvovio.viewer.internal.pdf.operators.LineToOperator;
import com.belvovio.viewer.internal.pdf.operators.MoveToOperator;
import com.belvovio.viewer.internal.pdf.operators.RectangleOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator2;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator3;

import java.util.List;

public class RichMediaAppearance extends AnnotationBase {
    private String swfPathPrefix = "Aspose.src.InteractiveFeatures.Annotations.swf.";

    private String swfName = null;
    private String swfTitle = null;
    private Stream swfStream = null;
    private int swfVersion = 2;
    /**
     * No method of this class assigns it, so it starts as null, and createAppearanceOperators
     * takes the rectangle branch until it is set.
     */
    private String swfUrl;
    private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3<String, Stream> swfStreamCache =
            new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3<String, Stream>();

    @Override
    public AnnotationType getAnnotationType() {
        return AnnotationType.RichMedia;
    }

    RichMediaAppearance(PdfReference reference, Document2 document) {
        super(reference, document);
    }

    @Override
    List<AppearanceElement> createAppearanceOperators(AppearanceKey appearanceType, AnnotationBase annotation) {
        // Operators are only appended to the base list, so the base operators always come first.
        List<AppearanceElement> appearanceOperators = super.createAppearanceOperators(appearanceType, annotation);

        if (swfUrl != null) {
            // The matrix [w 0 0 h 0 0] maps the XObject's unit space onto the annotation
            // rectangle; for example, a 200×100 rectangle scales x by 200 and y by 100.
            appearanceOperators
                    .add(new ConcatenateMatrix(new Matrix2(getRect().getWidth(), 0.0, 0.0,
                            getRect().getHeight(), 0.0, 0.0)));

            appearanceOperators.add(new InvokeXObject(swfUrl));
        } else {
            // The background and border colors are set before the rectangle, so the close, fill
            // and stroke that follows draws it with them.
            appearanceOperators
                    .add(new RgbColorOperator2(Color2.getBackgroundColor().toRgb()
                            .getComponents()));
            appearanceOperators
                    .add(new RgbColorOperator3(Color2.getBorderColor().toRgb()
                            .getComponents()));
            appearanceOperators.add(new RectangleOperator(0.0, 0.0, getRect().getWidth(), getRect().getHeight()));
            appearanceOperators.add(new ClosePathFillStrokeNonZeroOperator());
            // The triangle side is 20 but is capped at half the rectangle height so that it fits
            // vertically; a 100×30 rectangle gets side 15.
            double width = 20;
            if (width > getRect().getHeight() / 2) {
                width = getRect().getHeight() / 2;
            }
            // This is the height of an equilateral triangle, sqrt(3)/2 times the side. With side
            // 15 it is about 12.99, and middleX = (100 − 12.99)/2 ≈ 43.5 centres the triangle
            // horizontally.
            double height = MathHelper.sqrt(3.0) * width / 2;
            double middleX = (getRect().getWidth() - height) / 2;
            double middleY = getRect().getHeight() / 2;
            appearanceOperators
                    .add(new RgbColorOperator2(Color2.getMarkerColor()
                            .toRgb().getComponents()));
            // A vertical edge at middleX runs from middleY − side/2 to middleY + side/2, then a
            // line goes to the apex at middleX + height. In the 100×30 example the points are
            // (43.5, 7.5), (43.5, 22.5) and (56.5, 15).
            appearanceOperators
                    .add(new MoveToOperator(middleX, middleY - width / 2));
            appearanceOperators
                    .add(new LineToOperator(middleX, middleY + width / 2));
            appearanceOperators
                    .add(new LineToOperator(middleX + height, middleY));
            appearanceOperators
                    .add(new ClosePathFillStrokeNonZeroOperator());
        }

        return appearanceOperators;
    }

    /**
     * Always true, so an appearance is always generated for this annotation type.
     */
    @Override
    boolean isAppearanceRequired() {
        return true;
    }
}
