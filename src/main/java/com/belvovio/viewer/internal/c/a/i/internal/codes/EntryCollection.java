/*
 * Holds MailAddress values in a list that starts writable and can be switched once to a read-only
 * view. makeReadOnly replaces the items field, and isReadOnly asks whichever list is current. So
 * add, clear and remove work until that call and throw NotSupportedException after it. Reads and
 * the untyped overrides, which cast and forward to the typed methods, go to the current list.
 */
package com.belvovio.viewer.internal.c.a.i.internal.codes;

import com.belvovio.viewer.internal.core.common.framework.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.common.framework.internal.net.MailAddress;
import com.belvovio.viewer.internal.collections.dictionary.Collection2;
import com.belvovio.viewer.internal.collections.dictionary.Collection3;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class EntryCollection implements Collection2, BufferIterable<MailAddress> {

    /**
     * Declared as Collection3 so the same field can hold either the original ObjectList or the
     * view returned by asReadOnly.
     */
    private Collection3<MailAddress> items = new ObjectList<MailAddress>();

    /**
     * One-way switch, since nothing restores the writable list. The guard skips a second wrap, so
     * repeated calls keep the first view.
     */
    public void makeReadOnly() {
        if (!this.isReadOnly()) {
            items = ((ObjectList) items).asReadOnly();
        }
    }

    public void add(MailAddress item) {
        if (this.isReadOnly()) {
            throw new NotSupportedException("The collection is read-only.");
        }

        items.addItem(item);
    }

    @Override
    public void clear() {
        if (this.isReadOnly()) {
            throw new NotSupportedException("The collection is read-only.");
        }

        items.clear();
    }

    public boolean contains(MailAddress item) {
        return items.containsItem(item);
    }

    public void copyTo(MailAddress[] array, int arrayIndex) {
        items.copyToTArray(array, arrayIndex);
    }

    @Override
    public Enumerator<MailAddress> iterator() {
        return items.iterator();
    }

    public boolean remove(MailAddress item) {
        if (this.isReadOnly()) {
            throw new NotSupportedException("The collection is read-only.");
        }

        return items.removeItem(item);
    }

    @Override
    public int size() {
        return items.size();
    }

    /**
     * Delegates to the current list, so the answer changes only once makeReadOnly has swapped the
     * field.
     */
    @Override
    public boolean isReadOnly() {
        return items.isReadOnly();
    }

    public MailAddress get(int index) {
        return items.get_Item(index);
    }

    /**
     * Casting here means an argument that is not a MailAddress throws ClassCastException rather
     * than returning false.
     */
    @Override
    public boolean removeItem(Object o) {
        return this.remove((MailAddress) o);
    }

    @Override
    public void copyToTArray(Object[] arr, int index) {
        this.copyTo((MailAddress[]) arr, index);
    }

    @Override
    public boolean containsItem(Object o) {
        return this.contains((MailAddress) o);
    }

    @Override
    public void addItem(Object o) {
        this.add((MailAddress) o);
    }
}
