/*
 * Wraps one parsed page-content element as a leaf of the marked-content tree and classifies it by
 * the element's runtime operator type. isText, isImage and isPath each test a fixed set of
 * operator classes. getKind reports the first match in the order text, image, path, and returns an
 * empty string when none apply. For an XObject invocation the answer depends on the resources of
 * the structure element reached by climbing from the parent, so the leaf must already be attached
 * to a tree.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.structtree;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.PageResources;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.pdf.operators.CloseFillStrokeEvenOddOperator;
import com.belvovio.viewer.internal.pdf.operators.ClosePathFillStrokeNonZeroOperator;
import com.belvovio.viewer.internal.pdf.operators.ClosePathFillStrokeOperator;
import com.belvovio.viewer.internal.pdf.operators.ClosePathStrokeOperator;
import com.belvovio.viewer.internal.pdf.operators.FillOperator;
import com.belvovio.viewer.internal.pdf.operators.FillStrokeOperator;
import com.belvovio.viewer.internal.pdf.operators.ImageDataOperator;
import com.belvovio.viewer.internal.pdf.operators.InlineImageData;
import com.belvovio.viewer.internal.pdf.operators.InvokeXObject;
import com.belvovio.viewer.internal.pdf.operators.NoOperandOperator;
import com.belvovio.viewer.internal.c.a.pd.operators.PathDrawOperator;
import com.belvovio.viewer.internal.c.a.pd.operators.PathPaintOperator;
import com.belvovio.viewer.internal.pdf.operators.PdfAcroForm;
import com.belvovio.viewer.internal.pdf.operators.StrokeOperator;

public class LeafItem extends TreeNodeBase implements LeafNode
{
    /**
     * The element this leaf was created from; toString dereferences it, so it must not be null.
     */
    private AppearanceElement content;

    public LeafItem(AppearanceElement appearanceElement, ParentNode parentNode)
    {
        super(parentNode);
        this.content = appearanceElement;
    }

    @Override
    public AppearanceElement getSource()
    {
        return this.content;
    }

    @Override
    public boolean isText()
    {
        // Text only when the source is a PdfAcroForm whose text is non-empty; a PdfAcroForm with
        // null or empty text is reported as not text.
        boolean z = false;
        if (TypeHelper.isOfType(getSource(), PdfAcroForm.class))
        {
            z = !StringHelper.isNullOrEmpty(TypeHelper.cast(getSource(), PdfAcroForm.class).getText());
        }
        return z;
    }

    @Override
    public boolean isPath()
    {
        boolean z = false;
        // Any of the listed stroke, fill or path operator types counts as a path; the three
        // branches only group types and all set the same result.
        if (TypeHelper.isOfType(getSource(), ClosePathFillStrokeNonZeroOperator.class) || TypeHelper.isOfType(getSource(), FillStrokeOperator.class) || TypeHelper.isOfType(getSource(), CloseFillStrokeEvenOddOperator.class) || TypeHelper.isOfType(getSource(), PathPaintOperator.class))
        {
            z = true;
        }
        else if (TypeHelper.isOfType(getSource(), FillOperator.class) || TypeHelper.isOfType(getSource(), NoOperandOperator.class) || TypeHelper.isOfType(getSource(), PathDrawOperator.class))
        {
            z = true;
        }
        else if (TypeHelper.isOfType(getSource(), ClosePathStrokeOperator.class) || TypeHelper.isOfType(getSource(), StrokeOperator.class))
        {
            z = true;
        }
        else if (TypeHelper.isOfType(getSource(), InvokeXObject.class))
        {
            // An XObject invocation reaching this branch is a path exactly when isImage returns
            // false.
            z = !isImage();
        }
        return z;
    }

    @Override
    public boolean isImage()
    {
        boolean z = false;
        if (TypeHelper.isOfType(getSource(), ClosePathFillStrokeOperator.class) || TypeHelper.isOfType(getSource(), InlineImageData.class))
        {
            z = true;
        }
        else if (TypeHelper.isOfType(getSource(), ImageDataOperator.class))
        {
            z = true;
        }
        else if (TypeHelper.isOfType(getSource(), InvokeXObject.class))
        {
            // The resources come from the structure element found by climbing from the parent. The
            // test only asks whether they hold at least one image XObject, and null resources
            // leave the result false.
            PageResources resources = getParent().getStructElement().getResources();
            if (resources != null && resources.getImageXObject().size() > 0)
            {
                z = true;
            }
        }
        return z;
    }

    @Override
    public boolean hasVisibleContent()
    {
        // Image is checked first, and isPath may call isImage again for an XObject invocation, so
        // the resource lookup can run twice.
        return isImage() || isPath() || isText();
    }

    @Override
    public String getText()
    {
        // Null for any source that is not a PdfAcroForm; unlike isText, a PdfAcroForm with empty
        // text returns that empty string rather than null.
        String str = null;
        if (TypeHelper.isOfType(getSource(), PdfAcroForm.class))
        {
            str = TypeHelper.cast(getSource(), PdfAcroForm.class).getText();
        }
        return str;
    }

    @Override
    public String getKind()
    {
        // Text wins over image and image over path; e.g. an XObject invocation whose parent
        // element has image resources yields Image and never reaches the isPath check.
        String str = "";
        if (isText())
        {
            str = "Text";
        }
        else if (isImage())
        {
            str = "Image";
        }
        else if (isPath())
        {
            str = "Path";
        }
        return str;
    }

    @Override
    public GenericList<LeafNode> getLeafItems()
    {
        // A leaf contributes exactly itself, which ends the recursion of
        // ParentNodeBase.getLeafItems.
        GenericList genericList = new GenericList();
        genericList.add(this);
        return genericList;
    }

    @Override
    public String toString()
    {
        return StringHelper.concat(new String[]{super.toString(), " _ operator: ", this.content.toString()});
    }
}
