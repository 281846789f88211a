/*
 * Keeps color-to-color substitutions in a HashMap and answers each lookup with the substitute, or
 * with the input color when none is stored. Entries are added one at a time or from a Map that is
 * checked entry by entry.
 */
package com.belvovio.viewer.internal.codec;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.core.graphics.engine.common.rendering.RenderingKey;

import java.awt.Color;
import java.awt.RenderingHints;
import java.util.HashMap;
import java.util.Map;

public final class ColorMap
{
    public static RenderingHints.Key antialiasKey = new RenderingKey(1, "");
    public static RenderingHints.Key defaultAntialiasKey = antialiasKey;

    private HashMap colorMap;
    private HashMap spareMap = null;

    public ColorMap(int initialCapacity)
    {
        colorMap = new HashMap();
    }

    public ColorMap(Map externalColorMap) throws StreamException
    {
        this(16);
        addMappings(externalColorMap);
    }

    public void addMappings(Map colMap) throws StreamException
    {
        // Entries are stored as they pass the check, so a bad entry partway through throws after
        // the earlier entries are already stored.
        for (Object o : colMap.entrySet())
        {
            Map.Entry en = (Map.Entry)o;
            if (!(en.getKey() instanceof Color) || !(en.getValue() instanceof Color))
                throw new StreamException("colorMap must contain Color to Color entries only.");
            addMapping((Color)en.getKey(), (Color)en.getValue());
        }
    }


    /**
     * Adds a color mapping
     */
    public void addMapping(Color sourceColor, Color targetColor) throws StreamException
    {
        if (sourceColor == null)
            throw new StreamException("key can't be null");
        else if (targetColor == null)
            throw new StreamException("value can't be null");

        // Mapping a color to an equal color removes any earlier mapping instead of storing it,
        // which gives the same mapColor result because unmapped colors come back unchanged.
        if (sourceColor.equals(targetColor))
            colorMap.remove(sourceColor);
        else
            colorMap.put(sourceColor, targetColor);
    }


    /**
     * Does color mapping
     */
    public Color mapColor(Color col)
    {
        // The lookup uses Color.equals, which compares the packed RGBA value, so any instance of
        // the same color matches.
        Color color = (Color)colorMap.get(col);

        if (color != null)
        {
            return color;
        }

        return col;
    }
}
