/*
 * Exposes a FontIndex built from an array of font sources through the FontSource2 lookups: getFont
 * forwards a style name and resolution to getFace, and findFont forwards a name to getFamily. The
 * static equalsFonts compares two sets through their face maps, which are keyed by style name.
 */
package com.belvovio.viewer.internal.c.a.s.c.opentype;

import com.belvovio.viewer.internal.c.a.s.a.collections.GenericDictionary;
import java.util.Iterator;

public class CffFontSet extends FontSource2 {
    private final FontIndex fonts;

    public CffFontSet(FontData[] cffSources) {
        this.fonts = new FontIndex(cffSources);
    }

    @Override
    public AllocatorFactory getFont(String styleName, int resolution) {
        return this.fonts.getFace(styleName, resolution);
    }

    @Override
    public FontFamilyEntry findFont(String name) {
        return this.fonts.getFamily(name);
    }

    public void addSource(FontData newSource) {
        this.fonts.removeFaces(newSource);
    }

    public static boolean equalsFonts(CffFontSet a, CffFontSet b) {
        boolean result = false;
        GenericDictionary faceMapA = a.fonts.getFaces();
        GenericDictionary faceMapB = b.fonts.getFaces();

        // Maps of different sizes settle the result without visiting any key.
        if (faceMapA.size() != faceMapB.size()) {
            return false;
        }
        Iterator iterator = faceMapB.getKeys().getEnumerator();
        try {
            // Every key of B must also be in A, and both faces must have equal style and family
            // names; the first mismatch stops with false. With two empty maps the loop never runs,
            // so the result stays false.
            while (iterator.hasNext()) {
                String styleName = (String) iterator.next();
                if (!faceMapA.containsKey(styleName)) {
                    return false;
                }
                FontFaceInfo fA = (FontFaceInfo) faceMapA.get_Item(styleName);
                FontFaceInfo fB = (FontFaceInfo) faceMapB.get_Item(styleName);
                if (fA.getStyleName().equals(fB.getStyleName()) &&
                        fA.getFamilyName().equals(fB.getFamilyName())) {
                    result = true;
                } else {
                    result = false;
                    break;
                }
            }
            return result;
        } finally {
            // The enumerator is disposed on every exit path, including the early returns inside
            // the loop.
            if (iterator != null) {
                ((GenericDictionary.KeyCollection.Enumerator) iterator).dispose();
            }
        }
    }
}
