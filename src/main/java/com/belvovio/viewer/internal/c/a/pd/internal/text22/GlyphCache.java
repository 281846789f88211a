/*
 * Caches glyph paths with their bounds, keyed by character. Lookups go through get, replace only
 * overwrites a character already present, and clear starts over with an empty map.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.text22;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;

import java.util.HashMap;
import java.util.Map;

public class GlyphCache
{
    public static class CachedGlyph
    {
        public Rectangle2 bounds = new Rectangle2();

        public Rectangle2 baseBounds = new Rectangle2();

        public GraphicsPath path;

        /**
         * baseBounds is a clone of the path's own bounds, while bounds copies the caller's
         * rectangle, so the two can differ.
         */
        public CachedGlyph(GraphicsPath p, Rectangle2 b)
        {
            this.path = p;
            this.baseBounds = (Rectangle2) p.getBounds().clone();
            b.copyTo(this.bounds);
        }

        public GraphicsPath getPath()
        {
            return this.path;
        }

        public Rectangle2 getBounds()
        {
            return this.bounds;
        }

        public Rectangle2 getBaseBounds()
        {
            return this.baseBounds;
        }
    }

    public int count;

    public Map<Character, Object> entries = new HashMap<Character, Object>();

    public GlyphCache()
    {
        this.entries = new HashMap<Character, Object>();
    }

    public GlyphCache(int capacity)
    {
        this.entries = new HashMap<Character, Object>(capacity);
    }

    public int getCount()
    {
        return this.count;
    }

    /**
     * Returns null for a character with no entry; values are stored as Object and cast back here.
     */
    public CachedGlyph get(char st)
    {
        if (this.entries.containsKey(st))
        {
            return (CachedGlyph) this.entries.get(st);
        }

        return null;
    }

    /**
     * Never adds a new character, and returns null whether or not an entry was replaced.
     */
    public CachedGlyph replace(char st, CachedGlyph c)
    {
        if (this.entries.containsKey(st))
        {
            entries.put(st, c);
        }

        return null;
    }

    /**
     * Swaps in a new map rather than emptying the old one, and resets count to 0.
     */
    public void clear()
    {
        this.entries = new HashMap<Character, Object>();
        this.count = 0;
    }
}
