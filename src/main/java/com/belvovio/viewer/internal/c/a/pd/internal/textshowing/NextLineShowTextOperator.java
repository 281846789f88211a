/*
 * Handles the single-quote text operator, which carries one string operand named Text. Writing it
 * calls handleExecutionError and then shows that string with an adjustment of 0. createElement
 * wraps the operator in a TextShowOperator2, and renderAllText passes the same string to
 * renderText.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textshowing;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.operators.TextShowOperator2;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;

public class NextLineShowTextOperator extends GlyphTextRenderer
{

    public NextLineShowTextOperator()
    {
        super("'");
    }

    public NextLineShowTextOperator(EngineReference text)
    {
        // Chaining to this() sets the operator token before the single parameter is added.
        this();
        addParameter(new NamedNode("Text", text));
    }

    @Override
    protected boolean canRun()
    {
        // Exactly one operand is required, matching the index 0 reads below.
        return getParameterCount() == 1;
    }

    @Override
    protected void writeOperands(PdfPageRenderer renderer)
    {
        handleExecutionError(renderer);
        showText(renderer, (EngineReference) getParameter(0).getValue(), 0);
    }

    @Override
    public AppearanceElement createElement(int index)
    {
        return new TextShowOperator2(index, this);
    }

    @Override
    public void renderAllText(PdfPageRenderer renderer, FontFaceInfo info)
    {
        super.renderText(renderer, info, (EngineReference) getParameter(0).getValue());
    }
}
