/*
 * Presents a GlyphRun as a Canvas2 whose glyph geometry is scaled by a fixed factor, resolving
 * each glyph through SimpleFont from the TextSource character at the source's current index plus
 * the glyph index. Per-glyph arrays cache glyph data, paths and fill paths, plus a visibility
 * flag. Getters fill these lazily, and setOffsetAt, setGlyphTransform and setFlagAt reset the
 * touched glyph's entries along with the combined path, extent, layout bounds and measure result.
 * getLayoutBounds and getGlyph share computeBounds, which builds every fill path and the run
 * bounds in one pass.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.text22;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.text.TextSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

public class ScaledGlyphRun implements Canvas2
{

    private GlyphRun run;

    private SimpleFont font;

    /**
     * Per-glyph caches with one slot per glyph; a null slot means not yet built or reset by a
     * setter.
     */
    private GraphicsPath[] glyphPathCache;

    private GraphicsPath[] glyphOutlineCache;

    /**
     * Hidden glyphs are left out of the combined path and of computeBounds.
     */
    private boolean[] glyphVisible;

    private GlyphData[] glyphDatas;

    private GraphicsPath allPath;

    private Rectangle2 extent = new Rectangle2();

    private Rectangle2 bounds = new Rectangle2();

    /**
     * Last result of measure, reused while the source's style has the same layout as cachedStyle.
     */
    private Rectangle2 measureCache = new Rectangle2();

    private float scale;

    private float fontWidth;

    private float fontHeight;

    private TextStyle cachedStyle;

    private static final boolean DEBUG = false;

    private TextSource textSource;

    /**
     * Glyph origins read when a glyph is resolved; an index without an entry leaves the origin at
     * (0, 0).
     */
    private PointF2[] glyphOrigins;

    /**
     * One more point than glyphs, so setOffsetAt also accepts index count.
     */
    private PointF2[] glyphPoints;

    /**
     * Optional per-glyph matrices; null means only the scale is applied.
     */
    private Matrix2[] glyphTransforms;

    private GraphicsPath[] glyphFillCache;

    public ScaledGlyphRun(GlyphRun run, SimpleFont font, float scale, TextSource textSource)
    {
        this.run = run;
        this.font = font;
        this.scale = scale;
        this.textSource = textSource;

        // Width and height come from a fresh FontMetrics2, not from the font; computeBounds uses
        // fontWidth for the top of each glyph box.
        FontMetrics2 metrics = new FontMetrics2();
        fontWidth = metrics.getWidth();
        fontHeight = metrics.getHeight();
        allPath = null;

        int count = run.getCount();
        this.glyphPoints = (PointF2[]) ArrayUtil.toJavaArray(ArrayUtil.newArray(TypeHelper.forClass(PointF2.class), count + 1));
        this.glyphTransforms = new Matrix2[count];
        this.glyphPathCache = new GraphicsPath[count];
        this.glyphOutlineCache = new GraphicsPath[count];
        this.glyphFillCache = new GraphicsPath[count];
        this.glyphVisible = new boolean[count];
        this.glyphDatas = new GlyphData[count];

        extent = new Rectangle2();
        bounds = new Rectangle2();
        measureCache = new Rectangle2();

        for (int i = 0; i < count; i++)
        {
            this.glyphVisible[i] = true;
        }

        this.glyphOrigins = (PointF2[]) ArrayUtil.toJavaArray(ArrayUtil.newArray(TypeHelper.forClass(PointF2.class), 0));


    }

    @Override
    public Font2 getFont()
    {
        return this.font;
    }

    @Override
    public RenderOptions getOptions()
    {
        return this.run.getOptions();
    }

    @Override
    public int getIndexAt(int i)
    {
        return this.run.getIndexAt(i);
    }

    @Override
    public int[] fillIndices(int i, int count, int[] k)
    {
        return this.run.fillIndices(i, count, k);
    }

    /**
     * Built once per index and cached until a setter clears that slot.
     */
    @Override
    public GlyphData getGlyphData(int i)
    {
        if (this.glyphDatas[i] != null)
        {
            return this.glyphDatas[i];
        }

        PointF2 tmp1 = new PointF2();
        if (glyphOrigins.length - 1 >= i)
        {
            glyphOrigins[i].copyTo(tmp1);
        }

        // Reads relative to the source's current index, so glyph i maps to the character i places
        // after it.
        char index = textSource.getCharAt(textSource.getIndex() + i);

        textSource.setIndex(textSource.getIndex());

        SimpleFont.resolveGlyph(this.font, index, run, i, tmp1.copy());
        Rectangle2 tmpbounds = new Rectangle2();

        // Scales each component; with scale 2 a box (1, -8, 5, 10) becomes (2, -16, 10, 20).
        Rectangle2 newrect = new Rectangle2(tmpbounds.getX() * this.scale,
                tmpbounds.getY() * this.scale,
                tmpbounds.getWidth() * this.scale,
                tmpbounds.getHeight() * this.scale);


        // Advance is the x distance from this origin to the next, then scaled: origins at x 10 and
        // 16 with scale 2 give 12. Without an origin entry for i it stays 0.
        float adv = 0;

        if (this.glyphOrigins.length - 1 >= i)
        {
            adv = this.glyphOrigins[i + 1].getX() - this.glyphOrigins[i].getX();
        }

        // A horizontal glyph of the default kind; the vertical advance is fontWidth plus
        // fontHeight, not multiplied by scale.
        this.glyphDatas[i] = new GlyphData(
                true,
                adv * this.scale,
                this.fontWidth + this.fontHeight,
                newrect.copy(),
                GlyphData.KIND_DEFAULT);

        return this.glyphDatas[i];
    }

    /**
     * Built once per index: the glyph's own transform replaces the identity matrix when set, then
     * scale is applied in both axes.
     */
    @Override
    public GraphicsPath getGlyphPath(int i)
    {
        if (this.glyphPathCache[i] == null)
        {
            PointF2 tmp1 = new PointF2();
            if (glyphOrigins.length - 1 >= i)
            {
                glyphOrigins[i].copyTo(tmp1);
            }

            char index = textSource.getCharAt(textSource.getIndex() + i);

            textSource.setIndex(textSource.getIndex());

            SimpleFont.resolveGlyph(this.font, index, run, i, tmp1.copy());

            GraphicsPath path = new GraphicsPath();

            Matrix2 m = new Matrix2();

            Matrix2 m1 = this.getOffsetAt(i);
            if (m1 != null)
            {
                m = m1;
            }

            m.scale(this.scale, this.scale);

            path.transform(m);
            this.glyphPathCache[i] = path;
        }

        return this.glyphPathCache[i];
    }

    public static boolean isFallbackEnabled()
    {
        return false;
    }

    /**
     * Bounds of the glyph's fill path; a visible glyph with no fill path yet triggers
     * computeBounds first.
     */
    @Override
    public Rectangle2 getBoundsAt(int i)
    {
        return getGlyph(i).getBounds();
    }

    @Override
    public PointF2 getPointAt(int i)
    {
        return this.glyphPoints[i];
    }

    /**
     * Writes x, y pairs from the start of result for points i to i + count - 1; i = 3, count = 2
     * fills result[0..3] with x3, y3, x4, y4. A supplied array needs at least 2 * count entries.
     */
    @Override
    public float[] fillValues(int i, int count, float[] result)
    {
        if (result == null)
        {
            result = new float[count * 2];
        }

        for (int j = i; j < i + count; j++)
        {
            PointF2 tmp = this.getPointAt(j).copy();
            result[(j - i) * 2] = tmp.getX();
            result[(j - i) * 2 + 1] = tmp.getY();
        }

        return result;
    }

    @Override
    public Matrix2 getOffsetAt(int i)
    {
        return this.glyphTransforms[i];
    }

    @Override
    public GraphicsPath getPathAt(int i)
    {
        if (this.glyphOutlineCache[i] == null)
        {
            PointF2 tmp4 = new PointF2();
            if (glyphOrigins.length - 1 >= i)
            {
                glyphOrigins[i].copyTo(tmp4);
            }

            char index = textSource.getCharAt(textSource.getIndex() + i);
            textSource.setIndex(textSource.getIndex());
            SimpleFont.resolveGlyph(this.font, index, run, i, tmp4.copy());
            Matrix2 m = new Matrix2();

            Matrix2 m1 = this.getOffsetAt(i);
            if (m1 != null)
            {
                m = m1;
            }

            m.scale(this.scale, this.scale);

            if (this.glyphOutlineCache[i] != null)
            {
                this.glyphOutlineCache[i].transform(m);
            }

        }

        return this.glyphOutlineCache[i];
    }

    @Override
    public int getCount()
    {
        return this.run.getCount();
    }

    /**
     * Returned as is while allPath is non-null; otherwise the paths of visible glyphs are appended
     * in index order.
     */
    @Override
    public GraphicsPath getDefaultGlyph()
    {
        if (this.allPath != null)
        {
            return this.allPath;
        }

        this.allPath = new GraphicsPath();
        for (int i = 0; i < this.getCount(); i++)
        {
            if (this.glyphVisible[i])
            {
                GraphicsPath g = this.getGlyphPath(i);
                this.allPath.addPath(g, false);
            }

        }

        return this.allPath;
    }

    /**
     * Translates the combined path by (x, y) through a new matrix and returns that same path
     * object.
     */
    @Override
    public GraphicsPath getGlyphAt(float x, float y)
    {
        GraphicsPath g = this.getDefaultGlyph();
        Matrix2 mt = new Matrix2();
        mt.translate(x, y);
        g.transform(mt);
        return g;
    }

    @Override
    public Rectangle2 getExtent()
    {
        // Recomputed whenever the stored extent is empty, which each setter forces.
        if (this.extent.isEmpty())
        {
            this.extent = new GraphicsPath().getBounds().copy();
        }
        return this.extent;
    }

    /**
     * Copies the coordinates into the stored point and resets shared caches; per-glyph caches are
     * cleared only for i other than count, because those arrays have no slot at index count.
     */
    @Override
    public void setOffsetAt(int i, PointF2 offset)
    {
        this.glyphPoints[i].setX(offset.getX());
        this.glyphPoints[i].setY(offset.getY());
        this.allPath = new GraphicsPath();
        this.extent = new Rectangle2();
        this.bounds = new Rectangle2();
        this.measureCache = new Rectangle2();
        if (i != this.getCount())
        {
            this.glyphOutlineCache[i] = null;
            this.glyphFillCache[i] = null;
            this.glyphPathCache[i] = null;
            this.glyphDatas[i] = null;
        }

    }

    @Override
    public void setGlyphTransform(int i, Matrix2 offset)
    {
        this.glyphTransforms[i] = offset;
        this.allPath = new GraphicsPath();
        this.extent = new Rectangle2();
        this.glyphOutlineCache[i] = null;
        this.glyphFillCache[i] = null;
        this.glyphPathCache[i] = null;
        this.glyphDatas[i] = null;
        this.bounds = new Rectangle2();
        this.measureCache = new Rectangle2();
    }

    /**
     * Does nothing when visibility already matches, so caches survive repeated calls.
     */
    @Override
    public void setFlagAt(int i, boolean visible)
    {
        if (visible == this.glyphVisible[i])
        {
            return;
        }
        this.glyphVisible[i] = visible;

        this.allPath = new GraphicsPath();
        this.extent = new Rectangle2();

        this.glyphOutlineCache[i] = null;
        this.glyphFillCache[i] = null;
        this.glyphPathCache[i] = null;
        this.glyphDatas[i] = null;

        this.bounds = new Rectangle2();
        this.measureCache = new Rectangle2();
    }

    /**
     * Checks each visible glyph's box for axis alignment, records the largest glyph width and
     * height, and joins the glyph paths into bounds. If the run then looks like a single line, it
     * adds a full-line rectangle to each unskipped glyph, and the results go into glyphFillCache.
     */
    private void computeBounds()
    {
        GraphicsPath[] newcache = new GraphicsPath[this.getCount()];

        boolean[] tmpskip = new boolean[this.getCount()];

        // Largest glyph width and height seen; starting at -1 lets any glyph, even a zero-size
        // one, set them.
        float topF = -1;
        float bottomF = -1;

        for (int i = 0; i < this.getCount(); i++)
        {
            if (!this.glyphVisible[i])
            {
                newcache[i] = null;
                continue;
            }

            Matrix2 m1 = this.getOffsetAt(i);
            GlyphData data = this.getGlyphData(i);
            float x = 0;
            // Box in unscaled units: data is already scaled, so advance and vertical advance are
            // divided back by scale, and the top sits at -fontWidth / scale.
            float y = -this.fontWidth / this.scale;
            float w = data.advance / this.scale;
            float h = data.getVerticalAdvance() / this.scale;
            Rectangle2 boundtest = new Rectangle2(x,y, w, h);
            // A box with neither width nor height inherits the previous glyph's skip flag; the
            // first glyph is skipped.
            if (boundtest.getWidth() <= 0 && boundtest.getHeight() <= 0)
            {
                if (i > 0)
                {
                    tmpskip[i] = tmpskip[i - 1];
                }
                else
                {
                    tmpskip[i] = true;
                }
                continue;
            }
            // pt0 is the box origin, pt1 lies along x at the width and pt2 along y at the height;
            // only their differences after transformation are compared.
            PointF2 pt0 = new PointF2(boundtest.getX(), boundtest.getY());
            PointF2 pt1 = new PointF2(boundtest.getWidth(), boundtest.getY());
            PointF2 pt2 = new PointF2(boundtest.getX(), boundtest.getHeight());
            this.getPointAt(i).copy();

            Matrix2 m = new Matrix2();

            if (m1 != null)
            {
                m = m1;
            }

            m.scale(this.scale, this.scale);

            newcache[i].transform(m);

            PointF2 pt0x = new PointF2();
            PointF2 pt1x = new PointF2();
            PointF2 pt2x = new PointF2();

            m.transformPoints(new PointF2[]{ pt0, pt0x });
            m.transformPoints(new PointF2[]{ pt1, pt1x });
            m.transformPoints(new PointF2[]{ pt2, pt2x });

            // glyphs whose transformed box stays axis-aligned are not skipped by the adjustment below
            float topTestA = pt0x.getX() - pt1x.getX();
            float topTestB = pt0x.getX() - pt2x.getX();
            float bottomTestA = pt0x.getY() - pt1x.getY();
            float bottomTestB = pt0x.getY() - pt2x.getY();
            // Differences under 0.001 count as zero; an unrotated box has pt1 level with pt0 and
            // pt2 in line with it vertically, and a quarter turn swaps the two tests.
            if (
                    (MathHelper.abs(topTestA) < 0.001 && MathHelper.abs(bottomTestB) < 0.001) ||
                    (MathHelper.abs(topTestB) < 0.001 && MathHelper.abs(bottomTestA) < 0.001))
            {
                tmpskip[i] = false;
            }
            else
            {
                tmpskip[i] = true;
            }
            Rectangle2 rz = newcache[i].getBounds().copy();

            if (rz.getWidth() > topF)
            {
                topF = rz.getWidth();
            }
            if (rz.getHeight() > bottomF)
            {
                bottomF = rz.getHeight();
            }

        }

        GraphicsPath path = new GraphicsPath();
        for (int i = 0; i < this.getCount(); i++)
        {
            if (newcache[i] == null)
            {
                continue;
            }
            path.addPath(newcache[i], false);
        }

        // Run bounds are the union of the glyph paths before any rectangles are added.
        this.bounds = path.getBounds().copy();

        // A total height under 1.5 times the tallest glyph is taken as one horizontal line; e.g.
        // tallest glyph 10 and run height 12 (below 15) takes this branch.
        if (bounds.getHeight() < bottomF * 1.5)//heuristics
        {
            for (int i = 0; i < this.getCount(); i++)
            {
                if (tmpskip[i] || newcache[i] == null)
                {
                    continue;
                }
                Rectangle2 rz = newcache[i].getBounds().copy();
                float a = rz.getX();
                float b = rz.getWidth();
                // When the next glyph starts 85% to 115% of this glyph's width further on, the
                // width grows by half the difference: a = 10, b = 8, next x 19 gives 9, inside 6.8
                // to 9.2, so b becomes 8.5.
                if (i < getCount() - 1 && newcache[i + 1] != null)
                {
                    Rectangle2 rz2 = newcache[i + 1].getBounds().copy();
                    float nextX = rz2.getX();
                    if (nextX > a)
                    {
                        nextX -= a;
                        if (nextX < b * 1.15 && nextX > b * 0.85)
                        {
                            float diff = (nextX - b) * 0.5f;
                            b += diff;
                            rz2.setX(rz2.getX() - (diff));
                            rz2.setWidth(rz2.getWidth() + (diff));
                        }
                    }
                }
                // The rectangle spans the whole run height over the glyph's adjusted horizontal
                // range.
                newcache[i].addRectangle(new Rectangle2(a, bounds.getY(), b, bounds.getHeight()));
            }
        }
        else
        {
            // Otherwise a total width under 1.5 times the widest glyph is taken as one vertical
            // line, handled the same way along y.
            if (bounds.getWidth() < topF * 1.5)//heuristics
            {
                for (int i = 0; i < this.getCount(); i++)
                {
                    if (tmpskip[i] || newcache[i] == null)
                    {
                        continue;
                    }
                    Rectangle2 rz = newcache[i].getBounds().copy();
                    float a = rz.getY();
                    float b = rz.getHeight();
                    if (i < getCount() - 1 && newcache[i + 1] != null)
                    {
                        Rectangle2 rz2 = newcache[i + 1].getBounds().copy();
                        float nextY = rz2.getY();
                        if (nextY > a)
                        {
                            nextY -= a;
                            if (nextY < b * 1.15 && nextY > b * 0.85)
                            {
                                float diff = (nextY - b) * 0.5f;
                                b += diff;
                                rz2.setY(rz2.getY() - (diff));
                                rz2.setHeight(rz2.getHeight() + (diff));
                            }
                        }
                    }
                    newcache[i].addRectangle(new Rectangle2(bounds.getX(), a, bounds.getWidth(), b));
                }
            }
        }

        // Publishes all fill paths at once; hidden glyphs get null.
        ArrayUtil.copy(ArrayUtil.asArray((Object) newcache), 0, ArrayUtil.asArray((Object) this.glyphFillCache), 0, this.getCount());

    }

    /**
     * Computed lazily; every setter resets bounds to empty, so the next call recomputes.
     */
    @Override
    public Rectangle2 getLayoutBounds()
    {
        if (this.bounds.isEmpty())
        {
            this.computeBounds();
        }
        return this.bounds;
    }

    @Override
    public boolean isFlagSet(int i)
    {
        return this.glyphVisible[i];
    }

    /**
     * Refreshes the source and reads its "PAINT_INFO" style; a style laid out like the cached one
     * returns the previous result.
     */
    @Override
    public Rectangle2 measure(TextSource source)
    {
        source.refresh();
        TextStyle ts = (TextStyle) source.getProperty("PAINT_INFO");
        if (measureCache != null && TextStyle.sameLayout(ts, this.cachedStyle))
        {
            return measureCache;
        }
        // Without a style, or for a style without underline, the result is a new empty rectangle.
        if (ts == null)
        {
            return new Rectangle2();
        }
        if (ts.underline)
        {
            // Keeps a copy of the style for the layout comparison above.
            this.cachedStyle = new TextStyle(ts);

            GraphicsPath cache = null;


            // Only with a foreground set is the measure taken from the combined glyph path's
            // bounds.
            if (ts.foreground != null)
            {
                cache = this.getDefaultGlyph();
                this.measureCache = cache.getBounds().copy();
            }
            String stroke = ts.borderColor;
            String fill = ts.background;

            if (stroke != null && fill != null)
            {
                if (cache == null)
                {
                    cache = this.allPath;
                }

            }

            if (this.measureCache.isEmpty())
            {
                return new Rectangle2();
            }

            if (this.measureCache.getWidth() == 0 || this.measureCache.getHeight() == 0)
            {
                this.measureCache = new Rectangle2();
            }

            return this.measureCache;
        }
        return new Rectangle2();
    }

    /**
     * A visible glyph without a fill path runs computeBounds for the whole run; hidden glyphs and
     * slots still null get a new empty path that is not cached.
     */
    @Override
    public GraphicsPath getGlyph(int i)
    {
        if (this.glyphFillCache[i] == null)
        {
            if (this.glyphVisible[i])
            {
                this.computeBounds();
            }

        }

        if (glyphFillCache[i] != null)
        {
            return glyphFillCache[i];
        }
        return new GraphicsPath();
    }
}
