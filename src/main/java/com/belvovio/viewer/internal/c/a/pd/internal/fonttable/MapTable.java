/*
 * Builder that creates its table lazily through createTable and keeps it in cache until resetCache
 * clears it. It reports itself always ready with zero size. Its buildAndReset returns the cached
 * table and runs onCreated, unlike the base version, without clearing the builder's data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonttable;

import com.belvovio.viewer.internal.c.a.pd.internal.blobs.TableBlob;
import com.belvovio.viewer.internal.c.a.pd.internal.blobs.TableWriter;

public abstract class MapTable extends TableEntry.TableEntryBuilder {
    private TableBase cache;

    protected MapTable(CmapKey entry, TableWriter fontData) {
        super(entry, fontData);
    }

    protected MapTable(CmapKey entry, TableBlob fontData) {
        super(entry, fontData);
    }

    protected MapTable(CmapKey keyCode) {
        super(keyCode);
    }

    protected TableBase getCache() {
        if (this.cache == null) {
            this.cache = this.createTable(this.currentFontData());
        }
        return this.cache;
    }

    @Override
    protected void resetCache() {
        this.cache = null;
    }

    @Override
    public int getTableSize() {
        return 0;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public int computeSize(TableWriter table) {
        return 0;
    }

    @Override
    public TableBase buildAndReset() {
        if (!this.isReady())
            return null;
        TableBase t = this.getCache();
        this.onCreated(t);
        return t;
    }
}
