/*
 * Carries the parameters of one font request: style text, size, index, bold flag, an optional font
 * name and an optional CellFormatter fallback. Each constructor calls the private one, which
 * leaves any value it is not given at 0, false or null. The setters are private, so the values
 * cannot change after construction.
 */
package com.belvovio.viewer.internal.layout6;

class FontRequest {

    private String name;
    private CellFormatter fallback;
    private boolean bold;
    private int size;
    private String styleName;
    private int index;

    FontRequest(String text, int length) {
        this(text, length, 0, false, null, null);
    }

    FontRequest(String text, int length, int index) {
        this(text, length, index, false, null, null);
    }

    /**
     * This is the only overload that sets the font name; every other one passes null.
     */
    FontRequest(String text, int length, String fontName) {
        this(text, length, 0, false, fontName, null);
    }

    FontRequest(String text, int length, CellFormatter formatter) {
        this(text, length, 0, false, null, formatter);
    }

    FontRequest(String text, int length, boolean bold, CellFormatter formatter) {
        this(text, length, 0, bold, null, formatter);
    }

    /**
     * The text argument becomes the style name, length becomes the size, and fontName fills the
     * name field.
     */
    private FontRequest(String text, int length, int index, boolean bold, String fontName,
                       CellFormatter formatter) {
        this.setStyleName(text);
        this.setSize(length);
        this.setIndex(index);
        this.setBold(bold);
        this.setName(fontName);
        this.setFallback(formatter);
    }

    String getName() {
        return this.name;
    }

    private void setName(String value) {
        this.name = value;
    }

    CellFormatter getFallback() {
        return this.fallback;
    }

    private void setFallback(CellFormatter value) {
        this.fallback = value;
    }

    int getSize() {
        return this.size;
    }

    private void setSize(int value) {
        this.size = value;
    }

    String getStyleName() {
        return this.styleName;
    }

    private void setStyleName(String value) {
        this.styleName = value;
    }

    int getIndex() {
        return this.index;
    }

    private void setIndex(int value) {
        this.index = value;
    }

    boolean isBold() {
        return this.bold;
    }

    private void setBold(boolean value) {
        this.bold = value;
    }
}
