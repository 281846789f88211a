/*
 * Holds per-document flags and descriptive fields behind getters. Only the selection flag has a
 * setter; the other private fields keep their starting values (false for the flags, null for
 * title, author and properties), while modified is package-visible and set directly by package
 * classes.
 */
package com.belvovio.viewer.internal.shapes;

public class DocumentInfo {
    boolean modified;
    private boolean selected;
    private boolean locked = false;
    private boolean hidden;
    private boolean readOnly = false;
    private String title;
    private String author;
    private CellStyle properties;

    public DocumentInfo() {
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    public String getTitle() {
        return this.title;
    }

    public String getAuthor() {
        return this.author;
    }

    public CellStyle getProperties() {
        return this.properties;
    }
}
