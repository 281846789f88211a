/*
 * Represents a tagged-PDF structure element backed by a StructElem dictionary, and keeps the S, P,
 * ID and A entries of that dictionary in step with the element's state. The constructor writes the
 * standard type name into S and attaches an attribute tree to A. setParent maintains P, while
 * setId and removeId keep the ID entry and the first child of the document name tree in agreement.
 * setStructureType maps a custom type name onto this element's standard type, and canAdopt lets
 * the standard type decide which child elements are allowed.
 */
package com.belvovio.viewer.internal.c.a.pd.l.a.attributes;

import com.belvovio.viewer.internal.pdf.structure.StructureErrorMessage;
import com.belvovio.viewer.internal.c.a.pd.errors.StructureException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObjects;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.NameTreeNode;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.pdf.tagging.TaggedPdfBuilder;
import com.belvovio.viewer.internal.pdf.structure2.AttributeOwner;
import com.belvovio.viewer.internal.pdf.structure2.StructAttributeTree;
import com.belvovio.viewer.internal.pdf.structure2.StructTag;

public abstract class StructureElement extends StructureNode {
    private final StructTag structType;
    private final StructAttributeTree actionLink;
    private AttributeOwner attributes;

    public final AttributeOwner getAttributes() {
        return attributes;
    }

    public final StructAttributeTree getActionLink() {
        return actionLink;
    }

    public final StructTag getStructureType() {
        return structType;
    }

    public final PdfName2 getStructureTypeName() {
        return getNodeInfo().getName("S");
    }

    final void setStructureTypeName(PdfName2 value) {
        getNodeInfo().setName("S", value);
    }

    public final String getId() {
        return getNodeInfo().getString("ID");
    }

    final PdfReference getPage() {
        return getNodeInfo().getReferenceValue("Pg");
    }

    final void setPage(PdfReference value) {
        getNodeInfo().setReference("Pg", value);
    }

    protected StructureElement(TaggedPdfBuilder builder, StructTag structType, PdfObject identifyingKey) {
        this(builder, structType, identifyingKey, null);
    }

    protected StructureElement(TaggedPdfBuilder builder, StructTag structType, PdfObject identifyingKey, AttributeOwner attributes) {
        super(builder, new PdfName("StructElem"), identifyingKey);

        // A null attributes argument falls back to AttributeOwner.Layout, and no other code
        // assigns the field, so getAttributes() never returns null.
        this.attributes = (attributes == null ? AttributeOwner.Layout : attributes);
        this.structType = structType;
        setStructureTypeName(new PdfName(this.structType.getName()));

        // Without a backing dictionary there is no A entry to manage, and actionLink stays null.
        // With one, an existing A entry is wrapped or else a new tree is created; either way A is
        // then rewritten with the tree's root.
        if (getNodeInfo().getDictionary() != null) {
            if (getNodeInfo().getDictionary().containsKey("A")) {
                actionLink = new StructAttributeTree(getNodeInfo().getDictionary().get("A"), this);
            } else {
                actionLink = new StructAttributeTree(this);
            }
            getNodeInfo().getDictionary().set("A", actionLink.getRoot());
        } else {
            actionLink = null;
        }
    }

    @Override
    public void setParent(StructureNode parent) {
        // P holds the parent's dictionary reference; passing null removes P, so the dictionary no
        // longer names the old parent.
        super.setParent(parent);
        if (parent != null) {
            getNodeInfo().getDictionary().set("P", parent.getNodeInfo().getDictionaryReference());
        } else {
            getNodeInfo().getDictionary().remove("P");
        }
    }

    /**
     * Uses a newly generated GUID string as the ID and goes through all of setId's checks.
     */
    public final void resetId() {
        setId(ByteSource.newGuid().toString());
    }

    /**
     * An ID equal to the current one skips the duplicate lookup, so setting the same ID again
     * succeeds. The old entry is removed before the new one is added; e.g. changing "a" to "b"
     * removes "a", adds "b" pointing at this element's reference, then writes ID = b.
     */
    public final void setId(String id) {
        if (StringHelper.isNullOrEmpty(id)) {
            throw new StructureException(StructureErrorMessage.STRUCTURE_ID_EMPTY);
        }
        NameTreeNode idTree = getDocumentPage().getDocument().getNameTree();
        if (!StringHelper.equals(getId(), id)) {
            GenericList existing = idTree.getChildren()[0].findByName(new PdfName(id));
            if ((existing != null) && (existing.size() > 0)) {
                throw new StructureException(StructureErrorMessage.STRUCTURE_ID_DUPLICATE, new Object[]{id});
            }
        }
        removeId();

        idTree.getChildren()[0].addEntry(new PdfString(getDocumentContext(), id), getNodeInfo().getReference());
        getNodeInfo().setString("ID", id);
    }

    /**
     * Does nothing when there is no ID; otherwise it drops the name-tree entry and then the ID
     * key.
     */
    public final void removeId() {
        String id = getId();
        if (StringHelper.isNullOrEmpty(id)) {
            return;
        }

        getDocumentPage().getDocument().getNameTree().getChildren()[0].removeEntry(new PdfName(id));
        getNodeInfo().getDictionary().remove("ID");
    }

    /**
     * A name that StructTag.fromName accepts is a standard type and always throws. The remapping
     * branch runs only when fromName throws ClassCastException.
     */
    public final void setStructureType(String name) {
        try {
            StructTag standardType = StructTag.fromName(name);

            throw new StructureException(StructureErrorMessage.STANDARD_TYPE_NOT_REMAPPABLE.format(standardType.toString()));
        } catch (ClassCastException ex) {
            // Not a standard type: map the custom name onto this element's type.
            PdfDictionary2 parentTree = getNodeInfo().getDocumentBuilder().getStructTree().getParentTree();
            // Mapping the same custom name again to the same type is allowed; only an existing
            // mapping to a different type throws.
            if ((parentTree.containsKey(name)) && (!StringHelper.equals(PdfObjects.toPdfString(parentTree.get(name)), structType.getName()))) {
                throw new StructureException(StructureErrorMessage.NONSTANDARD_TYPE_ALREADY_MAPPED.format(name, PdfObjects.toPdfString(parentTree.get(name))));
            }

            // Only S changes to the custom name; structType and getStructureType() keep the
            // standard tag.
            parentTree.put(name, new PdfName(structType.getName()));
            setStructureTypeName(new PdfName(name));
        }
    }

    @Override
    protected boolean canAdopt(StructureNode newChild) {
        // Child elements are checked against this element's standard type, not against the custom
        // name in S; nodes that are not elements are always accepted.
        if (TypeHelper.isInstanceOf(newChild, StructureElement.class)) {
            return structType.canContain(TypeHelper.cast(newChild, StructureElement.class).getStructureType());
        }

        return true;
    }

    @Override
    public String toString() {
        // Shows the standard type first, then the name in S; the two differ after
        // setStructureType.
        return StringHelper.format("[{0}, S: '{1}' | {2}]", new Object[]{getStructureType(), getStructureTypeName(), super.toString()});
    }
}
