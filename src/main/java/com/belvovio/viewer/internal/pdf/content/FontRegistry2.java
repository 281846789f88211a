/*
 * Keeps one font per integer style for a family and answers lookups with an exact match or, unless
 * strict mode is on, with progressively looser fallbacks down to any stored font.
 */
package com.belvovio.viewer.internal.pdf.content;

import java.util.HashMap;
import java.util.Iterator;

public class FontRegistry2 {

    private final String familyName;
    /**
     * Raw map from the style value to its font; adding a font whose style is already present
     * replaces the earlier one.
     */
    private final HashMap fonts;

    public FontRegistry2(String familyName) {
        this.familyName = familyName;
        this.fonts = new HashMap();
    }

    public void addFont(ArgumentSource font) {
        if (font == null) {
            throw new NullPointerException("font");
        }

        fonts.put(font.getStyle(), font);
    }

    public ArgumentSource findFont(int style, boolean strictMode) {
        ArgumentSource font = (ArgumentSource) fonts.get(style);
        if (font != null) {
            return font;
        }

        if (strictMode) {
            return null;
        }

        // Each fallback clears one bit of the requested style, not the bits cleared before it: for
        // style 6 the keys tried after 6 are 2, 6, 4, 6 and then 0.
        font = (ArgumentSource) fonts.get(style & -5);
        if (font != null) {
            return font;
        }

        font = (ArgumentSource) fonts.get(style & -9);
        if (font != null) {
            return font;
        }

        font = (ArgumentSource) fonts.get(style & -3);
        if (font != null) {
            return font;
        }

        font = (ArgumentSource) fonts.get(style & -2);
        if (font != null) {
            return font;
        }

        font = (ArgumentSource) fonts.get(0);
        if (font != null) {
            return font;
        }

        // With no match at all, any stored font is returned, chosen by HashMap iteration order;
        // null comes back only when nothing was added.
        Iterator itr = fonts.values().iterator();
        if (itr.hasNext()) {
            return (ArgumentSource) itr.next();
        }
        return null;
    }
}
