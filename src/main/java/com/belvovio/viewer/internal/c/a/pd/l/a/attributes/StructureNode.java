/*
 * Base class of structure tree nodes, holding node info built from the builder, type and PDF
 * declaration, plus a parent link and a child list. Children are attached only through addChild,
 * which asks the subclass's canAdopt and rejects a node that already has a parent, so each node
 * has at most one parent. updateAll and releaseAll pass depth-first through the children so
 * subclasses can build output and write back results, and collectDescendants gathers nodes of a
 * given type. Reading the children always asks the document's structure tree to load first.
 */
package com.belvovio.viewer.internal.c.a.pd.l.a.attributes;

import com.belvovio.viewer.internal.pdf.PdfDocument;
import com.belvovio.viewer.internal.c.a.pd.errors.AllocatorFactory;
import com.belvovio.viewer.internal.pdf.structure.StructureErrorMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfPrimitive;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.pdf.tagging.TaggedPdfBuilder;

import java.util.Iterator;

public abstract class StructureNode {
    private com.belvovio.viewer.internal.c.a.pd.tagging.structure.StructureNodeInfo nodeInfo;
    private StructureNode parent;
    private com.belvovio.viewer.internal.pdf.structure2.AttributeList children;
    
    public final EngineObjectStore getDocumentContext() {
        return nodeInfo.getDocument().getCatalog();
    }

    public final com.belvovio.viewer.internal.pdf.tagging.StructTreeSource getDocumentPage()
    {
        return ((PdfDocument)nodeInfo.getDocument().getDocument()).getPdfListener();
    }
    
    public final com.belvovio.viewer.internal.c.a.pd.tagging.structure.StructureNodeInfo getNodeInfo() {
        return nodeInfo;
    }
    
    public final StructureNode getParent() {
        return parent;
    }
    
    public final com.belvovio.viewer.internal.pdf.structure2.AttributeList getChildren() {
        // The tree load runs before the list is returned so that callers see children read from
        // the document; collectDescendants, updateAll and releaseAll all reach children through
        // here.
        nodeInfo.getDocument().getStructTree().load();
        return children;
    }

    protected StructureNode(TaggedPdfBuilder rootPage, PdfPrimitive nodeType, PdfObject nodeDeclaration) {
        nodeInfo = new com.belvovio.viewer.internal.c.a.pd.tagging.structure.StructureNodeInfo(rootPage, nodeType, nodeDeclaration);
        parent = null;
        children = new com.belvovio.viewer.internal.pdf.structure2.ElementAttributeList(this);
    }
    
    /**
     * Pre-order: each matching child is added before its own matches. With inLoop false only
     * direct children are checked; with it true the search recurses through every level.
     */
    protected <T extends StructureNode> GenericList<T> collectDescendants(Class<T> value, boolean inLoop) {
        GenericList<T> list = new GenericList<T>();
        Iterator iterator = getChildren().iterator();
        while (iterator.hasNext()) {
           StructureNode node1 = (StructureNode) iterator.next();
           if(TypeHelper.isOfType(node1, value)) {
               list.addItem(TypeHelper.castTo(node1, value));
           }
           if(inLoop) {
               list.addRange(node1.collectDescendants(value, inLoop));
           }
        }
        return list;
    }

    /**
     * Default passes the call to every child; overrides that do not call super stop the recursion
     * at that node.
     */
    protected void updateAll() {
        Iterator iterator = getChildren().iterator();
        while (iterator.hasNext()) {
            ((StructureNode) iterator.next()).updateAll();
        }
    }

    protected void releaseAll() {
        Iterator iterator = getChildren().iterator();
        while (iterator.hasNext()) {
            ((StructureNode) iterator.next()).releaseAll();
        }
    }

    public void setParent(StructureNode parent) {
        this.parent = parent;
    }
    
    protected abstract boolean canAdopt(StructureNode child);

    public final StructureNode addChild(StructureNode child) {
        // The subclass's rule is checked first, so an unacceptable child is rejected even if it
        // already has a parent.
        if(!canAdopt(child)) {
            throw new AllocatorFactory(StructureErrorMessage.ELEMENT_APPEND_IMPOSSIBLE.format(child.toString(), this.toString()));
        }
        if(child.getParent() != null) {
            throw new AllocatorFactory(StructureErrorMessage.ELEMENT_ALREADY_APPENDED.format(child.toString(), this.toString()));
        }
        // The parent is set before the child joins the list, and a rejected child is left
        // unchanged.
        child.setParent(this);
        children.add(child);
        
        return child;
    }
    
    @Override
    public String toString() {
        // Shows "-" for the object id when the node info has no dictionary.
        return StringHelper.format("Type: '{0}', ObjectID: '{1}'", new Object[] { getNodeInfo().getType().toString(), 
                getNodeInfo().getDictionary() != null ? IntParser.toText(getNodeInfo().getDictionary().getObjectId()) : "-" });
    }
}
