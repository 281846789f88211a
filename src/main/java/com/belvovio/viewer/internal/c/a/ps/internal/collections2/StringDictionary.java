/*
 * Maps string keys to string values on top of a HashDictionary. Every key is passed through
 * StringFormatter.MimeTypes with the current culture before it reaches the table, so get, set,
 * add, containsKey and remove all work on the same transformed form of the key. A null key is
 * rejected with ArgumentNullException; values are stored unchanged.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.collections2;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.HashDictionary;
import com.belvovio.viewer.internal.collections.ps.internal.collections.IEnumerator2;
import com.belvovio.viewer.internal.collections.ps.internal.collections.IList2;
import com.belvovio.viewer.internal.collections.ps.internal.collections.IListBase;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.ps.lang.PublicApi;

@PublicApi
public class StringDictionary implements IListBase {
    
    /**
     * Holds the transformed keys, so keys() and iterator() yield the transformed form rather than
     * the strings the caller passed in.
     */
    private HashDictionary table;
    
    public StringDictionary() {
        this.table = new HashDictionary();
    }
    
    public int count() {
        return this.table.size();
    }
    
    public boolean isReadOnly() {
        return false;
    }
    
    public String get(String key) {
        // The null check runs before the transform, so a null key never reaches StringFormatter.
        if (key == null) {
            throw new ArgumentNullException("key");
        } else {
            // The key is transformed with whatever culture is current at call time, so a lookup
            // only matches a stored key if both calls produce the same transformed string.
            return (String)this.table.get(StringFormatter.MimeTypes(key, CultureInfo2.current()));
        }
    }
    
    public void set(String key, String value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        } else {
            this.table.set(StringFormatter.MimeTypes(key, CultureInfo2.current()), value);
        }
    }
    
    public IList2 keys() {
        return this.table.keys();
    }
    
    public IList2 values() {
        return this.table.values();
    }
    
    public Object getSyncRoot() {
        return this.table.getSyncRoot();
    }
    
    public void add(String key, String value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        } else {
            this.table.add(StringFormatter.MimeTypes(key, CultureInfo2.current()), value);
        }
    }
    
    public void clear() {
        this.table.clear();
    }
    
    public boolean containsKey(String key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        } else {
            return this.table.containsKey(StringFormatter.MimeTypes(key, CultureInfo2.current()));
        }
    }
    
    public boolean containsValue(String value) {
        // Values are never transformed, so this compares the value exactly as given and has no
        // null check of its own.
        return this.table.containsValue(value);
    }
    
    public void copyTo(Array2 array, int index) {
        this.table.copyTo(array, index);
    }
    
    @Override
    public IEnumerator2 iterator() {
        return this.table.iterator();
    }
    
    public void remove(String key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        } else {
            this.table.remove(StringFormatter.MimeTypes(key, CultureInfo2.current()));
        }
    }
}
