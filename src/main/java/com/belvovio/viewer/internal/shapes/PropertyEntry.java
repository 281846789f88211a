/*
 * Links a typed property to a style in the document's style table by index, and can also hold a
 * style directly in cachedValue. The document is reached through the owning list's parent chain.
 */
package com.belvovio.viewer.internal.shapes;

public class PropertyEntry {
    private PropertyList2 owner;

    private int size = 1;

    public int getSize() {
        return size;
    }

    public void setSize(int value) {
        size = value;
    }

    private int type;

    public int getType() {
        return type;
    }

    private CellStyle cachedValue;

    /**
     * Always returns a new copy: of the cached style if there is one, else of the table style at
     * index, else a blank style when index is -1.
     */
    public CellStyle getValue() {
        CellStyle s = new CellStyle(getDocument());
        if (cachedValue != null) {
            s.copy(cachedValue, null);
            return s;
        }

        if (index == -1) return s;
        s.copy(getDocument().getStyleTable().getStyle(index), null);
        return s;
    }

    /**
     * Unlike getValue, returns the stored instance without copying, and returns null when neither
     * a cached style nor an index is set.
     */
    CellStyle findValue() {
        if (cachedValue == null) {
            if (index == -1) return null;
            return getDocument().getStyleTable().getStyle(index);
        }

        return cachedValue;
    }

    void setValue(CellStyle value) {
        cachedValue = value;
        index = getDocument().getStyleTable().addStyle(value);
    }

    private RenderContext2 getDocument() {
        return owner.getParent().getParent().getOwner();
    }

    // Index in the document's style table, or -1 when unset.
    int index = -1;

    PropertyEntry(PropertyList2 owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    void copyFrom(PropertyEntry entry, ArgbPacker argbPacker) {
        size = entry.size;
        type = entry.type;

        // Reuses the index when it is unset or the source is in the same document; otherwise the
        // source's value is added to this document's style table to get a new index.
        if (entry.index == -1 || getDocument() == entry.getDocument()) {
            index = entry.index;
            return;
        }

        index = getDocument().getStyleTable().addStyle(entry.getValue());
    }
}
