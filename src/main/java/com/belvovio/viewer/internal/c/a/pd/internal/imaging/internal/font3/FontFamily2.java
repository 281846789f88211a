package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A font family with its faces.
 */
public class FontFamily2 {
    private final String name;
    private int flags;
    /**
     * Faces are sorted by a rank that swaps bits 0 and 1 when only one is set, highest rank first.
     * Keys 3, 1, 2 and 0 rank 3, 2, 1 and 0. The swap is one-to-one, so distinct keys never
     * collide.
     */
    private final Map<Integer, OpenTypeFont> faces =
            new TreeMap<Integer, OpenTypeFont>(
                    new Comparator<Integer>() {
                        @Override
                        public int compare(Integer o1, Integer o2) {
                            return rank(o2).compareTo(rank(o1));
                        }

                        private Integer rank(Integer value) {
                            if (value == 0) {
                                return 0;
                            } else if ((3 & value) == 3) {
                                return value;
                            } else if ((2 & value) == 2) {
                                return ((value & ~2) | 1);
                            } else if ((1 & value) == 1) {
                                return ((value & ~1) | 2);
                            } else {
                                return value;
                            }
                        }
                    }
            );

    /**
     * Gets the font name.
     *
     * @return The font name.
     */
    public final String getName() {
        return name;
    }

    /**
     * Gets the number of contained faces.
     *
     * @return The number of faces.
     */
    public final int getFaceCount() {
        return faces.size();
    }

    /**
     * Initializes a new instance of the {@link FontFamily2} class.
     *
     * @param name The font name.
     */
    public FontFamily2(String name) {
        this.name = name;
    }

    /**
     * Adds a font cache.
     *
     * @param font The font cache.
     */
    public final void addFace(OpenTypeFont font) {
        // A face with the same key replaces the earlier one, and flags only accumulate.
        faces.put(font.getFaceKey(), font);
        flags |= font.getFaceFlags();
    }

    /**
     * Finds the materialized font by the specified font face key.
     *
     * @param fontKey        The font face key.
     * @param throwIfMissing if set to <c>true</c> only an exact match of the key is returned.
     * @return The font or <c>null</c>.
     */
    public final OpenTypeFont findFace(int fontKey, boolean throwIfMissing) {
        // Without an exact match, this returns the first face in rank order whose key bits all lie
        // in fontKey. For example, fontKey 3 with faces 1 and 2 gives face 1. Key 0 matches only
        // itself. With throwIfMissing true only exact matches count, and nothing is thrown.
        OpenTypeFont font = faces.get(fontKey);
        if (font != null) {
            return font;
        }
        if (!throwIfMissing) {
            for (Map.Entry<Integer, OpenTypeFont> item : faces.entrySet()) {
                if ((fontKey | item.getKey()) == fontKey) {
                    return item.getValue();
                }
            }
        }
        return null;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
