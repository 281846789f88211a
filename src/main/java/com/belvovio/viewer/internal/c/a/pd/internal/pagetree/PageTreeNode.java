/*
 * Base for tree nodes kept as dictionaries inside indirect objects. Subclasses supply the key of
 * the flat key/value array, how children and new nodes are built, the limit update and the leaf
 * values. A node's kind comes from its entries: without "Limits" it is intermediate, with "Limits"
 * and no pairs array it is a leaf, and with both it is inconsistent. Pair reads and writes treat
 * the array as alternating key and value and hold the instance lock. addPair appends a pair and
 * then rewrites both the pairs array and "Limits" from getLeafValues.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagetree;

import com.belvovio.viewer.internal.c.a.pd.internal.factory.PdfFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.IndirectPrimitive;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfIndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfOwner;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfPrimitive;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PrimitiveComparer;

abstract class PageTreeNode extends PdfIndirectObject implements PdfTreeItem {
    /**
     * Serialises pair access, limit reads and leaf-node creation on this instance.
     * addIntermediateNode does not take it.
     */
    private final Object lock = new Object();


    PageTreeNode(IndirectPrimitive root) {
        super(root, root.getObjectNumber(), root.getGeneration());
    }

    PageTreeNode(PdfOwner containerDocument) {
        // A new node takes the owner document's next object number, uses generation 0 and starts
        // with an empty dictionary.
        super(containerDocument, containerDocument.getDocument().getNextNumber(), 0);
        setPrimitive(PdfFactory.createDictionary(containerDocument));
    }

    protected PdfDictionary getNodeDictionary() {
        return Operators.cast(getPrimitive(), PdfDictionary.class);
    }

    @Override
    public PdfTreeItem[] getKids() {
        if (ObjectUtils.areEqual(null, getNodeDictionary()))
            return null;

        PdfArray kids = null;
        PdfDictionary kidNode = getNodeDictionary();
        if (kidNode != null)
            if (kidNode.containsKey("Kids"))
                kids = kidNode.getOrDefault("Kids").asNumber();
        if (kids == null)
            return null;

        PdfTreeItem[] result = new PdfTreeItem[kids.size()];
        for (int i = 0; i < kids.size(); i++) {
            IndirectPrimitive kid = kids.get(i).asIndirect();
            // Any kid that is not an indirect reference makes the whole result null rather than
            // partial. For example, Kids [ref, 5, ref] gives null.
            if (kid == null)
                return null;
            result[i] = createChild(kid);
        }

        return result;
    }

    protected abstract PdfTreeItem createChild(IndirectPrimitive indirect);

    @Override
    public PdfArray getLimits() {
        synchronized (lock) {
            if (getNodeDictionary().containsKey("Limits"))
                return getNodeDictionary().getOrDefault("Limits").asNumber();

            return null;
        }
    }

    protected abstract void updateLimits(PdfPrimitive lower, PdfPrimitive upper);

    @Override
    public NodePair[] getPairs() {
        synchronized (lock) {
            PdfArray array = getPairsArray();
            if (array == null)
                return null;

            // Entries alternate between a key and its value.
            NodePair[] result = new NodePair[array.size() / 2];
            // An odd-sized array drops the trailing key. A size of 5 yields 2 pairs.
            for (int i = 0; i < array.size() / 2; i++)
                result[i] = new NodePair(array.get(i * 2), array.get(i * 2 + 1));

            return result;
        }
    }

    @Override
    public boolean isIntermediate() {
        return getLimits() == null;
    }

    @Override
    public boolean leaf() {
        return getPairs() == null && getLimits() != null;
    }

    @Override
    public boolean isInconsistent() {
        // True only when both "Limits" and a pairs array are present.
        return !isIntermediate() && !leaf();
    }

    @Override
    public PdfTreeItem addIntermediateNode() {
        // This check runs outside the lock, unlike in addLeafNode.
        if (isInconsistent())
            throw new InvalidOperationException("Leaf can't have intermediate node.");

        return createNode(this, false);
    }

    @Override
    public PdfTreeItem addLeafNode() {
        synchronized (lock) {
            if (isInconsistent())
                throw new InvalidOperationException("Leaf can't have leaf node.");

            return createNode(this, true);
        }
    }

    protected abstract PdfTreeItem createNode(PdfTreeItem parent, boolean leaf);

    @Override
    public ItemList<NodePair> findPairs(PdfPrimitive key) {
        synchronized (lock) {
            ItemList<NodePair> result = new ItemList<>();
            PdfArray array = getPairsArray();
            if (array != null)
                for (int i = 0; i < array.size() / 2; i++) {
                    if (PrimitiveComparer.objectsEqual(array.get(i * 2), key))
                        result.addItem(new NodePair(array.get(i * 2), array.get(i * 2 + 1)));
                }

            return result;
        }
    }

    @Override
    public void removePairs(PdfPrimitive key) {
        synchronized (lock) {
            PdfArray array = getPairsArray();
            if (array != null)
                for (int i = array.size() / 2 - 1; i >= 0; i--)
                    if (PrimitiveComparer.objectsEqual(array.get(i * 2), key)) {
                        // Removes the key and then the value that moved into its place.
                        array.removeAt(i * 2);
                        array.removeAt(i * 2);
                    }
        }
    }

    private PdfArray getPairsArray() {
        if (ObjectUtils.areEqual(null, getNodeDictionary()))
            return null;
        PdfDictionary pair = getNodeDictionary();
        if (pair != null)
            if (pair.containsKey(getNamesKey()))
                return pair.getOrDefault(getNamesKey()).asNumber();

        return null;
    }

    protected abstract String getNamesKey();

    @Override
    public void addPair(PdfPrimitive key, PdfPrimitive value) {
        synchronized (lock) {
            // Requires an existing pairs array under getNamesKey(); a node without one is
            // rejected.
            if (getPairs() == null)
                throw new InvalidOperationException("Value could be added only to leaf");
            // The limits hook sees the new key before the append, and rebuildLimits then rewrites
            // the array and "Limits".
            updateLimits(key, value);
            getNodeDictionary().getOrDefault(getNamesKey()).asNumber().add(new PdfPrimitive[]{key, value});
            rebuildLimits();
        }
    }

    private void rebuildLimits() {
        // Rebuilds the pairs array in getLeafValues order, matching keys by reference identity.
        // Leaf values without an identical stored key, and pairs whose key isn't among the leaves,
        // are left out.
        PdfPrimitive[] leaves = getLeafValues();
        PdfArray tmp =
                PdfFactory.createArray((PdfOwner) this);
        NodePair[] pairs = getPairs();
        for (PdfPrimitive key : leaves)
            for (NodePair pair : pairs)
                if (key == pair.getKey()) {
                    tmp.add(new PdfPrimitive[]{pair.getKey(), pair.getValue()});
                    break;
                }
        getNodeDictionary().set(getNamesKey(), tmp);

        PdfArray limits =
                PdfFactory.createArray((PdfOwner) this);
        // Limits are the first and last leaf values. For leaves [a,b,c] this gives [a,c], and for
        // [a] it gives [a,a]. An empty leaves array throws here.
        limits.add(leaves[0]);
        if (leaves.length == 1)
            limits.add(leaves[0]);
        else
            limits.add(leaves[leaves.length - 1]);

        getNodeDictionary().set("Limits", limits);
    }

    /**
     * Must return at least one key, in the order the pairs array should take.
     */
    protected abstract PdfPrimitive[] getLeafValues();
}
