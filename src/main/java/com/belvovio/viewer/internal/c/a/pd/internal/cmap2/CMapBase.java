/*
 * Wraps a CMapBase2 together with a table from long source codes to int values and a modified flag
 * that flush sets and compact clears. When the wrapped CMap has an encoding, invalidate serializes
 * that CMap through the shared factory cache and writes the result back through the encoding's
 * filters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cmap2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;

public abstract class CMapBase {

    protected CMapBase2 cMap;
    protected boolean modified = false;
    protected Dictionary3<Long, Integer> mappings = new Dictionary3<Long, Integer>();

    protected CMapBase(CMapBase2 cmap) {
        this.cMap = cmap;
    }

    public void invalidate() {
        if (this.cMap.getEncoding() == null)
            return;
        byte[] buffer = CodecFactory.createFilter(0).encode(CMapFactory.getCache().serialize(this.cMap));
        cMap.getEncoding().getFilters().encode(FilterFactory.createFilter(0), cMap.getEncoding(), new MemoryStream2(buffer));
    }

    protected <T> T cast(Object from) {
        return (T) from;
    }

    public void flush() {
        modified = true;
    }

    public void compact() {
        modified = false;
    }

    public void setMapping(long src, int dst) {
        mappings.set_Item(src, dst);
    }

    // Return registered mappings for given source code if any
    public int countOf(long src) {
        // The one-element array acts as an out parameter for tryGetValue; a missing key yields 0,
        // the same as a stored 0, so isMapped is needed to tell them apart.
        Integer[] dst = new Integer[] { 0 };
        boolean exists = mappings.tryGetValue(src, dst);
        int value = dst[0];
        return exists ? value : 0;
    }

    public boolean isMapped(long src) {
        return mappings.containsKey(src);
    }
}
