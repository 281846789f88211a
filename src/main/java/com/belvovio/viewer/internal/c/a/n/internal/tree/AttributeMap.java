/*
 * Keeps node attributes in a HashMap keyed by integer codes. set and store both overwrite an
 * existing entry, get returns null for an absent key, and clear releases the map for good.
 */
package com.belvovio.viewer.internal.c.a.n.internal.tree;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class AttributeMap
{
    private Map<Integer, Object> values;
    
    public AttributeMap() {
        super();
        this.values = new HashMap<Integer, Object>();
    }
    
    public void set(final int key, final Object value) {
        this.values.put(key, value);
    }
    
    public boolean has(final int key) {
        return this.values.containsKey(key);
    }
    
    public Object get(final int key) {
        if (this.values.containsKey(key)) {
            return this.values.get(key);
        }
        return null;
    }
    
    public void store(final int key, final Object value) {
        this.values.put(key, value);
    }
    
    public int size() {
        return this.values.size();
    }
    
    public void remove(final int key) {
        if (this.has(key)) {
            this.values.remove(key);
        }
    }
    
    /**
     * Entries print as key=value separated by spaces, with the trailing space trimmed, in HashMap
     * iteration order; each value must be non-null for its toString call.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        for (final Map.Entry<Integer, Object> entry : this.values.entrySet()) {
            sb.append(entry.getKey().toString()).append("=").append(entry.getValue().toString()).append(" ");
        }
        return StringUtils.trimEnd(sb.toString(), new char[] { ' ' });
    }
    
    /**
     * Empties the map and then nulls it, so any later call on this object throws
     * NullPointerException; tree nodes call this while disposing.
     */
    void clear() {
        if (this.values != null) {
            this.values.clear();
        }
        this.values = null;
    }
}
