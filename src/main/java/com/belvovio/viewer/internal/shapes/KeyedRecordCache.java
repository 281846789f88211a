/*
 * Keeps registered values in a hash map keyed by getKey, then matches incoming entries through
 * parseKey on their raw data. processEntry applies the cached filter to matching entries, and
 * reset clears the map along with the base state.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.HashMap;

abstract class KeyedRecordCache extends CacheBase
{

    /**
     * Each stored value must be a CellRangeFilter, since processEntry casts every hit to that
     * type.
     */
    protected final HashMap cache = new HashMap();

    protected KeyedRecordCache(RenderContext2 context, LoadOptions2 options)
    {
        super(context, options);
    }

    protected abstract Object parseKey(byte[] data);

    protected abstract Object getKey(ArrayValue value);

    @Override
    void reset(CellGrid grid, int index)
    {
        super.reset(grid, index);
        this.cache.clear();
    }

    protected void register(ArrayValue value)
    {
        this.cache.put(this.getKey(value), value);
    }

    protected boolean processEntry(int index, ArrayValue value)
    {
        Object key = this.parseKey(value.data);
        Object cached = this.cache.get(key);
        // Entries without a registered key are left unchanged and report false.
        if (cached == null) return false;

        CellRangeFilter filter = (CellRangeFilter) cached;
        CellArea area = filter.getCellRef();
        // The entry at the last cell of the filter's area ends its use, so the key is dropped from
        // the map.
        if (value.column == area.endColumn && value.row == area.endRow)
        {
            this.cache.remove(key);
        }

        // Hidden state is copied even when the cache is disabled; only apply depends on enabled.
        if (filter.isHidden())
        {
            value.setHidden(true);
        }

        if (this.enabled)
        {
            this.apply(index, filter, value);
            return true;
        }

        return false;
    }
}
