/*
 * Keeps one static list of three default font names. Each new instance gets its own map holding
 * those names as keys, each mapped to null. An instance also carries a font size and
 * package-visible ascent, descent and leading values, which this class never sets.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.compat.system.collections.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;

class FontRegistry {
    private static ArrayList defaultFonts;
    private HashMap fontMap = new HashMap();
    private float fontSize;
    float ascent;
    float descent;
    float leading;

    public FontRegistry() {
        for (Object s : getDefaultFonts()) {
            getFontMap().put(((String) s), null);
        }
    }

    static {
        defaultFonts = createDefaultFonts();
    }

    private static ArrayList createDefaultFonts() {
        ArrayList defaultFonts = new ArrayList();
        ListUtils.add(defaultFonts, "Arial");
        ListUtils.add(defaultFonts, "Times");
        ListUtils.add(defaultFonts, "Courier");
        return defaultFonts;
    }

    /**
     * Returns the shared list itself, so any change to it alters the seed used by every registry
     * created afterwards.
     */
    public static ArrayList getDefaultFonts() {
        return defaultFonts;
    }

    public HashMap getFontMap() {
        return fontMap;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }
}
