/*
 * Holds the resolved writing-mode values (text direction, text orientation, writing mode, block
 * and inline direction), a unicode-bidi keyword and a cascade, each behind a plain getter and
 * setter. Every constructor passes the new object to a Cascade through applyTo, and the cascade's
 * apply method fills it in; the no-argument form uses Cascade.DEFAULT. The static findAncestor
 * helper is separate from the instance state and searches a CssValue parent chain for
 * LineSettings.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.style4;

import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class ComputedStyle implements StyleDeclaration {
    private WritingMode textDirection;
    private WritingMode textOrientation;
    private WritingMode writingMode;
    private WritingMode blockDirection;
    private WritingMode inlineDirection;
    private UnicodeBidi unicodeBidi;
    private Cascade cascade;

    public ComputedStyle() {
        this(Cascade.DEFAULT);
    }

    public ComputedStyle(Cascade cascade) {
        this.applyTo(cascade);
    }

    public ComputedStyle(Cascade cascade, UnicodeBidi unicodeBidi) {
        this.applyTo(cascade);
        // Assigned after applyTo so that the explicit value replaces whatever the cascade wrote
        // into unicodeBidi.
        this.unicodeBidi = unicodeBidi;
    }

    // Walks up the parent chain to the nearest LineSettings, or null if there is none
    public static LineSettings findAncestor(CssValue cssValue) {
        while (cssValue != null) {
            // The starting value is tested before its parents, so a LineSettings passed in is
            // returned as is, and a null argument returns null at once.
            if (TypeHelper.isInstanceOf(cssValue,
                    LineSettings.class)) {
                return (LineSettings) cssValue;
            }
            cssValue = cssValue.getParent();
        }
        return null;
    }

    @Override
    public UnicodeBidi getUnicodeBidi() {
        return this.unicodeBidi;
    }

    @Override
    public void setUnicodeBidi(UnicodeBidi unicodeBidi) {
        this.unicodeBidi = unicodeBidi;
    }

    @Override
    public WritingMode getWritingMode() {
        return this.writingMode;
    }

    @Override
    public void setWritingMode(WritingMode writingMode) {
        this.writingMode = writingMode;
    }

    @Override
    public WritingMode getTextDirection() {
        return this.textDirection;
    }

    @Override
    public void setTextDirection(WritingMode textDirection) {
        this.textDirection = textDirection;
    }

    @Override
    public WritingMode getTextOrientation() {
        return this.textOrientation;
    }

    @Override
    public void setTextOrientation(WritingMode textOrientation) {
        this.textOrientation = textOrientation;
    }

    @Override
    public WritingMode getBlockDirection() {
        return this.blockDirection;
    }

    @Override
    public void setBlockDirection(WritingMode blockDirection) {
        this.blockDirection = blockDirection;
    }

    @Override
    public WritingMode getInlineDirection() {
        return this.inlineDirection;
    }

    @Override
    public void setInlineDirection(WritingMode inlineDirection) {
        this.inlineDirection = inlineDirection;
    }

    @Override
    public Cascade getCascade() {
        return this.cascade;
    }

    @Override
    public void setCascade(Cascade cascade) {
        this.cascade = cascade;
    }

    @Override
    public void applyTo(Cascade cascade) {
        // Lets the cascade write into this object; the cascade field itself changes only through
        // setCascade, and a null cascade throws NullPointerException here.
        cascade.apply(this);
    }
}
