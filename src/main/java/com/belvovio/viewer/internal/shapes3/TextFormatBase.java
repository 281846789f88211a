/*
 * Text-format objects that hang off an owner object use this as their base. It keeps the owner,
 * finds the nearest ColorSchemeInfo ancestor of that owner on demand and caches it, and derives
 * the document from that ancestor. A ThemeResolver is built on first use and refreshed from its
 * source on every access until clearCache drops it. Subclasses supply the fill, effect and line
 * formats and the shape id.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public abstract class TextFormatBase implements ShapeInfo, Marker2, StyleProvider
{
    private Copyable owner;
    private ColorSchemeInfo parentCache;
    private ThemeResolver cache;

    TextFormatBase(Copyable owner)
    {
        this.owner = owner;
    }

    @Override
    public final Presentation getDocument()
    {
        return getStyle() != null ? getStyle().getDocument() : null;
    }

    public final FormatProvider getCache()
    {
        return getCacheImpl();
    }

    final ThemeResolver getCacheImpl()
    {
        // The resolver is created once, but it is refreshed on every call so callers see current
        // source values.
        if (cache == null)
        {
            cache = new ThemeResolver(this);
        }
        cache.refreshFromSource();
        return cache;
    }

    final void clearCache()
    {
        cache = null;
    }

    @Override
    public final Copyable copy()
    {
        return owner;
    }

    @Override
    public final ColorSchemeInfo getStyle()
    {
        // The ancestor search runs only while the cache is null, so if no ancestor is found the
        // search repeats on every call.
        if (parentCache == null)
        {
            ColorSchemeInfo[] holder = new ColorSchemeInfo[]
            {
                parentCache
            };
            // The one-element array is an out slot that the lookup fills with the ancestor it
            // finds.
            AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, owner, holder);
            parentCache = holder[0];
        }
        return parentCache;
    }

    @Override
    public abstract ColorScheme getFillFormat();

    @Override
    public abstract long getShapeId();

    @Override
    public abstract ThemeHost getEffectFormat();

    @Override
    public abstract EscherGroupContainer getLineFormat();

    static FormatHolder resolveFormat(TextFormatProvider provider)
    {
        if (TypeUtil.isInstance(provider, TrackKernTextBlock.class))
        {
            return ((TrackKernTextBlock) provider).getFormatHolder();
        }
        else if (TypeUtil.isInstance(provider, ShapeGroupHost.class))
        {
            return ((ShapeGroupHost) provider).getShapeGroup();
        }
        // A provider of neither type trips the assertion and yields null.
        Diagnostics.failAssert("");
        return null;
    }
}
