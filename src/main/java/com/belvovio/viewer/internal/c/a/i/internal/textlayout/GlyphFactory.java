/*
 * Looks up a glyph's path and bounds through a static loadGlyph that checks a shared cache before
 * asking the TextLayout2, and otherwise acts as a fixed-value TextSource with a settable font
 * family and text. loadGlyph builds a GlyphCache.Entry from the layout's glyph path and glyph box,
 * and stores it only when a cache has been put under key 0 of the shared collection. The
 * TextSource methods return constants: empty name, default size -1, and zero advance and kerning.
 */
package com.belvovio.viewer.internal.c.a.i.internal.textlayout;

import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.Matrix;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Looks up glyph paths and bounds, with an optional per-character cache.
 */
public class GlyphFactory implements TextSource {

    private String fontFamily = StringHelper.EMPTY;
    private String text = StringHelper.EMPTY;

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The source argument is not read. The result is null when neither the cache nor the layout's
     * glyph box supplies an entry.
     */
    public static GlyphCache.Entry loadGlyph(GlyphFactory source,
                                             char glyphIndex, TextLayout2 layout, int index, FloatPoint offset) {
        GlyphCache cache = null;
        // Only the slot under key 0 is consulted, so every caller shares one cache; when nothing
        // is stored there, nothing is cached and each call builds a new entry from the layout.
        if (glyphCache.containsKey(0)) {
            cache = glyphCache.get(0);
        }
        GlyphCache.Entry pair = null;
        if (cache != null) {
            pair = cache.getEntry(glyphIndex);
        }
        if (pair == null) {
            GraphicsPath path = layout.getGlyphPath(index);
            GlyphBox bounds = layout.getGlyphBox(index);
            // Without a glyph box for this index no entry is made and null is returned, even if
            // the layout has a path.
            if (bounds != null) {
                RectF rect = bounds.getBounds();
                // The translation by the negated offset runs only when PageLayout reports debug
                // mode; an offset of (3, 4) moves the path by (-3, -4).
                if (PageLayout.isDebugEnabled()) {
                    Matrix m = new Matrix();
                    m.translate(-offset.getX(), -offset.getY());
                    path.transform(m);
                }
                pair = new GlyphCache.Entry(path, rect);
                if (cache != null) {
                    cache.putEntry(glyphIndex, pair);
                }
            }
        }
        return pair;
    }
    /**
     * Cache of Glyphs
     */
    private static final IndexedCollection<GlyphCache> glyphCache = new IndexedCollection<>();
    public Hashtable2 pathCache = new Hashtable2();
    public Hashtable2 imageCache = new Hashtable2();
    private static final float UNSET_VALUE = -1;

    @Override
    public String getName()
    {
        return StringHelper.EMPTY;
    }

    @Override
    public float getDefaultSize()
    {
        return -1;
    }

    @Override
    public float getAdvance(int index, int index1)
    {
        return 0;
    }

    @Override
    public float getKerning(int index, int index1)
    {
        return 0;
    }

    /**
     * The scale is ignored, and the new factory starts with empty font family and text rather than
     * this one's values.
     */
    @Override
    public TextSource withScale(float scale)
    {
        return new GlyphFactory();
    }
}
