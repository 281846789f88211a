/*
 * Keeps a list of font faces, each with a kind given by getKind. Faces are built from four
 * concrete classes, chosen either by script keyword (cs, ea, latin, sym) or by a typeface index
 * from 0 to 3. replaceByName and setFont first drop or overwrite a face of the same kind, while
 * createByIndex and mergeFrom always append. findById and setFont match on kind.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.support.runtime.collections.ListUtils;
import com.belvovio.viewer.internal.shapes.support.util.text.KeywordIndex;

// List of font faces, one kind per script.
class FontSettingsList extends ItemList6 {
    /**
     * Keyword positions 0 to 3 drive replaceByName's switch, and any other result leaves the
     * replacement null.
     */
    private static final KeywordIndex scriptLookup = new KeywordIndex(
            "cs", "ea", "latin", "sym");

    public FontFace getItemAt(int index) {
        return items.get(index);
    }

    /**
     * Linear scan that returns the first face whose kind equals id, or null when none matches.
     */
    FontFace findById(int id) {
        for (FontFace fontFace : items) {
            if (fontFace.getKind() == id) {
                return fontFace;
            }
        }
        return null;
    }

    // Adds a face for the named script, replacing any face of the same kind.
    FontFace replaceByName(String name) {
        FontFace replacement = null;

        // Keyword order differs from typeface order: cs is keyword 0 but typeface 2, and latin is
        // keyword 2 but typeface 0.
        switch (scriptLookup.indexOf(name)) {
            case 0: // cs
                replacement = new IntProvider();
                break;
            case 3: // sym
                replacement = new SymbolFace();
                break;
            case 1: // ea
                replacement = new UnitSegment();
                break;
            case 2: // latin
                replacement = new ZeroOffsetMetrics();
                break;
        }

        if (replacement != null) {
            // Only the first face of the same kind is removed, and the new face is appended at the
            // end, so the list order changes.
            for (int i = 0; i < getCount(); i++) {
                FontFace existing = getItemAt(i);
                if (existing.getKind() == replacement.getKind()) {
                    removeAt(i);
                    break;
                }
            }
            ListUtils.add(items, replacement);
            return replacement;
        }

        // Reached only for an unrecognised name, and it returns null without touching the list.
        return replacement;
    }

    /**
     * typeface must be in 0 to 3, because createByIndex returns null for any other value before
     * the name is set.
     */
    FontFace createNamed(int typeface, String name) {
        FontFace fontFace = createByIndex(typeface);
        fontFace.faceName = name;
        return fontFace;
    }

    FontFace createByIndex(int typeface) {
        FontFace fontFace = null;

        switch (typeface) {
            case 0:
                fontFace = new ZeroOffsetMetrics();
                break;
            case 1:
                fontFace = new UnitSegment();
                break;
            case 2:
                fontFace = new IntProvider();
                break;
            case 3:
                fontFace = new SymbolFace();
                break;
        }

        if (fontFace != null) {
            ListUtils.add(items, fontFace);
        }

        return fontFace;
    }

    /**
     * Leaves exactly two faces, typeface 0 and typeface 1, both named fontName.
     */
    void resetFonts(String fontName) {
        clear();
        createNamed(0, fontName);
        createNamed(1, fontName);
    }

    // Replaces the face of the given kind, or adds it when missing.
    void setFont(int typeface, String fontName) {
        FontFace replacement = FontFace.createWithDefaults(typeface, fontName);

        // Unlike replaceByName, a matching face is overwritten in place and keeps its position.
        for (int i = 0; i < getCount(); i++) {
            FontFace item = getItemAt(i);
            if (item.getKind() == typeface) {
                items.set(i, replacement);
                return;
            }
        }

        ListUtils.add(items, replacement);
    }

    /**
     * Each incoming kind is passed to createByIndex as a typeface index, so a new face is appended
     * and then filled by copyFrom. Kinds outside 0 to 3 are skipped, and existing local faces are
     * left as they are.
     */
    void mergeFrom(FontSettingsList other) {
        for (FontFace incoming : (Iterable<FontFace>) other) {
            FontFace local = createByIndex(incoming.getKind());
            if (local != null) {
                local.copyFrom(incoming);
            }
        }
    }

    /**
     * Untyped access for the base list, delegating to getItemAt.
     */
    @Override
    public Object get(int index) {
        return getItemAt(index);
    }
}
