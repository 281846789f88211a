package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.pdf.operators.LineToOperator;
import com.belvovio.viewer.internal.pdf.operators.MoveToOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator2;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator3;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.pdf.operators.StrokeOperator;
import com.belvovio.viewer.internal.pdf.operators.LineWidthOperator2;

import java.util.List;

/**
 * Represents strike out markup annotation.
 */
public final class StrikeOutAnnotation extends MarkupAnnotation2 {
    /**
     * Initializes a new instance of the {@link StrikeOutAnnotation} class.
     *
     * @param objectRef Object reference.
     * @param page      Instance of {@link Document2} class.
     */
    StrikeOutAnnotation(PdfReference objectRef, Document2 page) {
        super(objectRef, page);
    }

    /**
     * Gets the type of the annotation.
     *
     * @return The type of the annotation.
     */
    @Override
    public AnnotationType getAnnotationType() {
        return AnnotationType.StrikeOut;
    }

    /**
     * Determines whether the appearance stream must be created.
     *
     * @return {@code true} if the appearance stream must be created; otherwise, {@code false}.
     */
    @Override
    boolean isAppearanceRequired() {
        // The appearance is rebuilt only while regenerating; otherwise the existing stream is
        // kept.
        return this.isRegenerating();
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
        // The color is converted to RGB because both color operators take three components.
        // getColor() must not be null here.
        Color2 color = this.getColor().getWrapper().toRgb();
        // The same color goes to both operators, so the line looks the same whichever one the
        // stroke uses.
        operations.addItem(new RgbColorOperator3(color.getComponents()));
        operations.addItem(new RgbColorOperator2(color.getComponents()));
        // The width is fixed at 1, independent of any border style.
        operations.addItem(new LineWidthOperator2(1.0));
        // The line runs through the vertical middle of the annotation, in local coordinates. For
        // example, a 120 x 20 rect gives a line from (0, 10) to (120, 10).
        operations.addItem(new MoveToOperator(0.0, this.getRect().getHeight() / 2.0));
        operations.addItem(new LineToOperator(this.getRect().getWidth(), this.getRect().getHeight() / 2.0));
        operations.addItem(new StrokeOperator());
        operations.addItem(new RestoreStateOperator());
        return operations;
    }

    /**
     * Creates the appearance operators.
     *
     * @param appearanceKey The appearance key.
     * @param annotation    The annotation.
     * @return List of {@link AppearanceElement}.
     */
    @SuppressWarnings("rawtypes")
    @Override
    List createAppearanceOperators(AnnotationBase.AppearanceKey appearanceKey, AnnotationBase annotation) {
        return createOperators(appearanceKey, annotation);
    }
}
