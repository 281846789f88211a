/*
 * Holds a Color-to-Color replacement table. putAll and the Map constructor feed entries through
 * mapColor, which rejects nulls and drops identity pairs. translate looks a color up and returns
 * the input itself when no replacement is stored. The static colorKey is a public rendering-hint
 * key exposed next to the table.
 */
package com.belvovio.viewer.internal.c.a.s.c.colors;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.rendering.RenderingKey;

import java.awt.Color;
import java.awt.RenderingHints;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class ColorMap {
    public static RenderingHints.Key colorKey = new RenderingKey(1, "");
    public static RenderingHints.Key colorKeyAlias = colorKey;
    private HashMap colorMap;
    private HashMap fallbackMap = null;

    public ColorMap(int capacity) {
        this.colorMap = new HashMap();
    }

    public ColorMap(Map colorMap2) throws ViewerException {
        this(16);
        putAll(colorMap2);
    }

    public void putAll(Map colorMap2) throws ViewerException {
        // Entries are applied in iteration order, so a non-Color entry throws after the earlier
        // entries have already been mapped.
        for (Map.Entry<?, ?> item : (Set<Map.Entry<?, ?>>) colorMap2.entrySet()) {
            if ((item.getKey() instanceof Color) && (item.getValue() instanceof Color)) {
                mapColor((Color)item.getKey(), (Color) item.getValue());
            } else {
                throw new ViewerException("colorMap must contain Color to Color entries only.");
            }
        }
    }

    public void mapColor(Color color, Color replacement) throws ViewerException {
        if (color == null) {
            throw new ViewerException("key can't be null");
        } else if (replacement == null) {
            throw new ViewerException("value can't be null");
        } else if (color.equals(replacement)) {
            // Mapping a color to itself clears any earlier replacement, so only real changes are
            // stored.
            this.colorMap.remove(color);
        } else {
            this.colorMap.put(color, replacement);
        }
    }

    public Color translate(Color color) {
        Color mapped = (Color)this.colorMap.get(color);
        // An unmapped color, or null, comes back unchanged.
        return mapped != null ? mapped : color;
    }
}
