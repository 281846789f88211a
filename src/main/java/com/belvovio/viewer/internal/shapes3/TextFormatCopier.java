/*
 * Copies font settings between a FontTarget and a FontScheme: applyTextFormat reads the scheme
 * into the target, and copyTextFormat writes the target into the scheme. Both handle the latin,
 * east asian and complex fonts first, then the per-script font map and its extension list. Both
 * cast the target to FontTargetImpl, so any other target throws ClassCastException.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.FontElement;
import com.belvovio.viewer.internal.shapes3.core.xml.FontScheme;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

class TextFormatCopier {
    public static void applyTextFormat(FontTarget target, FontScheme cloneFrom) {
        // A null scheme leaves the target unchanged.
        if (cloneFrom == null)
            return;

        FontSpec3 latin = FontStyles.toFontInfo(cloneFrom.getLatin());

        target.setLatin(latin);

        FontDescriptor ea = FontStyles.toFontInfo(cloneFrom.getEa());

        // When the east asian font has an empty name, the latin font is used in its place; the
        // complex font has no such fallback.
        target.setEastAsian(StringUtil.isEmpty(ea.getFontName()) ? latin : ea);

        target.setComplex(FontStyles.toFontInfo(cloneFrom.getCs()));

        applyProperties(target, cloneFrom);
    }

    private static void applyProperties(FontTarget target, FontScheme cloneFrom) {
        ScriptFontMap scriptFonts = ((FontTargetImpl) target).getScriptFonts();

        // Each supplemental font puts a script-to-typeface entry into the target's map, and the
        // scheme's extension list is added after them.
        for (FontElement supplementalFont : cloneFrom.getFonts()) {
            scriptFonts.put(supplementalFont.getScript(), supplementalFont.getTypeface());
        }

        scriptFonts.addAll(cloneFrom.getExtList());
    }

    public static void copyTextFormat(FontTarget target, FontScheme cloneTo) {
        FontStyles.applyFont(target.getLatinTarget(), cloneTo.getLatin());
        FontStyles.applyFont(target.getEastAsianTarget(), cloneTo.getEa());
        FontStyles.applyFont(target.getComplexTarget(), cloneTo.getCs());

        copyProperties(target, cloneTo);
    }

    private static void copyProperties(FontTarget target, FontScheme cloneTo) {
        ScriptFontMap scriptFonts = ((FontTargetImpl) target).getScriptFonts();

        Iterator iterator = scriptFonts.getEntries().getIterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2 scriptFont = (KeyValuePair2) iterator.next();

                // Each map entry becomes a new supplemental font element, with its key as script
                // and its value as typeface; both must be strings or the casts throw.
                FontElement supplementalFont = cloneTo.addSupplementalFont();
                supplementalFont.setScript((String) scriptFont.getKey());
                supplementalFont.setTypeface((String) scriptFont.getValue());
            }
        } finally {
            // release the iterator if it holds resources
            if (TypeUtil.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The extension list is copied only after the iterator has been released.
        cloneTo.setExtList(scriptFonts.getExtList());
    }
}
