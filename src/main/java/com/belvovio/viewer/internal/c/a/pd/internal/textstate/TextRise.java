package com.belvovio.viewer.internal.c.a.pd.internal.textstate;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.pdf.operators.LineWidthOperator3;

/**
 * The Ts operator.
 */
public class TextRise extends Command2 {

    public TextRise() {
        super("Ts", false);
    }

    /**
     * Ctor with parameters.
     *
     * @param value Text rise.
     */
    public TextRise(double value) {
        // Sets the operator name "Ts" before the rise operand is appended as parameter 0.
        this();

        addParameter(new NamedNode("Rise", PdfObjectFactory.createReal(value)));
    }

    @Override
    protected boolean canRun() {
        // run reads parameter 0 unchecked, so exactly one operand is required.
        return getParameterCount() == 1;
    }

    /**
     *
     * @param renderer The renderer
     */
    @Override
    protected void run(PdfPageRenderer renderer) {
        // The operand must be a PdfNumber, or this cast fails.
        PdfNumber number = (PdfNumber) getParameter(0).getValue();

        renderer.getContentWriter().getTextState().setRise(number.getDouble());
    }

    /**
     * Creates the view element for this operator.
     *
     * @param nLevelNesting The level of nesting of current element
     * @return View element that represents this operator
     */
    @Override
    public AppearanceElement createView(int nLevelNesting) {
        return new LineWidthOperator3(nLevelNesting, this);
    }
}
