/*
 * A rendering-hint key whose accepted values depend on its int: 1 accepts a Map, ColorMap or
 * BasicAllocator, and 3 accepts a Boolean. Any other int accepts nothing, so RenderingHints.put
 * rejects it with IllegalArgumentException.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hints;

import com.belvovio.viewer.internal.imaging.core.drawing.graphics.colors.BasicAllocator;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ColorMap;

import java.awt.RenderingHints;
import java.util.Map;

public final class RenderingHintKey extends RenderingHints.Key
{
    private String name;

    public RenderingHintKey(int key, String keyName)
    {
        super(key);
        this.name = keyName;
    }

    public boolean isCompatibleValue(Object value)
    {
        if (intKey() == 1 && (value instanceof Map || value instanceof ColorMap))
            return true;

        if (intKey() == 1 && value instanceof BasicAllocator)
            return true;

        if (intKey() == 3 && value instanceof Boolean)
            return true;

        return false;
    }
}
