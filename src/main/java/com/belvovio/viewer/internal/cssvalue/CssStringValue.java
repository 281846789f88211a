/*
 * Holds a CSS string value with type code 36; both getStringValue and toString return the stored
 * text unchanged.
 */
package com.belvovio.viewer.internal.cssvalue;

public class CssStringValue extends AbstractCssValue {
    private String text;

    public CssStringValue(CssTerm owner, String text) {
        super((short) 36, owner);
        this.text = text;
    }

    @Override
    public String getStringValue() {
        return text;
    }

    @Override
    public String toString() {
        return this.getStringValue();
    }
}
