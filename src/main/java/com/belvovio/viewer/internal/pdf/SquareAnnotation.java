package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.pdf.operators.DashOperator;
import com.belvovio.viewer.internal.pdf.operators.FillStrokeOperator;
import com.belvovio.viewer.internal.pdf.operators.LineWidthOperator2;
import com.belvovio.viewer.internal.pdf.operators.RectangleOperator;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator2;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator3;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.pdf.operators.StrokeOperator;

import java.util.List;

/**
 * Represents square annotation.
 */
public final class SquareAnnotation extends Annotation2 {
    /**
     * Initializes a new instance of the {@link SquareAnnotation} class.
     *
     * @param objectRef Object reference.
     * @param page      Instance of {@link Document2} class.
     */
    SquareAnnotation(PdfReference objectRef, Document2 page) {
        super(objectRef, page);
    }

    /**
     * Determines whether the appearance stream must be created.
     *
     * @return {@code true} if the appearance stream must be created; otherwise, {@code false}.
     */
    @Override
    boolean isAppearanceRequired() {
        return this.isRegenerating();
    }

    /**
     * Padding comes from the rectangle differences when they are present with a positive width.
     * Otherwise it is 0.5 on every side. The array order is lower-left X, lower-left Y,
     * upper-right X, upper-right Y.
     */
    private double[] getPadding() {
        double[] result;
        if (getRectangleDifferences() != null && getRectangleDifferences().getWidth() > 0.0) {
            result = new double[]{
                    getRectangleDifferences().getLowerLeftX(),
                    getRectangleDifferences().getLowerLeftY(),
                    getRectangleDifferences().getUpperRightX(),
                    getRectangleDifferences().getUpperRightY()};
        } else {
            result = new double[]{
                    0.5, 0.5, 0.5, 0.5};
        }
        return result;
    }

    /**
     * Builds the appearance stream definitions.
     *
     * @param value      The appearance key.
     * @param annotation The annotation.
     * @return The instance of the {@link AppearanceStream} class.
     */
    @Override
    AppearanceStream buildAppearance(String value, AnnotationBase annotation) {
        AppearanceStream appearance = super.buildAppearance(value, annotation);
        Rectangle3 bbox = new Rectangle3(
                annotation.getRect().getLowerLeftX(), annotation.getRect().getLowerLeftY(),
                annotation.getRect().getUpperRightX(), annotation.getRect().getUpperRightY());
        double[] itemPadding = getPadding();
        // The bounding box grows outward from the annotation rectangle by the padding. For
        // example, rect (100, 100, 200, 150) with the default padding gives (99.5, 99.5, 200.5,
        // 150.5).
        appearance.setBBox(new Rectangle3(
                annotation.getRect().getLowerLeftX() - itemPadding[0],
                annotation.getRect().getLowerLeftY() - itemPadding[1],
                annotation.getRect().getUpperRightX() + itemPadding[2],
                annotation.getRect().getUpperRightY() + itemPadding[3]));
        // The translation moves the bounding box's lower-left corner to the origin, so the
        // operators can draw in local coordinates. With the example above the offsets are (-99.5,
        // -99.5).
        appearance.setMatrix(new Matrix2(1, 0, 0, 1, -appearance.getBBox().getLowerLeftX(), -appearance.getBBox().getLowerLeftY()));
        return appearance;
    }

    /**
     * Creates the appearance operators.
     *
     * @param appearanceKey The appearance key.
     * @param annotation    The annotation.
     * @return List of {@link AppearanceElement}.
     */
    GenericList<AppearanceElement> createOperators(AnnotationBase.AppearanceKey appearanceKey, AnnotationBase annotation) {
        GenericList<AppearanceElement> operations = new GenericList<AppearanceElement>();
        operations.addItem(new SaveStateOperator());
        // Only the border is stroked unless an interior color exists. An interior color switches
        // the painting below to fill-and-stroke.
        boolean stroke = true;
        if (getInteriorColor() != null) {
            operations.addItem(new RgbColorOperator2(getInteriorColor().getComponents()));
            stroke = false;
        }
        // getColor() is not null-checked, so every square annotation reaching this point must have
        // a color.
        operations.addItem(new RgbColorOperator3(getColor().getComponents()));
        if (getBorderStyle() != null) {
            operations.addItem(new LineWidthOperator2(getBorderStyle().getWidth()));
        }

        if (getBorderStyle() != null && getBorderStyle().getDashPattern() != null) {
            operations.addItem(new DashOperator(new int[]{
                    getBorderStyle().getDashPattern().getDashOn(),
                    getBorderStyle().getDashPattern().getDashOff()}, 0));
        }

        // The border width is 1 when there is no border style. Half of it is inset on every side
        // so the stroke stays inside the padded rectangle. For example, padding 0.5 and width 2
        // move each edge in by 1.5.
        double items = 1.0;
        if (getBorderStyle() != null) {
            items = getBorderStyle().getWidth();
        }
        double[] itemPadding = getPadding();
        Rectangle3 itemBounds = new Rectangle3(
                getRect().getLowerLeftX() + itemPadding[0] + items / 2.0,
                getRect().getLowerLeftY() + itemPadding[1] + items / 2.0,
                getRect().getUpperRightX() - itemPadding[2] - items / 2.0,
                getRect().getUpperRightY() - itemPadding[3] - items / 2.0);
        // With zero width nothing is painted, not even the interior fill.
        // Only the color and state operators remain.
        if (items > 0.0) {
            operations.addItem(new RectangleOperator(itemBounds.getLowerLeftX(), itemBounds.getLowerLeftY(),
                    itemBounds.getWidth(), itemBounds.getHeight()));
            operations.addItem(new LineWidthOperator2(items));
            if (stroke) {
                operations.addItem(new StrokeOperator());
            } else {
                operations.addItem(new FillStrokeOperator());
            }
        }
        // This restore pairs with the save at the top, so the colors, width and dash never leak
        // past this stream.
        operations.addItem(new RestoreStateOperator());
        return operations;
    }

    /**
     * Gets the type of the annotation.
     *
     * @return The type of the annotation.
     */
    @Override
    public AnnotationType getAnnotationType() {
        return AnnotationType.Square;
    }

    /**
     * Creates the appearance operators.
     *
     * @param value      The appearance key.
     * @param annotation The annotation.
     * @return List of {@link AppearanceElement}.
     */
    @SuppressWarnings("rawtypes")
    @Override
    List createAppearanceOperators(AnnotationBase.AppearanceKey value, AnnotationBase annotation) {
        return createOperators(value, annotation);
    }
}
