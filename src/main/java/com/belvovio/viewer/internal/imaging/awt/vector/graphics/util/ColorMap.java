/*
 * Holds a lookup table that replaces one Color with another and returns any color without an entry
 * unchanged. Entries come from a Map or from single pairs, and each is checked for Color type and
 * for null.
 */
package com.belvovio.viewer.internal.imaging.awt.vector.graphics.util;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.hints.RenderingHintKey;

import java.awt.Color;
import java.awt.RenderingHints;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ColorMap {
    public static RenderingHints.Key hintKey = new RenderingHintKey(1, "");

    /**
     * Initialized from hintKey, so both start as the same object; reassigning one later does not
     * change the other.
     */
    public static RenderingHints.Key defaultHintKey = hintKey;

    private HashMap colors;

    private HashMap secondaryMap = null;

    public ColorMap(int capacity) {
        this.colors = new HashMap();
    }

    public ColorMap(Map value) throws GraphicsException {
        this(16);
        this.addMappings(value);
    }

    public void addMappings(Map value) throws GraphicsException {
        // Entries are added in iteration order, so a bad entry throws after the earlier valid
        // entries have already been stored.
        for (Map.Entry entry : ((Set<Map.Entry>) value.entrySet())) {
            if (entry.getKey() instanceof Color && entry.getValue() instanceof Color) {
                this.addMapping((Color) entry.getKey(), (Color) entry.getValue());
            } else {
                throw new GraphicsException(
                        "colorMap must contain Color to Color entries only.");
            }
        }
    }

    // Mapping a color to itself removes any existing mapping for it.
    public void addMapping(Color fromColor, Color toColor) throws GraphicsException {
        if (fromColor == null) {
            throw new GraphicsException("key can't be null");
        } else if (toColor == null) {
            throw new GraphicsException("value can't be null");
        }

        if (fromColor.equals(toColor)) {
            this.colors.remove(fromColor);
        } else {
            this.colors.put(fromColor, toColor);
        }
    }

    public Color mapColor(Color color) {
        // Lookup uses Color.equals, which compares the packed ARGB value, so a color that differs
        // only in alpha finds no mapping.
        Color c = (Color) this.colors.get(color);
        if (c != null) return c;
        return color;
    }
}
