/*
 * Base for structure elements that hold a list of annotations and, on release, link each one into
 * the structure tree. For every item, releaseAll may store the contents name in the annotation's
 * dictionary, sets the annotation's struct parent from the page's parent tree, and adds an object
 * reference child whose Obj entry points at the annotation object.
 */
package com.belvovio.viewer.internal.c.a.pd.tagging.structure.attributes.inline;

import com.belvovio.viewer.internal.pdf.AnnotationBase;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.pdf.tagging.TaggedPdfBuilder;
import com.belvovio.viewer.internal.pdf.structure2.StructTag;
import com.belvovio.viewer.internal.c.a.pd.l.a.attributes.ObjectReferenceNode;

/// <summary>
/// Represents an element with annotations.
/// </summary>
public abstract class ContentsContainer extends ContainerElement {
    /**
     * Starts empty; getItems hands out this same list, so callers fill it before release.
     */
    private GenericList<AnnotationBase> items = new GenericList<AnnotationBase>();
    private String contentsName;

    public final GenericList<AnnotationBase> getItems() {
        return items;
    }

    public final String getContentsName() {
        return contentsName;
    }

    ContentsContainer(TaggedPdfBuilder builder, StructTag tagType, PdfObject attrObj) {
        super(builder, tagType, attrObj);
    }

    @Override
    protected void releaseAll() {
        // The base release runs first, and the annotation links are added afterwards.
        super.releaseAll();
        if (items != null) {
            for (AnnotationBase a : items) {
                // set the annotation's Contents from the element's contents name
                if (!StringHelper.isNullOrEmpty(getContentsName()))
                    a.getDictionary().add("Contents", new PdfString(getDocumentContext(), getContentsName(), 12));

                // The key is looked up for this element's structure element, so every item in the
                // list gets the same parent key.
                PdfFactory.setStructParent(a, getDocumentPage().getParentTree().getParentKey(getNodeInfo().getStructElement()));

                // One new reference child per annotation, so three items add three children.
                ObjectReferenceNode child = new ObjectReferenceNode(getNodeInfo().getBuilder(), null);
                child.getNodeInfo().getDictionary().add("Obj", a.getAnnotationObject());
                addChild(child);
            }
        }
    }
}
