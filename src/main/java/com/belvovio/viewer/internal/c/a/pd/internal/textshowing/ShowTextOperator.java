/*
 * Handles the Tj operator with a single string operand. writeOperands shows that string with an
 * adjustment of 0, renderAllText forwards it to renderText, and createElement wraps the operator
 * in a TextShowOperator3. Unlike the two quote operators, writeOperands here does not call
 * handleExecutionError first.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textshowing;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.operators.TextShowOperator3;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;

public class ShowTextOperator extends GlyphTextRenderer
{

    public ShowTextOperator()
    {
        super("Tj");
    }

    public ShowTextOperator(EngineReference text)
    {
        this();
        addParameter(new NamedNode("text", text));
    }

    @Override
    protected boolean canRun()
    {
        // Requires exactly one operand; the no-argument constructor leaves the count at zero, so
        // that instance cannot run until a parameter is added.
        return getParameterCount() == 1;
    }

    @Override
    protected void writeOperands(PdfPageRenderer renderer)
    {
        // Index 0 is the only operand and is cast to EngineReference.
        showText(renderer, (EngineReference) getParameter(0).getValue(), 0);
    }

    @Override
    public AppearanceElement createElement(int index)
    {
        return new TextShowOperator3(index, this);
    }

    @Override
    public void renderAllText(PdfPageRenderer renderer, FontFaceInfo info)
    {
        super.renderText(renderer, info, (EngineReference) getParameter(0).getValue());
    }
}
