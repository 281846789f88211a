/*
 * Maps int keys to objects by boxing each key to an Integer in a StringDictionary; getObject
 * checks for the key first and returns null when the key is absent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

public final class IntObjectMap {
    private com.belvovio.viewer.internal.c.a.pd.internal.collections3.StringDictionary map = new com.belvovio.viewer.internal.c.a.pd.internal.collections3.StringDictionary();

    public boolean hasEntry(int key) {
        return this.map.containsKey(key);
    }

    public Object getObject(int key) {
        if (this.map.containsKey(key)) {
            return this.map.get(Integer.valueOf(key));
        }
        return null;
    }

    public void putObject(int key, Object value) {
        this.map.put(Integer.valueOf(key), value);
    }

}
