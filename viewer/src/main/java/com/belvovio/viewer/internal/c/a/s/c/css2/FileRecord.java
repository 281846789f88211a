/*
 * Public-field record of two names, a content type, a length and an offset.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

class FileRecord {
    /**
     * Fields are filled by position: contentType goes to secondaryName and count goes to offset.
     */
    public FileRecord(String label, String contentType, String content, int size, int count) {
        primaryName = label;
        secondaryName = contentType;
        this.contentType = content;
        length = size;
        offset = count;
    }

    public String primaryName;
    public String secondaryName;
    public String contentType;
    public int length;
    public int offset;
}
