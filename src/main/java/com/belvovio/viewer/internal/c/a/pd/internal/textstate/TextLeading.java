package com.belvovio.viewer.internal.c.a.pd.internal.textstate;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.pdf.operators.LeadingOperator;

/**
 * The TL operator.
 */
public class TextLeading extends Command2 {

    public TextLeading() {
        super("TL", false);
    }

    /**
     * Ctor with parameters.
     * 
     * @param value Text leading.
     */
    public TextLeading(PdfNumber value) {
        // An integer operand is stored as a real, because the value goes through getDouble and
        // createReal.
        this(value.getDouble());
    }

    /**
     * Ctor with parameters.
     * 
     * @param value Text leading.
     */
    public TextLeading(double value) {
        // Sets the operator name "TL" before the leading operand is appended.
        this();

        addParameter(new NamedNode("Leading", PdfObjectFactory.createReal(value)));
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

        // The leading is stored on the text state.
        renderer.getContentWriter().getTextState().setLeading(number.getDouble());
    }

    /**
     * Creates the view element for this operator.
     *
     * @param nLevelNesting The level of nesting of current element
     * @return View element that represents this operator
     */
    @Override
    public AppearanceElement createView(int nLevelNesting) {
        return new LeadingOperator(nLevelNesting, this);
    }
}
