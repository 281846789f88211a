/*
 * Mutable record of an id, size and path, each set through its own setter; only this package can
 * construct one.
 */
package com.belvovio.viewer.internal.layout7;

public class ItemRecord {
    private String id;
    private int size;
    private String path;

    ItemRecord() {
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int value) {
        this.size = value;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String value) {
        this.path = value;
    }
}
