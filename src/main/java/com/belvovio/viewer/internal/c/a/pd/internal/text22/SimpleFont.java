/*
 * Font2 with default metric fields and a static glyph cache shared by every instance. resolveGlyph
 * looks a character up in the cache stored under key 0 and, on a miss, builds a CachedGlyph from
 * the run's glyph path and positioned-glyph outline, then stores it there.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.text22;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;

import java.util.HashMap;
import java.util.Map;

public class SimpleFont implements Font2 {
    public static final float DEFAULT_SIZE = 8.0f;
    static final Map<Integer, GlyphCache> GLYPH_CACHE = new HashMap();
    /**
     * Both stay -1 until set; getAscent returns the field unchanged.
     */
    public float ascent = -1.0f;
    public float descent = -1.0f;
    public String family = "";
    public String style = "";
    public Map<String, String> properties = new HashMap();
    public Map<String, String> aliases = new HashMap();
    public Map<String, String> metadata = new HashMap();
    public Map<String, String> features = new HashMap();

    /**
     * getKerning and getAdvance return zero for any arguments.
     */
    public float getKerning(int glyph, int direction) {
        return 0.0f;
    }

    public float getAdvance(int glyph, int direction) {
        return 0.0f;
    }

    public float getAscent() {
        return this.ascent;
    }

    public Font2 deriveFont(float usize) {
        return new SimpleFont();
    }

    public String getName() {
        return "";
    }

    public static GlyphCache.CachedGlyph resolveGlyph(SimpleFont font, char c, GlyphRun run, int index, PointF2 location) {
        GlyphCache cache = null;
        // Only key 0 is consulted; with no entry there nothing is read from or added to a cache,
        // and each call builds a new CachedGlyph.
        if (GLYPH_CACHE.containsKey(0)) {
            cache = GLYPH_CACHE.get(0);
        }
        GlyphCache.CachedGlyph item = null;
        if (cache != null) {
            item = cache.find(c);
        }
        if (item == null) {
            GraphicsPath path = run.getGlyphPath(index);
            PositionedGlyph g = run.getPositionedGlyph(index);
            // Without a positioned glyph the result stays null.
            if (g != null) {
                Rectangle2 bounds = g.getOutline().copy();
                if (RenderOptions.useRelativeGlyphPaths()) {
                    // move the glyph path so that it is relative to the given location
                    Matrix2 matrix = new Matrix2();
                    // Translating by the negated location moves location to the origin: with
                    // location (12, 30), a path point at (15, 40) becomes (3, 10).
                    matrix.translate(-location.getX(), -location.getY());
                    path.transform(matrix);
                }
                item = new GlyphCache.CachedGlyph(path, bounds.copy());
                if (cache != null) {
                    cache.add(c, item);
                }
            }
        }
        return item;
    }
}
