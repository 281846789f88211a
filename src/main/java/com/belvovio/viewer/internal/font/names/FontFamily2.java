/*
 * Groups the faces of one family by the style bits from FontFace.getWeight, in a TreeMap with a
 * custom ordering. It also keeps in flags the OR of every key ever added.
 */
package com.belvovio.viewer.internal.font.names;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class FontFamily2 {
    private final String familyName;
    private final Map<Integer, FontFace> faces;
    private int flags;


    public FontFamily2(String familyName) {
        this.familyName = familyName;
        // Keys are ordered in descending order of their normalized value. For example, keys 3, 1,
        // 2 and 0 normalize to 3, 2, 1 and 0, so the iteration order is 3, 1, 2, 0. The swap is
        // one-to-one, so distinct keys never compare equal.
        faces = new TreeMap<Integer, FontFace>(new Comparator<Integer>() {
            public int compare(Integer x, Integer y) {
                return normalizeKey(y).compareTo(normalizeKey(x));
            }

            // swaps the two low style bits unless both or neither are set
            private Integer normalizeKey(Integer key) {
                if (key == 0)
                    return 0;

                if ((key & 3) == 3)
                    return key;

                if ((key & 2) == 2)
                    return (key & ~2) | 1;

                if ((key & 1) == 1)
                    return (key & ~1) | 2;

                return key;
            }
        });
    }


    public final int getFaceCount() {
        return faces.size();
    }

    public final void addFace(FontFace value) {
        // A face with the same key replaces the earlier one in the map, while flags keeps the bits
        // either way.
        faces.put(value.getWeight(), value);
        flags |= value.getWeight();
    }

    /**
     * Tries the exact key first. If exact is false, it returns the first entry in comparator order
     * whose bits all lie within styles. Example: styles 3 with faces keyed 1 and 2 misses exactly,
     * visits key 1 first, and 1|3 equals 3, so it returns face 1. A face keyed 0 always qualifies.
     */
    public final FontFace findFace(int styles, boolean exact) {
        FontFace face = faces.get(styles);

        if (face != null)
            return face;

        if (!exact) {
            for (Map.Entry<Integer, FontFace> entry : faces.entrySet()) {
                if ((styles | entry.getKey()) == styles)
                    return entry.getValue();
            }
        }

        return null;
    }

    public int getFlags() {
        return flags;
    }
}
