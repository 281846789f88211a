/*
 * Holds one bookmark entry's text, visibility flag and description. Only text has a setter, and it
 * is package-private.
 */
package com.belvovio.viewer.internal.markup;

public class BookmarkItem {
    public boolean isVisible() {
        return this.visible;
    }

    public String getText() {
        return this.text;
    }

    /**
     * Package-private, so only code in this package, such as Bookmark.fromElement, can set the
     * text.
     */
    void setText(String text) {
        this.text = text;
    }

    public String getDescription() {
        return this.description;
    }

    private boolean visible;
    private String text;
    private String description;
}
