/*
 * Holds the tables kept for one font face; FontParser fills this list and loads each table's
 * bytes.
 */
package com.belvovio.viewer.internal.shaded.lib.engine.common.opentype;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class FontFace {
    public final ItemList<FontTable> tables;

    public FontFace() {
        this.tables = new ItemList<FontTable>();
    }
}
