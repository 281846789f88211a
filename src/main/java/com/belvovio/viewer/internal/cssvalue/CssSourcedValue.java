/*
 * Holds a CSS value with type code 41 that keeps the source text it came from and a parent term,
 * returned by getSourceText and getParent.
 */
package com.belvovio.viewer.internal.cssvalue;

public class CssSourcedValue extends AbstractCssValue {
    private String sourceText;
    private CssTerm parent;

    public CssSourcedValue(CssTerm owner, String sourceText, CssTerm parent) {
        super((short) 41, owner);
        this.sourceText = sourceText;
        this.parent = parent;
    }

    @Override
    public String getSourceText() {
        return this.sourceText;
    }

    @Override
    public CssTerm getParent() {
        return parent;
    }
}
