/*
 * Holds font entries in two rows of four style slots, turns them into loaded fonts on demand, and
 * caches the result until the entries change. getFontData takes row 1's data as-is and otherwise
 * unpacks row 0's data. resolveFonts loads each slot, gives slots whose fonts share full name and
 * style one merged font, and marks every resolved font in use. copy, mergeFrom and setFace clear
 * the cache, so the next getResolvedFont or getPrimaryFont call reloads.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.Font4;
import com.belvovio.viewer.internal.crypto.internal.FontLoader;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;

// Resolved font family collections.
final class FontFaceSet {
    // Two rows of four style slots; row 1 is preferred when reading font data.
    private FontEntry[][] faces;
    /**
     * True once resolveFonts has run; invalidate resets it together with the cached fonts.
     */
    private boolean resolved;
    private Font4[] resolvedFonts = new Font4[4];

    FontFaceSet() {
        faces = new FontEntry[2][];
        for (int i = 0; i < 2; i++) {
            faces[i] = new FontEntry[4];
        }
    }

    /**
     * Each row array is copied, so later slot changes in the copy do not touch this set, but the
     * FontEntry objects are shared.
     */
    final FontFaceSet copy() {
        FontFaceSet copy = new FontFaceSet();
        for (int i = 0; i < faces.length; i++) {
            copy.faces[i] = new FontEntry[faces[i].length];
            System.arraycopy(faces[i], 0, copy.faces[i], 0, faces[i].length);
        }
        copy.invalidate();
        return copy;
    }

    final void mergeFrom(FontFaceSet other) {
        for (int r = 0; r < 2; r++) {
            FontEntry[] otherR = other.faces[r];
            for (int i = 0; i < 4; i++) {
                FontEntry newFont = otherR[i];
                FontEntry oldFont;
                // A slot is replaced only when the incoming entry is non-null and the slot is
                // empty or holds a fallback while the incoming one is not. A non-fallback entry is
                // never replaced, and between two fallbacks the existing one stays.
                if (newFont != null && ((oldFont = faces[r][i]) == null || (oldFont.isFallback() && !newFont.isFallback()))) {
                    faces[r][i] = newFont;
                }
            }
        }
        invalidate();
    }

    /**
     * Returns the stored row array itself rather than a copy.
     */
    final FontEntry[] getFaces(int index) {
        return faces[index];
    }

    final FontEntry getFace(int r, int i) {
        return faces[r][i];
    }

    /**
     * The entry's own row and style select the slot, so a row outside 0..1 or a style outside 0..3
     * throws ArrayIndexOutOfBoundsException.
     */
    final void setFace(FontEntry face) {
        faces[face.getRow()][face.getStyle()] = face;
        invalidate();
    }

    final Font4 getResolvedFont(int i) {
        resolveFonts();
        return resolvedFonts[i];
    }

    /**
     * Returns the first non-null resolved font in slot order 0 to 3, or null when no slot loaded.
     */
    final Font4 getPrimaryFont() {
        resolveFonts();
        for (Font4 f : resolvedFonts) {
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    private void invalidate() {
        resolved = false;
        for (int i = 0; i < 4; i++) {
            resolvedFonts[i] = null;
        }
    }

    //取得真实可以使用的字体
    private void resolveFonts() {
        if (resolved) {
            return;
        }
        // The flag is set before loading, so a slot that fails to load stays null until the next
        // invalidate and is not retried on each call.
        resolved = true;
        Font4[] fonts = new Font4[4];
        fonts[0] = loadFont(getFontData(0));
        fonts[1] = loadFont(getFontData(1));
        fonts[2] = loadFont(getFontData(2));
        fonts[3] = loadFont(getFontData(3));
        // Slot 0 is linked with 1, 2 and 3, slot 1 with 3, and slot 2 with 3, each step only if
        // its slot is still empty. For example, if fonts 0 and 2 share name and style, both get
        // one merged font and slot 2's own step is skipped.
        if (fonts[0] != null) {
            resolvedFonts[0] = fonts[0];
            linkEquivalent(fonts, 0, 1, 2, 3);
        }
        if (resolvedFonts[1] == null && fonts[1] != null) {
            resolvedFonts[1] = fonts[1];
            linkEquivalent(fonts, 1, 3);
        }
        if (resolvedFonts[2] == null && fonts[2] != null) {
            resolvedFonts[2] = fonts[2];
            linkEquivalent(fonts, 2, 3);
        }
        if (resolvedFonts[3] == null && fonts[3] != null) {
            resolvedFonts[3] = fonts[3];
        }
        for (Font4 f : resolvedFonts) {
            if (f != null) {
                f.setInUse(true);
            }
        }

    }

    /**
     * False when either slot failed to load. Otherwise both the full font name and the font style
     * must match.
     */
    private static boolean sameFamily(Font4[] table, int a, int b) {
        Font4 fontA = table[a];
        Font4 fontB = table[b];
        if (fontA == null || fontB == null) {
            return false;
        }
        return StringUtils.areEqual(fontA.getFullFontName(), fontB.getFullFontName()) && fontA.getFontStyle() == fontB.getFontStyle();
    }

    // Merges fonts[index] with every target of the same family and stores the merged font in all their slots.
    private void linkEquivalent(Font4[] fonts, int index, int... targets) {
        ArrayList<Integer> equivalent = new ArrayList<>();
        equivalent.add(index);
        for (int to : targets) {
            if (sameFamily(fonts, index, to)) {
                equivalent.add(to);
            }
        }
        // Only the index itself matched, so nothing is merged and the slot keeps the font the
        // caller already stored.
        if (equivalent.size() <= 1) {
            return;
        }
        ArrayList<Font4> list = new ArrayList<>();

        for (int i : equivalent) {
            list.add(fonts[i]);
        }

        Font4 font = FontLoader.mergeFonts(list);

        resolvedFonts[index] = font; // 这里的 resolvedFonts 就是所用的font
        for (int to : equivalent) {
            resolvedFonts[to] = font;
        }
    }

    /**
     * Returns null when neither row has an entry with data for this style.
     */
    final byte[] getFontData(int style) {
        FontEntry face = getFace(1, style);
        if (face != null && face.getData() != null) {
            return face.getData();
        }

        face = getFace(0, style);
        if (face != null && face.getData() != null) {
            return ArchiveUtil.unpack(face.getData());
        }
        return null;
    }

    /**
     * Any exception while loading yields null, so a bad font leaves its slot empty instead of
     * stopping resolution.
     */
    private static Font4 loadFont(byte[] src) {
        if (src == null) {
            return null;
        }
        try {
            FontLoader fontLoader = new FontLoader();
            return fontLoader.load(src, null);

        } catch (Exception e) {
            return null;
        }
    }
}
