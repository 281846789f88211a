/*
 * Reads and writes a node's two-element Limits array, where index 0 is the lowest key and index 1
 * the highest. Values pass through the owner's keyFromObject and keyToObject, so the subclass
 * decides how a key is stored.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.nametree;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;

class Limits<T extends Comparable> {
    private PdfArray array;
    private NameTreeNode<T> owner;

    public Limits(NameTreeNode<T> owner, PdfArray array) {
        this.array = array;
        this.owner = owner;
    }

    public T getUpper() {
        return this.owner.keyFromObject(this.array.get(1));
    }

    public void setUpper(T value) {
        this.array.set(1, this.owner.keyToObject(value));
    }

    public T getLower() {
        return this.owner.keyFromObject(this.array.get(0));
    }

    public void setLower(T value) {
        this.array.set(0, this.owner.keyToObject(value));
    }
}
