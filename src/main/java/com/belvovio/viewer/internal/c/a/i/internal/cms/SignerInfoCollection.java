package com.belvovio.viewer.internal.c.a.i.internal.cms;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.i.internal.collections.ValueCollection;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

/**
 * Represents a collection of SignerInfo objects.
 */
public final class SignerInfoCollection implements ValueCollection {
    /**
     * Keeps signers in the order they were added. add performs no null or duplicate check.
     */
    private ItemList items = new ItemList();

    public SignerInfoCollection() {

    }

    /**
     * Gets the number of signers.
     * 
     * @return The number of signers in the collection.
     */
    @Override
    public int size() {
        return this.items.size();
    }

    /**
     * Gets a value indicating whether the collection is synchronized.
     * 
     * @return Always false.
     */
    @Override
    public boolean isSynchronized() {
        return false;
    }

    /**
     * Gets the signer information at a specified index in the collection.
     * 
     * @param index The index of the signer.
     * @return The signer information at the specified index.
     */
    public SignerInfo get(int index) {
        // This method does no index check itself, so out-of-range handling is whatever the backing
        // list does.
        return (SignerInfo) this.items.get(index);
    }

    /**
     * Gets an object that operates as a synchronization primitive.
     * 
     * @return An object that operates as a synchronization primitive.
     */
    @Override
    public Object getSyncRoot() {
        return this.items.getSyncRoot();
    }

    /**
     * Adds a signer to the collection.
     * 
     * @param signer The signer to add to the collection.
     */
    public void add(SignerInfo signer) {
        this.items.add(signer);
    }

    /**
     * Copies all the elements of the collection to the specified array starting at the specified target index.
     * 
     * @param array2 The destination array.
     * @param index The zero-based index in the destination at which copying begins.
     */
    @Override
    public void copyTo(Array2 array2, int index) {
        // The index must fall inside the destination array. An empty destination is therefore
        // rejected even when the collection is empty, and spare room after the index is not
        // checked here.
        if (array2 == null) {
            throw new ArgumentNullException("array");
        } else if (index < 0 || index >= array2.getLength()) {
            throw new ArgumentOutOfRangeException("index");
        }

        this.items.copyTo(array2, index);
    }

    /**
     * Copies all the elements of the collection to the specified array starting at the specified target index.
     * 
     * @param array The destination array.
     * @param index The zero-based index in the destination at which copying begins.
     */
    public void copyTo(SignerInfo[] array, int index) {
        // Same rule as the other overload: the index must fall within the destination array, so an
        // empty array always fails.
        if (array == null) {
            throw new ArgumentNullException("array");
        } else if (index < 0 || index >= array.length) {
            throw new ArgumentOutOfRangeException("index");
        }

        // The typed array is wrapped so the backing list's own copy routine can be used.
        this.items.copyTo(Array2.wrap((Object) array), index);
    }

    /**
     * Returns an iterator over the signers of the collection.
     * 
     * @return An iterator over the signers.
     */
    @Override
    public TypedIterator iterator() {
        // Each call returns a fresh iterator over the backing list.
        return new TypedIterator(this.items);
    }
}
