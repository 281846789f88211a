/*
 * Stores string values in a hash table under keys lowered with the invariant culture, so keys that
 * differ only in letter case share one entry. Each method that takes a key rejects null with
 * ArgumentNullException and lowers the key before it reaches the table. Counting, value lookup,
 * copying and enumeration go straight to the table. As a result, getKeys, copyTo and the
 * enumerator give back the lowered key forms, not the casing the caller passed in.
 */
package com.belvovio.viewer.internal.core.compat.system.internal.specialized;

import com.belvovio.viewer.internal.core.compat.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.c.a.i.internal.collections.IEnumerable2;
import com.belvovio.viewer.internal.c.a.i.internal.collections.IEnumeratorGeneric;
import com.belvovio.viewer.internal.c.a.i.internal.collections.ValueCollection;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public class StringDictionary implements IEnumerable2 {
    private Hashtable2 hashtable = new Hashtable2();

    public int size() {
        return hashtable.size();
    }

    public boolean isSynchronized() {
        return false;
    }

    public String getItem(String key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        // Example: getItem("Name") and getItem("NAME") both look up "name", so either one finds
        // the value that was stored by setItem("name", ...).
        return (String) hashtable.getItem(StringHelper.toLower(key, InvokeContext.getInvariant()));
    }

    public void setItem(String key, String value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        // Lowering here makes setItem("A", x) and setItem("a", y) address the same key "a".
        hashtable.setItem(StringHelper.toLower(key, InvokeContext.getInvariant()), value);
    }

    public ValueCollection getKeys() {
        return hashtable.getKeys();
    }

    public ValueCollection getValues() {
        return hashtable.getValues();
    }

    public Object getSyncRoot() {
        return hashtable.getSyncRoot();
    }

    public void add(String key, String value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        // Because the key is lowered first, add("A", x) after add("a", y) targets the same key
        // "a".
        hashtable.add(StringHelper.toLower(key, InvokeContext.getInvariant()), value);
    }

    public void clear() {
        hashtable.clear();
    }

    public boolean containsKey(String key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        return hashtable.containsKey(StringHelper.toLower(key, InvokeContext.getInvariant()));
    }

    public boolean containsValue(String value) {
        // Values are matched as given; only keys are case-folded.
        return hashtable.containsValue(value);
    }

    public void copyTo(Array2 array2, int index) {
        hashtable.copyTo(array2, index);
    }

    @Override
    public IEnumeratorGeneric iterator() {
        return hashtable.iterator();
    }

    public void remove(String key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        // The key is lowered the same way, so remove("KEY") drops the entry that was added as
        // "key".
        hashtable.removeKey(StringHelper.toLower(key, InvokeContext.getInvariant()));
    }
}
