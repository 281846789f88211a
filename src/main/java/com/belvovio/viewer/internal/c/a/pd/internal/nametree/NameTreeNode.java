/*
 * Wraps one name tree node dictionary, which is either a leaf holding a key/value array under
 * getKeyName() or an inner node with Kids. The KidsList, Limits and NameEntries wrappers are built
 * lazily and cached in fields. Lookups descend through Kids by Limits, and toMap and toList walk
 * depth-first in Kids order. put, add and containsKey reset the count on each node they pass
 * through, create an empty key array on an empty node, and widen only the leaf's Limits.
 * Subclasses supply key conversion, child creation and the array name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.nametree;

import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;
import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;

abstract class NameTreeNode<T extends Comparable> {
    protected NameTreeNode<T> parent;
    protected PdfObject pdfObject;
    private KidsList<T> kids;
    private Limits<T> limits;
    private NameEntries<T> names;
    /**
     * -1 means the entry total has not been computed; getCount fills the cache and resetCount
     * clears it.
     */
    private int count = -1;

    int compareKeys(T key1, T key2){
        return key1.compareTo(TypeHelper.toComparable(key2));
    }

    /**
     * The root constructor rejects a null object with CorruptedFileException; the child
     * constructor below does no such check.
     */
    public NameTreeNode(PdfObject obj) {

        if (obj == null)
        {
            throw new CorruptedFileException("Object does not exist");
        }

        this.parent = null;
        this.pdfObject = obj;
    }

    NameTreeNode(PdfObject obj, NameTreeNode<T> parent) {
        this.parent = parent;
        this.pdfObject = obj;
    }

    /**
     * Leaf entries win when a node has both arrays. The child search runs without saveBounds, so a
     * key outside every child's Limits returns null.
     */
    public PdfObject find(T key) {
        if (this.getNames() != null) {
            return this.getNames().getValueByKey(key);
        } else if (this.getKids() != null) {
            NameTreeNode<T> node = this.getKids().findChild(key);
            if (node == null) {
                return null;
            } else {
                return node.find(key);
            }
        } else {
            return null;
        }
    }

    public KidsList<T> getKids() {

        // If Kids is absent the field stays null and the dictionary is checked again on the next
        // call.
        if (this.kids == null) {
            if (this.pdfObject.toDictionary().containsKey("Kids")) {
                this.kids = new KidsList<T>(this, this.pdfObject.toDictionary().get("Kids").toArray());
            }
        }

        return this.kids;
    }

    public Limits<T> getLimits() {
        // Also null when the dictionary has no Limits entry, which callers such as put treat as
        // "nothing to widen".
        if (this.isEmptyNode()) {
            return null;
        } else {
            if (this.limits == null) {
                if (this.pdfObject.toDictionary().containsKey("Limits")) {
                    this.limits = new Limits<T>(this, this.pdfObject.toDictionary().get("Limits").toArray());
                }
            }
            return this.limits;
        }
    }

    private boolean isEmptyNode() {
        // Because && binds tighter than ||, the node is empty when the object is null, is not a
        // dictionary, or has neither a literal Names key nor a Kids key.
        return this.pdfObject == null
                || this.pdfObject.toDictionary() == null
                || !this.pdfObject.toDictionary().containsKey("Names")
                && !this.pdfObject.toDictionary().containsKey("Kids");
    }

    public NameEntries<T> getNames() {

        if (this.isEmptyNode()) {
            return null;
        } else {
            if (this.names == null) {
                if (this.pdfObject.toDictionary().containsKey(this.getKeyName())) {
                    this.names = new NameEntries<T>(this,
                            this.pdfObject.toDictionary().get(this.getKeyName()).toArray());
                }
            }

            return this.names;
        }
    }

    private void resetCount() {
        this.count = -1;
    }

    /**
     * An inner node sums its children's counts recursively, and a leaf returns its entry count.
     * The result is cached until the next mutation resets it on this node.
     */
    public int getCount() {

        if (this.isEmptyNode()) {
            return 0;
        } else {
            if (this.count == -1) {
                if (this.getKids() != null) {
                    this.count = 0;
                    for (int i = 0; i < this.getKids().size(); i++) {
                        this.count = this.count + this.getKids().getChild(i).getCount();
                    }
                } else {
                    this.count = this.getNames().getCount();
                }
            }

            return this.count;
        }
    }

    void fillMap(LookupDictionary<T, PdfObject> map) {
        if (this.isEmptyNode()) {

        } else if (this.getKids() != null) {
            for (int i = 0; i < this.getKids().size(); i++) {
                this.getKids().getChild(i).fillMap(map);
            }
        } else if (this.getNames() != null) {
            for (int i = 0; i < this.getNames().getCount(); i++) {
                map.addItem(this.getNames().getKey(i), this.getNames().getValue(i));
            }
        }
    }

    void fillList(GenericList<PdfObject> map) {
        if (this.isEmptyNode()) {

        } else if (this.getKids() != null) {
            for (int i = 0; i < this.getKids().size(); i++) {
                this.getKids().getChild(i).fillList(map);
            }
        } else if (this.getNames() != null) {
            for (int i = 0; i < this.getNames().getCount(); i++) {
                map.addItem(this.getNames().getValue(i));
            }
        }
    }

    public LookupDictionary<T, PdfObject> toMap() {
        LookupDictionary<T, PdfObject> map = new LookupDictionary<T, PdfObject>();
        if (this.isEmptyNode()) {
        } else {
            this.fillMap(map);
        }

        return map;
    }

    public GenericList<PdfObject> toList() {
        GenericList<PdfObject> list = new GenericList<PdfObject>();
        if (this.isEmptyNode()) {
        } else {
            this.fillList(list);
        }

        return list;
    }

    public PdfObject getValue(T name) {
        if (this.isEmptyNode()) {
            return null;
        } else {
            return this.find(name);
        }
    }

    /**
     * A leaf uses the index directly. An inner node subtracts each child's count until it reaches
     * the child that holds the index. Example: with child counts 3 and 4, index 5 skips the first
     * child (total 3) and returns the second child's getValueAt(2). An index past the total gives
     * null.
     */
    public PdfObject getValueAt(int index) {
        if (this.isEmptyNode()) {
            return null;
        } else {
            if (this.getNames() != null) {
                return this.getNames().getValue(index);
            } else if (this.getKids() != null) {
                int total = 0;
                for (int i = 0; i < this.getKids().size(); i++) {
                    NameTreeNode<T> child = this.getKids().getChild(i);
                    if (total + child.getCount() > index) {
                        return child.getValueAt(index - total);
                    }

                    total += child.getCount();
                }
            }
        }

        return null;
    }

    public abstract T keyFromObject(PdfObject anObject);

    public abstract PdfObject keyToObject(T key);

    public abstract NameTreeNode<T> createChild(PdfReference reference, NameTreeNode<T> parent);

    public abstract String getKeyName();

    // Removes the entry with the given key; returns whether it was found.
    public boolean containsKey(T key) {
        this.resetCount();
        if (this.isEmptyNode()) {
            return false;
        } else {
            if (this.getNames() != null) {
                return this.getNames().removeKey(key);
            } else if (this.getKids() != null) {
                NameTreeNode<T> child = this.getKids().findChild(key);
                if (child != null) {
                    return child.containsKey(key);
                }
            }
        }

        return false;
    }

    /**
     * Adds an empty array under getKeyName(), using this node's object cast to EngineObjectStore
     * as the array's store.
     */
    private void initDictionary() {
        this.pdfObject.toDictionary()
                .add(this.getKeyName(), new PdfArrayWrapper(TypeHelper.castTo(this.pdfObject, EngineObjectStore.class)));
    }

    public void put(T key, PdfObject value) {
        this.resetCount();
        if (this.isEmptyNode()) {
            this.initDictionary();
        }

        if (this.getNames() != null) {
            // Keeps keys unique: an existing key gets its value replaced.
            this.getNames().putEntry(key, value);

            // Only this leaf's Limits are widened; the Limits of ancestor nodes stay as they are.
            if (this.getLimits() != null) {
                if (this.compareKeys(key, getLimits().getLower()) < 0) {
                    this.getLimits().setLower(key);
                }

                if (this.compareKeys(key, getLimits().getUpper()) > 0) {
                    this.getLimits().setUpper(key);
                }
            }
        } else if (this.getKids() != null) {
            // With saveBounds, keys beyond the outer children go to the first or last child. A key
            // in a gap between children, such as "d" between [a,c] and [f,k], gets no child and is
            // not stored.
            NameTreeNode<T> child = this.getKids().findChild(key, true);
            if (child != null) {
                child.put(key, value);
            }
        }
    }

    /**
     * Follows the same path as put but calls insert, so a key that already exists gets a second
     * entry.
     */
    public void add(T i, PdfObject value) {
        this.resetCount();
        if (this.isEmptyNode()) {
            this.initDictionary();
        }

        if (this.getNames() != null) {
            this.getNames().insert(i, value);

            if (this.getLimits() != null) {
                if (this.compareKeys(i, getLimits().getLower()) < 0) {
                    this.getLimits().setLower(i);
                }

                if (this.compareKeys(i, getLimits().getUpper()) > 0) {
                    this.getLimits().setUpper(i);
                }
            }
        } else if (this.getKids() != null) {
            NameTreeNode<T> child = this.getKids().findChild(i, true);
            if (child != null) {
                child.add(i, value);
            }
        }
    }
}
