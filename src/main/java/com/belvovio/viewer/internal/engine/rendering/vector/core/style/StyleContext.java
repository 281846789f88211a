/*
 * Holds the StyleSheet that owns this context and a per-instance dictionary of values keyed by
 * string, which starts empty.
 */
package com.belvovio.viewer.internal.engine.rendering.vector.core.style;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;

public class StyleContext
{
    private StyleSheet owner;
    private Dictionary2<String, Object> values = new Dictionary2<String, Object>();


    public StyleContext(StyleSheet owner)
    {
        this.owner = owner;
    }
}
