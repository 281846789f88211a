/*
 * Base structure node for content drawn by invoking a named XObject, built from the page resources
 * when it is constructed. The constructor looks the name up among form XObjects first and then
 * among image XObjects. A form is kept in resource and its content items become this node's
 * content; an image is kept in formResource and adds no content. In both cases a structure-parent
 * number from the object's dictionary is looked up in the tree's parent tree to find the parent
 * element. The content queries scan every item of every child, and the dictionary comes from the
 * subclass's getContentObject.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.structtree;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.AppearanceStream;
import com.belvovio.viewer.internal.pdf.PageResources;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.XImage;
import com.belvovio.viewer.internal.pdf.operators.InvokeXObject;
import com.belvovio.viewer.internal.bundled.engine.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.bundled.engine.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;

abstract class TaggedContentBase extends StructContentBase implements ContentReferenceable {
    private InvokeXObject owner;
    private StructParentElement parentElement;

    protected AppearanceStream resource;
    protected XImage formResource;

    @Override
    public AppearanceElement getSource() {
        return owner;
    }

    public TaggedContentBase(InvokeXObject owner, StructContext context) {
        super(context);

        // The fields are cleared before resolveStructParent runs, so the values it assigns are the
        // ones that stay; reversing the order would wipe them.
        this.owner = owner;
        this.parentElement = null;
        this.resource = null;
        this.formResource = null;
        resolveStructParent();
    }

    protected final void resolveStructParent() {
        Integer searchParent = null;
        PageResources resources = getStructContext().getPageInfo().getPageResources();
        if (resources != null)
        {
            String objcetName = this.owner.getName();
            if (resources.getFormXObject().contains(objcetName)) {
                resource = resources.getFormXObject().get(objcetName);
                PdfDictionary2 objectDcitionary = TypeHelper.cast(resource.getStreamObject(), PdfObject.class).asDictionary();
                if (objectDcitionary != null)
                {
                    // StructParents wins when both keys hold numbers; StructParent is read only
                    // when StructParents is absent or is not a number.
                    if (objectDcitionary.containsKey("StructParents") && TypeHelper.isInstance(objectDcitionary.get("StructParents").resolve(), PdfNumber.class))
                    {
                        searchParent = TypeHelper.cast(objectDcitionary.get("StructParents").resolve(), PdfNumber.class).intValue();
                    }
                    if (searchParent == null && objectDcitionary.containsKey("StructParent") && TypeHelper.isInstance(objectDcitionary.get("StructParent").resolve(), PdfNumber.class))
                    {
                        searchParent = TypeHelper.cast(objectDcitionary.get("StructParent").resolve(), PdfNumber.class).intValue();
                    }
                }

                // The parent stays null unless the number resolves in the parent tree; the element
                // found there is cast to StructParentElement.
                if (searchParent != null && getTreeRoot() != null
                        && getTreeRoot().getParentTree().findElement(searchParent) != null)
                {
                    parentElement = (StructParentElement) getTreeRoot().getParentTree().findElement(searchParent);
                }
                // Each content item of the form's contents is added through the base class, so the
                // form's drawing becomes this node's content.
                for (AppearanceElement element : PdfFactory.getContentItems(resource.getContents()))
                {
                    super.addContent(element);
                }
            }
            else if (resources.getImageXObject().contains(objcetName)) {
                formResource = resources.getImageXObject().get(objcetName);

                PdfDictionary2 objctDictionary = TypeHelper.cast(PdfFactory.getStreamObject(formResource), PdfObject.class).asDictionary();
                // Images are checked only for StructParent, never for StructParents.
                if (objctDictionary != null && objctDictionary.containsKey("StructParent")
                        && TypeHelper.isInstance(objctDictionary.get("StructParent").resolve(), PdfNumber.class))
                {
                    searchParent = TypeHelper.cast(objctDictionary.get("StructParent").resolve(), PdfNumber.class).intValue();
                }
                if (searchParent != null && getTreeRoot() != null
                        && getTreeRoot().getParentTree().findElement(searchParent) != null)
                {
                    parentElement = (StructParentElement) getTreeRoot().getParentTree().findElement(searchParent);
                }
            }
        }
    }

    @Override
    public PdfDictionary2 getStructDictionary() {
        // Null when the subclass has no content object.
        return getContentObject() != null ? TypeHelper.cast(getContentObject(), PdfObject.class).asDictionary() : null;
    }

    @Override
    public abstract PdfReference getContentObject();

    @Override
    public boolean hasRenderedCharacters() {
        boolean result = false;
        // The break leaves only the inner loop, so the remaining children are still walked, though
        // once the result is true it stays true.
        for (ChildNode child : getChildren()) {
            for (ContentItem item : child.getItems()) {
                if (item.hasRenderedCharacters()) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    @Override
    public boolean hasRenderedPaths() {
        boolean result = false;
        for (ChildNode child : getChildren()) {
            for (ContentItem item : child.getItems()) {
                if (item.hasRenderedPaths()) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    @Override
    public boolean hasRenderedImages() {
        boolean result = false;
        for (ChildNode child : getChildren()) {
            for (ContentItem item : child.getItems()) {
                if (item.hasRenderedImages()) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    @Override
    public boolean hasAnyContent() {
        // Images are checked first, then paths, then characters, and evaluation stops at the first
        // true.
        return hasRenderedImages() || hasRenderedPaths() || hasRenderedCharacters();
    }

    @Override
    public String getContentText() {
        String text = StringHelper.EMPTY;
        for (ChildNode child : getChildren()) {
            for (ContentItem item : child.getItems()) {
                String contentText = item.getContentText();
                // A null item text counts as empty and adds nothing; with no children the result
                // is the empty string.
                text = StringHelper.concat(text, contentText != null ? contentText : "");
            }
        }

        return text;
    }

    @Override
    public String getTypeName() {
        return "XObject";
    }

    @Override
    public StructParentElement getParentElement() {
        return parentElement;
    }
}
