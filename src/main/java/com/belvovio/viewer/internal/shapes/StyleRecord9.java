/*
 * Record of type 1 holding document properties, protection data and formatting bytes. Some fields
 * are private behind getters and setters; the rest are package-private.
 */
package com.belvovio.viewer.internal.shapes;

public class StyleRecord9 extends Record {
    boolean locked;
    byte[] passwordHash;
    /**
     * RecordCollection3.updateReferences may replace this array, when it is non-null, with new
     * bytes from its reader.
     */
    byte[] fontData;
    String title;
    String author;
    String subject;
    String keywords;
    String comments;
    String category;
    String manager;
    String company;
    String template;
    String lastSavedBy;
    String revision;
    boolean readOnly;
    boolean saved;
    byte encoding;
    boolean encrypted;
    boolean compressed;
    /**
     * The private byte fields have plain accessors with no range check, so any byte value can be
     * stored.
     */
    private byte alignment;
    private byte style;
    boolean visible;
    boolean bold;
    int index6 = -1;
    String hint;
    private byte borderStyle = 0;
    private byte fillPattern = 0;
    String caption;
    String footer;
    boolean italic;
    boolean underline;

    StyleRecord9(RecordCollection3 parent) {
        super(parent);
    }

    @Override
    public int getType() {
        return 1;
    }

    String getTitle() {
        return this.title;
    }

    void setTitle(String value) {
        this.title = value;
    }

    String getAuthor() {
        return this.author;
    }

    void setAuthor(String value) {
        this.author = value;
    }

    byte getAlignment() {
        return this.alignment;
    }

    void setAlignment(byte value) {
        this.alignment = value;
    }

    byte getStyle() {
        return this.style;
    }

    void setStyle(byte value) {
        this.style = value;
    }

    byte getBorderStyle() {
        return this.borderStyle;
    }

    void setBorderStyle(byte value) {
        this.borderStyle = value;
    }

    byte getFillPattern() {
        return this.fillPattern;
    }

    void setFillPattern(byte value) {
        this.fillPattern = value;
    }
}
