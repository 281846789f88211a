/*
 * Groups the faces of one family in a TreeMap keyed by face id, read as style bits, and picks a
 * face for a requested style. The comparator sorts keys in descending order after swapping the two
 * low bits, which decides which partial match findFace returns. addFace also gathers the union of
 * the faces' flags.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fonts;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class FontFamily2 {
    private final String name;
    private final Map<Integer, FontDescriptor> faces;
    private int flags;

    public FontFamily2(String name) {
        this.name = name;
        this.faces = new TreeMap<Integer, FontDescriptor>(new Comparator<Integer>() {
            @Override
            public int compare(Integer x, Integer y) {
                // Normalized keys map 3 to 3, 1 to 2, 2 to 1 and 0 to 0, so iteration visits ids
                // 3, 1, 2, 0. The swap undoes itself, so distinct ids never collide, and re-adding
                // an id replaces that face.
                return normalizeKey(y).compareTo(normalizeKey(x));
            }

            // swaps the two low style bits when exactly one of them is set
            private Integer normalizeKey(Integer key) {
                if (key == 0)
                    return 0;

                if ((key & 3) == 3)
                    return key;

                if ((key & 2) == 2) {
                    return key & ~2 | 1;
                }

                if ((key & 1) == 1) {
                    return key & ~1 | 2;
                }

                return key;
            }
        });
    }

    public final String getName() {
        return name;
    }

    public final int getFaceCount() {
        return faces.size();
    }

    public final void addFace(FontDescriptor value) {
        faces.put(value.getId(), value);
        flags |= value.getFlags();
    }

    public final FontDescriptor findFace(int formatting, boolean strictMatch) {
        // check for exact match
        final FontDescriptor face = faces.get(formatting);

        if (face != null) return face;

        // search best match
        if (!strictMatch)
            for (Map.Entry<Integer, FontDescriptor> rec : faces.entrySet()) {
                // The first face in map order whose bits all lie within formatting wins: for
                // formatting 3 with faces 2 and 1, face 1 is returned.
                if ((formatting | rec.getKey()) != formatting)
                    continue;

                return rec.getValue();
            }

        return null;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int value) {
        flags = value;
    }
}
