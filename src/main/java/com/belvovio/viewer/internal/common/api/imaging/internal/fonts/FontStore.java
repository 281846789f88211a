/*
 * Keeps its own copy of a family-name-to-fonts map plus the families and fallback lookup that
 * initialize sets; findFont and findFontSet delegate to that lookup and so need initialize to have
 * run first. registerFont adds or replaces one family's entry, and getFontMap hands out the live
 * map that FontUtils.createFamilies reads.
 */
package com.belvovio.viewer.internal.common.api.imaging.internal.fonts;

import com.belvovio.viewer.internal.c.a.i.internal.fonttables.FontFace;
import com.belvovio.viewer.internal.c.a.i.internal.fonttables.FontFallback;
import com.belvovio.viewer.internal.common.api.imaging.internal.fonttables.FontSet;
import com.belvovio.viewer.internal.common.api.imaging.internal.drawing6.FontFamily2;
import com.belvovio.viewer.internal.sync.Disposable;

import java.awt.Font;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Holds the known fonts by family together with the font families and their lookup.
 */
public final class FontStore implements Disposable {
    private FontFamily2[] families;
    private final Map<String, Font[]> fontsByFamily;
    private FontFallback layout;

    public FontStore(Map<String, Font[]> fonts) {
        // Copying means later registerFont calls do not change the caller's map.
        fontsByFamily = new HashMap(fonts);
    }

    public FontFace findFont(String name, int style) {
        return layout.findFace(name, style);
    }

    public FontSet findFontSet(String name) {
        return layout.findFamily(name);
    }

    public Font[] getFonts(String originalName) {
        if (originalName == null) {
            return null;
        }
        // The name goes through the same resolution registerFont uses for its keys, so an alias
        // finds the entry stored under the AWT family name; a name not in the map yields null.
        String name = FontUtils.resolveFamily(originalName);
        return fontsByFamily.get(name);
    }

    public Map<String, Font[]> getFontMap() {
        return fontsByFamily;
    }

    public FontFamily2[] getFamilies() {
        return families;
    }

    public FontFallback getLayout() {
        return layout;
    }

    /**
     * Adds the style variants of the font's family.
     */
    public void registerFont(Font importedFont) {
        String familyName = FontUtils.resolveFamily(importedFont.getFamily(Locale.ROOT));
        // An existing entry for the same family is replaced by four freshly derived style
        // variants.
        fontsByFamily.put(familyName, FontUtils.deriveStyles(familyName));
    }

    public void initialize(FontFamily2[] families, FontFallback fontCollection) {
        this.layout = fontCollection;
        this.families = families;
    }

    @Override
    public void dispose() {
        // After dispose the lookup is null, so findFont and findFontSet throw
        // NullPointerException.
        fontsByFamily.clear();
        families = null;
        layout = null;
    }
}
