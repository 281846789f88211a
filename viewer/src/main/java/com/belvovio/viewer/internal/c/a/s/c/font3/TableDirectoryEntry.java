/*
 * Plain record of one font table directory entry: its tag, offset, length and checksum.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class TableDirectoryEntry {
    public String tag;
    public long offset;
    public long length;
    public long checksum;
}
