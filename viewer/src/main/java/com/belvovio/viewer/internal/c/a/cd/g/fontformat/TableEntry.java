/*
 * Tag, checksum, byte offset and length of one font table.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontformat;

public class TableEntry {
    public long checksum;
    public long length;
    public long offset;

    public String tag;
}
