/*
 * Plain mutable record of placement, scale, size and header values for a WMF metafile, filled
 * field by field by MetafileDescriptor.
 */
package com.belvovio.viewer.internal.metafile2;

class HeaderInfo {
    public int recordType;
    public int recordSize;
    public int planeCount;
    public float xScale;
    public float yScale;
    public int left;
    public int top;
    public int width;
    public int height;
    public MetafileHeaderData header;
    public int reserved1;
    public int reserved2;
    public int reserved3;

    public HeaderInfo() {
    }
}
