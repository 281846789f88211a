/*
 * Stores arbitrary values under integer keys in a HashMap. put and set do the same thing, lookup
 * is the same as get, and a missing key reads as null. dispose empties the map and drops it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.model3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PropertyMap {
    private Map<Integer, Object> map = new HashMap<Integer, Object>();
    

    public void put(int key, Object value) {
        map.put(key, value);
    }

    public boolean contains(int key) {
        return map.containsKey(key);
    }

    /**
     * A key stored with a null value also reads as null; contains tells the two cases apart.
     */
    public Object get(int key) {
        if (map.containsKey(key)) {
            return map.get(key);
        }
        return null;
    }
    
    public void set(int key, Object value) {
        map.put(key, value);
    }
    
    public Object lookup(int key) {
        return get(key);
    }
    
    public int size() {
        return map.size();
    }

    public void remove(int key) {
        if (contains(key)) {
            map.remove(key);
        }
    }
    
    /**
     * Builds key=value entries separated by spaces in HashMap iteration order, which is not
     * stable, then passes the text through StringHelper.trim.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        
        Set<Map.Entry<Integer, Object>> entrySet = map.entrySet();
        for (Iterator<Map.Entry<Integer, Object>> iterator = entrySet.iterator(); iterator.hasNext();) {
                Map.Entry<Integer, Object> entry = iterator.next();
                
                result.append(entry.getKey().toString()).append("=").append(entry.getValue().toString()).append(" "); 
        }
        return StringHelper.trim(result.toString(), new char[]{});
    }

    /**
     * The field becomes null afterwards, so the map must not be used after dispose.
     */
    void dispose() {
        if (map != null) {
            map.clear();
        }
        map = null;
    }
}
