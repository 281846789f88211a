/*
 * Holds a font's family and style names with the IndexEntry that locates its table data, plus an
 * offset. Non-null names pass through StringUtil.normalize when stored. All three public
 * constructors leave the family name null and differ only in whether a style name and an offset
 * are given.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.arrays2.StringUtil;

public class FontEntry {
    private String familyName;
    private String styleName;
    private IndexEntry table;
    private long offset;

    public final String getFamilyName() {
        return this.familyName;
    }

    public final String getStyleName() {
        return this.styleName;
    }

    public final IndexEntry getTable() {
        return this.table;
    }


    public FontEntry(IndexEntry IndexEntry) {
        this(null, null, IndexEntry, 0l);
    }

    public FontEntry(String string, IndexEntry IndexEntry) {
        this(null, string, IndexEntry, 0l);
    }

    public FontEntry(String string, IndexEntry IndexEntry, long j) {
        this(null, string, IndexEntry, j);
    }

    private FontEntry(String familyName, String styleName, IndexEntry table, long offset) {
        this.offset = offset;
        this.familyName = familyName != null ? StringUtil.normalize(familyName) : familyName;
        this.styleName = styleName != null ? StringUtil.normalize(styleName) : null;
        this.table = table;
    }
}
