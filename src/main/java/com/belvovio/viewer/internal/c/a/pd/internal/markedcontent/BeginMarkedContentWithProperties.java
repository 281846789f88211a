/*
 * Runs the BDC command, whose first parameter names the tag. For the OC tag, the remaining named
 * parameters are looked up in the page resources' properties and applied to the painter as an
 * ActiveBlock of optional content groups. Any other tag gets a MarkedContentAction, first pushing
 * a marked-content label when rendering to a page with an output path. With no parameters,
 * execution does nothing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.markedcontent;

import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command2;
import com.belvovio.viewer.internal.c.a.pd.internal.optionalcontent.ActiveBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.optionalcontent.MarkedContentAction;
import com.belvovio.viewer.internal.c.a.pd.internal.optionalcontent.OptionalContentGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.PageRenderer;
import com.belvovio.viewer.internal.pdf.PenDocumentRef;
import com.belvovio.viewer.internal.pdf.operators.MarkedContentOperator;

public class BeginMarkedContentWithProperties extends Command2
{
    public BeginMarkedContentWithProperties()
    {
        super("BDC", false);
    }

    @Override
    protected void execute2(PdfPageRenderer renderer)
    {
        if (getParameterCount() > 0)
        {
            PdfName2 key = getParameter(0).getValue().asName();

            if (key != null && "OC".equals(key.getValue()))
            {
                // Holds one slot per parameter after the tag. A parameter that is not a name, or a
                // name missing from the properties, leaves its slot null.
                OptionalContentGroup[] groups = new OptionalContentGroup[getParameterCount() - 1];
                for (int i = 1; i < getParameterCount(); i++)
                {
                    PdfName2 prop = getParameter(i).getValue().asName();
                    if (prop != null)
                    {
                        OptionalContentGroup group = (OptionalContentGroup) renderer.getResources().getProperties().get(prop.getValue());
                        if (group != null)
                        {
                            groups[i - 1] = group;
                        }
                    }
                }

                ActiveBlock activeBlock = new ActiveBlock(groups);
                renderer.getOutputIntents().getPainter().apply(activeBlock, renderer);
            }
            else
            {

                if(key != null)
                {
                    // A label is pushed only for a PageRenderer content writer with an output path
                    // and a dictionary second parameter. It is "MCID_" plus the MCID entry when
                    // present, otherwise the tag name.
                    if(renderer.getContentWriter() instanceof PageRenderer && ((PageRenderer) renderer.getContentWriter()).getOutputPath() != null)
                    {
                        PdfObject n = getParameter(1).getValue();
                        if(n.isDictionary())
                        {
                            if (n.asDictionary().get("MCID") != null)
                                renderer.pushMarkedContent("MCID_" + n.asDictionary().get("MCID").toString());
                            else
                                renderer.pushMarkedContent(key.getValue());

                        }

                    }

                }

                // Applied for every tag other than OC, including a null one, whether or not a
                // label was pushed.
                MarkedContentAction action = new MarkedContentAction();
                renderer.getOutputIntents().getPainter().apply(action, renderer);
            }
        }
    }

    @Override
    public PenDocumentRef createView(int ownerId)
    {
        return new MarkedContentOperator(ownerId, this);
    }
}
