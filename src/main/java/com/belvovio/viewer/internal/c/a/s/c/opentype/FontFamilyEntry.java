/*
 * Groups the faces of one family by their style flags and picks a face for a requested style. The
 * TreeMap's comparator swaps the bits 1 and 2 and sorts in descending order. This swap maps
 * distinct flags to distinct values, so exact lookups still match equal flags. For keys 0 to 3 the
 * iteration order is 3, 1, 2, 0, which fixes which face the non-exact fallback in getFace finds
 * first.
 */
package com.belvovio.viewer.internal.c.a.s.c.opentype;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class FontFamilyEntry {
    private int unicodeRanges;
    private final String familyName;
    private final Map<Integer, FontFace> facesByFlags;

    public FontFamilyEntry(final String familyName) {
        this.familyName = familyName;
        this.facesByFlags = new TreeMap<Integer, FontFace>(new Comparator() {
            @Override
            public int compare(Object first, Object second) {
                return this.compareKeys((Integer) first, (Integer) second);
            }

            public int compareKeys(Integer left, Integer right) {
                // Right is compared to left, so larger normalized values come first, giving a
                // descending order.
                return this.normalizeFlags(right).compareTo(this.normalizeFlags(left));
            }

            // swaps the bold and italic bits unless both or none are set
            private Integer normalizeFlags(Integer flags) {
                if (flags == 0) {
                    return 0;
                } else if ((3 & flags) == 3) {
                    return flags;
                } else if ((2 & flags) == 2) {
                    return flags & -3 | 1;
                } else {
                    return (1 & flags) == 1 ? flags & -2 | 2 : flags;
                }
            }
        });
    }

    public final int getFaceCount() {
        return this.facesByFlags.size();
    }

    public final void addFace(FontFace face) {
        // A face whose flags equal those of an earlier face replaces it, so the face added last
        // wins.
        this.facesByFlags.put(face.getFlags(), face);
        // The family's ranges are the bitwise OR of the ranges of all faces ever added, including
        // replaced ones.
        this.unicodeRanges |= face.getUnicodeRange();
    }

    /**
     * Tries an exact flag match first. When that fails and exactMatch is false, it returns the
     * first key, in comparator order, whose bits are all contained in style. For example, style 3
     * with keys {1, 2, 0} returns the face for 1. Style 2 with keys {1, 0} skips 1, because 1|2 !=
     * 2, and returns the face for 0. Style 0 can only match key 0, so the scan adds nothing there
     * and the result is null.
     */
    public final FontFace getFace(int style, boolean exactMatch) {
        FontFace face = this.facesByFlags.get(style);
        if (face != null) {
            return face;
        } else {
            if (!exactMatch) {
                Iterator iterator = this.facesByFlags.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry current = (Map.Entry) iterator.next();
                    if ((style | (Integer) current.getKey()) == style) {
                        return (FontFace) current.getValue();
                    }
                }
            }

            return null;
        }
    }

    public int getUnicodeRanges() {
        return this.unicodeRanges;
    }

}
