package com.belvovio.viewer.internal.c.a.pd.internal.textstate;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.pdf.operators.MiterLimitOperator2;

/**
 * The Tw operator.
 */
public class WordSpacing extends Command2 {

    public WordSpacing() {
        super("Tw", false);
    }

    /**
     * Ctor with parameters.
     * 
     * @param value Word spacing.
     */
    public WordSpacing(double value) {
        // Sets the operator name "Tw" before the word spacing operand is appended as parameter 0.
        this();

        addParameter(new NamedNode("space", PdfObjectFactory.createReal(value)));
    }

    @Override
    protected boolean canRun() {
        // Exactly one operand is required because run reads parameter 0 without checking.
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

        renderer.getContentWriter().getTextState().setWordSpacing(number.getDouble());
    }

    /**
     * Creates the view element for this operator.
     *
     * @param nLevelNesting The level of nesting of current element
     * @return View element that represents this operator
     */
    @Override
    public AppearanceElement createView(int nLevelNesting) {
        return new MiterLimitOperator2(nLevelNesting, this);
    }
}
