/*
 * Stores name/value string pairs in a Dictionary2 and exposes them through a lookup by name, a key
 * view, a count and three enumeration methods. getEnumerable and iterator both return the entry
 * collection from getEntryEnumerator, so every form of iteration follows the dictionary's own
 * entries and order.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;

import java.util.Iterator;

public class HeaderCollection implements Tags {
    
    /* package */ Dictionary2<String, String> entries = new Dictionary2<String, String>();

    /**
     Internal use only. 
     */
    /* package */  HeaderCollection() {
    }
    
    @Override
    public final void add(String name, String value) {
        this.entries.addItem(name, value);
    }

    @Override
    public final String get_Item(String name) {
        // tryGetValue fills a one-element array that acts as an out parameter. The slot starts as
        // null, so if the lookup leaves it untouched for an unknown name, null is returned instead
        // of an exception being thrown.
        String[] result = new String[] { null };
        this.entries.tryGetValue(name, result);
        return result[0];
    }

    @Override
    public KeyCollection<String> getKeys() {
        return this.entries.getKeyCollection();
    }

    @Override
    public final int getCount() {
        return this.entries.size();
    }
    
    @Override
    public final EntryCollection<KeyValuePair2<String, String>> getEntryEnumerator() {
        // Returns the dictionary's entry collection directly. Its Iterator behaviour depends on
        // that collection rather than on anything in this class.
        return this.entries.getEntries();
    }
    
    @Override
    public ItemCollection getEnumerable() {
        return this.getEntryEnumerator();
    }

    @Override
    public Iterator<KeyValuePair2<String, String>> iterator() {
        return this.getEntryEnumerator();
    }
}
