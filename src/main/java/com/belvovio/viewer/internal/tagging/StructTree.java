/*
 * Builds the root of a PDF structure tree. The constructor creates the role map, the parent number
 * tree and a single /Presentation element whose parent is this tree object and which has no page.
 * Callers add slides under that element and register parent-tree entries through the delegating
 * methods. writeTo then emits the tree root object, followed by the role map, the parent tree and
 * the whole element hierarchy.
 */
package com.belvovio.viewer.internal.tagging;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.ContentStream;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageContext;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDocumentWriter;

public class StructTree extends ContentStream
{
    private final RoleMap roleMap;
    private final NumberTree parentTree;
    private final ItemList<StructElement> children;
    private final StructElement root;

    public StructTree(final PageContext context)
    {
        super(context);
        roleMap = new RoleMap(context);
        parentTree = new NumberTree(context);
        children = new ItemList<StructElement>();
        // The null page reference keeps /Pg out of the root element's dictionary.
        root = new StructElement(context, "/Presentation", this.getReference(), null);
        children.addItem(root);
    }

    public final NumberTree getParentTree()
    {
        return parentTree;
    }

    public final StructElement getRoot()
    {
        return root;
    }

    public final StructElement addSlide(final String pageRef)
    {
        return root.addSlideElement(pageRef);
    }

    public final int addParentArray()
    {
        return parentTree.addArray();
    }

    public final int addParentString(final String value)
    {
        return parentTree.addString(value);
    }

    public final int addParentArrayItem(final int key, final String item)
    {
        return parentTree.addArrayItem(key, item);
    }

    @Override
    public void writeTo(PdfDocumentWriter writer)
    {
        writer.beginObject(this);
        writer.writeDictStart();
        writer.writeEntry("/Type", "/StructTreeRoot");
        writer.writeEntry("/RoleMap", roleMap.getReference());
        writer.writeEntry("/ParentTree", parentTree.getReference());
        // The value is read at write time, so every parent-tree entry must be added before
        // writeTo; with three entries added, the value is 3.
        writer.writeIntEntry("/ParentTreeNextKey", parentTree.getNextKey());
        writeKids(writer);
        writer.writeDictEnd();
        writer.endObject();

        roleMap.writeTo(writer);
        parentTree.writeTo(writer);

        // children only ever holds root, so this writes the root element and, through it, every
        // descendant.
        for (int i = 0; i < children.size(); i++)
        {
            (children.get_Item(i)).writeTo(writer);
        }
    }

    private void writeKids(PdfDocumentWriter writer)
    {
        writer.writeText("/K");
        writer.writeText("[");
        for (int i = 0; i < children.size(); i++)
        {
            writer.writeText(children.get_Item(i).getReference());
            writer.writeSpace();
        }
        writer.writeText("]");
    }
}
