/*
 * Handles the text operator written as a double quote, which carries a word-spacing number, a
 * character-spacing number and a string. When written, it stores both spacings in the renderer's
 * text state and then shows the string with an adjustment of 0. createElement wraps the operator
 * in a TextPositionOperator, and renderAllText hands only the string to the shared renderText.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textshowing;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.operators.TextPositionOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;

public class NextLineShowSpacedTextOperator extends GlyphTextRenderer
{

    public NextLineShowSpacedTextOperator()
    {
        super("\"");
    }

    /**
     * Parameters are added in the order aw, ac, text, and writeOperands and renderAllText read
     * them back by index 0, 1 and 2, so this order must not change.
     */
    public NextLineShowSpacedTextOperator(PdfNumber wordSpacing,
        PdfNumber charSpacing, EngineReference text)
    {
        super("\"");
        addParameter(new NamedNode("aw", wordSpacing));
        addParameter(new NamedNode("ac", charSpacing));
        addParameter(new NamedNode("text", text));
    }

    @Override
    protected boolean canRun()
    {
        // The no-argument constructor leaves the operator with no parameters, and it cannot run
        // until all three are added.
        return getParameterCount() == 3;
    }

    @Override
    protected void writeOperands(PdfPageRenderer renderer)
    {
        handleExecutionError(renderer);
        PdfNumber wordSpacing = (PdfNumber) getParameter(0).getValue();
        PdfNumber charSpacing = (PdfNumber) getParameter(1).getValue();
        // Both spacings are set before showText, so the string is laid out with the new values
        // rather than the previous ones.
        renderer.getContentWriter().getTextState().setWordSpacing(wordSpacing.toDouble());
        renderer.getContentWriter().getTextState().setCharacterSpacing(charSpacing.toDouble());

        // The positioning adjustment is 0 because this operator carries no positioning number.
        showText(renderer, (EngineReference) getParameter(2).getValue(),
            0);
    }

    @Override
    public AppearanceElement createElement(int index)
    {
        return new TextPositionOperator(index, this);
    }

    @Override
    public void renderAllText(PdfPageRenderer renderer, FontFaceInfo info)
    {
        super.renderText(renderer, info, (EngineReference) getParameter(2).getValue());
    }
}
