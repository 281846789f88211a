/*
 * Typed read-only list of ColumnInfo items that only code in this package can create.
 */
package com.belvovio.viewer.internal.layout6;

public class CacheEntryList
        extends ReadOnlyList<ColumnInfo> {
    CacheEntryList() {
    }
}
