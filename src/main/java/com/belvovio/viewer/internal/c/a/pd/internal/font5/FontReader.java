/*
 * Reads a short header from a BinaryReader at construction and exposes font-table state through
 * getters, plus an enabled flag that starts true.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font5;

import java.util.Map;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;

public class FontReader {
    private boolean enabled = true;
    private int version;
    private int count;
    private FontFamilyKind headerTable;
    private TableDirectory tableDirectory;
    private int offset;
    private int size;
    private DefaultBlock tableRef;
    private Map<Integer, Integer> glyphMap;

    public FontReader(BinaryReader r) {
        readHeader(r);
    }

    private void readHeader(BinaryReader r) {
        // The first int is read and thrown away only to advance the reader, and the version is the
        // second int, so the reader must be positioned at the start of the header.
        r.readInt();
        version = r.readInt();
    }

    public int getCount() {
        return count;
    }

    public FontFamilyKind getHeaderTable() {
        return headerTable;
    }

    public TableDirectory getTableDirectory() {
        return tableDirectory;
    }

    public int getOffset() {
        return offset;
    }

    public int getSize() {
        return size;
    }

    public DefaultBlock getTableRef() {
        return tableRef;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    public Map<Integer, Integer> getGlyphMap() {
        return glyphMap;
    }
}
