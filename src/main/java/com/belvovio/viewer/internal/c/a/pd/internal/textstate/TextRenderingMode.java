package com.belvovio.viewer.internal.c.a.pd.internal.textstate;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.pdf.operators.NextLineOperator2;

/**
 * The Tr command.
 */
public class TextRenderingMode extends Command2 {

    public TextRenderingMode() {
        super("Tr", false);
    }

    /**
     * Ctor with parameters.
     * <p/>
     * Mode 0 – Fill text
     * Mode 1 – Stroke text
     * Mode 2 – Fill, then stroke text
     * Mode 3 – Neither fill nor stroke text (invisible)
     * Mode 4 – Fill text and add to path for clipping
     * Mode 5 – Stroke text and add to path for clipping
     * Mode 6 – Fill, then stroke text and add to path for clipping
     * Mode 7 – Add text to path for clipping
     * </p>
     *
     * @param mode Mode
     */
    public TextRenderingMode(int mode) {
        this();

        // The mode is stored as an integer with no range check, so values outside 0–7 are kept as
        // given.
        addParameter(new NamedNode("RenderingMode", PdfObjectFactory.createInteger(mode)));
    }

    @Override
    protected boolean canRun() {
        // run reads only parameter 0, so exactly one operand is accepted; a missing or extra
        // operand gives a count other than 1.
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

        // The text state receives the mode as an int, read through getInt.
        renderer.getContentWriter().getTextState().setRenderingMode(number.getInt());
    }

    /**
     * Creates the view element for this operator.
     *
     * @param nLevelNesting The level of nesting of current element
     * @return View element that represents this operator
     */
    @Override
    public AppearanceElement createView(int nLevelNesting) {
        return new NextLineOperator2(nLevelNesting, this);
    }
}
