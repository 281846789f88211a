package com.belvovio.viewer.internal.c.a.pd.internal.textstate;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.pdf.operators.FlatnessOperator;

/**
 * The Tz operator.
 */
public class HorizontalScale extends Command2 {

    public HorizontalScale() {
        super("Tz", false);
    }

    /**
     * Ctor with parameters.
     * 
     * @param value Scaling factor, expressed as a percentage of the normal width.
     */
    public HorizontalScale(double value) {
        // Sets the operator name "Tz" before the scale operand is appended as parameter 0.
        this();

        // The value is a percentage: 100 keeps the normal width and 50 halves it.
        addParameter(new NamedNode("Scale", PdfObjectFactory.createReal(value)));
    }

    @Override
    protected boolean canRun() {
        // Exactly one operand is required because run reads parameter 0 unchecked.
        return getParameterCount() == 1;
    }

    /**
     *
     * @param renderer The renderer
     */
    @Override
    protected void run(PdfPageRenderer renderer) {
        PdfNumber number = (PdfNumber) getParameter(0).getValue();

        // The percentage is passed on unchanged, for example 50 rather than 0.5.
        renderer.getContentWriter().getTextState().setHorizontalScale(number.getDouble());
    }

    /**
     * Creates the view element for this operator.
     *
     * @param nLevelNesting The level of nesting of current element
     * @return View element that represents this operator
     */
    @Override
    public AppearanceElement createView(int nLevelNesting) {
        return new FlatnessOperator(nLevelNesting, this);
    }
}
