package com.belvovio.viewer.internal.c.a.i.internal.textlayout;

import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.drawing6.RectF;

/**
 * Cache of glyph entries keyed by character.
 */
public class GlyphCache
{
    private Dictionary2<Character, Object> entries;
    private int count;

    /**
     * Initializes a new instance of the GlyphCache class.
     */
    public GlyphCache()
    {
        this.entries = new Dictionary2<Character, Object>();
    }

    /**
     * Initializes a new instance of the GlyphCache class.
     *
     * @param size Number of entries in the cache.
     */
    public GlyphCache(int size)
    {
        this.entries = new Dictionary2<Character, Object>(size);
    }


    /**
     * Gets the entries in the glyph cache.
     */
    public Dictionary2<Character, Object> getEntries()
    {
        return entries;
    }

    public int getCount()
    {
        return count;
    }

    public Entry getEntry(char glyph)
    {
        // An uncached glyph gives null rather than an exception.
        if (entries.containsKey(glyph))
        {
            // The cast holds only while the dictionary holds Entry values; getEntries exposes it
            // with Object values, and anything else stored there fails here.
            return (Entry) entries.get_Item(glyph);
        }
        return null;
    }

    /**
     * Replaces the entry of a glyph that is already cached; always returns null.
     */
    public Entry putEntry(char glyph, Entry value)
    {
        if (entries.containsKey(glyph))
        {
            entries.set_Item(glyph, value);
        }
        else
        {
            return null;
        }
        return null;
    }

    /**
     * Clears the contents of the glyph cache.
     */
    public void clear()
    {
        // Replaces the dictionary instead of emptying it, so a dictionary obtained earlier from
        // getEntries keeps the old entries.
        entries = new Dictionary2<Character, Object>();
        count = 0;
    }

    /**
     * Defines a glyph cache entry.
     */

    static class Entry
    {
        private final RectF ownBounds = new RectF();


        /**
         * Initializes a new instance of the GlyphCache.Entry class.
         *
         * @param path        Glyph path.
         * @param glyphBounds Bounds of the glyph.
         */
        public Entry(GraphicsPath path, RectF glyphBounds)
        {
            this.path = path;

            // Path bounds are taken once, here; later changes to the path do not update them. path
            // must not be null.
            pathBounds = this.path.getBounds18().copy();
            // ownBounds is copied in and handed out only as copies, whereas getPathBounds returns
            // the stored rectangle itself.
            glyphBounds.copyTo(ownBounds);
        }

        public GraphicsPath getPath()
        {
            return this.path;
        }

        public RectF getOwnBounds()
        {
            return this.ownBounds.copy();
        }

        private final GraphicsPath path;
        private final RectF pathBounds;

        /**
         * Gets the bounds of the glyph path.
         */
        public RectF getPathBounds()
        {
            return pathBounds;
        }
    }
}
