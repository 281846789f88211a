/*
 * Groups the tables kept for one font; FontLoader adds at most its name table here.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fonttables;

import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.EntryIterable;

public class TableCollection {
    public final EntryIterable<SfntTable> tables;

    public TableCollection() {
        this.tables = new EntryIterable<SfntTable>();
    }
}
