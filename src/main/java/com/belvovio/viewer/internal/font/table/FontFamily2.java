/*
 * Groups the faces of one family in a map keyed by cmapKey. It finds the face for a requested key
 * either exactly or through the first registered key whose bits are a subset of it. addFace also
 * ORs each face's index into mask.
 */
package com.belvovio.viewer.internal.font.table;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class FontFamily2 {
    private final String name;
    private final Map<Integer, FontFace> faces;
    private int mask;


    public FontFamily2(String name) {
        this.name = name;
        // Keys sort in descending order of their normalized value, so for keys 0 to 3 iteration
        // visits 3, 1, 2, 0, because 2 normalizes to 1 and 1 to 2.
        faces = new TreeMap<Integer, FontFace>(new Comparator() {
            public int compareKeys(Integer x, Integer y) {
                return normalizeKey(y).compareTo(normalizeKey(x));
            }

            // Swaps the single bold and italic bits so that the other style sorts first.
            private Integer normalizeKey(Integer key) {
                return key == 0
                        ? 0
                        : (3 & key) == 3
                            ? key
                            : (2 & key) == 2
                                    ? key & ~2 | 1
                                    : (1 & key) == 1 ? key & ~1 | 2 : key;
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareKeys((Integer) o1, (Integer) o2);
            }
        });
    }

    public final int getFaceCount() {
        return faces.size();
    }

    public final void addFace(FontFace face)
    {
        faces.put(face.getCmapKey(), face);
        mask |= face.getIndex();
    }

    public final FontFace findFace(int cmapKey, boolean superseding) {
        FontFace face = faces.get(cmapKey);
        if (face != null) {
            return face;
        }

        if (!superseding) {
            for (Map.Entry<Integer, FontFace> item : faces.entrySet())
            {
                // Takes the first key, in that order, whose bits all lie within cmapKey; asking
                // for 3 with only 0, 1 and 2 present yields the face under 1.
                if ((cmapKey | item.getKey()) == cmapKey) {
                    return item.getValue();
                }
            }
        }

        return null;
    }

    public int getMask() {
        return mask;
    }
}
