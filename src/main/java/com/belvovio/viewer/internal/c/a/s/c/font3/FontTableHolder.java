/*
 * Holds a DictList that the constructor creates empty and the setter can replace.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class FontTableHolder {
    private DictList fontTable;

    public FontTableHolder() {
        this.setFontTable(new DictList());
    }

    public final DictList getFontTable() {
        return this.fontTable;
    }

    public final void setFontTable(DictList value) {
        this.fontTable = value;
    }
}
