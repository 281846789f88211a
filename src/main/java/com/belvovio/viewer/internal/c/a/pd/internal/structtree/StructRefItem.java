/*
 * Leaf for an XObject invocation that resolves to an appearance stream; ParentNodeBase.addContent
 * prefers it over an image item whenever getResource is non-null. Its resources and its reference
 * both come from that stream, and both are null when the stream did not resolve.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.structtree;

import com.belvovio.viewer.internal.pdf.AppearanceStream;
import com.belvovio.viewer.internal.pdf.PageResources;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.pdf.operators.InvokeXObject;

public class StructRefItem extends TaggedContentBase implements StructRefSource
{
    public StructRefItem(InvokeXObject invokeXObject, ParentNode parentNode)
    {
        super(invokeXObject, parentNode);
    }

    @Override
    public PageResources getResources()
    {
        if (getResource() != null)
        {
            return PdfFactory.getFormResources(getResource());
        }
        return null;
    }

    @Override
    public PdfReference getReference()
    {
        if (getResource() != null)
        {
            return getResource().getReference();
        }
        return null;
    }

    @Override
    public AppearanceStream getResource()
    {
        return this.resource;
    }
}
