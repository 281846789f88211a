package com.belvovio.viewer.internal.c.a.i.internal.fonttables;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class FontFamily2 {

    private final String name;
    private final Map<Integer, FontFace> faces;
    private int combinedFlags;

    public FontFamily2(String name) {
        this.name = name;
        // Keys sort in descending order of their rank; a key with only one of flag bits 1 and 2 set ranks as if the other were set.
        this.faces = new TreeMap<Integer, FontFace>(new Comparator<Integer>() {
            public int compareKeys(Integer x, Integer y) {
                return rank(y).compareTo(rank(x));
            }

            private Integer rank(Integer value) {
                if (value == 0) {
                    return 0;
                } else if ((value & 3) == 3) {
                    return value;
                } else if ((value & 2) == 2) {
                    return (value & ~2) | 1;
                } else if ((value & 1) == 1) {
                    return (value & ~1) | 2;
                } else {
                    return value;
                }
            }

            @Override
            public int compare(Integer x, Integer y) {
                return compareKeys(x, y);
            }
        });
    }

    public final String getName() {
        return name;
    }

    public final int getFaceCount() {
        return faces.size();
    }

    /**
     * Faces are keyed by flag bits. A face with an existing key replaces the old one, but its
     * flag bits remain in combinedFlags.
     */
    public final void addFace(FontFace face) {
        faces.put(face.getFlagBits(), face);
        combinedFlags |= face.getFlagBits();
    }

    public final FontFace findFace(int weightClass, boolean strictMatch) {
        FontFace face = faces.get(weightClass);
        if (face != null) {
            return face;
        }

        if (strictMatch) {
            return null;
        }

        // Falls back to the first key, in rank order, whose bits are all set in weightClass, so
        // key 0 matches any argument. Keys 1 and 2 rank as 2 and 1, so key 1 is tried before key
        // 2.
        for (Map.Entry<Integer, FontFace> entry : faces.entrySet()) {
            if ((weightClass | entry.getKey()) == weightClass) {
                return entry.getValue();
            }
        }

        return null;
    }

    public int getCombinedFlags() {
        return combinedFlags;
    }

    public void setCombinedFlags(int combinedFlags) {
        this.combinedFlags = combinedFlags;
    }
}
