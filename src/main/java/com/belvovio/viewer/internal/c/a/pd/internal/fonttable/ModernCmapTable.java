/*
 * Map-table builder whose only public way in is the create18 factory; it produces a TableEntry
 * from the key record and the current data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonttable;

import com.belvovio.viewer.internal.c.a.pd.internal.blobs.TableBlob;
import com.belvovio.viewer.internal.c.a.pd.internal.blobs.TableWriter;

public class ModernCmapTable extends MapTable{
    private ModernCmapTable(CmapKey entry, TableWriter fontData) {
        super(entry, fontData);
    }

    private ModernCmapTable(CmapKey entry, TableBlob fontData) {
        super(entry, fontData);
    }

    public static ModernCmapTable create18(CmapKey entry, TableWriter fontData) {
        ModernCmapTable builder = new ModernCmapTable(entry,
                fontData);
        return builder;
    }

    /**
     * Uses currentFontData() rather than its parameter; when called from getCache, both are the
     * same blob.
     */
    @Override
    protected TableBase createTable(TableBlob fontData) {
        TableEntry result = new TableEntry(
                getRecord(), currentFontData());
        return result;
    }
}
