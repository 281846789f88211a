/*
 * Holds a CSS value with a caller-chosen type code and optional text. getStringValue returns the
 * text, or the base class's result when the text is null.
 */
package com.belvovio.viewer.internal.cssvalue;

public class CssTypedStringValue extends AbstractCssValue {
    private String text;

    public CssTypedStringValue(short type, String text, CssTerm owner) {
        super(type, owner);
        this.text = text;
    }

    @Override
    public String getStringValue() {
        if (this.text != null) {
            return text;
        } else {
            return super.getStringValue();
        }
    }
}
