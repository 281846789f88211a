/*
 * Handles a leaf's flat key/value array, where entry i has its key at 2i and its value at 2i+1.
 * Lookups compare keys one by one. insert and putEntry keep keys ascending by stopping at the
 * first key that is not smaller than the new one. putEntry replaces the value on an equal key, but
 * insert always adds, so it can create duplicates. removeKey drops both elements and unregisters
 * any referenced objects.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.nametree;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;

class NameEntries<T extends Comparable> {
    private PdfArray array;
    private NameTreeNode<T> owner;

    public NameEntries(NameTreeNode<T> owner, PdfArray array) {
        this.array = array;
        this.owner = owner;
    }

    PdfObject getValue(int index) {
        return this.array.get(index * 2 + 1);
    }

    T getKey(int index) {
        return this.owner.keyFromObject(this.array.get(index * 2));
    }

    public int getCount() {
        // Integer division, so an unpaired trailing element is not counted; size 5 gives 2
        // entries.
        return this.array.size() / 2;
    }

    private int indexOfKey(T name) {
        for (int i = 0; i < this.getCount(); i++) {
            if (name.compareTo(TypeHelper.toComparable(this.getKey(i))) == 0) {
                return i;
            }
        }

        return -1;
    }

    public PdfObject getValueByKey(T name) {
        int index = this.indexOfKey(name);
        if (index != -1) {
            return this.getValue(index);
        }
        return null;
    }

    public boolean removeKey(T name) {
        int index = this.indexOfKey(name);
        if (index != -1) {
            // Both references are taken before any removal. After the key at 2i is removed the
            // value shifts down to 2i, so both removals use the same index.
            PdfReference keyRef = this.array.get(index * 2).toReference();
            this.array.removeAt(index * 2);
            PdfReference valueRef = this.array.get(index * 2).toReference();
            this.array.removeAt(index * 2);
            // The null checks skip registry removal for elements that toReference does not turn
            // into a reference.
            if (keyRef != null) {
                this.array.getObjectRegistry().remove(keyRef);
            }

            if (valueRef != null) {
                this.array.getObjectRegistry().remove(valueRef);
            }
            return true;
        }

        return false;
    }

    public void insert(T name, PdfObject obj) {
        int i = 0;
        for (; i < this.getCount() && this.getKey(i).compareTo(TypeHelper.toComparable(name)) < 0; i++) {
        }

        if (i < this.getCount()) {
            // The value is inserted first and then the key at the same position, which pushes the
            // value one slot right. Example: keys [a,c] with b inserted gives i=1, then
            // [a,va,vb,c,vc], then [a,va,b,vb,c,vc].
            this.array.insert(obj, i * 2);
            this.array.insert(this.owner.keyToObject(name), i * 2);
        } else {
            // Reached when the name sorts after every key, or when the array is empty.
            this.array.add(this.owner.keyToObject(name));
            this.array.add(obj);
        }
    }

    public void putEntry(T name, PdfObject obj) {
        int i = 0;
        for (; i < this.getCount() && this.getKey(i).compareTo(TypeHelper.toComparable(name)) < 0; i++) {
        }

        if (i < this.getCount()) {
            if (this.getKey(i).compareTo(TypeHelper.toComparable(name)) == 0) {
                // On an equal key only the value slot changes and the stored key object stays as
                // it is.
                this.array.set(i * 2 + 1, obj);
            } else {
                this.array.insert(obj, i * 2);
                this.array.insert(this.owner.keyToObject(name), i * 2);
            }
        } else {
            this.array.add(this.owner.keyToObject(name));
            this.array.add(obj);
        }
    }
}
