/*
 * Holds a string key, a string value and an int index, all set at construction. Reading is public,
 * while the protected setters let only this package and subclasses change an entry.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cmap2;

public class CMapEntry {
    private String key;
    private String value;
    private int index;

    public CMapEntry(String key, String value, int index) {
        this.key = key;
        this.value = value;
        this.index = index;
    }

    public String getKey() {
        return this.key;
    }

    protected void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return this.value;
    }

    protected void setValue(String value) {
        this.value = value;
    }

    public int getIndex() {
        return this.index;
    }

    protected void setIndex(int index) {
        this.index = index;
    }
}
