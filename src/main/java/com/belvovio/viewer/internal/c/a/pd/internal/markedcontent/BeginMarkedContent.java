/*
 * Represents the BMC content-stream command, which carries a single name parameter. It runs only
 * when exactly one parameter is present. On execution it hands a new MarkedContentAction to the
 * renderer's painter, and createView wraps the command in a MarkedContentOperator2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.markedcontent;

import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.optionalcontent.MarkedContentAction;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.pdf.PenDocumentRef;
import com.belvovio.viewer.internal.pdf.operators.MarkedContentOperator2;

public class BeginMarkedContent extends Command2
{
    public BeginMarkedContent()
    {
        super("BMC", false);
    }

    public BeginMarkedContent(PdfName2 key)
    {
        this();
        // Stores the tag under "Name", which supplies the single parameter canRun requires.
        addParameter(new NamedNode("Name", key));
    }

    @Override
    protected boolean canRun()
    {
        return getParameterCount() == 1;
    }

    public boolean initHandlers()
    {
        return true;
    }

    @Override
    protected void execute2(PdfPageRenderer renderer)
    {
        MarkedContentAction action = new MarkedContentAction();
        renderer.getOutputIntents().getPainter().apply(action, renderer);
    }

    @Override
    public PenDocumentRef createView(int ownerId)
    {
        return new MarkedContentOperator2(ownerId, this);
    }
}
