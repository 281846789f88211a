/*
 * Mutable holder for a document's metadata: path and type, page geometry, resolution, colour, font
 * and descriptive properties. It has no behaviour, and unset fields keep Java's defaults of null
 * or zero.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records3;

public final class DocumentInfo {

    public String path;
    public String mimeType;
    public String extension;
    public int version;
    public int flags;
    public int rotation;
    public int pageCount;
    public int[] pageWidths;
    public int[] pageHeights;
    public int dpiX;
    public int dpiY;
    public int bitDepth;
    public int[] colorTable;
    public String encoding;
    public String fontName;
    public String fontStyle;
    public int channels;
    public String title;
    public String subject;
    public String keywords;
    public String[] tags;
    public String author;
    public String creator;
    public String producer;
    /**
     * Dates are kept as strings in whatever form they were assigned; nothing here parses them.
     */
    public String createdDate;
    public String modifiedDate;
}
