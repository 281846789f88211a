/*
 * Property entry carrying one text string through a plain getter and setter.
 */
package com.belvovio.viewer.internal.shapes3;

class TextValueHolder extends PropertyEntry {
    private String text;

    public final String getText() {
        return text;
    }

    public final void setText(String value) {
        text = value;
    }
}
