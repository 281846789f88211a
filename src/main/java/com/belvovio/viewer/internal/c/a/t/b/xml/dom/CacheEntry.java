/*
 * Mutable holder for a data object, key, label and buffer; reset returns it to null data,
 * StringHelper.EMPTY strings and an empty buffer for reuse.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.c.a.t.b.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.dom.FontFormatException2;

public class CacheEntry {
    public Object data;
    public String key;
    public String label;
    public FontFormatException2 buffer = new FontFormatException2();

    public final void reset() {
        this.data = null;
        this.key = StringHelper.EMPTY;
        this.label = StringHelper.EMPTY;
        this.buffer.clear();
    }
}
