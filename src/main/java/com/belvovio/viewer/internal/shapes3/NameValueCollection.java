/*
 * A name-to-string map kept in a SortedDictionary2, where each name is passed through
 * StringUtil.normalizeName before it is stored or looked up, so names that normalize alike share
 * one entry. Name-based methods reject a null name with ArgumentNullException3, while values may
 * be null. Keys, entries and array copies come straight from the dictionary, so they follow its
 * sort order.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import java.util.Iterator;

public final class NameValueCollection implements CharClassifier {
    private final SortedDictionary2<String, String> values;

    NameValueCollection() {
        values = new SortedDictionary2<String, String>();
    }

    final SortedDictionary2<String, String> getValues() {
        return values;
    }

    @Override
    public final int size() {
        return getValues().size();
    }

    /**
     * Replaces the value when the normalized name already exists and inserts it otherwise, then
     * returns the entry's position among the sorted keys; that position can shift as later names
     * are inserted.
     */
    @Override
    public final int addOrUpdate(java.lang.String name, java.lang.String value) {
        if (name == null) {
            throw new ArgumentNullException3("name");
        }

        name = StringUtil.normalizeName(name);
        if (getValues().containsKey(name)) {
            getValues().set_Item(name, value);
        } else {
            getValues().addItem(name, value);
        }

        return getValues().indexOfKey(name);
    }

    @Override
    public final void remove(java.lang.String name) {
        if (name == null) {
            throw new ArgumentNullException3("name");
        }

        name = StringUtil.normalizeName(name);
        getValues().removeItemByKey(name);
    }

    @Override
    public final boolean contains(java.lang.String name) {
        if (name == null) {
            throw new ArgumentNullException3("name");
        }

        name = StringUtil.normalizeName(name);
        return getValues().containsKey(name);
    }

    public final void clearValues() {
        getValues().clear();
    }

    @Override
    public final java.lang.String[] getKeys() {
        // The array is sized from the key collection and filled from index 0, so it holds the keys
        // in the dictionary's order.
        java.lang.String[] keys = new java.lang.String[getValues().keyCollection().size()];
        getValues().keyCollection().copyToTArray(keys, 0);
        return keys;
    }

    @Override
    public final java.lang.String get_Item(java.lang.String name) {
        if (name == null) {
            throw new ArgumentNullException3("name");
        }

        name = StringUtil.normalizeName(name);

        // tryGetValue writes through the one-element array, so a missing name returns null, the
        // same as a stored null value; contains tells the two apart.
        String[] result = new String[] { null };
        getValues().tryGetValue(name, result);
        return result[0];
    }

    @Override
    public final void copyTo(SystemArray array, int index) {
        getValues().copyToArray(array, index);
    }

    @Override
    public final Object getSyncRoot() {
        // The collection itself serves as its sync root.
        return this;
    }

    @Override
    public final EntryCollection<KeyValuePair2<java.lang.String, java.lang.String>> getEntries() {
    	SortedDictionary2<String, String> temp = getValues();
    	return temp.getEntries();
    }

    @Override
    public ItemCollection asEntries() {
    	return getEntries();
    }

    @Override
    public Iterator iterator() {
    	return getEntries();
    }

}
