/*
 * Maps string keys to PdfObject values over a LookupDictionary. putItem and setItem overwrite an
 * existing key rather than adding a second entry, PdfName2 keys are stored under their toString
 * text, and iteration yields the dictionary's key and value entries.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.stream;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterable;
import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;

public final class ResourceMap implements ElementIterable {
    private LookupDictionary<String, PdfObject> dictionary;

    public ResourceMap() {
        dictionary = new LookupDictionary<String, PdfObject>();
    }

    public PdfObject getItem(String key) {
        return dictionary.getValue(key);
    }

    /**
     * An existing key is replaced directly; a new key goes through putItem, which rejects null.
     */
    public void setItem(String key, PdfObject value) {
        if (dictionary.containsKey(key)) {
            dictionary.setValue(key, value);
        } else {
            putItem(key, value);
        }
    }

    public Dictionary3.KeyCollection<String, PdfObject> getKeys() {
        return dictionary.getKeys();
    }

    public Dictionary3.ValueCollection<String, PdfObject> getValues() {
        return dictionary.getValues();
    }

    public boolean containsKey(String key) {
        return dictionary.containsKey(key);
    }

    /**
     * Throws ArgumentNullException2 for a null key before touching the dictionary. An existing key
     * is overwritten rather than added again.
     */
    public void putItem(String key, PdfObject value) {
        if (key == null) {
            throw new ArgumentNullException2("key");
        }

        if (containsKey(key)) {
            dictionary.setValue(key, value);
        } else {
            dictionary.addItem(key, value);
        }
    }

    /**
     * Later lookups by string must use the same text that PdfName2.toString produced.
     */
    public void putTypedItem(PdfName2 name, PdfObject value) {
        putItem(name.toString(), value);
    }

    public void clear() {
        dictionary.clear();
    }

    @Override
    public Enumerator<DictionaryEntry2<String, PdfObject>> iterator() {
        return dictionary.iterator();
    }

    public void removeItem(String key) {
        dictionary.removeItemByKey(key);
    }

    public int count() {
        return dictionary.size();
    }
}
