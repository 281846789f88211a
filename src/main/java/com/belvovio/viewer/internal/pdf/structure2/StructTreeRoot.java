/*
 * Represents the root of a tagged document's structure tree and manages its parent tree, a number
 * tree of numeric keys and objects. The constructor loads the ID tree and parent tree, then reads
 * ParentTreeNextKey and RoleMap or creates them when absent. resolveChildren loads children once,
 * walking each node's kids recursively and building elements or content references through
 * StructTreeBuilder. createParentEntry and getStructParentKey add keys and advance the counter,
 * and findByParentKey looks keys up; all of them use only the first item of the parent tree.
 */
package com.belvovio.viewer.internal.pdf.structure2;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.NameTreeNode;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.NodePair;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.NumberTreeNode;
import com.belvovio.viewer.internal.pdf.support.DestinationLoader;
import com.belvovio.viewer.internal.pdf.tagging.StructTreeBuilder;
import com.belvovio.viewer.internal.pdf.tagging.TaggedPdfBuilder;
import com.belvovio.viewer.internal.c.a.pd.l.a.attributes.StructureNode;

import java.util.Iterator;

public final class StructTreeRoot extends StructureNode {
    private PdfNumber parentTreeNextKey;
    private NumberTreeNode parentTree;
    private NameTreeNode idTree;

    public final NameTreeNode getIdTree() {
        return idTree;
    }

    final int getNextParentKey() {
        return TypeHelper.convert(parentTreeNextKey.getValue(), 14);
    }

    final void setNextParentKey(int value) {
        parentTreeNextKey.setValue(value);
    }

    private PdfDictionary2 roleMap;

    public final PdfDictionary2 getRoleMap() {
        return roleMap;
    }

    public StructTreeRoot(TaggedPdfBuilder builder, PdfObject dictionary) {
        super(builder, new PdfName("StructTreeRoot"), dictionary);
        PdfDictionary2 dict = this.getNodeInfo().getDictionary();
        idTree = DestinationLoader.loadNamedAction(dict,"IDTree", getNodeInfo().getBuilder().getCatalog());
        parentTree = DestinationLoader.loadDestination(dict,"ParentTree", getNodeInfo().getBuilder().getCatalog());
        // parentTree must be loaded first, since computeNextParentKey scans it when this entry is
        // missing.
        if (dict.containsKey("ParentTreeNextKey")) {
            parentTreeNextKey = dict.get("ParentTreeNextKey").asNumber();
        } else {
            parentTreeNextKey = new PdfReal(computeNextParentKey());
            dict.set("ParentTreeNextKey", parentTreeNextKey);
        }
        if (dict.containsKey("RoleMap")) {
            roleMap = dict.get("RoleMap").asDictionary();
        } else {
            roleMap = new PdfDictionary(getNodeInfo().getBuilder().getCatalog());
            // A new role map is registered as an indirect object and referenced from the root
            // dictionary, while the field keeps the direct dictionary.
            dict.set("RoleMap", PdfObjectFactory.createIndirectObject(getNodeInfo().getBuilder().getCatalog(), getNodeInfo().getBuilder().getCatalog().getObjectStore().nextObjectNumber(), 0, roleMap));
        }
    }

    @Override
    protected boolean canAdopt(StructureNode node) {
        return true;
    }

    public final void flush() {
        this.updateAll();
    }

    public final void clearRoleMap()
    {
        this.releaseAll();
    }

    private boolean resolved = false;

    /**
     * The flag is set before loading, so a second or re-entrant call returns without adding
     * children twice.
     */
    public final void resolveChildren() {
        if (resolved)
            return;

        resolved = true;

        loadChildren(getNodeInfo().getBuilder(), this);
    }

    /**
     * Scans keys instead of reading the stored counter: keys 2 and 5 give 6; a single key 0 gives
     * 1 because the search starts at -1; no tree or no pairs give 0.
     */
    private int computeNextParentKey()
    {
        int result = 0;
        if (this.parentTree != null && this.parentTree.getItems()[0].getPairs().length > 0)
        {
            result = -1;
            for (NodePair pair : this.parentTree.getItems()[0].getPairs())
            {
                int k = pair.getKey().asNumber().toInt();
                if (k > result)
                    result = k;
            }
            result++;
        }

        return result;
    }

    public final PdfNumber createParentEntry()
    {
        // Taken from a fresh scan, so the key is one past every key already in the first item even
        // if the stored counter lags.
        PdfNumber key = new PdfReal(computeNextParentKey());
        PdfArrayWrapper array = new PdfArrayWrapper(getNodeInfo().getBuilder().getCatalog());
        // Each entry gets a new empty array as an indirect object, and the pair stores the
        // reference to it.
        PdfReference reference = PdfObjectFactory.createIndirectObject(
                getNodeInfo().getBuilder().getCatalog(),
                getNodeInfo().getBuilder().getCatalog().getObjectStore().nextObjectNumber(), 0,array);
        parentTree.getItems()[0].addPair(key, reference);
        setNextParentKey(TypeHelper.convert(key.getValue(), 14) + 1);

        return key;
    }

    public final PdfArray findByParentKey(PdfNumber key)
    {
        PdfArray result = null;
        // Every pair is checked without stopping, so a repeated key returns its last match; null
        // means the key is absent.
        for (NodePair pair : parentTree.getItems()[0].getPairs())
        {
            if (pair.getKey().asNumber().toInt() == key.toInt())
                result = pair.getValue().asArray();
        }
        return result;
    }

    public final GenericList<StructureNode> getAllDescendants()
    {
        return collectDescendants(this);
    }

    /**
     * Preorder: each child comes just before its own descendants.
     */
    private GenericList<StructureNode> collectDescendants(StructureNode node)
    {
        GenericList<StructureNode> result = new GenericList<StructureNode>();
        for (StructureNode child : node.getChildren())
        {
            result.addItem(child);
            result.addRange(collectDescendants(child));
        }

        return result;
    }

    // Returns the parent tree key of the reference, registering it under a new key when absent.
    public final int getStructParentKey(PdfReference reference)
    {
        Integer[] k = {null};
        // Only pairs whose value is a reference are compared, and only by object number.
        for (NodePair pair : parentTree.getItems()[0].getPairs())
        {
            PdfReference r = pair.getValue().asReference();
            if (r != null && r.getObjectNumber() == reference.getObjectNumber())
            {
                k = new Integer[] {pair.getKey().asNumber().toInt()};
                break;
            }
        }
        if (!isValidKey(k[0]))
        {
            // An unregistered reference takes the stored counter as its key, unlike
            // createParentEntry, which scans.
            k = new Integer[] {getNextParentKey()};
            setNextParentKey(getNextParentKey() + 1);
            this.parentTree.getItems()[0].addPair(new PdfReal(k[0]), reference);
        }

        return isValidKey(k[0]) ? k[0] : 0;
    }

    private boolean isValidKey(Integer key)
    {
        return key != null;
    }

    private static void loadChildren(TaggedPdfBuilder builder, StructureNode node) {
        PdfDictionary2 dict = node.getNodeInfo().getDictionary();
        // A node with no dictionary or no kids entry gets no children, and kids of a type other
        // than array, dictionary or number are ignored.
        PdfObject kids = dict != null && dict.containsKey("")
                ? dict.get("") : null;
        if (kids != null) {
            if (kids.asArray() != null)
                loadChildrenOf(builder, node, kids);
            else if (kids.asDictionary() != null)
                loadReferencedChild(builder, node, kids);
            else if (kids.asNumber() != null)
                loadInlineChild(builder, node, kids);
        }
    }

    /**
     * Nested arrays are flattened: their elements attach to the same node, not to a new level.
     */
    private static void loadChildrenOf(TaggedPdfBuilder builder, StructureNode node, PdfObject kids) {
        Iterator iterator = kids.asArray().iterator();
        try {
            while (iterator.hasNext()) {
                PdfObject kid = (PdfObject) iterator.next();
                if (kid.asArray() != null)
                    loadChildrenOf(builder, node, kid);
                else if (kid.asDictionary() != null)
                    loadReferencedChild(builder, node, kid);
                else if (kid.asNumber() != null)
                    loadInlineChild(builder, node, kid);
            }
        } finally {
            // The iterator is disposed even when loading a child throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private static void loadReferencedChild(TaggedPdfBuilder builder, StructureNode node, PdfObject kids) {
        StructureNode child = StructTreeBuilder.createStructElement(builder, kids);
        // A kid that StructTreeBuilder cannot turn into an element is skipped along with its
        // subtree.
        if (child != null) {
            child.setParent(node);
            node.getChildren().addChild(child, false);
            loadChildren(builder, child);
        }
    }

    /**
     * Numeric kids become leaf content references and are not searched for further kids.
     */
    private static void loadInlineChild(TaggedPdfBuilder builder, StructureNode node, PdfObject kids) {
        StructureNode child =  StructTreeBuilder.createContentRef(builder, kids);
        child.setParent(node);
        node.getChildren().addChild(child, false);
    }
}
