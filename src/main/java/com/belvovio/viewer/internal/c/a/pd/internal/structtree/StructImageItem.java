/*
 * Leaf for an XObject invocation that resolves to an image; ParentNodeBase.addContent creates one
 * only when getResource is non-null. Its classification is fixed: always an image with visible
 * content, never text or a path. It has no resources of its own, and its reference is derived from
 * the image through PdfFactory.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.structtree;

import com.belvovio.viewer.internal.pdf.PageResources;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.XImage;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.pdf.operators.InvokeXObject;

class StructImageItem extends TaggedContentBase implements ImageRefSource
{
    public StructImageItem(InvokeXObject invokeXObject, ParentNode parentNode)
    {
        super(invokeXObject, parentNode);
    }

    @Override
    public PdfReference getReference()
    {
        // Without a resolved image there is nothing to derive a reference from, so null is
        // returned.
        if (getResource() != null)
        {
            return PdfFactory.getImageReference(getResource());
        }
        return null;
    }

    @Override
    public PageResources getResources()
    {
        return null;
    }

    @Override
    public XImage getResource()
    {
        return this.formResource;
    }

    @Override
    public boolean isText()
    {
        return false;
    }

    @Override
    public boolean isPath()
    {
        return false;
    }

    @Override
    public boolean isImage()
    {
        return true;
    }

    @Override
    public boolean hasVisibleContent()
    {
        return true;
    }

    @Override
    public GenericList<LeafNode> getLeafItems()
    {
        // Returns itself as its only leaf, so the flattening in ParentNodeBase includes it.
        GenericList genericList = new GenericList();
        genericList.addItem(this);
        return genericList;
    }
}
