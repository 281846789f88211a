/*
 * Holds a column's title, subtitle and descriptor key list, filled only through package-private
 * setters. The constructor installs an empty CacheKeyList, so the descriptor is non-null until
 * replaced.
 */
package com.belvovio.viewer.internal.layout6;

public class ColumnInfo {

    private CacheKeyList descriptor;
    private String title;
    private String subtitle;

    ColumnInfo() {
        setDescriptor(new CacheKeyList());
    }

    final void setDescriptor(CacheKeyList value) {
        descriptor = value;
    }

    final void setTitle(String value) {
        title = value;
    }

    final void setSubtitle(String value) {
        subtitle = value;
    }
}
