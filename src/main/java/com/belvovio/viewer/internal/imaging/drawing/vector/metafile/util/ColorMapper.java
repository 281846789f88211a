package com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.blend.hints.CompositeHintKey;

import java.awt.Color;
import java.awt.RenderingHints;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ColorMapper {
    /**
     * fallbackHintKey starts out as the same instance as hintKey.
     */
    public static RenderingHints.Key hintKey = new CompositeHintKey(1, "");
    public static RenderingHints.Key fallbackHintKey = hintKey;

    /**
     * HashMap of mappings from source colors to destination colors.
     */
    private HashMap colorMap;
    private HashMap colorCache = null;


    /**
     * Constructs a new ColorMapper object.
     *
     * @param size Not used
     */
    public ColorMapper(int size) {
        // The size argument is ignored, so the map gets HashMap's default capacity.
        colorMap = new HashMap();
    }

    /**
     * Constructs a new ColorMapper object with a set of colors.
     *
     * @param colorMap A map of RGB {@link java.awt.Color} objects, which are
     *                 used to map the original color (the key) to the
     *                 desired color (the value).
     * @throws ImageException2 Thrown if the supplied {@link java.awt.Color}
     *                         objects map aren't of the correct type.
     */
    public ColorMapper(Map colorMap)
            throws ImageException2 {
        this(16);
        putColorMap(colorMap);
    }

    /**
     * Defines a set of colors for substitution in drawing operations.
     * Each of the items in the map are {@link java.awt.Color}
     * objects - no others types are allowed.
     *
     * @param colorMap A map of RGB {@link java.awt.Color} objects, which are
     *                 used to map the original color (the key) to the
     *                 desired color (the value).
     * @throws ImageException2 Thrown if the supplied {@link java.awt.Color}
     *                         objects map aren't of the correct type.
     */
    public void putColorMap(Map colorMap) throws ImageException2 {
        // Entries are added one at a time, so a bad entry throws after the earlier entries have
        // already been applied.
        for (Iterator it = colorMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();

            if (!(entry.getKey() instanceof Color)
                    || !(entry.getValue() instanceof Color)) {
                throw new ImageException2(
                        "colorMap must contain Color to Color entries only.");
            }

            addColorMapping((Color) entry.getKey(), (Color) entry.getValue());
        }
    }

    /**
     * Adds a single color map mapping, from one source color value
     * to one destination color value.
     *
     * @param srcColor  Original color.
     * @param destColor Substituted color.
     * @throws ImageException2 Thrown when srcColor or destColor are null.
     */
    public void addColorMapping(Color srcColor, Color destColor) throws ImageException2 {
        if (srcColor == null) {
            throw new ImageException2("key can't be null");
        }
        if (destColor == null) {
            throw new ImageException2("value can't be null");
        }

        // Color.equals compares the full RGBA value, so a mapping that changes only the alpha is
        // kept.
        if (srcColor.equals(destColor)) {
            // equivalent color mapping - remove from colorHashMap
            // if the entry is there already
            colorMap.remove(srcColor);
        } else {
            colorMap.put(srcColor, destColor);
        }
    }

    /**
     * Gets a color out of the color map, if one was defined.
     *
     * @param srcColor Color to get replacement color for.
     * @return Destination color or original color if no mapping was defined.
     */
    public Color mapColor(Color srcColor) {
        // The lookup matches any Color with the same RGBA value. No key can be null, so a null
        // srcColor returns null.
        Color destColor = (Color) colorMap.get(srcColor);

        return (destColor != null) ? destColor : srcColor;
    }
}
