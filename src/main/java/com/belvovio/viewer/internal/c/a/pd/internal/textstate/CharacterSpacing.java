package com.belvovio.viewer.internal.c.a.pd.internal.textstate;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.pdf.operators.LineWidthOperator;

/**
 * The Tc operator.
 */
public class CharacterSpacing extends Command2 {

    public CharacterSpacing() {
        super("Tc", false);
    }

    /**
     * Ctor with parameters.
     * 
     * @param value Character spacing.
     */
    public CharacterSpacing(double value) {
        // Chaining to the no-argument constructor sets the operator name "Tc" before the single
        // operand is added.
        this();

        addParameter(new NamedNode("charSpace", PdfObjectFactory.createReal(value)));
    }

    @Override
    protected boolean canRun() {
        // run reads parameter 0 without checking, so exactly one operand is required.
        return getParameterCount() == 1;
    }

    /**
     *
     * @param renderer The renderer
     */
    @Override
    protected void run(PdfPageRenderer renderer) {
        // The operand must be a PdfNumber; any other object type fails this cast.
        PdfNumber number = (PdfNumber) getParameter(0).getValue();

        renderer.getContentWriter().getTextState().setCharacterSpacing(number.getDouble());
    }

    /**
     * Creates the view element for this operator.
     *
     * @param nLevelNesting The level of nesting of current element
     * @return View element that represents this operator
     */
    @Override
    public AppearanceElement createView(int nLevelNesting) {
        return new LineWidthOperator(nLevelNesting, this);
    }
}
